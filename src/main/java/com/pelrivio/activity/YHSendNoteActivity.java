/*
 * Sends a free text message containing a hospital's name, address and phone to one of the user's
 * followed people. The hospital fields and the serialized YHUser arrive as intent extras. The
 * recipient defaults to the first followed person and can be changed through
 * YHSelectAttentionUserActivity, using request 208 and result 209. The send button passes the
 * user's phone, AppConfig.userToken, the recipient's phone and the note text to
 * YHAdvisory.sendNoteInfo. The reply comes back to sendHandler as message 230.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHAdvisory;
import com.pelrivio.model.YHAttentionInfo;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;

import java.util.ArrayList;

public class YHSendNoteActivity extends YHBaseActivity implements
		OnClickListener {

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;

	private RelativeLayout rlSelectNickname;
	private TextView tvNickname;
	private TextView tvNote;
	private Button buSendNote;

	Context context;
	Dialog dialog;
	Dialog remindDialog;
	Handler sendHandler;

	private String sendNickName;
	private String sendPhone;
	private String hospitaPhone;
	private String hospitalName;
	private String hospitalAddress;
	private YHUser yhUser;

	private ArrayList<YHAttentionInfo> listAttention;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ui_sendnote);
		context = this;

		Bundle bundle = getIntent().getExtras();
		hospitaPhone = bundle.getString("hospitaPhone");
		hospitalName = bundle.getString("hospitalName");
		hospitalAddress = bundle.getString("hospitalAddress");
		yhUser = (YHUser) bundle.getSerializable("yhUser");
		listAttention = yhUser.getListAttention();
		init();
		initListener();
		initHandler();
	}

	private void init() {
		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_left_headview);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.tv_headview_title);

		leftHeadview.setVisibility(View.VISIBLE);
		headviewTitle.setText("短信");

		rlSelectNickname = (RelativeLayout) findViewById(R.id.rl_sendnote_select);
		tvNickname = (TextView) findViewById(R.id.tv_sendnote_nickname);
		// With no followed people, sendNickName and sendPhone stay null and the nickname view
		// keeps its layout text.
		if (null != listAttention && listAttention.size() > 0) {
			sendNickName = listAttention.get(0).getAttentionRemark();
			sendPhone = listAttention.get(0).getAttentionPhone();
			tvNickname.setText(sendNickName);
		}

		tvNote = (TextView) findViewById(R.id.tv_sendnote);
		// An empty hospital phone is replaced by fallback text, so the phone part of the note is
		// never blank.
		if (hospitaPhone.equals("")) {
			hospitaPhone = "为搜索到该医院的服务号码";
		}
		String textName = hospitalName;
		String textAddress = ";地址:" + hospitalAddress;
		String textPhone = ";电话:" + hospitaPhone;
		// The note is the name, then ";地址:" and the address, then ";电话:" and the phone. For name
		// "A", address "B" and phone "C", the result is "A;地址:B;电话:C".
		String sendNote = textName + textAddress + textPhone;
		tvNote.setText(sendNote);

		buSendNote = (Button) findViewById(R.id.bu_sendnote);

	}

	private void initHandler() {
		sendHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 110:
					PromptUtil.dismissDialog(remindDialog);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 120:
					PromptUtil.dismissDialog(remindDialog);
					break;

				case 230:
					PromptUtil.dismissDialog(dialog);
					Bundle bundle = msg.getData();
					int sendCode = bundle.getInt("sendCode");
					String sendMessage = bundle.getString("sendMessage");
					// sendCode 1 shows the success reminder with 110, which closes this screen.
					// Code 1001 hands off to PromptUtil.mainFinish with the server text. Any other
					// code shows the error reminder with 120, which closes only the reminder.
					if (sendCode == 1) {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, sendMessage,
								context.getResources().getDrawable(
										R.drawable.success_toast), 110,
								sendHandler);
					} else if (sendCode == 1001) {
						PromptUtil.mainFinish(context,
								YHSendNoteActivity.this, sendMessage);
					} else {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, sendMessage,
								context.getResources().getDrawable(
										R.drawable.error_toast), 120,
								sendHandler);
					}
					break;
				}
			}
		};
	}

	private void initListener() {
		leftHeadview.setOnClickListener(this);

		rlSelectNickname.setOnClickListener(this);
		buSendNote.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_headview:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.rl_sendnote_select:
			Intent intent = new Intent(context,
					YHSelectAttentionUserActivity.class);
			intent.putExtra("listAttention", listAttention);
			startActivityForResult(intent, SELECTFLAG);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.bu_sendnote:
			// The text sent is whatever the note view shows at tap time, trimmed, and it goes to
			// whichever recipient was chosen last.
			String sendContentNote = tvNote.getText().toString().trim();
			dialog = PromptUtil.showDialog(context, dialog, "发送免费短信中请稍候..");
			YHAdvisory.sendNoteInfo(yhUser.getPhoneNumber(),
					AppConfig.userToken, sendPhone, sendContentNote,
					sendHandler);
			break;

		}
	}

	private static final int SELECTFLAG = 208;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECTFLAG:
			// Only result 209 updates the recipient. Leaving the picker through its back area
			// finishes without setResult, so the result is RESULT_CANCELED and the current
			// recipient is kept.
			if (resultCode == 209) {
				sendNickName = data.getExtras().getString("nickname");
				sendPhone = data.getExtras().getString("phone");
				tvNickname.setText(sendNickName);
			}
			break;
		}
	}
}
