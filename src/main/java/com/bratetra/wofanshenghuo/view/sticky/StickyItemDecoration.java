/*
 * On each RecyclerView draw, decides whether a sticky header should show. Starting at the first
 * visible child's adapter position, it walks back to the nearest item of stickyViewType. That item
 * is reported as visible when it is off screen or partly above the top edge. Otherwise, or when no
 * such item exists, the header is reported invisible.
 */
package com.bratetra.wofanshenghuo.view.sticky;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 某一类型的列表项滑出顶部后,让吸顶容器显示它;滑回来后隐藏容器
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeadContainer container;
    private final int stickyViewType;
    private OnStickyChangeListener listener;

    public StickyItemDecoration(StickyHeadContainer container, int stickyViewType) {
        this.container = container;
        this.stickyViewType = stickyViewType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without a listener nothing is computed.
        if (adapter == null || listener == null || parent.getChildCount() == 0) return;
        // A child being removed can report NO_POSITION (-1), and the loop below then does not run.
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int sticky = RecyclerView.NO_POSITION;
        // For example, with sticky items at 2 and 7 and position 5 first on screen, the walk stops
        // at 2.
        for (int p = firstPosition; p >= 0; p--) {
            if (adapter.getItemViewType(p) == stickyViewType) {
                sticky = p;
                break;
            }
        }
        View stickyView = sticky == RecyclerView.NO_POSITION ? null : parent.getLayoutManager().findViewByPosition(sticky);
        // A null view means the item is not laid out, that is, scrolled out of view; a negative
        // top means it is partly past the top edge.
        if (sticky != RecyclerView.NO_POSITION && (stickyView == null || stickyView.getTop() < 0)) {
            listener.onStickyVisible(sticky);
        } else {
            listener.onStickyInvisible();
        }
    }
}
