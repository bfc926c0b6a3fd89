package github.hellocsl.layoutmanager.gallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * STAND-IN for GalleryLayoutManager (not served): a row (orientation 0) or column of items that
 * stops with one item in the middle; an ItemTransformer restyles each item by its distance from
 * the middle (-1..1).
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ItemTransformer transformer;
    private RecyclerView recyclerView;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation == 0 ? HORIZONTAL : VERTICAL, false);
    }

    public void setItemTransformer(ItemTransformer transformer) {
        this.transformer = transformer;
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        scrollToPosition(selectedPosition);
    }

    public int getCurSelectedPosition() {
        View centre = snapHelper.findSnapView(this);
        return centre == null ? RecyclerView.NO_POSITION : getPosition(centre);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (recyclerView != null && getChildCount() > 0) {
            View first = getChildAt(0);
            int side = getOrientation() == HORIZONTAL ? (getWidth() - first.getWidth()) / 2 : (getHeight() - first.getHeight()) / 2;
            if (getOrientation() == HORIZONTAL && recyclerView.getPaddingLeft() != side) {
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(side, 0, side, 0);
            } else if (getOrientation() == VERTICAL && recyclerView.getPaddingTop() != side) {
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(0, side, 0, side);
            }
        }
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (transformer == null) return;
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            float childCentre = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float fraction = size == 0 ? 0 : Math.max(-1f, Math.min(1f, (childCentre - centre) / size));
            transformer.transformItem(this, child, fraction);
        }
    }
}
