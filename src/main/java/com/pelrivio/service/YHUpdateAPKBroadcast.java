package com.pelrivio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrivio.config.AppConfig;

/**
 * 下载完成通知安装广播
 * 
 */
public class YHUpdateAPKBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts only on the action UpdateService sends after a download passes the signature check.
		// The APK location comes from AppConfig.apkUri.
		if ("com.pelrivio.updateAPK"
				.equals(intent.getAction())) {// 下载完成后启动系统安装界面
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(AppConfig.apkUri,
					"application/vnd.android.package-archive");
			// Needed to start an activity from a receiver's context, which is not an activity.
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			context.startActivity(installIntent);
		}
	}
}
