package com.to.aboomy.banner;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * STAND-IN for the aboomy banner's Indicator (not served): the view a Banner places over its
 * pages, told which pager it follows.
 */
public interface Indicator {
    void setViewPager(LoopViewPager viewPager);

    View getView();

    RelativeLayout.LayoutParams getParams();
}
