// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.e.b;

/** HttpRequest.HttpMethod under its obfuscated name; f_2 maps each constant to the real one by name. */
public enum d {
	GET, POST
}
