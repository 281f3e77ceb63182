// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a;

import android.content.Context;

/** DaoConfig (obfuscated name only): which database b_2.a(c_2) opens, its version and upgrade listener. */
public class c_2 {
	private final Context context;
	private String dbName = "xUtils.db";
	private int dbVersion = 1;
	private d_2 dbUpgradeListener;

	public c_2(Context context) {
		this.context = context;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public void setDbUpgradeListener(d_2 dbUpgradeListener) {
		this.dbUpgradeListener = dbUpgradeListener;
	}

	Context context() {
		return context;
	}

	String dbName() {
		return dbName;
	}

	int dbVersion() {
		return dbVersion;
	}

	d_2 dbUpgradeListener() {
		return dbUpgradeListener;
	}
}
