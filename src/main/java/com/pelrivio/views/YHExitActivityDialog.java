/*
 * Builds an exit confirmation dialog entirely in its constructor: it inflates the layout, drops
 * the title bar, finds both buttons and makes the dialog their click listener. Confirm ends the
 * process with System.exit(0); cancel only dismisses.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelrivio.R;

/**
 * 退出应用确认对话框
 */
public class YHExitActivityDialog extends Dialog implements OnClickListener {

	private Context context;

	private TextView bu_confirm;
	private TextView bu_cancel;
	private View view;

	public YHExitActivityDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.ui_yh_exit_activity_dialog, null);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		init(view);
		this.setContentView(view);
		setListener();
	}

	private void init(View view) {
		bu_confirm = (TextView) view.findViewById(R.id.bu_confirm);
		bu_cancel = (TextView) view.findViewById(R.id.bu_cancel);

	}

	private void setListener() {
		bu_confirm.setOnClickListener(this);
		bu_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_confirm:
			System.exit(0);
			dismiss();
			break;

		case R.id.bu_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
}
