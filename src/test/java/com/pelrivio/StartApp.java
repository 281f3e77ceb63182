/*
 * Walks the app's own start flow. Beginning with a launcher intent for YHSplashActivity, it builds
 * the activity each intent names, settles the main looper, and records the screen and any dialog
 * still showing over it. It then follows the next intent that activity recorded. On the guide it
 * jumps to the last page and presses start when no intent was recorded.
 */
package com.pelrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the replacement server, runs the app from the manifest's launcher activity and lets its own
 * flow go on, printing the texts of each screen it reaches and writing a PNG of it under
 * target/screens. On the guide it pages to the end and presses the start button, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Server.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.pelrivio", "com.pelrivio.activity.YHSplashActivity");
		int screen = 0;
		// Stops when a screen starts nothing or after six screens, so a flow that keeps restarting
		// cannot run forever.
		while (launch != null && screen < 6) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, launch).setup().get();
			settle();
			show(activity, ++screen);
			ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
			View start = activity.findViewById(R.id.bu_guide_start);
			// A pager without a start button is taken as the guide on an early page, so it jumps
			// to the last page and looks for the button again.
			if (pager != null && start == null) {
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				settle();
				start = activity.findViewById(R.id.bu_guide_start);
			}
			launch = shadowOf(activity).getNextStartedActivity();
			// Start is pressed only when the screen recorded no intent of its own.
			if (launch == null && start != null) {
				start.performClick();
				launch = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	/** lets delayed messages and the answers of background requests arrive */
	private static void settle() throws InterruptedException {
		// 20 rounds of 200 ms looper time and 100 ms real sleep come to 4 s of posted work and
		// about 2 s of waiting for background answers.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
		}
	}

	private static void show(Activity activity, int screen) throws Exception {
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
		draw(activity.getWindow().getDecorView(), screen + "-" + activity.getClass().getSimpleName());
		// The latest dialog may belong to an earlier screen, so it is drawn only while it is still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog over it: " + dialog.getClass().getSimpleName());
			draw(dialog.getWindow().getDecorView(), screen + "-" + dialog.getClass().getSimpleName());
		}
	}

	private static void draw(View root, String name) throws Exception {
		printTexts(root);
		// A view that was never laid out has zero size, which createBitmap rejects, so at least a
		// 1 by 1 picture is made.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + png.getPath());
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, so blank inputs still show what they ask
			// for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("   " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
