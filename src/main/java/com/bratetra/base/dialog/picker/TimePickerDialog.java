/*
 * Wraps a WheelTimePicker in a bottom-anchored dialog. The fluent setters only store values;
 * onViewCreated builds the picker over the inflated layout, and applyPickerState then pushes the
 * cyclic, range, date, lunar and limit settings into it. On confirm, the picker's text time is
 * parsed with WheelTimePicker.DATE_FORMAT into a Date for the listener. A parse failure only
 * prints the stack trace, and the dialog closes either way.
 */
package com.bratetra.base.dialog.picker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetra.base.R;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.dialog.picker.wheel.WheelTimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Time picker modal combining a WheelTimePicker with optional range and selection callback.
 * 封装 WheelTimePicker 的 Dialog 时间选择容器。
 */
public class TimePickerDialog extends NormalDialog {

    /**
     * Notified with the selected date when confirm is tapped.
     * 确认选择时，将最终选中的时间回调给业务层。
     */
    public interface OnTimeSelectListener {
        void onTimeSelected(Date date);
    }

    private Calendar startDate;
    private Calendar endDate;
    /** 各日期分量的显隐标志 */
    private final boolean[] typeFlags = new boolean[]{true, true, true, false, false, false};
    /**
     * Null means the picker opens at the current time.
     */
    private Date date;
    private String title;
    private WheelTimePicker picker;
    private OnTimeSelectListener listener;
    private boolean lunar;
    private boolean cyclic;

    /**
     * 把成员变量里的时间范围、选中时间等状态同步到 WheelTimePicker；
     * 未设置时间时使用当前时间。
     */
    private void applyPickerState() {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2, and that value is passed to setDate
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // HOUR_OF_DAY is the 24-hour field, so 3 PM gives 15.
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        // picker is only created in onViewCreated, so calling this any earlier would change
        // nothing.
        if (picker != null) {
            picker.setCyclic(cyclic);
            picker.setRange(startDate, endDate);
            picker.setDate(year, month, day, hours, minutes, seconds);
            picker.setLunar(lunar);
            picker.setLimits(null, null, null, null, null, null);
        }
    }

    public TimePickerDialog setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gravity = Gravity.BOTTOM;
        width = WindowManager.LayoutParams.MATCH_PARENT;
        height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rest_widget_pickerview_time, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleUi = view.findViewById(R.id.picker_title);
        titleUi.setText(title);

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (listener != null) {
                try {
                    // The local date shadows the field. A ParseException means the listener is not
                    // called at all, while the dismiss below still runs.
                    Date date = WheelTimePicker.DATE_FORMAT.parse(picker.getTime());
                    listener.onTimeSelected(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        });

        View timePicker = view.findViewById(R.id.timePicker);
        picker = new WheelTimePicker(timePicker, typeFlags, 17, 16);
        // Must follow the picker's construction, since applyPickerState skips all setup while
        // picker is null.
        applyPickerState();
    }

    public TimePickerDialog setDate(Date date) {
        this.date = date;
        return this;
    }

    /**
     * Both calendars are stored by reference and handed to the picker only when the view is
     * created.
     */
    public TimePickerDialog setRange(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerDialog setTypeFlags(boolean[] flags) {
        // At most six flags are copied, so extra entries are ignored and a shorter array keeps the
        // remaining defaults. For example, passing five true values leaves the sixth flag false.
        for (int i = 0; i < flags.length; i++) {
            if (i >= typeFlags.length) {
                break;
            }
            typeFlags[i] = flags[i];
        }
        return this;
    }

    public TimePickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TimePickerDialog setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Forwarded to the picker through setLunar in applyPickerState.
     */
    public TimePickerDialog setLunar(boolean lunar) {
        this.lunar = lunar;
        return this;
    }

}
