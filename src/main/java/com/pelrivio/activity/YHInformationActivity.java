/*
 * Lists stored push messages newest first and lets the user open, refresh or delete them.
 * initContentView builds the handler before init, because init gives informationHandler to the
 * adapter and to the delayed refresh callbacks; setListener runs last, once the header views
 * exist. listPush is the one list shared by the adapter, the click listener and the handler, so
 * each change to it is followed by notifyDataSetChanged. A message with what 110 carries a
 * position, and that entry is removed both from listPush and from the database.
 */
package com.pelrivio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelrivio.R;
import com.pelrivio.YHHealthApplication;
import com.pelrivio.adapter.YHInformationAdapter;
import com.pelrivio.model.YHPush;
import com.pelrivio.views.swipe.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class YHInformationActivity extends YHBaseActivity implements
		View.OnClickListener {

	XListView pushView;
	private Context context;
	private ImageView iv_RightIcon;
	private LinearLayout leftHeadview;
	private RelativeLayout header_view;
	private TextView headviewTitle;
	Handler informationHandler;
	ArrayList<YHPush> listPush;
	YHInformationAdapter informAdapter;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.information_activity);

		context = this;

		initHandler();

		init();

		setListener();
	}

	private void initHandler() {

		// The handler is created on the main thread, so its messages and the runnables posted to
		// it run on the UI thread and may touch the list and adapter.
		informationHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				switch (msg.what) {

				case 110:

					Bundle data = msg.getData();
					// This is an index into the displayed, newest-first list. It is used unchanged
					// for both the in-memory list and the reversed query result, so it only finds
					// the same row while listPush mirrors the stored rows.
					int itemPosition = data.getInt("position");

					if (listPush != null && listPush.size() > 0) {

						listPush.remove(itemPosition);

						try {

							// Every stored row is read again so the deleted entry can be found as
							// a database object; this local list shadows the field.
							List<YHPush> listPush = YHHealthApplication.mDao
									.findAll(Selector.from(YHPush.class));

							if (listPush != null && listPush.size() > 0) {

								// stored order is oldest first, the list shows newest first
								Collections.reverse(listPush);
								YHPush currentPush = listPush.get(itemPosition);
								YHHealthApplication.mDao.delete(currentPush);
							}

						} catch (DbException e) {
							e.printStackTrace();
						}

						informAdapter.notifyDataSetChanged();
					}

					break;

				default:

					break;
				}

			}
		};
	}

	private void init() {

		header_view = (RelativeLayout) findViewById(R.id.information_headview_title);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.leftButton_headview);
		headviewTitle = (TextView) header_view.findViewById(R.id.headView_tv);
		iv_RightIcon = (ImageView) header_view
				.findViewById(R.id.rightButton_imageView);

		leftHeadview.setVisibility(View.VISIBLE);
		header_view.findViewById(R.id.rightButton_layout).setVisibility(
				View.GONE);
		headviewTitle.setText("我的消息");
		iv_RightIcon.setVisibility(View.GONE);

		// The list is filled here in newest-first order. The same object is kept for the life of
		// the activity because the adapter receives this reference.
		listPush = new ArrayList<YHPush>();

		try {

			List<YHPush> listPush1 = YHHealthApplication.mDao.findAll(Selector
					.from(YHPush.class));

			if (listPush1 != null && listPush1.size() > 0) {

				Collections.reverse(listPush1);

				for (int i = 0; i < listPush1.size(); i++) {

					YHPush currentPush = listPush1.get(i);
					listPush.add(currentPush);
				}

			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		pushView = (XListView) findViewById(R.id.listview_PushInfo);
		pushView.mIsFooterReady = true;
		pushView.setPullRefreshEnable(true);
		
		pushView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Reloading waits one second, so the pull-to-refresh header stays visible; the
				// reload then replaces the contents of listPush with a fresh newest-first copy.
				informationHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm");
						String refreshTime = format.format(new Date());
						pushView.setRefreshTime(refreshTime);
						
						try {

							List<YHPush> listPush1 = YHHealthApplication.mDao.findAll(Selector
									.from(YHPush.class));

							// When the query returns no rows, the displayed list keeps its old
							// contents.
							if (listPush1 != null && listPush1.size() > 0) {

								Collections.reverse(listPush1);

								listPush.clear();
								
								for (int i = 0; i < listPush1.size(); i++) {

									YHPush currentPush = listPush1.get(i);
									listPush.add(currentPush);

								}

							}

						} catch (DbException e) {
							e.printStackTrace();
						}

						pushView.stopRefresh();
						informAdapter.notifyDataSetChanged();
						
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {

				// Load-more only ends the footer animation and shows a toast after one second; no
				// further rows are read.
				informationHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						pushView.stopLoadMore();
						Toast.makeText(YHInformationActivity.this, "加载更多",
								Toast.LENGTH_SHORT).show();
					}
				}, 1000);

			}

		});
		pushView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position 0 is the list's refresh header
				if (position >= 1) {

					YHPush currentPush = listPush.get(position - 1);

					// Message type "1" is treated as a link: the stored push URL is handed to any
					// app that can view it. Any other type opens the detail screen with the
					// sender, measurement type, text and phone as extras.
					if ("1".equals(currentPush.getMessageType())) {
						Uri uri = Uri.parse(currentPush.getPushurl());
						startActivity(new Intent(Intent.ACTION_VIEW, uri));

					} else {
						Intent intent = new Intent();
						intent.setClass(YHInformationActivity.this,
								YHPushInfoActivity.class);
						intent.putExtra("openItem", true);
						intent.putExtra("nickName", currentPush.getNickName());
						intent.putExtra("measureType",
								currentPush.getMeasureType());
						intent.putExtra("messageText",
								currentPush.getMessageText());
						intent.putExtra("measurePhone",
								currentPush.getMeasurePhone());
						startActivity(intent);
					}
				}
			}
		});

		informAdapter = new YHInformationAdapter(context, listPush,
				informationHandler);
		pushView.setAdapter(informAdapter);
		informAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		leftHeadview.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.leftButton_headview:

			// finish comes before the transition override so the slide-out animation applies to
			// this close.
			finish();
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;

		default:

			break;
		}
	}

}
