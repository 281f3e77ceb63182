// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * What a request reports back. Every method runs on the main looper: {@link #onStart()} before the
 * request is sent, then exactly one of {@link #onSuccess} or {@link #onFailure}.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Progress; this stand-in does not report any. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** {@code msg} is {@code error.getMessage()}, never null. */
	public abstract void onFailure(HttpException error, String msg);
}
