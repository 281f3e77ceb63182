/*
 * Tests the blood pressure and glucose statistics screens. They are opened from the home tab's
 * meter arrows for a signed-in user who follows MUM with meters bound. Each screen hosts three
 * pages, A, B and C, through a LocalActivityManager that is read by reflection. The tests check
 * counts, list rows, figure slices, row colours against range thresholds, that pages end with
 * their screen, and a seven-day boundary fixture. They also check the mail report screen, which
 * must be opened with nickNameFlag false. setUp additionally swaps in a fake feature-flag object
 * before any page starts.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHGlucoseStatisticDataActivity;
import com.pelrivio.activity.YHNickNameActivity;
import com.pelrivio.activity.YHPressureStatisticDataActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	static final String PHONE = HomeTest.PHONE;
	static final String MUM = HomeTest.MUM;

	@Before
	public void setUp() throws Exception {
		Server.start();
		// The host: Robolectric's package manager cannot answer the SDK-sandbox check that
		// Android 15 makes when LocalActivityManager starts a page, so the check is off, as on a
		// device without the sandbox.
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		// The static flag holder is replaced with a fake built from the current flags, with only
		// the named flag set to false.
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
		Object off = fake.getConstructor(Class.forName("com.android.sdksandbox.flags.FeatureFlags")).newInstance(
				field.get(null));
		fake.getMethod("setFlag", String.class, boolean.class).invoke(off,
				flags.getField("FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT").get(null), false);
		field.set(null, off);
	}

	/**
	 * Sign-in comes first; following MUM and binding meters run after it.
	 */
	private static void signInFollowingMum() throws Exception {
		Server.signIn(PHONE);
		HomeTest.follow(MUM, "妈妈");
		HomeTest.bindMeters(MUM);
	}

	/** the statistics screen the home tab opens from a meter's arrow, once its three pages answered */
	private static Activity openStatistics(int arrow, Class<? extends Activity> type) throws Exception {
		return startStatistics(arrow, type).get();
	}

	/** the same, with the controller that drives its lifecycle */
	private static ActivityController<? extends Activity> startStatistics(int arrow, Class<? extends Activity> type)
			throws Exception {
		MainActivity main = HomeTest.openMain();
		// The arrow starts the statistics screen; the intent's target is checked before the screen
		// is built and settled.
		main.findViewById(arrow).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		HomeTest.settle();
		return screen;
	}

	/** one of the three pages (A one day, B seven days, C thirty days) */
	private static Activity page(Activity screen, String id) throws Exception {
		// getDeclaredField looks only at the screen's own class, and the field name is used as it
		// stands.
		Field field = screen.getClass().getDeclaredField("manger");
		field.setAccessible(true);
		return ((LocalActivityManager) field.get(screen)).getActivity(id);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int rows(Activity page, int list) {
		// Counts every adapter entry, with no header or footer subtraction.
		return ((ListView) page.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void bloodPressureOverOneSevenAndThirtyDays() throws Exception {
		signInFollowingMum();
		Activity screen = openStatistics(R.id.bloodpressure_arrows, YHPressureStatisticDataActivity.class);
		// Columns are page, high, yellow, low and list rows; rows equal the sum, for example B
		// with 2 + 2 + 1 = 5.
		String[][] expected = { { "A", "0", "1", "0", "1" }, { "B", "2", "2", "1", "5" }, { "C", "3", "3", "1", "7" } };
		for (String[] e : expected) {
			Activity page = page(screen, e[0]);
			assertEquals(e[0], e[1], text(page, R.id.tvHighCount));
			assertEquals(e[0], e[2], text(page, R.id.tvYellowCount));
			assertEquals(e[0], e[3], text(page, R.id.tvLowCount));
			assertEquals(e[0], Integer.parseInt(e[4]), rows(page, R.id.statistic_list));
			// Slice 0 of the figure holds the high count and slice 1 the low count.
			assertEquals(Integer.parseInt(e[1]), HomeTest.slice(page, R.id.pressureFigureView, 0));
			assertEquals(Integer.parseInt(e[3]), HomeTest.slice(page, R.id.pressureFigureView, 1));
		}
	}

	@Test
	public void glucoseOverOneSevenAndThirtyDays() throws Exception {
		signInFollowingMum();
		Activity screen = openStatistics(R.id.bloodsugar_arrows, YHGlucoseStatisticDataActivity.class);
		Activity one = page(screen, "A");
		assertEquals("1", text(one, R.id.tv_glucosenormalcount));
		assertEquals(1, rows(one, R.id.glucose_listview));
		// Columns are page, high, normal, low and rows, for example C with 2 + 2 + 2 = 6; page A
		// is checked only for its single normal reading.
		String[][] expected = { { "B", "1", "1", "2", "4" }, { "C", "2", "2", "2", "6" } };
		for (String[] e : expected) {
			Activity page = page(screen, e[0]);
			assertEquals(e[0], e[1], text(page, R.id.tv_high_counts));
			assertEquals(e[0], e[2], text(page, R.id.tv_normal_counts));
			assertEquals(e[0], e[3], text(page, R.id.tv_low_counts));
			assertEquals(e[0], Integer.parseInt(e[4]), rows(page, R.id.list_view_glucose));
			assertEquals(e[0], Integer.parseInt(e[1]), HomeTest.slice(page, R.id.figure_glucosestatistic, 0));
			assertEquals(e[0], Integer.parseInt(e[3]), HomeTest.slice(page, R.id.figure_glucosestatistic, 1));
		}
	}

	/** the colour of a text view in row i of a page's list, its rows bound from the last one up */
	private static int[] coloursFromTheLastRow(Activity page, int list, int textView) {
		ListView rows = (ListView) page.findViewById(list);
		int[] colours = new int[rows.getAdapter().getCount()];
		// Binding from the last row up checks that each colour depends only on that row's own
		// reading, not on the row bound before it.
		for (int i = colours.length - 1; i >= 0; i--) {
			colours[i] = ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(textView)).getCurrentTextColor();
		}
		return colours;
	}

	@Test
	public void readingsAreColouredByTheBoundRangesWhicheverRowIsBoundFirst() throws Exception {
		signInFollowingMum();
		Activity pressure = page(openStatistics(R.id.bloodpressure_arrows, YHPressureStatisticDataActivity.class), "C");
		int[] colours = coloursFromTheLastRow(pressure, R.id.statistic_list, R.id.tv_highpressure);
		ListView rows = (ListView) pressure.findViewById(R.id.statistic_list);
		for (int i = 0; i < colours.length; i++) {
			int sys = Integer.parseInt(text(rows.getAdapter().getView(i, null, rows), R.id.tv_highpressure));
			// Above 140 is red, below 90 is green, and anything else, including 140 and 90
			// themselves, is normal; for example 150 is red and 85 is green.
			int colour = sys > 140 ? R.color.red : sys < 90 ? R.color.green : R.color.pressure_normal;
			assertEquals("sys " + sys, pressure.getResources().getColor(colour), colours[i]);
		}

		Activity glucose = page(openStatistics(R.id.bloodsugar_arrows, YHGlucoseStatisticDataActivity.class), "C");
		colours = coloursFromTheLastRow(glucose, R.id.list_view_glucose, R.id.tvGlucoseSugar);
		rows = (ListView) glucose.findViewById(R.id.list_view_glucose);
		for (int i = 0; i < colours.length; i++) {
			android.view.View row = rows.getAdapter().getView(i, null, rows);
			double sugar = Double.parseDouble(text(row, R.id.tvGlucoseSugar));
			boolean fasting = "是".equals(text(row, R.id.tvGlucoseLimosis));
			// Fasting readings use 7.0 and 3.9 as limits, others 11.1 and 4.4; for example 8.0 is
			// red when fasting but green otherwise.
			int colour = sugar > (fasting ? 7.0 : 11.1) ? R.color.yh_data_statistic_red
					: sugar < (fasting ? 3.9 : 4.4) ? R.color.yh_data_statistic_yellow : R.color.yh_data_statistic_green;
			assertEquals("sugar " + sugar, glucose.getResources().getColor(colour), colours[i]);
		}
	}

	@Test
	public void leavingAStatisticsScreenEndsItsPages() throws Exception {
		signInFollowingMum();
		// Both screens are started before either one is destroyed.
		ActivityController<?>[] screens = {
				startStatistics(R.id.bloodpressure_arrows, YHPressureStatisticDataActivity.class),
				startStatistics(R.id.bloodsugar_arrows, YHGlucoseStatisticDataActivity.class) };
		for (ActivityController<?> screen : screens) {
			Activity shown = (Activity) screen.get();
			Activity[] pages = { page(shown, "A"), page(shown, "B"), page(shown, "C") };
			// Destroying the host screen must also destroy all three of its pages.
			screen.pause().stop().destroy();
			for (Activity page : pages) {
				assertTrue(page.getClass().getSimpleName(), page.isDestroyed());
			}
		}
	}

	@Test
	public void aReadingJustInsideSevenDaysCountsAndOneJustOutsideDoesNot() throws Exception {
		// The boundary fixture replaces the default data before sign-in, so the user is registered
		// into it.
		Server.reset("src/test/resources/fixtures/boundary.json");
		signInFollowingMum();
		Activity screen = openStatistics(R.id.bloodpressure_arrows, YHPressureStatisticDataActivity.class);
		Activity week = page(screen, "B");
		// Only the reading just inside seven days counts for the week, as one yellow; the
		// thirty-day page holds both readings.
		assertEquals(1, rows(week, R.id.statistic_list));
		assertEquals("1", text(week, R.id.tvYellowCount));
		assertEquals("0", text(week, R.id.tvHighCount));
		assertEquals(2, rows(page(screen, "C"), R.id.statistic_list));
	}

	private static YHNickNameActivity openReport(Activity screen, int link) {
		screen.findViewById(link).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The default is true, so this fails if the extra is missing.
		assertFalse(intent.getBooleanExtra("nickNameFlag", true));
		return Robolectric.buildActivity(YHNickNameActivity.class, intent).setup().get();
	}

	@Test
	public void requestAReportByMail() throws Exception {
		signInFollowingMum();
		Activity screen = openStatistics(R.id.bloodsugar_arrows, YHGlucoseStatisticDataActivity.class);
		YHNickNameActivity report = openReport(screen, R.id.header_view_right_text);
		((EditText) report.findViewById(R.id.et_nickname)).setText("mum.care@example.com");
		report.findViewById(R.id.bu_nickname_submit).performClick();
		// The report screen finishes once the server has answered the send.
		Server.waitFor(report::isFinishing);
		assertEquals("报告已发送至您的邮箱", ShadowToast.getTextOfLatestToast());
		JSONArray outbox = new JSONArray(Server.get("/_stub/outbox"));
		// The last outbox entry is the report mail, sent to the typed address for the measured
		// phone.
		JSONObject mail = outbox.getJSONObject(outbox.length() - 1);
		assertEquals("mail", mail.getString("via"));
		assertEquals("mum.care@example.com", mail.getString("to"));
		assertEquals(MUM, mail.getString("user_measure"));
		assertTrue(mail.getString("text"), mail.getString("text").contains("近30天偏低1次，正常3次，偏高3次"));
	}

	@Test
	public void anEmptyOrMalformedMailAddressIsRefusedBeforeSending() throws Exception {
		signInFollowingMum();
		Activity screen = openStatistics(R.id.bloodpressure_arrows, YHPressureStatisticDataActivity.class);
		YHNickNameActivity report = openReport(screen, R.id.ll_right);
		String outboxBefore = Server.get("/_stub/outbox");
		// An empty address gets one toast; an address missing its domain or containing a space
		// gets the format toast.
		String[][] cases = { { "", "请输入邮箱地址" }, { "mum.care@", "邮箱地址格式有误" }, { "mum care@example.com", "邮箱地址格式有误" } };
		for (String[] c : cases) {
			((EditText) report.findViewById(R.id.et_nickname)).setText(c[0]);
			report.findViewById(R.id.bu_nickname_submit).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(report.isFinishing());
		// The screen stays open and the outbox is unchanged, so no refused address reached the
		// server.
		assertEquals(outboxBefore, Server.get("/_stub/outbox"));
	}
}
