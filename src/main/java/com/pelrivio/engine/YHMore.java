/*
 * Sends GET requests to a remote API for five jobs (version check, feedback, profile update,
 * profile read and report generation) and reports each outcome to the caller's Handler as a
 * Message. Each static method builds a query URL and sends it with a new HttpUtils instance. In
 * both the failure and success callbacks it fills a Bundle with a status code and text, sets a
 * fixed what value for that method, and calls sendMessage. The methods share no state, and results
 * come back only through the Handler, so callers branch on message.what and then read that
 * method's own Bundle keys. Only selectUserInfo also writes into an object the caller passes in.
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
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YHMore {
    //更新版本：
    public static void updateVersion(String type ,String pubdate, final Handler handler){
        // Reports through the isupdate key in a message with what 610: 1 means an update exists
        // and comes with version, pubdate, url and updateinfo strings; 2 means no update; 3 means
        // the reply could not be parsed; 4 means the failure text names HttpHostConnectException;
        // 5 means any other request failure.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://api.health-app.example/");
        stringBuffer.append("api/moreVersionInfo.php?");
        stringBuffer.append("type=" + type);
        stringBuffer.append("&pubdate=" + pubdate);
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, stringBuffer.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String s) {
                Message message = new Message();
                message.what = 610;
                Bundle bundle = new Bundle();
                // The failure is classified only by searching the library's message string, so a
                // connection refusal gives 4 and every other failure gives 5.
                if(s.contains("HttpHostConnectException")) {
                    bundle.putInt("isupdate",4);
                    message.setData(bundle);
                }else{
                    bundle.putInt("isupdate",5);
                    message.setData(bundle);
                }
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PromptUtil.MyLOGURI("版本更新路径：回数据： "+responseInfo.result);
                Message message = new Message();
                message.what = 610;
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getBoolean throws when "update" is missing or not a boolean (org.json also
                    // accepts the strings "true" and "false"), which sends control to the catch
                    // and isupdate 3.
                    boolean update = jsonObject.getBoolean("update");
                    if(update){
                        bundle.putInt("isupdate",1);
                        // If any of these four keys is missing, getString throws partway through;
                        // the catch then overwrites isupdate 1 with 3, but the strings already put
                        // stay in the bundle.
                        bundle.putString("version",jsonObject.getString("version"));
                        bundle.putString("pubdate",jsonObject.getString("pubdate"));
                        bundle.putString("url",jsonObject.getString("url"));
                        bundle.putString("updateinfo",jsonObject.getString("updateinfo"));
                    }else{
                        bundle.putInt("isupdate",2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("isupdate",3);
                }
                // setData and sendMessage run after the try in every outcome, so the handler gets
                // one message per completed request.
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
    //反馈信息：
    public static void sendFeedback(String phone, String access_token,String head, String body, final Handler handler){
        // Only title and text go through YHAttention.encode; loginid and accesstoken are appended
        // as given. The result arrives with what 210: feedbackCode is 1 for server code 200, 1001
        // for server code 1001 and 2 otherwise, and feedbackMessage holds the server msg or a
        // fixed local text.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.health-app.example/");
        stringBuffer.append("api/moreFeedback.php?");
        stringBuffer.append("loginid=" + phone);
        stringBuffer.append("&accesstoken="  + access_token);
        stringBuffer.append("&title="  + YHAttention.encode(head));
        stringBuffer.append("&text="  + YHAttention.encode(body));
        HttpUtils http = new HttpUtils();
        // Sets the cache expiry of this HttpUtils instance to 3000 milliseconds, which bounds how
        // long a cached reply to this exact GET URL can be reused.
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, stringBuffer.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String s) {
                Message message = new Message();
                message.what = 210;
                Bundle bundle = new Bundle();
                // The checks run in order: connection-exception text first, then HTTP status 404
                // through getExceptionCode, then a generic message; every path sets feedbackCode
                // 2.
                if(s.contains("HttpHostConnectException")){
                    bundle.putString("feedbackMessage","网络连接超时请检查网络");
                }else if(httpException.getExceptionCode() == 404){
                    bundle.putString("feedbackMessage","连接错误,请稍后重试");
                }else {
                    bundle.putString("feedbackMessage","网络连接失败请检查网络");
                }
                bundle.putInt("feedbackCode",2);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message message = new Message();
                message.what = 210;
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Both code and msg are read before branching, so a reply without msg goes to
                    // the catch even when code is 200.
                    int response = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only 200 and 1001 get their own values, and 1001 is passed through unchanged
                    // so the handler can tell it apart from the generic 2; for example
                    // {"code":500,"msg":"x"} gives feedbackCode 2 with feedbackMessage "x".
                    if(response == 200){
                        bundle.putString("feedbackMessage",msg);
                        bundle.putInt("feedbackCode",1);
                    }else if(response == 1001){
                        bundle.putString("feedbackMessage",msg);
                        bundle.putInt("feedbackCode",1001);
                    }else{
                        bundle.putString("feedbackMessage",msg);
                        bundle.putInt("feedbackCode",2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putString("feedbackMessage","反馈信息失败请重试");
                    bundle.putInt("feedbackCode",2);
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
    //更新个人信息
    public static void updateUserInfo(String phone, String token,String item,String value, final Handler handler){
        // item is appended as given and value is encoded. The result arrives with what 230 and
        // uses the same code mapping as sendFeedback, under the keys infoCode and infoMessage.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.health-app.example/");
        stringBuffer.append("api/moreMyCenterUpdate.php?");
        stringBuffer.append("loginid=" +phone);
        stringBuffer.append("&accesstoken="+ token);
        stringBuffer.append("&item=" + item);
        stringBuffer.append("&value=" + YHAttention.encode(value));
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, stringBuffer.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String s) {
                Message message = new Message();
                message.what = 230;
                Bundle bundle = new Bundle();
                // There is no 404 branch here, so every failure gives infoCode 2, with only the
                // message text depending on the exception string.
                if(s.contains("HttpHostConnectException")) {
                    bundle.putString("infoMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("infoMessage","网络连接失败请检查网络");
                }
                bundle.putInt("infoCode",2);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message message = new Message();
                message.what = 230;
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int response = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if(response == 200){
                        bundle.putString("infoMessage",msg);
                        bundle.putInt("infoCode",1);
                    }else if(response == 1001){
                        bundle.putString("infoMessage",msg);
                        bundle.putInt("infoCode",1001);
                    }else{
                        bundle.putString("infoMessage",msg);
                        bundle.putInt("infoCode",2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putString("infoMessage","个人信息设置失败请重试");
                    bundle.putInt("infoCode",2);
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
    //获取个人信息
    public static void selectUserInfo(String phone, String token,final YHUser user, final Handler handler){
        // Uses the same infoCode and infoMessage keys as updateUserInfo, so a handler serving both
        // must tell them apart by what: 240 here, 230 there.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.health-app.example/");
        stringBuffer.append("api/moreMyCenterDisplay.php?");
        stringBuffer.append("loginid=" +phone);
        stringBuffer.append("&accesstoken="+ token);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, stringBuffer.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String s) {
                Message message = new Message();
                message.what = 240;
                Bundle bundle = new Bundle();
                if(s.contains("HttpHostConnectException")) {
                    bundle.putString("infoMessage","网络连接超时请检查网络");
                }else{
                    bundle.putString("infoMessage","网络连接失败请检查网络");
                }
                bundle.putInt("infoCode",2);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message message = new Message();
                message.what = 240;
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int response = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // On code 200 the profile fields are written straight into the caller's user
                    // object before the message is sent, so the handler can read them once
                    // infoCode is 1. If nickname, sex or birth is missing, getString throws
                    // partway, which leaves the user partly updated while the catch reports
                    // infoCode 2.
                    if(response == 200){
                        JSONObject result = jsonObject.getJSONObject("result");
                        user.setRemarkName(result.getString("nickname"));
                        user.setSex(result.getString("sex"));
                        String birthday = result.getString("birth");
                        // An all-zero date is stored as an empty string: "0000-00-00" becomes "",
                        // while "1990-05-01" is kept as is.
                        if(birthday.equals("0000-00-00")){
                            user.setBirthday("");
                        }else{
                            user.setBirthday(birthday);
                        }
                        // optString returns "" for a missing key and "null" for a JSON null, so
                        // the equals check with an empty default turns both into ""; for example
                        // {"socialId":null} sets the medicare value to "". The next four lines
                        // apply the same rule to their fields.
                        user.setMedicare(result.optString("socialId").equals("null")?"":result.optString("socialId"));
                        user.setIDNumber(result.optString("cardId").equals("null")?"":result.optString("cardId"));
                        user.setPressureID(result.optString("bpmacid").equals("null")?"":result.optString("bpmacid"));
                        user.setPressureSex(result.optString("bpusernu").equals("null")?"":result.optString("bpusernu"));
                        user.setGlucoseID(result.optString("gcmacid").equals("null")?"":result.optString("gcmacid"));

                        bundle.putString("infoMessage",msg);
                        bundle.putInt("infoCode",1);
                    }else if(response == 1001){
                        bundle.putString("infoMessage",msg);
                        bundle.putInt("infoCode",1001);
                    }else{
                        bundle.putString("infoMessage",msg);
                        bundle.putInt("infoCode",2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putString("infoMessage","查询个人信息失败请重试");
                    bundle.putInt("infoCode",2);
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
    //生成报告
    public static void generateReport(String phone,String user_measure, String token,String mailAddress, final Handler handler){
        // user_measure and accesstoken are appended as given and mailAddress is encoded. The
        // result arrives with what 250: generateCode is 1 for server code 200, 1001 for 1001 and 2
        // otherwise, with generateMessage holding the server msg or fixed local text.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.health-app.example/");
        stringBuffer.append("api/generateReport.php?");
        stringBuffer.append("loginid=" +phone);
        stringBuffer.append("&user_measure=" + user_measure);
        stringBuffer.append("&accesstoken=" + token);
        stringBuffer.append("&mailAddress=" +YHAttention.encode(mailAddress));
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET, stringBuffer.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String s) {
                Message message = new Message();
                message.what = 250;
                Bundle bundle = new Bundle();
                // The code is put before the message text; the order does not matter because the
                // keys differ, and both failure paths report generateCode 2.
                bundle.putInt("generateCode",2);
                if(s.contains("HttpHostConnectException")) {
                    bundle.putString("generateMessage","网络连接超时请检查网络");
                }else {
                    bundle.putString("generateMessage","网络连接失败请检查网络");
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message message = new Message();
                message.what = 250;
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // As in the other methods, a missing code or msg throws before any branch, so
                    // the catch reports generateCode 2 with a fixed retry text.
                    int response = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if(response == 200){
                        bundle.putInt("generateCode",1);
                        bundle.putString("generateMessage",msg);
                    }else if(response == 1001){
                        bundle.putInt("generateCode",1001);
                        bundle.putString("generateMessage",msg);
                    }else {
                        bundle.putInt("generateCode",2);
                        bundle.putString("generateMessage",msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // In the catch, a fixed local text replaces any server msg, because msg may
                    // never have been read.
                    bundle.putInt("generateCode",2);
                    bundle.putString("generateMessage", "生成报告失败请重试");
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
}
