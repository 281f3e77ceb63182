/*
 * Creates one fragment per class name listed in a string-array resource, using reflection, and
 * swaps them in the fl_content container. The first switch replaces the container's contents.
 * Later switches hide the previous fragment, then show the new one if already added or add it
 * otherwise. The class remembers the last fragment and tab index for the next switch.
 */
package com.pelrivio.engine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.pelrivio.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndicator {
	private Context mContext;
	private Fragment lastFragment;
	private List<Fragment> fragments;
	private static final int contentId = R.id.fl_content;
	/**
	 * This value is returned before any switch has happened.
	 */
	private int lastTabIndex = 2;

	public FragmentIndicator(Context context) {
		mContext = context;
		generateFragments();
	}

	private void generateFragments() {
		fragments = new ArrayList<Fragment>();
		String[] fragmentArray = mContext.getResources().getStringArray(
				R.array.fragments);
		// A name that fails to load or instantiate is printed and skipped, which shifts later
		// indexes. If entry 1 fails, getFragment(1) returns the fragment from entry 2.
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

	public void switchFragment(Fragment fragment, int newTabIndex) {
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
		ft.setTransitionStyle(R.anim.activity_left_out);
		if (lastFragment == null) {
			ft.replace(contentId, fragment, fragment.getClass().getSimpleName());
		} else {
			ft.hide(lastFragment);
			// Fragments that were hidden stay added, so switching back shows the existing instance
			// instead of adding a second one.
			if (fragment.isAdded()) {
				ft.show(fragment);
			} else {
				ft.add(contentId, fragment, fragment.getClass().getSimpleName());
			}
		}
		ft.commit();
		lastFragment = fragment;
		lastTabIndex = newTabIndex;
	}

}
