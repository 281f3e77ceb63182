/*
 * Shows blood pressure and glucose readings for one of the phone owner's followed users, chosen
 * from a title dropdown of up to four names. onCreateView looks up the views, sets listeners,
 * creates the shared handler and then asks for the follow list. Each async reply comes back as a
 * Message code on fitnessHandelr: 220 fills the screen from listAttention and calls getBundleInfo,
 * whose reply 230 renders bpMeasureInfo and gcMeasureInfo. The selected user lives only as text in
 * tvUsernumber, which getBundleInfo reads, so initViewInfo or updateTitle must set it before each
 * reload. Codes 101, 102 and 103 rerun these requests.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHAttention;
import com.pelrivio.engine.YHConsulting;
import com.pelrivio.engine.YHHealthStatusRequest;
import com.pelrivio.model.YHAttentionInfo;
import com.pelrivio.model.YHBPMeasureInfo;
import com.pelrivio.model.YHGCMeasureInfo;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.views.YHStatisticalFigureView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves every clickable view and dispatches on the view id.
 */
public class YHHomepageFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout header_view;
	private LinearLayout llHeadviewTitle, rightHeadview, leftHandview;
	private TextView headviewTitle;
	private ImageView ivAttentionArrows;
	private RelativeLayout rlAttentionView1, rlAttentionView2;
	TextView tvAttention1, tvAttention2, tvAttention3, tvAttention4;
	private LinearLayout onData, yesData, updateInfo;
	private RelativeLayout pressureArrows, glucoseArrows;
	private TextView tvUsername;
	TextView tvUsernumber, tvGlucoseMeasureTime, tvPressureMeasureTime;
	private TextView tvLimosisName;
	TextView tvLowTension, tvHighTension, tvLimosis, tvWeekGlucoseCount, tvWeekPressureCount;
	TextView tvGlucoseLowCount, tvGlucoseNormalCount, tvGlucoseHighCount;
	TextView tvPressureLowCount, tvPressureNormalCount, tvPressureHighCount;
	TextView addPressure, addGlucose;
	YHStatisticalFigureView pressureFigureView, glucoseFigureView ;
	
	/**
	 * True while the title dropdown is closed, so the next title tap opens it; setAttentionView
	 * sets it false only when it actually opens, which needs more than one followed user.
	 */
	private boolean attentionViewFlag = true;
	/**
	 * Replaced on every onCreateView and passed as the reply target to every request in this
	 * class; being public and static, it can be reached without a reference to the fragment.
	 */
	public static Handler fitnessHandelr;
	MainActivity activity;
	String PhoneNumber;
	/**
	 * Reassigned from PromptUtil.showDialog each time so that the 220 and 230 branches dismiss the
	 * dialog most recently shown.
	 */
	Dialog dialog;
	private String weekMeasureCount;
	
	/*
	 * 判断用户是否为删除用户
	 */
	boolean isDeleteUser = false;
	
	/*
	 * 用户对象，和其日常体征对象信息
	 */
	private YHUser yhUser;
	YHBPMeasureInfo bpMeasureInfo;
	YHGCMeasureInfo gcMeasureInfo;
	
	/**
	 * The same instance is handed to yhUser in onCreateView; the 101 and 103 branches clear it in
	 * place rather than replace it, which keeps that link. Entries 0 to 3 map to tvAttention1 to
	 * tvAttention4.
	 */
	ArrayList<YHAttentionInfo> listAttention;
	
	/**
	 * The last chosen user; set from message data in 101 and from the header text by the click
	 * handlers, and shown by initViewInfo whenever tvUsernumber is not empty.
	 */
	String attentionPhone;
	String attentionNickName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_homepage_activities, null);
		// The host must be MainActivity, and its yhUser must be non-null because setListAttention
		// is called on it next.
		activity = (MainActivity) getActivity();
		PhoneNumber = activity.PhoneNumber1;
		yhUser = activity.yhUser;
		
		listAttention = new ArrayList<YHAttentionInfo>();
		//用户的关注列表需要和用户对象关联起来
		yhUser.setListAttention(listAttention);
		
		// Both objects are passed to requestHealthStatus and read back in the 230 branch, so they
		// must exist before the first request.
		bpMeasureInfo = new YHBPMeasureInfo();
		gcMeasureInfo = new YHGCMeasureInfo();
		
		// Order matters: views must exist before listeners are attached, and the handler must
		// exist before initData and the unread-count query pass it as their reply target.
		init(view);
		setListener();
		initHandler();
		initData();
		//查询未读咨询消息数
		YHConsulting.unreadallConsultingMessage(PhoneNumber,
				AppConfig.userToken, fitnessHandelr);
		return view;
	}

	/*
	 * 初始化组件
	 */
	private void init(View view) {
		// 标题
		header_view = (RelativeLayout) view.findViewById(R.id.header_view);
		// Header widgets are looked up inside header_view rather than the whole layout.
		llHeadviewTitle = (LinearLayout) header_view
				.findViewById(R.id.headview_title);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.right_headview);
		leftHandview = (LinearLayout) header_view
				.findViewById(R.id.left_headview);
		headviewTitle = (TextView) header_view.findViewById(R.id.title);
		ivAttentionArrows = (ImageView) header_view
				.findViewById(R.id.iv_arrows);
		rlAttentionView1 = (RelativeLayout) view
				.findViewById(R.id.rl_attention_view1);
		rlAttentionView2 = (RelativeLayout) view
				.findViewById(R.id.rl_attention_view2);
		tvAttention1 = (TextView) view.findViewById(R.id.tv_username1);
		tvAttention2 = (TextView) view.findViewById(R.id.tv_username2);
		tvAttention3 = (TextView) view.findViewById(R.id.tv_username3);
		tvAttention4 = (TextView) view.findViewById(R.id.tv_username4);
		// Hides the left header button and shows the right one, which opens the add-user screen.
		leftHandview.setVisibility(View.GONE);
		rightHeadview.setVisibility(View.VISIBLE);
		headviewTitle.setText("健康状态");

		// 无关注用户时显示
		onData = (LinearLayout) view.findViewById(R.id.ll_onData);
		// 有关注用户时显示
		yesData = (LinearLayout) view.findViewById(R.id.ll_yesData);
		// Starts in the empty state; initViewInfo swaps the two layouts once the follow list
		// arrives.
		onData.setVisibility(View.VISIBLE);
		yesData.setVisibility(View.GONE);
		
		updateInfo = (LinearLayout) view.findViewById(R.id.ll_updateInfo);
		pressureArrows = (RelativeLayout) view.findViewById(R.id.bloodpressure_arrows);
		glucoseArrows = (RelativeLayout) view.findViewById(R.id.bloodsugar_arrows);
		tvUsernumber = (TextView) view.findViewById(R.id.tv_usernumber);
		tvUsername = (TextView) view.findViewById(R.id.tv_username);
		tvLowTension = (TextView) view.findViewById(R.id.tv_lowTension);
		tvHighTension = (TextView) view.findViewById(R.id.tv_highTension);
		tvPressureMeasureTime = (TextView) view.findViewById(R.id.tv_measuretime);
		// The week-total field is bound to the tv_LowMeasureCount id and the low count to
		// tv_LowMeasureCount2; the glucose fields below follow the same pattern.
		tvWeekPressureCount = (TextView) view.findViewById(R.id.tv_LowMeasureCount);
		tvPressureLowCount = (TextView) view.findViewById(R.id.tv_LowMeasureCount2);
		tvPressureNormalCount= (TextView) view.findViewById(R.id.tv_NormalMeasureCount);
		tvPressureHighCount = (TextView) view.findViewById(R.id.tv_HighMeasureCount);
		
		tvLimosisName = (TextView) view.findViewById(R.id.tv_limosisName);
		tvLimosis = (TextView) view.findViewById(R.id.tv_limosis);
		tvGlucoseMeasureTime = (TextView) view.findViewById(R.id.tv_measuretime1);
		tvWeekGlucoseCount = (TextView) view.findViewById(R.id.tv_LowMeasureCount1);
		tvGlucoseLowCount = (TextView) view.findViewById(R.id.tv_LowMeasureCount3);
		tvGlucoseNormalCount= (TextView) view.findViewById(R.id.tv_NormalMeasureCount1);
		tvGlucoseHighCount = (TextView) view.findViewById(R.id.tv_HighMeasureCount1);
		
		pressureFigureView = (YHStatisticalFigureView) view.findViewById(R.id.statisticalFigure);
		glucoseFigureView = (YHStatisticalFigureView) view.findViewById(R.id.statisticalFigure1);
		
		addPressure = (TextView) view.findViewById(R.id.tv_add_pressure);
		addGlucose = (TextView) view.findViewById(R.id.tv_add_glucose);
	}

	/**
	 * 查询用户关注信息
	 */
	private void initData() {
		// Shows a loading dialog that the 220 reply dismisses; the request is given listAttention,
		// whose contents that branch then reads.
		dialog = PromptUtil.showDialog(activity, dialog, "加载数据请稍候");
		//第一步获取关注用户
		YHAttention.demandConcernInfo(PhoneNumber, AppConfig.userToken, listAttention, fitnessHandelr);
	}

	/**
	 * 组件监听事件
	 */
	private void setListener() {
		rightHeadview.setOnClickListener(this);
		llHeadviewTitle.setOnClickListener(this);
		updateInfo.setOnClickListener(this);
		pressureArrows.setOnClickListener(this);
		glucoseArrows.setOnClickListener(this);
		addPressure.setOnClickListener(this);
		addGlucose.setOnClickListener(this);
		tvAttention1.setOnClickListener(this);
	    tvAttention2.setOnClickListener(this);
	    tvAttention3.setOnClickListener(this);				
	    tvAttention4.setOnClickListener(this);	
	}
	
	/*
	 * 更新把点击的用户显示到标题上
	 */
	private void updateTitle(TextView tvAttention , int index) {
		// A blank label means no user fills that slot, for example after message 103 clears the
		// labels, so returning here keeps listAttention.get(index) from being reached for a
		// missing entry.
		String attentionUser =tvAttention.getText().toString().trim();
		if (attentionUser == null || attentionUser.equals("")) {
			return ;
		}
		YHAttentionInfo info = listAttention.get(index);
		tvUsernumber.setText(info.getAttentionPhone());
		tvUsername.setText(info.getAttentionRemark());
		headviewTitle.setText(info.getAttentionRemark());
	}

	/**
	 * 异步线程传递接收数据
	 */
	private void initHandler() {
		// A Handler built without a Looper binds to the creating thread, here the main thread, so
		// every branch may touch views directly.
		fitnessHandelr = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int attention;
				switch (msg.what) {
				//刷新血压、血糖数据
				case 102:
					// Reloads readings for whichever user tvUsernumber currently holds.
					getBundleInfo();
					break;
				//关注信息变更后，刷新关注列表
				case 101:
					if (listAttention != null && listAttention.size() > 0) {
						listAttention.clear();
					} else if (listAttention == null){
						listAttention = new ArrayList<YHAttentionInfo>();
					}
					// Keeps the phone and remark carried by the message; after the reload,
					// initViewInfo shows these because tvUsernumber is still non-empty.
					attentionPhone = msg.getData().getString("attentionPhone");
					attentionNickName = msg.getData().getString("attentionRemark");
					YHAttention.demandConcernInfo(PhoneNumber, AppConfig.userToken, listAttention, fitnessHandelr);
					break;
				//删除用户后清除缓存
				case 103:
					if (listAttention != null && listAttention.size() > 0) {
						listAttention.clear();
					}  else if (listAttention == null) {
						listAttention = new ArrayList<YHAttentionInfo>();
					}
					// Blanking tvUsernumber makes the next initViewInfo fall back to the first
					// user in the reloaded list.
					isDeleteUser = true;
					//清空界面数据
					tvUsernumber.setText("");
					tvAttention1.setText("");
					tvAttention2.setText("");
					tvAttention3.setText("");
					tvAttention4.setText("");
					//删除用户后集合中减少了一个用户，需重新更新关注列表，默认显示第一个用户
					YHAttention.demandConcernInfo(PhoneNumber, AppConfig.userToken, listAttention, fitnessHandelr);
					break;
				//获取关注用户
				case 220:
					PromptUtil.dismissDialog(dialog);
					// Codes: 1 means success, 2 means no followed users, 3 means query error, and
					// 1001 closes through PromptUtil.mainFinish.
					attention = msg.getData().getInt("attention");
					//正常返回
					if (attention == 1) {
						//列表不为空
						if (listAttention != null && listAttention.size() > 0) {
							//判断删除用户后回到首页需要重新显示界面
							if (isDeleteUser) {
								isDeleteUser = false;
								if (listAttention != null && listAttention.size() > 0) {
									YHAttentionInfo info;
									// Only the first four entries get a label; any later index
									// falls through to default.
									for (int i = 0; i<listAttention.size(); i++) {
										info = listAttention.get(i);
										switch (i) {
										case 0:
											tvAttention1.setText(info.getAttentionRemark());
											break;
										case 1:
											tvAttention2.setText(info.getAttentionRemark());
											break;
										case 2:
											tvAttention3.setText(info.getAttentionRemark());
											break;
										case 3:
											tvAttention4.setText(info.getAttentionRemark());
											break;
										default:
											break;
										}
									}
								}
							}
							// Runs before getBundleInfo so that tvUsernumber holds the selected
							// user when it is read. getBundleInfo still runs on code 1 when the
							// list is empty.
							initViewInfo();
						}
						getBundleInfo();
					} else if (attention == 2) {//当前手机没有关注的用户
						//需要重新初始化界面
						initViewInfo();
						String message = msg.getData().getString("message");
						PromptUtil.MyToast(activity, message);
					} else if (attention == 3) {//查询关注列表出错
						initViewInfo();
						String message = msg.getData().getString("message");
						PromptUtil.MyToast(activity, message);
					} else if (attention == 1001) {
						String message = msg.getData().getString("message");
						PromptUtil.mainFinish(activity, activity, message);
					}
					break;
				//得到相应的血糖、血压的数据
				case 230:
					PromptUtil.dismissDialog(dialog);
					// Codes: 1 renders the readings, 2 shows a toast, and 1001 shows a toast and
					// closes the activity.
					int homepageDataCode = msg.getData().getInt("homepageDataCode");
					String homepageDataMsg = msg.getData().getString("homepageDataMsg");
					//加载血压血糖数据成功
					if (homepageDataCode == 1) {
						// No pressure device is bound, so placeholders are shown and the pie gets
						// getItemBean(0, 0, 1): high 0, low 0, normal 1, giving one full "normal"
						// slice.
						if (bpMeasureInfo != null && !bpMeasureInfo.isBunldeFlag()) {
							addPressure.setTextColor(getResources().getColor(R.color.blue_deep));
							addPressure.setText("绑定设备");
							tvLowTension.setText(R.string.defaultNumberString);
							tvHighTension.setText(R.string.defaultNumberString);
							tvPressureMeasureTime.setText(R.string.defaultDateString);
							tvPressureLowCount.setText(R.string.defaultNumberString);
							tvPressureNormalCount.setText(R.string.defaultNumberString);
							tvPressureHighCount.setText(R.string.defaultNumberString);
							// Fills the weekMeasureCount template with "0".
							String str = String.format(getResources().getString(R.string.weekMeasureCount), "0");
							tvWeekPressureCount.setText(str);
							pressureFigureView.setPieItems(getItemBean(0, 0, 1));
						} else {
							addPressure.setTextColor(getResources().getColor(R.color.red));
							addPressure.setText("修改设备");
							tvLowTension.setText(bpMeasureInfo.getDia());
							tvHighTension.setText(bpMeasureInfo.getSys());
							tvPressureMeasureTime.setText(bpMeasureInfo.getMeasureTime());
							String str = String.format(getString(R.string.weekMeasureCount), bpMeasureInfo.getMeasureCount());
							tvWeekPressureCount.setText(str);
							tvPressureLowCount.setText(bpMeasureInfo.getLowCount());
							tvPressureNormalCount.setText(bpMeasureInfo.getNormalCount());
							tvPressureHighCount.setText(bpMeasureInfo.getTallCount());
							//更新饼图数据
							if (bpMeasureInfo.getMeasureCount().equals("0")) {
								pressureFigureView.setPieItems(getItemBean(0, 0, 1));
							} else {
								int tallCount = Integer.valueOf(bpMeasureInfo.getTallCount());
								int lowCount = Integer.valueOf(bpMeasureInfo.getLowCount());
								int normalCount= Integer.valueOf(bpMeasureInfo.getNormalCount());
								// Arguments follow getItemBean's (low, tall, normal) order; for
								// low 2, tall 1, normal 5 the slices become high 1, low 2, normal
								// 5.
								pressureFigureView.setPieItems(getItemBean(lowCount, tallCount, normalCount));
							}
						}
						// Same rendering as the pressure block, applied to the glucose fields.
						if (gcMeasureInfo != null && !gcMeasureInfo.isBunldeFlag()) {
							addGlucose.setTextColor(getResources().getColor(R.color.blue_deep));
							addGlucose.setText("绑定设备");
							tvLimosis.setText(R.string.defaultNumberString);
							tvGlucoseLowCount.setText(R.string.defaultNumberString);
							tvGlucoseNormalCount.setText(R.string.defaultNumberString);
							tvGlucoseHighCount.setText(R.string.defaultNumberString);
							tvGlucoseMeasureTime.setText(R.string.defaultDateString);
							glucoseFigureView.setPieItems(getItemBean(0, 0, 1));
							String weekGlucoseCount = String.format(getResources().getString(R.string.weekMeasureCount), "0");
							tvWeekGlucoseCount.setText(weekGlucoseCount);
						}else {
							addGlucose.setTextColor(getResources().getColor(R.color.red));
							addGlucose.setText("修改设备");
							tvLimosis.setText(gcMeasureInfo.getSugar());
							tvGlucoseMeasureTime.setText(gcMeasureInfo.getMeasureTime());
							String glucoseCount = String.format(getString(R.string.weekMeasureCount), gcMeasureInfo.getMeasureCount());
							tvWeekGlucoseCount.setText(glucoseCount);
							tvGlucoseLowCount.setText(gcMeasureInfo.getLowCount());
							tvGlucoseNormalCount.setText(gcMeasureInfo.getNormalCount());
							tvGlucoseHighCount.setText(gcMeasureInfo.getTallCount());
							//更新饼图数据
							if (gcMeasureInfo.getMeasureCount().equals("0")) {
								glucoseFigureView.setPieItems(getItemBean(0, 0, 1));
							} else {
								int tallCount = Integer.valueOf(gcMeasureInfo.getTallCount());
								int lowCount = Integer.valueOf(gcMeasureInfo.getLowCount());
								int normalCount= Integer.valueOf(gcMeasureInfo.getNormalCount());
								glucoseFigureView.setPieItems(getItemBean(lowCount, tallCount, normalCount));
							}
						}
					} else if (homepageDataCode == 2) {
						PromptUtil.MyToast(activity, homepageDataMsg);
					} else if (homepageDataCode == 1001) {
						PromptUtil.MyToast(activity, homepageDataMsg);
						activity.finish();
					}
					break;
				//未读条数
				case 310:
					int remindCode = msg.getData().getInt("remindCode");
					String remindMessage = msg.getData().getString("remindMessage");
					//发广播更新未读消息数
					if (remindCode == 1) {
						String amountText = msg.getData().getString("amount");
						Intent intent = new Intent();
						intent.setAction("com.consultMessage.getmessage");
						intent.putExtra("countMsg", amountText);
						activity.sendBroadcast(intent);
					} else if (remindCode == 1001) {
						PromptUtil.MyToast(activity, remindMessage);
						activity.finish();
					} else {
						PromptUtil.MyToast(activity, remindMessage);
					}
					break;
				// Closes the host activity.
				case 710:
					activity.finish();
					break;
				}
			}

		};
	};
	
	/*
	 * 从列表中查询关注用户
	 */
	private YHAttentionInfo getAttention(ArrayList<YHAttentionInfo> listAttention, String attentionPhone) {
		// Returns the entry whose phone matches. If none matches, it returns the last entry
		// examined, so a list [A, B] searched for C yields B; only an empty list yields null.
		YHAttentionInfo info = null;
		for (int i = 0; i < listAttention.size(); i++) {
			info = listAttention.get(i);
			if (info.getAttentionPhone().equals(attentionPhone)) {
				return info;
			}
		}
		return info;
	}
	
	
	/*
	 *查询用户的绑定情况
	 */
	final void getBundleInfo() {
		// The user is taken from tvUsernumber's text, and the two info objects are reused across
		// requests; the reply arrives as code 230.
		dialog = PromptUtil.showDialog(activity, dialog, "加载数据请稍候");
		String userNumber = tvUsernumber.getText().toString().trim();
		YHHealthStatusRequest.requestHealthStatus(PhoneNumber, AppConfig.userToken, userNumber,
				bpMeasureInfo, gcMeasureInfo, fitnessHandelr);
	}
	
	/*
	 * 设置图形的数据
	 */
	final YHStatisticalFigureView.PieItemBean[] getItemBean(int lowCount,int tallCount, int normalCount) {
		// Slices are ordered high, low, normal, which differs from the parameter order (low, tall,
		// normal).
		return new YHStatisticalFigureView.PieItemBean[] {
				new YHStatisticalFigureView.PieItemBean("偏高", tallCount),
				new YHStatisticalFigureView.PieItemBean("偏低", lowCount),
				new YHStatisticalFigureView.PieItemBean("正常", normalCount) };

	}
	
	/*
	 * 初始化界面信息
	 */
	final void initViewInfo(){
		// Resets both week totals and both pies to zero before choosing the user to show.
		String str = activity.getResources().getString(R.string.weekMeasureCount);
		weekMeasureCount = String.format(str, "0");
		tvWeekPressureCount.setText(weekMeasureCount);
		tvWeekGlucoseCount.setText(weekMeasureCount);
		pressureFigureView.setPieItems(getItemBean(0,0,1));
		glucoseFigureView.setPieItems(getItemBean(0,0,1));
		headviewTitle.setText("健康状态");
		if (listAttention != null && listAttention.size() > 0) {
			String txt = tvUsernumber.getText().toString().trim();
			//未选中用户时默认显示第一个用户
			if (txt.equals("")) {
				// With nothing selected, the first followed user becomes the selection.
				YHAttentionInfo info = listAttention.get(0);
				tvUsernumber.setText(info.getAttentionPhone());
				tvUsername.setText(info.getAttentionRemark());
				headviewTitle.setText(info.getAttentionRemark());
			} else {
				tvUsernumber.setText(attentionPhone);
				tvUsername.setText(attentionNickName);
				headviewTitle.setText(attentionNickName);
			}
			onData.setVisibility(View.GONE);
			yesData.setVisibility(View.VISIBLE);
		} else {
			onData.setVisibility(View.VISIBLE);
			yesData.setVisibility(View.GONE);
		}
		// The dropdown arrow appears only when there is more than one user to switch between.
		if (listAttention != null && listAttention.size() > 1) {
			ivAttentionArrows.setVisibility(View.VISIBLE);
			ivAttentionArrows.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_attention));
		} else {
			ivAttentionArrows.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 标题下拉框的功能
	 */
	private void setAttentionView(boolean queryFlag, List<YHAttentionInfo> list) {
		// Opens only when asked to and there are at least two users; list must be non-null because
		// size() is read first. Row 1 holds labels 1 and 2 and row 2 holds labels 3 and 4, so with
		// three users both rows appear and label 4 keeps its old text.
		if (queryFlag && list.size() > 1) {
			attentionViewFlag = false;
			if (list != null && list.size() > 0) {
				YHAttentionInfo info;
				for (int i = 0; i<list.size(); i++) {
					info = list.get(i);
					switch (i) {
					case 0:
						tvAttention1.setText(info.getAttentionRemark());
						break;
					case 1:
						rlAttentionView1.setVisibility(View.VISIBLE);
						rlAttentionView2.setVisibility(View.GONE);
						ivAttentionArrows.setVisibility(View.VISIBLE);
						ivAttentionArrows.setImageDrawable(getResources().getDrawable(R.drawable.arrows_up_attention));
						tvAttention2.setText(info.getAttentionRemark());
						break;
					case 2:
						rlAttentionView2.setVisibility(View.VISIBLE);
						tvAttention3.setText(info.getAttentionRemark());
						break;
					case 3:
						tvAttention4.setText(info.getAttentionRemark());
						break;
					default:	
						break;
					}
				}
			} 
		} else {
			// Closing always hides both rows and restores the down arrow.
			attentionViewFlag = true;
			rlAttentionView1.setVisibility(View.GONE);
			rlAttentionView2.setVisibility(View.GONE);
			ivAttentionArrows.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_attention));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every branch that leaves this screen first closes the dropdown if it is open.
		switch (v.getId()) {
		//标题下拉框事件
		case R.id.headview_title:
			setAttentionView(attentionViewFlag, listAttention);
			break;
		//标题右侧加号，添加用户功能
		case R.id.right_headview:
			if (!attentionViewFlag) {
				setAttentionView(false, listAttention);
			}
			// Four is also the number of dropdown label slots.
			if (listAttention != null && listAttention.size() >= 4) {
				PromptUtil.MyToast(activity, "暂且只能添加4个关注用户");
				return;
			}
			Intent intent = new Intent(activity, YHAddAttentionUserActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("addAttention", true);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_exit_activity);
			break;
		//标题下拉表单1
		case R.id.tv_username1:
			// Picking a row updates the header, closes the dropdown, then reloads readings for the
			// newly selected user.
			updateTitle(tvAttention1, 0);
			setAttentionView(false, listAttention);
			//需要重新更新下界面的体征
			getBundleInfo();
			break;
		case R.id.tv_username2:
			updateTitle(tvAttention2, 1);
			setAttentionView(false, listAttention);
			getBundleInfo();
			break;
		case R.id.tv_username3:
			updateTitle(tvAttention3, 2);
			setAttentionView(false, listAttention);
			getBundleInfo();
			break;
		case R.id.tv_username4:
			updateTitle(tvAttention4, 3);
			setAttentionView(false, listAttention);
			getBundleInfo();
			break;
		//底部的响应事件，点击选项条跳到后续的响应界面
		case R.id.ll_updateInfo:
			if (!attentionViewFlag) {
				setAttentionView(false, listAttention);
			}
			//获取用户关注信息给 AddAttention界面
			attentionPhone =tvUsernumber.getText().toString().trim();
			attentionNickName = tvUsername.getText().toString().trim();
			intent = new Intent(activity, YHAddAttentionUserActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("attention", getAttention(listAttention, attentionPhone));
			intent.putExtra("addAttention", false);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_exit_activity);
			break;
		case R.id.tv_add_pressure:
			if (!attentionViewFlag) {
				setAttentionView(false, listAttention);
			}
			attentionPhone =tvUsernumber.getText().toString().trim();
			attentionNickName = tvUsername.getText().toString().trim();
			intent = new Intent(activity, YHBundleBloodPressureActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("attentionPhone", attentionPhone);
			intent.putExtra("attentionNickName", attentionNickName);
			// "bundleFalg" is the inverse of isBunldeFlag: true asks the next screen to bind a
			// device. A null info is sent as false.
			if (bpMeasureInfo == null || bpMeasureInfo.isBunldeFlag()) {
				intent.putExtra("bundleFalg", false);
			} else {
				intent.putExtra("bundleFalg", true);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_exit_activity);
			break;
		case R.id.tv_add_glucose:
			if (!attentionViewFlag) {
				setAttentionView(false, listAttention);
			}
			attentionPhone =tvUsernumber.getText().toString().trim();
			attentionNickName = tvUsername.getText().toString().trim();
			intent = new Intent(activity, YHBundleBloodGlucoseActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("attentionPhone", attentionPhone);
			intent.putExtra("attentionNickName", attentionNickName);
			if (gcMeasureInfo == null || gcMeasureInfo.isBunldeFlag()) {
				intent.putExtra("bundleFalg", false);
			} else {
				intent.putExtra("bundleFalg", true);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_exit_activity);
			break;
		case R.id.bloodpressure_arrows:
			if (!attentionViewFlag) {
				setAttentionView(false, listAttention);
			}
			// Statistics open only for a bound device; a null info object is let through.
			if (bpMeasureInfo != null && !bpMeasureInfo.isBunldeFlag()) {
				PromptUtil.MyToast(activity, "请先绑定血压设备");
				return;
			}
			attentionPhone =tvUsernumber.getText().toString().trim();
			intent = new Intent(activity, YHPressureStatisticDataActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("attentionPhone", attentionPhone);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_exit_activity);
			break;
		case R.id.bloodsugar_arrows:
			if (!attentionViewFlag) {
				setAttentionView(false, listAttention);
			}
			if (gcMeasureInfo != null && !gcMeasureInfo.isBunldeFlag()) {
				PromptUtil.MyToast(activity, "请先绑定血糖设备");
				return;
			}
			attentionPhone =tvUsernumber.getText().toString().trim();
			intent = new Intent(activity, YHGlucoseStatisticDataActivity.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			intent.putExtra("attentionPhone", attentionPhone);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_exit_activity);
			break;
		}
	}


}
