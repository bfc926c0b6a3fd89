/*
 * A View that paints a dashed line, horizontal or vertical, with gap, dash length, thickness,
 * colour and orientation read once from XML attributes. onMeasure sizes the line to the available
 * length along its axis and to lineWidth across it. onDraw repeats one short segment along that
 * length.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.R;

public class DashView extends View {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Paint paint;
    /**
     * 虚线的格式，水平或者垂直
     */
    private int orientation;
    /**
     * 虚线的间隔
     */
    private float dashGap;
    /**
     * 线的宽度
     */
    private float lineWidth;
    /**
     * 虚线的宽度
     */
    private float dashWidth;

    private int viewWidth;
    private int viewHeight;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashView);

        // Defaults pass through SizeUtils.dp2px; the dash colour defaults to white.
        dashGap = a.getDimension(R.styleable.DashView_dashGap, SizeUtils.dp2px(5.0F));
        lineWidth = a.getDimension(R.styleable.DashView_lineWidth, SizeUtils.dp2px(1.0F));
        dashWidth = a.getDimension(R.styleable.DashView_dashWidth, SizeUtils.dp2px(5.0F));
        int dashColor = a.getColor(R.styleable.DashView_lineColor, Color.WHITE);

        orientation = a.getInt(R.styleable.DashView_dashOrientation, HORIZONTAL);

        paint.setColor(dashColor);
        paint.setStrokeWidth(lineWidth);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any orientation other than VERTICAL draws horizontally.
        if (orientation == VERTICAL) {
            drawVerticalDash(canvas);
        } else {
            drawHorizontalDash(canvas);
        }
    }

    public void drawHorizontalDash(Canvas canvas) {
        // save and restore keep the translations below from leaking into later drawing on this
        // canvas.
        canvas.save();
        float[] pts = {0, 0, dashWidth, 0};
        // A stroke is centred on its path, so shifting by half the width keeps it inside the
        // measured height.
        canvas.translate(0, lineWidth / 2);

        float percent = 0;
        // Each pass draws a dash at the current origin and then moves by dash plus gap. With width
        // 100, dash 5 and gap 5, percent runs 0, 10, ... 100, giving 11 dashes, the last starting
        // at x 100.
        while (percent <= viewWidth) {
            canvas.drawLines(pts, paint);
            canvas.translate(dashWidth + dashGap, 0);
            percent += dashWidth + dashGap;
        }

        canvas.restore();
    }

    public void drawVerticalDash(Canvas canvas) {
        canvas.save();
        float[] pts = {0, 0, 0, dashWidth};
        canvas.translate(lineWidth / 2, 0);

        float percent = 0;
        while (percent <= viewHeight) {
            canvas.drawLines(pts, paint);
            canvas.translate(0, dashWidth + dashGap);
            percent += (dashWidth + dashGap);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever the measure mode, minus padding, so the view takes all
        // the space offered along its axis.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        viewHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (orientation == HORIZONTAL) {
            // The cast truncates the thickness, e.g. a 2.75 px line gets a height of 2.
            setMeasuredDimension(viewWidth, (int) lineWidth);
        } else {
            setMeasuredDimension((int) lineWidth, viewHeight);
        }
    }
}
