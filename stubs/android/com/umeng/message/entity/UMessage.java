/*
 * Stand-in for the Umeng push SDK's message entity, written from the
 * fields the app reads: the push service fills them in.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public String msg_id;
	public String ticker;
	public String title;
	public String text;
	public String url;
	/** notification builder id: 1 asks for the app's own layout */
	public int builder_id;
	public Map<String, String> extra;
}
