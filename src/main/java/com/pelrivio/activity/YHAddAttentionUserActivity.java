/*
 * Shows a form for a followed person's phone, remark, age and sex; in edit mode the form is filled
 * from the passed person and a delete button appears. Submit checks the phone and remark, shows a
 * waiting dialog and sends an add or update request through YHAttention, while delete sends a
 * delete request. Every reply comes back to attentionHandler, which closes the dialog and, on
 * success, tells the home tab and closes the screen. The phone and remark kept at submit time go
 * into that message.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHAttention;
import com.pelrivio.model.YHAttentionInfo;
import com.pelrivio.util.PromptUtil;

/**
 * 添加、修改、删除关注用户. Opened from the home tab with "PhoneNumber" and "addAttention"; in edit
 * mode ("addAttention" false) with the followed person as "attention". The home tab hears of a
 * change through its handler: 101 with the person's phone and remark, 103 after a delete.
 */
public class YHAddAttentionUserActivity extends YHBaseActivity implements OnClickListener {

	private Context context;
	private Dialog dialog;
	private Handler attentionHandler;

	/**
	 * The signed-in user's phone, sent as the owner in each request.
	 */
	private String PhoneNumber;
	private boolean addAttention;
	private YHAttentionInfo attention;

	private EditText etPhone;
	private EditText etRemark;
	private EditText etAge;
	private RadioButton rbWoman;

	/**
	 * Kept from the last submit so the success message can carry what was sent.
	 */
	private String attentionPhone;
	private String attentionRemark;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_attention);
		context = this;
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		addAttention = getIntent().getBooleanExtra("addAttention", true);
		attention = (YHAttentionInfo) getIntent().getSerializableExtra("attention");

		init();
		initHandler();
	}

	private void init() {
		RelativeLayout header_view = (RelativeLayout) findViewById(R.id.header_view);
		LinearLayout leftHeadview = (LinearLayout) header_view.findViewById(R.id.ll_left_headview);
		TextView headviewTitle = (TextView) header_view.findViewById(R.id.tv_headview_title);
		etPhone = (EditText) findViewById(R.id.et_attention_phone);
		etRemark = (EditText) findViewById(R.id.et_attention_remark);
		etAge = (EditText) findViewById(R.id.et_attention_age);
		rbWoman = (RadioButton) findViewById(R.id.rb_attention_woman);
		Button buSubmit = (Button) findViewById(R.id.bu_attention_submit);
		Button buDelete = (Button) findViewById(R.id.bu_attention_delete);

		leftHeadview.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		buDelete.setOnClickListener(this);

		// Edit mode needs both addAttention false and a passed person; a missing person falls back
		// to add mode, and onClick uses the same test.
		if (addAttention || attention == null) {
			headviewTitle.setText("添加关注");
		} else {
			// 修改关注：显示原来的信息
			headviewTitle.setText("修改关注");
			etPhone.setText(attention.getAttentionPhone());
			etRemark.setText(attention.getAttentionRemark());
			etAge.setText(attention.getAge());
			// Only "f" checks the woman button; any other value leaves it as the layout sets it.
			rbWoman.setChecked("f".equals(attention.getSex()));
			buDelete.setVisibility(View.VISIBLE);
		}
	}

	private void initHandler() {
		// 210 added, 230 updated, 240 deleted; "attention" 1 ok, 1001 token expired, else the
		// server's message.
		attentionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is closed for every reply before the code is read.
				PromptUtil.dismissDialog(dialog);
				Bundle bundle = msg.getData();
				int code = bundle.getInt("attention");
				String message = bundle.getString("message");
				// The reply code is checked before msg.what, so a failed delete shows its message
				// and stays open, like a failed add.
				if (code == 1001) {
					PromptUtil.mainFinish(context, YHAddAttentionUserActivity.this, message);
				} else if (code != 1) {
					PromptUtil.MyToast(context, message);
				} else if (msg.what == 240) {
					YHHomepageFragment.fitnessHandelr.sendEmptyMessage(103);
					finish();
				} else {
					// Add replies (210) and update replies (230) both end here and send 101.
					Message changed = new Message();
					changed.what = 101;
					Bundle data = new Bundle();
					data.putString("attentionPhone", attentionPhone);
					data.putString("attentionRemark", attentionRemark);
					changed.setData(data);
					YHHomepageFragment.fitnessHandelr.sendMessage(changed);
					finish();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_headview:
			finish();
			break;
		case R.id.bu_attention_submit:
			attentionPhone = etPhone.getText().toString().trim();
			attentionRemark = etRemark.getText().toString().trim();
			String age = etAge.getText().toString().trim();
			// An unchecked woman button sends "m".
			String sex = rbWoman.isChecked() ? "f" : "m";
			// The number must be eleven digits, starting with 1, with a second digit from 3 to 9:
			// 13812345678 passes, while 12812345678 and 1381234567 fail.
			if (!attentionPhone.matches("^[1][3-9][0-9]{9}$")) {
				PromptUtil.MyToast(context, "您输入的手机号码有误");
				break;
			}
			if (attentionRemark.equals("")) {
				PromptUtil.MyToast(context, "请输入备注");
				break;
			}
			dialog = PromptUtil.showDialog(context, dialog, "提交中请稍候..");
			if (addAttention || attention == null) {
				YHAttention.addConcernInfo(PhoneNumber, attentionPhone, attentionRemark, sex, age,
						AppConfig.userToken, attentionHandler);
			} else {
				// Both the old phone and the new one are sent, so an edit can change the followed
				// number itself.
				YHAttention.updateConcernInfo(PhoneNumber, attention.getAttentionPhone(), attentionPhone,
						attentionRemark, sex, age, AppConfig.userToken, attentionHandler);
			}
			break;
		case R.id.bu_attention_delete:
			dialog = PromptUtil.showDialog(context, dialog, "删除中请稍候..");
			YHAttention.deleteConcernInfo(PhoneNumber, attention.getAttentionPhone(), AppConfig.userToken,
					attentionHandler);
			break;
		default:
			break;
		}
	}
}
