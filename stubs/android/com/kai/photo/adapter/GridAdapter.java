/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: the grid of
 * picked photos with a trailing "add" cell; update() loads the photos off the main thread and
 * then posts what 101 to the screen's handler.
 */
package com.kai.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kai.photo.util.Bimp;
import com.kai.photo.util.ImageItem;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;

	public GridAdapter(Context context, Handler handler, boolean shape) {
		this.context = context;
		this.handler = handler;
	}

	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (ImageItem item : Bimp.tempSelectBitmap) {
					if (item.getBitmap() == null && item.getImagePath() != null) {
						item.setBitmap(BitmapFactory.decodeFile(item.getImagePath()));
					}
				}
				handler.sendEmptyMessage(101);
			}
		}).start();
	}

	@Override
	public int getCount() {
		return Bimp.tempSelectBitmap.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		if (position == Bimp.tempSelectBitmap.size()) {
			TextView add = new TextView(context);
			add.setText("+");
			add.setTextSize(32);
			add.setGravity(Gravity.CENTER);
			add.setBackgroundColor(Color.LTGRAY);
			add.setLayoutParams(new AbsListView.LayoutParams(size, size));
			return add;
		}
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		Bitmap bitmap = Bimp.tempSelectBitmap.get(position).getBitmap();
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setBackgroundColor(Color.GRAY);
		}
		return image;
	}
}
