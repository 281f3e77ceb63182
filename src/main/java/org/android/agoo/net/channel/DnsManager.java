package org.android.agoo.net.channel;

import android.content.Context;

import com.umeng.message.b.ay;
import com.umeng.message.b.br;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the channel's hosts with their addresses: a local refresh keeps them while every entry is
 * within its time to live, a remote fetch resolves them again. A change of channel type fetches
 * at once; errors go to the ErrorHandler set on the builder.
 */
public final class DnsManager {

	/** time to live, in seconds, of a host added without one */
	static final long DEFAULT_TTL = 300;

	/** one host: its port, time to live, addresses and when they were resolved */
	static final class Entry {
		int port;
		long ttl = DEFAULT_TTL;
		String[] ips = new String[0];
		long resolvedAt;
	}

	final Context context;
	final Map<String, Entry> hosts = new LinkedHashMap<String, Entry>();
	volatile ChannelType channelType = ChannelType.SPDY;
	private final DnsRefreshTask refreshTask = new DnsRefreshTask(this);

	public DnsManager(Context context) {
		this.context = context;
	}

	private synchronized Entry entry(String host) {
		Entry entry = hosts.get(host);
		if (entry == null) {
			entry = new Entry();
			hosts.put(host, entry);
		}
		return entry;
	}

	public void addHostPort(String host, int port) {
		entry(host).port = port;
	}

	public void addHostWithTtl(String host, String appId, String appSecret, long ttl) {
		entry(host).ttl = ttl;
	}

	/** a host with its known addresses: ip first, then the comma-separated ips */
	public void addHostEntry(String host, String ip, String ips) {
		Entry entry = entry(host);
		entry.ips = (ip + (ips == null || ips.equals("") ? "" : "," + ips)).split(",");
		entry.resolvedAt = System.currentTimeMillis();
	}

	/** takes the channel type; a changed one is fetched at once */
	public void setChannelType(ChannelType channelType) {
		refreshTask.setChannelType(channelType);
		refreshTask.run();
	}

	/** true when every host has addresses resolved within its time to live */
	synchronized boolean refreshLocalHost(br result) {
		long now = System.currentTimeMillis();
		for (Entry entry : hosts.values()) {
			if (entry.ips.length == 0 || now - entry.resolvedAt >= entry.ttl * 1000) {
				return false;
			}
		}
		return true;
	}

	/** resolves every host again and records its addresses and the time */
	synchronized void fetchRemote(br result) throws UnknownHostException {
		for (Map.Entry<String, Entry> host : hosts.entrySet()) {
			InetAddress[] addresses = InetAddress.getAllByName(host.getKey());
			String[] ips = new String[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				ips[i] = addresses[i].getHostAddress();
			}
			host.getValue().ips = ips;
			host.getValue().resolvedAt = System.currentTimeMillis();
		}
		ay.c("DNSManager", "fetchRemote " + hosts.keySet());
	}

	void reportError(ErrorCode errorCode, String errorDesc) {
		if (DnsConfig.errorHandler != null) {
			DnsConfig.errorHandler.onError(errorCode, errorDesc);
		}
	}
}
