package com.bratetra.base.dialog.picker.wheel;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Wheel adapter that renders a continuous integer range.
 * 适配连续整数的滚轮适配器，用于年月日等按自增顺序展示的列。
 */
public class NumericWheelAdapter implements WheelAdapter {
    // 允许显示的起始整数值
    private int minValue;
    // 允许显示的结束整数值（含）
    private int maxValue;

    // minValue/maxValue 界定了该适配器呈现内容的范围
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    // 返回滚轮容器所需渲染的条目数量
    @Override
    public int getItemsCount() {
        // The range is inclusive: 1 to 12 gives 12 rows, and getItem(0) returns 1.
        return maxValue - minValue + 1;
    }

    // 返回给定位置的整数条目；索引越界时返回 0 以避免崩溃
    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    // 反向计算整数对应的索引，无法转换为整数时返回 -1
    @Override
    public int indexOf(Object o) {
        // There is no bounds check: with minValue 1, indexOf(20) returns 19. Null or a non-Integer
        // returns -1.
        try {
            // 强制拆箱到 int，任何异常都视为无效索引
            return (int) o - minValue;
        } catch (Exception e) {
            // 转换过程中出现的异常说明 o 不应该作为整数处理
            return -1;
        }
    }


    }
