/*
 * Stand-in for the Umeng push SDK's message entity (obfuscated as com.umeng.message.a.a), written
 * from the fields the app reads: the push service fills them in.
 */
package com.umeng.message.a;

import java.util.Map;

public class a {
	/** message id */
	public String a;
	/** ticker */
	public String d;
	/** title */
	public String e;
	/** text */
	public String f;
	/** url */
	public String m;
	/** notification builder id: 1 asks for the app's own layout */
	public int r;
	/** extras */
	public Map<String, String> s;
}
