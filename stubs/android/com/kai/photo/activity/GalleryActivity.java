/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: shows the
 * picked photo "ID" of Bimp.tempSelectBitmap; "删除" removes it from the picks.
 */
package com.kai.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kai.photo.util.Bimp;
import com.kai.photo.util.PublicWay;

public class GalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicWay.activityList.add(this);
		final int id = getIntent().getIntExtra("ID", 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.remove(id);
				finish();
			}
		});
		ImageView photo = new ImageView(this);
		photo.setImageBitmap(Bimp.tempSelectBitmap.get(id).getBitmap());
		root.addView(delete);
		root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
