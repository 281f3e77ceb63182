/*
 * Drives binding of blood-pressure and glucose meters for the followed user MUM: entering or
 * scanning the device id, picking threshold ranges and a warning count in child screens,
 * submitting, editing and unbinding, then checking the server's check endpoints through
 * Server.call and the labels on the home tab. Child screens are opened for result with
 * openForResult and their result is handed back with deliver, since Robolectric does not route
 * activity results itself; pickRange, pickWarning and scan are built on these two. scan shows the
 * scanner's camera a synthetic NV21 frame made by qrFrame. The static helpers are also used by
 * ConsultTest.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.MipcaActivityCapture;
import com.pelrivio.activity.YHBundleBloodGlucoseActivity;
import com.pelrivio.activity.YHBundleBloodPressureActivity;
import com.pelrivio.activity.YHGlucoseLimosisThresholdActivity;
import com.pelrivio.activity.YHGlucoseOnLimosisThresholdActivity;
import com.pelrivio.activity.YHPressureHighThresholdActivity;
import com.pelrivio.activity.YHPressureLowThresholdActivity;
import com.pelrivio.activity.YHWarningPromptActivity;
import com.pelrivio.views.YHRemindDialogView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	static final String PHONE = HomeTest.PHONE;
	static final String MUM = HomeTest.MUM;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.signIn(PHONE);
		HomeTest.follow(MUM, "妈妈");
	}

	/** a screen started for its result from another, as it opens */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openForResult(Activity from, int link, int requestCode) throws Exception {
		from.findViewById(link).performClick();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// The screen's class comes from the started intent's component, so callers name the type
		// they expect; the unchecked cast fails on assignment if a different screen started.
		Class<T> type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** hands a finished child screen's result back to the screen that started it */
	static void deliver(Activity from, Activity child, int requestCode) {
		ShadowActivity result = shadowOf(child);
		// Passes the child's result code and result intent to the starting screen through
		// Robolectric's receiveResult.
		shadowOf(from).receiveResult(new Intent(from, child.getClass()), result.getResultCode(), result.getResultIntent());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** sets a range through its picker screen */
	static void pickRange(Activity from, int link, int requestCode, int lowId, int highId, int confirm, String low,
			String high) throws Exception {
		Activity picker = openForResult(from, link, requestCode);
		type(picker, lowId, low);
		type(picker, highId, high);
		picker.findViewById(confirm).performClick();
		// The picker finishes only when it accepts both values, so this assertion catches a
		// refused range.
		assertTrue(picker.isFinishing());
		deliver(from, picker, requestCode);
	}

	/** picks "三" (three readings) in the warning screen */
	static void pickWarning(Activity from, int link) throws Exception {
		YHWarningPromptActivity warning = openForResult(from, link, 105);
		warning.findViewById(R.id.rl_item2).performClick();
		// The header button confirms the choice and finishes the warning screen with request code
		// 105.
		warning.findViewById(R.id.headview_btn_right).performClick();
		deliver(from, warning, 105);
	}

	/** a preview frame (NV21) of the camera's preview size showing the text as a QR code */
	static byte[] qrFrame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR side is the shorter preview side minus 20, leaving a light margin of at least 10
		// pixels around the code.
		int side = Math.min(size.width, size.height) - 20;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width times height luma bytes followed by half as many interleaved chroma
		// bytes, hence the factor of 3/2; for a 640 by 480 preview that is 460800 bytes, with side
		// 460, left 90 and top 10.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 makes the chroma neutral grey; the luma part is overwritten below, 0 for dark
		// modules and 255 elsewhere.
		Arrays.fill(frame, (byte) 128);
		int left = (size.width - side) / 2;
		int top = (size.height - side) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	/** opens the scanner from a bind screen, shows the camera a QR code and hands its result back */
	static void scan(Activity from, int link, int requestCode, String text) throws Exception {
		MipcaActivityCapture scanner = openForResult(from, link, requestCode);
		// The scanner keeps its Camera in a private field, read here by reflection so the test can
		// drive its preview callback.
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		// An all-zero frame has no code, so the scanner has to keep running; this shows it
		// finishes only on a real code.
		shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
				* camera.getParameters().getPreviewSize().height * 3 / 2]);
		assertFalse(scanner.isFinishing());
		// The QR frame makes the scanner finish with RESULT_OK.
		shadowOf(camera).invokePreviewCallback(qrFrame(camera, text));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		deliver(from, scanner, requestCode);
	}

	/** the bind screen the home tab opens from the link under a meter */
	private <T extends Activity> T openBindScreen(int link, Class<T> type) throws Exception {
		// Sets main, which submit later reads to wait for the home label to change.
		main = HomeTest.openMain();
		main.findViewById(link).performClick();
		T screen = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
		HomeTest.settle();
		return screen;
	}

	private YHBundleBloodPressureActivity openPressure() throws Exception {
		return openBindScreen(R.id.tv_add_pressure, YHBundleBloodPressureActivity.class);
	}

	private YHBundleBloodGlucoseActivity openGlucose() throws Exception {
		return openBindScreen(R.id.tv_add_glucose, YHBundleBloodGlucoseActivity.class);
	}

	/** sets both ranges and the warning count on the blood-pressure screen */
	private static void setPressureRanges(Activity screen) throws Exception {
		// The high and low ranges use request codes 103 and 104 and the same picker ids; these
		// values are what the bind tests later read back as sysDown, sysUp, diaDown and diaUp.
		pickRange(screen, R.id.rl_setting_comfortable_high_value, 103, R.id.et_threshold_low, R.id.et_threshold_high,
				R.id.ll_head_view_right, "90", "140");
		pickRange(screen, R.id.rl_setting_comfortable_low_value, 104, R.id.et_threshold_low, R.id.et_threshold_high,
				R.id.ll_head_view_right, "60", "90");
		pickWarning(screen, R.id.rl_setting_warningPrompt);
	}

	private static void setGlucoseRanges(Activity screen) throws Exception {
		pickRange(screen, R.id.rl_bundle_glucose_limosis_value, 103, R.id.et_gcLowValue, R.id.et_gcHighValue,
				R.id.rightHeadview, "3.9", "7.0");
		pickRange(screen, R.id.rl_bundle_glucose_on_limosis_value, 104, R.id.et_gcLowValue, R.id.et_gcHighValue,
				R.id.rightHeadview, "4.4", "11.1");
		pickWarning(screen, R.id.rl_bundle_glucose_warning_prompt);
	}

	/** sends the screen's form and waits for its success prompt to close it and the home tab to reload */
	private void submit(Activity screen, int button, int homeLink, String homeText) throws Exception {
		screen.findViewById(button).performClick();
		// The success prompt is a YHRemindDialogView; the test then checks it is a floating
		// window, that the screen finishes and that the home label changes.
		Server.waitFor(() -> remindDialog() != null);
		assertTrue(remindDialog().getWindow().isFloating());
		Server.waitFor(screen::isFinishing);
		Server.waitFor(() -> homeText.equals(text(main, homeLink)));
	}

	private static Dialog remindDialog() {
		// Looks through every dialog shown so far, not only the latest one.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof YHRemindDialogView) {
				return dialog;
			}
		}
		return null;
	}

	private static JSONObject binding(String kind) throws Exception {
		// kind is Bp or Gc and picks the check endpoint for that meter.
		return Server.call(PHONE, "/api/check" + kind + "Concern.php?user_measure=" + MUM);
	}

	@Test
	public void bindABloodPressureMonitorWithATypedId() throws Exception {
		YHBundleBloodPressureActivity screen = openPressure();
		assertEquals("绑定设备", text(screen, R.id.headview_name));
		type(screen, R.id.et_bundle_pressure_id, "BP00012345");
		// After this option is chosen, the server's record is expected to hold usernu 2.
		screen.findViewById(R.id.rl_bundle_woman).performClick();
		setPressureRanges(screen);
		submit(screen, R.id.bu_setting_comfortable_submit, R.id.tv_add_pressure, "修改设备");

		JSONObject bound = binding("Bp");
		assertEquals("BP00012345", bound.getString("macid"));
		assertEquals("2", bound.getString("usernu"));
		assertEquals("140", bound.getString("sysUp"));
		assertEquals("90", bound.getString("sysDown"));
		assertEquals("90", bound.getString("diaUp"));
		assertEquals("60", bound.getString("diaDown"));
		assertEquals("3", bound.getString("times"));
	}

	@Test
	public void bindABloodPressureMonitorWithAScannedId() throws Exception {
		YHBundleBloodPressureActivity screen = openPressure();
		scan(screen, R.id.scanImage, 101, "BP00012345");
		assertEquals("BP00012345", text(screen, R.id.et_bundle_pressure_id));
		setPressureRanges(screen);
		submit(screen, R.id.bu_setting_comfortable_submit, R.id.tv_add_pressure, "修改设备");
		assertEquals("BP00012345", binding("Bp").getString("macid"));
		// After binding, the home tab shows a reading of 128 for the bound monitor.
		assertEquals("128", text(main, R.id.tv_highTension));
	}

	@Test
	public void editThenUnbindTheBloodPressureMonitor() throws Exception {
		// bindMeters sets up both meters with the ids asserted below, so the screen opens in edit
		// mode.
		HomeTest.bindMeters(MUM);
		YHBundleBloodPressureActivity screen = openPressure();
		assertEquals("修改设备", text(screen, R.id.headview_name));
		assertEquals("BP00012345", text(screen, R.id.et_bundle_pressure_id));
		assertEquals("140", text(screen, R.id.tv_bundle_setting_comfortable_high_value1));
		pickRange(screen, R.id.rl_setting_comfortable_high_value, 103, R.id.et_threshold_low, R.id.et_threshold_high,
				R.id.ll_head_view_right, "100", "150");
		submit(screen, R.id.bu_setting_comfortable_update, R.id.tv_add_pressure, "修改设备");
		assertEquals("150", binding("Bp").getString("sysUp"));
		assertEquals("100", binding("Bp").getString("sysDown"));

		screen = openPressure();
		// This button unbinds; the home label returns to the bind text and the server record no
		// longer has a macid.
		submit(screen, R.id.bu_account_deposit_from_right, R.id.tv_add_pressure, "绑定设备");
		assertFalse(binding("Bp").has("macid"));
	}

	@Test
	public void bindAGlucoseMeterWithAScannedId() throws Exception {
		YHBundleBloodGlucoseActivity screen = openGlucose();
		scan(screen, R.id.rl_bundle_glucose_number_scan_image, 102, "GC00067890");
		assertEquals("GC00067890", text(screen, R.id.et_bundle_glucose_number));
		setGlucoseRanges(screen);
		submit(screen, R.id.bu_bundle_glucose_submit, R.id.tv_add_glucose, "修改设备");

		JSONObject bound = binding("Gc");
		assertEquals("GC00067890", bound.getString("macid"));
		assertEquals("7.0", bound.getString("gcBeforeUp"));
		assertEquals("3.9", bound.getString("gcBeforeDown"));
		assertEquals("11.1", bound.getString("gcAfterUp"));
		assertEquals("4.4", bound.getString("gcAfterDown"));
		assertEquals("5.6", text(main, R.id.tv_limosis));
	}

	@Test
	public void editThenUnbindTheGlucoseMeter() throws Exception {
		HomeTest.bindMeters(MUM);
		YHBundleBloodGlucoseActivity screen = openGlucose();
		assertEquals("GC00067890", text(screen, R.id.et_bundle_glucose_number));
		type(screen, R.id.et_bundle_glucose_number, "GC00099999");
		submit(screen, R.id.bu_bundle_glucose_update, R.id.tv_add_glucose, "修改设备");
		assertEquals("GC00099999", binding("Gc").getString("macid"));

		screen = openGlucose();
		submit(screen, R.id.bu_bundle_glucose_delete, R.id.tv_add_glucose, "绑定设备");
		assertFalse(binding("Gc").has("macid"));
	}

	@Test
	public void eachThresholdPickerRefusesValuesOutOfRangeOrALowNotUnderTheHigh() throws Exception {
		// Each case is picker class, low, high and expected toast, or null when the toast is not
		// checked; in every case the picker has to stay open, as with a low of 20, equal values of
		// 90, a high of 230, a non-integer 90.5, or a lone dot.
		Object[][] cases = {
				{ YHPressureHighThresholdActivity.class, "20", "140", "你输入高压低阀值有误" },
				{ YHPressureHighThresholdActivity.class, "90", "90", "你输入高压高阀值有误" },
				{ YHPressureHighThresholdActivity.class, "90", "230", "你输入高压高阀值有误" },
				{ YHPressureHighThresholdActivity.class, "90.5", "140", "请输入整数" },
				{ YHPressureLowThresholdActivity.class, "60", "50", null },
				{ YHGlucoseLimosisThresholdActivity.class, "0.5", "7.0", "你输入空腹低阀值有误" },
				{ YHGlucoseLimosisThresholdActivity.class, "3.9", "3.9", "你输入空腹高阀值有误" },
				{ YHGlucoseLimosisThresholdActivity.class, ".", "7.0", "你输入空腹低阀值有误" },
				{ YHGlucoseOnLimosisThresholdActivity.class, "4.4", ".", "你输入非空腹高阀值有误" },
				{ YHGlucoseOnLimosisThresholdActivity.class, "4.4", "33.4", null } };
		for (Object[] c : cases) {
			@SuppressWarnings("unchecked")
			Activity picker = Robolectric.buildActivity((Class<Activity>) c[0]).setup().get();
			// The glucose pickers use different field and button ids, chosen here from the class
			// name.
			boolean glucose = ((Class<?>) c[0]).getName().contains("Glucose");
			type(picker, glucose ? R.id.et_gcLowValue : R.id.et_threshold_low, (String) c[1]);
			type(picker, glucose ? R.id.et_gcHighValue : R.id.et_threshold_high, (String) c[2]);
			// Reset before the click so a toast from an earlier case cannot match.
			ShadowToast.reset();
			picker.findViewById(glucose ? R.id.rightHeadview : R.id.ll_head_view_right).performClick();
			// The message names the case, so a failure shows which class and values were accepted.
			assertFalse(c[0] + " " + c[1] + "-" + c[2], picker.isFinishing());
			if (c[3] != null) {
				assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void theBindScreensCheckTheirFormAndTheScannedId() throws Exception {
		YHBundleBloodPressureActivity screen = openPressure();
		// The form is checked in order: missing id, an id that is not a device id, missing high
		// range, then missing warning count, and each submit shows only the first problem.
		screen.findViewById(R.id.bu_setting_comfortable_submit).performClick();
		assertEquals("请输入血压设备号", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_bundle_pressure_id, "http://example");
		screen.findViewById(R.id.bu_setting_comfortable_submit).performClick();
		assertEquals("血压设备号有误请检查设备号", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_bundle_pressure_id, "BP00012345");
		screen.findViewById(R.id.bu_setting_comfortable_submit).performClick();
		assertEquals("请设置高压低阀值", ShadowToast.getTextOfLatestToast());
		pickRange(screen, R.id.rl_setting_comfortable_high_value, 103, R.id.et_threshold_low, R.id.et_threshold_high,
				R.id.ll_head_view_right, "90", "140");
		pickRange(screen, R.id.rl_setting_comfortable_low_value, 104, R.id.et_threshold_low, R.id.et_threshold_high,
				R.id.ll_head_view_right, "60", "90");
		screen.findViewById(R.id.bu_setting_comfortable_submit).performClick();
		assertEquals("请设置血压预警值", ShadowToast.getTextOfLatestToast());

		// A scanned 1234 opens an alert quoting the text; scanning a web address then leaves the
		// typed id untouched, and since the form was never accepted the server holds no binding.
		scan(screen, R.id.scanImage, 101, "1234");
		assertEquals("血压设备号错误请检查设备号\r\n1234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		scan(screen, R.id.scanImage, 101, "http://a.example/x");
		assertEquals("BP00012345", text(screen, R.id.et_bundle_pressure_id));
		assertFalse(binding("Bp").has("macid"));
	}
}
