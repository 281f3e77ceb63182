/*
 * Stand-in for the Umeng push SDK's device information (obfuscated as com.umeng.message.b.dl),
 * written from the calls of the agoo channel files, which collect it next to the brand and model.
 */
package com.umeng.message.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class dl {

	/** the device's id */
	public static String d(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** the app's package */
	public static String e(Context context) {
		return context.getPackageName();
	}

	/** the screen size */
	public static String c(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels + "x"
				+ context.getResources().getDisplayMetrics().heightPixels;
	}

	/** the Android version */
	public static String a() {
		return Build.VERSION.RELEASE;
	}

	/** the network in use */
	public static String f(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null ? "none" : info.getTypeName();
	}
}
