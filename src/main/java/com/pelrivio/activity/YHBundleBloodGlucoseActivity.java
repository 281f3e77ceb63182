/*
 * Lets the user bind a blood glucose device to a followed phone number, or edit or remove an
 * existing binding, and sends each change through YHBloodGlucoseRequest. initContentView reads the
 * caller's extras, builds the views and the Handler, and in edit mode starts a load whose reply
 * fills the form. The device number is typed or comes back from a scan screen, and the thresholds
 * and warning count come back from picker screens through onActivityResult into text views.
 * isViewData reads those views back, validates them and sends an add or update request. Every
 * request is given glucoseHandler, whose cases close the progress dialog and then show a reminder
 * or finish the screen.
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

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHBloodGlucoseRequest;
import com.pelrivio.model.YHGCSetInfo;
import com.pelrivio.util.PromptUtil;

/**
 *@category 血糖设备绑定
 */
public class YHBundleBloodGlucoseActivity extends YHBaseActivity implements
		OnClickListener {
	// 绑定血糖的手机号
	private String PhoneNumber;
	// 关注人手机号
	private String attentionPhone;
	// 关注人昵称
	private String attentionNickname;
	// 空腹低阀值
	private String limosisDown;
	// 空腹高阀值
	private String limosisUP;
	/**
	 * Set to this in initContentView and used for toasts, dialogs and intents, so it is null until
	 * that method runs.
	 */
	Context context;
	// 非空腹低阀值
	private String noLimosisDown;
	// 非空腹高阀值
	private String noLimosisUP;
	// 警告次数
	String warningCount;
	/**
	 * Device number read from etGlucoseNumber by isViewData and sent with both the add and the
	 * update request.
	 */
	private String glucoseID;
	/**
	 * True selects a new binding (submit row, add request); false selects edit mode (update and
	 * delete row, a load on start, update request). The caller's extra replaces this default in
	 * initContentView before init reads it.
	 */
	private boolean bundleFalg = true;
	// 标题栏
	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;
	private TextView tvPhoneNumber;
	private TextView tvRemark;

	EditText etGlucoseNumber;
	private RelativeLayout scanImage;
	// 设置空腹阀值
	private RelativeLayout settingLimosisValue;
	// 设置非空腹阀值
	private RelativeLayout settingOnLimosisValue;
	// 警告次数
	private RelativeLayout settingWarningPrompt;
	// 空腹
	TextView limosisValue;
	/**
	 * Holds the high value of the pair; isViewData sends it as limosisUP.
	 */
	TextView limosisValue1;
	// 非空腹
	TextView noLimosisValue;
	/**
	 * Holds the high value of the pair; isViewData sends it as noLimosisUP.
	 */
	TextView noLimosisValue1;
	// 提示
	TextView warningValue;
	/**
	 * Displayed form of warningCount; case 220 and isViewData convert between the two as "1" to 一,
	 * "3" to 三 and "5" to 五.
	 */
	String warnigText;
	// 绑定或修改
	private Button buSubmit;
	private Button buUpdate;
	private Button buDelete;
	private LinearLayout llSubmit;
	private LinearLayout llUpdateAndDelete;
	
	// 启动扫描码标签
	private int SCANNIN_GREQUEST_CODE = 102;
	// 空腹阀值标签
	private int HIGH_FLAG = 103;
	// 非空腹阀值标签
	private int LOW_FLAG = 104;
	// 血糖提示标签
	private int WARNING_FLAG = 105;
	/**
	 * Progress dialog shown before each request and dismissed at the start of reply cases 210,
	 * 230, 220 and 250; remindDialog is the separate result reminder that cases 110 and 120
	 * dismiss.
	 */
	Dialog dialog;
	Dialog remindDialog;
	Handler glucoseHandler;
	YHGCSetInfo gcInfo;

	/**
	 * Must run after initContentView has read bundleFalg, attentionPhone and attentionNickname
	 * from the extras, because the title, the visible button row and both text views are set from
	 * them here.
	 */
	private void init() {
		header_view = (RelativeLayout) findViewById(R.id.bundle_glucose_header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.head_view_left_btn);
		headviewTitle = (TextView) header_view.findViewById(R.id.title_name);
		if (bundleFalg) {
			headviewTitle.setText(R.string.bundle_glucose);
		} else {
			headviewTitle.setText(R.string.update_bundle_glucose);
		}
		tvPhoneNumber = (TextView) findViewById(R.id.tv_bundle_blood_glucose_phone_number);
		tvRemark = (TextView) findViewById(R.id.tv_bundle_blood_glucose_remark);

		etGlucoseNumber = (EditText) findViewById(R.id.et_bundle_glucose_number);
		scanImage = (RelativeLayout) findViewById(R.id.rl_bundle_glucose_number_scan_image);
		settingLimosisValue = (RelativeLayout) findViewById(R.id.rl_bundle_glucose_limosis_value);
		settingOnLimosisValue = (RelativeLayout) findViewById(R.id.rl_bundle_glucose_on_limosis_value);
		settingWarningPrompt = (RelativeLayout) findViewById(R.id.rl_bundle_glucose_warning_prompt);

		limosisValue = (TextView) findViewById(R.id.tv_bundle_glucose_limosis_value);
		limosisValue1 = (TextView) findViewById(R.id.tv_bundle_glucose_limosis_value1);
		noLimosisValue = (TextView) findViewById(R.id.tv_bundle_glucose_no_limosis_value);
		noLimosisValue1 = (TextView) findViewById(R.id.tv_bundle_glucose_no_limosis_value1);
		warningValue = (TextView) findViewById(R.id.tv_bundle_glucose_warning_value);

		buSubmit = (Button) findViewById(R.id.bu_bundle_glucose_submit);
		buUpdate = (Button) findViewById(R.id.bu_bundle_glucose_update);
		buDelete = (Button) findViewById(R.id.bu_bundle_glucose_delete);
		
		llSubmit = (LinearLayout) findViewById(R.id.ll_bu_bundle_glucose_submit);
		llUpdateAndDelete = (LinearLayout) findViewById(R.id.ll_bu_bundle_glucose_update_and_delete);
		initDisplay(bundleFalg);
		tvPhoneNumber.setText(attentionPhone);
		tvRemark.setText(attentionNickname);
	}

	/**
	 * With true only the submit row is visible, with false only the update and delete row, so
	 * exactly one of these rows shows.
	 */
	public void initDisplay(boolean flag){
		if(flag){
			llSubmit.setVisibility(View.VISIBLE);
			llUpdateAndDelete.setVisibility(View.GONE);
		}else{
			llSubmit.setVisibility(View.GONE);
			llUpdateAndDelete.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Must run before any request is sent, since each request receives glucoseHandler and would
	 * otherwise get null.
	 */
	private void initHandler() {
		glucoseHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Cases 210 and 230 share one pattern: code 1 notifies the home page and shows a
				// reminder built with 110, which case 110 below turns into closing this screen;
				// 1001 goes to PromptUtil.mainFinish; any other code shows a reminder built with
				// 120, which only dismisses it and keeps the form open for another try.
				case 210:
					PromptUtil.dismissDialog(dialog);
					Bundle getData = msg.getData();
					int getGlucoseCode = getData.getInt("bundleGlucose");
					String getGlucoseMessage = getData
							.getString("bundleMessage");
					if (getGlucoseCode == 1) {
                        // Only a successful reply sends message 102 to
                        // YHHomepageFragment.fitnessHandelr; failures leave the home page
                        // untouched.
                        YHHomepageFragment.fitnessHandelr.sendEmptyMessage(102);
						remindDialog = PromptUtil.getRemindDialogView(context,
                                remindDialog, R.style.YHdialog, getGlucoseMessage, context
                                .getResources().getDrawable(R.drawable.tishi), 110,
								glucoseHandler);
					} else if (getGlucoseCode == 1001) {
						// Code 1001 hands the server message to PromptUtil.mainFinish together
						// with this activity instead of showing a reminder.
						PromptUtil.mainFinish(context,
                                YHBundleBloodGlucoseActivity.this,
								getGlucoseMessage);
					} else{
                        remindDialog = PromptUtil.getRemindDialogView(context,
                                remindDialog, R.style.YHdialog, getGlucoseMessage, context
                                .getResources().getDrawable(R.drawable.tishi), 120,
								glucoseHandler);
                    }
					break;
				case 230:
					PromptUtil.dismissDialog(dialog);
					Bundle getBundleData = msg.getData();
					int getBundleCode = getBundleData.getInt("bundleGlucose");
					String getBundleMessage = getBundleData
							.getString("bundleMessage");
					if (getBundleCode == 1) {
                        YHHomepageFragment.fitnessHandelr.sendEmptyMessage(102);
                        remindDialog = PromptUtil
                                .getRemindDialogView(context, remindDialog,
										R.style.YHdialog, getBundleMessage,
                                        context.getResources().getDrawable(
                                                R.drawable.tishi), 110,
										glucoseHandler);
					} else if (getBundleCode == 1001) {
                        PromptUtil.mainFinish(context,
                                YHBundleBloodGlucoseActivity.this,
								getBundleMessage);
					} else{
                        remindDialog = PromptUtil.getRemindDialogView(context,
                                remindDialog, R.style.YHdialog, getBundleMessage, context
                                .getResources().getDrawable(R.drawable.tishi), 120,
								glucoseHandler);
                    }
					break;
				// 加载血糖绑定信息
				case 220:
					PromptUtil.dismissDialog(dialog);
					Bundle getBundleData1 = msg.getData();
					int getBundleCode1 = getBundleData1.getInt("bundleGlucose");
					String getBundleMessage1 = getBundleData1
							.getString("bundleMessage");
					// Reads gcInfo, the object handed to GCDemandConcern in initContentView, so
					// the form is filled only after that load reports code 1.
					if (getBundleCode1 == 1) {
						limosisValue.setText(gcInfo.getLimosisDown());
						limosisValue1.setText(gcInfo.getLimosisUP());
						noLimosisValue.setText(gcInfo.getNoLimosisDown());
						noLimosisValue1.setText(gcInfo.getNoLimosisUP());
						warningCount = gcInfo.getWarningValue();
						// Example: a stored value of "3" shows 三. A value other than 1, 3 or 5
						// leaves warnigText as it was before this reply.
						if (warningCount.equals("1")) {
							warnigText = "一";
						} else if (warningCount.equals("3")) {
							warnigText = "三";
						} else if (warningCount.equals("5")) {
							warnigText = "五";
						}
						warningValue.setText(warnigText);
						etGlucoseNumber.setText(gcInfo.getMacid());
						PromptUtil.setSelection(etGlucoseNumber);
					} else {
                        PromptUtil.MyToast(context, getBundleMessage1);
                    }
					break;
				// 解除血糖绑定
				case 250:
					PromptUtil.dismissDialog(dialog);
					Bundle getUpdateData = msg.getData();
					int getUpdateCode = getUpdateData.getInt("deleteCode");
					String getUpdateMessage = getUpdateData
							.getString("deleteMessage");
					if (getUpdateCode == 1) {
                        YHHomepageFragment.fitnessHandelr.sendEmptyMessage(102);
						remindDialog = PromptUtil.getRemindDialogView(context,
                                remindDialog, R.style.YHdialog, getUpdateMessage,
                                context.getResources().getDrawable(
										R.drawable.tishi),110, glucoseHandler);
					} else if (getUpdateCode == 1001) {
                        PromptUtil.mainFinish(context,
                                YHBundleBloodGlucoseActivity.this,
								getUpdateMessage);
					} else{
                        remindDialog = PromptUtil.getRemindDialogView(context,
                                remindDialog, R.style.YHdialog, getUpdateMessage, context
                                .getResources().getDrawable(R.drawable.tishi), 120,
								glucoseHandler);
                    }
					break;
				//绑定成功后关闭界面	
				case 110:
                    // Dismisses the reminder before finish so the dialog is not left attached to a
                    // closing window.
                    PromptUtil.dismissDialog(remindDialog);
					finish();
					overridePendingTransition(R.anim.activity_open,
							R.anim.activity_close);
					break;
				// 提示语，不关闭界面
				case 120:
                    // Only the reminder is closed; the entered values stay for correction.
                    PromptUtil.dismissDialog(remindDialog);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * All eight views route to onClick; submit and update are both wired, but initDisplay shows
	 * only one of their rows.
	 */
	private void setListener() {
		leftHeadview.setOnClickListener(this);
		scanImage.setOnClickListener(this);
		settingLimosisValue.setOnClickListener(this);
		settingOnLimosisValue.setOnClickListener(this);
		settingWarningPrompt.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		buUpdate.setOnClickListener(this);
		buDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_view_left_btn:
			finish();
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_close);
			break;
		case R.id.rl_bundle_glucose_number_scan_image:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Code 102 matches the literal case 102 in onActivityResult, where the scanned text is
			// checked before it reaches the edit text.
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_close);
			break;
		case R.id.rl_bundle_glucose_limosis_value:
			Intent intentHigh = new Intent(context,
					YHGlucoseLimosisThresholdActivity.class);
			// The current low and high are passed as extras so the picker can open with them; it
			// returns the new pair under the same keys with result code 203.
			intentHigh.putExtra("low", limosisValue.getText().toString().trim());
			intentHigh
					.putExtra("high", limosisValue1.getText().toString().trim());
			startActivityForResult(intentHigh, HIGH_FLAG);
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_close);
			break;
		case R.id.rl_bundle_glucose_on_limosis_value:
			Intent intentLow = new Intent(context,
					YHGlucoseOnLimosisThresholdActivity.class);
			intentLow.putExtra("low", noLimosisValue.getText().toString()
					.trim());
			intentLow.putExtra("high", noLimosisValue1.getText().toString()
					.trim());
			startActivityForResult(intentLow, LOW_FLAG);
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_close);
			break;
		case R.id.rl_bundle_glucose_warning_prompt:
			Intent intentWarning = new Intent(context,
					YHWarningPromptActivity.class);
			intentWarning.putExtra("warning", warningValue.getText().toString()
					.trim());
			startActivityForResult(intentWarning, WARNING_FLAG);
			overridePendingTransition(R.anim.activity_open,
					R.anim.activity_close);
			break;
		case R.id.bu_bundle_glucose_submit:
			// Submit and update share isViewData, which picks the add or update request from
			// bundleFalg.
			isViewData();
			break;
		case R.id.bu_bundle_glucose_update:
			isViewData();
			break;
		case R.id.bu_bundle_glucose_delete:
            // Removal is sent right away with no confirmation step; its reply is handled by case
            // 250.
            dialog = PromptUtil.showDialog(context,dialog,
					"解除血糖设备绑定请稍候..");
			YHBloodGlucoseRequest.GCDeleteConcern(PhoneNumber,
					attentionPhone, AppConfig.userToken,
					glucoseHandler);
			break;
		default:
			break;
		}
	}

	// 绑定或修改血糖
	private void isViewData() {
		// Each value is re-read from the views here, so whatever the scan, pickers or load put
		// there is what gets sent.
		attentionPhone = tvPhoneNumber.getText().toString().trim();
		attentionNickname = tvRemark.getText().toString().trim();
		glucoseID = etGlucoseNumber.getText().toString().trim();
		if (glucoseID == null || glucoseID.equals("")) {
			PromptUtil.MyToast(context, "请输入血糖设备号");
		} else {
			// Typed numbers are rejected only when they contain "http:"; the scan path in
			// onActivityResult applies its own stricter checks.
			if (glucoseID.contains("http:")) {
				PromptUtil.MyToast(context, "血糖设备号有误请检查设备号");
			} else {
				limosisDown = limosisValue.getText().toString().trim();
				limosisUP = limosisValue1.getText().toString().trim();
				// Only the low values are checked, for empty or "0"; the high values are sent as
				// read.
				if (limosisDown == null || limosisDown.equals("")) {
					PromptUtil.MyToast(context, "请设置空腹低阀值");
				} else if (limosisDown.equals("0")) {
					PromptUtil.MyToast(context, "请设置空腹低阀值");
				} else {
					noLimosisDown = noLimosisValue.getText().toString()
							.trim();
					noLimosisUP = noLimosisValue1.getText().toString().trim();
					if (noLimosisDown == null || noLimosisDown.equals("")) {
						PromptUtil.MyToast(context, "请设置非空腹低阀值");
					} else if (noLimosisDown.equals("0")) {
						PromptUtil.MyToast(context, "请设置非空腹低阀值");
					} else {
						warnigText = warningValue.getText().toString().trim();
						if (warnigText == null || warnigText.equals("")) {
							PromptUtil.MyToast(context, "请设置血糖预警值");
						} else {
							// Example: 五 sets warningCount to "5". Text matching none of the three
							// keeps the warningCount set earlier by case 220 or by the warning
							// picker.
							if (warnigText.equals("一")) {
								warningCount = "1";
							} else if (warnigText.equals("三")) {
								warningCount = "3";
							} else if (warnigText.equals("五")) {
								warningCount = "5";
							}
							// The progress dialog is shown before the request so the reply case
							// has a dialog to dismiss.
							if (bundleFalg) {
                                dialog = PromptUtil.showDialog(context, dialog,"绑定血糖设备信息请稍候..");
								YHBloodGlucoseRequest.glucoseAddConcern(
										PhoneNumber, attentionPhone,
										AppConfig.userToken, warningCount, limosisUP,
										limosisDown, noLimosisUP,
										noLimosisDown, glucoseID, glucoseHandler);
							} else {
                                dialog = PromptUtil.showDialog(context, dialog,"修改血糖设备信息请稍候..");
								YHBloodGlucoseRequest
										.glucoseUpdateConcern(PhoneNumber,
												attentionPhone,
												AppConfig.userToken,
												warningCount, limosisUP,
												limosisDown, noLimosisUP,
												noLimosisDown, glucoseID,
												glucoseHandler);
							}
						}
					}
				}
			}

		}
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bundle_blood_glucose);
		// Assigned before init and the handler, which both use context.
		context = this;
		Bundle bundle = getIntent().getExtras();
		PhoneNumber = bundle.getString("PhoneNumber");
		attentionPhone = bundle.getString("attentionPhone");
		attentionNickname = bundle.getString("attentionNickName");
		// Bundle.getBoolean returns false when the key is absent, so a missing extra opens edit
		// mode.
		bundleFalg = bundle.getBoolean("bundleFalg");
		init();
		setListener();
		initHandler();
		if (!bundleFalg) {
			// A fresh gcInfo is passed to the load so case 220 can read the stored settings from
			// it.
			gcInfo = new YHGCSetInfo();
            dialog = PromptUtil.showDialog(context, dialog,"加载血糖绑定信息请稍候..");
			YHBloodGlucoseRequest.GCDemandConcern(PhoneNumber,
					attentionPhone, AppConfig.userToken, glucoseHandler,
					gcInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102:
			// Nothing changes when the scan screen returns anything other than RESULT_OK.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String web = bundle.getString("result");
				// Checks run in order: empty or null, then shorter than 5 characters (for example
				// "ab12", 4 characters, is rejected), then containing "http"; only text passing
				// all three goes into the field.
				if (web == null || web.equals("")) {
                    PromptUtil.promptDialog(context, "提示", "未扫描到血糖设备号");
				} else if (web.length() < 5) {
					PromptUtil.promptDialog(context, "提示", "血糖设备号错误请检查设备号\r\n"
							+ web);
				} else if (web.contains("http")) {
                    PromptUtil.promptDialog(context, "提示", "请扫描血糖设备二维码\r\n"
							+ web);
				} else {
					etGlucoseNumber.setText(web);
                    PromptUtil.setSelection(etGlucoseNumber);
				}

			}
			break;
		case 103:
			// Each picker branch reacts only to its own result code, 203, 204 or 205; any other
			// code leaves the displayed values as they were.
			if (resultCode == 203) {
				Bundle bundle = data.getExtras();
				String get_low = bundle.getString("low");
				String get_high = bundle.getString("high");
				limosisValue.setText(get_low);
				limosisValue1.setText(get_high);
			}
			break;
		case 104:
			if (resultCode == 204) {
				Bundle bundle = data.getExtras();
				String get_high = bundle.getString("high");
				String get_low = bundle.getString("low");
				noLimosisValue.setText(get_low);
				noLimosisValue1.setText(get_high);
			}
			break;
		case 105:
			if (resultCode == 205) {
				Bundle bundle = data.getExtras();
				// The picker returns both forms, so warningCount and warnigText stay in step
				// without conversion here.
				warningCount = bundle.getString("warningCount");
				warnigText = bundle.getString("warnigText");
				warningValue.setText(warnigText);
			}
			break;
		default:
			break;
		}
	}

}
