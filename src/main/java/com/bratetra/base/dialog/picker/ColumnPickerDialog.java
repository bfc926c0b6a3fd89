/*
 * Shows a bottom-anchored dialog with up to three linked wheels, fed by nested lists that the
 * fluent setters store before the view is built. onViewCreated fills column one first. It then
 * fills column two from the group at column one's index, and column three from the list at both
 * indices. Each outer wheel's listener refills every wheel inside it, and a column whose data list
 * is null is hidden. Preselected items place each wheel by equals, and confirm reads the live
 * wheel indices back through the same nested lists before calling the listener and dismissing.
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

import com.contrarywind.view.WheelView;
import com.bratetra.base.R;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.dialog.picker.wheel.ArrayWheelAdapter;

import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 多列数据选择对话框，支持1/2/3列级联。
 * Multi-column picker dialog that selects up to three nested columns,
 * dynamically updating inner columns when outer column selection changes.
 */
public class ColumnPickerDialog extends NormalDialog {
    // 多列选择回调接口，依次返回各列选中的索引和对应数据项
    public interface OnColumnSelectListener {
        void onColumnSelected(int position1, IPickerViewData item1,
                              int position2, IPickerViewData item2,
                              int position3, IPickerViewData item3);
    }

    private String title;
    /**
     * Applied to all three wheels at once when the view is created.
     */
    private boolean cyclic;
    // 第一列数据项列表
    private List<IPickerViewData> options1;
    // 第二列数据项列表（按第一列下标分组）
    private List<List<IPickerViewData>> options2;
    // 第三列数据项列表（按第一、二列下标分组）
    private List<List<List<IPickerViewData>>> options3;
    /**
     * These start as the caller's preselection and are overwritten as the user scrolls. Refilling
     * an inner column then lands on an equal item in the new group if one exists, otherwise on row
     * 0.
     */
    private IPickerViewData selected1;
    private IPickerViewData selected2;
    private IPickerViewData selected3;
    private OnColumnSelectListener listener;

