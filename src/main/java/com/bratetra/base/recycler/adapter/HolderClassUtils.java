/*
 * Final static helper whose holderClassesOf returns null for any item.
 */
package com.bratetra.base.recycler.adapter;

public final class HolderClassUtils {
    public static Class[] holderClassesOf(ItemModel item) {
        return null;
    }
}
