package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * STAND-IN for the aboomy Banner (not served): a looping, self-turning pager of pages from a
 * LoopPagerAdapter with an indicator placed over it.
 */
public class Banner extends RelativeLayout {
    private final LoopViewPager viewPager;
    private Indicator indicator;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LoopViewPager getViewPager() {
        return viewPager;
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        addView(indicator.getView(), indicator.getParams());
        return this;
    }

    public Banner setAdapter(LoopPagerAdapter<?> adapter) {
        viewPager.start(adapter);
        if (indicator != null) indicator.setViewPager(viewPager);
        return this;
    }
}
