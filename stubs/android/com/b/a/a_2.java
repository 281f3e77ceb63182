// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a;

import android.content.Context;

/**
 * BitmapUtils (obfuscated name only). The app only creates one and hands it to the scroll listener
 * com.b.a.a.e; it never loads a bitmap through it (images go through Universal Image Loader).
 */
public class a_2 {
	private final Context context;

	public a_2(Context context) {
		this.context = context;
	}
}
