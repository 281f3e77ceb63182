/*
 * Shows the "more" tab, with a user avatar, the app version and menu rows that open other screens.
 * onCreateView takes the phone number and image URI from the host MainActivity, then sets up the
 * image loader, views, listeners and the static mfHandler. The "usericon" preferences map a phone
 * number to a local image path. When that entry is missing, init loads the remote URI; onResume
 * decodes the local file and falls back to the remote URI if decoding fails. The software row asks
 * YHMore.updateVersion for a version check, and mfHandler reports the reply by its "isupdate"
 * code.
 */
package com.pelrivio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHMore;
import com.pelrivio.service.YHUpdateAPK;
import com.pelrivio.util.PromptUtil;

/**
 * 更多
 */
@SuppressLint("HandlerLeak")
public class YHMoreFragment extends Fragment implements OnClickListener {

	private View view;

	/**
	 * Public and static so other code can post to it; each onCreateView replaces it with a new
	 * handler.
	 */
	public static Handler mfHandler;

	/** 头视图标题 */
	private TextView headviewTitle;
	/** 头视图 */
	private RelativeLayout header_view;
	/** 头的左按钮 */
	private LinearLayout leftHeadview;
	private LinearLayout llCenter, llInformation, llFeedback, llSoftware,
			llAbout, lClinicalHistory, llShopping;
	private TextView userRemark, tvVersion;
	private ImageView userIcon;

	/**
	 * The cast in onCreateView requires the host to be MainActivity, otherwise it throws
	 * ClassCastException.
	 */
	MainActivity activity;

	/**
	 * Keyed by phone number, each value is a local avatar file path.
	 */
	private SharedPreferences shared;
	private String PhoneNumber;
	private String imageURI;
	/**
	 * ImageLoader 用于实现多种异步请求图像
	 */
	private ImageLoader mImageLoader;
	/**
	 * DisplayImageOptions ImageLoader
	 */
	private DisplayImageOptions options;

	private void init(View view) {
		header_view = (RelativeLayout) view.findViewById(R.id.header_view);

		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.left_headview);

		headviewTitle = (TextView) header_view.findViewById(R.id.headview_title);
		leftHeadview.setVisibility(View.GONE);
		headviewTitle.setText("更多");

		llCenter = (LinearLayout) view.findViewById(R.id.ll_center);
		llInformation = (LinearLayout) view.findViewById(R.id.ll_information);
		llShopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
		llFeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
		llSoftware = (LinearLayout) view.findViewById(R.id.ll_software);
		llAbout = (LinearLayout) view.findViewById(R.id.ll_about);
		lClinicalHistory = (LinearLayout) view
				.findViewById(R.id.ll_clinical_history);

