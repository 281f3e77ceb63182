/*
 * Serves two forms with one text field, chosen by nickNameFlag when the screen opens; the title,
 * hint and input type differ between them. Submit calls YHMore.updateUserInfo with the "nickname"
 * field, or YHMore.generateReport with the mail address. Both replies come to nickNameHandler,
 * which tells them apart by msg.what to pick the bundle keys, then closes the dialog and shows the
 * message. On success the entered text is returned as "nickName" with RESULT_OK, and the screen
 * closes.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHMore;
import com.pelrivio.util.PromptUtil;

/**
 * One text field. With "nickNameFlag" true it sets the user's own nickname ("nickName" is the
 * current one; RESULT_OK returns the new one); with false it asks for a mail address and has the
 * health report of the followed person "attentionPhone" sent there.
 */
public class YHNickNameActivity extends YHBaseActivity implements OnClickListener {

	private Context context;
	private Dialog dialog;
	private Handler nickNameHandler;
	private EditText etNickName;

	private boolean nickNameFlag;
	private String PhoneNumber;
	private String attentionPhone;
	/**
	 * The last submitted input, kept so the handler can return it after the reply.
	 */
	private String text;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nickname);
		context = this;
		// A missing flag means nickname mode.
		nickNameFlag = getIntent().getBooleanExtra("nickNameFlag", true);
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		attentionPhone = getIntent().getStringExtra("attentionPhone");

		RelativeLayout header_view = (RelativeLayout) findViewById(R.id.header_view);
		TextView headviewTitle = (TextView) header_view.findViewById(R.id.tv_headview_title);
		header_view.findViewById(R.id.ll_left_headview).setOnClickListener(this);
		findViewById(R.id.bu_nickname_submit).setOnClickListener(this);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		if (nickNameFlag) {
			headviewTitle.setText(R.string.nickname_info);
			etNickName.setText(getIntent().getStringExtra("nickName"));
			// Runs after the text is set, so it acts on the current nickname.
			PromptUtil.setSelection(etNickName);
		} else {
			headviewTitle.setText("健康报告");
			etNickName.setHint("请输入接收报告的邮箱地址");
			etNickName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		initHandler();
	}

	private void initHandler() {
		// 230 nickname saved ("infoCode"), 250 report sent ("generateCode"): 1 ok, 1001 token
		// expired, else the server's message.
		nickNameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PromptUtil.dismissDialog(dialog);
				Bundle bundle = msg.getData();
				// Any msg.what other than 230 is read as a report reply.
				int code = msg.what == 230 ? bundle.getInt("infoCode") : bundle.getInt("generateCode");
				String message = msg.what == 230 ? bundle.getString("infoMessage") : bundle.getString("generateMessage");
				if (code == 1001) {
					PromptUtil.mainFinish(context, YHNickNameActivity.this, message);
					return;
				}
				PromptUtil.MyToast(context, message);
				if (code == 1) {
					Intent intent = new Intent();
					// In report mode this holds the mail address, because both modes share the
					// text field.
					intent.putExtra("nickName", text);
					setResult(RESULT_OK, intent);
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
		case R.id.bu_nickname_submit:
			// Read and trimmed before the mode check, so both modes reject input made only of
			// spaces.
			text = etNickName.getText().toString().trim();
			if (nickNameFlag) {
				if (text.equals("")) {
					PromptUtil.MyToast(context, "请输入昵称");
					break;
				}
				dialog = PromptUtil.showDialog(context, dialog, "提交中请稍候..");
				YHMore.updateUserInfo(PhoneNumber, AppConfig.userToken, "nickname", text, nickNameHandler);
			} else {
				if (text.equals("")) {
					PromptUtil.MyToast(context, "请输入邮箱地址");
					break;
				}
				if (!text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
					PromptUtil.MyToast(context, "邮箱地址格式有误");
					break;
				}
				dialog = PromptUtil.showDialog(context, dialog, "生成报告请稍候..");
				YHMore.generateReport(PhoneNumber, attentionPhone, AppConfig.userToken, text, nickNameHandler);
			}
			break;
		default:
			break;
		}
	}
}
