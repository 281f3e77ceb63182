/*
 * Fills a list of today's consultations, showing each entry's description next to its avatar. The
 * avatar is loaded through the shared ImageLoader with the user icon as placeholder. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.model.YHTodayConsulting;

import java.util.ArrayList;

public class YHConsultConditionAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ArrayList<YHTodayConsulting> tadayConsulting;
	private YHTodayConsulting consulting;

	public YHConsultConditionAdapter(Context context, ArrayList<YHTodayConsulting> tadayConsulting)
	{
		super();
		this.context = context;
		this.tadayConsulting = tadayConsulting;
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel and no alpha, half the bitmap memory of ARGB_8888.
		options = new Builder().showImageOnLoading(R.drawable.yh_bp_user_ico).showImageForEmptyUri(R.drawable.yh_bp_user_ico)
				.showImageOnFail(R.drawable.yh_bp_user_ico).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return tadayConsulting == null ? 0 : tadayConsulting.size();
	}

	/**
	 * No item object is exposed; getView reads entries from the list directly by position.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yh_consult_condition_item, null);
			holder.consultImage = (ImageView) convertView.findViewById(R.id.iv_consult_condition_icon);
			holder.consultCondition = (TextView) convertView.findViewById(R.id.tv_consult_condition_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		consulting = tadayConsulting.get(position);
		holder.consultCondition.setText(consulting.getDescription());
		// Reset to the default icon so a recycled row does not keep the previous entry's avatar.
		holder.consultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yh_bp_user_ico));
		// The avatar is loaded only when it is neither the literal text null nor empty. In those
		// two cases the default icon set above stays.
		if (!"null".equals(consulting.getAvatar()) && !consulting.getAvatar().equals(""))
		{
			holder.consultImage.setTag(consulting.getAvatar());
			mImageLoader.displayImage(consulting.getAvatar(), holder.consultImage, options);
			holder.consultImage.setScaleType(ScaleType.CENTER_CROP);
		}
		return convertView;
	}

	/**
	 * Holds the icon and text views, found once when a row is inflated.
	 */
	private static class ViewHolder
	{
		ImageView consultImage;
		TextView consultCondition;
	}

}
