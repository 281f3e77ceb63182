/*
 * Composes a new consultation: the user picks whom it concerns, describes symptoms, attaches
 * photos and toggles a send flag, then submits. The draft is the YHStartConsultInfo and user
 * objects read from YHConsultFragment's static fields in onCreate, and chosen photos sit in the
 * shared Bimp.tempSelectBitmap list shown by the grid. Submitting uploads any photos through
 * YHAdvisory first, and the handler passes the returned picture list on to the text submission;
 * without photos the text goes out at once. A successful reply opens the details screen and clears
 * the draft.
 */
package com.pelrivio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kai.photo.activity.AlbumActivity;
import com.kai.photo.activity.GalleryActivity;
import com.kai.photo.adapter.GridAdapter;
import com.kai.photo.util.Bimp;
import com.kai.photo.util.FileUtils;
import com.kai.photo.util.ImageItem;
import com.kai.photo.util.PublicWay;
import com.umeng.message.PushAgent;
import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHAdvisory;
import com.pelrivio.model.YHAttentionInfo;
import com.pelrivio.model.YHNewConsulting;
import com.pelrivio.model.YHStartConsultInfo;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.util.SmartBarUtil;

import java.util.ArrayList;

/**
 * 发起咨询
 * 功能：新建发起咨询
 * */
public class YHStartConsultActivity extends Activity implements View.OnClickListener{

	/**
	 * Built in initHandler and handed to the grid adapter and to every YHAdvisory call, so replies
	 * come back here on the main thread.
	 */
	private Handler handler;
	private RelativeLayout header_view;	//标题栏
	private LinearLayout leftHeadview;	//返回
	private LinearLayout rightHeadview;	//提交
	private TextView headviewTitle;		//标题
	private ImageView iv_RightIcon;        //确定
	
	private RelativeLayout rlSelectNickname;	//选择咨询对象
	private TextView tvNickname;				//昵称
	ImageView ivIsflag;                         //发送标志
	
	EditText etDescribeSymptom;	//文件描述症状

	private GridView noScrollgridview;
	GridAdapter adapter;
	
	Context context;
	
	/**
	 * Set to true whenever a grid cell is tapped and reset by getFinish; its value is given to the
	 * adapter when init builds it.
	 */
	boolean isRefreshPhoto = false;
	
	YHNewConsulting newConsulting;
	
	private String describeSymptom;				//描述病情
	
	Dialog dialog;
	private String dialogMessage = "开启免费咨询请稍候..";
	
	/**
	 * Request code for the contact picker; onActivityResult accepts its reply only when the result
	 * code is 209.
	 */
	private static final int SELECTFLAG = 208;  //选择咨询对象
	YHStartConsultInfo startConsultInfo;
	
	/**
	 * 返回操作，返回第一次
	 * */
	private void getFinish(){
		// Finishes every activity registered in PublicWay.activityList, including this one, since
		// onCreate added it to that list.
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
		isRefreshPhoto = false;
		// Replaces the shared draft and clears the chosen photos, so the next time this screen
		// opens it starts empty.
		YHConsultFragment.startConsultInfo = new YHStartConsultInfo();
		Bimp.tempSelectBitmap.clear();
		overridePendingTransition(R.anim.return_out, R.anim.talk_finish);
	}
	
	YHUser yhUser;
	private ArrayList<YHAttentionInfo> listAttention;				//关注列表

