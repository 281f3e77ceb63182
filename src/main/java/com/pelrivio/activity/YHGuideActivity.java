/*
 * Presents a three-page guide. Three layouts are inflated without a parent and passed, together
 * with this activity, to a pager adapter. The activity registers itself as the pager's page-change
 * listener.
 */
package com.pelrivio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.pelrivio.R;
import com.pelrivio.adapter.YHViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class YHGuideActivity extends Activity implements OnPageChangeListener{

	private ViewPager vp;
	private YHViewPagerAdapter vpAdapter;
	private List<View> views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		
		// Page order in the pager follows the order of these adds.
		views.add(inflater.inflate(R.layout.v_item_guide1, null));
		views.add(inflater.inflate(R.layout.v_item_guide2, null));
		views.add(inflater.inflate(R.layout.v_item_guide3, null));
		
		vpAdapter = new YHViewPagerAdapter(views,this);
		vp = (ViewPager) findViewById(R.id.vp_main);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	/**
	 * All three page callbacks are empty, so page changes trigger nothing here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
}
