/*
 * Runs the login screen: it fills in the last stored account, checks for a newer app version, and
 * sends login requests whose replies all arrive on one Handler. onCreate finds the views and
 * writes package and screen details into AppConfig. When the device is online and the
 * isDefeatedUUID extra is not false, it shows a progress dialog and asks for the version. The
 * handler's 610 branch then either starts the update prompt or, if the user has not tapped login
 * yet, logs in with the filled-in fields. Tapping login checks the phone number and password and
 * sends the same request, and the 210 branch saves the token, encrypted password and avatar for
 * that number in the local database before opening MainActivity.
 */
package com.pelrivio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.pelrivio.R;
import com.pelrivio.YHHealthApplication;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHLogin;
import com.pelrivio.engine.YHMore;
import com.pelrivio.model.YHUser;
import com.pelrivio.service.YHUpdateAPK;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.util.SmartBarUtil;
import com.pelrivio.util.WifiAdminUtils;
import com.pelrivio.util.encode.SecretUtils;
import com.pelrivio.views.YHExitActivityDialog;
import com.pelrivio.views.YHSettingDialog;

import java.lang.reflect.Method;
import java.util.List;

public class YHLoginActivity extends Activity implements View.OnClickListener {

	private static final String LOG = YHLoginActivity.class.getName();

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private LinearLayout loginView;
	private ImageView userIcon;

	EditText userNumber;
	EditText loginPWD;

	private TextView TVRegist;
	private TextView forgetPWD;

	private Button buLogin;

	Context context;
	Dialog dialog;

	private PackageInfo info;

	/**
	 * Set from the "login" intent extra in onCreate; when false, initData leaves the phone and
	 * password fields empty.
	 */
	private boolean login = true;
	/**
	 * Set from the "isDefeatedUUID" extra; only when true (the default) does onCreate run the
	 * version check, and with it the automatic login.
	 */
	private boolean isDefeatedUUID = true;
	/**
	 * Stays true until the user taps login; while true, a "latest version" reply logs in
	 * automatically with the filled-in fields, so a manual tap stops a second request from a later
	 * reply.
	 */
	boolean isUpdate = true;

	/**
	 * Built by initHandler before any request is sent, because both YHMore.updateVersion and
	 * YHLogin.sendRequestLogin post their replies to it.
	 */
	Handler loginHandler;

	/**
	 * userName and userPWD are set just before a request is sent and read again in the 210 branch,
	 * so they hold the values the server answered for.
	 */
	String userName;
	String userPWD;
	String deviceToken;
	String imageURI;

