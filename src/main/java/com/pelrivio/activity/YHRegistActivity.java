/*
 * Serves both sign-up and password reset, chosen by the "registFlag" extra; it defaults to true,
 * which means sign-up. The user first asks for a verification code, then submits the phone number,
 * a six-character code and the password twice. Each request goes through YHLogin with
 * registHandler, and the numbered messages that handler receives drive the rest of the flow. On
 * success the phone number and an encoded password are written to the local YHUser table, as a new
 * row on sign-up or as an update to an existing row on reset. Message 110 then closes the screen
 * with result 102 and the phone number. PhoneNumber and registPassword are set when a button is
 * clicked and read again in the handler, so they must still hold the submitted values when the
 * reply arrives.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelrivio.R;
import com.pelrivio.YHHealthApplication;
import com.pelrivio.engine.YHLogin;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.util.encode.SecretUtils;

/**
 * 注册、忘记密码
 */
public class YHRegistActivity extends YHBaseActivity implements OnClickListener {
	private static final String TAG = YHRegistActivity.class.getName();

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;
	private EditText registNumber, authCode, password, password1;
	private TextView TVauthCode;
	private Button buRegist;
	private String authCodeNumber;
	private String registPassword1;
	private boolean registFlag = true;
	private YHUser user;

	public Context context;
	Dialog dialog, remindDialog;
	Handler registHandler;
	/** 注册提交到的手机号 */
	String PhoneNumber;
	/** 注册提交的密码 */
	String registPassword;
	private boolean isRequestCode = false;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ui_regist);
		registFlag = getIntent().getBooleanExtra("registFlag", true);
		context = this;
		user = new YHUser();

		init();
		setListener();
		initHandler();
	}

	private void init() {
		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_left_headview);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.tv_headview_title);

		registNumber = (EditText) findViewById(R.id.et_regist_registnumber);
		TVauthCode = (TextView) findViewById(R.id.et_regist_authCodeMessage);
		authCode = (EditText) findViewById(R.id.et_regist_authCode);
		password = (EditText) findViewById(R.id.et_regist_loginpassword);
		password1 = (EditText) findViewById(R.id.et_regist_loginpassword1);
		buRegist = (Button) findViewById(R.id.bu_regist_regist);
		// Reset mode reuses the sign-up layout and changes only the title, the hint on the first
		// password field and the button label.
		if (registFlag) {
			headviewTitle.setText(R.string.title_regist);
			buRegist.setText(R.string.regist);
		} else {
			headviewTitle.setText(R.string.title_findpassword);
			password.setHint(R.string.hint_password1);
			buRegist.setText(R.string.submit);
		}
	}

	private void initHandler() {
		registHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 110 and 120 are the values handed to getRemindDialogView further down.
				// Code 110 ends the screen with a result, while 120 only closes the reminder.
				case 110:
					PromptUtil.dismissDialog(remindDialog);
					Intent intent = new Intent(YHRegistActivity.this,
							YHLoginActivity.class);
					intent.putExtra("PhoneNumber", PhoneNumber);
					// setResult comes before finish so that the caller receives code 102 and the
					// "PhoneNumber" extra.
					setResult(102, intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 120:
					PromptUtil.dismissDialog(remindDialog);
					break;

				case 220:
					PromptUtil.dismissDialog(dialog);
					Bundle bundleAuth = msg.getData();
					int authCode;

					authCode = bundleAuth.getInt("authCode");
					String authMsg = bundleAuth.getString("authMsg");
					// Only status values 1 and 2 show the server text; for any other value the
					// loading dialog closes with no message.
					if (authCode == 1) {
						PromptUtil.MyToast(context, authMsg);
					} else if (authCode == 2) {
						PromptUtil.MyToast(context, authMsg);
					}
					break;

				case 230:
					PromptUtil.dismissDialog(dialog);
					Bundle bundle = msg.getData();
					int registCode;

					registCode = bundle.getInt("registCode");
					String registMsg = bundle.getString("registMsg");
					// On success the password is encoded with the phone number through SecretUtils
					// before it is saved. A failed save is only logged, and the success reminder
					// still appears. Any registCode other than 1 or 2 shows nothing once the
					// loading dialog has closed.
					if (registCode == 1) {
						try {
							YHUser user = new YHUser();
							user.setPhoneNumber(PhoneNumber);
							user.setUserPWD(SecretUtils.encodeMode(PhoneNumber,
									registPassword));
							YHHealthApplication.mDao.save(user);
						} catch (DbException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, registMsg,
								context.getResources().getDrawable(
										R.drawable.success_toast), 110,
								registHandler);
					} else if (registCode == 2) {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, registMsg,
								context.getResources().getDrawable(
										R.drawable.error_toast), 120,
								registHandler);
					}
					break;

				case 240:
					PromptUtil.dismissDialog(dialog);
					Bundle bundleupdate = msg.getData();
					// The reset status is read under the "authCode" key, the same key that case
					// 220 uses, and its text under "message".
					int code = bundleupdate.getInt("authCode");
					String messageupdate = bundleupdate.getString("message");

					if (code == 1) {
						try {
							// Only a row already stored for this phone number is updated. If no
							// row exists, nothing is saved, yet the success reminder is still
							// shown.
							YHUser yhUser = YHHealthApplication.mDao
									.findFirst(Selector
											.from(YHUser.class)
											.where("phoneNumber", "=", PhoneNumber));
							if (yhUser != null) {
								yhUser.setUserPWD(SecretUtils.encodeMode(PhoneNumber, 
										registPassword));
								YHHealthApplication.mDao.save(yhUser);
							}
						} catch (DbException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, messageupdate,
								context.getResources().getDrawable(
										R.drawable.success_toast), 110,
								registHandler);
					} else {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, messageupdate,
								context.getResources().getDrawable(
										R.drawable.error_toast), 120,
								registHandler);
					}
					break;
				}
			}
		};
	}

	private void setListener() {
		leftHeadview.setOnClickListener(this);
		TVauthCode.setOnClickListener(this);
		buRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_headview:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// 获取验证码
		case R.id.et_regist_authCodeMessage:
			PhoneNumber = registNumber.getText().toString().trim();

			if (null == PhoneNumber || PhoneNumber.equals("")) {
				PromptUtil.MyToast(context, "请输入手机号");
			} else if (PhoneNumber.matches("^[1][3-9][0-9]{9}$")) {
				dialog = PromptUtil.showDialog(context, dialog, "获取验证码请稍候..");
				if (registFlag) { 
					// The second argument is "1" in sign-up mode and "0" in reset mode, and the
					// reply comes back as message 220.
					YHLogin.sendRequestCode(PhoneNumber, "" + 1, registHandler);
				} else {
					YHLogin.sendRequestCode(PhoneNumber, "" + 0, registHandler);
				}
			} else {
				PromptUtil.MyToast(context, "您输入的手机号码有误");
			}
			break;
		// 注册按钮
		case R.id.bu_regist_regist:
			// The checks run in order, and the first one that fails shows a toast and stops. They
			// test: phone empty or malformed; code empty or not exactly 6 characters; password
			// empty or shorter than 6 after trimming; confirmation empty; and finally the two
			// passwords not matching.
			PhoneNumber = registNumber.getText().toString().trim();
			if (null == PhoneNumber || PhoneNumber.equals("")) {
				PromptUtil.MyToast(context, "请输入手机号");
				break;
			}
			if (!PhoneNumber.matches("^[1][3-9][0-9]{9}$")) {
				PromptUtil.MyToast(context, "您输入的手机号码有误");
				break;
			}

			authCodeNumber = authCode.getText().toString().trim();
			if (null == authCodeNumber || authCodeNumber.equals("")) {
				PromptUtil.MyToast(context, "请输入验证码");
				break;
			}
			if (authCodeNumber.length() != 6) {
				PromptUtil.MyToast(context, "你输入的验证码有误请重新输入");
				break;
			}

			registPassword = password.getText().toString().trim();
			if (null == registPassword || registPassword.equals("")) {
				PromptUtil.MyToast(context, "请输入密码");
				break;
			}
			if (registPassword.length() < 6) {
				PromptUtil.MyToast(context, "密码长度不能小于6位");
				break;
			}

			registPassword1 = password1.getText().toString().trim();
			if (null == registPassword1 || registPassword1.equals("")) {
				PromptUtil.MyToast(context, "请输入确认密码");
				break;
			}

			if (registPassword.equals(registPassword1)) {
				/**
				 * 注册
				 */
				if (registFlag) {
					dialog = PromptUtil.showDialog(context, dialog, "注册请稍候..");
					try {
						// The reply arrives as message 230. If the call itself throws, the loading
						// dialog is closed and a toast asks for the password again.
						YHLogin.sendRegist(PhoneNumber, registPassword,
								authCodeNumber, registHandler);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						PromptUtil.dismissDialog(dialog);
						PromptUtil.MyToast(context, "请重新输入密码");
						break;
					}
					/**
					 * 忘记密码
					 */
				} else {
					dialog = PromptUtil
							.showDialog(context, dialog, "更新密码请稍候..");
					try {
						// The reset reply arrives as message 240 and is handled there with the
						// same two-dialog pattern.
						YHLogin.sendForgetPWD(PhoneNumber, registPassword,
								authCodeNumber, registHandler);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						PromptUtil.dismissDialog(dialog);
						PromptUtil.MyToast(context, "请重新输入密码");
						break;
					}
				}
			} else {
				PromptUtil.MyToast(context, "两次输入的密码不一致");
				break;
			}
		}
	}
}
