/*
 * Renders YHNewConsulting entries as rows with a title, an unread-count badge, a time, a
 * description and up to three thumbnails. The thumbnails are loaded through the ImageLoader and
 * DisplayImageOptions passed in by the caller. Rows are recycled through a ViewHolder kept in the
 * tag, so each bind first resets the badge, the image row's visibility and all three thumbnails
 * before applying the current item. The picture list follows a marker rule: a first entry ending
 * in "0" means nothing is loaded, and a single such entry also hides the image row.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.model.YHNewConsulting;

import java.util.ArrayList;

public class YHMYConsultAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<YHNewConsulting> newConsulting;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the item of the latest getView call and is overwritten on each bind.
	 */
	private YHNewConsulting consultingInfo;
	public YHMYConsultAdapter(Context context,
			ArrayList<YHNewConsulting> newConsulting,
			BitmapUtils bitmapUtils,ImageLoader mImageLoader,DisplayImageOptions options) {
		this.context = context;
		this.newConsulting = newConsulting;
		this.bitmapUtils = bitmapUtils;
		this.mImageLoader=mImageLoader;
		this.options=options;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return newConsulting == null ? 0 : newConsulting.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_consult_layout,null);
			viewHolder.llImageImage = (LinearLayout) convertView.findViewById(R.id.llImageImage);
			viewHolder.tvConsultTitle = (TextView) convertView.findViewById(R.id.tvConsultTitle);
			viewHolder.tvConsultCount = (TextView) convertView.findViewById(R.id.tvConsultCount);
			viewHolder.tvConsultTime = (TextView) convertView.findViewById(R.id.tvConsultTime);
			viewHolder.tvConsultInfo = (TextView) convertView.findViewById(R.id.tvConsultInfo);
			viewHolder.ivConsultImage1 = (ImageView) convertView.findViewById(R.id.ivConsultImage1);
			viewHolder.ivConsultImage2= (ImageView) convertView.findViewById(R.id.ivConsultImage2);
			viewHolder.ivConsultImage3 = (ImageView) convertView.findViewById(R.id.ivConsultImage3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		consultingInfo = newConsulting.get(position);

		// A remark equal to the literal text "null" shows a fixed fallback title; getRemark itself
		// must not return null, since equals is called on it.
		viewHolder.tvConsultTitle.setText(consultingInfo.getRemark().equals("null")?"未知关注人":consultingInfo.getRemark());
		// Any count other than exactly "0" shows the badge with that text, so "3" is shown and "0"
		// is hidden; both branches set visibility so a recycled row never keeps an old badge.
		if (!consultingInfo.getUnreadCount().equals("0")) {
			viewHolder.tvConsultCount.setVisibility(View.VISIBLE);
			viewHolder.tvConsultCount.setText(consultingInfo.getUnreadCount());
		}else {
			viewHolder.tvConsultCount.setText("0");
			viewHolder.tvConsultCount.setVisibility(View.GONE);
		}
		viewHolder.tvConsultTime.setText(consultingInfo.getPublic_time());
		viewHolder.tvConsultInfo.setText(consultingInfo.getDescription());
		
		ArrayList<String> picture = consultingInfo.getPicture();
		// Made visible first because a recycled row may have been hidden for a previous item.
		viewHolder.llImageImage.setVisibility(View.VISIBLE);
		// reset recycled views to the placeholder before loading
		viewHolder.ivConsultImage1.setImageDrawable(context.getResources().getDrawable(R.color.gray));
		viewHolder.ivConsultImage2.setImageDrawable(context.getResources().getDrawable(R.color.gray));
		viewHolder.ivConsultImage3.setImageDrawable(context.getResources().getDrawable(R.color.gray));

		// a single entry ending in "0" means there are no pictures
		if (picture!=null&&picture.size()==1&&picture.get(0).endsWith("0")) {
			viewHolder.llImageImage.setVisibility(View.GONE);
		}
		// Only a list whose first entry does not end in "0" loads images; for example, two entries
		// where the first ends in "0" neither hides the row nor loads anything, leaving three gray
		// placeholders.
		if (picture!=null&&!picture.isEmpty()&&!picture.get(0).endsWith("0")) {
			// Indexes above 2 fall to default and are ignored, and with two pictures the third
			// slot stays gray from the reset above.
			for (int i = 0; i < picture.size(); i++) {
				switch (i) {
				case 0:
					viewHolder.ivConsultImage1.setTag(picture.get(0));
					mImageLoader.displayImage(picture.get(0), viewHolder.ivConsultImage1,options);
					break;
				case 1:
					viewHolder.ivConsultImage2.setTag(picture.get(1));
					mImageLoader.displayImage(picture.get(1),viewHolder.ivConsultImage2,options);
					break;
				case 2:
					viewHolder.ivConsultImage3.setTag(picture.get(2));
					mImageLoader.displayImage(picture.get(2), viewHolder.ivConsultImage3,options);
					break;
				default:
					break;
				}
			}
			// CENTER_CROP is set only when images were loaded; otherwise each thumbnail keeps
			// whatever scale type it already had from the layout or a previous bind.
			viewHolder.ivConsultImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.ivConsultImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.ivConsultImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout llImageImage;
		TextView tvConsultTitle, tvConsultCount, tvConsultTime, tvConsultInfo;
		ImageView ivConsultImage1, ivConsultImage2, ivConsultImage3;
	}

}
