package com.pelrivio.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelrivio.model.YHAdvisoriesMessage;
import com.pelrivio.model.YHNewConsulting;
import com.pelrivio.model.YHTodayConsulting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首诊团队接受咨询接口类
public class YHConsulting {
	//今日咨询接口 同时返回头像接口
	public static void TodayConsulting(String count, String page,
			final ArrayList<YHTodayConsulting> api_doctors, final Handler handler) {
		String url = "http://api.consult.example/api/question/inquiry.php/inquiries/resolved?" + "count=" + count + "&page=" + page;
		HttpUtils httpUtils = new HttpUtils(8000);
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message message = new Message();
				message.what = 210;
				Bundle bundle = new Bundle();
				// code里面有断网或网站访问不了或错误的问题
				if(arg1.contains("HttpHostConnectException")){
					bundle.putString("todayConsultingMessage", "网络连接超时请检查网络");
				}else if(arg0.getExceptionCode()==404){
					bundle.putString("todayConsultingMessage", "连接错误,请稍后重试");
				}else{
					bundle.putString("todayConsultingMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("todayConsultingCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message message = new Message();
				message.what = 210;
				Bundle bundle = new Bundle();
				try {
					// json解析
					JSONObject jsonobject = new JSONObject(arg0.result);
					int code = jsonobject.getInt("code");
					String json_message = jsonobject.getString("message");
					if (code == 200) {
						api_doctors.clear();
						JSONArray datasJsonArray = jsonobject.getJSONArray("data");
						for (int i = 0; i < datasJsonArray.length(); ++i) {
							// 遍历循环取出所有字段
							JSONObject object = new JSONObject(datasJsonArray.get(i).toString());
							YHTodayConsulting yhTodayConsulting = new YHTodayConsulting();
							yhTodayConsulting.setPublic_userid(object.optString("public_userid"));//发起用户名
							yhTodayConsulting.setLast_reply_time(object.optString("last_reply_time"));
							yhTodayConsulting.setCasehistory_id(object.optString("casehistory_id"));
							String string2 = object.optString("public_time");
							SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
							long time = Long.valueOf(string2);//转换成long数值
							long time2 = time * 1000;
							String tag = format.format(new Date(time2));//发起咨询时间
							yhTodayConsulting.setPublic_time(tag);
							yhTodayConsulting.setLast_reply_userid(object.optString("last_reply_userid"));
							yhTodayConsulting.setEnd_time(object.optString("end_time"));
							yhTodayConsulting.setIs_solve(object.optString("is_solve"));
							yhTodayConsulting.setDescription(object.optString("description"));//发起咨询的消息记录
							yhTodayConsulting.setInquiry_id(object.optString("inquiry_id"));
							yhTodayConsulting.setPatient_id(object.optString("patient_id"));
							yhTodayConsulting.setAvatar(object.optString("avatar"));
							yhTodayConsulting.setIs_reply(object.optString("is_reply"));
							JSONArray pictureJsonArray = object.getJSONArray("picture");
							ArrayList<String> picture = new ArrayList<String>();
							for (int j = 0; j < pictureJsonArray.length(); ++j) {
								picture.add(pictureJsonArray.get(j).toString());
							}
							yhTodayConsulting.setPicture(picture);
							api_doctors.add(yhTodayConsulting);
						}
						bundle.putString("todayConsultingMessage", json_message);
						bundle.putInt("todayConsultingCode", 1);
					} else if (code == 1001) {
						bundle.putString("todayConsultingMessage", json_message);
						bundle.putInt("todayConsultingCode", 1001);
					} else {
						bundle.putString("todayConsultingMessage", json_message);
						bundle.putInt("todayConsultingCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("todayConsultingMessage", "加载数据失败请重试");
					bundle.putInt("todayConsultingCode", 2);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}
	
	//点击对话框后接口
		public static void advisoriesConsultingReply(String userID, String access, String dialogID,
			String count, String page,final ArrayList<YHAdvisoriesMessage> medicalMessages, final Handler handler) {
		String advisoriesReplyUrl = "https://api.consult.example/api/question/inquiry.php/advisories/reply?" + "loginid=" + userID
				+ "&accesstoken=" + access + "&dialog_id=" + dialogID + "&count=" + count + "&page=" + page;
		HttpUtils httpUtils = new HttpUtils(8000);
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, advisoriesReplyUrl,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message message = new Message();
				message.what = 610;
				Bundle bundle = new Bundle();
				// code里面有断网或网站访问不了或错误的问题
				if(arg1.contains("HttpHostConnectException")){
					bundle.putString("replyMessage", "网络连接超时请检查网络");
				}else if(arg0.getExceptionCode()==404){
					bundle.putString("replyMessage", "连接错误,请稍后重试");
				}else{
					bundle.putString("replyMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("replyCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message message = new Message();
				message.what = 610;
				Bundle bundle = new Bundle();
				try {

					JSONObject jsonObject = new JSONObject(arg0.result);
					int code = jsonObject.optInt("code");
					String json_message = jsonObject.optString("message");
					if (code == 200) {
						JSONObject advisories = jsonObject.getJSONObject("datum");
						YHAdvisoriesMessage advisoriesConsulting = new YHAdvisoriesMessage();
						
						
						bundle.putString("replyMessage", json_message);
						bundle.putInt("replyCode", 1);
						
					} else if (code == 1001) {
						bundle.putString("replyMessage", json_message);
						bundle.putInt("replyCode", 1001);
					} else {
						bundle.putString("replyMessage", json_message);
						bundle.putInt("replyCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("replyMessage", "请求失败,请稍后重试");
					bundle.putInt("replyCode", 2);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

	}

	//获取聊天记录接口
	public static void advisoriesShowConsultingInfo(String userID,
			String accessToken, String inquiryID, String count, String page,
			final ArrayList<YHAdvisoriesMessage> medicalMessages, final Handler handler) {
		String url = "https://api.consult.example/api/question/inquiry.php/advisories/show?"
				+ "loginid="
				+ userID
				+ "&accesstoken="
				+ accessToken
				+ "&inquiry_id=" + inquiryID + "&count=" + count + "&page="
				+ page;
		HttpUtils httpUtils = new HttpUtils(8000);
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message message = new Message();
				message.what = 510;
				Bundle bundle = new Bundle();
				// code里面有断网或网站访问不了或错误的问题
				if(arg1.contains("HttpHostConnectException")){
					bundle.putString("inquiryIDMessage", "网络连接超时请检查网络");
				}else if(arg0.getExceptionCode()==404){
					bundle.putString("inquiryIDMessage", "连接错误,请稍后重试");
				}else{
					bundle.putString("inquiryIDMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("inquiryIDCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message message = new Message();
				message.what = 510;
				Bundle bundle = new Bundle();
				try {

					JSONObject jsonObject = new JSONObject(arg0.result);
					int code = jsonObject.optInt("code");
					String json_message = jsonObject.optString("message");
					if (code == 200) {
						int first_page = jsonObject.optInt("first_page");
						JSONObject advisories = jsonObject.optJSONObject("advisories");
						int previous_cursor = 0;
						if(advisories!=null){
							JSONObject page = advisories.optJSONObject("page");
							previous_cursor = page.optInt("previous_cursor");
							int current_cursor = page.optInt("current_cursor");
							int next_cursor = page.optInt("next_cursor");
							int total_number = page.optInt("total_number");
							bundle.putInt("current_cursor", current_cursor);
							bundle.putInt("next_cursor", next_cursor);
							bundle.putInt("total_number", total_number);
						}
						bundle.putInt("firstPage", first_page);
						bundle.putInt("previous_cursor", previous_cursor);
						//里面包含时间，描述
						JSONObject inquiries = jsonObject.optJSONObject("inquiries");
						String avatar = inquiries.optString("avatar");
						
						if(advisories==null||first_page==1){
							//第一次进入，应该解析inquiries内容。
							YHAdvisoriesMessage message2 = new YHAdvisoriesMessage();
							message2.setLeft(false);
							message2.setMessage(inquiries.optString("description"));
							String string = inquiries.optString("public_time");
							SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
							long time = Long.valueOf(string);//转换成long数值
							long time2 = time * 1000;
							String tag = format.format(new Date(time2));//发送时间
							message2.setSendTime(tag);
							message2.setAvatar(avatar);
							message2.setByUserid(inquiries.optString("public_userid"));
							message2.setInquiryid(inquiries.optString("inquiry_id"));
							medicalMessages.add(message2);
							//两种情况：请求返回起始页。或者第一次进入第一屏幕。
							JSONArray pictures = jsonObject.optJSONArray("pictures");
							for(int k = 0;k<pictures.length();++k){
								JSONObject picture = pictures.optJSONObject(k);
								String url = picture.optString("picture_"+k);
								if(!url.endsWith("0")){
									YHAdvisoriesMessage message3 = new YHAdvisoriesMessage();
									message3.setLeft(false);
									message3.setPicture(url);
									message3.setAvatar(picture.optString("avatar"));
									message3.setSendTime("");
									medicalMessages.add(message3);
								}
							}
							
						}
						if(advisories!=null){
							JSONArray dataJsonArray = advisories.optJSONArray("data");
							String last_send_time = "";
							for(int i =0;i < dataJsonArray.length();i++){
								JSONObject dataObject = dataJsonArray.getJSONObject(i);
								
								YHAdvisoriesMessage message2 = new YHAdvisoriesMessage();
								message2.setLeft(false);
								message2.setMessage(dataObject.optString("message"));
								String string = dataObject.optString("send_time");
								SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
								long time = Long.valueOf(string);//转换成long数值
								long time2 = time * 1000;
								String tag = format.format(new Date(time2));//发送时间
								if(last_send_time.equals("")){
									message2.setSendTime(tag);
								}else{
									Date date;
									try {
										date = format.parse(tag);
										Date last_date = format.parse(last_send_time);
										long currentTime = date.getTime() - last_date.getTime();
										long minuteTime = currentTime/(1000*60);
										if(minuteTime>=2){
											message2.setSendTime(tag);
										}else{
											message2.setSendTime("");
										}
									} catch (ParseException e) {
										e.printStackTrace();
										message2.setSendTime(tag);
									}
									
								}
								message2.setToUserid(dataObject.optString("to_userid"));
								message2.setInquiryid(dataObject.optString("inquiry_id"));
								message2.setReplyid(dataObject.optString("reply_id"));
								message2.setDialogid(dataObject.optString("dialog_id"));
								message2.setByUserid(dataObject.optString("by_userid"));
								message2.setAvatar(avatar);
								medicalMessages.add(message2);
								//获取回复内容
								JSONArray replyJsonArray = dataObject.getJSONArray("reply");
								for(int j =0;j < replyJsonArray.length();++j){
									JSONObject replyObject = replyJsonArray.getJSONObject(j);
									YHAdvisoriesMessage message3 = new YHAdvisoriesMessage();
									message3.setLeft(true);
									message3.setMessage(replyObject.optString("message"));
									SimpleDateFormat formatReply = new SimpleDateFormat("MM-dd HH:mm:ss");
									long timeReply = Long.valueOf(replyObject.optString("send_time")) * 1000;
									String tagReply = formatReply.format(new Date(timeReply));
									message3.setSendTime(tagReply);
									message3.setToUserid(replyObject.optString("to_userid"));
									message3.setInquiryid(replyObject.optString("inquiry_id"));
									message3.setReplyid(replyObject.optString("reply_id"));
									message3.setByUserid(replyObject.optString("by_userid"));
									message3.setAvatar(replyObject.optString("avatar"));
									message3.setDialogid(replyObject.optString("dialog_id"));
									medicalMessages.add(message3);
								}
								last_send_time = tag;
							}
							
							
							
						}
						bundle.putString("inquiryIDMessage", json_message);
						bundle.putInt("inquiryIDCode", 1);
					} else if (code == 1001) {
						bundle.putString("inquiryIDMessage", json_message);
						bundle.putInt("inquiryIDCode", 1001);
					} else if(code == 30205){
						bundle.putString("inquiryIDMessage", "没有新的咨询信息");
						bundle.putInt("inquiryIDCode", 2);
					}else {
						bundle.putString("inquiryIDMessage", json_message);
						bundle.putInt("inquiryIDCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("inquiryIDMessage", "请求失败,请稍后重试");
					bundle.putInt("inquiryIDCode", 2);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

	}
	
	public static void deleteRemindMessage(String userID, String access,String inquiryID,final Handler handler){
		String urlRequest = "https://api.consult.example/api/question/inquiry.php/remind/msg_read?"+"loginid=" +userID
				+"&accesstoken="+access +"&inquiry_id="+inquiryID;
		HttpUtils httpUtils = new HttpUtils(8000);
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, urlRequest,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message message = new Message();
				message.what = 320;
				Bundle bundle = new Bundle();
				// code里面有断网或网站访问不了或错误的问题
				if(arg1.contains("HttpHostConnectException")){
					bundle.putString("remindMessage", "网络连接超时请检查网络");
				}else if(arg0.getExceptionCode()==404){
					bundle.putString("remindMessage", "连接错误,请稍后重试");
				}else{
					bundle.putString("remindMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("remindCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message message = new Message();
				message.what = 320;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int code = jsonObject.optInt("code");
					String json_message = jsonObject.optString("message");
					if (code == 200) {
						bundle.putString("remindMessage", json_message);
						bundle.putInt("remindCode", 1);
					} else if (code == 1001) {
						bundle.putString("remindMessage", json_message);
						bundle.putInt("remindCode", 1001);
					} else {
						bundle.putString("remindMessage", json_message);
						bundle.putInt("remindCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("remindMessage", "请求失败,请稍后重试");
					bundle.putInt("remindCode", 2);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}
	
	//MARK: 我的咨询接口
	public static void myConsultingMessage(String userID, String accessToken,String count,String page,
			final ArrayList<YHNewConsulting> yhNewConsulting, final Handler handler) {
		String url = "https://api.consult.example/api/question/inquiry.php/inquiries/by_me?"
				+"loginid="+userID+"&accesstoken="+accessToken+"&count="+count+"&page="+page;
		final HttpUtils httpUtils = new HttpUtils(8000);
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message message = new Message();
				message.what = 410;
				Bundle bundle = new Bundle();
				// code里面有断网或网站访问不了或错误的问题
				if(arg1.contains("HttpHostConnectException")){
					bundle.putString("myMessage", "网络连接超时请检查网络");
				}else if(arg0.getExceptionCode()==404){
					bundle.putString("myMessage", "连接错误,请稍后重试");
				}else{
					bundle.putString("myMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("myCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message message = new Message();
				message.what = 410;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int code = jsonObject.optInt("code");
					String json_message = jsonObject.optString("message");
					if (code == 200) {
						JSONArray dataJsonArray = jsonObject.getJSONArray("data");
						for(int i =0;i<dataJsonArray.length();i++){
							JSONObject object = new JSONObject(dataJsonArray.get(i).toString());
							YHNewConsulting item = new YHNewConsulting();
							item.setPublic_userid(object.optString("public_userid"));
							item.setLast_reply_time(object.optString("last_reply_time"));
							item.setCasehistory_id(object.optString("casehistory_id"));
							
							String string2 = object.optString("public_time");
							SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
							long time = Long.valueOf(string2);//转换成long数值
							long time2 = time * 1000;
							String tag = format.format(new Date(time2));//时间是秒级别，需乘以1000
							item.setPublic_time(tag);
							
							item.setLast_reply_userid(object.optString("last_reply_userid"));
							item.setEnd_time(object.optString("end_time")); 
							item.setIs_solve(object.optString("is_solve"));
							item.setDescription(object.optString("description"));
							item.setInquiry_id(object.optString("inquiry_id"));
							item.setPatient_id(object.optString("patient_id"));
							item.setAvatar(object.optString("avatar"));
							item.setIs_reply(object.optString("is_reply"));
							item.setRemark(object.optString("remark"));
							item.setUnreadCount(object.optString("unread_count"));
							JSONArray pictureJsonArray = object.getJSONArray("picture");
							ArrayList<String> pictures = new ArrayList<String>();
							for(int j =0;j<pictureJsonArray.length();j++){
								pictures.add(pictureJsonArray.get(j).toString());
							}
							item.setPicture(pictures);
							yhNewConsulting.add(item);
						}
						JSONObject pageJsonObject = jsonObject.getJSONObject("page");
						int total_number = pageJsonObject.optInt("total_number");
						bundle.putInt("total_number", total_number);
						bundle.putString("myMessage", json_message);
						bundle.putInt("myCode", 1);
					} else if (code == 1001) {
						bundle.putString("myMessage", json_message);
						bundle.putInt("myCode", 1001);
					} else if(code == 30105){
						bundle.putString("myMessage", "未发表任何咨询信息");
						bundle.putInt("myCode", 30105);
					}else {
						bundle.putString("myMessage", json_message);
						bundle.putInt("myCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("myMessage", "请求失败,请稍后重试");
					bundle.putInt("myCode", 2);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}
	
	public static void unreadallConsultingMessage(String userID, String access,
			final Handler handler) {

		String urlRequest = "https://api.consult.example/api/question/inquiry.php/remind/msg_unreadall?"+"loginid="+userID+"&accesstoken="+access;
		HttpUtils httpUtils = new HttpUtils(8000);
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, urlRequest,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				Message message = new Message();
				message.what = 310;
				Bundle bundle = new Bundle();
				// code里面有断网或网站访问不了或错误的问题
				if(arg1.contains("HttpHostConnectException")){
					bundle.putString("remindMessage", "网络连接超时请检查网络");
				}else if(arg0.getExceptionCode()==404){
					bundle.putString("remindMessage", "连接错误,请稍后重试");
				}else{
					bundle.putString("remindMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("remindCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message message = new Message();
				message.what = 310;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int code = jsonObject.optInt("code");
					String json_message = jsonObject.optString("message");
					if (code == 200) {
						int amount = jsonObject.optInt("amount");
						bundle.putString("amount", String.valueOf(amount));
						bundle.putString("remindMessage", json_message);
						bundle.putInt("remindCode", 1);
					} else if (code == 1001) {
						bundle.putString("remindMessage", json_message);
						bundle.putInt("remindCode", 1001);
					} else {
						bundle.putString("remindMessage", json_message);
						bundle.putInt("remindCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("remindMessage", "请求失败，请稍候重试");
					bundle.putInt("remindCode", 2);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}
	
}
