/*
 * Multi-type adapter that marks the view type of one registered binder as sticky. That type is
 * passed to FullSpanUtil both when the RecyclerView attaches and when each holder attaches to the
 * window.
 */
package com.bratetra.base.recycler.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.recycler.binder.ItemBinder;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;

import org.jetbrains.annotations.NotNull;

public class StickyAdapter extends MultipleAdapter {
    /**
     * Stays 0 until registerStickyBinder runs; a second registration overwrites it, so only the
     * last sticky binder counts.
     */
    private int stickyViewType;

    public int registerStickyBinder(ItemBinder binder){
        // The view type returned by the delegate's addBinder becomes the sticky type.
        stickyViewType = delegate.addBinder(binder);
        return stickyViewType;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, stickyViewType);
    }

    @Override
    public void onViewAttachedToWindow(@NotNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, stickyViewType);
    }
}
