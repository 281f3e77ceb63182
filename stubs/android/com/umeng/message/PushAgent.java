/*
 * Stand-in for the Umeng push SDK, written from the app's calls. The push service cannot be had:
 * this agent keeps what the app sets on it; enable() registers the device with a new token.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;

	boolean debugMode;
	boolean enabled;
	int appStarts;
	String registrationId;
	UmengMessageHandler messageHandler = new UmengMessageHandler();
	UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	IUmengRegisterCallback registerCallback;
	IUmengUnregisterCallback unregisterCallback;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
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
}
