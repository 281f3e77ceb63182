/*
 * Stand-in for the Umeng push SDK's time text (obfuscated as com.umeng.message.b.df), written from
 * the calls of the agoo channel files.
 */
package com.umeng.message.b;

import java.text.SimpleDateFormat;
import java.util.Date;

public class df {

	public static String a(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
