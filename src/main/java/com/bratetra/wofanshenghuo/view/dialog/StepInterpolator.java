/*
 * Quantizes animation progress into equal flat steps.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.view.animation.Interpolator;

/**
 * 分步插值:把动画进度分成steps段,每段内保持不变,用于菊花转圈
 */
public class StepInterpolator implements Interpolator {
    private final int steps;

    public StepInterpolator(int steps) {
        this.steps = steps;
    }

    @Override
    public float getInterpolation(float input) {
        // With 12 steps, input 0.5 gives floor(6)/12 = 0.5, and 0.55 gives floor(6.6)/12, which is
        // still 0.5.
        return (float) Math.floor(input * steps) / steps;
    }
}
