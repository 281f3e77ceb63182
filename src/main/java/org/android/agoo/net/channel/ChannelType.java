package org.android.agoo.net.channel;

/**
 * The kind of connection the push channel uses.
 */
public enum ChannelType {
	SPDY("spdy"), HTTP("http");

	private final String name;

	ChannelType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
