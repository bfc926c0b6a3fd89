package com.to.aboomy.banner;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * STAND-IN for the aboomy banner's Indicator (not served), under the name the app imports: the
 * view a Banner places over its pages, told which pager it follows.
 */
public interface a_2 {
    void setViewPager(LoopViewPager viewPager);

    View getView();

    RelativeLayout.LayoutParams getParams();
}
