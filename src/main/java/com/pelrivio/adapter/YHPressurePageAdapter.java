/*
 * Pages over a fixed list of prebuilt Views. instantiateItem adds the view at a position and
 * returns that view as its key, so isViewFromObject is an identity check, and destroyItem removes
 * it. notifyDataSetChanged primes mChildCount, which getItemPosition then counts down.
 */
package com.pelrivio.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class YHPressurePageAdapter extends PagerAdapter {
	private List<View> list;
	/**
	 * Number of getItemPosition calls left that will report pages as gone; zero means the default
	 * answer.
	 */
	private int mChildCount = 0;
	public YHPressurePageAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(list.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {
		super.finishUpdate(arg0);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public int getItemPosition(Object object) {
		// after a data change, report every page as gone (POSITION_NONE) once so the pager rebuilds it
		if (mChildCount > 0) {
            mChildCount--;
            return -2;
        }
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list.get(position));
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public void notifyDataSetChanged() {
		// With 3 pages, the next three getItemPosition calls report removal and later calls fall
		// back to the default.
		mChildCount = getCount();
        super.notifyDataSetChanged();
	}


}
