/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and tracks paging. A pull resets to page 1 and
 * calls onRefresh; scrolling onto the last item calls onLoadMore with the next page number. The
 * caller ends each load with setTotalCount, which advances currentPage only after a load-more and
 * stops further loading when a page comes back short. Alternatively the caller ends it with
 * onLoadMoreFailed, which lets the same page be requested again.
 */
package com.bratetra.base.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新,滑到底部加载下一页的列表.页码从1开始;每页加载后调用{@link #setTotalCount(int)}告知
 * 该页条数,不足一页时不再加载更多;加载失败调用{@link #onLoadMoreFailed()},滑到底部时重试该页
 */
public class PullRecyclerView extends FrameLayout {
    /**
     * A page with fewer items than this is taken as the last page.
     */
    public static final int PAGE_SIZE = 10;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * One listener handles both refresh and load-more.
     */
    public interface OnLoadMoreListener extends OnRefreshListener {
        void onLoadMore(int page);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private OnLoadMoreListener listener;
    private int currentPage = 1;
    /**
     * True while a load-more request waits for setTotalCount or onLoadMoreFailed; it blocks
     * duplicate requests while scrolling continues.
     */
    private boolean loadingMore;
    /** 第一页显示之前不加载更多 */
    private boolean noMore = true;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(() -> {
            currentPage = 1;
            loadingMore = false;
            // A fresh pull allows load-more again.
            noMore = false;
            // Without a listener the spinner would keep running, so it is stopped at once.
            if (listener != null) listener.onRefresh();
            else refreshLayout.setRefreshing(false);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires on every scroll event at the end of the list; loadMore filters out
                // repeats.
                if (isAtEnd()) loadMore();
            }
        });
    }

    public RecyclerView getContentView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshAndLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // Allows load-more from the given page, e.g. when the first page was loaded without a
        // pull.
        noMore = false;
    }

    /**
     * 一页加载完成:size为这一页的条数
     */
    public void setTotalCount(int size) {
        // Only a load-more advances the page; after a refresh, currentPage stays at 1.
        if (loadingMore) {
            currentPage++;
            loadingMore = false;
        }
        // E.g. at currentPage 2 a load-more returns 7 items: currentPage becomes 3, and since 7 is
        // under 10, no further pages are requested.
        noMore = size < PAGE_SIZE;
        finishRefresh();
    }

    /**
     * 加载更多失败,页码不变,下次滑到底部时重新加载
     */
    public void onLoadMoreFailed() {
        // currentPage is unchanged, so the next scroll to the end asks for the same page.
        loadingMore = false;
    }

    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
    }

    private boolean isAtEnd() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // An empty list never triggers load-more.
        if (adapter == null || adapter.getItemCount() == 0) return false;
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = positions.length == 0 ? -1 : positions[0];
            // Staggered columns end at different positions, so the largest visible position is
            // used.
            for (int p : positions) last = Math.max(last, p);
        } else {
            // Other layout managers never trigger load-more.
            return false;
        }
        return last >= adapter.getItemCount() - 1;
    }

    private void loadMore() {
        // A load-more is not started while a refresh spinner is showing.
        if (listener == null || loadingMore || noMore || refreshLayout.isRefreshing()) return;
        loadingMore = true;
        listener.onLoadMore(currentPage + 1);
    }
}
