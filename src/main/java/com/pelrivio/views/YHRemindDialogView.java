/*
 * Shows a dialog with a message and an image, both passed to the four-argument constructor and
 * bound to the layout's views in onCreate once the layout is set.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivio.R;

/**
 * 显示加载图片的提示类view
 * 
 * 
 */
public class YHRemindDialogView extends Dialog {
	private Context context;
	private String text;
	private Drawable drawable;

	private TextView tv;
	private ImageView iv;

	public YHRemindDialogView(Context context) {
		super(context);
		// This constructor leaves text and drawable null, so the dialog shows no message and no
		// image.
		this.context = context;
	}

	public YHRemindDialogView(Context context, int theme, String text,
			Drawable drawable) {
		super(context, theme);
		this.context = context;
		this.text = text;
		this.drawable = drawable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_yh_dialog_remind);

		tv = (TextView) findViewById(R.id.tv_dialog);
		iv = (ImageView) findViewById(R.id.iv_dialog);

		tv.setText(text);
		iv.setImageDrawable(drawable);
	}
}
