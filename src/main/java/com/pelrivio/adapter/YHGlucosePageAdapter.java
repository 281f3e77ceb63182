/*
 * Pages a fixed list of prebuilt views through a ViewPager, adding and removing the view at each
 * position. After notifyDataSetChanged, getItemPosition answers POSITION_NONE once for each page
 * counted at that moment, which forces the pager to rebuild those pages. After that it falls back
 * to the default answer.
 */
package com.pelrivio.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * Page页面适配器
 */
public class YHGlucosePageAdapter extends PagerAdapter {
	private List<View> list;

	public YHGlucosePageAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(list.get(position));
	}

	@Override
	public void finishUpdate(View container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			// POSITION_NONE
			return -2;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list.get(position));

		// The view itself is the page key, which isViewFromObject compares by identity.
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private int mChildCount = 0;

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
}
