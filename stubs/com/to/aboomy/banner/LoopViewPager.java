package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the aboomy banner's LoopViewPager (not served): a ViewPager over a LoopPagerAdapter
 * that turns the page every autoTurningTime ms while attached, and tells page listeners the real
 * position (a = add a listener).
 */
public class LoopViewPager extends ViewPager {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private long autoTurningTime = 5000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, autoTurningTime);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : listeners) l.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : listeners) l.onPageSelected(real(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : listeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    public void a(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getPageCount() {
        return getAdapter() instanceof LoopPagerAdapter ? ((LoopPagerAdapter<?>) getAdapter()).getRealCount() : 0;
    }

    private int real(int position) {
        int count = getPageCount();
        return count == 0 ? position : position % count;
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
        int count = adapter.getRealCount();
        if (count > 1) setCurrentItem(count * (LoopPagerAdapter.LOOPS / 2), false);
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
