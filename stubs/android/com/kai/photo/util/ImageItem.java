/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: one picked
 * photo, its bitmap and its file path.
 */
package com.kai.photo.util;

import android.graphics.Bitmap;

public class ImageItem {
	private Bitmap bitmap;
	private String imagePath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
