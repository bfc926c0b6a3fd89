/*
 * A View that draws a ring, optional centred text and a progress arc in proportion to
 * currentProgress over max. Colours, sizes, text, max and style come from XML attributes with
 * fallbacks. setCurrentProgress clamps the value and requests a redraw. In stroke style the arc
 * starts at the top as a ring segment; in fill style it is a pie wedge starting at the right.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bratetra.base.R;

public class RoundProgressBar extends View {
    //画笔
    private Paint paint = new Paint();
    //圆环的颜色
    private int roundColor;
    //圆环进度的颜色
    private int roundProgressColor;
    //中间文字的颜色
    private int textColor;
    //中间文字的字体大小
    private float textSize;
    //环形进度的宽度
    private float roundWidth;
    //最大进度
    private int max;
    //当前进度
    private int currentProgress;
    //是否显示中间的文字
    private boolean textDisplayable;
    // 进度的风格，实心或者空心
    private int style;

    public final static int STYLE_STROKE = 0;
    public final static int STYLE_FILL = 1;

    private String text;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_pBtextColor, Color.GREEN);
        // Fallbacks are raw pixels: 15 px text and, below, a 5 px ring.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_pBtextSize, 15);
        text = mTypedArray.getString(R.styleable.RoundProgressBar_text);

        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // 0 is STYLE_STROKE.
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画笔
        Paint paint = this.paint;

        // Centre uses half the width for both x and y, so the ring fits a square view.
        int centre = getWidth() / 2;
        // Half the stroke is taken off so the ring stays inside the view. Width 200 and roundWidth
        // 10 give centre 100, radius 95, with the outer edge at 100.
        int radius = (int) (centre - roundWidth / 2);
        /*
         * 画圆环
         */
        paint.setColor(roundColor);
        //style为描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text is drawn only in stroke style, where the middle stays empty.
        if (textDisplayable && !TextUtils.isEmpty(text) && style == STYLE_STROKE) {
            float textWidth = paint.measureText(text);
            // A baseline at centre plus half the text size puts the glyphs roughly vertically
            // centred.
            canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
        }

        // Stops before the arc, whose sweep divides by max.
        if (max == 0) {
            return;
        }

        //画圆弧
        paint.setStrokeWidth(roundWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(roundProgressColor);
        RectF oval = progressRect;
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (style) {
            case STYLE_STROKE: {
                // The integer sweep truncates: progress 33 of 100 gives 11880 / 100 = 118 degrees.
                paint.setStyle(Paint.Style.STROKE);
                //从270°开始画，也就是从顶部开始
                canvas.drawArc(oval, 270, currentProgress * 360 / max, false, paint);
                break;
            }
            case STYLE_FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (currentProgress != 0) {
                    // Start angle 0 is the three o'clock position, and useCenter true closes the
                    // arc into a wedge.
                    canvas.drawArc(oval, 0, currentProgress * 360 / max, true, paint);
                }
                break;
            }
        }

    }

    /**
     * Declared here but used by onDraw; one RectF is reused across draws instead of allocating
     * each frame.
     */
    private RectF progressRect = new RectF();

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getMax() {
        return max;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setCurrentProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        // Clamped into 0..max, e.g. -5 becomes 0, and 150 with max 100 becomes 100. postInvalidate
        // may be called from a non-UI thread.
        this.currentProgress = progress > max ? max : progress;
        postInvalidate();
    }

    public void setMax(int max) {
        // Setters other than setCurrentProgress store the value without redrawing; it shows on the
        // next draw.
        this.max = max;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
