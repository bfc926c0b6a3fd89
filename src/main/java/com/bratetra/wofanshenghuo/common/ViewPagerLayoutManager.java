/*
 * Linear layout manager that turns a RecyclerView into a pager showing one item per page. A
 * PagerSnapHelper snaps each fling to a single item. The manager reports a page as selected when a
 * scroll settles, or when a child attaches while it is the only child laid out, and it tracks the
 * last reported position so each page is announced once. Children are reported as they detach from
 * the window.
 */
package com.bratetra.wofanshenghuo.common;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Position of the last selected page; -1 means none yet, so the first page, at position 0,
     * still triggers a callback.
     */
    private int currentPosition = -1;

    private RecyclerView recyclerView;

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NotNull View view) {
            dispatchPageSelected(view);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NotNull View view) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageDetached(getPosition(view), view);
            }
        }
    };
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int scrollOffset;
    private OnPageChangeListener pageChangeListener;

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = recyclerView;

        snapHelper.attachToRecyclerView(recyclerView);
        this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);

        // Restores a position set through setCurrentPosition before attachment; position 0 needs
        // no scroll because the list starts there.
        if (currentPosition > 0) {
            scrollToPosition(currentPosition);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (this.recyclerView != null) {
            // Unregisters the listener so a detached RecyclerView stops sending attach events to
            // this manager.
            this.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When items are added, removed or moved, the old position may point at a different item.
        // It is cleared so the next settled page is reported again even if its index is unchanged.
        if (state.didStructureChange()) {
            currentPosition = -1;
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Once scrolling stops, the snap helper's chosen view is the settled page.
            // findSnapView may return null, which dispatchPageSelected ignores.
            dispatchPageSelected(snapHelper.findSnapView(this));
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollOffset = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollOffset = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public ViewPagerLayoutManager(Context context) {
        this(context, VERTICAL);
    }

    public ViewPagerLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    private void dispatchPageSelected(View view) {
        // With more than one child attached the pager is between pages, so nothing is reported
        // until a single item fills the list.
        if (getChildCount() != 1) {
            return;
        }
        if (view != null) {
            final int position = getPosition(view);
            // Keeps the same page from being announced twice, once from the attach callback and
            // again when scrolling goes idle.
            if (position != currentPosition) {
                currentPosition = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(currentPosition, view);
                }
            }
        }
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface OnPageChangeListener {

        void onPageDetached(int position, View view);

        void onPageSelected(int position, View view);
    }
}
