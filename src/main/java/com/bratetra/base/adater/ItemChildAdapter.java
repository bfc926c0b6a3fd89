/*
 * Makes a container hold exactly count children. The factory may reuse or replace each existing
 * child in place, and any extra children are trimmed from the end.
 */
package com.bratetra.base.adater;

import android.view.View;
import android.view.ViewGroup;

/**
 * 按数量填充容器的子View,已有的子View交给{@link ChildViewFactory}复用,多余的移除
 */
public class ItemChildAdapter {

    public interface ChildViewFactory {
        /**
         * @param convertView 该位置已有的子View,没有时为null
         */
        View getView(int position, int count, View convertView);
    }

    public static void bindChildren(ViewGroup parent, int count, ChildViewFactory factory) {
        for (int i = 0; i < count; i++) {
            View convertView = i < parent.getChildCount() ? parent.getChildAt(i) : null;
            View child = factory.getView(i, count, convertView);
            if (child != convertView) {
                // A replacement takes the old child's slot. A view still attached elsewhere is
                // detached first, because addView rejects a child that already has a parent.
                if (convertView != null) parent.removeViewAt(i);
                if (child.getParent() != null) ((ViewGroup) child.getParent()).removeView(child);
                parent.addView(child, i);
            }
        }
        // E.g. with 5 children and a count of 3, indices 0-2 are offered for reuse, then 4 and 3
        // are removed from the end.
        while (parent.getChildCount() > count) {
            parent.removeViewAt(parent.getChildCount() - 1);
        }
    }
}
