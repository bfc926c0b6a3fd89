package a.a.a;

/**
 * STAND-IN for Android-PickerView's WheelAdapter (not served), under the name the app imports:
 * a() is the item count.
 */
public interface a_2 {
    int a();

    Object getItem(int index);

    int indexOf(Object o);
}
