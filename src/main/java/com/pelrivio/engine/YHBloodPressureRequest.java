/*
 * Five static methods each run one blood-pressure device call: they build a GET URL by appending
 * parameters directly to a query string, send it asynchronously with xUtils HttpUtils, and report
 * back through the caller's Handler. Each reply is one Message whose what value names the
 * operation: 210 add binding, 250 delete, 220 query binding, 230 update, 240 history. Its Bundle
 * holds a status int and a text message. Status 1 means success, 1001 is passed through when the
 * server returns code 1001, and 2 covers network, parse and other failures. The query and history
 * calls also fill a caller-supplied YHBPSetInfo or list in place before sending the message, so
 * the handler should read those objects only after its message arrives.
 */
package com.pelrivio.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelrivio.model.YHBPMeasureInfo;
import com.pelrivio.model.YHBPSetInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (公用请求类) <br>
 * 血压设备绑定关注、绑定信息查询、绑定信息修改、解除绑定及血压历史数据请求
 */
public class YHBloodPressureRequest {
	
	/**
	 * 血压设备绑定关注
	 * @param loginid
	 * @param user_measure
	 * @param accesstoken
	 * @param handler
	 */
	public static void pressureAddConcern(final String loginid,
			final String user_measure, final String accesstoken,
			final String times, final String sysUp, final String sysDown,
			final String diaUp, final String diaDown, final String macid,
			final String usernu, final Handler handler) {
		// Parameter names in the query string must match what addBpConcern.php expects; times,
		// sysUp, sysDown, diaUp and diaDown are the alert count and the systolic and diastolic
		// thresholds sent as given.
		StringBuffer url = new StringBuffer();
		url.append("https://api.health-service.example/");
		url.append("api/addBpConcern.php?");
		url.append("loginid=" + loginid);
		url.append("&user_measure=" + user_measure);
		url.append("&accesstoken=" + accesstoken);
		url.append("&times=" + times);
		url.append("&sysUp=" + sysUp);
		url.append("&sysDown=" + sysDown);
		url.append("&diaUp=" + diaUp);
		url.append("&diaDown=" + diaDown);
		url.append("&macid=" + macid);
		url.append("&usernu=" + usernu);
		HttpUtils httpUtils = new HttpUtils();
		// Sets this HttpUtils instance's response cache expiry to 3000 ms; a new instance is
		// created per call, so nothing is shared between requests.
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						// Network failures reuse what 210 with status 2 so the handler handles
						// them on the same path as a rejected binding.
						Message msg = new Message();
						msg.what = 210;
						Bundle data = new Bundle();
						data.putInt("bundlePressure", 2);
						// arg1 is the library's error text; only a host-connect failure gets the
						// timeout wording, and every other error gets the generic
						// connection-failure text.
						if (arg1.contains("HttpHostConnectException")) {
							data.putString("bundleMessage", "网络连接超时请检查网络");
						} else {
							data.putString("bundleMessage", "网络连接失败请检查网络");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = 210;
						Bundle data = new Bundle();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							// Maps server codes to handler statuses, for example
							// {"code":200,"msg":"ok"} gives bundlePressure 1 and {"code":1001,...}
							// gives 1001; any other code gives 2 with the server's own msg. A
							// missing code or msg key throws and is handled below.
							int code = jsonObject.getInt("code");
							String message = jsonObject.getString("msg");
							if (code == 200) {
								data.putInt("bundlePressure", 1);
								data.putString("bundleMessage", message);
							} else if(code == 1001){
								data.putInt("bundlePressure", 1001);
								data.putString("bundleMessage", message);
							} else {
								data.putInt("bundlePressure", 2);
								data.putString("bundleMessage", message);
							}
						} catch (JSONException e) {
							// An unparsable body or missing key becomes status 2 with a fixed
							// binding-failed message instead of the server text.
							e.printStackTrace();
							data.putInt("bundlePressure", 2);
							data.putString("bundleMessage", "绑定设备失败请重试");
						}
						// Both branches of onSuccess end by sending one message, so the handler
						// gets one reply per request.
						msg.setData(data);
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 血压设备取消绑定
	 * @param loginid
	 * @param user_measure
	 * @param accesstoken
	 * @param handler
	 */
	public static void BPDeleteConcern(final String loginid,
			final String user_measure, final String accesstoken,
			final Handler handler) {
		// Unbinding needs only the user identity and token; no device fields are sent.
		StringBuffer url = new StringBuffer();
		url.append("https://api.health-service.example/");
		url.append("api/deleteBpConcern.php?");
		url.append("loginid=" + loginid);
		url.append("&user_measure=" + user_measure);
		url.append("&accesstoken=" + accesstoken);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						Message msg = new Message();
						msg.what = 250;
						Bundle data = new Bundle();
						// Delete results use their own keys, deleteCode and deleteMessage, with
						// the same 1/1001/2 convention as binding.
						data.putInt("deleteCode", 2);
						if (arg1.contains("HttpHostConnectException")) {
							data.putString("deleteMessage", "网络连接超时请检查网络");
						} else {
							data.putString("deleteMessage", "网络连接失败请检查网络");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = 250;
						Bundle data = new Bundle();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							int code = jsonObject.getInt("code");
							String message = jsonObject.getString("msg");
							// Same code mapping as pressureAddConcern: 200 becomes 1, 1001 passes
							// through, and everything else becomes 2.
							if (code == 200) {
								data.putInt("deleteCode", 1);
								data.putString("deleteMessage", message);
							} else if(code == 1001){
								data.putInt("deleteCode", 1001);
								data.putString("deleteMessage", message);
							} else {
								data.putInt("deleteCode", 2);
								data.putString("deleteMessage", message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							data.putInt("deleteCode", 2);
							data.putString("deleteMessage", "解除血压绑定信息失败请重试");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 血压绑定信息
	 * @param loginid
	 * @param user_measure
	 * @param accesstoken
	 * @param handler
	 */
	public static void BPDemandConcern(final String loginid,
			final String user_measure, final String accesstoken,
			final Handler handler, final YHBPSetInfo bpSetInfo) {
		// The query endpoint returns the current binding settings rather than a code and msg pair.
		StringBuffer url = new StringBuffer();
		url.append("https://api.health-service.example/");
		url.append("api/checkBpConcern.php?");
		url.append("loginid=" + loginid);
		url.append("&user_measure=" + user_measure);
		url.append("&accesstoken=" + accesstoken);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						Message msg = new Message();
						msg.what = 220;
						Bundle data = new Bundle();
						// The query reuses the bundlePressure and bundleMessage keys from the add
						// call, so the handler must tell them apart by what 220.
						data.putInt("bundlePressure", 2);
						if (arg1.contains("HttpHostConnectException")) {
							data.putString("bundleMessage", "网络连接超时请检查网络");
						} else {
							data.putString("bundleMessage", "网络连接失败请检查网络");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = 220;
						Bundle data = new Bundle();
						JSONObject jsonObject;
						try {
							if (arg0.result.toString() != null) {
								// The seven getString calls fill bpSetInfo in order, with diaUp
								// and diaDown as the low thresholds, sysUp and sysDown as the tall
								// thresholds, and times as the warning value. If a key is missing,
								// the fields already set before it stay changed, but the status
								// still reports 2.
								jsonObject = new JSONObject(arg0.result);
								bpSetInfo.setMacid(jsonObject
										.getString("macid"));
								bpSetInfo.setUsernu(jsonObject
										.getString("usernu"));
								bpSetInfo.setLowThresholdUP(jsonObject
										.getString("diaUp"));
								bpSetInfo.setLowThresholdDown(jsonObject
										.getString("diaDown"));
								bpSetInfo.setTallThresholdUP(jsonObject
										.getString("sysUp"));
								bpSetInfo.setTallThresholdDown(jsonObject
										.getString("sysDown"));
								bpSetInfo.setWarningValue(jsonObject
										.getString("times"));
								// Success here means only that every expected key was present; no
								// server status code is checked.
								data.putInt("bundlePressure", 1);
								data.putString("bundleMessage", "获取血压设备绑定信息成功");
							}else {
								data.putInt("bundlePressure", 2);
								data.putString("bundleMessage", "获取血压设备绑定信息失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							data.putInt("bundlePressure", 2);
							data.putString("bundleMessage", "获取血压设备绑定信息失败请重试");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 血压绑定信息修改
	 * @param loginid
	 * @param user_measure
	 * @param accesstoken
	 * @param times
	 * @param sysUp
	 * @param sysDown
	 * @param diaUp
	 * @param diaDown
	 * @param macid
	 * @param usernu
	 * @param handler
	 */
	public static void BPUpdateConcern(final String loginid,
			final String user_measure, final String accesstoken,
			final String times, final String sysUp, final String sysDown,
			final String diaUp, final String diaDown, final String macid,
			final String usernu, final Handler handler) {
		// Sends the same parameter set as pressureAddConcern to updateBpConcern.php, so the two
		// calls differ only in endpoint and in the keys of the reply.
		StringBuffer url = new StringBuffer();
		url.append("https://api.health-service.example/");
		url.append("api/updateBpConcern.php?");
		url.append("loginid=" + loginid);
		url.append("&user_measure=" + user_measure);
		url.append("&accesstoken=" + accesstoken);
		url.append("&times=" + times);
		url.append("&sysUp=" + sysUp);
		url.append("&sysDown=" + sysDown);
		url.append("&diaUp=" + diaUp);
		url.append("&diaDown=" + diaDown);
		url.append("&macid=" + macid);
		url.append("&usernu=" + usernu);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						Message msg = new Message();
						msg.what = 230;
						Bundle data = new Bundle();
						// Update results use updatePressure and updateMessage under what 230.
						data.putInt("updatePressure", 2);
						if (arg1.contains("HttpHostConnectException")) {
							data.putString("updateMessage", "网络连接超时请检查网络");
						} else {
							data.putString("updateMessage", "网络连接失败请检查网络");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = 230;
						Bundle data = new Bundle();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							int code = jsonObject.getInt("code");
							String message = jsonObject.getString("msg");
							// Same mapping as the other write calls: 200 becomes 1, 1001 passes
							// through, and anything else becomes 2 with the server message.
							if (code == 200) {
								data.putInt("updatePressure", 1);
								data.putString("updateMessage", message);
							} else if(code == 1001){
								data.putInt("updatePressure", 1001);
								data.putString("updateMessage", message);
							} else {
								data.putInt("updatePressure", 2);
								data.putString("updateMessage", message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							data.putInt("updatePressure", 2);
							// The parse-failure text here is the same wording used for a
							// binding-info fetch failure.
							data.putString("updateMessage", "获取设备绑定信息失败请重试");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 血压历史数据
	 * @param loginid
	 * @param user_measure
	 * @param accesstoken
	 * @param begin_time
	 * @param end_time
	 * @param handler
	 * @param arrayList
	 * @param bpSetInfo
	 */
	public static void BPHistoryData(final String loginid,
			final String user_measure, final String accesstoken,
			final String begin_time, final String end_time,
			final Handler handler,
			final ArrayList<YHBPMeasureInfo> arrayList,
			final YHBPSetInfo bpSetInfo) {
		// begin_time and end_time are sent as begindays and enddays.
		StringBuffer url = new StringBuffer();
		url.append("https://api.health-service.example/");
		url.append("api/healthStatusBpDetail.php?");
		url.append("loginid=" + loginid);
		url.append("&user_measure=" + user_measure);
		url.append("&accesstoken=" + accesstoken);
		url.append("&begindays=" + begin_time);
		url.append("&enddays=" + end_time);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000L);
		httpUtils.send(HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						Message msg = new Message();
						msg.what = 240;
						Bundle data = new Bundle();
						data.putInt("historyPressureCode", 2);
						if (arg1.contains("HttpHostConnectException")) {
							data.putString("historyPressureMessage", "网络连接超时请检查网络");
						} else {
							data.putString("historyPressureMessage", "网络连接失败请检查网络");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = 240;
						Bundle data = new Bundle();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							// The presence of a list key alone decides success; a reply without it
							// is reported as status 2 with a no-new-data message.
							if (jsonObject.has("list")) {
								// optString returns an empty string for absent keys, so threshold
								// fields missing from the reply become empty in bpSetInfo instead
								// of throwing.
								bpSetInfo.setLowThresholdUP(jsonObject
										.optString("diaUp"));
								bpSetInfo.setLowThresholdDown(jsonObject
										.optString("diaDown"));
								bpSetInfo.setTallThresholdUP(jsonObject
										.optString("sysUp"));
								bpSetInfo.setTallThresholdDown(jsonObject
										.optString("sysDown"));
								// The up, down and normal counts go into the Bundle as ints;
								// optInt yields 0 when a count is absent, for example a reply
								// without "up" gives up = 0.
								data.putInt("up", jsonObject.optInt("up"));
								data.putInt("down", jsonObject.optInt("down"));
								data.putInt("normal",
										jsonObject.optInt("normal"));
								JSONArray jsonArray = jsonObject
										.optJSONArray("list");
								// Each list entry becomes one YHBPMeasureInfo appended to the
								// caller's list; the list is not cleared first, so calling twice
								// with the same list accumulates both results.
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObjectArray = jsonArray
											.optJSONObject(j);
									YHBPMeasureInfo measureInfo = new YHBPMeasureInfo();
									measureInfo.setSys(jsonObjectArray
											.optString("sys"));
									measureInfo.setDia(jsonObjectArray
											.optString("dia"));
									measureInfo.setPul(jsonObjectArray
											.optString("pul"));
									measureInfo.setAno(jsonObjectArray
											.optString("ano"));
									// The measurement time comes from the entry's devicetime
									// field.
									measureInfo.setMeasureTime(jsonObjectArray
											.optString("devicetime"));
									arrayList.add(measureInfo);
								}
								data.putInt("historyPressureCode", 1);
								data.putString("historyPressureMessage", "获取血压测量数据成功");
							} else {
								data.putInt("historyPressureCode", 2);
								data.putString("historyPressureMessage", "没有新的血压测量数据");
							}

						} catch (JSONException e) {
							// A parse error can occur after some entries were already added, so
							// the list may hold partial data even when status 2 is reported.
							e.printStackTrace();
							data.putInt("historyPressureCode", 2);
							data.putString("historyPressureMessage", "获取血压数据失败请重试");
						}
						msg.setData(data);
						handler.sendMessage(msg);
					}
				});
	}
}
