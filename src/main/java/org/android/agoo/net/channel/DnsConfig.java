/*
 * Static fields keep the push channel's settings in one copy, shared by all code in the package.
 */
package org.android.agoo.net.channel;

import android.content.Context;

import java.util.Map;

/**
 * The channel's configuration, written by DnsConfigBuilder: one shared state.
 */
public final class DnsConfig {
	static Context context;
	static DnsManager dnsManager;
	static Map<String, String> params;
	static Map<String, String> deviceInfo;
	static boolean enabled;
	static String appId;
	static String appSecret;
	static long timeout;
	static String appKey;
	static RequestListener requestListener;
	static ChannelType channelType;
	static MessageCallback messageCallback;
	/**
	 * Read by DnsManager.reportError, which drops each error while this is null.
	 */
	static ErrorHandler errorHandler;
	static boolean debugMode;
	static String deviceToken;
}
