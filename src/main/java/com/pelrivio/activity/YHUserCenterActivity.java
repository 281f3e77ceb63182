/*
 * Shows the signed-in user's profile and photo, reloading the profile from the server on every
 * resume. Changes made in child screens therefore appear when the user comes back, and those
 * screens' results are not read. All server replies and the birthday picker report to
 * centerHandler, which branches on msg.what. The photo row offers camera or album; the chosen
 * picture is uploaded and, on success, downloaded again from the avatar address into the view. A
 * picked birthday is saved at once, then the profile is reloaded.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHDownloadImage;
import com.pelrivio.engine.YHMore;
import com.pelrivio.engine.YHUPloadImage;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.ImageUtil;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.views.SelectYearDialog;

/**
 * 个人中心: the user's profile as the server holds it (nickname, sex, birthday, own blood-pressure
 * and glucose meters) and photo; each row opens the screen that changes it. Opened from the more
 * tab with "PhoneNumber" and "imageURI". A new photo is uploaded, then fetched back into the
 * "usericon" preference, keyed by the phone, which the more tab shows.
 */
public class YHUserCenterActivity extends YHBaseActivity implements OnClickListener {

	static final String AVATAR_UPLOAD = "https://api.health-app.example/api/uploadAvatar.php";
	static final String AVATAR_URL = "http://api.health-app.example/avatar/";
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on CAMERA and ALBUM.
	 */
	private static final int NICKNAME = 201, SEX = 301, PRESSURE = 601, GLUCOSE = 701, CAMERA = 801, ALBUM = 802;

	private Context context;
	private Dialog dialog;
	private Handler centerHandler;
	private String PhoneNumber;
	/**
	 * Passed to selectUserInfo on every load; showProfile reads it after the 240 reply.
	 */
	private YHUser user = new YHUser();

