package com.pelrivio.engine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.z;

import com.pelrivio.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndicator {
	private Context mContext;
	private Fragment lastFragment;
	private List<Fragment> fragments;
	private static final int contentId = R.id.fl_content;
	/**
	 * Starts at 2 until switchFragment records another index.
	 */
	private int lastTabIndex = 2;

	public FragmentIndicator(Context context) {
		mContext = context;
		generateFragments();
	}

	/**
	 * Builds each class named in R.array.fragments with its no-arg constructor. A name that fails
	 * to load or construct is printed and skipped, so later list indices no longer match the
	 * array.
	 */
	private void generateFragments() {
		fragments = new ArrayList<Fragment>();
		String[] fragmentArray = mContext.getResources().getStringArray(
				R.array.fragments);
		for (String fragmentName : fragmentArray) {
			try {
				Class fragmentClass = Class.forName(fragmentName);
				Fragment fragment = (Fragment) fragmentClass.newInstance();
				fragments.add(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Fragment getFragment(int location) {
		return fragments.get(location);
	}

	public int getLastTabIndex() {
		return lastTabIndex;
	}

	/**
	 * mContext must be the activity this casts to. isAdded decides which call is made, so a
	 * fragment is put into contentId only once, tagged with its simple class name.
	 */
	public void switchFragment(Fragment fragment, int newTabIndex) {
		// j and z are the support library's FragmentActivity and FragmentTransaction
		z ft = ((j) mContext).getSupportFragmentManager().a();
		ft.a(2130968578);
		if (lastFragment == null) {
			ft.b(contentId, fragment, fragment.getClass().getSimpleName());
		} else {
			ft.a(lastFragment);
			if (fragment.isAdded()) {
				ft.b(fragment);
			} else {
				ft.a(contentId, fragment, fragment.getClass().getSimpleName());
			}
		}
		ft.a();
		// Recorded only after the transaction calls, so the next switch acts on this fragment.
		lastFragment = fragment;
		lastTabIndex = newTabIndex;
	}

}
