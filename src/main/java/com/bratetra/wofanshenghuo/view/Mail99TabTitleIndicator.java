/*
 * A 2dp red underline for the price tabs. Wrap-content mode sizes the line to the title text
 * rather than the whole tab.
 */
package com.bratetra.wofanshenghuo.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.wofanshenghuo.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 9.9包邮价格标签下的红线
 */
public class Mail99TabTitleIndicator extends LinePagerIndicator {

    public Mail99TabTitleIndicator(Context context) {
        super(context);
        // Unlike the full-background indicator, the height here is fixed and not tracked on
        // resize.
        setMode(MODE_WRAP_CONTENT);
        setLineHeight(SizeUtils.dp2px(2));
        setColors(ContextCompat.getColor(context, R.color.color_red_ff4644));
    }
}
