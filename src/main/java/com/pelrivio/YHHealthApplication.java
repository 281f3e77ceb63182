/*
 * Sets up process-wide services when the app process starts: the map SDK, a database handle, push
 * handling and the image loader, in that order. The context and database handle sit in public
 * static fields so other code can reach them. Each notification built by the push message handler
 * is saved through mDao, so the database has to be created before initPush runs. The push
 * callbacks build notifications, route clicks to activities or a browser, and send one shared
 * broadcast action on registration changes.
 */
package com.pelrivio;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;
import com.lidroid.xutils.exception.DbException;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.activity.YHPushInfoActivity;
import com.pelrivio.config.AppConfig;
import com.pelrivio.model.YHDaoConfig;
import com.pelrivio.model.YHPush;
import com.pelrivio.model.YHUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 自定义的Application类
 * 
 */
public class YHHealthApplication extends Application {

	private static final String TAG = YHHealthApplication.class.getName();

	// 数据库框架对象
	public static DbUtils mDao;

	// 自定义的Application的Context
	public static Context mContext;

	/**
	 * Static so other code can reach the same callback instance that initPush hands to the push
	 * agent.
	 */
	public static IUmengRegisterCallback mRegisterCallback;

	public static IUmengUnregisterCallback mUnregisterCallback;

	/**
	 * The same action is broadcast for both registration and unregistration with no extras, so a
	 * receiver cannot tell the two apart from the intent alone.
	 */
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	/**
	 * Set once in initPush and used only there to attach the handlers and callbacks.
	 */
	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();

		// 获取自定义的Application的Context
		mContext = this;

