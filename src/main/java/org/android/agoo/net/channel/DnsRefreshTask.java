/*
 * Runnable that refreshes a DnsManager's host addresses by choosing between a local refresh and a
 * remote fetch, and reports any thrown error to the manager.
 */
package org.android.agoo.net.channel;

import com.umeng.message.b.ay;
import com.umeng.message.b.br;
import com.umeng.message.b.df;

final class DnsRefreshTask implements Runnable {

    final DnsManager manager;

    /**
     * Volatile so that a type set from another thread is seen by the next run; it defaults to
     * SPDY.
     */
    private volatile ChannelType channelType;

    /**
     * Set inside the try block and cleared in finally, so a run that ends by return or by
     * exception still lets the next run proceed.
     */
    private volatile boolean running;

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    DnsRefreshTask(DnsManager dnsManager) {
        this.manager = dnsManager;
        this.running = false;
        this.channelType = ChannelType.SPDY;
    }

    @Override
    public void run() {
        // A refresh already in progress keeps its running flag
        if (running) {
            ay.c("DNSManager", "DNSRemote[runing....]");
            return;
        }
        try {
            br dnsResult = new br();
            dnsResult.d(df.a(System.currentTimeMillis()));
            dnsResult.e("n");
            running = true;
            // A changed channel type skips the local refresh: the manager adopts the new type and
            // fetches remotely.
            if (manager.channelType != channelType) {
                ay.c("DNSManager", "currentChannleType[" + manager.channelType.getName() + "]!=channelType[" + channelType.getName() + "]");
                manager.channelType = channelType;
                manager.fetchRemote(dnsResult);
                return;
            } else if (manager.refreshLocalHost(dnsResult)) {
                ay.c("DNSManager", "refreshLocalHost successfully");
                return;
            } else {
                // The local refresh failed, so this falls back to the remote fetch.
                manager.fetchRemote(dnsResult);
                return;
            }
        } catch (Throwable throwable) {
            ay.d("DNSManager", "host Throwable", throwable);
            manager.reportError(ErrorCode.HTTP_GATEWAY_TIMEOUT, "remote get apoll failed");
        } finally {
            running = false;
        }
    }
}
