// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils.exception;

/**
 * Why a request failed, as handed to {@code RequestCallBack.onFailure}. For an HTTP status of 300 or
 * more it carries that status and the reason phrase as its message; for any other failure (connection
 * refused, time-out, bad URL) it wraps the cause, its code is 0 and its message is the cause's
 * {@code toString()}.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	/** A reply whose status was 300 or more. */
	public HttpException(int exceptionCode, String reason) {
		super(reason);
		this.exceptionCode = exceptionCode;
	}

	/** A failure before any status was read; the message becomes {@code cause.toString()}. */
	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status, or 0 when the request never got one. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
