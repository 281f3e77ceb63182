/*
 * Finds the device's newest known position, then asks the map library for places matching the
 * hospital keyword within RADIUS metres and fills the list from the answer. Each result becomes a
 * YHHospitalSearch, which the adapter shows together with the user passed in. Without any known
 * position the screen only shows a prompt, makes no search and leaves the list empty.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.PoiSearch;
import com.pelrivio.R;
import com.pelrivio.adapter.YHHospitalSearchAdapter;
import com.pelrivio.model.YHHospitalSearch;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近医院: the hospitals within 10 km of the device's location, nearest first. Opened from the
 * consult tab with "yhUser", whose followed people a hospital's details can be sent to.
 */
public class YHLocalHospitalActivity extends YHBaseActivity implements OnClickListener {

	/**
	 * Search radius in metres, which is 10 km.
	 */
	private static final int RADIUS = 10000;

	private Context context;
	private Dialog dialog;
	/**
	 * Shared with the adapter, which is refreshed after the results are added.
	 */
	private ArrayList<YHHospitalSearch> listHospital = new ArrayList<YHHospitalSearch>();
	private YHHospitalSearchAdapter hospitalAdapter;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_local_hospital);
		context = this;
		YHUser yhUser = (YHUser) getIntent().getSerializableExtra("yhUser");

		RelativeLayout header_view = (RelativeLayout) findViewById(R.id.header_view);
		((TextView) header_view.findViewById(R.id.tv_headview_title)).setText("附近医院");
		header_view.findViewById(R.id.ll_left_headview).setOnClickListener(this);
		ListView lvHospital = (ListView) findViewById(R.id.lv_hospital);
		hospitalAdapter = new YHHospitalSearchAdapter(context, listHospital, yhUser);
		lvHospital.setAdapter(hospitalAdapter);

		Location location = lastLocation();
		if (location == null) {
			PromptUtil.MyToast(context, "无法获取您的位置，请打开定位");
			return;
		}
		dialog = PromptUtil.showDialog(context, dialog, "正在搜索附近医院..");
		PoiSearch.searchNearby("医院", location.getLatitude(), location.getLongitude(), RADIUS,
				new PoiSearch.Listener() {
					@Override
					public void onResult(List<PoiSearch.Poi> pois) {
						// Closes the waiting dialog before the results are read.
						PromptUtil.dismissDialog(dialog);
						for (PoiSearch.Poi poi : pois) {
							YHHospitalSearch hospital = new YHHospitalSearch();
							hospital.setHospitalName(poi.name);
							hospital.setHospitalAddress(poi.address);
							hospital.setHospitalPhone(poi.phone);
							// Under a kilometre the distance is cut to whole metres; otherwise it
							// is shown in km with one decimal. For example, 850.7 gives "850m" and
							// 2345 gives "2.3km".
							hospital.setHospitalDistance(poi.distance < 1000 ? (int) poi.distance + "m"
									: String.format("%.1fkm", poi.distance / 1000));
							listHospital.add(hospital);
						}
						if (listHospital.isEmpty()) {
							PromptUtil.MyToast(context, "附近没有搜索到医院");
						}
						hospitalAdapter.notifyDataSetChanged();
					}
				});
	}

	/** the newest position the device knows, from any of its location providers */
	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// getProviders(true) lists only the enabled providers; their cached fixes are compared by
		// time and the latest one wins.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	@Override
	public void onClick(View v) {
		// Only the header's back button has this listener.
		finish();
	}
}
