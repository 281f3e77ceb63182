package com.pelrivio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.model.YHHospitalSearch;
import com.pelrivio.model.YHUser;

import java.util.ArrayList;

/**
 * List rows for hospital search results, each with a dial action and a send-note action. The click
 * handlers read the row's text views at click time.
 */
public class YHHospitalSearchAdapter extends BaseAdapter {
	Context context;
	private YHHospitalSearch info;
	private LayoutInflater inflater;
	private ArrayList<YHHospitalSearch> listHospital;
	YHUser yhUser;
	Intent noteIntent;
	
	/**
	 * Keeps the caller's list reference. yhUser is later handed on to the note screen.
	 */
	public YHHospitalSearchAdapter(Context context, ArrayList<YHHospitalSearch> listHospital,YHUser yhUser) {
		this.context = context;
		this.listHospital = listHospital;
		this.yhUser = yhUser;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		return listHospital == null ? 0 : listHospital.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YHHospitalSearchAdapter$ViewHolder viewHolder = null;
		// Inflate and look up child views only for a new row. Recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			viewHolder = new YHHospitalSearchAdapter$ViewHolder();
			convertView = inflater.inflate(R.layout.item_hospital_search,null);
			viewHolder.rlPhone = (RelativeLayout) convertView.findViewById(R.id.rlPhone);
			viewHolder.rlNote = (RelativeLayout) convertView.findViewById(R.id.rlNote);
			viewHolder.hospitalIndex = (TextView) convertView.findViewById(R.id.tv_hospital_index);
			viewHolder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			viewHolder.hospitalDistance = (TextView) convertView.findViewById(R.id.tv_hospital_distance);
			viewHolder.hospitalAddress = (TextView) convertView.findViewById(R.id.tv_hospital_address);
			viewHolder.hospitaPhone = (TextView) convertView.findViewById(R.id.tv_hospital_phone_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (YHHospitalSearchAdapter$ViewHolder) convertView.getTag();
		}
			info = listHospital.get(position);

			// Listeners are rebound on every bind because a recycled holder may now show a
			// different hospital.
			viewHolder.rlPhone.setOnClickListener(new YHHospitalSearchAdapter$1(this, viewHolder));
			
			viewHolder.rlNote.setOnClickListener(new YHHospitalSearchAdapter$2(this, viewHolder));

			// The shown index is one-based: position 0 displays "1".
			viewHolder.hospitalIndex.setText((position + 1) + "");
			viewHolder.hospitaPhone.setText(info.getHospitalPhone());
			viewHolder.hospitalName.setText(info.getHospitalName());
			viewHolder.hospitalAddress.setText(info.getHospitalAddress());
			viewHolder.hospitalDistance.setText(info.getHospitalDistance());
		return convertView;
	}
	
}
