package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
 * 说明 血糖查看一天的数据
 */
public class YHGlucoseOneDayActivity extends YHBaseActivity {

	 YHGlucoseStatisticDataAdapter statisticDataAdapter;
	private ArrayList<YHGCMeasureInfo> listGlucose;
	private YHGCSetInfo bundleInfo;
	TextView tvLowCount, tvNormalCount, tvHighCount;
	YHStatisticalFigureView glucoseFigureView;
	private Handler historyHandler;

	private ListView glucoseListview;
	Context context;
	private String PhoneNumber;
	private String attentionPhone;
	Dialog dialog;

	/**
	 * The parameter order (up, down, normal) does not match the slice order (high, low, normal).
	 * Example: getItemBean(2, 1, 5) gives high 2, low 1, normal 5.
	 */
	final PieItemBean[] getItemBean(int up, int down,
			int normal) {
		return new PieItemBean[] { new PieItemBean("偏高", up), new PieItemBean("偏低",
				down), new PieItemBean("正常", normal) };
	}

	private void init() {
		listGlucose = new ArrayList<YHGCMeasureInfo>();
		bundleInfo = new YHGCSetInfo();
		tvLowCount = (TextView) findViewById(R.id.tv_glucoselowcount);
		tvNormalCount = (TextView) findViewById(R.id.tv_glucosenormalcount);
		tvHighCount = (TextView) findViewById(R.id.tv_glucosehighcount);
		glucoseFigureView = (YHStatisticalFigureView) findViewById(R.id.gc_figureview);
		// Draws the same default pie used when there is no data, so the chart has something to
		// show before the first reply.
		glucoseFigureView.setPieItems(getItemBean(0, 0, 1));
		glucoseListview = (ListView) findViewById(R.id.glucose_listview);
		// 数据适配器
		statisticDataAdapter = new YHGlucoseStatisticDataAdapter(context, listGlucose, bundleInfo);
		 glucoseListview.setAdapter(statisticDataAdapter);
		 statisticDataAdapter.notifyDataSetChanged();
		
	}

	
	private void initHandler() {
		historyHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Reply to GCHistoryData. The dialog is dismissed for every result; 1 shows the
				// counts, 2 resets to zero with the default pie and a message, and other codes
				// change nothing else.
				case 240:
					PromptUtil.dismissDialog(dialog);
					Bundle getBundle = msg.getData();
					int historyCode = getBundle.getInt("historyGlucoseCode");
					String historyMessage = getBundle
							.getString("historyGlucoseMessage");
					switch (historyCode) {
					case 1:
						int up = getBundle.getInt("up");
						int down = getBundle.getInt("down");
						int normal = getBundle.getInt("normal");
						// The low count comes from "down" and the high count from "up".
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
						// 无数据时绘制默认饼图
						glucoseFigureView.setPieItems(getItemBean(0, 0, 1));
						statisticDataAdapter.notifyDataSetChanged();
						PromptUtil.MyToast(context, historyMessage);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void requestData(String searchType) {

		// Cleared before the request so rows from an earlier query do not remain.
		if (listGlucose != null) {
			listGlucose.clear();
		}
		dialog = PromptUtil.showDialog(context, dialog, "加载血糖测量数据请稍候..");
		YHBloodGlucoseRequest.GCHistoryData(this.PhoneNumber, this.attentionPhone,
				AppConfig.userToken, searchType, "0",
				historyHandler, listGlucose, bundleInfo);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.gc_oneday_activity);
		// context must be set before init(), which hands it to the adapter.
		context = this;
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		attentionPhone = getIntent().getStringExtra("attentionPhone");
		// init() creates the list and initHandler() creates the handler, and requestData needs
		// both, so both must run before it.
		init();
		initHandler();
		requestData("1");
	}

}
