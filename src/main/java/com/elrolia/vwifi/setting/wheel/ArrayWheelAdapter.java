/*
 * Wraps a fixed array as wheel items, showing each element as its toString text.
 */
package com.elrolia.vwifi.setting.wheel;

/**
 * 数组轮子的数据：每一项显示为元素的 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null, which WheelView skips when drawing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int maxLength = 0;
		// Every element must be non-null, since its text length is taken here.
		for (T item : items) {
			maxLength = Math.max(maxLength, item.toString().length());
		}
		return maxLength;
	}
}
