package com.contrarywind.interfaces;

/**
 * STAND-IN for Android-PickerView's IPickerViewData (not served): the text a wheel shows for the
 * item.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
