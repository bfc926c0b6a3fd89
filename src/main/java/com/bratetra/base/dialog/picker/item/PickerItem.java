/*
 * Text option for the wheel picker. Two items are equal when their texts match, and equals and
 * hashCode use the same string, so items behave consistently in maps and list lookups.
 */
package com.bratetra.base.dialog.picker.item;

import androidx.annotation.Nullable;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 文字选项,按文字比较是否相同
 */
public class PickerItem implements IPickerViewData {
    private final String text;

    public PickerItem(String text) {
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // String.valueOf makes a null text compare as the string "null" instead of throwing.
        return obj instanceof PickerItem && String.valueOf(text).equals(String.valueOf(((PickerItem) obj).text));
    }

    @Override
    public int hashCode() {
        return String.valueOf(text).hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
