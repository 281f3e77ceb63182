/*
 * Sends consultation requests to a remote API through xUtils HttpUtils and reports each outcome to
 * a caller-supplied Handler rather than returning it. Each of the four static methods builds its
 * own HttpUtils and parameters and sends asynchronously. Each answers with one Message: its what
 * value names the request (250 comment, 220 create, 210 image upload, 230 text message), and its
 * Bundle holds a text and a result code. The code is 1 when the server returns 200, 1001 when it
 * returns 1001, and 2 for any other server code, unparsable JSON or a network failure. The comment
 * method appends to the caller's chat list and the create method fills the caller's bean, both
 * before the Message is sent.
 */
package com.pelrivio.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelrivio.model.YHAdvisoriesMessage;
import com.pelrivio.model.YHNewConsulting;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医咨询的相关处理类
 */
public class YHAdvisory {

	/**
	 * 咨询对话页面评论 $loginid 登录的id $accesstoken 访问凭证 $inquiry_id 咨询的id
	 * $by_userid 回复者的id $to_userid 被回复者的id $message 回复当前的信息
	 */
	public static void advisoriesCommentMessage(String loginid,
			String accesstoken, String inquiry_id, String by_userid,
			String to_userid, String message,
			final ArrayList<YHAdvisoriesMessage> listadvisory,
			final Handler handler) {
		String url = "https://api.consult.example/"
				+ "api/question/inquiry.php/advisories/update";
		HttpUtils httpUtils = new HttpUtils();
		// Sets the cache expiry for this HttpUtils instance to 3 * 1000 = 3000 ms.
		httpUtils.configCurrentHttpCacheExpiry(3 * 1000L);
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginid", loginid);
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("inquiry_id", inquiry_id);
		params.addBodyParameter("by_userid", by_userid);
		params.addBodyParameter("to_userid", to_userid);
		params.addBodyParameter("message", message);
		// The callback runs later, so this method returns before any result exists; callers must
		// wait for the Handler message with what 250.
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = new Message();
				msg.what = 250;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.optInt("code");
					// This local shadows the message parameter; it holds the server's reply text,
					// not the text that was sent.
					String message = jsonObject.optString("message");
					if (code == 200) {
						// Reads the last entry before appending, so the list must hold at least
						// one message; on an empty list get(size - 1) throws
						// IndexOutOfBoundsException, which the JSONException handler does not
						// catch.
						String lastTime = listadvisory.get(
								listadvisory.size() - 1).getSendTime();
						// 解析返回的消息并加入聊天列表
						YHAdvisoriesMessage advisoriesBean = new YHAdvisoriesMessage();
						// A missing datum throws JSONException, which leads to code 2 with the
						// list unchanged.
						JSONObject jsonMember = jsonObject
								.getJSONObject("datum");
						advisoriesBean.setLeft(false);
						advisoriesBean
								.setMessage(jsonMember.optString("message"));
						// The pattern has no year, so both parsed dates fall in 1970 and only
						// month-to-second differences count.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						// send_time is read as seconds and multiplied by 1000 to give the
						// milliseconds the Date constructor expects; a non-numeric value makes
						// Long.valueOf throw NumberFormatException.
						String startTime = sdf.format(new Date(
								(Long.valueOf(jsonMember
										.optString("send_time")))*1000));
						// A blank previous time, including one blanked by the two-minute rule
						// below, makes this message show its time.
						if (lastTime == null || lastTime.equals("")) {
							advisoriesBean.setSendTime(startTime);
						} else {
							try {
								Date date1 = sdf.parse(startTime);
								Date date2 = sdf.parse(lastTime);
								// Whole minutes, truncated: 10:00:00 then 10:02:30 gives 150000 /
								// 60000 = 2 and shows the time, while 10:00:00 then 10:01:59 gives
								// 1 and stores an empty time. Crossing a year, as 12-31 23:59:00
								// then 01-01 00:01:00, gives a negative interval and also stores
								// an empty time.
								long interval = (date1.getTime() - date2
										.getTime()) / (1000 * 60);
								// 与上一条消息相隔两分钟以上才显示时间
								if (interval >= 2) {
									advisoriesBean.setSendTime(startTime);
								} else {
									advisoriesBean.setSendTime("");
								}
							} catch (ParseException e) {
								e.printStackTrace();
								// If either time fails to parse, the new time is shown anyway.
								advisoriesBean.setSendTime(startTime);
							}

						}
						advisoriesBean.setReplyid(jsonMember
								.optString("reply_id"));
						advisoriesBean.setAvatar(jsonMember
								.optString("avatar"));
						// Appended only on code 200 and before the Message is sent, so the handler
						// already sees the new entry in the list.
						listadvisory.add(advisoriesBean);
						bundle.putString("commentMessage", message);
						bundle.putInt("commentCode", 1);
					} else if (code == 1001) {
						bundle.putString("commentMessage", message);
						bundle.putInt("commentCode", 1001);
					} else {
						bundle.putString("commentMessage", message);
						bundle.putInt("commentCode", 2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("commentMessage", "发送消息失败请重试");
					bundle.putInt("commentCode", 2);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Message message = new Message();
				message.what = 250;
				Bundle bundle = new Bundle();
				// Picks the user text from the failure: a host-connect exception named in the
				// message first, then HTTP status 404, else a general network text; the code is 2
				// in every case.
				if (msg.contains("HttpHostConnectException")) {
					bundle.putString("commentMessage", "网络连接超时请检查网络");
				} else if (error.getExceptionCode() == 404) {
					bundle.putString("commentMessage", "连接错误,请稍后重试");
				} else {
					bundle.putString("commentMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("commentCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 创建咨询
	 *
	 * @param $loginid
	 *            登录id $accesstoken 访问凭证token $public_userid 发起咨询人的id
	 *            $patient_id 发起咨询问题的病人id $description 咨询内容的文字描述
	 *            $casehistory_id 病历id $picture_0... 图片路径，需上传获取到对应的路径
	 */
	public static void inquiresUpdate(String loginidString,
			String accesstokenString, String public_userid,
			String patient_id, String description, String casehistory_id,
			final ArrayList<String> listPicture, final YHNewConsulting consuBean,
			final Handler handler) {
		String url = "https://api.consult.example/"
				+ "api/question/inquiry.php/inquiries/update";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3 * 1000L);
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginid", loginidString);
		params.addBodyParameter("accesstoken", accesstokenString);
		params.addBodyParameter("public_userid", public_userid);
		params.addBodyParameter("patient_id", patient_id);
		params.addBodyParameter("description", description);
		params.addBodyParameter("casehistory_id", casehistory_id);
		// Pictures go as picture_0, picture_1 and so on, in list order; an empty list sends none.
		for (int i = 0; i < listPicture.size(); i++) {
			params.addBodyParameter("picture_" + i, listPicture.get(i));
		}
		// Results arrive with what 220; on code 1, consuBean has already been filled from the
		// response.
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = new Message();
				msg.what = 220;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.optInt("code");
					// This endpoint's text is read from msg, not message as in the other methods;
					// a missing key gives an empty string.
					String message = jsonObject.optString("msg");
					if (code == 200) {
						// A missing datum throws JSONException and reports code 2, with consuBean
						// left as it was.
						JSONObject dataJsonObject = jsonObject
								.getJSONObject("datum");
						consuBean
								.setPublic_userid(dataJsonObject
										.optString("public_userid"));
						consuBean.setLast_reply_time(dataJsonObject
								.optString("last_reply_time"));
						consuBean.setCasehistory_id(dataJsonObject
								.optString("casehistory_id"));
						consuBean.setPublic_time(dataJsonObject
								.optString("public_time"));
						consuBean.setLast_reply_userid(dataJsonObject
								.optString("last_reply_userid"));
						consuBean.setEnd_time(dataJsonObject
								.optString("end_time"));
						consuBean.setIs_solve(dataJsonObject
								.optString("is_solve"));
						consuBean.setDescription(dataJsonObject
								.optString("description"));
						consuBean.setInquiry_id(dataJsonObject
								.optString("inquiry_id"));
						consuBean.setPatient_id(dataJsonObject
								.optString("patient_id"));
						consuBean.setIs_reply(dataJsonObject
								.optString("is_reply"));
						// Reads back as many picture_i keys as were sent; keys absent from datum
						// give empty strings.
						ArrayList<String> picturesList = new ArrayList<String>();
						for (int i = 0; i < listPicture.size(); i++) {
							picturesList.add(dataJsonObject
									.optString("picture_" + i));
						}
						consuBean.setPicture(picturesList);
						bundle.putString("inquiresMessage", message);
						bundle.putInt("inquiresCode", 1);
					} else if (code == 1001) {
						bundle.putString("inquiresMessage", message);
						bundle.putInt("inquiresCode", 1001);
					} else {
						bundle.putString("inquiresMessage", message);
						bundle.putInt("inquiresCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("inquiresMessage", "咨询失败请重试");
					bundle.putInt("inquiresCode", 2);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Message message = new Message();
				message.what = 220;
				Bundle bundle = new Bundle();
				if (msg.contains("HttpHostConnectException")) {
					bundle.putString("inquiresMessage", "网络连接超时请检查网络");
				} else if (error.getExceptionCode() == 404) {
					bundle.putString("inquiresMessage", "连接错误,请稍后重试");
				} else {
					bundle.putString("inquiresMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("inquiresCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

	}

	/**
	 * 图片上传
	 *
	 * @param loginidString
	 * @param accesstokenString
	 * @param listPicturePath
	 * @param handler
	 */
	public static void inquiresUploadImage(String loginidString,
			String accesstokenString, ArrayList<String> listPicturePath,
			final Handler handler) {
		String url = "https://api.consult.example/"
				+ "api/question/inquiry.php/inquiries/upload";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3 * 1000L);
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginid", loginidString);
		params.addBodyParameter("accesstoken", accesstokenString);
		for (int i = 0; i < listPicturePath.size(); i++) {
			File file = new File(listPicturePath.get(i));
			// Each path becomes a file part named uploadfile0, uploadfile1 and so on, with content
			// type "file".
			params.addBodyParameter("uploadfile" + i, file, "file");
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = new Message();
				msg.what = 210;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.optInt("code");
					String message = jsonObject.optString("message");
					if (code == 200) {
						ArrayList<String> imagePathString = new ArrayList<String>();
						// data is fetched as a string and parsed again, so a JSON array value
						// works; a missing key yields an empty string, whose parse throws
						// JSONException and reports code 2.
						JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element must be a JSON object; savename values are collected in
							// array order.
							JSONObject picObject = (JSONObject) jsonArray.get(i);
							String imagePath = picObject.optString("savename");
							imagePathString.add(imagePath);
						}
						// The saved names reach the handler under listPicture only on code 1.
						bundle.putStringArrayList("listPicture", imagePathString);
						bundle.putString("pictureMessage", message);
						bundle.putInt("pictureCode", 1);
					} else if (code == 1001) {
						bundle.putString("pictureMessage", message);
						bundle.putInt("pictureCode", 1001);
					} else {
						bundle.putString("pictureMessage", message);
						bundle.putInt("pictureCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("pictureMessage", "发起咨询失败请重试");
					bundle.putInt("pictureCode", 2);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Message message = new Message();
				message.what = 210;
				Bundle bundle = new Bundle();
				if (msg.contains("HttpHostConnectException")) {
					bundle.putString("pictureMessage", "网络连接超时请检查网络");
				} else if (error.getExceptionCode() == 404) {
					bundle.putString("pictureMessage", "连接错误,请稍后重试");
				} else {
					bundle.putString("pictureMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("pictureCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 发送短信
	 *
	 * @param loginid
	 * @param accesstoken
	 * @param send_mobile
	 * @param message
	 * @param handler
	 */
	public static void sendNoteInfo(String loginid,
			String accesstoken, String send_mobile, String message,
			final Handler handler) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3 * 1000L);
		String url = "https://api.consult.example/"
				+ "api/question/inquiry.php/message/send" + "?";
		// Parameters go in the GET query string; only message passes through YHAttention.encode,
		// and the other values are appended as given.
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		sb.append("loginid=" + loginid);
		sb.append("&accesstoken=" + accesstoken);
		sb.append("&send_mobile=" + send_mobile);
		sb.append("&message=" + YHAttention.encode(message));
		httpUtils.send(HttpMethod.GET, sb.toString(),

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = new Message();
				// Reports with what 230 under sendMessage and sendCode, using the same code
				// mapping as the other methods.
				msg.what = 230;
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.optInt("code");
					String message = jsonObject.optString("message");
					if (code == 200) {
						bundle.putString("sendMessage", message);
						bundle.putInt("sendCode", 1);
					} else if (code == 1001) {
						bundle.putString("sendMessage", message);
						bundle.putInt("sendCode", 1001);
					} else {
						bundle.putString("sendMessage", message);
						bundle.putInt("sendCode", 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("sendMessage", "短信发送失败请重试");
					bundle.putInt("sendCode", 2);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Message message = new Message();
				message.what = 230;
				Bundle bundle = new Bundle();
				if (msg.contains("HttpHostConnectException")) {
					bundle.putString("sendMessage", "网络连接超时请检查网络");
				} else if (error.getExceptionCode() == 404) {
					bundle.putString("sendMessage", "连接错误,请稍后重试");
				} else {
					bundle.putString("sendMessage", "网络连接失败请检查网络");
				}
				bundle.putInt("sendCode", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}

}
