/*
 * A price tab title that fades its text from color_333333 to red as it becomes selected, using
 * ColorTransitionPagerTitleView's colour interpolation, with 20dp side padding.
 */
package com.bratetra.wofanshenghuo.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.wofanshenghuo.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 9.9包邮的价格标签
 */
public class Mail99TabTitleView extends ColorTransitionPagerTitleView {

    public Mail99TabTitleView(Context context, int index, String title) {
        super(context);
        setText(title);
        // setTextSize without a unit is in sp.
        setTextSize(15);
        setPadding(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
        setNormalColor(ContextCompat.getColor(context, R.color.color_333333));
        setSelectedColor(ContextCompat.getColor(context, R.color.color_red_ff4644));
    }
}
