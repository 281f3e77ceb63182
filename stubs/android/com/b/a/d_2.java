// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a;

/** DbUpgradeListener (obfuscated name only); see {@link b_2#a(c_2)} for when it runs. */
public interface d_2 {
	void onUpgrade(b_2 db, int oldVersion, int newVersion);
}
