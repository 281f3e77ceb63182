/*
 * Asks whether to open the system settings. The constructor inflates the layout, drops the title
 * bar and wires both buttons to onClick. Confirm builds an intent that depends on the platform
 * level, starts it from the stored context and dismisses; cancel only dismisses.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelrivio.R;

/**
 * 打开系统设置的确认对话框
 */
public class YHSettingDialog extends Dialog implements OnClickListener {

	private Context context;

	private TextView bu_confirm;
	private TextView bu_cancel;
	private View view;

	public YHSettingDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;

		view = LayoutInflater.from(context).inflate(
				R.layout.ui_yh_setting_dialog, null);
		// Must run before setContentView, which follows two lines later.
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
			Intent intent = null;
			// On API 11 and above the general settings screen opens; older builds target the
			// wireless settings activity by explicit component name.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(Settings.ACTION_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_VIEW);
			}
			context.startActivity(intent);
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
