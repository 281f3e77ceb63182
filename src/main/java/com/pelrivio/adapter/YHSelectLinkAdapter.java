/*
 * Turns two parallel string lists into two-field rows, pairing the name and number that share an
 * index. Inflated rows are reused through a ViewHolder kept in the row's tag.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivio.R;

import java.util.ArrayList;

public class YHSelectLinkAdapter extends BaseAdapter {
	private ArrayList<String> linkName;
	private ArrayList<String> linkNumber;
	private Context context;

	public YHSelectLinkAdapter(Context context, ArrayList<String> linkName,
			ArrayList<String> linkNumber) {
		this.context = context;
		this.linkName = linkName;
		this.linkNumber = linkNumber;
	}

	@Override
	public int getCount() {
		// The count comes from linkName alone; both branches give its size, so an empty list gives
		// zero. A null linkName throws here. linkNumber must be at least as long, or getView
		// throws IndexOutOfBoundsException.
		return linkName.size() > 0 ? linkName.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are simply the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout's root view must be a LinearLayout, or this cast throws
			// ClassCastException.
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.listview_item_link, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.tv_linkusername);
			holder.usernumber = (TextView) convertView
					.findViewById(R.id.tv_linkusernumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.username.setText(linkName.get(position));
		holder.usernumber.setText(linkNumber.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView username;
		TextView usernumber;
	}

}
