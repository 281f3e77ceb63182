/*
 * Robolectric tests of the home screen (MainActivity), run against a local Server that is started
 * and signed in as PHONE before each test. Each test first seeds data through Server.call with the
 * same API paths the app uses, then builds MainActivity and checks its views, toasts, dialogs and
 * the screens it starts. Seeding comes before openMain, and the limit test builds a second
 * MainActivity after adding people rather than reusing the first one. The static helpers (follow,
 * bindMeters, openMain, openTab, settle, text, slice) are also used by HospitalTest and MoreTest.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHAddAttentionUserActivity;
import com.pelrivio.views.YHExitActivityDialog;
import com.pelrivio.views.YHStatisticalFigureView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * PHONE is the signed-in user, and every Server.call here is made as that user; MUM and DAD
	 * are the people it follows.
	 */
	static final String PHONE = "13812345678";
	static final String MUM = "13900000001";
	static final String DAD = "13900000002";

	@Before
	public void setUp() throws Exception {
		// Server.start runs before every test and comes before signIn, so each test signs in to a
		// fresh start.
		Server.start();
		Server.signIn(PHONE);
	}

	/**
	 * The remark is URL-encoded because remarks here are Chinese text, while the phone is only
	 * digits and goes in as it is. Sex and age are fixed, so every followed person is f, 60.
	 */
	static void follow(String phone, String remark) throws Exception {
		Server.call(PHONE, "/api/addConcern.php?user_measure=" + phone + "&remark=" + URLEncoder.encode(remark, "UTF-8")
				+ "&sex=f&age=60");
	}

	/** binds the fixture's meters to the person, with the thresholds the bind screens would send */
	static void bindMeters(String phone) throws Exception {
		// Two calls: the blood-pressure meter and thresholds first, then the glucose meter. DAD
		// gets neither call in switchToAnotherPersonFromTheTitle, which is why his glucose link
		// reads "绑定设备".
		Server.call(PHONE, "/api/addBpConcern.php?user_measure=" + phone
				+ "&times=3&sysUp=140&sysDown=90&diaUp=90&diaDown=60&macid=BP00012345&usernu=1");
		Server.call(PHONE, "/api/addGcConcern.php?user_measure=" + phone
				+ "&times=3&gcBeforeUp=7.0&gcBeforeDown=3.9&gcAfterUp=11.1&gcAfterDown=4.4&macid=GC00067890");
	}

	static MainActivity openMain() throws Exception {
		// MainActivity reads the signed-in number from the "PhoneNumber" extra; setup() takes the
		// activity through create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhoneNumber", PHONE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Without settle the assertions could run before the loaded data reaches the views.
		settle();
		return main;
	}

	/** the home screen showing one of its tabs */
	static MainActivity openTab(int tab) throws Exception {
		MainActivity main = openMain();
		// tab is a view id such as R.id.counsel or R.id.more; the click switches the fragment, and
		// settle waits for any load it starts.
		main.findViewById(tab).performClick();
		settle();
		return main;
	}

	/** waits until no progress dialog is up */
	static void settle() throws Exception {
		// Only the most recent dialog is checked; null counts as settled, which covers screens
		// that never showed a dialog.
		Server.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(MainActivity main, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** the count on one slice of a pie: 0 high, 1 low, 2 normal */
	static int slice(Activity main, int pie, int index) throws Exception {
		// pieItems is private, so it is read by reflection; renaming it or the item's count field
		// makes this throw NoSuchFieldException.
		Field items = YHStatisticalFigureView.class.getDeclaredField("pieItems");
		items.setAccessible(true);
		// The view under pie must be a YHStatisticalFigureView, and index must be within its
		// pieItems array.
		Object item = ((Object[]) items.get(main.findViewById(pie)))[index];
		Field count = item.getClass().getDeclaredField("count");
		count.setAccessible(true);
		return count.getInt(item);
	}

	/**
	 * All expected numbers come from the server's fixture readings for MUM. For the pressure
	 * counts: 5 measured this week = 2 high + 1 low + 2 normal. For glucose: 4 measured, 1 high, 2
	 * low, leaving 1 normal, which is not asserted.
	 */
	@Test
	public void theHomeTabShowsTheFollowedPersonsReadingsAndThisWeeksCounts() throws Exception {
		follow(MUM, "妈妈");
		bindMeters(MUM);
		MainActivity main = openMain();

		// The title shows the remark given to follow, not the phone number.
		assertEquals("妈妈", text(main, R.id.title));
		// "修改设备" appears here because bindMeters has already linked a meter to MUM.
		assertEquals("修改设备", text(main, R.id.tv_add_pressure));
		assertEquals("128", text(main, R.id.tv_highTension));
		assertEquals("82", text(main, R.id.tv_lowTension));
		assertEquals("本周测量5次", text(main, R.id.tv_LowMeasureCount));
		assertEquals("2", text(main, R.id.tv_HighMeasureCount));
		assertEquals("1", text(main, R.id.tv_LowMeasureCount2));
		assertEquals("2", text(main, R.id.tv_NormalMeasureCount));
		// The pie slices carry the same counts as the text: slice 0 holds the 2 high readings and
		// slice 1 the 1 low reading.
		assertEquals(2, slice(main, R.id.statisticalFigure, 0));
		assertEquals(1, slice(main, R.id.statisticalFigure, 1));

		// From here on the checks cover the glucose half of the home tab: latest value, weekly
		// count and its pie.
		assertEquals("5.6", text(main, R.id.tv_limosis));
		assertEquals("本周测量4次", text(main, R.id.tv_LowMeasureCount1));
		assertEquals("1", text(main, R.id.tv_HighMeasureCount1));
		assertEquals("2", text(main, R.id.tv_LowMeasureCount3));
		assertEquals(1, slice(main, R.id.statisticalFigure1, 0));
		assertEquals(2, slice(main, R.id.statisticalFigure1, 1));
	}

	@Test
	public void switchToAnotherPersonFromTheTitle() throws Exception {
		follow(MUM, "妈妈");
		bindMeters(MUM);
		follow(DAD, "爸爸");
		MainActivity main = openMain();
		assertEquals("修改设备", text(main, R.id.tv_add_pressure));

		// Clicking the title opens the list of other followed people; MUM is the one already
		// shown, so DAD is the one in tv_username2.
		main.findViewById(R.id.headview_title).performClick();
		assertEquals("爸爸", text(main, R.id.tv_username2));
		main.findViewById(R.id.tv_username2).performClick();
		settle();
		assertEquals("爸爸", text(main, R.id.title));
		assertEquals(DAD, text(main, R.id.tv_usernumber));
		// DAD has no bound meter and no readings, so the link offers binding and the pressure
		// value shows the "--" placeholder.
		assertEquals("绑定设备", text(main, R.id.tv_add_glucose));
		assertEquals("--", text(main, R.id.tv_highTension));
	}

	private static YHAddAttentionUserActivity openAddScreen(MainActivity main, int link) {
		main.findViewById(link).performClick();
		// getNextStartedActivity consumes the intent, so each call to openAddScreen sees only the
		// screen its own click started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(YHAddAttentionUserActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not launch the started activity, so it is built here from the same
		// intent to keep whatever extras MainActivity put on it.
		return Robolectric.buildActivity(YHAddAttentionUserActivity.class, intent).setup().get();
	}

	@Test
	public void addEditAndDeleteAFollowedPerson() throws Exception {
		MainActivity main = openMain();
		// ll_onData is the empty state shown while nobody is followed; ll_yesData replaces it once
		// someone is.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_onData).getVisibility());

		YHAddAttentionUserActivity add = openAddScreen(main, R.id.right_headview);
		((EditText) add.findViewById(R.id.et_attention_phone)).setText(MUM);
		((EditText) add.findViewById(R.id.et_attention_remark)).setText("妈妈");
		((EditText) add.findViewById(R.id.et_attention_age)).setText("62");
		add.findViewById(R.id.bu_attention_submit).performClick();
		// The submit goes to the server asynchronously, so the test waits until MainActivity's
		// title shows the new remark.
		Server.waitFor(() -> "妈妈".equals(text(main, R.id.title)));
		assertTrue(add.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_yesData).getVisibility());

		// The same screen opened from ll_updateInfo is in edit mode: it is prefilled with the age
		// saved by the add step.
		YHAddAttentionUserActivity edit = openAddScreen(main, R.id.ll_updateInfo);
		assertEquals("62", ((EditText) edit.findViewById(R.id.et_attention_age)).getText().toString());
		((EditText) edit.findViewById(R.id.et_attention_remark)).setText("老妈");
		edit.findViewById(R.id.bu_attention_submit).performClick();
		Server.waitFor(() -> "老妈".equals(text(main, R.id.title)));
		// Also checks the server side: healthStatusIndex lists the followed people, and the only
		// entry now has the new remark.
		JSONArray follows = Server.call(PHONE, "/api/healthStatusIndex.php").getJSONArray("result");
		assertEquals("老妈", follows.getJSONObject(0).getString("remark"));

		YHAddAttentionUserActivity delete = openAddScreen(main, R.id.ll_updateInfo);
		delete.findViewById(R.id.bu_attention_delete).performClick();
		// Deleting brings back the empty state and leaves the server's list with length 0.
		Server.waitFor(() -> main.findViewById(R.id.ll_onData).getVisibility() == View.VISIBLE);
		assertEquals(0, Server.call(PHONE, "/api/healthStatusIndex.php").getJSONArray("result").length());
	}

	@Test
	public void theAddScreenChecksThePhoneAndTheHomeTabTheLimitOfFour() throws Exception {
		MainActivity main = openMain();
		YHAddAttentionUserActivity add = openAddScreen(main, R.id.right_headview);
		((EditText) add.findViewById(R.id.et_attention_phone)).setText("1290000000");
		((EditText) add.findViewById(R.id.et_attention_remark)).setText("妈妈");
		add.findViewById(R.id.bu_attention_submit).performClick();
		assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Makes 13900000001 to 13900000004 (the first equals MUM), which is four followed people,
		// the limit the toast names.
		for (int i = 1; i <= 4; i++) {
			follow("1390000000" + i, "家人" + i);
		}
		// A new MainActivity is built so that it loads the four people just added on the server.
		main = openMain();
		main.findViewById(R.id.right_headview).performClick();
		assertEquals("暂且只能添加4个关注用户", ShadowToast.getTextOfLatestToast());
		// Null means the add screen was not started at all.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theBadgeShowsTheUnreadRepliesTheServerHolds() throws Exception {
		follow(MUM, "妈妈");
		// Creates an inquiry about MUM; its id is read from datum.inquiry_id in the response and
		// used to post a message to it.
		String inquiry = Server.call(PHONE, "/api/question/inquiry.php/inquiries/update?public_userid=" + PHONE
				+ "&patient_id=" + MUM + "&casehistory_id=0&description=" + URLEncoder.encode("头晕", "UTF-8"))
				.getJSONObject("datum").getString("inquiry_id");
		Server.call(PHONE, "/api/question/inquiry.php/advisories/update?inquiry_id=" + inquiry + "&by_userid=" + PHONE
				+ "&message=" + URLEncoder.encode("一直头晕", "UTF-8"));
		MainActivity main = openMain();
		// The badge fills in asynchronously after the screen opens, so the test waits for it to
		// become visible before reading the count.
		Server.waitFor(() -> main.findViewById(R.id.tv_consult_count).getVisibility() == View.VISIBLE);
		assertEquals("2", text(main, R.id.tv_consult_count));
	}

	@Test
	public void theTabsOpenTheirScreensAndBackAsksBeforeLeaving() throws Exception {
		MainActivity main = openMain();
		int[] tabs = { R.id.counsel, R.id.information, R.id.more, R.id.home_page };
		// Tags at the same index as tabs; the loop ends on home_page, so the home fragment is the
		// one showing when back is pressed.
		String[] fragments = { "YHConsultFragment", "YHInformationFragment", "YHMoreFragment", "YHHomepageFragment" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(fragments[i]);
			assertTrue(fragments[i], shown.isVisible());
		}
		// Back on the home screen brings up YHExitActivityDialog instead of finishing the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof YHExitActivityDialog);
		assertFalse(main.isFinishing());
	}
}
