// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils;

import android.content.Context;

/**
 * The app only creates one and hands it to the scroll listener PauseOnScrollListener; it never
 * loads a bitmap through it (images go through Universal Image Loader).
 */
public class BitmapUtils {
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}
}
