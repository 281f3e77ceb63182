package org.android.agoo.net.channel;

/**
 * The state of a push channel's connection.
 */
public enum ConnectionState {
}
