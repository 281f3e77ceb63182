package org.android.agoo.net.channel;

/**
 * A listener the channel's configuration holds.
 */
public interface RequestListener {
}
