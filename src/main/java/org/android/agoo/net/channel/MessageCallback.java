/*
 * Listener for a connection's lifecycle: start, progress with headers, received data, and
 * completion or failure, each keyed by a tag object and a numeric id, plus a hook that receives
 * request network info.
 */
package org.android.agoo.net.channel;

import com.umeng.message.b.bq;
import com.umeng.message.b.br;
import com.umeng.message.b.bs;

import java.util.Map;

public interface MessageCallback {

    public void onStart(Object tag, long id);

    public void onFailure(Object tag, long id, ErrorCode errorCode, Map<String, String> headers, Throwable throwable, bq log);

    public void onComplete(Object tag, long id, bq log);

    public void onProgress(Object tag, long id, long length, Map<String, String> headers, bq log);

    public void onData(Object tag, long id, String str, byte[] bytes, bs other);

    public void onRequest(br netWorkInfo);
}
