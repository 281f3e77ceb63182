/*
 * Edits the phone number for measurements. The header's right button reads and validates the typed
 * number, and the left button closes the screen with a slide animation. A toast is shown when the
 * field is empty or has the wrong format. A number that passes is not acted on in onClick.
 */
package com.pelrivio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.util.PromptUtil;

public class YHMeasureNumberActivity extends YHBaseActivity implements OnClickListener{
	
	private Handler measurePhoneHandlre;
	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;
	private LinearLayout rightHeadview;
	private ImageView rightImage;
	private EditText etMeasurePhone;
	private String measurePhone;
	private String PhoneNumber;
	private Context context;
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modifymeassurephone);
		context = this;
		// The caller's number under the "PhoneNumber" extra; null if the extra is absent.
		PhoneNumber = this.getIntent().getStringExtra("PhoneNumber");
		init();
		setListener();
		// The handler only passes messages to the base Handler and adds no handling of its own.
		initHandler();
	}
	
	private void init() {
		header_view = (RelativeLayout) this
				.findViewById(R.id.health_management_header);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.health_header_returnImage);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.right_Image_submit);
		rightImage = (ImageView) header_view.findViewById(R.id.health_header_submit);
		// Replaces the header's right icon with this screen's submit image and shows the button,
		// which is hidden otherwise.
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_photo_use_normal));
		rightHeadview.setVisibility(View.VISIBLE);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.health_header_qiehuanTitle);
		headviewTitle.setText("手机号");
		etMeasurePhone = (EditText) findViewById(R.id.etMeasurePhone);
	}
	

	
	private void initHandler() {
		measurePhoneHandlre = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}
	
	private void setListener() {
		leftHeadview.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Runs PromptUtil.MyInputMethod for every click, before either button's action.
		PromptUtil.MyInputMethod(context,v);
		switch (v.getId()) {
		case R.id.health_header_returnImage:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.right_Image_submit:
			// Trimming makes input made only of spaces count as empty.
			measurePhone = etMeasurePhone.getText().toString().trim();
			if (measurePhone == null || measurePhone.equals("")) {
				PromptUtil.MyToast(context, "手机号不能为空");
			} else {
				// Requires exactly 11 characters: "1", a digit from 3 to 9, then
				// nine digits. For example, 13812345678 passes and 12812345678 fails.
				if (!measurePhone.matches("^[1][3-9][0-9]{9}$")) {
					PromptUtil.MyToast(context, "您输入的手机号码有误");
				}
			}
			break;
		default:
			break;
		}
	}
}
