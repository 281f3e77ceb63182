/*
 * Stand-in for the Umeng push SDK, written from the app's calls: the device token the push
 * service registered, "" before registration.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		String token = PushAgent.getInstance(context).registrationId;
		return token == null ? "" : token;
	}
}
