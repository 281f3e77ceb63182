package org.android.agoo.net.channel;

/**
 * Why a channel request failed.
 */
public enum ErrorCode {
	HTTP_GATEWAY_TIMEOUT
}
