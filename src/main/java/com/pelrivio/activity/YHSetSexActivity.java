/*
 * Lets the user pick one of two sex values, shown by swapping selected and unselected icons, and
 * sends the choice to the server when the right header button is tapped. initContentView reads the
 * phone number and current value from the launching intent, builds the views, wires clicks, then
 * creates the handler that receives the update result. Code 1 shows a success reminder whose close
 * message returns the chosen value to the caller with result code 302 and finishes. Code 1001 goes
 * through PromptUtil.mainFinish, and any other code shows an error reminder that only closes.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHMore;
import com.pelrivio.util.PromptUtil;

public class YHSetSexActivity extends YHBaseActivity implements
		View.OnClickListener {

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private TextView headviewTitle;
	private String PhoneNumber;
	private ImageView rightImage;
	/**
	 * The "1" default is replaced by the intent extra in initContentView before any view reads it,
	 * so it is not what the screen starts with.
	 */
	String sexFlag = "1";
	Dialog dialog;
	
	private RelativeLayout rlMan;
	private RelativeLayout rlWoman;
	private ImageView ivMan;
	private ImageView ivWoman;

	Handler setHandlre;

	Dialog remindDialog;
	Context context;

	private void init() {
		header_view = (RelativeLayout) findViewById(R.id.main_headview);
		leftHeadview = (LinearLayout) header_view.findViewById(R.id.lLay_left);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.lLay_right);
		rightImage = (ImageView) header_view.findViewById(R.id.iv_right);
		rightImage.setImageDrawable(getResources().getDrawable(
				R.drawable.person_info_right_icon));
		rightHeadview.setVisibility(View.VISIBLE);
		headviewTitle = (TextView) header_view.findViewById(R.id.headview_title);
		headviewTitle.setText("性别");
		
		rlMan = (RelativeLayout) findViewById(R.id.rlSexMan);
		rlWoman = (RelativeLayout) findViewById(R.id.rlSexWoman);
		ivMan = (ImageView) findViewById(R.id.iv_man);
		ivWoman = (ImageView) findViewById(R.id.iv_woman);
		
		initData(sexFlag);

	}
	
	/**
	 * Any value other than "1" marks the second row, so "2" or any other string selects the woman
	 * icon. The flag is stored first so that the submit button sends exactly what is displayed.
	 */
	private void initData(String flag) {
		sexFlag = flag;
		if (sexFlag.equals("1")) {
			ivMan.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected_blue));
			ivWoman.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_selected_blue));
		}else {
			ivMan.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_selected_blue));
			ivWoman.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected_blue));
		}
	}
	
	private void initHandler(){
		setHandlre = new Handler(){
			

            // The 110 and 120 codes are the ones handed to getRemindDialogView in case 230, so
            // they arrive only after a reminder has been shown.
            public void handleMessage(android.os.Message msg) {
            	super.handleMessage(msg);
            	switch(msg.what){
            	// remind dialog closed after a successful update
            	case 110:
            		PromptUtil.dismissDialog(remindDialog);
            		Intent intent = new Intent();
            		Bundle bundle = new Bundle();
            		bundle.putString("sexFlag", sexFlag);
            		intent.putExtras(bundle);
            		// The caller receives result code 302 with the chosen value under the
            		// "sexFlag" extra, so both must stay in step with whatever reads this result.
            		YHSetSexActivity.this.setResult(302, intent);
            		YHSetSexActivity.this.finish();
            		break;
            	// remind dialog closed after a failed update
            	case 120:
            		PromptUtil.dismissDialog(remindDialog);
            		break;
            	// result of the update request
            	case 230:
            		// The progress dialog opened by the submit click is closed first, whatever
            		// code comes back.
            		PromptUtil.dismissDialog(dialog);
					Bundle b = msg.getData();
					int iInfoCode = b.getInt("infoCode");
					String msgString = b.getString("infoMessage");
					if (iInfoCode == 1) {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, msgString,
								context.getResources().getDrawable(R.drawable.success_icon), 110,
								setHandlre);
					} else if (iInfoCode == 1001) {
						PromptUtil.mainFinish(context, YHSetSexActivity.this, msgString);
					} else {
						remindDialog = PromptUtil.getRemindDialogView(context,
								remindDialog, R.style.YHdialog, msgString,
								context.getResources().getDrawable(R.drawable.error_toast), 120,
								setHandlre);
					}
            		break;
            	}
            }
		};
	}
	
	private void setListener() {
		leftHeadview.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
		rlMan.setOnClickListener(this);
		rlWoman.setOnClickListener(this);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.set_sex_view);
		context = this;
		// sexFlag must be read before init(), because init uses it to set the starting icons.
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		sexFlag = getIntent().getStringExtra("sexInfo");
		init();
		setListener();
		// The handler is created last, but clicks reach onClick only after this method returns, so
		// setHandlre is set before updateUserInfo can receive it.
		initHandler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lLay_left:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.lLay_right:
			dialog = PromptUtil.showDialog(context, dialog, "更新设置信息请稍后..");
			// Sends the currently displayed flag under the field name "sex"; the outcome comes
			// back to setHandlre as message 230.
			YHMore.updateUserInfo(PhoneNumber,AppConfig.userToken, "sex", sexFlag, setHandlre);
			break;
		case R.id.rlSexMan:
			// Row taps only change local state; nothing is sent until the right header button is
			// tapped.
			initData("1");
			break;
		case R.id.rlSexWoman:	
			initData("2");
			break;
		}
	}

}
