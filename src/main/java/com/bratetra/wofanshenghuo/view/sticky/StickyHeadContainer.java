/*
 * Holds the list position the sticky header should show and filters out repeats. scrollChild
 * forwards a position to DataCallback only when it differs from the last one. reset forgets the
 * last position, so the next scrollChild call always forwards.
 */
package com.bratetra.wofanshenghuo.view.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表顶部的吸顶容器,放着吸顶列表项的一份副本
 */
public class StickyHeadContainer extends FrameLayout {
    public interface DataCallback {
        /**
         * 容器要显示的列表项换成了position
         */
        void onDataChange(int position);
    }

    private DataCallback dataCallback;
    /**
     * -1 means nothing shown yet; any adapter position differs from it.
     */
    private int position = -1;

    public StickyHeadContainer(Context context) {
        this(context, null);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 显示position位置的列表项
     */
    public void scrollChild(int position) {
        if (this.position != position) {
            this.position = position;
            // A position set before a callback exists is recorded but is forwarded only after it
            // changes again.
            if (dataCallback != null) dataCallback.onDataChange(position);
        }
    }

    /**
     * 下次显示时重新取数据
     */
    public void reset() {
        position = -1;
    }
}
