/*
 * Shows one image in a dialog: onCreate hands the picture URI string to the supplied Universal
 * Image Loader instance with the given options, stretches the image to fill its view and makes a
 * tap on it close the dialog.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;

/**
 * 显示图片的提示类view
 * 
 * 
 */
public class YHShowImageDialogView extends Dialog implements OnClickListener {

	private Context context;
	private String picture;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	private ImageView iv;

	public YHShowImageDialogView(Context context, int theme, String picture, ImageLoader mImageLoader, DisplayImageOptions options) {
		super(context, theme);
		this.context = context;
		this.picture = picture;
		this.mImageLoader = mImageLoader;
		this.options = options;
	}

	@Override
	public void onClick(View v) {

		// The image view is the only view registered with this listener.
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
		// displayImage loads asynchronously, so the scale type set on the next line still applies
		// when the bitmap arrives.
		mImageLoader.displayImage(picture, iv, options);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setOnClickListener(this);
	}
}
