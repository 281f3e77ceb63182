/*
 * Pages a fixed list of guide views, adding each at index 0 of the pager when it is shown and
 * removing it when it is discarded. The views themselves serve as the page keys. When the last
 * page is built, its start button gets a listener that stores the guide flag and replaces the
 * hosting screen with login.
 */
package com.pelrivio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelrivio.R;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.config.AppConfig;

import java.util.List;

/**
 * 引导页适配器: the last page's button ends the guide for good and opens the login screen.
 */
public class YHViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private Activity activity;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	public YHViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// The listener is set again each time the last page is rebuilt and replaces the earlier
		// one.
		if (position == views.size() - 1) {
			View start = views.get(position).findViewById(R.id.bu_guide_start);
			start.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setGuided();
					goHome();
				}
			});
		}
		// Returned as the key, which isViewFromObject matches by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private void goHome() {
		Intent intent = new Intent(activity, YHLoginActivity.class);
		activity.startActivity(intent);
		// Finishing the host removes the guide from the back stack.
		activity.finish();
	}

	/** 记录已经看过引导页, the splash then goes to login */
	private void setGuided() {
		SharedPreferences preferences = activity.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores false under the version key in the "first_pref" file.
		editor.putBoolean(AppConfig.versionCodeKey, false);
		editor.commit();
	}
}
