package com.bratetra.base.dialog.picker.wheel;

import com.contrarywind.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that exposes a list of arbitrary objects to the wheel view.
 * 基于任意对象列表的滚轮适配器，供列表型滚轮绑定数据并做相等性判断。
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    // 列表为空时报告给滚轮的默认条目数
	private static final int DEFAULT_LENGTH = 4;
	
	private List<T> items;
    // 报告给滚轮视图的条目数量
	private int length;

    // 使用调用方列表构建适配器，若缺省则自动创建空列表
	public ArrayWheelAdapter(List<T> items) {
		this(items, DEFAULT_LENGTH);
	}
	
	/**
	 * A non-empty list always reports its own size and ignores length. An empty or null list
	 * reports length instead, e.g. 4 rows from the one-argument constructor, each shown as the
	 * empty string.
	 */
	public ArrayWheelAdapter(List<T> items, int length) {
		// 列表为 null 时替换为空列表，避免 NPE
	    this.items = items;
	    if (this.items == null) {
	        this.items = new ArrayList<>();
	    }
        // 若底层列表非空则以实际元素个数为准，否则退回传入的长度
        this.length = this.items.size() != 0 ? this.items.size() : length;
	}
	
    // 返回滚轮容器需要渲染的总条目数
    @Override
    public int getItemsCount() {
		return length;
	}

    // 返回条目对象，索引越界时提供空字符串避免异常
	@Override
    public Object getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
        return "";
    }

    // 通过列表的 indexOf 完成相等性判断
    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
