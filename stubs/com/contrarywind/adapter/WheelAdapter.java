package com.contrarywind.adapter;

/**
 * STAND-IN for Android-PickerView's WheelAdapter (not served).
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
