/*
 * Stand-in for the Umeng push SDK, written from the app's calls. The push service cannot be had:
 * this agent keeps what the app sets on it; enable() registers the device with a new token.
 * deliver() is how the host (a test, the start command) hands it a message, as the push service
 * would: the app's message handler builds the notification, which the agent posts; tapping it
 * goes to the app's click handler (open the URL, open the message when it carries extras,
 * otherwise launch the app).
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	static final String CLICK = "com.umeng.message.stand_in.CLICK";

	boolean debugMode;
	boolean enabled;
	int appStarts;
	String registrationId;
	UmengMessageHandler messageHandler = new UmengMessageHandler();
	UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	IUmengRegisterCallback registerCallback;
	IUmengUnregisterCallback unregisterCallback;
	private Context context;
	private final Map<Integer, UMessage> posted = new HashMap<Integer, UMessage>();

	public static synchronized PushAgent getInstance(Context context) {
		// one agent per application
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	public void enable() {
		enabled = true;
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
			if (registerCallback != null) {
				registerCallback.onRegistered(registrationId);
			}
		}
	}

	public void onAppStart() {
		appStarts++;
	}

	/** a message from the push service: its notification, which opens through the click handler */
	public void deliver(UMessage msg) {
		Notification notification = messageHandler.getNotification(context, msg);
		int id = posted.size() + 1;
		if (posted.isEmpty()) {
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					open(posted.get(intent.getIntExtra("id", 0)));
				}
			}, new IntentFilter(CLICK));
		}
		posted.put(id, msg);
		notification.contentIntent = PendingIntent.getBroadcast(context, id,
				new Intent(CLICK).setPackage(context.getPackageName()).putExtra("id", id), PendingIntent.FLAG_IMMUTABLE);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	private void open(UMessage msg) {
		if (msg.url != null && !msg.url.equals("")) {
			clickHandler.openUrl(context, msg);
		} else if (msg.extra != null && !msg.extra.isEmpty()) {
			clickHandler.openActivity(context, msg);
		} else {
			clickHandler.launchApp(context, msg);
		}
	}
}
