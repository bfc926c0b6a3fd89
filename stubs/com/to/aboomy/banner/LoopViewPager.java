package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * STAND-IN for the aboomy banner's LoopViewPager (not served): a ViewPager over a LoopPagerAdapter
 * that turns the page every autoTurningTime ms while attached, from the last back to the first.
 */
public class LoopViewPager extends ViewPager {
    private long autoTurningTime = 5000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getPageCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getPageCount(), true);
            }
            postDelayed(this, autoTurningTime);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPageCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    public long getAutoTurningTime() {
        return autoTurningTime;
    }

    public void setAutoTurningTime(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        restart();
    }

    void start(LoopPagerAdapter<?> adapter) {
        setAdapter(adapter);
        restart();
    }

    private void restart() {
        removeCallbacks(turn);
        if (isAttachedToWindow() && getPageCount() > 1) postDelayed(turn, autoTurningTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
