/*
 * Binds a list of blood-pressure measurement records to list rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView splits each record's measure time into two text
 * fields, shows the systolic, diastolic and pulse values, and marks the heart-rate field from a
 * flag. It colours systolic and diastolic against four limits read from the settings object given
 * to the constructor.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.model.YHBPMeasureInfo;
import com.pelrivio.model.YHBPSetInfo;

import java.util.ArrayList;

public class YHPressureStatisticDataAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<YHBPMeasureInfo> listPressure;
	private LayoutInflater inflater;// 视图容器
	private YHBPSetInfo bundleInfo;
	private YHBPMeasureInfo bpinfo;
	/**
	 * Each getView call overwrites these limits from bundleInfo, so they only ever hold the values
	 * most recently parsed.
	 */
	private int lowUP, lowDown, highUP, highDown;

	public YHPressureStatisticDataAdapter(Context context,
			ArrayList<YHBPMeasureInfo> listPressure, YHBPSetInfo bundleInfo) {
		this.context = context;
		this.listPressure = listPressure;
		this.bundleInfo = bundleInfo;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return listPressure == null ? 0 : listPressure.size();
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
		ViewHolder holder = null;
		// A new row inflates the layout and caches its six TextViews in a holder stored as the
		// tag. A recycled row takes the holder back from its tag, so the findViewById lookups
		// happen once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_pressure,
					null);
			holder.tvTimeYear = (TextView) convertView
					.findViewById(R.id.measuretime_year);
			holder.tvTimeDay = (TextView) convertView
					.findViewById(R.id.measuretime_day);
			holder.tvHighPressure = (TextView) convertView
					.findViewById(R.id.tv_highpressure);
			holder.tvPulse = (TextView) convertView.findViewById(R.id.tv_pulse);
			holder.tvLowPressure = (TextView) convertView
					.findViewById(R.id.tv_lowpressure);
			holder.tvHeartRate = (TextView) convertView
					.findViewById(R.id.tv_heartrate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bpinfo = listPressure.get(position);
		// The time is split at spaces: the first part goes to the year field and the second to the
		// day field. A time with no space yields one element, and reading date[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] date = bpinfo.getMeasureTime().split(" ");
		holder.tvTimeYear.setText(date[0]);
		holder.tvTimeDay.setText(date[1]);
		// The four thresholds are parsed for every row, so whichever row is bound first is
		// coloured by them.
		lowUP = Integer.valueOf(bundleInfo.getLowThresholdUP());
		lowDown = Integer.valueOf(bundleInfo.getLowThresholdDown());
		highUP = Integer.valueOf(bundleInfo.getTallThresholdUP());
		highDown = Integer.valueOf(bundleInfo.getTallThresholdDown());
		int high = Integer.valueOf(bpinfo.getSys());
		int low = Integer.valueOf(bpinfo.getDia());
		// The comparisons are strict, so a value equal to a limit counts as normal. With highUP
		// 140 and highDown 90, a systolic of 150 is red, 85 is green, and 140 keeps the normal
		// colour.
		if (high > highUP) {
			holder.tvHighPressure.setTextColor(context.getResources().getColor(
					R.color.red));
		} else if (high < highDown) {
			holder.tvHighPressure.setTextColor(context.getResources().getColor(
					R.color.green));
		} else {
			holder.tvHighPressure.setTextColor(context.getResources().getColor(
					R.color.pressure_normal));
		}
		// Diastolic follows the same rule against lowUP and lowDown.
		if (low > lowUP) {
			holder.tvLowPressure.setTextColor(context.getResources().getColor(
					R.color.red));
		} else if (low < lowDown) {
			holder.tvLowPressure.setTextColor(context.getResources().getColor(
					R.color.green));
		} else {
			holder.tvLowPressure.setTextColor(context.getResources().getColor(
					R.color.pressure_normal));
		}
		holder.tvHighPressure.setText(bpinfo.getSys());
		holder.tvPulse.setText(bpinfo.getPul());
		holder.tvLowPressure.setText(bpinfo.getDia());
		// Only the exact string "1" shows the irregular text "不齐"; any other value shows "齐". A
		// null flag throws NullPointerException at equals.
		if (bpinfo.getAno().equals("1")) {
			holder.tvHeartRate.setText("不齐");
		} else {
			holder.tvHeartRate.setText("齐");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTimeYear;
		TextView tvTimeDay;
		TextView tvHighPressure;
		TextView tvPulse;
		TextView tvLowPressure;
		TextView tvHeartRate;
	}

}
