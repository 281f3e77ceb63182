/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: saves a
 * taken photo as a JPEG file and gives its path.
 */
package com.kai.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Photo_LJ");
		dir.mkdirs();
		File file = new File(dir, picName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
