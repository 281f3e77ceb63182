package com.pelrivio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.util.PromptUtil;

/**
 * 说明 血糖非空腹设置值界面
 * 
 *
 */
public class YHGlucoseOnLimosisThresholdActivity extends YHBaseActivity implements View.OnClickListener{

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private ImageView rightImage;
	private TextView headviewTitle;
	
	private EditText etLowValue ,etHighValue;
	
	private Context context;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.gc_onlimosisthreshold_activity);
		context = this;
		init();
		setListener();

	}
	
	private void init(){
		header_view = (RelativeLayout)findViewById(R.id.header_view);
		leftHeadview = (LinearLayout)header_view.findViewById(R.id.leftHeadview);
		rightHeadview = (LinearLayout)header_view.findViewById(R.id.rightHeadview);
		rightImage = (ImageView)header_view.findViewById(R.id.rightImage);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.title_btn_submit));
		rightHeadview.setVisibility(View.VISIBLE);
		headviewTitle = (TextView)header_view.findViewById(R.id.headviewTitle);
		headviewTitle.setText("非空腹阀值");
		etLowValue = (EditText)findViewById(R.id.et_gcLowValue);
		etHighValue = (EditText)findViewById(R.id.et_gcHighValue);
		etLowValue.setText(getIntent().getStringExtra("low"));
		etHighValue.setText(getIntent().getStringExtra("high"));
		PromptUtil.setSelection(etLowValue);
	}
	
	private void setListener(){
		leftHeadview.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
	}

	// 点击事件
		public void onClick(View v) {
			Intent intent = null;
			// 隐藏键盘
			PromptUtil.MyInputMethod(context, v);
			switch (v.getId()) {
			case R.id.leftHeadview:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.rightHeadview:
				String high = etHighValue.getText().toString().trim();
				String low = etLowValue.getText().toString().trim();
				if (low == null || low.equals(""))
				{
					PromptUtil.MyToast(context, "请输入非空腹低阀值");
					return ;
				}
				else if (!low.matches("\\d+\\.?\\d*") || Double.valueOf(low)< 1 || Double.valueOf(low) > 33.3) {
						PromptUtil.MyToast(context, "你输入非空腹低阀值有误");
						return ;
					}				
				if (high == null ||high.equals("")) 
				{
					PromptUtil.MyToast(context, "请输入非空腹高阀值");
					return ;
				}
				else if (!high.matches("\\d+\\.?\\d*") || Double.valueOf(high)<= Double.valueOf(low) || Double.valueOf(high) > 33.3) {
						PromptUtil.MyToast(context, "你输入非空腹高阀值有误");
						return ;
					}				
				intent = new Intent();
				Bundle bundle = new Bundle();
				// Values are returned as the trimmed text, under the same "low" and "high" keys
				// read from the intent.
				bundle.putString("low", low);
				bundle.putString("high", high);
				intent.putExtras(bundle);
				// Result code 204 identifies the non-fasting threshold; the fasting screen returns
				// 203.
				setResult(204, intent);
				finish();
				break;
			}
		}
	
}
