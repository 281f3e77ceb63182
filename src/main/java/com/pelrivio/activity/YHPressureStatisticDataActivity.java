/*
 * Hosts the one-, seven- and thirty-day blood pressure screens as three ViewPager pages. Each page
 * is the decor view of a child activity started through a LocalActivityManager and given the
 * host's phone extras. Tapping a tab text or swiping changes the page, and onPageSelected
 * recolours the tabs and slides the underline image. The manager is created and receives
 * dispatchCreate before any child starts. The lifecycle overrides forward resume, pause and
 * destroy to it so the children follow the host.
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
import android.view.View.OnClickListener;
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

public class YHPressureStatisticDataActivity extends YHBaseActivity implements
		OnClickListener
{
	private String PhoneNumber, attentionPhone;
	
	/**
	 * Set in initViewPager; the lifecycle overrides below dereference it, so initViewPager must
	 * have run first.
	 */
	LocalActivityManager manger = null;

	private ViewPager pager = null;

	List<View> listViews;

	YHGlucosePageAdapter pageAdapter;

	TextView textView1, textView2, textView3;

	ImageView underlineContainer;

	int lastPager = 0;

	int currentPagerPosition = 0;

	/**
	 * Copies the host's phone extras into the child intent, starts the child under the given id
	 * and returns its window's decor view for use as a page; each child uses its own id (A, B, C).
	 */
	private View getView(String id, Intent intent)
	{
		intent.putExtra("PhoneNumber", PhoneNumber);
		intent.putExtra("attentionPhone", attentionPhone);

		View decorView = manger.startActivity(id, intent).getDecorView();
		decorView.invalidate();
		return decorView;
	}

	private Context context;

	private RelativeLayout header_view;

	private LinearLayout leftHeadview, rightHeadtext;

	private TextView headviewTitle;

	private void initListener()
	{
		leftHeadview.setOnClickListener(this);
		rightHeadtext.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
	}

	/**
	 * Centres the underline image within the first of three equal tab slots. With designWidth 720
	 * and a 120-pixel bitmap, startPosition is (720 / 3 - 120) / 2 = 60. The bitmap is decoded
	 * only to read its width.
	 */
	private void initUnderLine()
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bmp_left_float_table_bg_normal);
		int clientWidth = bitmap.getWidth();
		int startPosition = (AppConfig.designWidth / 3 - clientWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(startPosition, 0);
		underlineContainer.setImageMatrix(matrix);
	}

	private void initViewPager(Bundle savedInstanceState)
	{
		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view.findViewById(R.id.ll_left);
		rightHeadtext = (LinearLayout) header_view.findViewById(R.id.ll_right);

		headviewTitle = (TextView) header_view.findViewById(R.id.tvTitle);
		rightHeadtext.setVisibility(View.VISIBLE);

		headviewTitle.setText("血压");

		pager = (ViewPager) findViewById(R.id.activityPager);
		underlineContainer = (ImageView) findViewById(R.id.iv_underline_container);

		listViews = new ArrayList<View>();
		// singleMode is true; dispatchCreate must follow before any child is started through
		// getView.
		manger = new LocalActivityManager((Activity) context, true);
		manger.dispatchCreate(savedInstanceState);

		Intent intent1 = new Intent(context, YHPressureOneDayActivity.class);
		listViews.add(getView("A", intent1));

		Intent intent2 = new Intent(context, YHPressureSevenDayActivity.class);
		listViews.add(getView("B", intent2));

		Intent intent3 = new Intent(context, YHPressureThirtyDayActivity.class);
		listViews.add(getView("C", intent3));

		// Tab 1 starts highlighted to match the pager's initial page 0.
		textView1 = (TextView) findViewById(R.id.tab1);
		textView1.setTextColor(getResources().getColor(R.color.tab2));
		textView1.setText(R.string.time_format_one_day);

		textView2 = (TextView) findViewById(R.id.tab2);
		textView2.setText(R.string.time_format_seven_day);

		textView3 = (TextView) findViewById(R.id.tab3);
		textView3.setText(R.string.time_format_thirty_day);

		pageAdapter = new YHGlucosePageAdapter(listViews);
		pager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
	}

	private void setListener()
	{
		pager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				lastPager = position;

				textView1.setTextColor(getResources().getColor(R.color.tab_22));
				textView2.setTextColor(getResources().getColor(R.color.tab_22));
				textView3.setTextColor(getResources().getColor(R.color.tab_22));

				switch (position)
				{
				case 0:
					textView1.setTextColor(getResources().getColor(R.color.tab2));
					break;
				case 1:
					textView2.setTextColor(getResources().getColor(R.color.tab2));
					break;
				case 2:
					textView3.setTextColor(getResources().getColor(R.color.tab2));
					break;
				default:
					break;
				}

				// Slides from the previous slot to the new one using integer arithmetic. With
				// designWidth 720, moving from page 0 to page 2 goes from 0 to 480. setFillAfter
				// keeps the image at the end position, which is why the next slide starts from
				// currentPagerPosition, updated only after this animation is built.
				Animation mAnimation = new TranslateAnimation(
						currentPagerPosition * AppConfig.designWidth / 3,
						AppConfig.designWidth * position / 3, 0, 0);
				mAnimation.setDuration(250);
				mAnimation.setFillAfter(true);
				underlineContainer.startAnimation(mAnimation);

				currentPagerPosition = position;

				pageAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

	}

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_statistic_pressure_data);
		context = this;

		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		attentionPhone = getIntent().getStringExtra("attentionPhone");

		// initViewPager creates the tab views, pager and adapter that initListener, initUnderLine
		// and setListener use, so it must run first.
		initViewPager(savedInstanceState);

		initListener();

		initUnderLine();

		setListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The left header area closes this screen; the right one opens YHNickNameActivity with
		// nickNameFlag false and the same phone extras. Tab taps only move the pager, and
		// onPageSelected does the highlighting.
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.ll_right:
			Intent intent = new Intent(this, YHNickNameActivity.class);
			intent.putExtra("nickNameFlag", false);
			intent.putExtra("attentionPhone", attentionPhone);
			intent.putExtra("PhoneNumber", PhoneNumber);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.tab1:
			pager.setCurrentItem(0);
			break;
		case R.id.tab2:
			pager.setCurrentItem(1);
			break;
		case R.id.tab3:
			pager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Children are resumed along with the host; the pause and destroy forwards pass
		// isFinishing so the children are told whether the host is ending.
		manger.dispatchResume();
		pageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		manger.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		manger.dispatchDestroy(isFinishing());
	}

}
