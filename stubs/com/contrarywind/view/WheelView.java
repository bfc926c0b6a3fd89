package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * STAND-IN for Android-PickerView's WheelView (not served): a column of items from an adapter
 * (WheelAdapter), the current one in the middle between two lines; dragging moves it by whole rows
 * and the listener hears the new index. Members written from the app's calls.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private String label;
    private int current;
    private float downY;
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Options wheels show no label.
     */
    public void setIsOptions(boolean options) {
        if (options) label = null;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextSize(float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public void setCurrentItem(int index) {
        current = clamp(index);
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = count();
        if (count == 0) return 0;
        if (cyclic) return ((index % count) + count) % count;
        return Math.max(0, Math.min(count - 1, index));
    }

    private float rowHeight() {
        return textPaint.getTextSize() * 2.2f;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        return label == null ? text : text + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centre = getHeight() / 2f;
        canvas.drawLine(0, centre - row / 2, getWidth(), centre - row / 2, linePaint);
        canvas.drawLine(0, centre + row / 2, getWidth(), centre + row / 2, linePaint);
        int count = count();
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1 && count > 0; i++) {
            int index = current + i;
            if (!cyclic && (index < 0 || index >= count)) continue;
            float y = centre + i * row + offset;
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(textAt(clamp(index)), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel moves by the rows dragged, rounded to whole rows, with no
                // fling or smooth settling as the library's wheel has.
                int moved = Math.round(-(event.getY() - downY) / rowHeight());
                offset = 0;
                int selected = clamp(current + moved);
                boolean changed = selected != current;
                current = selected;
                invalidate();
                if (changed && listener != null) listener.onItemSelected(current);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
