/*
 * Extends the toast error handler so that a failed request also ends the pull-to-refresh state of
 * a list.
 */
package com.bratetra.wofanshenghuo.net;

import com.bratetra.base.recycler.PullRecyclerView;

import java.lang.ref.WeakReference;

/**
 * Toast错误提示和刷新控件收起
 */
public class RecyclerRefreshCallback extends ErrorToastCallback {

    /**
     * Held weakly so a pending request does not keep the list view alive. If the view has been
     * collected, the refresh step is simply skipped.
     */
    private WeakReference<PullRecyclerView> recyclerRef;

    public RecyclerRefreshCallback(PullRecyclerView recyclerView) {
        recyclerRef = new WeakReference<>(recyclerView);
    }

    @Override
    public void onError(String code, String message) {
        super.onError(code, message);
        if (recyclerRef != null) {
            PullRecyclerView recyclerView = recyclerRef.get();
            if (recyclerView != null) {
                recyclerView.finishRefresh();
            }
        }
    }
}
