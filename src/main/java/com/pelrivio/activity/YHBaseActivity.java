package com.pelrivio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.umeng.message.PushAgent;
import com.pelrivio.util.SmartBarUtil;

/**
 * Base of the app's screens: no title bar, the smart bar hidden and the push agent told of the
 * start, then the screen sets up its content in initContentView.
 */
public abstract class YHBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SmartBarUtil.hide(this, getWindow());
		PushAgent.getInstance(this).onAppStart();
		initContentView(savedInstanceState);
	}

	protected abstract void initContentView(Bundle savedInstanceState);
}
