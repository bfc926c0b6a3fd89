/*
 * Lays out children in a grid of equal-width columns. onMeasure and onLayout share the same column
 * width and shown-count math. Children past rowNumbers × columnNumbers are set to GONE, and the
 * rest are measured at exactly the column width. Each row takes the height of its tallest child,
 * with the vertical gap placed between rows.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格排列子View:每行{@link #setColumnNumbers}个,最多{@link #setRowNumbers}行(0不限),
 * 列宽平分,行高取该行最高的子View
 */
public class AutoFlowLayout extends ViewGroup {
    private int columnNumbers = 1;
    /**
     * 0 means no row limit.
     */
    private int rowNumbers;
    private int horizontalSpace;
    private int verticalSpace;

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnNumbers(int columnNumbers) {
        this.columnNumbers = Math.max(1, columnNumbers);
        requestLayout();
    }

    public void setRowNumbers(int rowNumbers) {
        this.rowNumbers = rowNumbers;
        requestLayout();
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        requestLayout();
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    private int shownCount() {
        // E.g. 11 children with 2 rows of 4 columns: only 8 are shown.
        return rowNumbers > 0 ? Math.min(getChildCount(), rowNumbers * columnNumbers) : getChildCount();
    }

    private int columnWidth(int width) {
        // E.g. width 1000, padding 20 on each side, 3 columns and a gap of 10: (1000 - 40 - 20) /
        // 3 = 313 px per column.
        int content = width - getPaddingLeft() - getPaddingRight() - horizontalSpace * (columnNumbers - 1);
        // Clamped at 0 when the width is too small for the padding and gaps.
        return Math.max(0, content / columnNumbers);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always takes the offered width, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int shown = shownCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= shown) {
                child.setVisibility(GONE);
                continue;
            }
            child.setVisibility(VISIBLE);
            // Width is forced to the column width; height follows the child's own layout height
            // within the parent's height spec.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at its last column or at the last shown child, so a partial final row
            // still counts.
            if (i % columnNumbers == columnNumbers - 1 || i == shown - 1) {
                // The gap is added before every row except the first. E.g. rows of 50 and 60 with
                // a gap of 8 and no padding give 118.
                height += rowHeight + (i < columnNumbers ? 0 : verticalSpace);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int shown = shownCount();
        for (int i = 0; i < shown; i++) {
            View child = getChildAt(i);
            int column = i % columnNumbers;
            int left = getPaddingLeft() + column * (columnWidth + horizontalSpace);
            // Each child is placed at its measured size from its column's left edge.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (column == columnNumbers - 1) {
                // top advances only after a full row; a partial final row needs no further
                // advance.
                top += rowHeight + verticalSpace;
                rowHeight = 0;
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children default to full width and wrapped height, though onMeasure overrides the width
        // with the column width.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
