/*
 * Pager title view that adds text-size scaling to the color change it inherits from its
 * superclass. As a page enters, the size moves from defaultTextSize toward selectorTextSize; as a
 * page leaves, it moves back. Both sizes are read as dip and stay 0 until their setters are
 * called, so set them before the indicator scrolls.
 */
package com.bratetra.wofanshenghuo.view;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private final FloatEvaluator evaluator;
    private float selectorTextSize;
    private float defaultTextSize;
    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        evaluator = new FloatEvaluator();
    }

    @Override
    public void onEnter(int pos, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(pos, totalCount, enterPercent, leftToRight);
        // FloatEvaluator gives start + fraction * (end - start). With default 14, selector 18 and
        // enterPercent 0.25, the size is 14 + 0.25 * 4 = 15 dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, evaluator.evaluate(enterPercent, defaultTextSize, selectorTextSize));
    }

    @Override
    public void onLeave(int pos, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(pos, totalCount, leavePercent, leftToRight);
        // This is the reverse range of onEnter(), so onEnter() at fraction f and onLeave() at 1 - f
        // give the same size.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, evaluator.evaluate(leavePercent, selectorTextSize, defaultTextSize));
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    public float getSelectorTextSize() {
        return selectorTextSize;
    }

    public void setDefaultTextSize(float defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }

    public void setSelectorTextSize(float selectorTextSize) {
        this.selectorTextSize = selectorTextSize;
    }
}
