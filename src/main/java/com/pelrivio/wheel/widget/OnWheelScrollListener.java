package com.pelrivio.wheel.widget;

/**
 * Told when a drag on a wheel starts and when the finger is lifted.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
