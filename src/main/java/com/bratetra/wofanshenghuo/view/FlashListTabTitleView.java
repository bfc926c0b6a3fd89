/*
 * A two-line pager title for a CommonNavigator: a 16sp time line sits above an 11sp status line,
 * centred with 16dp side padding. Selection switches both lines together between white and
 * color_333333. Because onEnter and onLeave do nothing, colours change only at selection and
 * deselection, with no fade during a swipe.
 */
package com.bratetra.wofanshenghuo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.wofanshenghuo.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 限时抢购的场次标签:上面时间,下面状态;选中时白字
 */
public class FlashListTabTitleView extends LinearLayout implements IPagerTitleView {
    private final TextView time;
    private final TextView status;

    public FlashListTabTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        time = new TextView(context);
        time.setTextSize(16);
        status = new TextView(context);
        status.setTextSize(11);
        addView(time);
        addView(status);
    }

    /**
     * The parameters shadow the fields, so this. is needed to reach the TextViews.
     */
    public void setTitles(String time, String status) {
        this.time.setText(time);
        this.status.setText(status);
    }

    /**
     * One colour is applied to both lines, so they never differ.
     */
    private void setColor(int color) {
        time.setTextColor(color);
        status.setTextColor(color);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setColor(ContextCompat.getColor(getContext(), R.color.color_333333));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setColor(Color.WHITE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
