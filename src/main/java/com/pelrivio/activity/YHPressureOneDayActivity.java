/*
 * Shows one day of blood pressure statistics: three counters, a pie chart and a measurement list.
 * initContentView reads the phone extras, builds the views and adapter, creates the reply handler,
 * then requests data for "1" day. The request is given the list the adapter shows, plus
 * historyHandler. A reply with what 240 closes the loading dialog and fills the counters and pie
 * from the bundle.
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
import com.pelrivio.adapter.YHPressureStatisticDataAdapter;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHBloodPressureRequest;
import com.pelrivio.model.YHBPMeasureInfo;
import com.pelrivio.model.YHBPSetInfo;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.views.YHStatisticalFigureView;
import com.pelrivio.views.YHStatisticalFigureView.PieItemBean;

import java.util.ArrayList;

public class YHPressureOneDayActivity extends YHBaseActivity
{
	Context context;
	
	YHStatisticalFigureView pressureFigureView;
	
	private ListView pressureListview;
	
	private Handler historyHandler;
	
	private String PhoneNumber,attentionPhone;
	
	Dialog dialog;
	
	private ArrayList<YHBPMeasureInfo> listPressure ;
	
	YHPressureStatisticDataAdapter statisticDataAdapter;
	
	private YHBPSetInfo bundleInfo ;
	
	TextView tvLowCount, tvNormalCount, tvHighCount;
	
	/**
	 * Returns pie entries in the fixed order high, low, normal, each labelled to match its
	 * argument; the handler passes the up count as high and the down count as low.
	 */
	final PieItemBean[] getItemBean(int high,int low,int normal)
	{
		PieItemBean[] pieItemBeans = 
		{new PieItemBean("偏高", high),
		 new PieItemBean("偏低", low),
		 new PieItemBean("正常", normal)};
		
		return pieItemBeans;
	}
	
	private void init()
	{
		tvLowCount = (TextView)findViewById(R.id.tvLowCount);
		tvNormalCount = (TextView)findViewById(R.id.tvYellowCount);
		tvHighCount = (TextView)findViewById(R.id.tvHighCount);
		pressureFigureView = (YHStatisticalFigureView) findViewById(R.id.pressureFigureView);
		// With no data yet the pie gets high 0, low 0, normal 1, so it starts with one non-zero
		// entry.
		pressureFigureView.setPieItems(getItemBean(0, 0, 1));
		
		pressureListview = (ListView)findViewById(R.id.statistic_list);
		listPressure = new ArrayList<YHBPMeasureInfo>();
		// The adapter keeps this list and bundleInfo, the same objects requestData later hands to
		// the request, so notifying it redraws from their current contents.
		statisticDataAdapter = new YHPressureStatisticDataAdapter(context, listPressure,bundleInfo);
		pressureListview.setAdapter(statisticDataAdapter);
		statisticDataAdapter.notifyDataSetChanged();
	}
	
	private void initHandler()
	{
		historyHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only what 240 is handled. Code 1 copies the counts: up 3, down 1, normal 6 shows
				// 1, 6 and 3 in the low, normal and high counters and a pie of 3, 1, 6. Code 2
				// zeroes the counters, resets the pie and toasts the reply message. Other codes
				// only close the dialog.
				case 240:
					PromptUtil.dismissDialog(dialog);
					Bundle bundle = msg.getData();
					int code = bundle.getInt("historyPressureCode");
					String message = bundle.getString("historyPressureMessage");
					switch (code) {
					case 1:
						int up = bundle.getInt("up");
						int down = bundle.getInt("down");
						int normal = bundle.getInt("normal");
						tvLowCount.setText(new StringBuilder().append(down).toString());
						tvNormalCount.setText(new StringBuilder().append(normal).toString());
						tvHighCount.setText(new StringBuilder().append(up).toString());
						pressureFigureView.setPieItems(getItemBean(up, down, normal));
						statisticDataAdapter.notifyDataSetChanged();
						break;
					case 2:
						tvLowCount.setText("0");
						tvNormalCount.setText("0");
						tvHighCount.setText("0");
						pressureFigureView.setPieItems(getItemBean(0, 0, 1));
						statisticDataAdapter.notifyDataSetChanged();
						PromptUtil.MyToast(context, message);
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
	
	private void requestData(String days)
	{
		// The adapter reuses this one list instance, so it is emptied before each new request.
		if (listPressure!=null) {
			listPressure.clear();
		}
		dialog = PromptUtil.showDialog(context, dialog, "加载血压测量数据请稍候..");
		YHBloodPressureRequest.BPHistoryData(PhoneNumber, attentionPhone, AppConfig.userToken, days, "0", historyHandler, listPressure,bundleInfo);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_statistic_pressure_oneday);
		context = this;
		
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		attentionPhone = getIntent().getStringExtra("attentionPhone");
		
		bundleInfo = new YHBPSetInfo();
		listPressure = new ArrayList<YHBPMeasureInfo>();
		
		// bundleInfo must exist before init builds the adapter, and initHandler must run before
		// requestData, or the request would be handed a null handler.
		init(); 
		initHandler();
		requestData("1");
	}

}