		userIcon = (ImageView) view.findViewById(R.id.iv_more_user_photo);
		userRemark = (TextView) view.findViewById(R.id.tv_more_user_remark);
		tvVersion = (TextView) view.findViewById(R.id.tv_version);
		tvVersion.setText("V" + AppConfig.versionName);
		// Only the no-local-photo case is handled here; a stored local photo is applied by
		// initData in onResume, and an empty URI leaves the icon unchanged.
		if (!shared.contains(PhoneNumber)) {
			if (!imageURI.equals("")) {
				mImageLoader.displayImage(imageURI, userIcon, options);
				userIcon.setScaleType(ScaleType.CENTER_CROP);
			}
		}

	}

	/**
	 * Runs on each resume, so a photo saved on another screen shows on return. If the stored file
	 * no longer decodes, decodeFile returns null and the remote URI is used.
	 */
	private void initData() {
		if (shared.contains(PhoneNumber)) {
			String path = shared.getString(PhoneNumber, "");
			// An empty stored path leaves the current icon untouched.
			if (path != null && !path.equals("")) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					userIcon.setImageBitmap(bitmap);
					userIcon.setScaleType(ScaleType.CENTER_CROP);
				} else {
					if (!imageURI.equals("")) {
						mImageLoader.displayImage(imageURI, userIcon, options);
						userIcon.setScaleType(ScaleType.CENTER_CROP);
					}
				}
			}
		}
	}

	private void initHandler() {

		mfHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = null;
				switch (msg.what) {
				// isupdate 1 starts the update prompt, 2 to 5 only show a toast, and any other
				// value does nothing.
				case 610:
					bundle = msg.getData();
					switch (bundle.getInt("isupdate")) {
					case 1:
						// Stored in AppConfig static fields for the update flow started by
						// checkVersion.
						AppConfig.newVersionName = bundle.getString("version");
						AppConfig.downloadUrl = bundle.getString("url");
						// check new version
						String updateinfo = bundle.getString("updateinfo");
						// The notes are split on ";" and numbered from 1, so "a;b" becomes
						// "\r\n\t1.a\r\n\t2.b".
						StringBuilder sb = new StringBuilder();
						String[] infos = updateinfo.split(";");
						for (int i = 1; i <= infos.length; i++) {
							sb.append("\r\n\t" + i + "." + infos[i - 1]);
						}
						YHUpdateAPK.checkVersion(true, activity,
								sb.toString(), false);

						break;
					case 2:
						PromptUtil.MyToast(activity, "已经是最新版本");
						break;
					case 3:
						PromptUtil.MyToast(activity, "软件更新失败");
						break;
					case 4:
						PromptUtil
								.MyToast(activity, "网络连接超时请检查网络");
						break;
					case 5:
						PromptUtil.MyToast(activity, "网络连接失败请检查网络");
						break;
					}
					break;
				// Finishes the host activity, not just this fragment.
				case 710:
					activity.finish();
					break;
				}
			}
		};

	}

	/**
	 * 初始化图片加载器，设置图片加载器参数
	 */
	private void initImageLoad() {
		// Uses the default photo while loading, for an empty URI and on failure, caching in memory
		// and on disk with RGB_565 bitmaps.
		mImageLoader = ImageLoader.getInstance();
		options = new Builder()
				.showImageOnLoading(R.drawable.ic_small_user_default_photo)
				.showImageForEmptyUri(R.drawable.ic_small_user_default_photo)
				.showImageOnFail(R.drawable.ic_small_user_default_photo).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * 注册监听器
	 */
	private void setListener() {
		llCenter.setOnClickListener(this);
		llInformation.setOnClickListener(this);
		llShopping.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llSoftware.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		lClinicalHistory.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host fields must be read and initImageLoad run before init, because init uses
		// shared, PhoneNumber and imageURI and may call displayImage.
		view = inflater.inflate(R.layout.activity_more, null);
		activity = (MainActivity) getActivity();
		PhoneNumber = activity.PhoneNumber1;
		imageURI = activity.yhUser.getImageURI();
		shared = activity.getSharedPreferences("usericon", Context.MODE_PRIVATE);
		initImageLoad();
		init(view);
		setListener();
		initHandler();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_center:
			// The user center also receives imageURI so it can show the same avatar.
			Intent centerIntent = new Intent(activity,
					YHUserCenterActivity.class);
			centerIntent.putExtra("PhoneNumber", PhoneNumber);
			centerIntent.putExtra("imageURI", imageURI);
			startActivity(centerIntent);
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.ll_information:
			Intent informationIntent = new Intent(activity,
					YHInformationActivity.class);
			informationIntent.putExtra("PhoneNumber", PhoneNumber);
			startActivity(informationIntent);
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.ll_clinical_history:
			Intent recordIntent = new Intent(activity,
					YHPatientRecordActivity.class);
			recordIntent.putExtra("PhoneNumber", PhoneNumber);
			startActivity(recordIntent);
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		// The shopping screen is the only row launch here that gets no phone number.
		case R.id.ll_shopping:
			Intent shoppingIntent = new Intent(activity,
					YHShoppingActivity.class);
			startActivity(shoppingIntent);
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.ll_feedback:
			Intent feedbackIntent = new Intent(activity,
					YHFeedbackActivity.class);
			feedbackIntent.putExtra("PhoneNumber", PhoneNumber);
			startActivity(feedbackIntent);
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.ll_software:
			// While AppConfig.isDialogShowing is true, no version request is sent and only a toast
			// is shown.
			if (!AppConfig.isDialogShowing) {
				YHMore.updateVersion("android", "2015-11-06", mfHandler);
			} else {
				PromptUtil.MyToast(activity, "新版本已在下载中");
			}
			break;
		case R.id.ll_about:
			startActivity(new Intent(activity, YHAboutActivity.class));
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		}
	}
}
