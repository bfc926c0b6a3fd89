package a.a.b;

/**
 * STAND-IN for Android-PickerView's IPickerViewData (not served), under the name the app imports:
 * a() is the text a wheel shows for the item.
 */
public interface a_2 {
    String a();
}
