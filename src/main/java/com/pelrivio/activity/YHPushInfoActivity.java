/*
 * Shows the details of one push notice and offers two actions: dial the phone number it carries,
 * or move on to another screen. When the intent's boolean extra "openItem" is true, the name,
 * text, type and phone come from the intent extras; otherwise they come from the last YHPush row
 * returned by the xUtils database. Either path sets measurePhone, which the dial button reads
 * later. isDisplay is set once from the same extra, and it also decides which screen the second
 * button opens.
 */
package com.pelrivio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelrivio.R;
import com.pelrivio.YHHealthApplication;
import com.pelrivio.model.YHPush;

import java.util.List;

public class YHPushInfoActivity extends YHBaseActivity implements OnClickListener {
	private Context context;
	private ImageView infoIcon;
	private TextView message1;
	private TextView message2;
	private TextView message3;
	private TextView message4;
	// 立即连接，查看记录
	private Button connect, lookRecord;
	private boolean isDisplay = false;
	private Bundle bundle;
	/** 推送消息中的电话号码 */
	private String measurePhone;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ui_info);
		context = this;
		bundle = getIntent().getExtras();
		isDisplay = getIntent().getBooleanExtra("openItem", false);

		// init must run before initData, because initData writes into the views that init looks
		// up.
		init();
		initData();
	}

	private void init() {
		infoIcon = (ImageView) findViewById(R.id.tv_info_image);
		message1 = (TextView) findViewById(R.id.tv_info_message1);
		message2 = (TextView) findViewById(R.id.tv_info_message2);
		message3 = (TextView) findViewById(R.id.tv_info_content3);
		message4 = (TextView) findViewById(R.id.tv_info_content4);
		connect = (Button) findViewById(R.id.bu_info_connect);
		lookRecord = (Button) findViewById(R.id.bu_info_look);

		connect.setOnClickListener(this);
		lookRecord.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		if (isDisplay) {
			String nickName, type, messageText;

			nickName = bundle.getString("nickName");
			type = bundle.getString("measureType");
			messageText = bundle.getString("messageText");
			measurePhone = bundle.getString("measurePhone");

			message2.setText(nickName);
			message4.setText(messageText);
			// A measureType of "1" selects the record_health icon; any other value, including
			// null, falls back to the record_electrocardio icon.
			if ("1".equals(type)) {
				infoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.record_health));
			} else {
				infoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.record_electrocardio));
			}
		} else {
			try {
				// findAll with no where clause returns every stored YHPush, and only the final
				// list element is shown. A null or empty result leaves measurePhone unset and the
				// views as laid out.
				List<YHPush> list = YHHealthApplication.mDao.findAll(Selector
						.from(YHPush.class));
				if (list != null && !list.isEmpty()) {
					YHPush yhPush = list.get(list.size() - 1);

					measurePhone = yhPush.getMeasurePhone();
					message2.setText(yhPush.getNickName());
					message4.setText(yhPush.getMessageText());
					if ("1".equals(yhPush.getMeasureType())) {
						infoIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.record_health));
					} else {
						infoIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.record_electrocardio));
					}
				}
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_info_connect:
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still
			// places the call. The NEW_TASK flag starts the dialer in a task of its own.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + measurePhone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.bu_info_look:
			if (isDisplay) {
				MainActivity.isdisplay = true;
				startActivity(new Intent(this, MainActivity.class));
			} else {
				Intent intentlook = new Intent(this, YHLoginActivity.class);
				startActivity(intentlook);
			}
			// Whichever screen was opened, finish removes this one so Back does not return to it,
			// and the slide transition plays for the close.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}
}
