/*
 * Offers an online update: the constructor inflates the layout, drops the title bar, wires both
 * buttons and fills in the current version, the new version and the change message. Confirm sets
 * AppConfig.isDialogShowing, starts UpdateService with the app name resource id, the download URL
 * and the isHomepage flag, then dismisses; cancel only dismisses.
 */
package com.pelrivio.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.service.UpdateService;

/**
 * @Description: 在线更新
 * 
 */
public class YHUpdateDialog extends Dialog implements OnClickListener {

	private Context context;

	private TextView bu_confirm;
	private TextView bu_cancel;

	private TextView tvOldVersion;
	private TextView tvNewVersion;
	private TextView tvMessage;

	private View view;

	private boolean isHomepage;// 是否为首页中提示跟新

	public YHUpdateDialog(Context context, int theme, String oldVersion,
			String newVersion, String message, boolean isHomepage) {
		super(context, theme);

		this.context = context;
		this.isHomepage = isHomepage;

		view = LayoutInflater.from(context).inflate(
				R.layout.ui_yh_online_update_dialog, null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		init(view);
		this.setContentView(view);
		setListener();

		// These views exist only after init has run above, so the text is set last.
		tvOldVersion.setText("当前版本：V " + oldVersion);
		tvNewVersion.setText("更新版本：V " + newVersion);
		tvMessage.setText("更新内容：" + message);
	}

	private void init(View v) {
		bu_confirm = (TextView) v.findViewById(R.id.bu_confirm);
		bu_cancel = (TextView) v.findViewById(R.id.bu_cancel);

		tvOldVersion = (TextView) v.findViewById(R.id.tv_old_version);
		tvNewVersion = (TextView) v.findViewById(R.id.tv_new_version);
		tvMessage = (TextView) v.findViewById(R.id.tv_message);

	}

	private void setListener() {
		bu_confirm.setOnClickListener(this);
		bu_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_confirm:
			// Set before the service starts, so other code reading the flag sees it as soon as the
			// download begins.
			AppConfig.isDialogShowing = true;
			Intent intent = new Intent(context, UpdateService.class);

			// Carries the integer string resource id rather than resolved text, so the service
			// must resolve it itself.
			intent.putExtra("titleId",
					(R.string.app_name));
			// The download URL is read from AppConfig.downloadUrl at click time, not taken from the
			// constructor.
			intent.putExtra("downloadUrl",
					AppConfig.downloadUrl);
			// Passed through unchanged so the service knows whether the prompt came from the home
			// page.
			intent.putExtra("isHomepage", isHomepage);

			context.startService(intent);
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
