/*
 * Draws its own rounded-rectangle background: a GradientDrawable built from per-corner radii, a
 * stroke width, and fill and stroke colors that may each be a state list. XML attributes are read
 * once in the constructor. The public setters change the same fields and then call applyColors,
 * which passes the default colors to updateBackground. drawableStateChanged sends state-specific
 * colors through refreshColors into that same updateBackground. It rebuilds the drawable only when
 * a color or the shape has changed since the last build.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratetra.base.R;

public class RoundedTextView extends AppCompatTextView {

    // x/y radius pairs: top-left, top-right, bottom-right, bottom-left
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * In pixels; a dimension read from attributes is truncated to int.
     */
    private int strokeWidth = 0;
    /**
     * applyColors replaces null with transparent, so after the constructor this and strokeColors
     * are non-null.
     */
    private ColorStateList solidColors;
    private ColorStateList strokeColors;

    public RoundedTextView(Context context) {
        this(context, null);
    }

    public RoundedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With 0 for both defStyleAttr and defStyleRes, only values from the layout or its style
        // attribute apply. The one-argument constructor passes null attrs, so every value falls
        // back to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedTextView, 0, 0);
        applyAttributes(a);
        a.recycle();
    }

    private void applyAttributes(TypedArray a) {
        // Corner radius
        float cornerRadius = a.getDimension(R.styleable.RoundedTextView_rb_radius, 0);
        float cornerRadiusTopLeft = a.getDimension(R.styleable.RoundedTextView_rb_topLeftRadius, 0);
        float cornerRadiusTopRight = a.getDimension(R.styleable.RoundedTextView_rb_topRightRadius, 0);
        float cornerRadiusBottomLeft = a.getDimension(R.styleable.RoundedTextView_rb_bottomLeftRadius, 0);
        float cornerRadiusBottomRight = a.getDimension(R.styleable.RoundedTextView_rb_bottomRightRadius, 0);

        // Per-corner values win as soon as any one of them is non-zero. For example, rb_radius=8dp
        // with rb_topLeftRadius=4dp gives 4dp top-left and 0 on the other three corners, because
        // rb_radius is then ignored.
        if (cornerRadiusTopLeft == 0 && cornerRadiusTopRight == 0 && cornerRadiusBottomLeft == 0 && cornerRadiusBottomRight == 0)
            cornerRadiusTopLeft = cornerRadiusTopRight = cornerRadiusBottomLeft = cornerRadiusBottomRight = cornerRadius;

        cornerRadii[0] = cornerRadii[1] = cornerRadiusTopLeft;
        cornerRadii[2] = cornerRadii[3] = cornerRadiusTopRight;
        cornerRadii[4] = cornerRadii[5] = cornerRadiusBottomRight;
        cornerRadii[6] = cornerRadii[7] = cornerRadiusBottomLeft;
        // Stroke color
        strokeColors = a.getColorStateList(R.styleable.RoundedTextView_rb_strokeColor);
        // Stroke width
        strokeWidth = (int) a.getDimension(R.styleable.RoundedTextView_rb_strokeWidth, strokeWidth);

        solidColors = a.getColorStateList(R.styleable.RoundedTextView_rb_solidColor);

        // Builds the first background from the default colors; with no color attributes both are
        // transparent.
        applyColors();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs whenever the view's drawable state changes, so state lists swap colors without any
        // setter being called.
        refreshColors();
    }

    private void refreshColors() {
        // A null or non-stateful list keeps the last applied color, so only state lists react
        // here. A state the list does not cover also falls back to the last color.
        int currentBackgroundColor = lastSolidColor;
        if (solidColors != null && solidColors.isStateful()) {
            currentBackgroundColor = solidColors.getColorForState(getDrawableState(), lastSolidColor);
        }

        int currentBorderColor = lastStrokeColor;
        if (strokeColors != null && strokeColors.isStateful()) {
            currentBorderColor = strokeColors.getColorForState(getDrawableState(), lastStrokeColor);
        }
        updateBackground(currentBackgroundColor, currentBorderColor);
    }

    /**
     * Both start at 0, which equals Color.TRANSPARENT.
     */
    private int lastSolidColor = 0;
    private int lastStrokeColor = 0;
    // 圆角或边框宽度改变后，颜色未变也要重建背景
    private boolean shapeChanged;

    private void updateBackground(int bgColor, int strokeColor) {

        // Skipping means that state changes which leave the colors unchanged do not replace the
        // background.
        if (bgColor == lastSolidColor && strokeColor == lastStrokeColor && !shapeChanged) return;

        // A fresh drawable is built on every change instead of altering the one already set.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        setBackground(gradientDrawable);
        // Recorded only after a rebuild, so refreshColors falls back to the colors actually shown.
        lastSolidColor = bgColor;
        lastStrokeColor = strokeColor;
        shapeChanged = false;
    }

    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
        // Without this flag, updateBackground would see unchanged colors and keep the old corners.
        shapeChanged = true;
        applyColors();
    }

    public void setRadius(float radius) {
        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = radius;
        }
        shapeChanged = true;
        applyColors();
    }

    //设置边框颜色
    public void setStrokeColor(int strokeColor) {
        // No shapeChanged here, so the background is rebuilt only if the default color differs
        // from the one shown.
        this.strokeColors = ColorStateList.valueOf(strokeColor);
        applyColors();
    }

    public void setStroke(int strokeColor, int strokeWidth) {
        this.strokeColors = ColorStateList.valueOf(strokeColor);
        this.strokeWidth = strokeWidth;
        shapeChanged = true;
        applyColors();
    }

    public void setSolidColor(int solidColor) {
        this.solidColors = ColorStateList.valueOf(solidColor);
        applyColors();
    }

    public void setSolidColor(ColorStateList solidColor) {
        this.solidColors = solidColor;
        applyColors();
    }

    public void setStrokeColor(ColorStateList strokeColors) {
        this.strokeColors = strokeColors;
        applyColors();
    }

    public void setStroke(ColorStateList strokeColor, int strokeWidth) {
        this.strokeColors = strokeColor;
        this.strokeWidth = strokeWidth;
        shapeChanged = true;
        applyColors();
    }

    /**
     * Uses getDefaultColor rather than the current drawable state; state-specific colors come only
     * through refreshColors.
     */
    private void applyColors() {
        if (solidColors == null) {
            solidColors = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (strokeColors == null) {
            strokeColors = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        updateBackground(solidColors.getDefaultColor(), strokeColors.getDefaultColor());
    }
}
