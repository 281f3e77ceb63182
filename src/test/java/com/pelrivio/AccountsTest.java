/*
 * Drives the login, register, password-reset, password-change and phone-check screens under
 * Robolectric against the test Server, which setUp starts before every test. The helpers build on
 * each other: openLogin builds the login screen and waits for its loading dialog to go, loginWith
 * types credentials and returns whatever activity the click started, and openRegist with
 * submitWithCode walk the register or reset screen through the SMS-code flow. Each test then
 * checks the started intent, the latest toast, the user row kept in YHHealthApplication.mDao,
 * AppConfig.userToken, or the server's own answer to Server.login.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHMeasureNumberActivity;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.activity.YHRegistActivity;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHLogin;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.encode.SecretUtils;
import com.pelrivio.views.YHDialogView;
import com.pelrivio.views.YHExitActivityDialog;
import com.pelrivio.views.YHSettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * A well-formed mobile number shared by most tests; numbersStartingWith17Or19LogIn uses two
	 * other prefixes to show they also pass the login screen's phone check.
	 */
	static final String PHONE = "13812345678";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so users are registered inside each test through Server.register
		// rather than carried over from another test.
		Server.start();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private YHLoginActivity openLogin() throws Exception {
		final YHLoginActivity login = Robolectric.buildActivity(YHLoginActivity.class).setup().get();
		// The screen can show a YHDialogView while it starts; waiting until the latest dialog is
		// another kind or is hidden keeps the following clicks from landing while that dialog is
		// up.
		Server.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof YHDialogView)
				|| !ShadowDialog.getLatestDialog().isShowing());
		return login;
	}

	private static void waitForToast(String text) throws Exception {
		// Only the latest toast is compared, so an older toast with the same text does not satisfy
		// the wait.
		Server.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent loginWith(YHLoginActivity login, String phone, String password) throws Exception {
		final ShadowActivity shadow = shadowOf(login);
		// getNextStartedActivity removes each intent it returns, so the empty loop drains what the
		// screen started earlier and the intent returned at the end belongs to this click.
		while (shadow.getNextStartedActivity() != null) {
			// only what this login starts counts
		}
		// Without the reset, a toast left from an earlier attempt would satisfy the wait at once.
		ShadowToast.reset();
		type(login, R.id.et_phoneNumber, phone);
		type(login, R.id.et_PWD, password);
		login.findViewById(R.id.bu_login).performClick();
		// A login ends either by starting an activity on success or by a toast on refusal; waiting
		// for either keeps a refused login from waiting on an activity that never starts.
		Server.waitFor(() -> shadow.peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		// Null when only a toast came, which the tests treat as a refused login.
		return shadow.getNextStartedActivity();
	}

	/** from the login screen, the register or reset screen as it opens for its result */
	private static YHRegistActivity openRegist(YHLoginActivity login, int link) {
		// Both the register link and the forgotten-password link start YHRegistActivity for result
		// with request code 101; building the screen from that intent gives it the same extras the
		// link set.
		login.findViewById(link).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		return Robolectric.buildActivity(YHRegistActivity.class, started.intent).setup().get();
	}

	/** asks for a code, types it and the password twice, submits, and waits for the screen to close */
	private static void submitWithCode(YHRegistActivity regist, String phone, String password) throws Exception {
		type(regist, R.id.et_regist_registnumber, phone);
		regist.findViewById(R.id.et_regist_authCodeMessage).performClick();
		// The code is read from Server.lastCode only after the code-sent toast, so the screen's
		// request has reached the server by then.
		waitForToast("验证码已发送");
		type(regist, R.id.et_regist_authCode, Server.lastCode());
		type(regist, R.id.et_regist_loginpassword, password);
		type(regist, R.id.et_regist_loginpassword1, password);
		regist.findViewById(R.id.bu_regist_regist).performClick();
		// On a valid submit the screen finishes itself with result code 102, which the login
		// screen expects back.
		Server.waitFor(regist::isFinishing);
		assertEquals(102, shadowOf(regist).getResultCode());
	}

	@Test
	public void registerWithSmsCodeReturnsToLoginWithThePhone() throws Exception {
		YHLoginActivity login = openLogin();
		YHRegistActivity regist = openRegist(login, R.id.tv_Regist);
		submitWithCode(regist, PHONE, "secret1");

		Intent result = shadowOf(regist).getResultIntent();
		// The register screen's result intent is handed to the login screen with code 102 by hand;
		// the login screen fills its phone field from it.
		shadowOf(login).receiveResult(new Intent(login, YHRegistActivity.class), 102, result);
		assertEquals(PHONE, ((TextView) login.findViewById(R.id.et_phoneNumber)).getText().toString());
		YHUser stored = YHHealthApplication.mDao.findFirst(Selector.from(YHUser.class).where("phoneNumber", "=", PHONE));
		// The stored password is SecretUtils.encodeMode of the phone and the password, not the
		// typed text.
		assertEquals(SecretUtils.encodeMode(PHONE, "secret1"), stored.getUserPWD());
		assertNotNull(Server.login(PHONE, "secret1"));
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
		Server.register(PHONE, "secret1");
		Intent main = loginWith(openLogin(), PHONE, "secret1");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(PHONE, main.getStringExtra("PhoneNumber"));
		YHUser stored = YHHealthApplication.mDao.findFirst(Selector.from(YHUser.class).where("phoneNumber", "=", PHONE));
		// The login writes the same token into AppConfig.userToken and the stored user's UUID, and
		// the token is 32 characters long.
		assertEquals(AppConfig.userToken, stored.getUUID());
		assertEquals(32, AppConfig.userToken.length());
	}

	@Test
	public void numbersStartingWith17Or19LogIn() throws Exception {
		for (String phone : new String[] { "17712345678", "19912345678" }) {
			Server.register(phone, "secret1");
			Intent main = loginWith(openLogin(), phone, "secret1");
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		}
	}

	@Test
	public void backOnTheLoginScreenAsksBeforeLeaving() throws Exception {
		YHLoginActivity login = openLogin();
		// A back press takes a DOWN then an UP event; the screen answers with YHExitActivityDialog
		// instead of finishing, and cancel leaves it open.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof YHExitActivityDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.bu_cancel).performClick();
		assertFalse(login.isFinishing());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		Server.register(PHONE, "secret1");
		// Null means no activity started, and the refusal toast is the latest one.
		assertEquals(null, loginWith(openLogin(), PHONE, "secret2"));
		assertEquals("登录失败,用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		Server.register(PHONE, "secret1");
		YHLoginActivity login = openLogin();
		YHRegistActivity reset = openRegist(login, R.id.forgetPWD);
		submitWithCode(reset, PHONE, "newpass9");

		// After the reset the old password is refused and the new one opens the main screen, so
		// the reset changed the server's record.
		assertEquals(null, loginWith(openLogin(), PHONE, "secret1"));
		Intent main = loginWith(openLogin(), PHONE, "newpass9");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void changeThePasswordWithTheOldOne() throws Exception {
		Server.register(PHONE, "secret1");
		final List<Message> answers = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Keeps a copy of each reply, since the looper may recycle the delivered message
				// after handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		};
		YHLogin.sendUpdatePWD(PHONE, "wrong1", "newpass9", handler);
		Server.waitFor(() -> answers.size() == 1);
		YHLogin.sendUpdatePWD(PHONE, "secret1", "newpass9", handler);
		Server.waitFor(() -> answers.size() == 2);
		// Both replies use what 250; authCode is 2 for the wrong old password and 1 when the
		// change went through.
		assertEquals(250, answers.get(0).what);
		assertEquals(2, answers.get(0).getData().getInt("authCode"));
		assertEquals(1, answers.get(1).getData().getInt("authCode"));
		assertNotNull(Server.login(PHONE, "newpass9"));
	}

	@Test
	public void aStaleTokenTakesTheUserBackToLogin() throws Exception {
		Server.register(PHONE, "secret1");
		// The test relies on a second login making this first token stale; a local user row plus
		// AppConfig.userToken set to the stale token are what MainActivity checks when it starts.
		String stale = Server.login(PHONE, "secret1");
		Server.login(PHONE, "secret1");
		YHUser user = new YHUser();
		user.setPhoneNumber(PHONE);
		YHHealthApplication.mDao.save(user);
		AppConfig.userToken = stale;

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhoneNumber", PHONE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		final ShadowActivity shadow = shadowOf(main);
		Server.waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(YHLoginActivity.class.getName(), next.getComponent().getClassName());
		// The default of true means this passes only when the extra is present and false.
		assertFalse(next.getBooleanExtra("isDefeatedUUID", true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkOpensTheSettingsDialog() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the login screen shows YHSettingDialog while it is set up.
		shadowOf(manager).setActiveNetworkInfo(null);
		Robolectric.buildActivity(YHLoginActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof YHSettingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theScreensCheckWhatIsTypedBeforeSending() throws Exception {
		YHLoginActivity login = openLogin();
		// A number starting with 12 fails the phone check, so nothing starts and the toast
		// explains why.
		assertEquals(null, loginWith(login, "12812345678", "secret1"));
		assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());

		YHRegistActivity regist = openRegist(login, R.id.tv_Regist);
		// Columns are phone, code, password, repeated password and expected toast; each row breaks
		// one rule in turn: a 10-digit phone, a 5-digit code, a 5-character password, then
		// passwords that differ.
		String[][] cases = {
				{ "1381234567", "123456", "secret1", "secret1", "您输入的手机号码有误" },
				{ PHONE, "12345", "secret1", "secret1", "你输入的验证码有误请重新输入" },
				{ PHONE, "123456", "abc12", "abc12", "密码长度不能小于6位" },
				{ PHONE, "123456", "secret1", "secret2", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			type(regist, R.id.et_regist_registnumber, c[0]);
			type(regist, R.id.et_regist_authCode, c[1]);
			type(regist, R.id.et_regist_loginpassword, c[2]);
			type(regist, R.id.et_regist_loginpassword1, c[3]);
			regist.findViewById(R.id.bu_regist_regist).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// The outbox still reads as an empty array, so none of the refused submits asked the
		// server to send a code.
		assertEquals("[]", Server.get("/_stub/outbox"));
	}

	@Test
	public void theMeasuringPhoneScreenChecksThePhone() {
		YHMeasureNumberActivity screen = Robolectric.buildActivity(YHMeasureNumberActivity.class).setup().get();
		String[][] cases = { { "", "手机号不能为空" }, { "12812345678", "您输入的手机号码有误" } };
		for (String[] c : cases) {
			type(screen, R.id.etMeasurePhone, c[0]);
			screen.findViewById(R.id.right_Image_submit).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// After the reset, a null latest toast shows the valid number raised no complaint.
		ShadowToast.reset();
		type(screen, R.id.etMeasurePhone, PHONE);
		screen.findViewById(R.id.right_Image_submit).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
