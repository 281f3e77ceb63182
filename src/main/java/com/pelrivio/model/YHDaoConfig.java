/*
 * Builds a database configuration with a caller-chosen name and version.
 */
package com.pelrivio.model;

import android.content.Context;

import com.lidroid.xutils.DbUtils.DaoConfig;

/**
 * 数据库配置
 */
public class YHDaoConfig extends DaoConfig {
	public YHDaoConfig(String dbName, int dbversion, Context context) {
		super(context);
		// init overwrites this right away, so the version that stays is dbversion, e.g. 3 for new
		// YHDaoConfig("a.db", 3, ctx).
		setDbVersion(1);
		init(dbName, dbversion);
	}

	private void init(String dbName, int dbversion) {
		setDbName(dbName);// 自定义数据库名
		setDbVersion(dbversion);// 自定义数据库版本
	}
}
