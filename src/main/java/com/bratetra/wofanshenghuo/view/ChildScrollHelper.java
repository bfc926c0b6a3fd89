/*
 * Tells whether a scrollable child view sits at its top, and flings it vertically, for whatever
 * view the ViewProvider returns at call time. isAtTop() and fling2() each ask for the view again
 * on every call, so the provider can swap views between calls. setListener() must come first.
 * Without a provider, or when it returns null, isAtTop() gives false and fling2() does nothing;
 * hasNoView() lets callers tell that case apart from a view that is simply not at its top.
 */
package com.bratetra.wofanshenghuo.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ChildScrollHelper {
    private ViewProvider listener;

    // sdk版本
    private int sdkVersion = Build.VERSION.SDK_INT;

    private View getScrollableView() {
        if (listener == null) {
            return null;
        }
        return listener.getView();
    }

    public void setListener(ViewProvider listener) {
        this.listener = listener;
    }

    /**
     * The checks run in order: AdapterView, then ScrollView, RecyclerView, WebView. List views
     * such as ListView are AdapterViews, so they take the first branch. Any other view type gives
     * false.
     */
    public boolean isAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return false;
        }
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        }

        if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        }
        if (scrollableView instanceof RecyclerView) {
            return isRecyclerAtTop((RecyclerView) scrollableView);
        }

        if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        }

        return false;
    }

    public boolean hasNoView() {
        return getScrollableView() == null;
    }

    /**
     * Only a LinearLayoutManager, or a subclass such as GridLayoutManager, is checked; any other
     * manager gives false. An empty list with no child counts as at top. Position 0 with child top
     * 0 gives true; position 0 with child top -12 gives false.
     */
    private boolean isRecyclerAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleChild = recyclerView.getChildAt(0);
                return firstVisibleChild == null || (firstVisibleItemPosition == 0 && firstVisibleChild.getTop() == 0);
            }
        }
        return false;
    }

    /**
     * Uses the same rule as the RecyclerView check. With no child laid out the view counts as at
     * top; otherwise the first item must be position 0 with its top edge at 0.
     */
    private boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View firstVisibleChild = adapterView.getChildAt(0);
            return firstVisibleChild == null || (firstVisiblePosition == 0 && firstVisibleChild.getTop() == 0);
        }
        return false;
    }

    /**
     * The test uses <= rather than == so that a negative scroll offset also counts as top.
     */
    private boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private boolean isWebViewAtTop(WebView view) {
        return view != null && view.getScrollY() <= 0;
    }

    /**
     * @param vY         垂直方向速度
     * @param duration   滚动的时间
     * @param deltaDistY 滚动的距离
     */
    @SuppressLint("NewApi")
    public void fling2(int vY, int deltaDistY, int duration) {
        // AbsListView is tested first. It uses fling(vY) on API 21 and up, and
        // smoothScrollBy(deltaDistY, duration) below that. RecyclerView and WebView get a zero
        // horizontal velocity, so only the vertical axis moves.
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(vY);
            } else {
                absListView.smoothScrollBy(deltaDistY, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(vY);
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, vY);
        } else if (scrollableView instanceof WebView) {
            ((WebView) scrollableView).flingScroll(0, vY);
        }
    }

    /**
     * Supplies the view that each call in this helper acts on; it may return null.
     */
    public interface ViewProvider {
        View getView();
    }
}
