package com.pelrivio.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelrivio.util.PromptUtil;

/**
 * Opens the dialler for the phone number currently shown in the row.
 */
class YHHospitalSearchAdapter$1 implements View.OnClickListener {
	final YHHospitalSearchAdapter adapter;
	private final YHHospitalSearchAdapter$ViewHolder holder;

	YHHospitalSearchAdapter$1(YHHospitalSearchAdapter adapter, YHHospitalSearchAdapter$ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public void onClick(View v) {
		String phoneData = holder.hospitaPhone.getText().toString().trim();
		if (!phoneData.equals("")) {
			// only the first of several comma-separated numbers is dialled
			String[] strs = phoneData.split(",");
			String une = strs[0];
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse((new StringBuilder("tel:")).append(une).toString()));
			// Lets startActivity work when the adapter's context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.context.startActivity(intent);
			return;
		} else {
			// When the phone text is empty, a fixed message is shown and nothing is dialled.
			PromptUtil.MyToast(adapter.context, "\u672A\u80FD\u641C\u7D22\u5230\u8BE5\u533B\u9662\u7684\u7535\u8BDD");
			return;
		}
	}
}
