package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * STAND-IN for SuperTextView (not served): a TextView that draws its own rounded background (a
 * solid colour, or a left-to-right gradient when the shader is on) and an icon at its left; an
 * OnDrawableClickedListener hears clicks on the icon.
 */
public class SuperTextView extends AppCompatTextView {
    public interface OnDrawableClickedListener {
        void onDrawable1Clicked(SuperTextView view);

        void onDrawable2Clicked(SuperTextView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float corner;
    private int solid = Color.TRANSPARENT;
    private boolean shader;
    private int shaderStart;
    private int shaderEnd;
    private Drawable icon;
    private int iconOffset;
    private OnDrawableClickedListener listener;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setCorner(float corner) {
        this.corner = corner;
        invalidate();
        return this;
    }

    public SuperTextView setDrawable(int drawableRes) {
        icon = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
        return this;
    }

    public SuperTextView setDrawableTint(int tint) {
        if (icon != null) icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        invalidate();
        return this;
    }

    public SuperTextView setShaderEnable(boolean shaderEnable) {
        this.shader = shaderEnable;
        invalidate();
        return this;
    }

    public SuperTextView setDrawablePaddingLeft(int offset) {
        this.iconOffset = offset;
        invalidate();
        return this;
    }

    public SuperTextView setShaderEndColor(int endColor) {
        this.shaderEnd = endColor;
        invalidate();
        return this;
    }

    public SuperTextView setShaderStartColor(int startColor) {
        this.shaderStart = startColor;
        invalidate();
        return this;
    }

    public SuperTextView setSolid(int solidColor) {
        this.solid = solidColor;
        invalidate();
        return this;
    }

    public void setOnDrawableClickedListener(OnDrawableClickedListener listener) {
        this.listener = listener;
    }

    private int iconSize() {
        return (int) (getTextSize() * 1.2f);
    }

    private int iconLeft() {
        return getPaddingLeft() + iconOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setShader(shader ? new LinearGradient(0, 0, getWidth(), 0, shaderStart, shaderEnd, Shader.TileMode.CLAMP) : null);
        paint.setColor(shader ? Color.BLACK : solid);
        if (shader || Color.alpha(solid) > 0) canvas.drawRoundRect(rect, corner, corner, paint);
        if (icon != null) {
            int size = iconSize();
            int top = (getHeight() - size) / 2;
            icon.setBounds(iconLeft(), top, iconLeft() + size, top + size);
            icon.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is only one icon here, so onDrawable2Clicked is never called; the library also has
        // a second drawable, whose clicks go there.
        if (listener != null && icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= iconLeft() && event.getX() <= iconLeft() + iconSize()) {
            listener.onDrawable1Clicked(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
