/*
 * Drives six wheels, year through second, found inside a parent view. A change of year or month
 * rebuilds the day wheel so it holds exactly the days of that month, keeping the chosen day while
 * it still exists. Wheel indices become values through the adapters: the year index is offset by
 * startYear, and month and day by one. getTime reads every wheel, including hidden ones.
 */
package com.bratetra.base.dialog.picker.wheel;

import android.view.View;

import com.contrarywind.view.WheelView;
import com.bratetra.base.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日时分秒六列滚轮,typeFlags决定显示哪几列,{@link #getTime()}按{@link #DATE_FORMAT}给出选中时间
 */
public class WheelTimePicker {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final WheelView hour;
    private final WheelView minute;
    private final WheelView second;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;

    /**
     * typeFlags needs six entries in the order year, month, day, hour, minute, second, and parent
     * must contain all six wheel ids.
     */
    public WheelTimePicker(View parent, boolean[] typeFlags, int gravity, int textSize) {
        year = parent.findViewById(R.id.year);
        month = parent.findViewById(R.id.month);
        day = parent.findViewById(R.id.day);
        hour = parent.findViewById(R.id.hour);
        minute = parent.findViewById(R.id.min);
        second = parent.findViewById(R.id.second);
        WheelView[] wheels = {year, month, day, hour, minute, second};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setTextSize(textSize);
            wheels[i].setVisibility(typeFlags[i] ? View.VISIBLE : View.GONE);
        }
        // Index 0 is month 1, so setDate can pass a 0-11 month directly as the index.
        month.setAdapter(new NumericWheelAdapter(1, 12));
        hour.setAdapter(new NumericWheelAdapter(0, 23));
        minute.setAdapter(new NumericWheelAdapter(0, 59));
        second.setAdapter(new NumericWheelAdapter(0, 59));
        year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        year.setOnItemSelectedListener(index -> updateDays());
        month.setOnItemSelectedListener(index -> updateDays());
        // The day wheel has no adapter before this first call, so its selection starts at index 0.
        updateDays();
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : new WheelView[]{year, month, day, hour, minute, second}) {
            wheel.setCyclic(cyclic);
        }
    }

    /**
     * 年份范围,为空时使用1900-2100
     */
    public void setRange(Calendar startDate, Calendar endDate) {
        startYear = startDate == null ? DEFAULT_START_YEAR : startDate.get(Calendar.YEAR);
        endYear = endDate == null ? DEFAULT_END_YEAR : endDate.get(Calendar.YEAR);
        // The selected year value is read before the adapter is swapped, so the same year stays
        // selected under the new range. E.g. year 2000 with a range starting at 1990 becomes index
        // 10.
        int selected = (int) year.getAdapter().getItem(year.getCurrentItem());
        year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        year.setCurrentItem(selected - startYear);
        updateDays();
    }

    /**
     * @param month 0-11
     */
    public void setDate(int year, int month, int day, int hour, int minute, int second) {
        // Month is set and the days are rebuilt for it before the day index is applied, so the day
        // is checked against the new month's length.
        this.year.setCurrentItem(year - startYear);
        this.month.setCurrentItem(month);
        updateDays();
        this.day.setCurrentItem(day - 1);
        this.hour.setCurrentItem(hour);
        this.minute.setCurrentItem(minute);
        this.second.setCurrentItem(second);
    }

    /**
     * 只支持公历
     */
    public void setLunar(boolean lunar) {
        // Only the Gregorian calendar is supported; passing true throws
        // UnsupportedOperationException.
        if (lunar) throw new UnsupportedOperationException("lunar calendar");
    }

    /**
     * 各列数字后的单位,为空时不显示
     */
    public void setLimits(String year, String month, String day, String hour, String minute, String second) {
        this.year.setLabel(year);
        this.month.setLabel(month);
        this.day.setLabel(day);
        this.hour.setLabel(hour);
        this.minute.setLabel(minute);
        this.second.setLabel(second);
    }

    public String getTime() {
        // Locale.US keeps ASCII digits. E.g. 2024, 3, 5, 9, 7, 0 gives "2024-03-05 09:07:00".
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d",
                value(year), value(month), value(day), value(hour), value(minute), value(second));
    }

    private static int value(WheelView wheel) {
        // Returns the number shown at the wheel's current index, not the index itself.
        return (int) wheel.getAdapter().getItem(wheel.getCurrentItem());
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are 0-based while the month wheel shows 1-12, hence the minus one.
        calendar.set(value(year), value(month) - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = day.getAdapter() == null ? 0 : day.getCurrentItem();
        day.setAdapter(new NumericWheelAdapter(1, days));
        // The old day index is clamped to the new length. E.g. day 31 (index 30) in February 2024
        // becomes index 28, which is day 29.
        day.setCurrentItem(Math.min(selected, days - 1));
    }
}
