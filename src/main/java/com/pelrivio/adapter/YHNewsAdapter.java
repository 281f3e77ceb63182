package com.pelrivio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.a.e;
import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.pelrivio.R;
import com.pelrivio.model.YHNewsInfo;

import java.util.ArrayList;

/**
 * Lists news items with one thumbnail, a title, details and a comment count.
 */
public class YHNewsAdapter extends BaseAdapter {
	
	private Context context;
	private d_2 options;
	private g_2 mImageLoader;
	private LayoutInflater inflater;
	private ArrayList<YHNewsInfo> listNewsdata;

	public YHNewsAdapter(Context context, ArrayList<YHNewsInfo> listNewsdata) {
		this.context = context;
		this.listNewsdata = listNewsdata;
		// Every image request from this adapter uses these options. head_img is passed to the
		// first three f_2 setters.
		this.mImageLoader=g_2.a();
		this.options=new f_2().a(R.drawable.head_img).b(R.drawable.head_img).c(R.drawable.head_img).a(true).b(true)
				.a(Bitmap.Config.RGB_565).a(e.EXACTLY).a();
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
		YHNewsAdapter$ViewHolder viewHolder=null;
		// New rows are inflated with no parent, so the item layout's own layout_ attributes are
		// not applied. Recycled rows reuse the tagged holder.
		if (convertView==null) {
			viewHolder=new YHNewsAdapter$ViewHolder();
			convertView=inflater.inflate(R.layout.item_news,null);
			viewHolder.newsImage=(ImageView)convertView.findViewById(R.id.ivImage);
			viewHolder.tvNewsData=(TextView)convertView.findViewById(R.id.tvNewsDatails);
			viewHolder.tvNewsTitle=(TextView)convertView.findViewById(R.id.tvNewsTitle);
			viewHolder.tvCommentCount=(TextView)convertView.findViewById(R.id.tvCommentCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (YHNewsAdapter$ViewHolder) convertView.getTag();
		}
		YHNewsInfo info = listNewsdata.get(position);
		// The tag is the same URI passed to mImageLoader.a on the next line.
		viewHolder.newsImage.setTag(info.getNewsImageUri());
		mImageLoader.a(info.getNewsImageUri(), viewHolder.newsImage, options);
		viewHolder.newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// All text fields are set on every bind, so recycled rows never show the previous item's
		// text.
		viewHolder.tvNewsData.setText(info.getNewsDetails());
		viewHolder.tvNewsTitle.setText(info.getNewsTitle());
		viewHolder.tvCommentCount.setText(info.getNewsComment());
		return convertView;
	}
	
}
