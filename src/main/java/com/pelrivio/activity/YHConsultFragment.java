package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivio.R;
import com.pelrivio.adapter.YHConsultConditionAdapter;
import com.pelrivio.engine.YHConsulting;
import com.pelrivio.model.YHAttentionInfo;
import com.pelrivio.model.YHStartConsultInfo;
import com.pelrivio.model.YHTodayConsulting;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.util.WifiAdminUtils;
import com.pelrivio.views.YHSettingDialog;

import java.util.ArrayList;

/**
 * Fragment for the free-consult tab: today's consult list, a message-count badge in the header,
 * and entry points to my consults, nearby hospitals and starting a consult.
 */
public class YHConsultFragment extends Fragment implements View.OnClickListener{

	private View view;
	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private TextView headviewTitle;
	private RelativeLayout rlLeftText;
	TextView tvConsultText;
	private LinearLayout llRightText;
	private TextView tvRightText;
	
	private ImageView ivConsultIcon;
	private TextView tvClickConsult;
	
	MainActivity activity;
	private String PhoneNumber;
	String consultCount = "0";
	/**
	 * Static, so all instances share these and each onCreateView overwrites them with the host
	 * activity's current values.
	 */
	public static YHUser yhUser;                    // 用户及关注人信息
	public static  YHStartConsultInfo startConsultInfo;   // 咨询基本信息
	
	Dialog dialog;
	
	Handler consultingHandler;
	ArrayList<YHTodayConsulting> tadayConsulting;
	YHConsultConditionAdapter consultConditionAdapter;
	
	private ListView lvListConsult;
	private YHConsultTextReceiver consultTextReceiver;             // 计数刷新广播监听
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.frag_consult, null);
		activity = (MainActivity) getActivity();
		PhoneNumber = activity.PhoneNumber1;
		yhUser = activity.yhUser;
		// consultCount must be set before init(), which reads it to decide whether the badge is
		// shown.
		consultCount = activity.consultCount;
		startConsultInfo = new YHStartConsultInfo();
		// Views must exist before initListener() attaches to them.
		init(view);
		initListener();
		// initHandler() must run before initData(), which passes consultingHandler to the request;
		// reversing them would pass a null handler.
		initHandler();
		initData();
		// 注册咨询消息广播
		IntentFilter intentFilter = new IntentFilter();  // 创建IntentFilter 参数  代表消息发送的动作 
		intentFilter.addAction("com.consultMessage.getmessage"); 
		consultTextReceiver = new YHConsultTextReceiver(YHConsultFragment.this);
		// Registered on the activity, not the fragment, and removed in onDestroyView; the receiver
		// writes this fragment's fields and badge directly.
		activity.registerReceiver(consultTextReceiver, intentFilter);
		return view;
	}
	
	private void init(View view){
		header_view = (RelativeLayout)view.findViewById(R.id.header_view);
		leftHeadview = (LinearLayout)header_view.findViewById(R.id.leftHeadview);
		rightHeadview = (LinearLayout)header_view.findViewById(R.id.rightHeadview);
		headviewTitle = (TextView)header_view.findViewById(R.id.headviewTitle);
		leftHeadview.setVisibility(View.GONE);
		rightHeadview.setVisibility(View.GONE);
		headviewTitle.setText("免费咨询");
		
		rlLeftText = (RelativeLayout)header_view.findViewById(R.id.rl_lefttext);
		rlLeftText.setVisibility(View.VISIBLE);
		tvConsultText = (TextView)header_view.findViewById(R.id.tv_lefttext);
		// Only the exact string "0" hides the badge; any other value is shown as it is.
		if(consultCount.equals("0")){
		  tvConsultText.setVisibility(View.GONE);
		}else{
			tvConsultText.setText(consultCount);
			tvConsultText.setVisibility(View.VISIBLE);
		}
		
		llRightText = (LinearLayout)header_view.findViewById(R.id.ll_rightText);
		llRightText.setVisibility(View.VISIBLE);
		tvRightText = (TextView)header_view.findViewById(R.id.tv_rightText);
		tvRightText.setText("附近医院");
		
		ivConsultIcon = (ImageView)view.findViewById(R.id.iv_consulticon);
		tvClickConsult = (TextView)view.findViewById(R.id.tv_clickConsult);
		
		lvListConsult = (ListView)view.findViewById(R.id.lv_consultList);
		tadayConsulting = new ArrayList<YHTodayConsulting>();
		consultConditionAdapter = new YHConsultConditionAdapter(activity, tadayConsulting);
		lvListConsult.setAdapter(consultConditionAdapter);
      
	}
	private void initData(){
		dialog = PromptUtil.showDialog(activity, dialog, "数据加载中请稍候..");
		// Results are written into tadayConsulting, the adapter's own list, so the handler only
		// has to call notifyDataSetChanged.
		YHConsulting.TodayConsulting("20", "1", tadayConsulting, consultingHandler);
	}
	
	private void initHandler(){
		consultingHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Reply to TodayConsulting. The dialog is dismissed for every result; 1 refreshes
				// the list, 1001 shows the message and closes the host activity, anything else
				// only shows the message.
				case 210:
					PromptUtil.dismissDialog(dialog);
					int todayConsultingCode = msg.getData().getInt("todayConsultingCode");
					String todayConsultingMessage  = msg.getData().getString("todayConsultingMessage");
					if(todayConsultingCode == 1){
						consultConditionAdapter.notifyDataSetChanged();
					}else if(todayConsultingCode == 1001){
						PromptUtil.MyToast(activity, todayConsultingMessage);
						activity.finish();
					}else{
						PromptUtil.MyToast(activity, todayConsultingMessage);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initListener(){
		rlLeftText.setOnClickListener(this);
		llRightText.setOnClickListener(this);
		ivConsultIcon.setOnClickListener(this);
		tvClickConsult.setOnClickListener(this);
	}
	
	private void startConsult(){
		ArrayList<YHAttentionInfo> attentionInfo = yhUser.getListAttention();
		// A null or empty attention list blocks starting a consult.
		if(attentionInfo == null || attentionInfo.size() <=0){
			Toast.makeText(activity, "请先添加关注人", Toast.LENGTH_SHORT).show();
			return ;
		}
		Intent intent = new Intent(activity,YHStartConsultActivity.class);
		intent.putExtra("yhUser", yhUser);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_lefttext:
			intent = new Intent(activity,YHMYConsultActivity.class);
			intent.putExtra("yhUser",yhUser);
			intent.putExtra("consultCount",consultCount);
			startActivity(intent);
			break;
        case R.id.ll_rightText:
        	// Without a network connection the settings dialog opens instead of the hospital list.
        	if (!WifiAdminUtils.isNetworkConnected(activity)) {
				new YHSettingDialog(activity, R.style.Dialog).show();
			}else {
				intent = new Intent(activity,YHLocalHospitalActivity.class);
				intent.putExtra("yhUser",yhUser);
				startActivity(intent);
			}
			break;
        case R.id.iv_consulticon:
        	startConsult();
        	break;
        case R.id.tv_clickConsult:
        	startConsult();
        	break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView.
		activity.unregisterReceiver(consultTextReceiver);
	}
}
