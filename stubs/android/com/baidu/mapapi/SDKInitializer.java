/*
 * Stand-in for the Baidu map SDK, written from the app's calls: the map service cannot be had;
 * initialize keeps the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}
}
