/*
 * Callbacks for the outcome of a DNS lookup: an error code with text, a raw result, or a success
 * with addresses.
 */
package org.android.agoo.net.channel;

import com.umeng.message.b.bq;
import com.umeng.message.b.br;

public interface DnsListener {

    public void onError(ErrorCode errorCode, String errorDesc);

    public void onResult(br dnsResult);

    public void onSuccess(ChannelType channelType, String ips, int serverSeq, bq appStoreLog, String dnsIp);
}
