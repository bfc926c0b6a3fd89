/*
 * Tests the picker dialogs end to end. Each test shows a dialog through the activity's fragment
 * manager and idles the main looper so the dialog's view exists. It then reads or moves a
 * WheelView, taps confirm, and checks what the selection listener received. The tests cover a
 * single column with a preselected item, two linked columns where the second column is empty, and
 * a date picker whose day count follows the month.
 */
package com.bratetra.base;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.contrarywind.view.WheelView;
import com.bratetra.base.dialog.picker.ColumnPickerDialog;
import com.bratetra.base.dialog.picker.TimePickerDialog;
import com.bratetra.base.dialog.picker.item.PickerItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    @Test
    public void columnPickerStartsOnTheSelectedItemAndReturnsTheChosenOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<IPickerViewData> items = new ArrayList<>(Arrays.asList(new PickerItem("男"), new PickerItem("女")));
        String[] chosen = new String[1];
        // setSelected gets a new PickerItem whose text matches the second list entry, not that
        // entry itself. The test expects the wheel to start at index 1 from it.
        ColumnPickerDialog dialog = new ColumnPickerDialog().setItems(items).setSelected(new PickerItem("女"))
                .setOnColumnSelectListener((p1, item1, p2, item2, p3, item3) -> chosen[0] = p1 + item1.getPickerViewText());
        dialog.show(activity.getSupportFragmentManager());
        // Idling the main looper runs the work posted by show, so requireView has a view to
        // return.
        ShadowLooper.idleMainLooper();

        WheelView wheel = dialog.requireView().findViewById(R.id.wheel_single_line);
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        // The listener joins p1 with the item's text, so index 0 and "男" give "0男".
        assertEquals("0男", chosen[0]);
    }

    @Test
    public void columnPickerGivesNoSecondItemForAnEmptyGroup() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IPickerViewData province = new PickerItem("北京");
        List<IPickerViewData> cities = new ArrayList<>(Arrays.asList(new PickerItem("广州")));
        String[] chosen = new String[1];
        // The second province, 北京, has an empty city list, so no second item exists for it.
        ColumnPickerDialog dialog = new ColumnPickerDialog()
                .setOptions(Arrays.asList(new PickerItem("广东"), province), Arrays.asList(cities, new ArrayList<>()))
                .setSelected(province, new PickerItem("广州"))
                .setOnColumnSelectListener((p1, item1, p2, item2, p3, item3) -> chosen[0] = item1.getPickerViewText() + item2);
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        // item2 is null for the empty group, and string concatenation turns it into "null".
        assertEquals("北京null", chosen[0]);
    }

    @Test
    public void timePickerReturnsTheDateOnItsWheels() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date[] chosen = new Date[1];
        TimePickerDialog dialog = new TimePickerDialog().setDate(day.parse("1990-03-31"))
                .setOnTimeSelectListener(date -> chosen[0] = date);
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        WheelView month = dialog.requireView().findViewById(R.id.month);
        WheelView days = dialog.requireView().findViewById(R.id.day);
        // The start date is in March, which has 31 days.
        assertEquals(31, days.getAdapter().getItemsCount());
        // The test treats the wheel as five rows high. A drag from row 2 to row 3 moves the wheel
        // down by one row, from March at index 2 to February at index 1.
        float row = month.getHeight() / 5f;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 3 * row, 0));
        assertEquals(1, month.getCurrentItem());
        // 1990 is not a leap year, so February has 28 days.
        assertEquals(28, days.getAdapter().getItemsCount());
        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        // The day wheel held 31, which is cut to 28 when the month changes, so the confirmed date
        // is 1990-02-28.
        assertEquals("1990-02-28", day.format(chosen[0]));
    }
}
