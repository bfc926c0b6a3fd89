package com.bratetra.wofanshenghuo.view;

import android.animation.IntEvaluator;
import android.content.Context;

import com.blankj.utilcode.util.SizeUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Title view for a pager indicator whose horizontal padding grows as the tab is entered and
 * shrinks as it is left.
 */
public class PaddingPagerTitleView extends ColorTransitionPagerTitleView {
    private IntEvaluator evaluator;

    public PaddingPagerTitleView(Context context) {
        super(context);
        evaluator = new IntEvaluator();
    }

    @Override
    public void onEnter(int pos, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(pos, totalCount, enterPercent, leftToRight);
        // IntEvaluator gives start + fraction * (end - start), so enterPercent 0.5 lands halfway
        // between SizeUtils.dp2px(10) and SizeUtils.dp2px(20).
        int padding = evaluator.evaluate(enterPercent, SizeUtils.dp2px(10), SizeUtils.dp2px(20));
        setPadding(padding,0,padding,0);
    }

    @Override
    public void onLeave(int pos, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(pos, totalCount, leavePercent, leftToRight);
        // This reverses the range used in onEnter(), so at the same fraction the two calls give
        // matching padding.
        int padding = evaluator.evaluate(leavePercent, SizeUtils.dp2px(20), SizeUtils.dp2px(10));
        setPadding(padding,0,padding,0);
    }
}
