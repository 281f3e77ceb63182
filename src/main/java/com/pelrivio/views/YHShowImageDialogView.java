package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.c.a.b.d_2;
import com.c.a.b.g_2;
import com.pelrivio.R;

/**
 * 显示图片的提示类view
 * 
 * 
 */
public class YHShowImageDialogView extends Dialog implements OnClickListener {

	private Context context;
	private String picture;
	private d_2 options;
	private g_2 mImageLoader;

	private ImageView iv;

	/**
	 * picture, mImageLoader and options are used only in onCreate, when the dialog is first shown.
	 */
	public YHShowImageDialogView(Context context, int theme, String picture, g_2 mImageLoader, d_2 options) {
		super(context, theme);
		this.context = context;
		this.picture = picture;
		this.mImageLoader = mImageLoader;
		this.options = options;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_dialog:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_yh_dialog_show_image);

		iv = (ImageView) findViewById(R.id.iv_dialog);
		// Passes picture, the ImageView and options to mImageLoader before the scale type is set.
		mImageLoader.a(picture, iv, options);
		iv.setScaleType(ScaleType.FIT_XY);
		// Tapping the image reaches onClick as iv_dialog and dismisses the dialog.
		iv.setOnClickListener(this);
	}
}
