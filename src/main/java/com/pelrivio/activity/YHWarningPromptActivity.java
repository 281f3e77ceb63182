/*
 * Lets the user choose one of three warning counts and returns it to the calling screen. The
 * starting choice comes from the "warning" extra. Each row tap rewrites the count, the label and
 * the radio images, and the header confirm button sends both values back as strings with result
 * code 205.
 */
package com.pelrivio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;

public class YHWarningPromptActivity extends YHBaseActivity implements View.OnClickListener{
	private Context context;	// 上下文
	private RelativeLayout header_view;	//标题栏
	private LinearLayout leftHeadview;	//返回
	private LinearLayout rightHeadview;	//确定
	private TextView headviewTitle;		//标题
	private ImageView ivRightImage;
	
	private RelativeLayout rlRadio1;
	private RelativeLayout rlRadio2;
	private RelativeLayout rlRadio3;
	
	private ImageView ivRadio1;
	private ImageView ivRadio2;
	private ImageView ivRadio3;
	
	/**
	 * Paired with warnigText. The three rows give the counts "1", "3" and "5".
	 */
	private String warningCount = "1";	// 预警次数
	private String warnigText = "一";	// 页面选择
	
	/**
	 * 初始化
	 * */
	private void init(){
		header_view = (RelativeLayout) findViewById(R.id.header_retrievepw_view);		//标题栏
		leftHeadview = (LinearLayout) header_view.findViewById(R.id.headview_btn_back);
		rightHeadview = (LinearLayout) header_view.findViewById(R.id.headview_btn_right);
		headviewTitle = (TextView) header_view.findViewById(R.id.headview_tv_title);
		
		ivRightImage = (ImageView) header_view.findViewById(R.id.headview_right_image);//右侧图片设置为确定
		ivRightImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_hint));
		
		headviewTitle.setText("预警");	//中间显示
		
		rightHeadview.setVisibility(View.VISIBLE);	//右侧显示
		
		rlRadio1 = (RelativeLayout) findViewById(R.id.rl_item1);
		rlRadio2 = (RelativeLayout) findViewById(R.id.rl_item2);
		rlRadio3 = (RelativeLayout) findViewById(R.id.rl_item3);
		
		ivRadio1 = (ImageView) findViewById(R.id.iv_radio1);
		ivRadio2 = (ImageView) findViewById(R.id.iv_radio2);
		ivRadio3 = (ImageView) findViewById(R.id.iv_radio3);
		
		// Marks the row matching the incoming label. Any other value leaves every radio image as
		// in the layout and the count at "1", while the label keeps that other value.
		if (warnigText.equals("一")) {
			initData("1", "一", ivRadio1);
		} else if (warnigText.equals("三")) {
			initData("3", "三", ivRadio2);
		} else if (warnigText.equals("五")) {
			initData("5", "五", ivRadio3);
		}
		
	}
	
	private void initData(String warningCount,String warnigText,ImageView ivRadio){
		this.warningCount = warningCount;
		this.warnigText = warnigText;
		
		// Blanks all three radios before marking the chosen one; in the opposite order, the chosen
		// radio would be blanked too.
		setView();
		ivRadio.setImageDrawable(getResources().getDrawable(R.drawable.signin_dynamicpassword));
	}
	
	/**
	 * 监听
	 * */
	private void setListinit(){
		leftHeadview.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
		
		rlRadio1.setOnClickListener(this);
		rlRadio2.setOnClickListener(this);
		rlRadio3.setOnClickListener(this);
	}

	/**
	 * 显示空白
	 * */
	private void setView(){
		ivRadio1.setImageDrawable(getResources().getDrawable(R.drawable.signin_password));
		ivRadio2.setImageDrawable(getResources().getDrawable(R.drawable.signin_password));
		ivRadio3.setImageDrawable(getResources().getDrawable(R.drawable.signin_password));
	}
	
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_warningprompt);
		context = YHWarningPromptActivity.this;
		// Read before init, because init uses it to decide which row starts checked.
		warnigText = getIntent().getStringExtra("warning");
		
		init();
		setListinit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headview_btn_back:			// 返回
			// Leaves without calling setResult, so the caller gets the default canceled result and
			// no extras.
			YHWarningPromptActivity.this.finish();
			overridePendingTransition(R.anim.return_out, R.anim.talk_finish);
			break;
		case R.id.headview_btn_right:			// 确定，然后将数据传回上个界面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("warnigText", warnigText);
			bundle.putString("warningCount", warningCount);
			intent.putExtras(bundle);
			// Result code 205 carries the label under "warnigText" and the count under
			// "warningCount".
			setResult(205, intent);
			YHWarningPromptActivity.this.finish();
			break;
		case R.id.rl_item1:
			initData("1", "一", ivRadio1);
			break;
		case R.id.rl_item2:
			initData("3", "三", ivRadio2);
			break;
		case R.id.rl_item3:
			initData("5", "五", ivRadio3);
			break;
		default:
			break;
		}
	}

}
