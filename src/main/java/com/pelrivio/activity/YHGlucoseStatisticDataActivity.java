/*
 * Hosts the one-, seven- and thirty-day glucose screens as three tabs of a ViewPager. Each screen
 * runs as a child activity under a LocalActivityManager, and its decor view becomes a page. The
 * host passes its own phone extras to every child and forwards its resume, pause and destroy to
 * the manager. Tapping a tab label or swiping changes the page. The page-change listener then
 * recolours the labels and slides an underline image under the selected tab. The header offers
 * back and a nickname screen.
 */
package com.pelrivio.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.adapter.YHGlucosePageAdapter;
import com.pelrivio.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class YHGlucoseStatisticDataActivity extends YHBaseActivity implements View.OnClickListener {

	/**
	 * Set in initViewPager before any child starts; getView and the lifecycle overrides rely on
	 * it.
	 */
	LocalActivityManager manger = null;
	private ViewPager pager = null;
	List<View> listViews;
	TextView textView1;
	TextView textView2;
	TextView textView3;

	ImageView underlineContainer;

	YHGlucosePageAdapter pageAdapter;
	int lastPager = 0;
	/**
	 * Tab the underline currently sits under; the next animation starts from here.
	 */
	int currentPagerPosition = 0;
	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadtext;
	private TextView headviewTitle;
	private String PhoneNumber;
	private String attentionPhone;
	private Context context;

	/**
	 * Starts a child activity under the given id with the phone extras added. Its window's decor
	 * view is returned to serve as a pager page. The manager tracks children by id, so each page
	 * uses its own id (A, B, C).
	 */
	private View getView(String id, Intent intent) {
		intent.putExtra("PhoneNumber", PhoneNumber);
		intent.putExtra("attentionPhone", attentionPhone);
		View decorView = manger.startActivity(id, intent).getDecorView();
		decorView.invalidate();
		return decorView;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_glucose_statistic_data);

		context = this;
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		attentionPhone = getIntent().getStringExtra("attentionPhone");
		// initViewPager finds every view the following calls use, so it must run first.
		// setListener also needs the pager and adapter it creates.
		initViewPager(savedInstanceState);
		initListener();
		initUnderLine();

		setListener();

	}

	private void initListener() {
		leftHeadview.setOnClickListener(this);
		rightHeadtext.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
	}

	private void initUnderLine() {
		Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.underline);
		int screenWidth = AppConfig.designWidth;
		int bitmapWidth = bitmap.getWidth();
		Matrix matrix = new Matrix();
		// Centres the underline within the first third of the width: with width 720 and a
		// 120-pixel bitmap, (240 - 120) / 2 = 60.
		matrix.postTranslate((screenWidth / 3 - bitmapWidth) / 2, 0);
		underlineContainer.setImageMatrix(matrix);
	}

	private void initViewPager(Bundle savedInstanceState) {
		//初始化头部
		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.header_view_left);
		rightHeadtext = (LinearLayout) header_view
				.findViewById(R.id.header_view_right_text);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.header_view_title);
		rightHeadtext.setVisibility(View.VISIBLE);
		headviewTitle.setText("血糖");
		pager = (ViewPager) findViewById(R.id.vp_main);
		underlineContainer = (ImageView) findViewById(R.id.underlineImageView);
		listViews = new ArrayList<View>();
		manger = new LocalActivityManager((Activity) context, true);
		// The manager receives the create event, with any saved state, before any child is started
		// below.
		manger.dispatchCreate(savedInstanceState);

		// Page order is 0 one day, 1 seven days, 2 thirty days. The tab clicks and onPageSelected
		// both assume it.
		Intent intent = new Intent(context, YHGlucoseOneDayActivity.class);
		listViews.add(getView("A", intent));

		intent = new Intent(context, YHGlucoseSevenDayActivity.class);
		listViews.add(getView("B", intent));

		intent = new Intent(context, YHGlucoseThirtyDayActivity.class);
		listViews.add(getView("C", intent));
		
		
		
		
		textView1 = (TextView) findViewById(R.id.tv_view1);
		// Only the first label starts highlighted, matching page 0, which is shown first.
		textView1.setTextColor(getResources().getColor(R.color.body_text_2));
		textView1.setText(R.string.glucose_one_day);
		
		
		
		
		textView2 = (TextView) findViewById(R.id.tv_view2);
		textView2.setText(R.string.glucose_seven_day);
		
		
		
		
		textView3 = (TextView) findViewById(R.id.tv_view3);
		textView3.setText(R.string.glucose_thirty_day);
		
		
		
		pageAdapter = new YHGlucosePageAdapter(listViews);
		pager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				lastPager = position;
				// All labels are reset first so only the selected one ends up highlighted. A
				// position outside 0 to 2 leaves none highlighted.
				textView1.setTextColor(getResources().getColor(
						R.color.tab_text_color));
				textView2.setTextColor(getResources().getColor(
						R.color.tab_text_color));
				textView3.setTextColor(getResources().getColor(
						R.color.tab_text_color));

				switch (position) {
				case 0:
					textView1.setTextColor(getResources().getColor(
							R.color.body_text_2));
					break;
				case 1:
					textView2.setTextColor(getResources().getColor(
							R.color.body_text_2));
					break;
				case 2:
					textView3.setTextColor(getResources().getColor(
							R.color.body_text_2));
					break;
				}

				// slide the underline from the old tab to the selected one
				Animation animation = new TranslateAnimation(
						(currentPagerPosition * AppConfig.designWidth / 3),
						(AppConfig.designWidth * position / 3), 0, 0);
				// The underline moves between tab left edges in thirds of the width, on top of the
				// matrix offset. From tab 0 to tab 2 at width 720 it runs from 0 to 480.
				// Fill-after keeps it at the end point, and currentPagerPosition is then updated
				// so the next move starts from here.
				animation.setDuration(300);
				animation.setFillAfter(true);
				underlineContainer.startAnimation(animation);
				currentPagerPosition = position;

				pageAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Tab taps only change the pager item; onPageSelected does the recolouring and the
		// underline move.
		switch (v.getId()) {

		case R.id.header_view_left:
			this.finish();
			overridePendingTransition(R.anim.back_animation_frmleft,
					R.anim.back_animation_toright);

			break;
		case R.id.header_view_right_text:
			// 设置昵称
			Intent intent = new Intent(YHGlucoseStatisticDataActivity.this,
					YHNickNameActivity.class);
			// Opens the nickname screen with nickNameFlag false and the same phone extras this
			// screen received.
			intent.putExtra("nickNameFlag", false);
			intent.putExtra("attentionPhone", attentionPhone);
			intent.putExtra("PhoneNumber", PhoneNumber);
			startActivity(intent);

			overridePendingTransition(R.anim.back_animation_frmleft,
					R.anim.back_animation_toright);

			break;
		case R.id.tv_view1:


			pager.setCurrentItem(0);

			break;
		case R.id.tv_view2:

			pager.setCurrentItem(1);

			break;
		case R.id.tv_view3:

			pager.setCurrentItem(2);

			break;
		default:
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Children only see resume, pause and destroy through these forwards from the manager. The
		// adapter is also notified again on resume.
		manger.dispatchResume();
		pageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children are being finished together with this
		// activity.
		manger.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manger.dispatchDestroy(isFinishing());
	}
}
