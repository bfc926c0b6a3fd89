/*
 * A ViewPager whose user paging can be locked. While locked it refuses touch interception and
 * arrow-key paging and keeps a fake drag open. Its touch handling drops any exception thrown by
 * the base pager.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerCompat extends ViewPager {
    public ViewPagerCompat(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean touchLocked = false;

    public void setViewTouchMode(boolean touchMode) {
        // A fake drag is kept running while touch is locked
        if (touchMode && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!touchMode && isFakeDragging()) {
            endFakeDrag();
        }
        touchLocked = touchMode;
    }


    @Override
    public boolean arrowScroll(int direction) {
        // Only left/right arrow scrolling is allowed, and only when touch is not locked
        return !touchLocked &&
                ((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) && super.arrowScroll(direction));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves touches to the child views.
        return !touchLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // An exception from the base class turns into false, meaning the event is not
            // consumed.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
