// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a;

import com.b.a.e.f;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * HttpUtils under its obfuscated name. Everything is inherited from the one implementation,
 * com.lidroid.xutils.HttpUtils (constructors, {@code a(long)}); the two send methods here only map
 * the obfuscated method enum to the real one and hand on.
 */
public class f_2 extends HttpUtils {

	public f_2() {
		super();
	}

	public f_2(int connTimeout) {
		super(connTimeout);
	}

	/** send(HttpMethod, url, RequestCallBack). */
	public <T> void a(com.b.a.e.b.d method, String url, com.b.a.e.a.d<T> callBack) {
		send(real(method), url, callBack);
	}

	/** send(HttpMethod, url, RequestParams, RequestCallBack). */
	public <T> void a(com.b.a.e.b.d method, String url, f params, com.b.a.e.a.d<T> callBack) {
		send(real(method), url, params == null ? null : params.getEntity(), callBack);
	}

	private static HttpMethod real(com.b.a.e.b.d method) {
		return HttpMethod.valueOf(method.name());
	}
}
