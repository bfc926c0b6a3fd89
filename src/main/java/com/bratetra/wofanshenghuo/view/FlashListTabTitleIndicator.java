/*
 * A LinePagerIndicator used as a full red tab background: match-edge mode spans the whole title
 * width.
 */
package com.bratetra.wofanshenghuo.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bratetra.wofanshenghuo.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 限时抢购场次的选中背景:整块红色
 */
public class FlashListTabTitleIndicator extends LinePagerIndicator {

    public FlashListTabTitleIndicator(Context context) {
        super(context);
        setMode(MODE_MATCH_EDGE);
        setColors(ContextCompat.getColor(context, R.color.color_red_ff4644));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The line height is reset on every resize so it always fills the indicator's current
        // height.
        setLineHeight(h);
    }
}
