/*
 * A WebView that decides, per gesture, whether its parent may intercept touches. It claims the
 * stream on down. On each move it lets the parent take over when the motion is not mainly
 * horizontal or the latest overscroll was clamped horizontally.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.bratetra.base.web.WebViewConfigurator;

public class BetterWebView extends WebView {
    private float downX;
    private float downY;
    private boolean disallowIntercept;
    private boolean overScrolled;

    public BetterWebView(Context context) {
        super(context);
        WebViewConfigurator.configure(this);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedX is true when horizontal scrolling hit a content edge, which then frees
        // horizontal swipes for the parent.
        overScrolled = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                disallowIntercept = !overScrolled && Math.abs(dx) > Math.abs(dy);
                requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset for the next gesture; the last move's decision is sent again.
                overScrolled = false;
                requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