    // 设置对话框位置和宽高
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gravity = Gravity.BOTTOM;
        width = WindowManager.LayoutParams.MATCH_PARENT;
        height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    // 返回多列选择器的布局资源
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rest_widget_single_picker, container, false);
    }

    // 绑定标题、取消/确认按钮和三列滚轮，设置列间联动逻辑
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleUi = view.findViewById(R.id.picker_title);
        titleUi.setText(title);

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        WheelView wheel1 = view.findViewById(R.id.wheel_single_line);
        wheel1.setCyclic(cyclic);
        wheel1.setIsOptions(true);

        WheelView wheel2 = view.findViewById(R.id.wheel_double_line);
        wheel2.setCyclic(cyclic);
        wheel2.setIsOptions(true);

        WheelView wheel3 = view.findViewById(R.id.wheel_three_line);
        wheel3.setCyclic(cyclic);
        wheel3.setIsOptions(true);

        // A null list becomes an empty ArrayWheelAdapter reporting four blank rows, and in that
        // case no listener is attached below.
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        if (this.options1 != null) {
            wheel1.setCurrentItem(findIndex(options1, selected1));
            // 第一列切换时重新加载第二列数据，并联动第三列
            wheel1.setOnItemSelectedListener(index -> {
                selected1 = options1.get(index);
                // Column two must be refilled first, so that wheel2.getCurrentItem() already
                // reflects the new group when column three is rebuilt from it.
                populateSecond(wheel2, index);
                populateThird(wheel3, index, wheel2.getCurrentItem());
            });
        }

        populateSecond(wheel2, wheel1.getCurrentItem());
        // This relies on populateSecond having hidden the wheel when options2 is null, so the
        // listener is attached only when column-two data exists.
        if (wheel2.getVisibility() == View.VISIBLE) {
            // 第二列切换时重新加载第三列数据
            wheel2.setOnItemSelectedListener(index -> {
                int col1 = wheel1.getCurrentItem();
                // An empty group still shows the adapter's four default rows. Scrolling to row 2
                // of an empty group therefore gives itemAt null rather than an exception.
                selected2 = itemAt(options2.get(col1), index);
                populateThird(wheel3, col1, index);
            });
        }

        populateThird(wheel3, wheel1.getCurrentItem(), wheel2.getCurrentItem());
        if (wheel3.getVisibility() == View.VISIBLE) {
            wheel3.setOnItemSelectedListener(index -> {
                // If column two sits on a blank row, the inner itemAt yields null and the outer
                // itemAt(null, index) also yields null.
                selected3 = itemAt(itemAt(options3.get(wheel1.getCurrentItem()),
                        wheel2.getCurrentItem()), index);
            });
        }

        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // The indices are read from the wheels at click time rather than from the selected
                // fields, so the callback always matches what is on screen.
                int col1 = wheel1.getCurrentItem();
                // A null data list, or a blank row of an empty inner group, gives a null item. A
                // non-null list must hold a group for every column-1 index.
                IPickerViewData item1 = options1 != null ? options1.get(col1) : null;
                int col2 = wheel2.getCurrentItem();
                IPickerViewData item2 = options2 != null ? itemAt(options2.get(col1), col2) : null;
                int col3 = wheel3.getCurrentItem();
                IPickerViewData item3 = options3 != null ? itemAt(itemAt(options3.get(col1), col2), col3) : null;
                listener.onColumnSelected(col1, item1, col2, item2, col3, item3);
            }
            dismiss();
        });
    }

    // 设置第一列数据项，不设置其他列（仅单列选择）
    public ColumnPickerDialog setItems(List<IPickerViewData> items) {
        // Passing null for both inner levels hides wheels two and three.
        return setAllOptions(items, null, null);
    }

    public ColumnPickerDialog setOptions(List<IPickerViewData> options1, List<List<IPickerViewData>> options2) {
        return setAllOptions(options1, options2, null);
    }

    /**
     * The lists are kept by reference. options2 needs one group per column-one row, and options3
     * needs one list of groups per column-one row, indexed as options3[i][j].
     */
    public ColumnPickerDialog setAllOptions(List<IPickerViewData> options1, List<List<IPickerViewData>> options2, List<List<List<IPickerViewData>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        return this;
    }

    /**
     * Matching uses equals in findIndex, and an item not found in its column places the wheel on
     * row 0.
     */
    public ColumnPickerDialog setSelected(IPickerViewData item1) {
        this.selected1 = item1;
        return this;
    }

    public ColumnPickerDialog setSelected(IPickerViewData item1, IPickerViewData item2) {
        this.selected1 = item1;
        this.selected2 = item2;
        return this;
    }

    public ColumnPickerDialog setSelected(IPickerViewData item1, IPickerViewData item2, IPickerViewData item3) {
        this.selected1 = item1;
        this.selected2 = item2;
        this.selected3 = item3;
        return this;
    }

    public ColumnPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    // 按第一列下标重新设置第二列数据，并定位到已选中的第二列数据项
    private void populateSecond(WheelView wheel2, int position1) {
        if (options2 != null) {
            // 取当前选中列对应的候选列表，初始化第二列滚轮
            List<IPickerViewData> items2 = options2.get(position1);
            wheel2.setAdapter(new ArrayWheelAdapter<>(items2));
            // 定位到已选中的第二列数据项，找不到时为第一项
            wheel2.setCurrentItem(findIndex(items2, selected2));
        } else {
            // 未配置第二列数据时，直接隐藏该列
            wheel2.setVisibility(View.GONE);
        }
    }

    // 按第一/二列下标重新设置第三列数据，并定位到已选中的第三列数据项
    private void populateThird(WheelView wheel3, int position1, int position2) {
        if (options3 != null) {
            // options3 at [i][j] is the column-3 list for column-1 index i and column-2 index j.
            // An empty column-2 group has no column-3 list, so the wheel shows blank rows.
            List<IPickerViewData> items3 = itemAt(options3.get(position1), position2);
            // When items3 is null because column two is on a blank row, the adapter shows four
            // blank rows and findIndex returns 0.
            wheel3.setAdapter(new ArrayWheelAdapter<>(items3));
            wheel3.setCurrentItem(findIndex(items3, selected3));
        } else {
            wheel3.setVisibility(View.GONE);
        }
    }

    // 在列表中查找目标数据项的下标，找不到则返回 0
    private int findIndex(List<IPickerViewData> items, IPickerViewData target) {
        // The first equal element wins, and a null target or list, or no match, gives row 0.
        // Elements must be non-null because equals is called on them.
        if (target != null && items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(target)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // 越界（空分组的空白行）或列表为空时返回 null
    private static <T> T itemAt(List<T> items, int index) {
        // Only the upper bound is tested, and wheel positions start at 0. For a list of size 3,
        // index 2 gives the third item and index 3 gives null.
        return items != null && index < items.size() ? items.get(index) : null;
    }

    public ColumnPickerDialog setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /**
     * Without a listener, confirm just dismisses.
     */
    public ColumnPickerDialog setOnColumnSelectListener(OnColumnSelectListener listener) {
        this.listener = listener;
        return this;
    }

}
