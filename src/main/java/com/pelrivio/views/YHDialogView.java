/*
 * Shows a dialog whose layout holds one text view, filled in onCreate with the message passed to
 * the three-argument constructor.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelrivio.R;

/**
 * 显示 对话框 提示类view
 * 
 * 
 */
public class YHDialogView extends Dialog {

	public Context context;
	public String text;
	public TextView tv;

	public YHDialogView(Context context) {
		super(context);
		this.context = context;
	}

	public YHDialogView(Context context, int theme, String text) {
		super(context, theme);
		this.context = context;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_yh_dialog);

		tv = (TextView) findViewById(R.id.tv_dialog);
		// With the one-argument constructor text stays null.
		tv.setText(text);
	}
}
