/*
 * Stand-in for the Umeng push SDK's network record (obfuscated as com.umeng.message.b.br), written
 * from the calls of the agoo channel files: when a lookup ran and how.
 */
package com.umeng.message.b;

public class br {
	String time;
	String mode;

	public void d(String time) {
		this.time = time;
	}

	public void e(String mode) {
		this.mode = mode;
	}
}
