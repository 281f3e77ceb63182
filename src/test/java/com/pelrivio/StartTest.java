/*
 * Tests the path from the splash screen to login without a server. The boolean YHVersionCode5 in
 * the first_pref preferences defaults to true and chooses the path. While it is true the splash
 * opens the guide at once, and the guide's start button clears the flag and opens login. When it
 * is false the splash opens login only after a delay, and pressing back during that delay leaves
 * the app without starting anything.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pelrivio.activity.YHGuideActivity;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.activity.YHSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesFromSplashThroughGuideToLogin() {
		YHSplashActivity splash = Robolectric.buildActivity(YHSplashActivity.class).setup().get();
		// idle() runs only tasks due now without moving the clock, so the guide must start with no
		// delay.
		shadowOf(Looper.getMainLooper()).idle();
		Intent guideIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(YHGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		YHGuideActivity guide = Robolectric.buildActivity(YHGuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_main);
		// The guide has three pages, and the start button is pressed on the last one (index 2).
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.bu_guide_start).performClick();

		Intent loginIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(YHLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		// The default is true, so reading false proves the guide wrote the flag.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("YHVersionCode5", true));
		YHLoginActivity login = Robolectric.buildActivity(YHLoginActivity.class, loginIntent).setup().get();
		assertEquals("登录", ((android.widget.Button) login.findViewById(R.id.bu_login)).getText().toString());
	}

	@Test
	public void secondRunGoesStraightToLogin() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("YHVersionCode5", false).commit();
		YHSplashActivity splash = Robolectric.buildActivity(YHSplashActivity.class).setup().get();
		// Nothing has started after 500 ms, but login has after 1100 ms, so the delay lies between
		// the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(YHLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashLeavesTheApp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("YHVersionCode5", false).commit();
		ActivityController<YHSplashActivity> splash = Robolectric.buildActivity(YHSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		splash.get().onBackPressed();
		// After back and destroy, the time in which login would have started passes without any
		// activity starting.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
	}
}
