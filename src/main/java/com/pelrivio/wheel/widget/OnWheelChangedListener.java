package com.pelrivio.wheel.widget;

/**
 * Told when a wheel's current item changes, by setCurrentItem or by a drag. Values are item
 * indexes, not the numbers shown.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
