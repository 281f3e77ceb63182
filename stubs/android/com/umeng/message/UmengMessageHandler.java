/*
 * Stand-in for the Umeng push SDK, written from the app's calls: what the app may override when
 * a message arrives; the default notification shows the title and text.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context).setSmallIcon(getSmallIconId(context, msg))
				.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker).setAutoCancel(true).build();
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}

	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}
}
