/*
 * Collects a feedback title and text and sends them with the user's token through YHMore;
 * feedbackHandler handles the reply. Submit requires only the text, so the title may go empty. A
 * reply closes the waiting dialog. Code 1001 hands over to PromptUtil.mainFinish, any other code
 * shows the server's message, and code 1 also closes the screen.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 意见反馈: a title and a text sent to the server. Opened from the more tab with "PhoneNumber".
 */
public class YHFeedbackActivity extends YHBaseActivity implements OnClickListener {

	private Context context;
	private Dialog dialog;
	private Handler feedbackHandler;
	private String PhoneNumber;
	private EditText etTitle;
	private EditText etText;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		context = this;
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");

		RelativeLayout header_view = (RelativeLayout) findViewById(R.id.header_view);
		((TextView) header_view.findViewById(R.id.tv_headview_title)).setText(R.string.freedBack_Title);
		header_view.findViewById(R.id.ll_left_headview).setOnClickListener(this);
		findViewById(R.id.bu_feedback_submit).setOnClickListener(this);
		etTitle = (EditText) findViewById(R.id.et_feedback_title);
		etText = (EditText) findViewById(R.id.et_feedback_text);

		// 210 carries "feedbackCode": 1 sent, 1001 token expired, else the server's message.
		feedbackHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closed before the code is read, for every reply.
				PromptUtil.dismissDialog(dialog);
				int code = msg.getData().getInt("feedbackCode");
				String message = msg.getData().getString("feedbackMessage");
				if (code == 1001) {
					PromptUtil.mainFinish(context, YHFeedbackActivity.this, message);
				} else {
					// Shown on success too, so the user sees the server's confirmation before the
					// screen closes.
					PromptUtil.MyToast(context, message);
					if (code == 1) {
						finish();
					}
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
		case R.id.bu_feedback_submit:
			String text = etText.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if (text.equals("")) {
				PromptUtil.MyToast(context, "请输入反馈内容");
				break;
			}
			// showDialog gets the old dialog along with the new text; the dialog it returns is
			// kept for the handler to close.
			dialog = PromptUtil.showDialog(context, dialog, "提交中请稍候..");
			YHMore.sendFeedback(PhoneNumber, AppConfig.userToken, etTitle.getText().toString().trim(), text,
					feedbackHandler);
			break;
		default:
			break;
		}
	}
}
