/*
 * Binds a list of consultation chat messages to list rows, choosing a left-hand or right-hand
 * layout for each message from its isLeft flag. getItemViewType and getViewTypeCount together let
 * the list recycle a row only into a row of the same side, so getView can treat the tag of
 * convertView as a ViewHolder from the matching layout. Each bind resets the avatar, text, picture
 * and time views before filling them, because a recycled row still shows the previous message.
 * Avatars and pictures are fetched through the shared ImageLoader with two option sets that differ
 * only in their placeholder drawable.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.model.YHAdvisoriesMessage;
import com.pelrivio.util.imageview.BubbleImageView;
import com.pelrivio.views.YHShowImageDialogView;

import java.util.ArrayList;

public class YHAdvisoryDetailsAdapter extends BaseAdapter {
	/**
	 * Two view types. LEFT and RIGHT must stay within 0..TYPE_COUNT-1 because the list uses the
	 * type values as indexes into its recycler.
	 */
	private int TYPE_COUNT = 2;
	private int LEFT = 0;
	private int RIGHT = 1;

	private Context context;
	private ArrayList<YHAdvisoriesMessage> listChat;
	/**
	 * Holds the message of the row most recently bound. getView overwrites it on every call, so it
	 * is only meaningful during a single bind.
	 */
	private YHAdvisoriesMessage message;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader1;
	private DisplayImageOptions options1;

	private LayoutInflater inflater;

	public YHAdvisoryDetailsAdapter(Context context, ArrayList<YHAdvisoriesMessage> listChat) {
		super();
		this.context = context;
		this.listChat = listChat;
		mImageLoader = ImageLoader.getInstance();
		// Options for message pictures: the personal default image is shown while loading, for an
		// empty URI and on failure, and results are cached in memory and on disk.
		options = new Builder().showImageOnLoading(R.drawable.yh_personal_defaultimage).showImageForEmptyUri(R.drawable.yh_personal_defaultimage)
				.showImageOnFail(R.drawable.yh_personal_defaultimage).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		mImageLoader1 = ImageLoader.getInstance();
		// Options for avatars, the same as options except that the user icon is the placeholder.
		options1 = new Builder().showImageOnLoading(R.drawable.yh_bp_user_ico).showImageForEmptyUri(R.drawable.yh_bp_user_ico)
				.showImageOnFail(R.drawable.yh_bp_user_ico).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is reported as empty rather than failing.
		return listChat == null ? 0 : listChat.size();
	}

	@Override
	public Object getItem(int position) {
		return listChat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The sender side decides the type: isLeft gives LEFT (0), otherwise RIGHT (1).
		return listChat.get(position).isLeft() ? LEFT : RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		message = listChat.get(position);
		// Left-side message: inflate the left layout on first use, otherwise reuse the holder
		// stored in the recycled view's tag.
		if (getItemViewType(position) == LEFT) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.yh_advisory_left_item, null);
				viewHolder.llInfotime = (LinearLayout) convertView.findViewById(R.id.llInfotime);
				viewHolder.infoDay = (TextView) convertView.findViewById(R.id.infodayTime);
				viewHolder.consultingText = (TextView) convertView.findViewById(R.id.consultingText);
				viewHolder.consultingIcon = (ImageView) convertView.findViewById(R.id.consultingIcon);
				viewHolder.imageView = (BubbleImageView) convertView.findViewById(R.id.multiImageView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset to the default icon first, so a recycled row does not keep the previous
			// sender's avatar when this message has none.
			viewHolder.consultingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.yh_bp_user_ico));
			// An avatar is loaded only if it is non-null, starts with http and does not end in 0.
			// For example, a value ending in 0 keeps the default icon.
			if (message.getAvatar() != null && message.getAvatar().startsWith("http")
					&& !message.getAvatar().endsWith("0")) {
				viewHolder.consultingIcon.setTag(message.getAvatar());
				mImageLoader1.displayImage(message.getAvatar(), viewHolder.consultingIcon, options1);
				viewHolder.consultingIcon.setScaleType(ScaleType.CENTER_CROP);
			}
			// Hide every optional part, then show only what this message carries. Without this, a
			// recycled row could display both a picture and text.
			viewHolder.consultingText.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.llInfotime.setVisibility(View.GONE);
			// A picture message uses the same URL test as the avatar; any other message is shown
			// as plain text.
			if (message.getPicture() != null && message.getPicture().startsWith("http")
					&& !message.getPicture().endsWith("0")) {
				// arrow on the left side
				viewHolder.imageView.mArrowLocation = 0;
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setTag(message.getPicture());
				mImageLoader.displayImage(message.getPicture(), viewHolder.imageView, options);
				viewHolder.imageView.setScaleType(ScaleType.FIT_XY);
				// A dialog is built on every bind of a picture row and captured by the click
				// listener, so a tap shows the picture of this row's message.
				final YHShowImageDialogView dialog = new YHShowImageDialogView(context,
						R.style.yh_showLeaveMessageDialog, message.getPicture(), mImageLoader, options);
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.show();
					}
				});
			} else {
				viewHolder.consultingText.setVisibility(View.VISIBLE);
				viewHolder.consultingText.setText(message.getMessage());
			}
			// The time bar is shown only for a non-null, non-empty send time.
			if (message.getSendTime() != null && !message.getSendTime().equals("")) {
				viewHolder.llInfotime.setVisibility(View.VISIBLE);
				viewHolder.infoDay.setText(message.getSendTime());
			}
		} else {
			// Right-side message: the same steps as the left branch, using the right layout's view
			// ids, plus the progress bar that only this layout provides.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.yh_advisory_right_item, null);
				viewHolder.llInfotime = (LinearLayout) convertView.findViewById(R.id.llInfotime);
				viewHolder.infoDay = (TextView) convertView.findViewById(R.id.infodayTime);
				viewHolder.consultingText = (TextView) convertView.findViewById(R.id.consultingRightText);
				viewHolder.consultingIcon = (ImageView) convertView.findViewById(R.id.consultingRightIcon);
				viewHolder.imageView = (BubbleImageView) convertView.findViewById(R.id.multiImageRightView);
				viewHolder.progressMsg = (ProgressBar) convertView.findViewById(R.id.pbSendinfo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.consultingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.yh_bp_user_ico));
			if (message.getAvatar() != null && message.getAvatar().startsWith("http")
					&& !message.getAvatar().endsWith("0")) {
				viewHolder.consultingIcon.setTag(message.getAvatar());
				mImageLoader1.displayImage(message.getAvatar(), viewHolder.consultingIcon, options1);
				viewHolder.consultingIcon.setScaleType(ScaleType.CENTER_CROP);
			}
			viewHolder.consultingText.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.llInfotime.setVisibility(View.GONE);
			if (message.getPicture() != null && message.getPicture().startsWith("http")
					&& !message.getPicture().endsWith("0")) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setTag(message.getPicture());
				// arrow on the right side
				viewHolder.imageView.mArrowLocation = 1;
				mImageLoader.displayImage(message.getPicture(), viewHolder.imageView, options);
				viewHolder.imageView.setScaleType(ScaleType.FIT_XY);
				final YHShowImageDialogView dialog = new YHShowImageDialogView(context,
						R.style.yh_showLeaveMessageDialog, message.getPicture(), mImageLoader, options);
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.show();
					}
				});
			} else {
				viewHolder.consultingText.setVisibility(View.VISIBLE);
				viewHolder.consultingText.setText(message.getMessage());
			}
			if (message.getSendTime() != null && !message.getSendTime().equals("")) {
				viewHolder.llInfotime.setVisibility(View.VISIBLE);
				viewHolder.infoDay.setText(message.getSendTime());
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row. progressMsg stays
	 * null in left rows.
	 */
	private static class ViewHolder {
		LinearLayout llInfotime;
		TextView infoDay;
		TextView consultingText;
		ImageView consultingIcon;
		BubbleImageView imageView;
		ProgressBar progressMsg;
	}
}
