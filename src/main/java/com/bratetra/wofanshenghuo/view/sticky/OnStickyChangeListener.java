/*
 * StickyItemDecoration calls one of these on every draw, so calls repeat.
 */
package com.bratetra.wofanshenghuo.view.sticky;

/**
 * 吸顶条显示和隐藏
 */
public interface OnStickyChangeListener {
    /**
     * @param position 应吸顶显示的列表项位置
     */
    void onStickyVisible(int position);

    void onStickyInvisible();
}
