/*
 * Downloads an update APK from a URL given in the start intent into a folder on external storage,
 * and shows its progress in one notification. onStartCommand reads the extras, posts the
 * notification and starts a worker thread. That thread runs downloadUpdateFile, which reports
 * progress through updateHandler, and then hasSameSignature. The result goes back to updateHandler
 * as DOWNLOAD_COMPLETE or DOWNLOAD_FAIL. On completion the handler points the notification at the
 * system installer, stores the file Uri in AppConfig.apkUri and broadcasts the update action.
 */
package com.pelrivio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.activity.MainActivity;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.util.PromptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 更新软件
 * 
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is returned.
		return null;
	}

	private static final int DOWNLOAD_COMPLETE = 0; // 下载完成
	private static final int DOWNLOAD_FAIL = 1; // 下载失败
	private static final int DOWNLOAD_MIDDLE = 2; // 下载中
	/**
	 * This holds a string resource id; its text becomes the APK file name.
	 */
	private int titleId = 0; // 标题
	String downloadUrl = null; // 下载链接地址
	File updateDir = null; // 文件根节点
	File updateFile = null; // 下载文件
	NotificationManager updateNotificationManager = null; // 通知

	Notification updateNotification = null; // 通知
	private Intent updateIntent = null; // 转向意图
	PendingIntent updatePendingIntent = null; // 未决意图,当下载完成后需要转向的类
	private boolean isHomepage = true;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// With a null intent nothing is set up and no download starts.
		if (intent != null) {
			titleId = intent.getIntExtra("titleId", 0);
			downloadUrl = intent.getStringExtra("downloadUrl"); // 取值
			isHomepage = intent.getBooleanExtra("isHomepage", true);
			PromptUtil.MyLOGURI("downloadUrl---" + downloadUrl);
			// updateDir and updateFile are assigned only when external storage is mounted.
			// Otherwise they stay null, the worker's first call on updateDir throws, and the catch
			// reports DOWNLOAD_FAIL.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				updateDir = new File(Environment.getExternalStorageDirectory(),
						AppConfig.downloadPath);
				// The file name is the text of resource titleId plus ".apk".
				updateFile = new File(updateDir.getPath(), getResources()
						.getString(titleId) + ".apk");
			}
			this.updateNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			this.updateNotification = new Notification();
			// During the download, tapping the notification opens YHLoginActivity when isHomepage
			// is true and MainActivity otherwise.
			if (isHomepage) {
				this.updateIntent = new Intent(this, YHLoginActivity.class);
				this.updatePendingIntent = PendingIntent.getActivity(this, 0,
						this.updateIntent, 0);
			} else {
				this.updateIntent = new Intent(this, MainActivity.class);
				this.updatePendingIntent = PendingIntent.getActivity(this, 0,
						this.updateIntent, 0);
			}
			// 设置下载过程中，点击通知栏，回到主界面
			updateNotification.icon = R.drawable.ic_launcher_2;
			updateNotification.tickerText = getResources().getString(
					R.string.update_msg_start_download);
			updateNotification.setLatestEventInfo(UpdateService.this,
					getResources().getString(R.string.update_msg_download),
					"下载进度：0% ", updatePendingIntent);
			// 设置通知自动关闭
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Every later notify call uses id 0, so each one replaces this notification instead of
			// adding another.
			updateNotificationManager.notify(0, updateNotification);
			new Thread(new Runnable() {
				// One message is obtained when the Runnable is built. It is sent once, either as
				// DOWNLOAD_COMPLETE or as DOWNLOAD_FAIL.
				private final Message message = updateHandler.obtainMessage();

				@Override
				public void run() {

					message.what = DOWNLOAD_COMPLETE;
					try {
						if (!updateDir.exists()) {
							updateDir.mkdirs();
						}
						if (!updateFile.exists()) {
							updateFile.createNewFile();
						}

						long updateTotalSize = downloadUpdateFile(downloadUrl,
								updateFile);
						// If no bytes were read, no message is sent at all: the notification keeps
						// its last text and the service is not stopped.
						if (updateTotalSize > 0) {
							// A file that fails the package and signature check is deleted, and
							// the exception routes it to the failure branch below.
							if (!hasSameSignature(updateFile)) {
								updateFile.delete();
								throw new Exception("fail!");
							}
							// 下载完成
							updateHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = DOWNLOAD_FAIL;
						AppConfig.isDialogShowing = false;
						// 下载失败
						updateHandler.sendMessage(message);
					}

				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The Handler is built without an explicit Looper, so it attaches to the thread that creates
	 * the service, and messages sent from the worker run there. DOWNLOAD_MIDDLE arrives through
	 * dispatchMessage instead, so that case runs directly on the download thread.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;

				// YHUpdateAPKBroadcast reads the install location from AppConfig.apkUri, so it
				// must be stored before the broadcast below is sent.
				Uri imagePath = Uri.fromFile(updateFile);
				PromptUtil.MyLOG("安装路径", "===" + imagePath);
				AppConfig.apkUri = imagePath;

				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(imagePath,
						"application/vnd.android.package-archive");
				// This replaces the pending intent, so a tap now opens the system package
				// installer for the downloaded file.
				updatePendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, installIntent, 0);
				// 设置安装过程中，点击通知栏，调用系统安装
				updateNotification.icon = R.drawable.ic_launcher_success;
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				updateNotification.setLatestEventInfo(UpdateService.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.update_download_OK),
						updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);

				// 发送更新apk广播
				Intent sendIntent = new Intent();
				sendIntent
						.setAction("com.pelrivio.updateAPK");
				sendBroadcast(sendIntent);
				// Only the success path stops the service; the failure branch leaves it running.
				stopSelf();// 停掉服务自身
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				Intent failIntent = new Intent(Intent.ACTION_VIEW);
				PendingIntent failPendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, failIntent, 0);

				updateNotification.icon = R.drawable.ic_update_fail;
				updateNotification.setLatestEventInfo(UpdateService.this,
						getResources().getString(R.string.update_msg_fail),
						"下载失败", failPendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case DOWNLOAD_MIDDLE:
				Bundle bundle = msg.getData();
				// Percent is totalSize * 100 / updateTotalSize computed in long. For example,
				// 250000 of 1000000 bytes gives 25, shown as "下载进度：25%".
				int totalSize = bundle.getInt("totalSize");
				int updateTotalSize = bundle.getInt("updateTotalSize");
				updateNotification
						.setLatestEventInfo(
								UpdateService.this,
								getResources().getString(
										R.string.update_msg_download),
								"下载进度："
										+ (int) (totalSize * 100L / updateTotalSize)
										+ "%", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			// 其他消息，停止service
			default:
				stopSelf();
			}
		}
	};

	/**
	 * Returns true only if the file parses as an archive with signatures, its package name equals
	 * this app's, and its signature array matches the installed app's element by element in the
	 * same order. Any other outcome, including the installed package not being found, gives false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @param downloadUrl
	 *            下载链接
	 * @param fileGet
	 *            下载到本地文件
	 * @return 下载文件大小
	 * @throws Exception
	 *             下载失败或找不到文件
	 */
	public long downloadUpdateFile(String downloadUrl, File fileGet)
			throws Exception {
		// Streams the body of downloadUrl into fileGet in 8 KB chunks and returns the number of
		// bytes written. Progress goes to updateHandler as DOWNLOAD_MIDDLE messages carrying the
		// bytes so far and the Content-Length.
		URL url = null;
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			url = new URL(downloadUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			// The connect attempt may take up to 10 s and each read may block for up to 20 s
			// before a timeout exception ends the download.
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(20000);
			int responseLength = httpURLConnection.getContentLength();
			// The flag is true only for a 404 response, and only that code is turned into an
			// exception here.
			boolean isFine = httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND;
			if (isFine) {
				throw new Exception("fail!");
			}
			is = httpURLConnection.getInputStream();
			// Append is false, so an earlier partial file is overwritten from the start.
			fileOutputStream = new FileOutputStream(fileGet, false);
			byte buf[] = new byte[1024 * 8];
			long downLoadFileSize = 0;
			int numRead = 0;
			int step = 0;
			// 循环读取数据
			while ((numRead = is.read(buf)) > 0) {
				fileOutputStream.write(buf, 0, numRead);
				downLoadFileSize = downLoadFileSize + numRead;

				// 每前进10%更新一次下载进度
				if (step == 0
						|| ((int) (downLoadFileSize * 100 / responseLength) - 10) > step) {
					step += 10;
					Message msg = new Message();
					msg.what = DOWNLOAD_MIDDLE;
					Bundle bundle = new Bundle();
					bundle.putInt("totalSize", (int) downLoadFileSize);
					bundle.putInt("updateTotalSize", responseLength);
					msg.setData(bundle);
					// dispatchMessage calls handleMessage at once on this worker thread rather
					// than queuing the message.
					updateHandler.dispatchMessage(msg);
				}
			}
			return downLoadFileSize;
		} finally {
			// 在finally里释放资源
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
			if (is != null)
				is.close();
			if (fileOutputStream != null)
				fileOutputStream.close();
		}

	}

}
