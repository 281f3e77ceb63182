/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: lists the
 * device's images (MediaStore), lets the user tick some (with the photos already picked, five at
 * most) and adds them to Bimp.tempSelectBitmap when "完成" is pressed.
 */
package com.kai.photo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kai.photo.util.Bimp;
import com.kai.photo.util.ImageItem;
import com.kai.photo.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
	static final int MAX = 5;

	private final List<String> paths = new ArrayList<String>();
	private final List<String> picked = new ArrayList<String>();
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicWay.activityList.add(this);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String path : picked) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					item.setBitmap(thumbnail(path));
					Bimp.tempSelectBitmap.add(item);
				}
				finish();
			}
		});
		grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new Thumbnails());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + picked.size() >= MAX) {
					Toast.makeText(AlbumActivity.this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					picked.add(path);
				}
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		root.addView(done);
		root.addView(grid);
		setContentView(root);
	}

	static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, options);
	}

	/** the device's images, a picked one framed in blue */
	private class Thumbnails extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = (int) (100 * getResources().getDisplayMetrics().density);
			ImageView image = new ImageView(AlbumActivity.this);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(6, 6, 6, 6);
			image.setImageBitmap(thumbnail(paths.get(position)));
			image.setBackgroundColor(picked.contains(paths.get(position)) ? Color.BLUE : Color.TRANSPARENT);
			return image;
		}
	}
}
