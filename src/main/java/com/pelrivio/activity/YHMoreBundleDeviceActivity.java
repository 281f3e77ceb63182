/*
 * Lets the user type or scan a device number for one of two device kinds and binds it to their
 * account. The launching intent's extras choose the mode through bloodFlag and updateFlag. In
 * pressure mode the user also picks a sex code, and "bpmac" is sent with that code appended. In
 * glucose mode "gcmacid" is sent with the bare number. The right header button validates the entry
 * and calls YHMore.updateUserInfo with the moreBundleDevice handler, whose case 230 shows a result
 * dialog. On success the device number goes back to the caller with result code 602 or 702 and the
 * screen closes.
 */
package com.pelrivio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHMore;
import com.pelrivio.util.PromptUtil;

/**
 * 绑定设备
 */
@SuppressLint("HandlerLeak")
public class YHMoreBundleDeviceActivity extends YHBaseActivity implements
		OnClickListener {
	/** 头视图标题 */
	private TextView headviewTitle;
	/** 头视图 */
	private RelativeLayout header_view;
	/** 头的左按钮 */
	private LinearLayout leftHeadview;
	/** 头的右按钮 */
	private LinearLayout rightHeadview;
	/** 头的右按钮图标 */
	private ImageView rightImage;

	private RelativeLayout rlScanViewr, rlBundleSex, rlMan, rlWoman;
	/** 血压设备号和血糖的设备号 */
	private EditText etDeviceNumber;
	/** 跟随标识判断是血压和血糖 */
	boolean bloodFlag = true;
	/** 跟随标识判断是初次绑定还是重新绑定 */
	private boolean updateFlag = false;
	private ImageView ivMan, ivWoman;
	/** 获取用户号和性别 1 男；2 女 */
	String usernu = "1";

	/**
	 * Progress dialog shown during the request and dismissed as soon as the handler's case 230
	 * runs.
	 */
	Dialog dialog;
	Dialog remindDialog;

	/**
	 * These two request codes must match the literal 101 and 102 cases in onActivityResult, which
	 * do not refer to these fields.
	 */
	private int PRESSURE_CODE = 101;
	private int GLUCOSE_CODE = 102;
	/**
	 * Extras of the launching intent; it must be assigned before init runs, because update mode
	 * reads prefill values from it.
	 */
	private Bundle bundle;
	private String PhoneNumber;
	private String pressureID;
	private String glucoseID;
	Context context;
	/**
	 * Trimmed entry captured at submit time, so case 110 returns the number that was sent, not
	 * later edits to the field.
	 */
	String deviceID;

	private void init() {
		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.left_headview);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.right_headview);

		headviewTitle = (TextView) header_view.findViewById(R.id.headview_title);
		rightImage = (ImageView) header_view.findViewById(R.id.right_image);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.add));
		rightHeadview.setVisibility(View.VISIBLE);
		headviewTitle.setText("绑定设备");

		etDeviceNumber = (EditText) findViewById(R.id.et_device_number);

		rlScanViewr = (RelativeLayout) findViewById(R.id.rl_scan);
		rlBundleSex = (RelativeLayout) findViewById(R.id.rl_user_bundle_sex);
		rlMan = (RelativeLayout) findViewById(R.id.rl_man);
		rlWoman = (RelativeLayout) findViewById(R.id.rl_woman);

		ivMan = (ImageView) findViewById(R.id.iv_man);
		ivWoman = (ImageView) findViewById(R.id.iv_woman);

		// Only pressure mode shows the sex selector; in glucose mode it keeps its layout
		// visibility.
		if (bloodFlag) {
			rlBundleSex.setVisibility(View.VISIBLE);
		}

		// Update mode prefills the field from the extras, and in pressure mode it restores the
		// saved sex choice as well.
		if (updateFlag) {
			if (bloodFlag) {
				pressureID = bundle.getString("pressureID");
				etDeviceNumber.setText(pressureID);

				usernu = bundle.getString("usernu");
				initData(usernu);

			} else {
				glucoseID = bundle.getString("glucoseID");
				etDeviceNumber.setText(glucoseID);
			}
			PromptUtil.setSelection(etDeviceNumber);
		}
	}

	/**
	 * Stores the code and swaps the two icons; any value other than "1" selects the woman icon, so
	 * "2" marks woman and "1" marks man.
	 */
	private void initData(String usernu1) {
		usernu = usernu1;
		if (usernu.equals("1")) {
			ivMan.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_selection));
			ivWoman.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_unselection_pps));
		} else {
			ivMan.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_unselection_pps));
			ivWoman.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_selection));
		}

	}

	private void initHandler() {
		moreBundleDevice = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = null;
				switch (msg.what) {
				// Reads infoCode and infoMessage, then closes the progress dialog before any
				// result dialog opens.
				case 230:
					bundle = msg.getData();
					int infoCode = bundle.getInt("infoCode");
					String infoMessage = bundle.getString("infoMessage");
					PromptUtil.dismissDialog(dialog);

					// Success shows a success dialog carrying follow-up code 110, and the
					// handler's case 110 returns the result; other codes get an error dialog
					// carrying 120.
					if (infoCode == 1) {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog,
								infoMessage, context.getResources()
										.getDrawable(R.drawable.success), 110,
								moreBundleDevice);
					} else if (infoCode == 1001) {
						// Code 1001 skips the dialog and hands the message to
						// PromptUtil.mainFinish together with this activity.
						PromptUtil.mainFinish(context,
								YHMoreBundleDeviceActivity.this, infoMessage);
					} else {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog,
								infoMessage, context.getResources()
										.getDrawable(R.drawable.error_toast), 120,
								moreBundleDevice);
					}
					break;
				case 110:
					if (remindDialog != null && remindDialog.isShowing()) {
						remindDialog.dismiss();
						remindDialog = null;
					}
					Intent intent = new Intent();
					Bundle mbundle = new Bundle();

					// Pressure mode returns 602 with pressureID and usernu; glucose mode returns
					// 702 with glucoseID only.
					if (bloodFlag) {
						mbundle.putString("pressureID", deviceID);
						mbundle.putString("usernu", usernu);
						intent.putExtras(mbundle);
						setResult(602, intent);
					} else {
						mbundle.putString("glucoseID", deviceID);
						intent.putExtras(mbundle);
						setResult(702, intent);
					}

					finish();
					break;
				// Closes the dialog and keeps the screen open so the number can be corrected and
				// sent again.
				case 120:
					if (remindDialog != null && remindDialog.isShowing()) {
						remindDialog.dismiss();
						remindDialog = null;
					}
					break;
				}
			}
		};

	}

	/**
	 * 注册监听器
	 */
	private void setListenet() {
		leftHeadview.setOnClickListener(this);
		rlScanViewr.setOnClickListener(this);
		rlMan.setOnClickListener(this);
		rlWoman.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
	}

	/**
	 * Created in initHandler and passed to YHMore on each submit, so replies from the request
	 * arrive here.
	 */
	Handler moreBundleDevice;

	/**
	 * Extras are read first because init depends on bundle and both flags; init must run before
	 * setListenet, which attaches to the views that init finds.
	 */
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more_bunder_device);
		context = this;
		bundle = getIntent().getExtras();
		PhoneNumber = bundle.getString("PhoneNumber");
		bloodFlag = bundle.getBoolean("bloodFlag");
		updateFlag = bundle.getBoolean("updateFlag");

		init();
		setListenet();
		initHandler();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String scanResult;
		switch (requestCode) {
		// A scan result is rejected if it is empty, shorter than 5 characters or contains "http".
		// For example "ABCD" (4 characters) is refused, while "AB12345" fills the field.
		case 101:
			if (resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				scanResult = bundle.getString("result");
				if (scanResult == null || scanResult.equals("")) {
					PromptUtil.promptDialog(context, "提示", "未扫描到血压设备号");
				} else if (scanResult.length() < 5) {
					PromptUtil.promptDialog(context, "提示",
							"血压设备号错误请检查设备号\r\n" + scanResult);
				} else if (scanResult.contains("http")) {
					PromptUtil.promptDialog(context, "提示",
							"请扫描血压设备二维码\r\n" + scanResult);
				} else {
					etDeviceNumber.setText(scanResult);
					PromptUtil.setSelection(etDeviceNumber);
				}
			}
			break;
		// Same checks as the pressure case, with glucose messages.
		case 102:
			if (resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				scanResult = bundle.getString("result");
				if (scanResult == null || scanResult.equals("")) {
					PromptUtil.promptDialog(context, "提示", "未扫描到血糖设备号");
				} else if (scanResult.length() < 5) {
					PromptUtil.promptDialog(context, "提示",
							"血糖设备号错误请检查设备号\r\n" + scanResult);
				} else if (scanResult.contains("http")) {
					PromptUtil.promptDialog(context, "提示",
							"请扫描血糖设备二维码\r\n" + scanResult);
				} else {
					etDeviceNumber.setText(scanResult);
					PromptUtil.setSelection(etDeviceNumber);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_headview:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.right_headview:
			// Trimming makes an entry of only spaces count as empty.
			deviceID = etDeviceNumber.getText().toString().trim();
			if (bloodFlag) {
				if (deviceID == null || deviceID.equals("")) {
					PromptUtil.MyToast(context, "请输入血压设备号");
					return;
				} else if (deviceID.contains("http:")) {
					PromptUtil.MyToast(context, "血压设备号有误请检查设备号");
					return;
				} else {
					// 设备号后附加用户号
					String bindValue = deviceID + ":" + usernu;
					// updateFlag only changes the progress text; the same call serves both first
					// binding and rebinding.
					if (updateFlag) {
						dialog = PromptUtil.showDialog(context, dialog,
								"修改血压设备请稍后..");
					} else {
						dialog = PromptUtil.showDialog(context, dialog,
								"绑定血压设备请稍后..");
					}

					// For example, entry "AB12345" with the woman option selected sends
					// "AB12345:2" under "bpmac".
					YHMore.updateUserInfo(PhoneNumber, AppConfig.userToken,
							"bpmac", bindValue, moreBundleDevice);
				}
			} else {
				if (deviceID == null || deviceID.equals("")) {
					PromptUtil.MyToast(context, "请输入血糖设备号");
					return;
				}

				else if (deviceID.contains("http:")) {
					PromptUtil.MyToast(context, "血糖设备号有误请检查设备号");
					return;
				} else {
					if (updateFlag) {
						dialog = PromptUtil.showDialog(context, dialog,
								"修改血糖设备请稍后..");
					} else {
						dialog = PromptUtil.showDialog(context, dialog,
								"绑定血糖设备请稍后..");
					}
					// Glucose mode sends the number alone under "gcmacid", with no sex code.
					YHMore.updateUserInfo(PhoneNumber, AppConfig.userToken,
							"gcmacid", deviceID, moreBundleDevice);
				}
			}
			break;
		// A sex choice only updates usernu and the icons; it takes effect at the next submit.
		case R.id.rl_man:
			initData("1");
			break;
		case R.id.rl_woman:
			initData("2");
			break;

		case R.id.rl_scan:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code follows the mode, so onActivityResult shows the message for the
			// matching device kind.
			if (bloodFlag) {
				startActivityForResult(intent, PRESSURE_CODE);
			} else {
				startActivityForResult(intent, GLUCOSE_CODE);
			}

			break;
		default:
			break;
		}
	}
}
