package com.pelrivio.wheel.widget;

/**
 * Items of a WheelView: the whole numbers from min to max inclusive, shown as text. Index 0 is
 * min, so NumericWheelAdapter(1900, 2024) has 125 items and index 124 is "2024".
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/** Number of items; 0 when max is below min. */
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	/** The number at index as text, or null outside 0..getItemsCount()-1. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}
}