	/**
	 * Must run before initData and setListener, which use the views found here.
	 */
	private void init() {
		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.left_headview);
		leftHeadview.setVisibility(View.GONE);
		loginView = (LinearLayout) findViewById(R.id.login_view);
		userIcon = (ImageView) findViewById(R.id.loginImage);
		forgetPWD = (TextView) findViewById(R.id.forgetPWD);
		userNumber = (EditText) findViewById(R.id.et_phoneNumber);
		loginPWD = (EditText) findViewById(R.id.et_PWD);
		buLogin = (Button) findViewById(R.id.bu_login);
		TVRegist = (TextView) findViewById(R.id.tv_Regist);

	}

	/**
	 * Puts the cursor in the phone field and hands the login view and button to
	 * PromptUtil.controlKeyboardLayout.
	 */
	private void initData() {
		if (login) {
			setLoginData();
		}
		PromptUtil.setSelection(userNumber);

		PromptUtil.controlKeyboardLayout(loginView, buLogin, false);
	}

	/**
	 * 存储版本信息
	 */
	private void savePackageInfo() {

		try {
			info = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			AppConfig.packageName = info.packageName; // 包名
			AppConfig.versionCode = info.versionCode; // VersionCode
			AppConfig.versionName = info.versionName; // 版本名
			PromptUtil.MyLOG(LOG, "版本信息="+AppConfig.packageName+"---"+
			AppConfig.versionCode+"---"+AppConfig.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存屏幕大小信息
	 */
	private void saveScrennSize() {

		// The heights compared below come from getDefaultDisplay, so on devices with an on-screen
		// button bar they may be smaller than the full panel height.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (dm != null) {
			AppConfig.scale = dm.density;
		}
		AppConfig.designWidth = width;
		AppConfig.designHeight = height;
		// Reads context, so onCreate must assign context before calling this method.
		AppConfig.timeout = (int) context.getResources().getDimension(
				R.dimen.visittimeout);

		// Example: height 1920 sets the progress text size to 85 and keeps the visittimeout value;
		// height 800 swaps in visittimeout7; height 1200 changes neither.
		if (AppConfig.designHeight > 1280) {
			AppConfig.progressTextSize = 85;
		} else if (AppConfig.designHeight > 1024) {

		} else {
			AppConfig.timeout = (int) context.getResources().getDimension(
					R.dimen.visittimeout7);
		}

		PromptUtil.MyLOG("Screen", "width=" + width);
		PromptUtil.MyLOG("Screen", "height=" + height);
		PromptUtil.MyLOG("Screen", "density=" + AppConfig.scale);

	}

	private void setListener() {
		userIcon.setOnClickListener(this);
		buLogin.setOnClickListener(this);
		TVRegist.setOnClickListener(this);
		forgetPWD.setOnClickListener(this);
	}

	private void setLoginData() {
		try {
			// Takes the last row returned by findAll. The password was stored encrypted with the
			// phone number as key, so it is decrypted with that same number. A failed decryption
			// leaves the password field unchanged.
			List<YHUser> users = YHHealthApplication.mDao
					.findAll(YHUser.class);
			if (users != null && users.size() > 0) {
				YHUser user = users.get(users.size() - 1);
				userNumber.setText(user.getPhoneNumber());
				String pwd;

				try {
					if (user.getUserPWD() != null) {
						pwd = SecretUtils.decryptMode(user.getPhoneNumber(),
								user.getUserPWD());
						loginPWD.setText(pwd);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (DbException dbException) {
			dbException.printStackTrace();
		}
	}

	/**
	 * 显示退出对话框
	 */
	private void showQuitDialog() {
		Dialog exitDialog = new YHExitActivityDialog(context,
				R.style.dialog_recordHint);
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	/**
	 * 取得全屏尺寸
	 */

	public int[] getAccurateScreenDpi() {
		// Stays {0, 0} if the reflective call to getRealMetrics throws.
		int[] dpi = new int[2];
		Display display = getWindowManager().getDefaultDisplay();
		/* 获取分辨率宽高 */
		DisplayMetrics dm = new DisplayMetrics();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			dpi[0] = dm.widthPixels;
			dpi[1] = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dpi;
	}

	/**
	 * 获取屏幕底部除去按钮栏的高度和软键盘的高度
	 */
	public int getBottomKeyboardHeight() {
		// Full panel height minus usable height. Example: 1920 real and 1794 usable gives 126. If
		// reflection fails the real height is 0, so the result is negative.
		int height = getAccurateScreenDpi()[1];

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return height - dm.heightPixels;

	}

	public void initHandler() {
		loginHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Login reply: an authCode of 1 means success and 2 carries a message to show.
				case 210:
					// 关闭对话框
					PromptUtil.dismissDialog(dialog);
					Bundle bundle = msg.getData();
					switch (bundle.getInt("authCode")) {
					case 1:
						imageURI = bundle.getString("avatar");

						String oCodePwd = null;
						try {
							oCodePwd = SecretUtils.encodeMode(userName,
									userPWD);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Escapes "+" as "%2b", so a token holding a plus sign comes through
						// intact when it is later sent in a URL.
						if (AppConfig.userToken.contains("+")) {
							AppConfig.userToken = AppConfig.userToken
									.replace("+", "%2b");
						}

						try {
							// Finds the stored row by phone number. An existing row gets its
							// token, avatar and password rewritten; the password is kept when
							// encryption failed. Otherwise a new row is saved. Database errors are
							// only logged, and navigation continues either way.
							YHUser user = YHHealthApplication.mDao
									.findFirst(Selector.from(
											YHUser.class)
											.where("phoneNumber", "=",
													userName));

							if (user != null) {
								user.setUUID(AppConfig.userToken);
								if (oCodePwd != null) {
									user.setUserPWD(oCodePwd);
								}

								user.setImageURI(imageURI);
								YHHealthApplication.mDao.update(user, "UUID",
										"userPWD","imageURI");
								YHHealthApplication.mDao.save(user);
							} else {
								YHUser createUser = new YHUser();
								createUser.setPhoneNumber(userName);
								createUser.setUUID(AppConfig.userToken);
								createUser.setImageURI(imageURI);
								createUser.setUserPWD(oCodePwd);
								YHHealthApplication.mDao
										.save(createUser);
							}
						} catch (DbException dbException) {
							dbException.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Opens the main screen with the phone number and closes this screen, so
						// Back from the main screen does not return here.
						Intent intent = new Intent(YHLoginActivity.this,
								MainActivity.class);

						intent.putExtra("PhoneNumber", userName);

						startActivity(intent);

						YHLoginActivity.this.finish();
						YHLoginActivity.this.overridePendingTransition(
								R.anim.in_lefttoright,
								R.anim.out_lefttoright);
						break;

					case 2:
						PromptUtil.MyToasts(context,
								bundle.getString("message"));
						break;
					}
					break;
				// Version reply: an isupdate of 1 means a newer version exists and 2 means this
				// one is current.
				case 610:
					// 关闭对话框

					PromptUtil.dismissDialog(dialog);
					Bundle bundle2 = msg.getData();
					switch (bundle2.getInt("isupdate")) {
					case 1:
						AppConfig.newVersionName = bundle2.getString("version");
						AppConfig.downloadUrl = bundle2.getString("url");

						String updateinfo = bundle2.getString("updateinfo");

						StringBuilder bs = new StringBuilder();

						// Numbers each ";"-separated item from 1. Example: "fix a;fix b" becomes
						// "\r\n\t1.fix a\r\n\t2.fix b".
						String[] infos = updateinfo.split(";");

						for (int i = 1; i <= infos.length; i++) {
							bs.append("\r\n\t" + i + "." + infos[i - 1]);
						}

						YHUpdateAPK.checkVersion(true, context, bs.toString(),
								true);
						break;
					// 表示已经是最新的版本
					case 2:
						// Automatic login with the filled-in fields. It is skipped silently when
						// either field is empty, and unlike onClick it does not check the phone
						// number format.
						if (isUpdate) {

							userName = userNumber.getText().toString().trim();
							userPWD = loginPWD.getText().toString().trim();

							if (userName.equals("")) {
								return;
							}

							if (userPWD.equals("")) {
								return;
							}

							try {
								// 提交对话框
								dialog = PromptUtil
										.showDialog(context, dialog, "正在登录请稍候..");
								// 发送登录请求
								YHLogin.sendRequestLogin(userName, userPWD,
										deviceToken, loginHandler);
							} catch (Exception e) {
								e.printStackTrace();
								PromptUtil.dismissDialog(dialog);
								PromptUtil.MyToast(context,
										"请检查用户名或密码输入是否正确");
							}
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used for both the register and forgot-password screens; when
		// that screen returns 102, the phone number it sends back replaces the current one and the
		// password field is cleared.
		if (requestCode == 101 && resultCode == 102) {
			String userNumber = data.getExtras().getString("PhoneNumber");
			this.userNumber.setText(userNumber);
			loginPWD.setText("");
			PromptUtil.setSelection(this.userNumber);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bu_login:

			// Hides the keyboard, then checks the number and the password in order, showing one
			// toast for the first problem found.
			PromptUtil.MyInputMethod(YHLoginActivity.this, view);

			userName = userNumber.getText().toString().trim();
			userPWD = loginPWD.getText().toString().trim();
			if (userName != null && !userName.equals("")) {
				// Accepts 11 digits starting with 1 and then a digit from 3 to 9. For example,
				// 13812345678 passes and 12812345678 fails.
				if (!userName.matches("^[1][3-9][0-9]{9}$")) {
					PromptUtil.MyToast(context, "您输入的手机号码有误");
				} else {
					if (userPWD != null && !userPWD.equals("")) {
						try {
							// 提交对话框
							dialog = PromptUtil.showDialog(context, dialog,
									"正在登录请稍候..");
							// Blocks the automatic login that a pending version reply would
							// otherwise start.
							isUpdate = false;
							// 发送登录请求
							YHLogin.sendRequestLogin(userName, userPWD,
									deviceToken, loginHandler);
						} catch (Exception e) {
							e.printStackTrace();
							PromptUtil.dismissDialog(dialog);
							PromptUtil.MyToast(context, "请检查用户名或密码输入是否正确");
						}
					} else {
						PromptUtil.MyToast(context, "请输入密码");
					}
				}
			} else {
				PromptUtil.MyToast(context, "请输入手机号");
			}
			break;

		case R.id.tv_Regist:
			Intent intent = new Intent(YHLoginActivity.this,
					YHRegistActivity.class);
			// The same registration screen serves both flows: true opens registration, and false
			// (below) opens password recovery.
			intent.putExtra("registFlag", true);
			startActivityForResult(intent, 101);
			overridePendingTransition(R.anim.in_lefttoright,
					R.anim.out_lefttoright);
			break;

		case R.id.forgetPWD:
			// 改变标示符，表示密码找回
			Intent pwdNew = new Intent(YHLoginActivity.this,
					YHRegistActivity.class);
			pwdNew.putExtra("registFlag", false);
			startActivityForResult(pwdNew, 101);
			overridePendingTransition(R.anim.in_lefttoright,
					R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, or the window request is
		// rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		SmartBarUtil.hide(this, getWindow());
		setContentView(R.layout.activity_login);

		login = getIntent().getBooleanExtra("login", true);
		isDefeatedUUID = getIntent().getBooleanExtra("isDefeatedUUID", true);

		context = YHLoginActivity.this;

		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();

		// This push registration id is sent with every login request.
		deviceToken = UmengRegistrar.getRegistrationId(context);

		// 初始化handler
		initHandler();
		// initHandler runs before anything that can post to loginHandler; init runs before
		// initData and setListener; and context is set before saveScrennSize reads resources
		// through it.
		this.savePackageInfo();
		this.init();
		this.initData();
		this.setListener();
		this.saveScrennSize();

		// Offline: shows the settings dialog and skips the version check, so no automatic login
		// happens.
		if (!WifiAdminUtils.isNetworkConnected(YHLoginActivity.this)) {
			new YHSettingDialog(context, R.style.dialog_recordHint).show();

		} else {
			if (isDefeatedUUID) {
				// 提交对话框
				dialog = PromptUtil.showDialog(context, dialog, "初始化数据请稍候..");
				// 判断版本号，结果由loginHandler处理
				YHMore.updateVersion("android", "2015-11-06", loginHandler);
			}
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never closes this screen directly; it opens a quit dialog that cannot be cancelled
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void updateAPK() {
		Dialog dialogAPK = new Dialog(context);
		dialogAPK.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
