/*
 * Lists YHNewsInfo entries as rows with an image, details, a title and a comment count, recycled
 * through a ViewHolder kept in the view's tag. The constructor takes the shared ImageLoader
 * singleton and builds one DisplayImageOptions that every row's image request reuses. Those
 * options use head_img while loading, for an empty URI and on failure, cache in memory and on
 * disk, decode as RGB_565 and scale EXACTLY. A null list gives zero rows.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.model.YHNewsInfo;

import java.util.ArrayList;

public class YHNewsAdapter extends BaseAdapter {
	
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private ArrayList<YHNewsInfo> listNewsdata;

	public YHNewsAdapter(Context context, ArrayList<YHNewsInfo> listNewsdata) {
		this.context = context;
		this.listNewsdata = listNewsdata;
		// Every image request from this adapter uses these options. head_img is passed to the
		// first three Builder setters.
		this.mImageLoader=ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel with no alpha channel, against four for ARGB_8888,
		// which halves the memory of each cached bitmap.
		this.options=new Builder().showImageOnLoading(R.drawable.head_img).showImageForEmptyUri(R.drawable.head_img).showImageOnFail(R.drawable.head_img).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listNewsdata == null ? 0 : listNewsdata.size();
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
		ViewHolder viewHolder=null;
		// Inflation happens only when the list offers no recycled view; otherwise the holder comes
		// back from the tag set below.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_news,null);
			viewHolder.newsImage=(ImageView)convertView.findViewById(R.id.ivImage);
			viewHolder.tvNewsData=(TextView)convertView.findViewById(R.id.tvNewsDatails);
			viewHolder.tvNewsTitle=(TextView)convertView.findViewById(R.id.tvNewsTitle);
			viewHolder.tvCommentCount=(TextView)convertView.findViewById(R.id.tvCommentCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YHNewsInfo info = listNewsdata.get(position);
		// The tag is the same URI passed to mImageLoader.displayImage on the next line.
		viewHolder.newsImage.setTag(info.getNewsImageUri());
		// On a recycled row the loading image from the options replaces the previous row's picture
		// until this URI finishes loading.
		mImageLoader.displayImage(info.getNewsImageUri(), viewHolder.newsImage, options);
		// Set on every bind so each image is cropped to fill the view whatever scale type it had
		// before.
		viewHolder.newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.tvNewsData.setText(info.getNewsDetails());
		viewHolder.tvNewsTitle.setText(info.getNewsTitle());
		viewHolder.tvCommentCount.setText(info.getNewsComment());
		return convertView;
	}
	
	static class ViewHolder {
		ImageView newsImage;
		TextView tvNewsData;
		TextView tvNewsTitle;
		TextView tvCommentCount;
	}
	
}
