/*
 * Stand-in for the Umeng push SDK's logger (obfuscated as com.umeng.message.b.ay), written from
 * the calls of the agoo channel files.
 */
package com.umeng.message.b;

import android.util.Log;

public class ay {

	public static void c(String tag, String message) {
		Log.i(tag, message);
	}

	public static void d(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
