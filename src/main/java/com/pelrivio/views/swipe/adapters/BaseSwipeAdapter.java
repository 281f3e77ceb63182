package com.pelrivio.views.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrivio.views.swipe.SwipeLayout;

/**
 * Adapter for rows that hold a SwipeLayout: generateView makes a row once, fillValues binds it for
 * every position it shows. A recycled row is closed before it is bound again.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public BaseSwipeAdapter() {
	}

	/** the id of the SwipeLayout inside the row of this position */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			View swipe = v.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof SwipeLayout) {
				((SwipeLayout) swipe).close(false);
			}
		}
		fillValues(position, v);
		return v;
	}
}
