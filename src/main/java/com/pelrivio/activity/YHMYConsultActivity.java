/*
 * Shows the signed-in user's consultation threads in a pull-to-refresh list that loads ten more
 * per page, backed by the local database when there is no network. initContentView reads the user
 * and unread total from the intent, builds the views, then either fills the list from the cached
 * table or shows a progress dialog and starts two requests. Those requests get the shared
 * newConsulting list and consultHandler, and their results come back as handler messages 310 and
 * 410. On destroy the list is written back to the cache table.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.YHHealthApplication;
import com.pelrivio.adapter.YHMYConsultAdapter;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHConsulting;
import com.pelrivio.model.YHNewConsulting;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.util.WifiAdminUtils;
import com.pelrivio.views.YHSettingDialog;
import com.pelrivio.views.swipe.view.XListView;
import com.pelrivio.views.swipe.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YHMYConsultActivity extends YHBaseActivity implements OnClickListener {
	private RelativeLayout header_view;
	private TextView headviewTitle;
	private LinearLayout leftHeadview;
	XListView listvew;
	YHMYConsultAdapter consultAdapter;
	/**
	 * Backing list shared by the adapter, the cache load, the requests and onDestroy, so every
	 * path changes the same rows.
	 */
	ArrayList<YHNewConsulting> newConsulting;
	String counts = "10";
	/**
	 * Rows expected so far: 10 per loaded page, unlike counts, which stays "10" as the page size
	 * sent to the server. After two load-mores, page is 3 and count is 30.
	 */
	int count = 10;
	int page = 1;
	/**
	 * Set to false once the server total fits within count, which blocks further onLoadMore
	 * requests until a refresh resets it.
	 */
	boolean countFlag = true;
	Context context;
	Dialog dialog;
	private BitmapUtils bitmapUtils;
	YHUser yhUser;
	LinearLayout noneData;
	LinearLayout beData;
	/**
	 * Unread total passed in by the caller, lowered as unread threads are opened.
	 */
	String consultCount;
	Handler consultHandler;
	private ImageLoader mImageLoader;
    private DisplayImageOptions options;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myconsult);
		context = this;
		// Needs intent extras holding "yhUser" and "consultCount"; without the extras bundle,
		// getExtras returns null and this line throws.
		yhUser = (YHUser) this.getIntent().getExtras()
				.getSerializable("yhUser");
		consultCount = this.getIntent().getExtras()
						.getString("consultCount");
		bitmapUtils = new BitmapUtils(context);
		// initImageLoad must run before init, because init passes mImageLoader and options to the
		// adapter constructor.
		initImageLoad();
		initHandler();
		init();
		initListener();

		// A user with no entries in the attention list only sees the empty-state layout and no
		// request is made.
		if (yhUser.getListAttention() != null
				&& yhUser.getListAttention().size() > 0) {
			beData.setVisibility(View.VISIBLE);
			if (!WifiAdminUtils.isNetworkConnected(context)) {
				try {
					// Offline path: shows whatever onDestroy last saved, with no progress dialog.
					List<YHNewConsulting> localList = YHHealthApplication.mDao
							.findAll(YHNewConsulting.class);
					newConsulting.addAll(localList);

					consultAdapter.notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				dialog = PromptUtil.showDialog(context, dialog, "加载数据请稍候..");
				YHConsulting.unreadallConsultingMessage(
						yhUser.getPhoneNumber(),
						AppConfig.userToken, consultHandler);
				YHConsulting.myConsultingMessage(
						yhUser.getPhoneNumber(),
						AppConfig.userToken, counts, page + "",
						newConsulting, consultHandler);
			}
		}else{
			noneData.setVisibility(View.VISIBLE);
		}
	}
	
	private void initHandler() {
		consultHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Result of the unread-count request. On code 1 the amount is broadcast; code 1001
				// hands over to PromptUtil.mainFinish, and other codes show the server message.
				case 310: {
					int remindCode = msg.getData().getInt("remindCode");
					String remindMessage = msg.getData().getString(
							"remindMessage");
					if (remindCode == 1) {
						String amount = msg.getData().getString("amount");
						Intent intent =new Intent();
						intent.setAction("com.consultMessage.getmessage");
						intent.putExtra("countMsg", amount);
						sendBroadcast(intent);
					} else if (remindCode == 1001) {
						PromptUtil.dismissDialog(dialog);
						PromptUtil.mainFinish(context, YHMYConsultActivity.this,
								remindMessage);
					} else {
						PromptUtil.dismissDialog(dialog);
						PromptUtil.MyToast(context, remindMessage);
					}
					break;
				}
				case 410: {
					// Result of the list request; refresh and dialog are ended before the code is
					// examined, so both stop on failure too.
					listvew.stopRefresh();// 下拉刷新
					PromptUtil.dismissDialog(dialog);
					Bundle bundle = msg.getData();
					int myCode = bundle.getInt("myCode");
					String myMessage = bundle.getString("myMessage");
					if (myCode == 1) {
						int total_number = bundle.getInt("total_number");
						// Example: on page 1, count is 10, so a total of 8 sets countFlag false;
						// on page 2 with count 20, a total of 25 leaves it true.
						if (total_number <= count) {
							countFlag = false;
						}
						// The request was given newConsulting directly, so only a redraw is needed
						// here.
						consultAdapter.notifyDataSetChanged();
					} else if (myCode == 1001) {
						PromptUtil.mainFinish(context,
								YHMYConsultActivity.this, myMessage);
					} else if (myCode == 30105) {
						// Swaps to the empty-state layout for this code.
						beData.setVisibility(View.GONE);
						noneData.setVisibility(View.VISIBLE);
					} else {
						PromptUtil.MyToast(context, myMessage);
					}
				}
					break;
				default:
					break;
				}
			}
		};
	}

	private void init() {
		header_view = (RelativeLayout) this
				.findViewById(R.id.health_management_header);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.health_header_returnImage);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.health_header_qiehuanTitle);
		leftHeadview.setVisibility(View.VISIBLE);
		headviewTitle.setText("我的咨询");
		noneData = (LinearLayout) findViewById(R.id.noneData);
		beData = (LinearLayout) findViewById(R.id.beData);
		listvew = (XListView) findViewById(R.id.xlistview);
		// Enables the footer for load-more alongside pull-to-refresh.
		listvew.mIsFooterReady = true;
		listvew.setPullRefreshEnable(true);
		listvew.setPullLoadEnable(true);
		newConsulting = new ArrayList<YHNewConsulting>();

		consultAdapter = new YHMYConsultAdapter(context, newConsulting,
				bitmapUtils, mImageLoader, options);
		listvew.setAdapter(consultAdapter);
	}

	private void initListener() {
		leftHeadview.setOnClickListener(this);
		listvew.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		/** 设置监听 */
		listvew.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				String nowTime = format.format(new Date());
				listvew.setRefreshTime(nowTime);
				// When offline the existing rows stay; only the refresh indicator is stopped.
				if (!WifiAdminUtils.isNetworkConnected(context)) {
					PromptUtil.MyToast(context, "网络中断,请先开启网络连接");
					listvew.stopRefresh();// 下拉刷新
				} else {
					// Resets paging and clears rows so page 1 replaces the list instead of being
					// appended to it.
					count = 10;
					page = 1;
					countFlag = true;
					newConsulting.clear();
					YHConsulting.myConsultingMessage(yhUser.getPhoneNumber(),
							AppConfig.userToken,
							counts, page + "",
							newConsulting, consultHandler);
				}
			}

			@Override
			public void onLoadMore() {
				// When countFlag is true, page and count advance together, then the next page is
				// requested into the same list.
				if (countFlag) {
					dialog = PromptUtil.showDialog(context, dialog,
							"加载更多数据请稍候..");
					count = count + 10;
					page = page + 1;
					YHConsulting.myConsultingMessage(yhUser.getPhoneNumber(),
							AppConfig.userToken, counts,
							page + "", newConsulting, consultHandler);
				} else {
					PromptUtil.MyToast(context, "已没有更多可加载数据..");
				}
				// Runs right away on both branches; the footer does not wait for the reply.
				listvew.stopLoadMore();
			}
		});

		listvew.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!WifiAdminUtils.isNetworkConnected(context)) {
					new YHSettingDialog(context, R.style.settingDialog).show();
				} else if (position >= 1) {
					boolean deleteAlert = true;
					position -= 1;
					YHNewConsulting xiaoxi = newConsulting.get(position);
					String unreadCount = xiaoxi.getUnreadCount();
					int countMsg = 0;
					// unreadCount and consultCount must be numeric strings, or Integer.valueOf
					// throws NumberFormatException.
					if (unreadCount.equals("0")) {
						deleteAlert = false;
					} else {
						// Subtracts this thread's unread count from the total and clamps at zero.
						// Example: total 5, unread 3 gives 2; total 5, unread 7 gives 0.
						countMsg = (Integer.valueOf(consultCount) - Integer.valueOf(unreadCount));
						if(countMsg < 0){
							countMsg = 0;
						}
						consultCount = countMsg + "";
						xiaoxi.setUnreadCount("0");
						// Replaces the entry at the same index so list order stays intact and the
						// stored copy shows zero unread.
						newConsulting.remove(position);
						newConsulting.add(position, xiaoxi);
					}
					Intent intent = new Intent(context,
							YHAdvisoryDetailsActivity.class);
					// Hides the unread marker on the tapped row at once, without waiting for a
					// redraw.
					view.findViewById(R.id.yhconsult_textview).setVisibility(
							View.GONE);
					intent.putExtra("avatar", yhUser.getImageURI());
					intent.putExtra("deleteAlert", deleteAlert);
					intent.putExtra("startFlag", false);
					intent.putExtra("countMsg", countMsg + "");
					intent.putExtra("inquiryID", xiaoxi.getInquiry_id());
					intent.putExtra("PhoneNumber", yhUser.getPhoneNumber());
					intent.putExtra("publicUserID", xiaoxi.getPublic_userid());
					context.startActivity(intent);
				}
			}
		});
	}
	
	private void initImageLoad() {
		mImageLoader = ImageLoader.getInstance();
		// The same loading image is used while loading, for empty URIs and on failure; results are
		// cached in memory and on disk.
		options = new Builder()
				  .showImageOnLoading(R.drawable.show_loading)
				  .showImageForEmptyUri(R.drawable.show_loading)
				  .showImageOnFail(R.drawable.show_loading)
				  .cacheInMemory(true)
				  .cacheOnDisk(true)
				  .bitmapConfig(Bitmap.Config.ARGB_8888)
				  .imageScaleType(ImageScaleType.EXACTLY)
				  .build();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_header_returnImage:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a non-empty list replaces the cache, so leaving with an empty list keeps the
		// previous rows. Dropping the table first keeps old rows from being mixed with the saved
		// ones.
		if (newConsulting != null && newConsulting.size() > 0) {
			try {
				YHHealthApplication.mDao
						.dropTable(YHNewConsulting.class);

				for (int i = 0; i < newConsulting.size(); i++) {
					YHHealthApplication.mDao
							.save(newConsulting.get(i));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} 
	}
}
