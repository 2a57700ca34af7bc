/*
 * Wheel adapter backed by an array: items are shown through toString and counted by array length,
 * and getItem expects an index within that length.
 */
package com.torvavel.diamondprice.view.wheelview;

/**
 * 数组做数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public String getItem(int index) {
		return items[index].toString();
	}

	public int getItemsCount() {
		return items.length;
	}
}
