/*
 * Static helpers for the update prompt. checkVersion either shows a YHUpdateDialog built from the
 * current and new version names in AppConfig, or deletes a leftover APK through cheanUpdateFile.
 */
package com.pelrivio.service;

import android.content.Context;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.views.YHUpdateDialog;

import java.io.File;

/**
 * 更新APK文件
 * 
 */
public class YHUpdateAPK {

	
	/**
	 * 清理本地文件
	 */
	public static void cheanUpdateFile(Context context) {
		// The path is AppConfig.downloadPath joined with the app_name text plus ".apk". It is
		// deleted only if it exists, and the result of the delete is ignored.
		File apkFile = new File(AppConfig.downloadPath, context
				.getResources().getString(R.string.app_name)
				+ ".apk");
		if (apkFile.exists())// 判断此文件是否存在
		{
			apkFile.delete();
		}
	}

	/**
	 * 调用更新提示框
	 * 
	 * @param isForceUpdate
	 *            true 弹出更新提示框，false 清理本地安装包
	 * @param updateMsg
	 *            更新提示
	 * @param isHomepage
	 *            是否从首页发起更新
	 */
	public static void checkVersion(boolean isForceUpdate, Context context,
			String updateMsg, boolean isHomepage) {
		// Only a true isForceUpdate shows the dialog; false deletes the local package and shows
		// nothing.
		if (isForceUpdate) {
			// 弹出更新提示框
			YHUpdateDialog updateDialog = new YHUpdateDialog(context,
					R.style.dialog, AppConfig.versionName,
					AppConfig.newVersionName, updateMsg, isHomepage);
			updateDialog.show();
		} else {
			cheanUpdateFile(context);
		}
	}

}
