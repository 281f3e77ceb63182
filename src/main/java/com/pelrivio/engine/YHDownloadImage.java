/*
 * Background task that downloads an image from the URL passed as the first execute argument and
 * decodes it into a Bitmap. On the UI thread it shows a rounded copy in the ImageView. When
 * imageFlag is true, it also saves the image through ImageUtil and stores the returned path in the
 * usericon SharedPreferences under ImageName.
 */
package com.pelrivio.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pelrivio.util.ImageUtil;
import com.pelrivio.util.PromptUtil;

public class YHDownloadImage extends AsyncTask<Object, Object, Bitmap> {
	private ImageView iv;
	private String ImageName;
	private Context context;
	private Boolean imageFlag;

	public YHDownloadImage(Context context, ImageView iv, String ImageName,
			Boolean imageFlag) {
		this.iv = iv;
		this.context = context;
		this.ImageName = ImageName;
		this.imageFlag = imageFlag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap bitmap = null;
		// Any exception during the request or decoding leaves bitmap null, which makes
		// onPostExecute do nothing.
		HttpRequest httpRequest = new HttpRequest(params[0].toString());
		try {
			bitmap = BitmapFactory.decodeStream(httpRequest.requestGet()
					.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null && !"".equals(result)) {
			iv.setImageBitmap(ImageUtil.toRoundBitmap(result));
			// imageFlag is a Boolean that is unboxed here, so it must be non-null.
			if (imageFlag) {
				// 保存到本地
				String downpic = ImageUtil.downpic(ImageName, result);
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("usericon", Context.MODE_PRIVATE);
				// ImageName is the preference key, so downloading under the same name replaces the
				// stored path.
				sharedPreferences.edit().putString(ImageName, downpic).commit();
				PromptUtil.MyLOGURI("头像保存成功");
			}
		}
	}
}
