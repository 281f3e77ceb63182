/*
 * Contract for a push connection: connect to a URL with headers, a timeout and a MessageCallback;
 * start, stop or close it; query its state and timeout; and send keyed data with a DataCallback.
 */
package org.android.agoo.net.channel;

import android.content.Context;

import com.umeng.message.b.bq;
import com.umeng.message.b.bs;

import java.util.Map;

public interface PushChannel {
    public int sendData(String key, byte[] data, DataCallback dataCallback, bs otherParams);

    public void connect(Object tag, Context context, String url, Map<String, String> headers, long timeout, MessageCallback messageCallback, bq appStoreLog, String useAgent);

    public ConnectionState getState();

    public void start();

    public void stop();

    public void close();

    public long getTimeout();
}