		// 初始化百度地图
		SDKInitializer.initialize(mContext);
		// 配置数据库框架的参数
		YHDaoConfig yhDaoConfig = new YHDaoConfig("yHHealth.db", AppConfig.dbVersion, mContext);
		// The listener has to be attached before the config reaches DbUtils.create below.
		yhDaoConfig.setDbUpgradeListener(new DbUpgradeListener() {

			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

				// Only a raise in version copies the friends. For example, 3 to 4 runs the block,
				// while an equal or lower new version leaves the table untouched.
				if (oldVersion < newVersion) {

					// The whole friend list is read before db.dropTable runs, so between those steps the
					// rows exist only in memory. Any exception, including one from a null list, is
					// caught and dropped.
					try {
						// 升级之前查询所有的好友
						List<YHUser> friendList = db.findAll(YHUser.class);
						// 删除好友表
						db.dropTable(YHUser.class);
						// 再把好友数据重新保存进去
						for (int i = 0; i < friendList.size(); i++) {
							// Rows are saved one at a time. An exception on any row ends the loop,
							// so later rows from the list are not written back.
							db.save(friendList.get(i));
						}
					} catch (Exception e) {

					}
				}
			}
		});
		// Must come before initPush, because getNotification saves into mDao.
		mDao = DbUtils.create(yhDaoConfig);

		initPush();

		initImageLoader(mContext);

	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader(Context mContext) {
		ImageLoaderConfiguration.Builder configBulider = new ImageLoaderConfiguration.Builder(mContext);
		// Caps decoded bitmaps kept in memory at 480 by 800 pixels.
		configBulider.memoryCacheExtraOptions(480, 800);
		configBulider.threadPoolSize(3);
		configBulider.threadPriority(3);
		// Keeps one decoded size per image in memory instead of one per requested size.
		configBulider.denyCacheImageMultipleSizesInMemory();
		// Disk cache file names are the MD5 hash of the image URI.
		configBulider.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 52 * 1024 * 1024 = 54,525,952 bytes of disk cache.
		configBulider.diskCacheSize(52 * 1024 * 1024);
		// LIFO loads the most recently requested image first.
		configBulider.tasksProcessingOrder(QueueProcessingType.LIFO);
		// 5000 ms connect timeout and 15000 ms read timeout for downloads.
		configBulider.imageDownloader(new BaseImageDownloader(mContext, 5000, 15000));
		configBulider.writeDebugLogs();

		// configBulider.build() is called only here, so every setting above has to come before this
		// line.
		ImageLoader.getInstance().init(configBulider.build());
	}

	/**
	 * 初始化友盟推送
	 */
	private void initPush() {

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);

		mPushAgent.setMessageHandler(new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {

				// Posting to the main looper runs the click tracking on the UI thread, whichever
				// thread delivered the message.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 对自定义消息的处理方式
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg, false);
					}
				});
			}

			/**
			 * 自定义通知栏样式的回调方法
			 */
			@Override
			public Notification getNotification(Context context, UMessage msg) {

				// One YHPush row is built for each notification, from the message's own fields
				// plus the extras below.
				YHPush yhPush = new YHPush();
				yhPush.setPushtitle(msg.title);
				yhPush.setPushtext(msg.text);
				yhPush.setPushmsg_id(msg.msg_id);
				yhPush.setPushticker(msg.ticker);

				// 判断服务器推送过来的数据类型,如果是一个url,把url添加到对象中,不是的话,就保存测量相关的数据
				Map<String, String> map = msg.extra;
				// With no extras, messageType and the URL or measurement fields stay unset. A
				// message still gets its title, text, id, ticker and time.
				if (map != null && map.size() > 0) {
					String isurl = map.get("isurl");
					yhPush.setMessageType(isurl);
					// Calling equals on the literal also handles a missing "isurl" key without a
					// NullPointerException, and sends it to the measurement branch.
					if ("1".equals(isurl)) {
						// 是一个url
						yhPush.setPushurl(msg.url);
					} else {
						yhPush.setNickName(map.get("nickName"));
						yhPush.setMeasureType(map.get("isceliang"));
						yhPush.setMessageText(map.get("messageText"));
						yhPush.setMeasurePhone(map.get("measurePhone"));
					}
				}

				// 设置推送进来的时间
				yhPush.setPushtime(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				// A failed save is only printed. The notification is still built and returned.
				try {
					mDao.save(yhPush);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				Notification mNotification;
				int icon;
				Bitmap largeIcon;
				// builder_id 1 selects the custom layout. Any other value falls back to the
				// superclass's default notification.
				switch (msg.builder_id) {
				case 1: // 自定义通知栏样式
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text, msg.text);
					largeIcon = getLargeIcon(context, msg);
					myNotificationView.setImageViewBitmap(R.id.notification_large_icon, largeIcon);

					icon = getSmallIconId(context, msg);
					myNotificationView.setImageViewResource(R.id.notification_small_icon, icon);
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);
					// The RemoteViews is also assigned to contentView on the built notification,
					// which makes it the collapsed view.
					mNotification = builder.getNotification();
					// 设置自定义的通知栏视图
					mNotification.contentView = myNotificationView;
					break;
				default: // 其他情况使用默认样式
					mNotification = super.getNotification(context, msg);
					break;

				}
				return mNotification;
			}
		});

		/* 设置点击通知之后的事件 */
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			// Custom click actions do nothing.
			@Override
			public void dealWithCustomAction(Context context, UMessage arg1) {

			}

			@Override
			public void launchApp(Context context, UMessage arg1) {
				// After the default handling, a tap always starts YHLoginActivity.
				super.launchApp(context, arg1);
				Intent localIntent = new Intent(context, YHLoginActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is
				// started from the Application context, not from an Activity.
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(localIntent);
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				// The extras are mapped to the same keys as in getNotification, and "isceliang"
				// arrives as "measureType".
				super.openActivity(context, msg);
				// 获取推送的附加数据
				Map<String, String> map = msg.extra;
				// YHPushInfoActivity opens only when the push carries extras, and shows this push's.
				if (map != null && map.size() > 0) {
					Intent localIntent = new Intent(context, YHPushInfoActivity.class);
					localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The openItem flag is always true on this path.
					localIntent.putExtra("openItem", true);
					localIntent.putExtra("nickName", map.get("nickName"));
					localIntent.putExtra("measureType", map.get("isceliang"));
					localIntent.putExtra("messageText", map.get("messageText"));
					localIntent.putExtra("measurePhone", map.get("measurePhone"));
					startActivity(localIntent);
				}
			}

			@Override
			public void openUrl(Context context, UMessage msg) {
				// After the default handling, the message URL is opened with an ACTION_VIEW intent
				// unless it is the empty string.
				super.openUrl(context, msg);
				// 进行页面的跳转
				if (!msg.url.equals("")) {
					Uri mUri = Uri.parse(msg.url);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				}
			}
		});

		// The registrationId is not forwarded. The broadcast carries only the action.
		mRegisterCallback = new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		// The same instance is kept in the static field and registered with the agent.
		mPushAgent.setRegisterCallback(mRegisterCallback);

		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};

		// Both callbacks are attached before onCreate goes on to the image loader.
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}
}