	/**
	 * 初始化
	 * */
	private void init(){
		header_view = (RelativeLayout) findViewById(R.id.header_retrievepw_view);		//标题栏
		leftHeadview = (LinearLayout) header_view.findViewById(R.id.headview_btn_back);
		rightHeadview = (LinearLayout) header_view.findViewById(R.id.headview_btn_right);
		headviewTitle = (TextView) header_view.findViewById(R.id.headview_tv_title);
		iv_RightIcon = (ImageView) header_view.findViewById(R.id.headview_right_image);
		leftHeadview.setVisibility(View.VISIBLE);
		rightHeadview.setVisibility(View.VISIBLE);
		headviewTitle.setText("发起咨询");
		iv_RightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hint));
		
		rlSelectNickname = (RelativeLayout) findViewById(R.id.rl_selectnickname);	//选择咨询对象
		tvNickname = (TextView) findViewById(R.id.tv_nickname);						//昵称
		
		ivIsflag = (ImageView) findViewById(R.id.iv_isflag);						//发送标志
		
		etDescribeSymptom = (EditText) findViewById(R.id.et_describesymptom);		//描述病情
		
		// Expects a non-null nickname. An empty one means a new draft, which defaults to the first
		// followed contact, if there is one. Otherwise the saved nickname and symptom text are
		// restored.
		if (startConsultInfo.getConsultNickName().equals("")) {	// 昵称为空时默认选择第一个关注对象
			if (listAttention != null && listAttention.size() > 0) {
				YHAttentionInfo attention = listAttention.get(0);	//关注
				
				startConsultInfo.setConsultNickName(attention.getAttentionRemark());	//昵称
				startConsultInfo.setConsultPhone(attention.getAttentionPhone());		//电话号码
				tvNickname.setText(attention.getAttentionRemark());						//显示昵称
			}
		} else {
			tvNickname.setText(startConsultInfo.getConsultNickName());				//设置昵称
			etDescribeSymptom.setText(startConsultInfo.getClinicalInfo());			//设置病情
		}
		
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));	//背景透明
		// Needs the handler from initHandler, which is why onCreate calls initHandler before init.
		adapter = new GridAdapter(this, handler, isRefreshPhoto);
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		/**
		 * 照片的点击监听事件
		 * */
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Keeps the typed text in the shared draft before leaving for the camera dialog or
				// the gallery.
				String symptom = etDescribeSymptom.getText().toString().trim();
				startConsultInfo.setClinicalInfo(symptom);			//获取描述病情
				isRefreshPhoto = true;
				// The adapter's last cell is the add button. For example, with two photos chosen,
				// positions 0 and 1 preview a photo and position 2 opens the camera dialog.
				if (position == Bimp.tempSelectBitmap.size()) {
					/**
					 * 添加照片
					 * */
					showDialogCamera();
				} else {
					/**
					 * 预览当前的图片（需要删除）
					 * */
					Intent intent = new Intent(context, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 初始化Handler
	 * */
	private void initHandler(){
		handler = new Handler(){	//处理子线程发送的消息

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				switch (msg.what) {
				// Asks the grid to redraw from the current photo list.
				case 101:
					adapter.notifyDataSetChanged();
					break;

				// Result of the image upload. Code 1 carries the uploaded picture list on to the
				// text submission, whose reply 220 ends the wait; codes 2 and 1001 end the wait
				// with a message.
				case 210:	//咨询上传图片，处理后提交文本
					int pictureCode = data.getInt("pictureCode");
					String pictureMessage = data.getString("pictureMessage");
					switch (pictureCode) {
					case 1:
						/**
						 * 提交图片及文本
						 * */
						ArrayList<String> listPicture = data.getStringArrayList("listPicture");
						startConsult(listPicture);
						break;

					case 2:
						PromptUtil.dismissDialog(dialog);
						PromptUtil.MyToast(context, pictureMessage);
						break;
					case 1001:
						PromptUtil.dismissDialog(dialog);
						PromptUtil.mainFinish(context, YHStartConsultActivity.this, pictureMessage);
						break;
					}
					break;

				// The progress dialog is dismissed first because this message ends the submission,
				// whatever the code.
				case 220:
					PromptUtil.dismissDialog(dialog);
					int inquiresCode = data.getInt("inquiresCode");
					String inquiresMessage = data.getString("inquiresMessage");
					switch (inquiresCode) {
					case 1:
						// The inquiry and public user ids come from the newConsulting object
						// created at submit time and passed to inquiresUpdate.
						Intent intent = new Intent(context,YHAdvisoryDetailsActivity.class);
						intent.putExtra("deleteAlert", false);
						intent.putExtra("startFlag",true);
						intent.putExtra("avatar", yhUser.getImageURI());
						intent.putExtra("inquiryID",newConsulting.getInquiry_id());
						intent.putExtra("PhoneNumber", yhUser.getPhoneNumber());
						intent.putExtra("publicUserID", newConsulting.getPublic_userid());
						context.startActivity(intent);
						// Clears the photos, symptom text and send flag once the consultation has
						// been created, so the form is empty on return.
						Bimp.tempSelectBitmap.clear();
						adapter.notifyDataSetChanged();
						YHConsultFragment.startConsultInfo.setClinicalInfo("");
						ivIsflag.setImageDrawable(getResources().getDrawable(R.drawable.iv_no_send));
						YHConsultFragment.startConsultInfo.setSendFlag(false);
						etDescribeSymptom.setText("");
						newConsulting.setAvatar(yhUser.getImageURI());
						break;

					case 2:
						PromptUtil.MyToast(context, inquiresMessage);
						break;
					case 1001:
						PromptUtil.mainFinish(context, YHStartConsultActivity.this, inquiresMessage);
						break;
					}
					break;
				}
			}

		};
	}
	
	/**
	 * 是否发送
	 * */
	private void sendFlag(boolean flag){
		// Inverts the stored flag, so callers pass the current value. For example, true gives the
		// not-send icon and stores false.
		if (flag) {
			ivIsflag.setImageDrawable(getResources().getDrawable(R.drawable.iv_no_send));
			startConsultInfo.setSendFlag(false);										//是否发送
		} else {
			ivIsflag.setImageDrawable(getResources().getDrawable(R.drawable.iv_user_send));
			startConsultInfo.setSendFlag(true);
		}
	}
	
	/**
	 * 设置监听
	 * */
	private void setListener(){
		leftHeadview.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
		rlSelectNickname.setOnClickListener(this);
		ivIsflag.setOnClickListener(this);
	}
	private final static int TAKE_PICTURE = 1;
	Dialog dialogCamera; 
	private Button camera,photo,quit;
	
	/**
	 * Reuses one dialog but inflates a fresh layout on every call, then rebinds the three buttons
	 * to that layout.
	 */
	final void showDialogCamera(){
		if(dialogCamera==null){
			dialogCamera = new Dialog(context, R.style.MyDialogStyle);
		}
		View view = this.getLayoutInflater().inflate(R.layout.alertdialog_camera, null);
		dialogCamera.setContentView(view);
		
		camera = (Button) view.findViewById(R.id.alert_camera_camera);
		photo = (Button) view.findViewById(R.id.alert_camera_photo);
		quit = (Button) view.findViewById(R.id.alert_camera_quit);
		
		Window window = dialogCamera.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();  
		// Sized from the design dimensions, not the measured screen. For example, a designHeight
		// of 1920 gives 633 after the int cast truncates 633.6.
		lp.height = (int) (AppConfig.designHeight*0.33);	//高度设置为屏幕的0.33
		lp.width = AppConfig.designWidth * 1;	//宽度设置为屏幕的1
		window.setAttributes(lp);		//设置属性
		dialogCamera.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);	//底部对齐
		
		camera.setOnClickListener(new View.OnClickListener() {	//拍摄
			@Override
			public void onClick(View v) {
				photo();
				dialogCamera.dismiss();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {	//图片
			@Override
			public void onClick(View v) {
				// Album picks are not returned here; the adapter rereads the shared list when
				// onResume calls update.
				Intent intent = new Intent(context,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				dialogCamera.dismiss();
			}
		});
		quit.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dialogCamera.dismiss();
			}
		});
		
		dialogCamera.show();
	}

	/**
	 * 上传图片、提交文本
	 * */
	final void startConsult(ArrayList<String> listPicture){
		// The server gets the flag as the string "1" or "0".
		String sendFlag = "0";
		if (startConsultInfo.isSendFlag()) {
			sendFlag = "1";
		} else {
			sendFlag = "0";
		}
		// The user's phone is passed in two argument positions, followed by the chosen contact's
		// phone, the symptom text, the flag and the picture list (empty when there are no photos).
		// The reply arrives as message 220.
		YHAdvisory.inquiresUpdate(yhUser.getPhoneNumber(), AppConfig.userToken, yhUser.getPhoneNumber(), startConsultInfo.getConsultPhone(), startConsultInfo.getClinicalInfo(), sendFlag, listPicture, newConsulting, handler);
	}

	
	/** 
	 * 传入null时返回空字符串，否则返回null
	 *  */  
    public String getString(String string){  
        String result = null;
        if(string == null ){  
        	result = "";
        }else {  
            for( int i = string.length()-1; i>0 ;i--){  
                string.charAt(i);
            }  
        }
        return result;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A camera shot is added only while fewer than five photos are chosen; at five, the
			// result is dropped.
			if (Bimp.tempSelectBitmap.size() < 5 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// Without an output file, the camera intent returns a small bitmap in the "data"
				// extra. It is saved under the current time in milliseconds as its name.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String path = FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(path);

				Bimp.tempSelectBitmap.add(takePhoto);
				adapter.notifyDataSetChanged();

			}
			break;
		case SELECTFLAG:
			if (resultCode == 209) {
				startConsultInfo.setConsultNickName(data.getExtras().getString("nickname"));// 昵称
				startConsultInfo.setConsultPhone(data.getExtras().getString("phone"));		// 手机号
				tvNickname.setText(startConsultInfo.getConsultNickName());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headview_btn_back:	//返回
			getFinish();
			break;
		case R.id.headview_btn_right:	//提交
			describeSymptom = etDescribeSymptom.getText().toString().trim();
			// An empty trimmed text blocks submission before any dialog or network call.
			if (describeSymptom == null || describeSymptom.equals("")) {
				PromptUtil.MyToast(context, "请描述你的病情及症状");
			} else {
				dialog = PromptUtil.showDialog(context, dialog, dialogMessage);
				startConsultInfo.setClinicalInfo(describeSymptom);
				// A fresh result object for each submission; the 220 branch reads the ids from it.
				newConsulting = new YHNewConsulting();
				
				ArrayList<String> listPicture = new ArrayList<>();
				
				// With photos, only their paths are uploaded here; the text is sent later from the
				// handler's 210 branch.
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						listPicture.add(Bimp.tempSelectBitmap.get(i).getImagePath());
					}
					YHAdvisory.inquiresUploadImage(yhUser.getPhoneNumber(), AppConfig.userToken, listPicture, handler);	// 上传图片后，提交文本
				} else {
					startConsult(listPicture);	// 提交文本
				}
			}
			break;
		case R.id.rl_selectnickname:	//选择对象
			/** 
			 * 发起选择咨询对象
			 * */
			Intent intent = new Intent(context, YHSelectAttentionUserActivity.class);
			// Sends the followed contacts to the picker, which replies under SELECTFLAG with a
			// nickname and phone.
			intent.putExtra("listAttention", listAttention);
			
			startActivityForResult(intent, SELECTFLAG);
			overridePendingTransition(R.anim.return_out, R.anim.talk_finish);
			break;
		case R.id.iv_isflag:	//发送标志
			// Passes the current flag so that sendFlag toggles it.
			sendFlag(startConsultInfo.isSendFlag());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SmartBarUtil.hide(this, getWindow());//隐藏虚拟按键
        PushAgent.getInstance(this).onAppStart();
		// Registered so that getFinish, and onResume in other registered screens, can finish it.
		PublicWay.activityList.add(this);
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		setContentView(R.layout.talk_photo);
		context = this;
		
		// Shares these objects with YHConsultFragment; edits here change the fragment's draft
		// directly.
		yhUser = YHConsultFragment.yhUser;
		startConsultInfo = YHConsultFragment.startConsultInfo;
		listAttention = yhUser.getListAttention();	// 关注
		
		// Order matters: init uses the handler, and setListener uses views that init finds.
		initHandler();
		init();
		setListener();
		
		if (startConsultInfo.isSendFlag()) {
			ivIsflag.setImageDrawable(getResources().getDrawable(R.drawable.iv_user_send));
		} else {
			ivIsflag.setImageDrawable(getResources().getDrawable(R.drawable.iv_no_send));
		}
	}

	/**
	 * Decoded in onCreate from the add-photo icon and kept public static so other classes can read
	 * it.
	 */
	public static Bitmap bimap;

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through getFinish, so the draft and photos are cleared just as with
		// the header back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			getFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid with photos added in the album or removed in the gallery while this
		// screen was hidden.
		adapter.update();
		if (null != PublicWay.activityList) {
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				// Finishes every other registered activity, such as photo pickers left on the
				// stack, and keeps only this one.
				if (null != PublicWay.activityList.get(i) && !PublicWay.activityList.get(i).equals(this)) {
					PublicWay.activityList.get(i).finish();
				}
			}
		}
	}
}
