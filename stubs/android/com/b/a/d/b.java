// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.d;

/** DbException (obfuscated name only): any failure of a b_2 (DbUtils) call. Checked. */
public class b extends Exception {
	private static final long serialVersionUID = 1L;

	public b(String message) {
		super(message);
	}

	public b(Throwable cause) {
		super(cause);
	}
}
