/*
 * Keeps the settings for the DNS and push channel layer in static fields of DnsConfig, so every
 * setter changes shared, process-wide state and not the builder object itself. The constructor
 * resets that state by creating a fresh DnsManager and empty params and device-info maps. It must
 * therefore run before any setter, and building a second builder discards whatever an earlier one
 * set. Host-related calls go straight to the DnsManager, and build() only returns a new DnsConfig.
 */
package org.android.agoo.net.channel;

import android.content.Context;
import android.os.Build;

import com.umeng.message.b.dl;

import java.util.HashMap;

public final class DnsConfigBuilder {

    /**
     * storeId and host are stored as DnsConfig.appId and DnsConfig.appSecret, and every later
     * addHostWithTtl call reuses them.
     */
    public DnsConfigBuilder(Context context, String storeId, String host) {
        DnsConfig.context = context;
        DnsConfig.dnsManager = new DnsManager(context);
        DnsConfig.params = new HashMap<>();
        DnsConfig.deviceInfo = new HashMap<>();
        DnsConfig.enabled = true;
        DnsConfig.appId = storeId;
        DnsConfig.appSecret = host;
    }

    public final DnsConfigBuilder enable() {
        DnsConfig.enabled = true;
        return this;
    }

    public final DnsConfigBuilder setTimeout(long timeout) {
        DnsConfig.timeout = timeout;
        return this;
    }

    // The given range is ignored.
    public final DnsConfigBuilder setTimeRange(long minTime, long maxTime) {
        return this;
    }

    public final DnsConfigBuilder setAppKey(String appKey) {
        DnsConfig.appKey = appKey;
        return this;
    }

    public final DnsConfigBuilder addHostPort(String host, int port) {
        DnsConfig.dnsManager.addHostPort(host, port);
        return this;
    }

    public final DnsConfigBuilder addHostWithTtl(String host, long ttl) {
        // Uses the appId and appSecret captured by the constructor; setAppKey has no effect on
        // this call.
        DnsConfig.dnsManager.addHostWithTtl(host, DnsConfig.appId, DnsConfig.appSecret, ttl);
        return this;
    }

    public final DnsConfigBuilder putParam(String key, String value) {
        DnsConfig.params.put(key, value);
        return this;
    }

    public final DnsConfigBuilder addHostEntry(String host, String ip, String ips) {
        DnsConfig.dnsManager.addHostEntry(host, ip, ips);
        return this;
    }

    public final DnsConfigBuilder setRequestListener(RequestListener requestListener) {
        DnsConfig.requestListener = requestListener;
        return this;
    }

    public final DnsConfigBuilder setChannelType(ChannelType channelType) {
        DnsConfig.channelType = channelType;
        // The type is stored in both DnsConfig and the DnsManager so that the two agree.
        DnsConfig.dnsManager.setChannelType(channelType);
        return this;
    }

    public final DnsConfigBuilder setMessageCallback(MessageCallback messageCallback) {
        DnsConfig.messageCallback = messageCallback;
        return this;
    }

    public final DnsConfigBuilder setErrorHandler(ErrorHandler errorHandler) {
        DnsConfig.errorHandler = errorHandler;
        return this;
    }

    /**
     * With false nothing is added, and entries from an earlier true call stay in the map; calling
     * with true again overwrites keys c0 to c6.
     */
    public final DnsConfigBuilder collectDeviceInfo(boolean collect) {
        if (collect) {
            DnsConfig.deviceInfo.put("c0", Build.BRAND);
            DnsConfig.deviceInfo.put("c1", Build.MODEL);
            DnsConfig.deviceInfo.put("c2", dl.d(DnsConfig.context));
            DnsConfig.deviceInfo.put("c3", dl.e(DnsConfig.context));
            DnsConfig.deviceInfo.put("c4", dl.c(DnsConfig.context));
            DnsConfig.deviceInfo.put("c5", dl.a());
            DnsConfig.deviceInfo.put("c6", dl.f(DnsConfig.context));
        }
        return this;
    }

    public final DnsConfigBuilder enableDebugMode() {
        DnsConfig.debugMode = true;
        return this;
    }

    // The given delay is ignored.
    public final DnsConfigBuilder setDelay(long delayedTime) {
        return this;
    }

    public final DnsConfigBuilder setDeviceToken(String deviceToken) {
        DnsConfig.deviceToken = deviceToken;
        return this;
    }

    public final DnsConfig build() {
        return new DnsConfig();
    }

    /**
     * Removing a key that was never put leaves the map unchanged.
     */
    public final DnsConfigBuilder removeParam(String key) {
        DnsConfig.params.remove(key);
        return this;
    }
}
