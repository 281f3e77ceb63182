/*
 * Sends blood-glucose device requests (add, query, delete, update alarm thresholds, fetch history)
 * to a remote service as xUtils HttpUtils GET calls, each built by appending query parameters to a
 * fixed base URL. Every method returns at once, and the result arrives later through its
 * RequestCallBack. Each callback packs an integer status and a message string into a Bundle and
 * posts a Message to the caller's Handler, with msg.what telling the operations apart: 210 add,
 * 220 query, 250 delete, 230 update, 240 history. The query and history calls also write parsed
 * values into caller-owned YHGCSetInfo and list objects before posting, so the handler should read
 * those objects only once its message arrives. No state is shared between calls, since each builds
 * its own HttpUtils.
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
import com.pelrivio.model.YHGCMeasureInfo;
import com.pelrivio.model.YHGCSetInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request methods; callers tell results apart by msg.what and by the
 * Bundle keys each method uses.
 */
public class YHBloodGlucoseRequest {
    /**
     * 新增血糖设备
     */
    public static void glucoseAddConcern(String loginID,String user_measure,String accesstoken,String times,String gcBeforeUp,String gcBeforeDown,String gcAfterUp,String gcAfterDown,String macid,final Handler handler){
        // The URL is built by plain concatenation, so the parameter order here is the order in the
        // query string; loginid comes first because it follows the "?" directly.
        StringBuffer sb = new StringBuffer();
        String pathUrl = "https://api.glucose-service.example/";
        sb.append(pathUrl).append("api/addGcConcern.php?").append("loginid="+loginID).append("&user_measure="+user_measure)
                .append("&accesstoken="+accesstoken).append("&times="+times).append("&gcBeforeUp="+gcBeforeUp)
                .append("&gcBeforeDown="+gcBeforeDown).append("&gcAfterUp="+gcAfterUp).append("&gcAfterDown="+gcAfterDown)
                .append("&macid="+macid);

        // A fresh HttpUtils per call means no client configuration carries over between requests.
        HttpUtils http = new HttpUtils();
        // Sets the xUtils HTTP cache expiry for this request to 3000 ms, so an identical GET
        // repeated within that window may be answered from the cache.
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Failure path: status 2 and a network message, posted with the same what (210) as
                // the success path so one handler case covers both.
                Message msg = new Message();
                msg.what = 210;
                Bundle bundle = new Bundle();
                bundle.putInt("bundleGlucose",2);
                // The failure text separates a host-connect error, reported as a timeout ("check
                // your network"), from every other HTTP failure, reported as a general connection
                // failure.
                if (s.contains("HttpHostConnectException")){
                    bundle.putString("bundleMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("bundleMessage", "网络连接失败请检查网络");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponse) {
                Message msg = new Message();
                msg.what = 210;
                Bundle bundle = new Bundle();
                JSONObject object = null;
                try {
                    object = new JSONObject(stringResponse.result);
                    // getInt and getString throw JSONException when "code" or "msg" is missing,
                    // which sends control to the catch block below rather than posting a partial
                    // result.
                    int codeNum = object.getInt("code");
                    String codeStr = object.getString("msg");
                    // Server code 200 maps to status 1 and 1001 passes through unchanged; any
                    // other code, such as 500, becomes status 2. In all three cases the server's
                    // own msg text is forwarded.
                    if (codeNum == 200){
                        bundle.putInt("bundleGlucose",1);
                        bundle.putString("bundleMessage",codeStr);
                    }else if (codeNum == 1001){
                        bundle.putInt("bundleGlucose",1001);
                        bundle.putString("bundleMessage",codeStr);
                    }else {
                        bundle.putInt("bundleGlucose",2);
                        bundle.putString("bundleMessage",codeStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("bundleGlucose",2);
                    bundle.putString("bundleMessage","获取绑定血糖设备失败请重试");
                }
                // The message is posted on every path through onSuccess, so the caller always gets
                // exactly one reply per response.
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取设备详细信息
     */
    public static void GCDemandConcern(String loginID,String user_measure,String accesstoken,final Handler handler,final YHGCSetInfo gcSetInfo){
        StringBuffer sb = new StringBuffer();
        String pathUrl = "https://api.glucose-service.example/";
        sb.append(pathUrl).append("api/checkGcConcern.php?").append("loginid="+loginID)
                .append("&user_measure="+user_measure)
                .append("&accesstoken="+accesstoken);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Message msg = new Message();
                msg.what = 220;
                Bundle bundle = new Bundle();
                bundle.putInt("bundleGlucose",2);
                if (s.contains("HttpHostConnectException")){
                    bundle.putString("bundleMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("bundleMessage", "网络连接失败请检查网络");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponse) {
                Message msg = new Message();
                msg.what = 220;
                Bundle bundle = new Bundle();
                JSONObject object = null;
                try {
                    // A null body is treated as a failure without parsing and leaves gcSetInfo
                    // untouched.
                    if (stringResponse.result != null) {
                    object = new JSONObject(stringResponse.result);
                    // Server keys map onto setters as gcBeforeUp→LimosisUP,
                    // gcBeforeDown→LimosisDown, gcAfterUp→NoLimosisUP, gcAfterDown→NoLimosisDown
                    // and times→WarningValue. If a later key is missing, the setters before it
                    // have already run, so gcSetInfo can be partly updated when status 2 is
                    // posted.
                    gcSetInfo.setMacid(object.getString("macid"));
                    gcSetInfo.setLimosisUP(object.getString("gcBeforeUp"));
                    gcSetInfo.setLimosisDown(object.getString("gcBeforeDown"));
                    gcSetInfo.setNoLimosisUP(object.getString("gcAfterUp"));
                    gcSetInfo.setNoLimosisDown(object.getString("gcAfterDown"));
                    gcSetInfo.setWarningValue(object.getString("times"));
                    bundle.putInt("bundleGlucose",1);
                    bundle.putString("bundleMessage","获取血糖设备信息成功");
                    }else {
                    bundle.putInt("bundleGlucose",2);
                    bundle.putString("bundleMessage","获取血糖设备信息失败");
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("bundleGlucose",2);
                    bundle.putString("bundleMessage","获取血糖设备信息失败请重试");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除血糖同步设备
     */
    public static void GCDeleteConcern(String loginID,String user_measure,String accesstoken,final Handler handler){
        StringBuffer sb = new StringBuffer();
        String pathUrl = "https://api.glucose-service.example/";
        sb.append(pathUrl).append("api/deleteGcConcern.php?").append("loginid="+loginID)
                .append("&user_measure="+user_measure)
                .append("&accesstoken="+accesstoken);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Message msg = new Message();
                msg.what = 250;
                Bundle bundle = new Bundle();
                bundle.putInt("deleteCode",2);
                if (s.contains("HttpHostConnectException")){
                    bundle.putString("deleteMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("deleteMessage", "网络连接失败请检查网络");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponse) {
                Message msg = new Message();
                msg.what = 250;
                Bundle bundle = new Bundle();
                JSONObject object = null;
                try {
                    object = new JSONObject(stringResponse.result);
                    int codeNum = object.getInt("code");
                    String codeStr = object.getString("msg");
                    // Same mapping as the add call: 200→1, 1001→1001, any other code→2, each
                    // carrying the server's msg.
                    if (codeNum == 200){
                        bundle.putInt("deleteCode",1);
                        bundle.putString("deleteMessage",codeStr);
                    }else if (codeNum == 1001){
                        bundle.putInt("deleteCode",1001);
                        bundle.putString("deleteMessage",codeStr);
                    }else {
                        bundle.putInt("deleteCode",2);
                        bundle.putString("deleteMessage",codeStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("deleteCode",2);
                    bundle.putString("deleteMessage","解除血糖设备绑定失败请重试");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 更新血糖警戒值
     */
    public static void glucoseUpdateConcern(String loginID,String user_measure,String accesstoken,String times,String gcBeforeUp,String gcBeforeDown,String gcAfterUp,String gcAfterDown,String macid,final Handler handler){
        StringBuffer sb = new StringBuffer();
        String pathUrl = "https://api.glucose-service.example/";
        sb.append(pathUrl).append("api/updateGcConcern.php?").append("loginid="+loginID).append("&user_measure="+user_measure)
                .append("&accesstoken="+accesstoken).append("&times="+times).append("&gcBeforeUp="+gcBeforeUp)
                .append("&gcBeforeDown="+gcBeforeDown).append("&gcAfterUp="+gcAfterUp).append("&gcAfterDown="+gcAfterDown)
                .append("&macid="+macid);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Message msg = new Message();
                msg.what = 230;
                Bundle bundle = new Bundle();
                bundle.putInt("bundleGlucose",2);
                if (s.contains("HttpHostConnectException")){
                    bundle.putString("bundleMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("bundleMessage", "网络连接失败请检查网络");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponse) {
                Message msg = new Message();
                msg.what = 230;
                Bundle bundle = new Bundle();
                JSONObject object = null;
                try {
                    object = new JSONObject(stringResponse.result);
                    int codeNum = object.getInt("code");
                    String codeStr = object.getString("msg");
                    if (codeNum == 200){
                        bundle.putInt("bundleGlucose",1);
                        bundle.putString("bundleMessage",codeStr);
                    }else if (codeNum == 1001){
                        bundle.putInt("bundleGlucose",1001);
                        bundle.putString("bundleMessage",codeStr);
                    }else {
                        bundle.putInt("bundleGlucose",2);
                        bundle.putString("bundleMessage",codeStr);
                    }
                } catch (JSONException e) {
                    // The fallback text here matches the add call's parse-failure message.
                    e.printStackTrace();
                    bundle.putInt("bundleGlucose",2);
                    bundle.putString("bundleMessage","获取绑定血糖设备失败请重试");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取历史血糖数据
     */
    public static void GCHistoryData(String loginID,String user_measure,String accesstoken,String beginDays,String endDays, final Handler handler, final ArrayList<YHGCMeasureInfo> array, final YHGCSetInfo gcSetInfo){
        StringBuffer sb = new StringBuffer();
        String pathUrl = "https://api.glucose-service.example/";
        sb.append(pathUrl).append("api/healthStatusGcDetail.php?").append("loginid="+loginID).append("&user_measure="+user_measure)
                .append("&accesstoken="+accesstoken).append("&begindays="+beginDays).append("&enddays="+endDays);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Message msg = new Message();
                msg.what = 240;
                Bundle bundle = new Bundle();
                bundle.putInt("historyGlucoseCode",2);
                if (s.contains("HttpHostConnectException")){
                    bundle.putString("historyGlucoseMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("historyGlucoseMessage", "网络连接失败请检查网络");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponse) {
                Message msg = new Message();
                msg.what = 240;
                Bundle bundle = new Bundle();
                JSONObject object = null;
                try {
                    object = new JSONObject(stringResponse.result);
                     // The presence of "list" alone decides success. Without it the status is 2
                     // with a "no new measurement data" message, and neither the thresholds nor
                     // the up/down/normal counts are set.
                     if (object.has("list")){
                         gcSetInfo.setLimosisUP(object.getString("gcBeforeUp"));
                         gcSetInfo.setLimosisDown(object.getString("gcBeforeDown"));
                         gcSetInfo.setNoLimosisUP(object.getString("gcAfterUp"));
                         gcSetInfo.setNoLimosisDown(object.getString("gcAfterDown"));
                         // The up, down and normal counts travel in the Bundle as ints, unlike the
                         // thresholds, which go into gcSetInfo as strings.
                         bundle.putInt("up",object.getInt("up"));
                         bundle.putInt("down",object.getInt("down"));
                         bundle.putInt("normal",object.getInt("normal"));
                         JSONArray jsonArray = object.getJSONArray("list");
                        // Each list entry becomes one YHGCMeasureInfo, so a list of 3 entries adds
                        // 3 items. If entry 2 lacks "sugar", entry 1 is already in the array when
                        // the catch block posts status 2.
                        for (int i = 0;i < jsonArray.length();i++){
                         JSONObject obj = jsonArray.getJSONObject(i);
                            YHGCMeasureInfo gcInfo = new YHGCMeasureInfo();
                            gcInfo.setSugar(obj.getString("sugar"));
                            gcInfo.setMeasureTime(obj.getString("time"));
                            // The boolean "type" field is stored through setLimosis and selects
                            // which threshold pair applies to the reading.
                            gcInfo.setLimosis(obj.getBoolean("type"));
                            array.add(gcInfo);
                        }
                         // Status 1 is set only after every entry has parsed; an empty list still
                         // counts as success and adds nothing to the array.
                         bundle.putInt("historyGlucoseCode",1);
                         bundle.putString("historyGlucoseMessage","获取血糖测量数据成功");
                     }else {
                         bundle.putInt("historyGlucoseCode",2);
                         bundle.putString("historyGlucoseMessage","没有新的血糖测量数据");
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("historyGlucoseCode",2);
                    bundle.putString("historyGlucoseMessage","获取血糖数据失败请重试");
                }
                // The message is sent whether parsing succeeded or failed, after any array and
                // gcSetInfo changes, so the handler sees the final contents of both.
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

    }
}
