/*
 * Lists glucose measurements, one row per reading, showing the measurement time split in two, the
 * sugar value and a label set from the reading's isLimosis flag. The value is coloured by
 * comparing it with the upper and lower bounds from the YHGCSetInfo given at construction. The
 * limosis pair of bounds is used when isLimosis is true, and the noLimosis pair otherwise.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.model.YHGCMeasureInfo;
import com.pelrivio.model.YHGCSetInfo;

import java.util.ArrayList;

public class YHGlucoseStatisticDataAdapter extends BaseAdapter {

	private YHGCSetInfo bundleInfo;
	private ArrayList<YHGCMeasureInfo> listGlucose;
	private LayoutInflater inflater;
	private YHGCMeasureInfo bpinfo;
	private Context context;

	/**
	 * Bounds copied from bundleInfo during getView. They are strings there and are parsed to
	 * doubles on each bind.
	 */
	private double limosisUP;
	private double limosisDown;
	private double noLimosisUP;
	private double noLimosisDown;

	public YHGlucoseStatisticDataAdapter(Context context, ArrayList<YHGCMeasureInfo> listGlucose,
			YHGCSetInfo bundleInfo) {
		super();
		this.context = context;
		this.listGlucose = listGlucose;
		this.bundleInfo = bundleInfo;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listGlucose == null ? 0 : listGlucose.size();
	}

	/**
	 * Rows are read by position inside getView, so no item or id is exposed.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yh_data_statistic_list_item, null);
			holder.tvTimeYear = (TextView) convertView.findViewById(R.id.tvTimeYear);
			holder.tvTimeDay = (TextView) convertView.findViewById(R.id.infodayTime);
			holder.tvGlucoseSugar = (TextView) convertView.findViewById(R.id.tvGlucoseSugar);
			holder.tvGlucoseLimosis = (TextView) convertView.findViewById(R.id.tvGlucoseLimosis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bpinfo = listGlucose.get(position);
		// measureTime must contain a space. The part before the first space goes to the year view
		// and the next part to the day view; a value without a space has no index 1 and throws.
		String[] timeCollection = bpinfo.getMeasureTime().split(" ");
		holder.tvTimeYear.setText(timeCollection[0]);
		holder.tvTimeDay.setText(timeCollection[1]);
		// The bounds are parsed for every row, so whichever row is bound first is coloured by
		// them. A non-numeric bound throws NumberFormatException.
		limosisUP = Double.valueOf(bundleInfo.getLimosisUP());
		limosisDown = Double.valueOf(bundleInfo.getLimosisDown());
		noLimosisUP = Double.valueOf(bundleInfo.getNoLimosisUP());
		noLimosisDown = Double.valueOf(bundleInfo.getNoLimosisDown());
		// Sugar is parsed from its string, so a non-numeric value throws NumberFormatException.
		double sugar = Double.valueOf(bpinfo.getSugar());
		// A value above the upper bound is red, below the lower bound is yellow, and anything
		// between, both bounds included, is green. For example, with bounds 3.9 and 6.1, a sugar
		// of 6.1 is green and 3.8 is yellow.
		if (bpinfo.isLimosis()) {
			if (sugar > limosisUP) {
				holder.tvGlucoseSugar.setTextColor(context.getResources().getColor(R.color.yh_data_statistic_red));
			} else if (sugar < limosisDown) {
				holder.tvGlucoseSugar.setTextColor(context.getResources().getColor(R.color.yh_data_statistic_yellow));
			} else {
				holder.tvGlucoseSugar.setTextColor(context.getResources().getColor(R.color.yh_data_statistic_green));
			}
			holder.tvGlucoseLimosis.setText("是");
		} else {
			if (sugar > noLimosisUP) {
				holder.tvGlucoseSugar.setTextColor(context.getResources().getColor(R.color.yh_data_statistic_red));
			} else if (sugar < noLimosisDown) {
				holder.tvGlucoseSugar.setTextColor(context.getResources().getColor(R.color.yh_data_statistic_yellow));
			} else {
				holder.tvGlucoseSugar.setTextColor(context.getResources().getColor(R.color.yh_data_statistic_green));
			}
			holder.tvGlucoseLimosis.setText("否");
		}
		// The original string is displayed, so the text keeps its own formatting rather than that
		// of the parsed double.
		holder.tvGlucoseSugar.setText(bpinfo.getSugar());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTimeYear, tvTimeDay, tvGlucoseSugar, tvGlucoseLimosis;
	}
}
