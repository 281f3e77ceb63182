/*
 * Supplies banner pages to a ViewPager, one per news item. Each page inflates a banner layout,
 * loads the item's image and, when tapped, opens the news detail screen with that item and the
 * phone number given at construction. Pages are created on demand in instantiateItem and removed
 * in destroyItem, and nothing is saved or restored with the pager's state.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.activity.YHNewsInfoActivity;
import com.pelrivio.model.YHNewsInfo;

import java.util.ArrayList;

public class YHBannerAdapter extends PagerAdapter {

	private ArrayList<YHNewsInfo> listHeadNewsData;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	Context context;
	/**
	 * Passed to the detail screen as byUserid on every banner tap.
	 */
	String PhoneNumber;

	public YHBannerAdapter(Context context, String PhoneNumber, ArrayList<YHNewsInfo> list) {

		this.context = context;
		this.listHeadNewsData = list;
		this.PhoneNumber = PhoneNumber;
		mImageLoader = ImageLoader.getInstance();
		options = new Builder().showImageOnLoading(R.drawable.yh_banner_default_img).showImageForEmptyUri(R.drawable.yh_banner_default_img)
				.showImageOnFail(R.drawable.yh_banner_default_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		inflater = LayoutInflater.from(context);

	}

	/**
	 * object is the layout returned by instantiateItem, so removing it detaches exactly that page.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return listHeadNewsData == null ? 0 : listHeadNewsData.size();
	}

	/**
	 * Answering this for every page makes the pager discard and recreate all pages on each
	 * notifyDataSetChanged, so a replaced news list is redrawn.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE
		return -2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = inflater.inflate(R.layout.yh_banner_item, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.ivBannerImage);
		// The default banner is set before loading, so the page shows a placeholder until the
		// image arrives.
		iv.setImageDrawable(context.getResources().getDrawable(R.drawable.yh_banner_default_img));
		iv.setTag(listHeadNewsData.get(position).getNewsImageUri());
		mImageLoader.displayImage(listHeadNewsData.get(position).getNewsImageUri(), iv, options);
		iv.setScaleType(ScaleType.FIT_XY);
		((ViewPager) container).addView(layout);
		// Captured per page so the click listener opens the item this page was built for, not an
		// item bound later at another position.
		final YHNewsInfo newsInfo = listHeadNewsData.get(position);
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, YHNewsInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("newsInfo", newsInfo);
				bundle.putString("byUserid", PhoneNumber);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own view, so an identity comparison is enough to match a view to
		// its key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is persisted, and restoreState correspondingly does nothing.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
