package com.pelrivio.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelrivio.activity.YHSendNoteActivity;
import com.pelrivio.model.YHAttentionInfo;

import java.util.ArrayList;

/**
 * Starts YHSendNoteActivity with the shown hospital's details, but only once the user has at least
 * one attention entry.
 */
class YHHospitalSearchAdapter$2 implements View.OnClickListener {
	final YHHospitalSearchAdapter adapter;
	private final YHHospitalSearchAdapter$ViewHolder holder;
	YHHospitalSearchAdapter$2(YHHospitalSearchAdapter adapter, YHHospitalSearchAdapter$ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		ArrayList<YHAttentionInfo> listAI = adapter.yhUser.getListAttention();
		// A null or empty attention list stops here with a short toast.
		if (listAI == null || listAI.size() <= 0) {
			Toast.makeText(adapter.context, "\u8BF7\u5148\u6DFB\u52A0\u5173\u6CE8\u4EBA", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// noteIntent is replaced on every click.
			adapter.noteIntent = new Intent(adapter.context, YHSendNoteActivity.class);
			String hpaPhone = holder.hospitaPhone.getText().toString().trim();
			String hpaName = holder.hospitalName.getText().toString().trim();
			String hpaAdd = holder.hospitalAddress.getText().toString().trim();
			// The receiving screen must read these exact keys, including the "hospitaPhone"
			// spelling.
			adapter.noteIntent.putExtra("hospitaPhone", hpaPhone);
			adapter.noteIntent.putExtra("hospitalName", hpaName);
			adapter.noteIntent.putExtra("hospitalAddress", hpaAdd);
			adapter.noteIntent.putExtra("yhUser", adapter.yhUser);
			adapter.context.startActivity(adapter.noteIntent);
			return;
		}
	}
}
