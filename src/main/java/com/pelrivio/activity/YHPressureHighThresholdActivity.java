/*
 * Lets the user edit a low and a high threshold for the high-pressure reading, prefilled from the
 * intent extras low and high. The header's right button checks the input. Both values must be
 * whole numbers, low must lie between 30 and 220, and high must be above low and at most 220. On
 * success both values go back as strings under the same keys with result code 203 and the activity
 * finishes. Each failure shows a toast and keeps the screen open.
 */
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

// 高压阀值界面
public class YHPressureHighThresholdActivity extends YHBaseActivity implements
		View.OnClickListener {

	// head view
	private Context context;
	private RelativeLayout header_view;
	private ImageView rightImage;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private TextView headviewTitle;

	private EditText etLowValue;
	private EditText etHighValue;

	private void init() {
		// 初始化头部布局
		header_view = (RelativeLayout) findViewById(R.id.rl_header);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_head_view_left);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_head_view_right);

		rightImage = (ImageView) header_view
				.findViewById(R.id.iv_head_view_right);
		// The right header button gets the update icon and is made visible; it serves as the save
		// action.
		rightImage.setImageDrawable(getResources().getDrawable(
				R.drawable.update));
		rightHeadview.setVisibility(View.VISIBLE);

		headviewTitle = (TextView) header_view
				.findViewById(R.id.tv_head_view_title);
		headviewTitle.setText("高压阀值");

		etLowValue = (EditText) findViewById(R.id.et_threshold_low);
		etHighValue = (EditText) findViewById(R.id.et_threshold_high);

		etLowValue.setText(getIntent().getStringExtra("low"));
		etHighValue.setText(getIntent().getStringExtra("high"));
		PromptUtil.setSelection(etLowValue);
	}

	private void setListener() {
		leftHeadview.setOnClickListener(this);
		rightHeadview.setOnClickListener(this);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_yhactivity_pressure_high_threshold);
		context = this;

		init();

		setListener();
	}

	@Override
	public void onClick(View v) {
		PromptUtil.MyInputMethod(context, v);
		switch (v.getId()) {

		case R.id.ll_head_view_left:

			this.finish();
			this.overridePendingTransition(R.anim.out_to_left, R.anim.out_left);

			break;

		case R.id.ll_head_view_right:

			String high = etHighValue.getText().toString().trim();
			String low = etLowValue.getText().toString().trim();

			// Checks run in order and stop at the first failure: empty low, a decimal point in
			// either field, low out of range, empty high, then high not above low or over 220.
			if (low != null && !low.equals("")) {
				// Rejecting a dot before parsing keeps input such as 80.5 away from
				// Integer.parseInt.
				if (!low.contains(".") && !high.contains(".")) {

					// 判断低压输入范围是否合理
					int Low_value = Integer.parseInt(low);

					// 将高压和低压默认输入范围设置为30到220
					if (Low_value >= 30 && Low_value <= 220) {

						// 判断高压阀值输入是否合理
						if (high != null && !high.equals("")) {
							int High_value = Integer.parseInt(high);

							// Example: low 80 with high 120 passes; low 80 with high 80 or 230
							// gets the high-value error toast.
							if (High_value > Low_value
									&& High_value <= 220) {
								Intent intent = new Intent();

								Bundle bundle = new Bundle();

								// The parsed ints are turned back into strings, so input such as
								// 080 is returned as 80.
								bundle.putString("low", Low_value + "");

								bundle.putString("high", High_value + "");
								intent.putExtras(bundle);
								// Code 203 differs from the 204 that the low-pressure threshold
								// screen returns with the same keys.
								this.setResult(203, intent);
								this.finish();
								this.overridePendingTransition(R.anim.out_to_left,
										R.anim.out_left);
							} else {
								PromptUtil.MyToast(context, "你输入高压高阀值有误");
							}
						} else {
							PromptUtil.MyToast(context, "请输入高压高阀值");
						}

					} else {
						PromptUtil.MyToast(context, "你输入高压低阀值有误");
					}
				} else {
					PromptUtil.MyToast(context, "请输入整数");
				}
			} else {
				PromptUtil.MyToast(context, "请输入高压低阀值");
			}

			break;
		}
	}

}
