/*
 * Shows each attention entry's remark text in a one-field row, reusing inflated rows through a
 * ViewHolder stored in the row's tag.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.model.YHAttentionInfo;

import java.util.ArrayList;

public class YHSelectAttentionUserAdappter extends BaseAdapter {
	private Context context;
	private ArrayList<YHAttentionInfo> listAttention;
	private LayoutInflater inflater;// 视图容器

	public YHSelectAttentionUserAdappter(Context context,
			ArrayList<YHAttentionInfo> listAttention) {
		this.context = context;
		this.listAttention = listAttention;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return listAttention == null ? 0 : listAttention.size();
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// The TextView lookup runs only when a row is first inflated; a recycled row gets it back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_attentionuserinfo, null);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.tv_comingnickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the remark is displayed. The position comes from the list view and stays below
		// getCount, so the list must not shrink without a data-change notification.
		holder.tvNickname.setText(listAttention.get(position)
				.getAttentionRemark());
		return convertView;
	}

	static class ViewHolder {
		TextView tvNickname;// 名字
	}
}
