/*
 * Dot indicator for a looping banner pager, with one rounded view per page laid out in a row. The
 * current page's dot is wide and fully opaque, and the others are narrow at half alpha.
 * setViewPager registers this view as page listener and builds the dots; each page selection then
 * animates the old dot shrinking and the new one stretching over 300 ms. Each child's selected
 * flag records which dot is wide, so an animation runs only on a real change. Size setters take
 * effect on the next createPoints call and in later animations, while dots already built keep
 * their widths until then.
 */
package com.bratetra.base.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.to.aboomy.banner.LoopViewPager;
import com.to.aboomy.banner.Indicator;

public class BannerPointView extends LinearLayout implements Indicator, ViewPager.OnPageChangeListener {
    /**
     * True only while there is more than one page.
     */
    private boolean pointEnabled;//是否显示
    /**
     * Defaults derive from this radius: with 3dp, the wide dot is 18dp, a normal dot is 6dp by
     * 6dp, and the margin is 3dp.
     */
    private int pointRadius = SizeUtils.dp2px(3.0F);//半径
    private int pointWidth;//宽度
    private int pointHeight;//高度
    private int pointMargin;//间距
    private int pointColor = Color.WHITE;//白色
    private int maxPointWidth;//最大宽度

    public BannerPointView(Context context) {
        super(context);
        // Each constructor repeats the same derivation after the radius initializer has run; for
        // example, a 9px radius gives a 54px wide dot, 18px dots and a 9px margin.
        maxPointWidth = pointRadius * 6;
        pointWidth = pointRadius * 2;
        pointHeight = pointRadius * 2;
        pointMargin = pointRadius;
    }

    public BannerPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxPointWidth = pointRadius * 6;
        pointWidth = pointRadius * 2;
        pointHeight = pointRadius * 2;
        pointMargin = pointRadius;
    }

    public BannerPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxPointWidth = pointRadius * 6;
        pointWidth = pointRadius * 2;
        pointHeight = pointRadius * 2;
        pointMargin = pointRadius;
    }

    public void createPoints(int count) {
        // Clears the old dots so that rebuilding for a new count does not stack extra views.
        removeAllViews();
        // Zero or one page hides the indicator and builds no dots.
        setPointEnable(count > 1);
        if (!pointEnabled) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = pointMargin;
        params.rightMargin = pointMargin;
        for (int i = 0; i < count; i++) {
            RoundedTextView tv = new RoundedTextView(getContext());
            // Dot 0 starts wide and flagged selected, which is the state shrinkPoint checks before
            // animating it back.
            if (i == 0) {
                tv.setWidth(maxPointWidth);
                tv.setAlpha(1F);
                tv.setSelected(true);
            } else {
                tv.setWidth(pointWidth);
                tv.setAlpha(0.5F);
                tv.setSelected(false);
            }
            tv.setHeight(pointHeight);
            tv.setRadius(pointRadius);
            tv.setSolidColor(pointColor == -1 ? Color.WHITE : pointColor);
            addView(tv, params);
        }
    }

    @Override
    public void setViewPager(LoopViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        // Visibility is decided from the page count here, and createPoints applies the same rule
        // again.
        setVisibility(viewPager.getPageCount() > 1 ? View.VISIBLE : View.GONE);
        createPoints(viewPager.getPageCount());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the row centered at the bottom of the banner, lifted 20dp.
        params.bottomMargin = SizeUtils.dp2px(20.0F);
        return params;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside the dot range are dropped by updateSelection.
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // 更新选择
    public void updateSelection(int position) {
        if (!pointEnabled) {
            return;
        }
        int count = getChildCount();
        // For example, position 5 with 5 dots is out of range and changes nothing.
        if (position < 0 || position >= count) {
            return;
        }

        // Every child is cast to RoundedTextView, which holds as long as createPoints is the only
        // thing adding children.
        for (int i = 0; i < count; i++) {
            RoundedTextView tv = (RoundedTextView) getChildAt(i);
            if (position == i) {
                expandPoint(tv);
            } else {
                shrinkPoint(tv);
            }
        }
    }


    //还原到原始点的大小
    private void shrinkPoint(TextView text) {
        // Only a currently wide dot shrinks, so calling this for every non-target dot leaves the
        // narrow ones untouched.
        if (text == null || !text.isSelected()) {
            return;
        }

        ValueAnimator va = ObjectAnimator.ofFloat(text, "alpha", text.getAlpha(), 0.5f).setDuration(300);
        // Width change per millisecond: the gap between 6r and 2r is 4r spread over 300 ms, so r =
        // 9px gives 0.12px per ms. The rate matches the real gap only while the widths keep their
        // 2r and 6r defaults.
        float widthTansTime = pointRadius * 4f / 300f;
        va.addUpdateListener(animation -> {
            // Play time is capped at 300 ms; at 150 ms with r = 9px the width is 54 - 18 = 36px.
            float currentWidth = maxPointWidth - widthTansTime * Math.min(animation.getCurrentPlayTime(), 300);
            // From 300 ms on, the width snaps to exactly pointWidth, so float truncation cannot
            // leave it slightly off.
            text.setWidth((int) (animation.getCurrentPlayTime() >= 300 ? pointWidth : currentWidth));
        });

        va.start();
        // The flag flips right away, not when the animation ends, so a quick following selection
        // already sees the new state.
        text.setSelected(false);
    }

    //拉伸
    private void expandPoint(TextView tv) {
        if (tv == null || tv.isSelected()) {
            return;
        }

        ValueAnimator va = ObjectAnimator.ofFloat(tv, "alpha", tv.getAlpha(), 1f).setDuration(300);
        float widthTansTime = pointRadius * 4f / 300f;
        va.addUpdateListener(animation -> {
            // Play time is not capped here; the 300 ms branch below supplies the final width
            // instead. At 100 ms with r = 9px, the width is 18 + 12 = 30px.
            float currentWidth = pointWidth + widthTansTime * animation.getCurrentPlayTime();
            tv.setWidth((int) (animation.getCurrentPlayTime() >= 300 ? maxPointWidth : currentWidth));
        });
        va.start();
        tv.setSelected(true);
    }

    public void setPointEnable(boolean pointEnabled) {
        this.pointEnabled = pointEnabled;
        // Enabling and visibility are kept in step here.
        setVisibility(pointEnabled ? VISIBLE : GONE);
    }

    public void setPointRadius(int pointRadius) {
        // Changing the radius does not recompute the widths, height or margin derived from it in
        // the constructors.
        this.pointRadius = pointRadius;
    }

    public void setPointWidth(int pointWidth) {
        this.pointWidth = pointWidth;
    }

    public void setMaxPointWidth(int maxPointWidth) {
        this.maxPointWidth = maxPointWidth;
    }

    public void setPointHeight(int pointHeight) {
        this.pointHeight = pointHeight;
    }

    public void setPointMargin(int pointMargin) {
        this.pointMargin = pointMargin;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public int getPointWidth() {
        return pointWidth;
    }

    public int getMaxPointWidth() {
        return maxPointWidth;
    }

    public int getPointHeight() {
        return pointHeight;
    }

    public int getPointMargin() {
        return pointMargin;
    }

    public int getPointColor() {
        return pointColor;
    }
}
