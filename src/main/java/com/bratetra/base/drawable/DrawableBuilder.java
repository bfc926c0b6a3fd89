/*
 * Collects shape, fill, stroke, corner and size settings through chained setters, and build()
 * turns them into one new GradientDrawable. Each setting is applied only when it was given or is
 * positive; otherwise the GradientDrawable default stays. The builder can be reused, and every
 * build() returns a fresh drawable from the current settings.
 */
package com.bratetra.base.drawable;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * 代码创建{@link GradientDrawable}:填充色或渐变色,描边,圆角,形状和大小
 */
public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    @ColorInt
    private Integer solidColor;
    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int strokeWidth;
    @ColorInt
    private int strokeColor;
    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    /**
     * -1 means no intrinsic size; see build().
     */
    private int width = -1;
    private int height = -1;

    public static DrawableBuilder create() {
        return new DrawableBuilder();
    }

    public DrawableBuilder shape(int shape) {
        this.shape = shape;
        return this;
    }

    public DrawableBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DrawableBuilder solidColor(@ColorInt int color) {
        this.solidColor = color;
        return this;
    }

    public DrawableBuilder setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public DrawableBuilder setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public DrawableBuilder stroke(int width, @ColorInt int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
        return this;
    }

    public DrawableBuilder stroke(int width, String color) {
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException for
        // text it cannot parse.
        return stroke(width, android.graphics.Color.parseColor(color));
    }

    public DrawableBuilder cornerRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public DrawableBuilder topLeftRadius(int radius) {
        this.topLeftRadius = radius;
        return this;
    }

    public DrawableBuilder topRightRadius(int radius) {
        this.topRightRadius = radius;
        return this;
    }

    public DrawableBuilder bottomLeftRadius(float radius) {
        this.bottomLeftRadius = radius;
        return this;
    }

    public DrawableBuilder bottomRightRadius(float radius) {
        this.bottomRightRadius = radius;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        // A gradient wins over a solid color when both are set.
        if (colors != null) {
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
        } else if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        // A zero or negative width leaves the drawable without a stroke.
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        // Any per-corner radius overrides cornerRadius, and corners left unset stay square.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            // Eight values, an x and a y radius per corner, in the order top-left, top-right,
            // bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        } else if (radius > 0) {
            drawable.setCornerRadius(radius);
        }
        // Both sides must be set. E.g. size(100, -1) leaves the drawable without an intrinsic
        // size.
        if (width >= 0 && height >= 0) drawable.setSize(width, height);
        return drawable;
    }
}
