// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.e.a;

import com.b.a.d.c;
import com.b.a.e.h;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * RequestCallBack under its obfuscated name. The app's subclasses override {@link #onSuccess(h)} and
 * {@link #onFailure(c, String)}; the real-named outcomes from HttpUtils are handed on to them. onStart
 * and onLoading are inherited.
 */
public abstract class d<T> extends RequestCallBack<T> {

	public abstract void onSuccess(h<T> responseInfo);

	public abstract void onFailure(c error, String msg);

	@Override
	public final void onSuccess(ResponseInfo<T> responseInfo) {
		onSuccess(new h<T>(responseInfo));
	}

	@Override
	public final void onFailure(HttpException error, String msg) {
		onFailure(new c(error), msg);
	}
}
