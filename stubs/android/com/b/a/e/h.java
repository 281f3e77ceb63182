// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.e;

import com.lidroid.xutils.http.ResponseInfo;

/** ResponseInfo under its obfuscated name; field {@code a} is {@code result}. */
public class h<T> extends ResponseInfo<T> {
	public final T a;

	/** Re-presents a reply from the one implementation (HttpUtils) under this type. */
	public h(ResponseInfo<T> reply) {
		super(reply.result);
		this.a = reply.result;
	}
}
