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
import com.pelrivio.model.YHNewsComment;

import java.util.ArrayList;

/**
 * Lists comments with an avatar, nickname, time and text.
 */
public class YHNewsCommentAdapter extends BaseAdapter {

	private Context context;
	private d_2 options;
	private g_2 mImageLoader;
	private ArrayList<YHNewsComment> listComment;
	private LayoutInflater inflater;

	public YHNewsCommentAdapter(Context context, ArrayList<YHNewsComment> listComment) {
		this.context = context;
		this.listComment = listComment;
		this.mImageLoader = g_2.a();
		// default_head is passed to the first three f_2 setters.
		this.options = new f_2().a(R.drawable.default_head).b(R.drawable.default_head)
				.c(R.drawable.default_head).a(true).b(true).a(Bitmap.Config.RGB_565)
				.a(e.EXACTLY).a();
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
		YHNewsCommentAdapter$ViewHolder viewHolder = null;
		// The holder is created once per inflated row and kept as the view's tag.
		if (convertView == null) {
			viewHolder = new YHNewsCommentAdapter$ViewHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			viewHolder.newsImage = (ImageView) convertView.findViewById(R.id.ivImage);
			viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
			viewHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
			viewHolder.tvCommentData = (TextView) convertView.findViewById(R.id.tvCommentData);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (YHNewsCommentAdapter$ViewHolder) convertView.getTag();
		}
		YHNewsComment info = listComment.get(position);
		
		// Reset the avatar first so a recycled row does not keep showing the previous commenter's
		// picture.
		viewHolder.newsImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_head));
		viewHolder.newsImage.setTag(info.getImageUri());
		mImageLoader.a(info.getImageUri(), viewHolder.newsImage, options);
		viewHolder.newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// An empty nickname shows a fixed anonymous label instead.
		if (info.getNickName().equals("")) {
			viewHolder.tvNickname.setText("匿名");
		}else {
			viewHolder.tvNickname.setText(info.getNickName());
		}
		viewHolder.tvCommentTime.setText(info.getCommentTime());
			viewHolder.tvCommentData.setText(info.getCommentData());

		return convertView;
	}
}
