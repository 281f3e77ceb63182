/*
 * Robolectric tests of the more tab and the screens it opens: profile, nickname, sex, birthday,
 * own meters, photo, feedback, about, shop, medical record and the update check. Profile values
 * are seeded and read back through the moreMyCenterUpdate and moreMyCenterDisplay endpoints.
 * openEntry turns a click on a more-tab entry into the built child activity, and DevicesTest
 * helpers open screens for a result, type text and fake scans. Child screens are expected to
 * finish after a successful submit, which waitDone waits for. openMoreTab must run first, because
 * it sets main.
 */
package com.pelrivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHAboutActivity;
import com.pelrivio.activity.YHFeedbackActivity;
import com.pelrivio.activity.YHMoreBundleDeviceActivity;
import com.pelrivio.activity.YHNickNameActivity;
import com.pelrivio.activity.YHPatientRecordActivity;
import com.pelrivio.activity.YHSetSexActivity;
import com.pelrivio.activity.YHShoppingActivity;
import com.pelrivio.activity.YHUserCenterActivity;
import com.pelrivio.config.AppConfig;
import com.pelrivio.views.SelectYearDialog;
import com.pelrivio.views.YHUpdateDialog;
import com.pelrivio.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	static final String PHONE = HomeTest.PHONE;
	/**
	 * Set by openMoreTab and used by openEntry and the photo and update tests; until then it is
	 * null.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.signIn(PHONE);
	}

	/** the more tab on the home screen */
	private void openMoreTab() throws Exception {
		main = HomeTest.openTab(R.id.more);
	}

	/** the screen an entry of the more tab opens */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T openEntry(int entry) throws Exception {
		// The started screen's class is found with Class.forName from the intent, so any more-tab
		// entry works. T is unchecked, and a caller expecting the wrong type gets
		// ClassCastException at the assignment.
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		// Waits for the child screen's loading dialog, so its fields already hold the server data
		// when the test reads them.
		HomeTest.settle();
		return screen;
	}

	private static JSONObject profile() throws Exception {
		return Server.call(PHONE, "/api/moreMyCenterDisplay.php").getJSONObject("result");
	}

	private static void setAtServer(String item, String value) throws Exception {
		// Only the value is URL-encoded; item names must be plain query text.
		Server.call(PHONE, "/api/moreMyCenterUpdate.php?item=" + item + "&value=" + java.net.URLEncoder.encode(value, "UTF-8"));
	}

	/** waits for a child screen to finish after its success prompt */
	private static void waitDone(Activity child) throws Exception {
		Server.waitFor(child::isFinishing);
	}

	@Test
	public void theProfileShowsTheServersData() throws Exception {
		// Seeds the profile on the server before the tab opens, so the user-center screen shows it
		// when built.
		setAtServer("nickname", "小明");
		setAtServer("sex", "1");
		setAtServer("birth", "1985-03-12");
		setAtServer("bpmac", "BP00012345:2");
		setAtServer("gcmacid", "GC00067890");
		openMoreTab();
		YHUserCenterActivity center = openEntry(R.id.ll_center);
		assertEquals("小明", DevicesTest.text(center, R.id.tv_center_nickname));
		// The stored sex "1" is displayed as "男".
		assertEquals("男", DevicesTest.text(center, R.id.tv_center_sex));
		assertEquals("1985-03-12", DevicesTest.text(center, R.id.tv_center_birthday));
		// The stored value "BP00012345:2" is displayed without the part from the colon on.
		assertEquals("BP00012345", DevicesTest.text(center, R.id.tv_center_pressure));
		assertEquals("GC00067890", DevicesTest.text(center, R.id.tv_center_glucose));
	}

	@Test
	public void changeTheNicknameAndTheSexAndSeeThemAfterReopening() throws Exception {
		openMoreTab();
		YHUserCenterActivity center = openEntry(R.id.ll_center);
		// 201 is the request code passed to DevicesTest.openForResult; the sex screen uses 301 and
		// is expected to return result code 302.
		YHNickNameActivity nickname = DevicesTest.openForResult(center, R.id.rl_center_nickname, 201);
		// The "&" would split the query if it were sent unencoded; seeing it intact after
		// reopening shows it survived the round trip.
		DevicesTest.type(nickname, R.id.et_nickname, "小红&小明");
		nickname.findViewById(R.id.bu_nickname_submit).performClick();
		waitDone(nickname);

		YHSetSexActivity sex = DevicesTest.openForResult(center, R.id.rl_center_sex, 301);
		sex.findViewById(R.id.rlSexWoman).performClick();
		sex.findViewById(R.id.lLay_right).performClick();
		waitDone(sex);
		assertEquals(302, shadowOf(sex).getResultCode());

		// Reopened from the more tab so the values come fresh from the server, not from the old
		// screen's fields.
		center = openEntry(R.id.ll_center);
		assertEquals("小红&小明", DevicesTest.text(center, R.id.tv_center_nickname));
		assertEquals("女", DevicesTest.text(center, R.id.tv_center_sex));
	}

	private static SelectYearDialog openBirthday(Activity center) {
		center.findViewById(R.id.rl_center_birthday).performClick();
		return (SelectYearDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The wheels are zero-based, with years counted from 1900: 1980-05-31 selects year item 80,
	 * month item 4 and day item 30.
	 */
	private static void pick(Dialog dialog, int year, int month, int day) {
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
	}

	@Test
	public void changeTheBirthday() throws Exception {
		openMoreTab();
		YHUserCenterActivity center = openEntry(R.id.ll_center);
		SelectYearDialog dialog = openBirthday(center);
		pick(dialog, 1980, 5, 31);
		dialog.findViewById(R.id.confirm).performClick();
		// The dialog closes at once, but the save is asynchronous, so the label and the server
		// value are checked after waiting.
		assertFalse(dialog.isShowing());
		Server.waitFor(() -> "1980-05-31".equals(DevicesTest.text(center, R.id.tv_center_birthday)));
		assertEquals("1980-05-31", profile().getString("birth"));
	}

	@Test
	public void aBirthdayInTheFutureIsRefusedAndFebruaryHasItsLength() throws Exception {
		openMoreTab();
		YHUserCenterActivity center = openEntry(R.id.ll_center);
		SelectYearDialog dialog = openBirthday(center);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		// Day item 28 is the 29th. It is kept in a 29-day February (2024, and 2000, a leap
		// century) and falls back to 0 in a 28-day one (2023, and 1900, a century that is not a
		// leap year).
		int[][] februaries = { { 2023, 28 }, { 2024, 29 }, { 1900, 28 }, { 2000, 29 } };
		for (int[] february : februaries) {
			pick(dialog, february[0], 2, 1);
			day.setCurrentItem(28);
			assertEquals(february[0] + "", february[1] == 29 ? 28 : 0, day.getCurrentItem());
		}

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar today = Calendar.getInstance();
		// tomorrow can only be in a different year when today is the last day of the year, and
		// then the dialog cannot be set to it.
		if (tomorrow.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pick(dialog, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
			dialog.findViewById(R.id.confirm).performClick();
			// Refused with a toast, and the dialog stays open so another date can be picked.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你选择的时间不能大于当"));
			assertTrue(dialog.isShowing());
		} else {
			// on the last day of the year the wheel ends at this year: the next one wraps around
			((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(tomorrow.get(Calendar.YEAR) - 1900);
			assertEquals(0, ((WheelView) dialog.findViewById(R.id.year)).getCurrentItem());
		}
		// Neither branch confirmed an allowed date, so the server still holds its unset birth
		// value.
		assertEquals("0000-00-00", profile().getString("birth"));
	}

	@Test
	public void bindTheUsersOwnMetersOneScannedOneTyped() throws Exception {
		openMoreTab();
		YHUserCenterActivity center = openEntry(R.id.ll_center);
		YHMoreBundleDeviceActivity pressure = DevicesTest.openForResult(center, R.id.rl_center_pressure, 601);
		// Request code 601 opens the pressure screen; the meter number arrives through a faked
		// scan result on request code 101.
		DevicesTest.scan(pressure, R.id.rl_scan, 101, "BP00012345");
		// This choice is what the server later stores as bpusernu "2".
		pressure.findViewById(R.id.rl_woman).performClick();
		pressure.findViewById(R.id.right_headview).performClick();
		waitDone(pressure);
		assertEquals(602, shadowOf(pressure).getResultCode());

		YHMoreBundleDeviceActivity glucose = DevicesTest.openForResult(center, R.id.rl_center_glucose, 701);
		// The glucose meter is typed in instead of scanned.
		DevicesTest.type(glucose, R.id.et_device_number, "GC00067890");
		glucose.findViewById(R.id.right_headview).performClick();
		waitDone(glucose);

		JSONObject stored = profile();
		assertEquals("BP00012345", stored.getString("bpmacid"));
		assertEquals("2", stored.getString("bpusernu"));
		center = openEntry(R.id.ll_center);
		assertEquals("BP00012345", DevicesTest.text(center, R.id.tv_center_pressure));
		assertEquals("GC00067890", DevicesTest.text(center, R.id.tv_center_glucose));
	}

	@Test
	public void changeThePhotoWithTheCameraAndSeeItOnTheMoreTab() throws Exception {
		openMoreTab();
		YHUserCenterActivity center = openEntry(R.id.ll_center);
		center.findViewById(R.id.rl_center_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_camera_camera).performClick();
		// The camera screen never runs; the test answers its request with a 60x60 green bitmap in
		// the "data" extra, as a camera thumbnail result carries.
		Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		shadowOf(center).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// The saved photo's path is stored in the "usericon" preferences under the user's phone
		// number once saving finishes.
		Server.waitFor(() -> center.getSharedPreferences("usericon", Context.MODE_PRIVATE).contains(PHONE));
		String path = center.getSharedPreferences("usericon", Context.MODE_PRIVATE).getString(PHONE, null);
		assertNotNull(path);
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The centre pixel (30, 30) of the 60x60 photo is checked both in the local file and in
		// the copy the server serves.
		assertEquals(Color.GREEN, saved.getPixel(30, 30));
		try (InputStream served = new URL("http://127.0.0.1/avatar/" + PHONE + ".jpg").openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			served.transferTo(bytes);
			assertEquals(Color.GREEN, BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()).getPixel(30, 30));
		}

		// The user-center screen sits on top of MainActivity, so no lifecycle call refreshes the
		// more tab; onResume is called directly to make it reload the photo.
		main.getSupportFragmentManager().findFragmentByTag("YHMoreFragment").onResume();
		ImageView shown = (ImageView) main.findViewById(R.id.iv_more_user_photo);
		assertEquals(Color.GREEN, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(30, 30));
	}

	@Test
	public void sendFeedbackButNotAnEmptyOne() throws Exception {
		openMoreTab();
		YHFeedbackActivity feedback = openEntry(R.id.ll_feedback);
		DevicesTest.type(feedback, R.id.et_feedback_title, "建议");
		feedback.findViewById(R.id.bu_feedback_submit).performClick();
		// A title with no text is refused with a toast before anything is sent, so the server's
		// feedback list stays "[]".
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", Server.get("/_stub/feedback"));

		DevicesTest.type(feedback, R.id.et_feedback_text, "希望增加用药提醒&复诊提醒");
		feedback.findViewById(R.id.bu_feedback_submit).performClick();
		waitDone(feedback);
		JSONObject sent = new JSONArray(Server.get("/_stub/feedback")).getJSONObject(0);
		assertEquals("建议", sent.getString("title"));
		// The "&" in the text comes back whole, so the text reached the server encoded.
		assertEquals("希望增加用药提醒&复诊提醒", sent.getString("text"));
		assertEquals(PHONE, sent.getString("loginid"));
	}

	@Test
	public void openAboutTheShopAndTheMedicalRecord() throws Exception {
		openMoreTab();
		YHAboutActivity about = openEntry(R.id.ll_about);
		assertTrue(DevicesTest.text(about, R.id.tv_abouttext).startsWith("健康守护帮助您"));

		YHShoppingActivity shop = openEntry(R.id.ll_shopping);
		String shopUrl = shadowOf((WebView) shop.findViewById(R.id.wvShopping)).getLastLoadedUrl();
		// The shop screen loads the shop address; fetching the same path from the local Server
		// shows it serves the shop page.
		assertEquals("http://www.health-shop.example/redirect.php?s=shop", shopUrl);
		assertTrue(Server.get("/redirect.php?s=shop").contains("健康商城"));

		// Creates an inquiry first so the medical record has an entry to show.
		ConsultTest.inquiry("头晕", 1, null);
		YHPatientRecordActivity record = openEntry(R.id.ll_clinical_history);
		String recordUrl = shadowOf((WebView) record.findViewById(R.id.web_care)).getLastLoadedUrl();
		assertTrue(recordUrl, recordUrl.startsWith("https://api.health.example/") && recordUrl.contains("loginid=" + PHONE));
		// The API host is removed so the same path and query are fetched from the local Server.
		String page = Server.get(recordUrl.replace("https://api.health.example", ""));
		assertTrue(page, page.contains("头晕") && page.contains("王医生"));
	}

	@Test
	public void checkForAnUpdateFromTheMoreTab() throws Exception {
		openMoreTab();
		main.findViewById(R.id.ll_software).performClick();
		Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YHUpdateDialog);
		// The update dialog shows the newer version offered by the release data the server starts
		// with.
		assertEquals("更新版本：V 1.1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version))
				.getText().toString());

		// Server.reset switches the release data to the old-release fixture for the second check.
		Server.reset("src/test/resources/fixtures/old-release.json");
		// AppConfig.isDialogShowing is static and survives between checks; it is cleared before
		// the second click.
		AppConfig.isDialogShowing = false;
		main.findViewById(R.id.ll_software).performClick();
		Server.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
