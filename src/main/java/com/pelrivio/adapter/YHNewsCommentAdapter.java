/*
 * Lists YHNewsComment entries as rows with an avatar, a nickname, a time and the comment text,
 * recycled through a ViewHolder kept in the view's tag. The shared ImageLoader singleton loads
 * each avatar with one DisplayImageOptions built in the constructor. These options use
 * default_head while loading, for an empty URI and on failure, cache in memory and on disk, decode
 * as RGB_565 and scale EXACTLY. A null list gives zero rows.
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
import com.pelrivio.model.YHNewsComment;

import java.util.ArrayList;

public class YHNewsCommentAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private ArrayList<YHNewsComment> listComment;
	private LayoutInflater inflater;

	public YHNewsCommentAdapter(Context context, ArrayList<YHNewsComment> listComment) {
		this.context = context;
		this.listComment = listComment;
		this.mImageLoader = ImageLoader.getInstance();
		// default_head is passed to the first three Builder setters.
		this.options = new Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listComment == null ? 0 : listComment.size();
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
		// A new view and holder are made only when nothing is recycled; otherwise the holder is
		// read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			viewHolder.newsImage = (ImageView) convertView.findViewById(R.id.ivImage);
			viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
			viewHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
			viewHolder.tvCommentData = (TextView) convertView.findViewById(R.id.tvCommentData);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YHNewsComment info = listComment.get(position);
		
		// The avatar is reset to default_head before loading, so a recycled row does not show the
		// previous commenter's picture while the new one arrives.
		viewHolder.newsImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_head));
		// The tag holds the same URI that is requested on the next line.
		viewHolder.newsImage.setTag(info.getImageUri());
		mImageLoader.displayImage(info.getImageUri(), viewHolder.newsImage, options);
		viewHolder.newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Only an exactly empty nickname gets the fixed anonymous label; a blank string such as "
		// " is shown as it is, and getNickName must not return null since equals is called on it.
		if (info.getNickName().equals("")) {
			viewHolder.tvNickname.setText("匿名");
		}else {
			viewHolder.tvNickname.setText(info.getNickName());
		}
		viewHolder.tvCommentTime.setText(info.getCommentTime());
			viewHolder.tvCommentData.setText(info.getCommentData());

		return convertView;
	}

	static class ViewHolder {
		ImageView newsImage;
		TextView tvNickname, tvCommentTime, tvCommentData;
	}
}
