/*
 * Shows seven days of blood glucose statistics: high, low and normal counts as text, a pie chart
 * and a list of measurements. On creation it builds the views, creates a Handler, then starts the
 * history request with "7". The list, set-info object and Handler it passes are the same ones the
 * screen keeps. A loading dialog opens before the request and closes when a message with what 240
 * arrives. That message's bundle then sets the counts, the pie and a list refresh.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.adapter.YHGlucoseStatisticDataAdapter;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHBloodGlucoseRequest;
import com.pelrivio.model.YHGCMeasureInfo;
import com.pelrivio.model.YHGCSetInfo;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.views.YHStatisticalFigureView;
import com.pelrivio.views.YHStatisticalFigureView.PieItemBean;

import java.util.ArrayList;

/**
 * ** 血糖七天统计值
 * 
 */
public class YHGlucoseSevenDayActivity extends YHBaseActivity{
	
	private ArrayList<YHGCMeasureInfo> listGlucose;
	private YHGCSetInfo bundleInfo;

	private ListView glucoseListview;
	YHGlucoseStatisticDataAdapter statisticDataAdapter;
	private Handler historyHandler;

	private String PhoneNumber;
	private String attentionPhone;
	Context context;
	Dialog dialog;

	YHStatisticalFigureView glucoseFigureView;

	TextView tvLowCount;
	TextView tvNormalCount;
	TextView tvHighCount;

	/**
	 * Builds the three pie slices in the fixed order high, low, normal. The parameters come as up,
	 * down, normal, and callers must keep that order.
	 */
	final PieItemBean[] getItemBean(int up, int down, int normal) {

		PieItemBean[] items = new PieItemBean[3];
		items[0] = new PieItemBean("偏高", up);
		items[1] = new PieItemBean("偏低", down);
		items[2] = new PieItemBean("正常", normal);
		return items;

	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_glucose_seven_day);
		context = this;
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		attentionPhone = getIntent().getStringExtra("attentionPhone");

		// Init controller and data
		init();
		// The Handler must exist before requestData, which hands it to the request. It is created
		// on the main thread here, so its messages run there and may update views.
		initHandler();

		requestData("7");
	}

	private void init() {
		listGlucose = new ArrayList<YHGCMeasureInfo>();
		bundleInfo = new YHGCSetInfo();

		tvLowCount = (TextView) findViewById(R.id.tv_low_counts);
		tvNormalCount = (TextView) findViewById(R.id.tv_normal_counts);
		tvHighCount = (TextView) findViewById(R.id.tv_high_counts);

		glucoseFigureView = (YHStatisticalFigureView) findViewById(R.id.figure_glucosestatistic);
		// Counts 0, 0, 1 put the whole pie in the normal slice until real counts arrive.
		glucoseFigureView.setPieItems(getItemBean(0, 0, 1));

		glucoseListview = (ListView) findViewById(R.id.list_view_glucose);
		// The adapter holds the same list and set-info objects that go to the request, so
		// notifying it redraws whatever they hold at that moment.
		statisticDataAdapter = new YHGlucoseStatisticDataAdapter(context,
				listGlucose, bundleInfo);
		glucoseListview.setAdapter(statisticDataAdapter);
		statisticDataAdapter.notifyDataSetChanged();
	}

	private void initHandler() {
		historyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				// glucose history request finished
				case 240:
					PromptUtil.dismissDialog(dialog);
					Bundle bundle = msg.getData();
					int code = bundle.getInt("historyGlucoseCode");
					String message = bundle.getString("historyGlucoseMessage");
					// Code 1 brings counts, and code 2 resets everything to zero and toasts the
					// message. Any other code only closes the dialog.
					switch (code) {
					case 1:
						int up = bundle.getInt("up");
						int down = bundle.getInt("down");
						int normal = bundle.getInt("normal");

						// Low shows down and high shows up: up 3, down 1, normal 10 gives low 1,
						// normal 10, high 3.
						tvLowCount.setText(down + "");
						tvNormalCount.setText(normal + "");
						tvHighCount.setText(up + "");
						
						glucoseFigureView.setPieItems(getItemBean(up, down, normal));
						statisticDataAdapter.notifyDataSetChanged();
						break;
					case 2:
						tvLowCount.setText("0");
						tvNormalCount.setText("0");
						tvHighCount.setText("0");
						glucoseFigureView.setPieItems(getItemBean(0, 0, 1));
						statisticDataAdapter.notifyDataSetChanged();
						PromptUtil.MyToast(context, message);
						break;
					}
					break;
				}
			}
		};
	}

	private void requestData(String days) {
		if (listGlucose != null) {
			// Empties the shared list so rows from an earlier request don't mix with the new
			// result.
			listGlucose.clear();

		}
		dialog = PromptUtil.showDialog(context, dialog, "加载血糖测量数据请稍候..");
		YHBloodGlucoseRequest.GCHistoryData(PhoneNumber, attentionPhone,
				AppConfig.userToken, days, "0", historyHandler, listGlucose,
				bundleInfo);
	}

}
