/*
 * Splash screen that chooses between the guide and the login screen from a stored first-run flag,
 * and starts the push agent. init reads the flag and posts a message to mHandler, whose handler
 * starts the chosen activity and finishes this one. onDestroy clears any message still queued.
 */
package com.pelrivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.message.PushAgent;
import com.pelrivio.R;
import com.pelrivio.config.AppConfig;

public class YHSplashActivity extends Activity {

	boolean isFirstIn = false;

	private static final int GO_GUIDE = 1001;
	private static final int GO_HOME = 1000;
	private static final long SPLASH_DELAY_MILLIS = 1000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private Context context;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_loading_view);
		context = this;
		init();
		initPush();
	}

	private void init() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// A missing key reads as true, so a fresh install, or a new value of
		// AppConfig.versionCodeKey, counts as a first run. This class only reads the flag.
		isFirstIn = preferences.getBoolean(AppConfig.versionCodeKey, true);
		if (!isFirstIn) {
			// Returning users see the splash for SPLASH_DELAY_MILLIS, which is one second; first
			// runs go to the guide with no delay.
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, 0);
		}
	}
	
	private void initPush(){
		// Relies on context, which onCreate assigns before calling initPush.
		PushAgent.getInstance(context).enable();
		PushAgent.getInstance(context).onAppStart();
		
	}

	/**
	 * Back during the splash delay leaves the app, so the pending navigation message goes too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	final void goHome() {
		Intent intent = new Intent(YHSplashActivity.this,
				YHLoginActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so Back from the next screen does not
		// return here.
		YHSplashActivity.this.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	final void goGuide() {
		Intent intent = new Intent(YHSplashActivity.this,
				YHGuideActivity.class);
		startActivity(intent);
		YHSplashActivity.this.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

}