	private ImageView ivAvatar;
	private TextView tvNickname, tvSex, tvBirthday, tvPressure, tvGlucose;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_center);
		context = this;
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");

		RelativeLayout header_view = (RelativeLayout) findViewById(R.id.header_view);
		((TextView) header_view.findViewById(R.id.tv_headview_title)).setText("个人中心");
		header_view.findViewById(R.id.ll_left_headview).setOnClickListener(this);
		ivAvatar = (ImageView) findViewById(R.id.iv_center_avatar);
		tvNickname = (TextView) findViewById(R.id.tv_center_nickname);
		tvSex = (TextView) findViewById(R.id.tv_center_sex);
		tvBirthday = (TextView) findViewById(R.id.tv_center_birthday);
		tvPressure = (TextView) findViewById(R.id.tv_center_pressure);
		tvGlucose = (TextView) findViewById(R.id.tv_center_glucose);
		int[] rows = { R.id.rl_center_avatar, R.id.rl_center_nickname, R.id.rl_center_sex, R.id.rl_center_birthday,
				R.id.rl_center_pressure, R.id.rl_center_glucose };
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
		String imageURI = getIntent().getStringExtra("imageURI");
		// A missing or empty address skips the download.
		if (imageURI != null && !imageURI.equals("")) {
			// Passed false here, while the download after an upload passes true.
			new YHDownloadImage(context, ivAvatar, PhoneNumber, false).execute(imageURI);
		}
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次显示时从服务器读取个人信息
		loadProfile();
	}

	private void loadProfile() {
		// Each load shows a dialog, which the 240 reply closes.
		dialog = PromptUtil.showDialog(context, dialog, "加载数据请稍候..");
		YHMore.selectUserInfo(PhoneNumber, AppConfig.userToken, user, centerHandler);
	}

	private void showProfile() {
		tvNickname.setText(user.getRemarkName());
		// Server codes "1" and "2" map to man and woman; anything else, null included, shows
		// blank.
		tvSex.setText("1".equals(user.getSex()) ? "男" : "2".equals(user.getSex()) ? "女" : "");
		tvBirthday.setText(user.getBirthday());
		tvPressure.setText(user.getPressureID());
		tvGlucose.setText(user.getGlucoseID());
	}

	private void initHandler() {
		// 240 profile read, 230 birthday saved ("infoCode"), 310 photo uploaded ("upCode" and the
		// server's code "uplodFlag"), 410 birthday picked in SelectYearDialog.
		centerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
				case 240:
				// Profile reads and birthday saves share the code check and differ only on
				// success: a read fills the rows, while a save triggers a fresh read.
				case 230:
					PromptUtil.dismissDialog(dialog);
					int code = bundle.getInt("infoCode");
					if (code == 1001) {
						PromptUtil.mainFinish(context, YHUserCenterActivity.this, bundle.getString("infoMessage"));
					} else if (code != 1) {
						PromptUtil.MyToast(context, bundle.getString("infoMessage"));
					} else if (msg.what == 240) {
						showProfile();
					} else {
						loadProfile();
					}
					break;
				case 310:
					PromptUtil.dismissDialog(dialog);
					// Both the engine's upCode 1 and the server's 200 are needed. A 1001 from the
					// server ends the session, and any other outcome shows its message.
					if (bundle.getInt("upCode") == 1 && bundle.getInt("uplodFlag") == 200) {
						// 下载新头像并保存到本地
						new YHDownloadImage(context, ivAvatar, PhoneNumber, true).execute(AVATAR_URL + PhoneNumber
								+ ".jpg");
					} else if (bundle.getInt("uplodFlag") == 1001) {
						PromptUtil.mainFinish(context, YHUserCenterActivity.this, bundle.getString("uplodMsg"));
					} else {
						PromptUtil.MyToast(context, bundle.getString("uplodMsg"));
					}
					break;
				case 410:
					// Zero-padded to yyyy-MM-dd: year 2001, month 3 and day 7 give "2001-03-07".
					String birth = String.format("%04d-%02d-%02d", bundle.getInt("selectYear"),
							bundle.getInt("seleceMonth"), bundle.getInt("seleceDay"));
					// No dialog was open while the picker showed, so one is shown here; the 230
					// reply closes it.
					dialog = PromptUtil.showDialog(context, dialog, "提交中请稍候..");
					YHMore.updateUserInfo(PhoneNumber, AppConfig.userToken, "birth", birth, centerHandler);
					break;
				default:
					break;
				}
			}
		};
	}

	/** 选择头像: from the camera or the album */
	private void showAvatarDialog() {
		final Dialog choose = new Dialog(context, R.style.MyDialogStyle);
		View view = getLayoutInflater().inflate(R.layout.alertdialog_camera, null);
		choose.setContentView(view);
		// Shown as a sheet at the bottom of the screen.
		choose.getWindow().setGravity(Gravity.BOTTOM);
		view.findViewById(R.id.alert_camera_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
				// Each choice closes the sheet after starting its request; the result comes to
				// onActivityResult.
				choose.dismiss();
			}
		});
		view.findViewById(R.id.alert_camera_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						ALBUM);
				choose.dismiss();
			}
		});
		view.findViewById(R.id.alert_camera_quit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choose.dismiss();
			}
		});
		choose.show();
	}

	private void upload(String path) {
		dialog = PromptUtil.showDialog(context, dialog, "上传头像请稍候..");
		YHUPloadImage.uploadImage(AVATAR_UPLOAD, PhoneNumber, AppConfig.userToken, path, centerHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA && resultCode == RESULT_OK) {
			// The camera returns a small bitmap under "data"; it is saved as avatar_<phone>.png in
			// the app's files, and that path is uploaded.
			upload(ImageUtil.downpic("avatar_" + PhoneNumber, (Bitmap) data.getExtras().get("data")));
		} else if (requestCode == ALBUM && resultCode == RESULT_OK && data.getData() != null) {
			// The picked content address is turned into a file path through the media store's DATA
			// column, and the first row's value is uploaded.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				upload(cursor.getString(0));
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_left_headview:
			finish();
			break;
		case R.id.rl_center_avatar:
			showAvatarDialog();
			break;
		case R.id.rl_center_nickname:
			intent = new Intent(context, YHNickNameActivity.class);
			intent.putExtra("nickNameFlag", true);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("nickName", tvNickname.getText().toString());
			startActivityForResult(intent, NICKNAME);
			break;
		case R.id.rl_center_sex:
			intent = new Intent(context, YHSetSexActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			// A null sex is sent as empty.
			intent.putExtra("sexInfo", user.getSex() == null ? "" : user.getSex());
			startActivityForResult(intent, SEX);
			break;
		case R.id.rl_center_birthday:
			// The dialog reports the chosen date to centerHandler as 410.
			new SelectYearDialog(context, R.style.dialog, centerHandler).show();
			break;
		case R.id.rl_center_pressure:
			intent = new Intent(context, YHMoreBundleDeviceActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("bloodFlag", true);
			// updateFlag tells the device screen whether a meter is already bound; it is true when
			// the stored ID is not empty.
			intent.putExtra("updateFlag", !"".equals(user.getPressureID()));
			intent.putExtra("pressureID", user.getPressureID());
			// An empty meter user number defaults to "1".
			intent.putExtra("usernu", "".equals(user.getPressureSex()) ? "1" : user.getPressureSex());
			startActivityForResult(intent, PRESSURE);
			break;
		case R.id.rl_center_glucose:
			intent = new Intent(context, YHMoreBundleDeviceActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("bloodFlag", false);
			intent.putExtra("updateFlag", !"".equals(user.getGlucoseID()));
			intent.putExtra("glucoseID", user.getGlucoseID());
			startActivityForResult(intent, GLUCOSE);
			break;
		default:
			break;
		}
	}
}
