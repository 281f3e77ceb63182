package org.android.agoo.net.channel;

/**
 * Hears the errors of the channel's host resolution, set through DnsConfigBuilder.
 */
public interface ErrorHandler {
	void onError(ErrorCode errorCode, String errorDesc);
}
