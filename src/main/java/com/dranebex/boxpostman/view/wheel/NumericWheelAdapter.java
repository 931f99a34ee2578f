/*
 * Maps index i to minValue + i, e.g. a range of 1 to 12 gives 12 items with index 0 as "1";
 * out-of-range indexes give null, and a max below min gives no items.
 */
package com.dranebex.boxpostman.view.wheel;

/**
 * 数字滚轮适配器：从min到max的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return Math.max(maxValue - minValue + 1, 0);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Lengths count a minus sign, e.g. a range of -5 to 10 gives 2.
		return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length());
	}
}
