/*
 * Stand-in for the Umeng push SDK, written from the app's calls: what the app may override when a
 * notification is opened.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, a msg) {
	}

	public void launchApp(Context context, a msg) {
	}

	public void openActivity(Context context, a msg) {
	}

	public void openUrl(Context context, a msg) {
	}
}
