/*
 * Binds a blood-pressure device to a watched phone number, or edits and unbinds an existing
 * binding, depending on the bundleFalg extra. initContentView reads the extras, wires the views
 * and builds pressureHandler; in edit mode it then asks the server for the saved settings, which
 * arrive as message 220 and fill the form. Threshold and warning values come back from picker
 * activities, and the device id comes back from the scanner, all through onActivityResult. Submit
 * and update run isViewData before sending an add or update request, and delete sends its request
 * directly. Each server reply posts a result code to pressureHandler, and the result dialog then
 * posts 110 to close the screen or 120 to stay.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHBloodPressureRequest;
import com.pelrivio.model.YHBPSetInfo;
import com.pelrivio.util.PromptUtil;

/**
 * Screen state lives in these fields and is shared between the click handlers, the result
 * callbacks and pressureHandler.
 */
public class YHBundleBloodPressureActivity extends YHBaseActivity implements
		View.OnClickListener {
	private RelativeLayout rlMan, rlWoman;
	private ImageView ivMan, ivWoman;
	private String usernu = "1";// 男为1女为2
	private TextView tvPhoneNumber, tvRemark;
	EditText etPressureID;
	private RelativeLayout scanImage;// 扫描二维码
	private RelativeLayout settingHighValue;// 高压范围
	private RelativeLayout settingLowValue;// 低压范围
	private RelativeLayout settingWarningPrompt;// 预警设置
	TextView highValue;
	TextView highValue1;
	TextView lowValue;
	TextView lowValue1;
	TextView warningValue;
	/**
	 * Numeric warning setting sent to the server ("1", "3" or "5"); warnigText holds the matching
	 * label shown in warningValue.
	 */
	String warningCount;
	String warnigText;
	private Button buSubmit;// 提交
	private Button buUpdate;// 更新
	private Button buDelete;// 删除
	private LinearLayout llSubmit, llUpdateAndDelete;

	/**
	 * Down is the lower bound, shown in highValue or lowValue, and UP is the upper bound, shown in
	 * highValue1 or lowValue1; isViewData fills them just before a request.
	 */
	private String highValueDown, highValueUP, lowValueDown, lowValueUP;
	private String PhoneNumber, attentionPhone, attentionNickname;// 设备手机号码，关注手机号，关注手机号备注
	private String pressureID;// 关注手机号血压设备号
	Dialog dialog, remindDialog;
	Context context;

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;

	/**
	 * These request codes must equal the literal case labels 101 and 103 to 105 in
	 * onActivityResult, so changing one means changing both.
	 */
	private int SCANNIN_GREQUEST_CODE = 101;
	private int HIGH_FLAG = 103;// 高压
	private int LOW_FLAG = 104;// 低压
	private int WARNING_FLAG = 105;// 预警

	Handler pressureHandler;
	YHBPSetInfo bundleInfo;
	/**
	 * Overwritten from the intent in initContentView; Bundle.getBoolean returns false when the key
	 * is absent, so a missing extra opens the screen in edit mode.
	 */
	private boolean bundleFalg = true;

	/**
	 * Must run after bundleFalg and the attention extras are read, because the title and the phone
	 * and remark labels are taken from them here.
	 */
	private void init() {
		header_view = (RelativeLayout) this.findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.left_headview);
		headviewTitle = (TextView) header_view.findViewById(R.id.headview_name);

		if (bundleFalg)
			headviewTitle.setText("绑定设备");
		else
			headviewTitle.setText("修改设备");

		rlMan = (RelativeLayout) findViewById(R.id.rl_bundle_man);
		rlWoman = (RelativeLayout) findViewById(R.id.rl_bundle_woman);
		ivMan = (ImageView) findViewById(R.id.iv_bundle_man);
		ivWoman = (ImageView) findViewById(R.id.iv_bundle_woman);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_bundle_phonenumber);
		tvRemark = (TextView) findViewById(R.id.tv_bundle_remark);
		etPressureID = (EditText) findViewById(R.id.et_bundle_pressure_id);
		scanImage = (RelativeLayout) findViewById(R.id.scanImage);

		settingHighValue = (RelativeLayout) findViewById(R.id.rl_setting_comfortable_high_value);
		settingLowValue = (RelativeLayout) findViewById(R.id.rl_setting_comfortable_low_value);
		settingWarningPrompt = (RelativeLayout) findViewById(R.id.rl_setting_warningPrompt);
		highValue = (TextView) findViewById(R.id.tv_bundle_setting_comfortable_high_value);
		highValue1 = (TextView) findViewById(R.id.tv_bundle_setting_comfortable_high_value1);
		lowValue = (TextView) findViewById(R.id.tv_bundle_setting_comfortable_low_value);
		lowValue1 = (TextView) findViewById(R.id.tv_bundle_setting_comfortable_low_value1);
		warningValue = (TextView) findViewById(R.id.tv_bundle_setting_warningPrompt_value);

		buSubmit = (Button) findViewById(R.id.bu_setting_comfortable_submit);
		buUpdate = (Button) findViewById(R.id.bu_setting_comfortable_update);
		buDelete = (Button) findViewById(R.id.bu_account_deposit_from_right);
		llSubmit = (LinearLayout) findViewById(R.id.ll_setting_comfortable_submit);
		llUpdateAndDelete = (LinearLayout) findViewById(R.id.ll_setting_comfortable_update_and_delete);

		tvPhoneNumber.setText(attentionPhone);
		tvRemark.setText(attentionNickname);

		// Shows the default gender selection, then shows the submit group for binding or the
		// update/delete group for editing.
		initData(usernu);
		initDisplay(bundleFalg);
	}

	/**
	 * Stores the gender code and swaps the two check images; "1" selects man, and any other code,
	 * for example "2" or a server value, selects woman.
	 */
	final void initData(String flag) {
		usernu = flag;
		if (usernu.equals("1")) {
			ivMan.setImageDrawable(getResources().getDrawable(
					R.drawable.bundle_yes));
			ivWoman.setImageDrawable(getResources().getDrawable(
					R.drawable.bundle_no));
		} else {
			ivMan.setImageDrawable(getResources().getDrawable(
					R.drawable.bundle_no));
			ivWoman.setImageDrawable(getResources().getDrawable(
					R.drawable.bundle_yes));
		}
	}

	/**
	 * Every server request on this screen reports here, so it must be created before
	 * BPDemandConcern, which receives pressureHandler as its callback.
	 */
	private void initHandler() {
		pressureHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Bind reply: 1 shows a success dialog that posts 110, 2 shows a failure dialog
				// that posts 120, and 1001 goes to PromptUtil.mainFinish. Any other code only
				// closes the loading dialog.
				case 210:
					// 绑定
					PromptUtil.dismissDialog(dialog);
					Bundle b = msg.getData();
					int bundlePressure = b.getInt("bundlePressure");
					String bundleMessage = b.getString("bundleMessage");
					if (bundlePressure == 1) {
						// 绑定成功
						YHHomepageFragment.fitnessHandelr.sendEmptyMessage(102);
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, bundleMessage,
								context.getResources().getDrawable(
										R.drawable.push_smile), 110,
								pressureHandler);
					} else if (bundlePressure == 2) {
						// 绑定失败
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, bundleMessage,
								context.getResources().getDrawable(
										R.drawable.push_unsad), 120,
								pressureHandler);
					} else if (bundlePressure == 1001) {
						PromptUtil.mainFinish(context,
								YHBundleBloodPressureActivity.this,
								bundleMessage);
					}
					break;
				// Posted by a success dialog; it closes the dialog and leaves the screen with the
				// same slide animation as the back button.
				case 110:
					// 操作成功，关闭页面
					PromptUtil.dismissDialog(remindDialog);
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_from_right);
					break;
				case 120:
					// 操作失败
					PromptUtil.dismissDialog(remindDialog);
					break;

				// Reply to the load request. The request fills the bundleInfo object passed in
				// initContentView, so this case reads the saved settings from that object instead
				// of from the message.
				case 220:
					// 加载绑定信息
					PromptUtil.dismissDialog(dialog);
					Bundle bundleInfoB = msg.getData();
					int demandCode = bundleInfoB.getInt("bundlePressure");
					String demandMessage = bundleInfoB
							.getString("bundleMessage");
					if (demandCode == 1) {
						highValue.setText(bundleInfo.getTallThresholdDown());
						highValue1.setText(bundleInfo.getTallThresholdUP());
						lowValue.setText(bundleInfo.getLowThresholdDown());
						lowValue1.setText(bundleInfo.getLowThresholdUP());
						warningCount = bundleInfo.getWarningValue();
						// Maps the warning code to its label, for example "3" becomes "三". Any
						// other code leaves warnigText at its previous value.
						if (warningCount.equals("1"))
							warnigText = "一";
						else if (warningCount.equals("3"))
							warnigText = "三";
						else if (warningCount.equals("5"))
							warnigText = "五";
						warningValue.setText(warnigText);
						etPressureID.setText(bundleInfo.getMacid());
						// Restores the saved gender, which also updates the gender check images.
						initData(bundleInfo.getUsernu());
						PromptUtil.setSelection(etPressureID);

					} else if (demandCode == 2) {
						// 请求错误
						PromptUtil.MyToast(context, demandMessage);
					}
					break;
				// Update reply; same codes and dialogs as the bind reply, but read from the keys
				// updatePressure and updateMessage.
				case 230:
					// 更新信息
					PromptUtil.dismissDialog(dialog);
					Bundle updateBundle = msg.getData();
					int updatePressure = updateBundle.getInt("updatePressure");
					String updateMessage = updateBundle
							.getString("updateMessage");
					if (updatePressure == 1) {
						// 成功
						YHHomepageFragment.fitnessHandelr.sendEmptyMessage(102);
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, updateMessage,
								context.getResources().getDrawable(
										R.drawable.push_smile), 110,
								pressureHandler);
					} else if (updatePressure == 2) {
						// 失败
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, updateMessage,
								context.getResources().getDrawable(
										R.drawable.push_unsad), 120,
								pressureHandler);
					} else if (updatePressure == 1001) {
						PromptUtil.mainFinish(context,
								YHBundleBloodPressureActivity.this,
								updateMessage);
					}

					break;
				// Unbind reply; same codes and dialogs as the bind reply, but read from the keys
				// deleteCode and deleteMessage.
				case 250:
					// 删除
					PromptUtil.dismissDialog(dialog);
					Bundle deleteBundle = msg.getData();
					int deleteCode = deleteBundle.getInt("deleteCode");
					String deleteMessage = deleteBundle.getString("deleteMessage");
					if (deleteCode == 1) {
						// 解除绑定成功
						YHHomepageFragment.fitnessHandelr.sendEmptyMessage(102);
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog,
								deleteMessage, context.getResources()
										.getDrawable(R.drawable.push_smile),
								110, pressureHandler);
					} else if (deleteCode == 2) {
						// 解除绑定失败
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog,
								deleteMessage, context.getResources()
										.getDrawable(R.drawable.push_unsad),
								120, pressureHandler);
					} else if (deleteCode == 1001) {
						PromptUtil.mainFinish(context,
								YHBundleBloodPressureActivity.this, deleteMessage);
					}
					break;
				}
			}
		};
	}

	/**
	 * Validates the form and sends the request. Checks run in this order: device id, high-pressure
	 * lower bound, low-pressure lower bound, warning label. Each later block runs only while
	 * viewFlag is still true, so the user sees only the first failure's toast. Upper bounds are
	 * read but not checked.
	 */
	private void isViewData() {
		attentionPhone = tvPhoneNumber.getText().toString().trim();
		attentionNickname = tvRemark.getText().toString().trim();
		pressureID = etPressureID.getText().toString().trim();// 关注手机号血压设备号
		boolean viewFlag = true, viewFlag1 = true, viewFlag2 = true, viewFlag3 = true, viewFlag4 = true;
		if (pressureID == null || pressureID.equals("")) {
			PromptUtil.MyToast(context, "请输入血压设备号");
			viewFlag1 = false;
			viewFlag = viewFlag1;
		} else {
			if (pressureID.contains("http:")) {
				PromptUtil.MyToast(context,
						"血压设备号有误请检查设备号");
				viewFlag2 = false;
				viewFlag = viewFlag2;
			}
		}
		if (viewFlag) {
			highValueDown = highValue.getText().toString().trim();
			highValueUP = highValue1.getText().toString().trim();
			if (highValueDown == null || highValueDown.equals("")) {
				PromptUtil.MyToast(context, "请设置高压低阀值");
				viewFlag3 = false;
				viewFlag = viewFlag3;
			} else {
				// A lower bound of "0" counts as unset, the same as an empty field.
				if (highValueDown.equals("0")) {
					PromptUtil.MyToast(context, "请设置高压低阀值");
					viewFlag3 = false;
					viewFlag = viewFlag3;
				}
			}
		}

		if (viewFlag) {
			lowValueDown = lowValue.getText().toString().trim();
			lowValueUP = lowValue1.getText().toString().trim();
			if (lowValueDown == null || lowValueDown.equals("")) {
				PromptUtil.MyToast(context, "请设置低压低阀值");
				viewFlag4 = false;
				viewFlag = viewFlag4;
			} else {
				if (lowValueDown.equals("0")) {
					PromptUtil.MyToast(context, "请设置低压低阀值");
					viewFlag4 = false;
					viewFlag = viewFlag4;
				}
			}
		}

		if (viewFlag) {
			warnigText = warningValue.getText().toString().trim();
			if (warnigText == null || warnigText.equals("")) {
				PromptUtil.MyToast(context, "请设置血压预警值");
				viewFlag = false;
			} else {
				// Reverse of the mapping in message 220, for example "五" becomes "5". An
				// unrecognised label keeps the previous warningCount.
				if (warnigText.equals("一"))
					warningCount = "1";
				else if (warnigText.equals("三"))
					warningCount = "3";
				else if (warnigText.equals("五"))
					warningCount = "5";
				// The mode, not the button pressed, decides between add and update. initDisplay
				// shows only the matching button group, so the two stay in step.
				if (bundleFalg) {
					dialog = PromptUtil.showDialog(context, dialog,
							"绑定血压设备信息请稍候..");

					YHBloodPressureRequest.pressureAddConcern(PhoneNumber,
							attentionPhone, AppConfig.userToken, warningCount,
							highValueUP, highValueDown, lowValueUP,
							lowValueDown, pressureID, usernu, pressureHandler);
				} else {
					dialog = PromptUtil.showDialog(context, dialog,
							"修改血压设备信息请稍候..");

					YHBloodPressureRequest.BPUpdateConcern(PhoneNumber,
							attentionPhone, AppConfig.userToken, warningCount,
							highValueUP, highValueDown, lowValueUP,
							lowValueDown, pressureID, usernu, pressureHandler);
				}

			}
		}

	}

	/**
	 * One listener serves every clickable view, and onClick dispatches on the view id.
	 */
	private void setListener() {
		leftHeadview.setOnClickListener(this);
		rlMan.setOnClickListener(this);
		rlWoman.setOnClickListener(this);
		scanImage.setOnClickListener(this);
		settingHighValue.setOnClickListener(this);
		settingLowValue.setOnClickListener(this);
		settingWarningPrompt.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		buUpdate.setOnClickListener(this);
		buDelete.setOnClickListener(this);

	}

	/**
	 * The order here matters: the views must exist before the listeners are set, and the handler
	 * must exist before the load request is sent.
	 */
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bloodpressure_bundle);
		context = this;
		Bundle b = getIntent().getExtras();
		PhoneNumber = b.getString("PhoneNumber");
		attentionPhone = b.getString("attentionPhone");
		attentionNickname = b.getString("attentionNickName");
		bundleFalg = b.getBoolean("bundleFalg");
		init();
		setListener();
		initHandler();
		// Only edit mode loads existing settings; bind mode starts from the layout's defaults.
		if (!bundleFalg) {
			bundleInfo = new YHBPSetInfo();
			dialog = PromptUtil.showDialog(context, dialog,
					"加载血压绑定信息请稍候..");
			YHBloodPressureRequest.BPDemandConcern(PhoneNumber, attentionPhone,
					AppConfig.userToken, pressureHandler, bundleInfo);
		}

	}

	/**
	 * Shows the submit group in bind mode, or the update and delete group in edit mode, so only
	 * one action set is visible at a time.
	 */
	public void initDisplay(boolean bundleFalg) {
		if (bundleFalg) {
			llSubmit.setVisibility(View.VISIBLE);
			llUpdateAndDelete.setVisibility(View.GONE);
		} else {
			llSubmit.setVisibility(View.GONE);
			llUpdateAndDelete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Scanner result. Empty results are rejected, results shorter than 5 characters are
		// rejected (for example "AB12"), and any result containing "http" is rejected. Each
		// rejection shows a prompt and leaves the field unchanged.
		case 101:
			// 扫描有返回
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				if (scanResult == null || scanResult.equals("")) {
					PromptUtil.promptDialog(context, "提示",
							"未扫描到血压设备号");
					break;
				}
				if (scanResult.length() < 5) {
					PromptUtil.promptDialog(context, "提示",
							"血压设备号错误请检查设备号\r\n" + scanResult);
					break;
				}
				if (scanResult.contains("http")) {
					PromptUtil.promptDialog(context, "提示",
							"请扫描血压设备二维码\r\n" + scanResult);
					break;
				}
				etPressureID.setText(scanResult);
				PromptUtil.setSelection(etPressureID);
			}
			break;

		// The high-pressure picker returns 203 on confirm. Its "low" value goes to highValue, the
		// lower bound, and its "high" value goes to highValue1.
		case 103:
			// 高压
			if (resultCode == 203) {

				Bundle type = data.getExtras();
				String low = type.getString("low");
				String high = type.getString("high");
				highValue.setText(low);
				highValue1.setText(high);
			}
			break;

		// The low-pressure picker returns 204, with the same low and high mapping onto lowValue
		// and lowValue1.
		case 104:
			// 低压
			if (resultCode == 204) {

				Bundle type = data.getExtras();
				String high = type.getString("high");
				String low = type.getString("low");
				lowValue.setText(low);
				lowValue1.setText(high);
			}
			break;

		// The warning picker returns 205 and supplies both the code and its label, so no mapping
		// is needed here.
		case 105:
			// 预警
			if (resultCode == 205) {
				Bundle type = data.getExtras();
				warningCount = type.getString("warningCount");
				warnigText = type.getString("warnigText");
				warningValue.setText(warnigText);
			}
			break;
		}
	}

	/**
	 * The pickers are started with the current values, so they can open on the existing setting.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_headview:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.rl_bundle_man:
			initData("1");
			break;
		case R.id.rl_bundle_woman:
			initData("2");
			break;
		case R.id.scanImage:
			intent = new Intent();
			intent.setClass(YHBundleBloodPressureActivity.this,
					MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing scanner instance in
			// the task before the scan starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			break;
		case R.id.rl_setting_comfortable_high_value:
			intent = new Intent(context, YHPressureHighThresholdActivity.class);
			intent.putExtra("low", highValue.getText().toString().trim());
			intent.putExtra("high", highValue1.getText().toString().trim());
			startActivityForResult(intent, HIGH_FLAG);
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_from_right);
			break;
		case R.id.rl_setting_comfortable_low_value:
			intent = new Intent(context, YHPressureLowThresholdActivity.class);
			intent.putExtra("low", lowValue.getText().toString().trim());
			intent.putExtra("high", lowValue1.getText().toString().trim());
			startActivityForResult(intent, LOW_FLAG);
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_from_right);
			break;
		case R.id.rl_setting_warningPrompt:
			intent = new Intent(context, YHWarningPromptActivity.class);
			// The warning label is passed untrimmed, unlike the threshold values.
			intent.putExtra("warning", warningValue.getText().toString());
			startActivityForResult(intent, WARNING_FLAG);
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_from_right);
			break;
		// Submit and update share the same validation; isViewData picks the request type from the
		// mode.
		case R.id.bu_setting_comfortable_submit:
			// 提交
			isViewData();

			break;
		case R.id.bu_setting_comfortable_update:
			// 修改信息
			isViewData();
			break;
		// Unbind skips validation and any confirmation step, and sends the request as soon as the
		// button is tapped; its reply arrives as message 250.
		case R.id.bu_account_deposit_from_right:
			// 删除
			dialog = PromptUtil.showDialog(context, dialog,
					"血压设备解除绑定请稍候..");

			YHBloodPressureRequest.BPDeleteConcern(PhoneNumber, attentionPhone,
					AppConfig.userToken, pressureHandler);
			break;
		}
	}
}
