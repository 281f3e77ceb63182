/*
 * Stand-in for the Umeng push SDK, written from the app's calls: the click statistics it would
 * report; here it counts them.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;
	int clicks;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg, boolean fromNotification) {
		clicks++;
	}
}
