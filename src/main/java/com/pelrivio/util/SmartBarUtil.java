package com.pelrivio.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Hides the virtual keys (the smart bar) under a screen.
 */
public class SmartBarUtil {

	public static void hide(Activity activity, Window window) {
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
