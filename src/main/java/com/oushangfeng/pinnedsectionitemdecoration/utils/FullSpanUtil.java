/*
 * Makes items of one chosen view type fill a whole row in a RecyclerView grid. For a
 * GridLayoutManager, onAttachedToRecyclerView installs a span-size lookup that returns the full
 * span count for that type and defers to the earlier lookup for other types. For a
 * StaggeredGridLayoutManager, onViewAttachedToWindow sets the full-span flag on each holder's
 * layout params as the holder is attached. Both read the adapter's view type at the moment they
 * run. The first method must therefore run after the layout manager is set, and the second
 * whenever a holder is attached.
 */
package com.oushangfeng.pinnedsectionitemdecoration.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Def: 网格布局, 设置 {@link RecyclerView.Adapter} 的某一类型 {@link RecyclerView.ViewHolder} 充满整行
 */

public class FullSpanUtil {

    /**
     * GridLayoutManager 设置某一类型 item 充满整行
     */
    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int viewType) {
        // Only GridLayoutManager gets a new lookup. Other layout managers are left unchanged.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so other positions keep their span sizes. A second call
            // wraps the first, so both view types fill the row.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();

            // The new lookup looks up the view type on every call rather than caching it. Data
            // changes are therefore followed without installing the lookup again.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 指定类型则充满整行
                    boolean isSpecialViewType = adapter.getItemViewType(position) == viewType;
                    // Example: with a span count of 4, an item of the chosen type returns 4 and
                    // takes a row of its own, while the other items return 1 and sit four to a
                    // row.
                    if (isSpecialViewType) {
                        // Full row means the span size equals the span count, e.g. 3 of 3 columns.
                        return gridLayoutManager.getSpanCount();
                    } else {
                        // 不是特定类型, 采用自定义或默认的
                        if (originalLookup != null) {
                            // Delegating here keeps any custom sizes, such as a 2-span item, for
                            // positions that are not of the chosen type.
                            return originalLookup.getSpanSize(position);
                        } else {
                            // With no earlier lookup, every other item takes one span.
                            return 1;
                        }
                    }
                }
            });
        }
        // StaggeredGridLayoutManager 无法这么操作
    }

    /**
     * StaggeredGridLayoutManager 设置某一 item 充满整行
     */
    public static void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter, final int viewType) {
        // The instanceof check below both picks out staggered grids and guards the cast. A null lp
        // fails the check, so nothing happens in that case.
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        // Any other layout params are left untouched.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;

            // This reads the layout position, so the holder must already be bound. The flag is set
            // both ways, so a recycled holder loses full span when reused for another type.
            boolean isSpecialViewType = adapter.getItemViewType(viewHolder.getLayoutPosition()) == viewType;
            sglp.setFullSpan(isSpecialViewType);
        }
    }

}
