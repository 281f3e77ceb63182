/*
 * Shows health news as a paged, pull-to-refresh list topped by an auto-scrolling banner of
 * headline items. onCreateView sets things up in order: image options, then the handler, then
 * init, which builds the banner, attaches the list adapter and requests the first page of 20, and
 * last the list listeners. Each request is given the shared lists and newsHandler, and the handler
 * treats message 210 as a request's outcome: on success it rebuilds the banner if a head load is
 * pending, stores the paging cursors and refreshes the list. Between onResume and onPause, a
 * background scheduler advances the banner every three seconds through message 100.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrivio.R;
import com.pelrivio.adapter.YHBannerAdapter;
import com.pelrivio.adapter.YHNewsAdapter;
import com.pelrivio.engine.YHNewsRequest;
import com.pelrivio.model.YHNewsInfo;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.views.swipe.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public class YHInformationFragment extends Fragment {

	private View view;
	String PhoneNumber;

	MainActivity activity;
	ViewPager adViewPager;
	XListView listvew;
	YHBannerAdapter bannerAdapter;
	YHNewsAdapter newsAdapter;
	/**
	 * True when the next successful reply should also rebuild the banner. Refresh and the first
	 * load set it; load-more and a banner rebuild clear it.
	 */
	boolean loadHeadData = true;
	ArrayList<YHNewsInfo> listHeadNewsData;
	ArrayList<YHNewsInfo> listNewsdata;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private RelativeLayout header_view;
	private TextView headviewTitle;
	Handler newsHandler;
	private View viewPage;
	TextView tvTitle, tvComment, tvDetails;
	List<View> dots;
	Dialog dialog;
	/**
	 * These are paging values copied from the last successful reply; only nextCursor is read
	 * again, by load-more.
	 */
	int totalNumber;
	int previousCursor;
	String currentCursor;
	int nextCursor;
	/**
	 * Banner page index shared by the page listener and ScrollTask, so a manual swipe also moves
	 * the point where auto-scroll continues.
	 */
	int currentItem = 0;
	/**
	 * The 1-based number of the last page requested.
	 */
	int page = 1;
	private List<View> dotList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ScheduledExecutorService scheduledExecutorService;


	/**
	 * Shows one indicator dot per banner entry and records it in dotList. The banner list must not
	 * hold more entries than the five dots, or dots.get fails.
	 */
	final void addDynamicView() {

		for (int i = 0; i < listHeadNewsData.size(); i++) {

			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));
		}
	}

	private void init(View newVies) {

		header_view = (RelativeLayout) newVies
				.findViewById(R.id.information_headview_title);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.leftButton_headview);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.rightButton_layout);

		headviewTitle = (TextView) header_view.findViewById(R.id.headView_tv);

		leftHeadview.setVisibility(View.GONE);
		rightHeadview.setVisibility(View.GONE);
		headviewTitle.setText("健康资讯");

		// The banner layout is inflated separately because it becomes a list header rather than
		// part of the fragment layout.
		viewPage = activity.getLayoutInflater().inflate(
				R.layout.main_news_header, null);
		initViewPage(viewPage);

		listvew = (XListView) newVies.findViewById(R.id.listView_news);
		listNewsdata = new ArrayList<YHNewsInfo>();
		newsAdapter = new YHNewsAdapter(activity, listNewsdata);
		listvew.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
		listvew.mIsFooterReady = true;
		listvew.setPullRefreshEnable(true);
		listvew.setPullLoadEnable(true);
		listvew.addHeaderView(viewPage);
		newsAdapter.notifyDataSetChanged();

		// The dialog stays up until a 210 message arrives, which dismisses it whatever the
		// outcome.
		dialog = PromptUtil.showDialog(activity, dialog, "数据加载中请稍候..");
		YHNewsRequest.requestNewsListdata("20", "1", loadHeadData,
				listHeadNewsData, listNewsdata, newsHandler);

	}

	private void initHandler() {
		newsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle bundle = msg.getData();
				switch (msg.what) {

				case 100:

					// This runs on the main thread, which is why ScrollTask sends the index here
					// instead of moving the pager itself; this local shadows the field.
					int currentItem = msg.getData().getInt("keyItem");
					adViewPager.setCurrentItem(currentItem);

					break;

				case 210:

					PromptUtil.dismissDialog(dialog);

					int newsCode = bundle.getInt("newsCode");
					String newsMessage = bundle.getString("newsMessage");

					// Both indicators are stopped because the same message answers a refresh and a
					// load-more.
					listvew.stopRefresh();
					listvew.stopLoadMore();

					switch (newsCode) {
					case 1:
						// Only a head load rebuilds the banner, so load-more replies leave the
						// pager in place.
						if (loadHeadData) {
							loadHeadData = false;
							addDynamicView();
							bannerAdapter = new YHBannerAdapter(
									activity, PhoneNumber, listHeadNewsData);
							adViewPager.setAdapter(bannerAdapter);
						}

						previousCursor = bundle.getInt("previousCursor");
						currentCursor = bundle.getString("currentCursor");
						totalNumber = bundle.getInt("totalNumber");
						nextCursor = bundle.getInt("nextCursor");

						newsAdapter.notifyDataSetChanged();

						break;
					case 2:
						PromptUtil.MyToast(activity, newsMessage);
						break;
					// Code 1001 shows the message and also closes the host activity.
					case 1001:
						PromptUtil.MyToast(activity, newsMessage);
						activity.finish();
						break;
					default:
						PromptUtil.MyToast(activity, newsMessage);
						break;
					}

					break;
				default:
					break;
				}

			}
		};
	}

	private void initImageLoader() {

		mImageLoader = ImageLoader.getInstance();
		// The placeholder icon is shown while loading, for empty URIs and on failure. Images are
		// cached in memory and on disk and decoded as ARGB_8888 at exact size.
		options = new Builder().showImageOnLoading(R.drawable.headless_icon)
				.showImageForEmptyUri(R.drawable.headless_icon)
				.showImageOnFail(R.drawable.headless_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	private void initListinit() {

		listvew.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				// Refresh restarts at page 1 and sets loadHeadData, so the reply also rebuilds the
				// banner.
				page = 1;

				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				String refreshTime = format.format(new Date());
				listvew.setRefreshTime(refreshTime);

				loadHeadData = true;

				YHNewsRequest.requestNewsListdata("20",
						String.valueOf(page), loadHeadData, listHeadNewsData,
						listNewsdata, newsHandler);
			}

			@Override
			public void onLoadMore() {

				loadHeadData = false;

				// Example: if the last reply gave nextCursor 3 and page is 3, no request is sent
				// and the footer reports no more data; if page is 2, it becomes 3 and page "3" is
				// requested.
				if (page == nextCursor) {

					listvew.stopLoadMore();
					listvew.setFooterText("暂没更多数据");
					newsAdapter.notifyDataSetChanged();
					PromptUtil.MyToast(activity, "已没有更多可加载数据..");

				} else {

					page++;

					YHNewsRequest.requestNewsListdata("20",
							String.valueOf(page), loadHeadData,
							listHeadNewsData, listNewsdata, newsHandler);

				}

			}
		});

		listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the first two rows are the refresh header and the banner
				if (position >= 2) {

					// Row 2 maps to index 0 of listNewsdata.
					YHNewsInfo currentNews = listNewsdata.get(position - 2);

					Intent newsIntent = new Intent(activity,
							YHNewsInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("newsInfo", currentNews);
					// The phone number taken from the host activity travels with the item as
					// byUserid.
					bundle.putString("byUserid", PhoneNumber);
					newsIntent.putExtras(bundle);
					startActivity(newsIntent);

				}

			}

		});

	}

	private void initViewPage(View viewPictrue) {

		listHeadNewsData = new ArrayList<YHNewsInfo>();

		// Five placeholder entries, with empty text and a comment value of "0", let the banner and
		// dots draw before the first reply. The count matches the five dot views below.
		for (int i = 0; i < 5; i++) {
			YHNewsInfo currentNews = new YHNewsInfo();

			currentNews.setNewsID("");
			currentNews.setNewsComment("0");
			currentNews.setNewsDetails("");
			currentNews.setNewsImageUri("");
			currentNews.setNewsTitle("");

			listHeadNewsData.add(currentNews);
		}

		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		dots.add(viewPictrue.findViewById(R.id.dot0));
		dots.add(viewPictrue.findViewById(R.id.dot1));
		dots.add(viewPictrue.findViewById(R.id.dot2));
		dots.add(viewPictrue.findViewById(R.id.dot3));
		dots.add(viewPictrue.findViewById(R.id.dot4));

		tvTitle = (TextView) viewPictrue.findViewById(R.id.tvTitle);
		tvComment = (TextView) viewPictrue.findViewById(R.id.tvComment);
		tvDetails = (TextView) viewPictrue.findViewById(R.id.tvDetails);
		adViewPager = (ViewPager) viewPictrue.findViewById(R.id.ad_viewpager);

		addDynamicView();
		bannerAdapter = new YHBannerAdapter(activity, PhoneNumber,
				listHeadNewsData);
		adViewPager.setAdapter(bannerAdapter);
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Index of the dot currently focused, so only that dot is reset when the page changes.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {

			currentItem = position;
			YHNewsInfo currentNews = listHeadNewsData.get(position);
			// The caption views show the selected entry's title, comment value and details.
			tvTitle.setText(currentNews.getNewsTitle());
			tvComment.setText(currentNews.getNewsComment());
			tvDetails.setText(currentNews.getNewsDetails());
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	private void startAd() {
		// Each resume creates a new single-thread scheduler whose first run comes after one second
		// and then every three seconds. onPause shuts it down, so no runs start while the fragment
		// is paused.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
	}

	class ScrollTask implements Runnable {
		public void run() {
			synchronized (adViewPager) {
				// The index wraps around the banner list: with five entries it runs 0 to 4 and
				// back to 0.
				currentItem = (currentItem + 1) % listHeadNewsData.size();
				Message msg = new Message();
				msg.what = 100;
				Bundle bundle = new Bundle();
				bundle.putInt("keyItem", currentItem);
				msg.setData(bundle);
				newsHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = (MainActivity) getActivity();
		view = View.inflate(activity, R.layout.main_information, null);

		// PhoneNumber is read before init, so the banner adapter and clicked items receive it.
		PhoneNumber = activity.PhoneNumber1;

		initImageLoader();

		initHandler();

		init(view);

		initListinit();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		scheduledExecutorService.shutdown();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAd();
	}

}
