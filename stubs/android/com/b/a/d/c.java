// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.d;

import com.lidroid.xutils.exception.HttpException;

/** HttpException under its obfuscated name: the same failure, with {@code a()} for the status. */
public class c extends HttpException {
	private static final long serialVersionUID = 1L;

	/** Re-presents a failure from the one implementation (HttpUtils) under this type. */
	public c(HttpException failure) {
		super(failure);
	}

	/** The HTTP status (getExceptionCode), or 0 when the request never got one. */
	public int a() {
		return getExceptionCode();
	}
}
