/*
 * Sends add, delete, update and list requests for a user's followed people to one remote API, and
 * reports each outcome to the caller's Android Handler. Each method builds a GET query string from
 * URL-encoded parameters, sends it asynchronously with xUtils HttpUtils, and posts a Message from
 * the callback. The Message's what code names the operation: 210 add, 240 delete, 230 update, 220
 * list. Its Bundle carries an int "attention" status (1 ok, 1001 echoed from the server, 2
 * failure, 3 empty list) and usually a "message" text. The list call also appends parsed entries
 * to a caller-supplied list before posting.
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
import com.pelrivio.model.YHAttentionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**关注类
 *
 */
public class YHAttention {

    /**
     * String.valueOf turns a null argument into the four-character text "null", so a null
     * parameter is sent as that literal instead of failing.
     */
    static String encode(String value){
        String text=String.valueOf(value);
        try {
            // Encoding keeps characters such as '&', '=' or spaces in a remark from breaking the
            // query; for example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this raw-text fallback is
            // not expected to run.
            return text;
        }
    }

    /**增加关注
     * @param strLoginid 用户登录手机号
     * @param usermeasure 被关注人测量手机号
     * @param remark 备注关注人昵称
     * @param sex 性别
     * @param age 年龄
     * @param accesstoken 访问token
     * @param handler
     */
    public static void addConcernInfo(String strLoginid,String usermeasure,String remark,String sex,String age,String accesstoken , final Handler handler){
        // Every parameter goes through encode before being appended, so the order of the appends
        // only decides the order of query keys, not their meaning.
        final StringBuffer url=new StringBuffer("https://api.service.example/");
        url.append("api/addConcern.php?");
        url.append("loginid="+encode(strLoginid));
        url.append("&user_measure="+encode(usermeasure));
        url.append("&remark="+encode(remark));
        url.append("&sex="+encode(sex));
        url.append("&age="+encode(age));
        url.append("&accesstoken="+encode(accesstoken));
        final HttpUtils httpUtils=new HttpUtils();
        // Sets the response cache expiry of this HttpUtils instance to 3000 ms; the list call uses
        // 1000 ms instead.
        httpUtils.configCurrentHttpCacheExpiry(3000L);
        httpUtils.send(HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

            // Both branches report status 2; only the message text differs, chosen by whether the
            // library's error text mentions HttpHostConnectException.
            public void onFailure(HttpException error, String errorMsg) {
                Message msg=new Message();
                msg.what=210;
                Bundle bundle=new Bundle();
                if(errorMsg.contains("HttpHostConnectException")){
                    bundle.putInt("attention", 2);
                    bundle.putString("message", "网络连接超时请检查网络");
                    msg.setData(bundle);
                }else{
                    bundle.putInt("attention",2);
                    bundle.putString("message","网络连接失败请检查网络");
                    msg.setData(bundle);
                }
                handler.sendMessage(msg);
            }

            // getInt and getString throw JSONException when "code" or "msg" is missing or the body
            // is not JSON, so those cases end in the catch block below.
            public void onSuccess(ResponseInfo<String> aos) {
                Message msg=new Message();
                msg.what=210;
                Bundle bundle=new Bundle();
                try {
                    JSONObject jsonObject=new JSONObject(aos.result);
                    int code=jsonObject.getInt("code");
                    String message=jsonObject.getString("msg");
                    // Server code 200 maps to status 1, and 1001 is passed through unchanged; for
                    // example {"code":1001,"msg":"x"} yields attention 1001 and message "x", and
                    // any other code yields 2 with the server's msg.
                    if(code==200){
                        bundle.putInt("attention",1);
                        bundle.putString("message",message);
                    }else if(code==1001){
                        bundle.putInt("attention",1001);
                        bundle.putString("message",message);
                    }else{
                        bundle.putInt("attention", 2);
                        bundle.putString("message", message);
                    }
                } catch (JSONException e) {
                    // Parse failures still post a Message with status 2 and a fixed retry text, so
                    // the Handler always gets exactly one reply per request.
                    e.printStackTrace();
                    bundle.putInt("attention",2);
                    bundle.putString("message", "添加失败请重试");
                }
                // setData sits after the try/catch so the Bundle is attached on every path,
                // including the error path.
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

    }

    /**删除关注
     * @param strLoginid 用户登录手机号
     * @param usermeasure 被删除关注人测量手机号
     * @param accesstoken 访问token
     * @param handler
     */
    public static void deleteConcernInfo(String strLoginid,String usermeasure,String accesstoken , final Handler handler){
        // Same flow as addConcernInfo, but only the user, the followed number and the token are
        // sent, and replies use what 240.
        final StringBuffer url=new StringBuffer("https://api.service.example/");
        url.append("api/deleteConcern.php?");
        url.append("loginid="+encode(strLoginid));
        url.append("&user_measure="+encode(usermeasure));
        url.append("&accesstoken="+encode(accesstoken));
        final HttpUtils httpUtils=new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(3000L);
        httpUtils.send(HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

            // Network failure gives status 2 with one of two fixed texts, picked by whether
            // errorMsg contains HttpHostConnectException.
            public void onFailure(HttpException error, String errorMsg) {
                Message msg=new Message();
                msg.what=240;
                Bundle bundle=new Bundle();
                if(errorMsg.contains("HttpHostConnectException")){
                    bundle.putInt("attention", 2);
                    bundle.putString("message", "网络连接超时请检查网络");
                    msg.setData(bundle);
                }else{
                    bundle.putInt("attention",2);
                    bundle.putString("message","网络连接失败请检查网络");
                    msg.setData(bundle);
                }
                handler.sendMessage(msg);
            }

            public void onSuccess(ResponseInfo<String> aos) {
                Message msg=new Message();
                msg.what=240;
                Bundle bundle=new Bundle();
                try {
                    // A body that is not JSON, or lacks "code" or "msg", goes to the catch and
                    // reports status 2 with this operation's own fixed failure text.
                    JSONObject jsonObject=new JSONObject(aos.result);
                    int code=jsonObject.getInt("code");
                    String message=jsonObject.getString("msg");
                    // Status mapping is the same as for adding: 200 to 1, 1001 to 1001, anything
                    // else to 2 with the server's msg.
                    if(code==200){
                        bundle.putInt("attention",1);
                        bundle.putString("message",message);
                    }else if(code==1001){
                        bundle.putInt("attention",1001);
                        bundle.putString("message",message);
                    }else{
                        bundle.putInt("attention", 2);
                        bundle.putString("message", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("attention",2);
                    bundle.putString("message", "删除失败请重试");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

    }

    /**更新关注
     * @param strLoginid 登录手机号
     * @param olduser_measure 旧手机号
     * @param newuser_measure 新手机号
     * @param username 备注
     * @param sex
     * @param age
     * @param accesstoken
     * @param handler
     */
    public static void updateConcernInfo(String strLoginid,String olduser_measure,String newuser_measure,String username,String sex,String age,String accesstoken , final Handler handler){
        // old_user_measure names the existing entry, and user_measure carries its replacement
        // number; the remark is appended last, after the token.
        final StringBuffer url=new StringBuffer("https://api.service.example/");
        url.append("api/updateConcern.php?");
        url.append("loginid="+encode(strLoginid));
        url.append("&old_user_measure="+encode(olduser_measure));
        url.append("&user_measure="+encode(newuser_measure));
        url.append("&sex="+encode(sex));
        url.append("&age="+encode(age));
        url.append("&accesstoken="+encode(accesstoken));
        url.append("&remark="+encode(username));
        final HttpUtils httpUtils=new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(3000L);
        // Replies use what 230; the callbacks mirror those of addConcernInfo, including the same
        // fixed text on a JSON error.
        httpUtils.send(HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

            public void onFailure(HttpException error, String errorMsg) {
                Message msg=new Message();
                msg.what=230;
                Bundle bundle=new Bundle();
                if(errorMsg.contains("HttpHostConnectException")){
                    bundle.putInt("attention", 2);
                    bundle.putString("message", "网络连接超时请检查网络");
                    msg.setData(bundle);
                }else{
                    bundle.putInt("attention",2);
                    bundle.putString("message","网络连接失败请检查网络");
                    msg.setData(bundle);
                }
                handler.sendMessage(msg);
            }

            public void onSuccess(ResponseInfo<String> aos) {
                Message msg=new Message();
                msg.what=230;
                Bundle bundle=new Bundle();
                try {
                    JSONObject jsonObject=new JSONObject(aos.result);
                    // Missing "code" or "msg" throws and is reported as status 2 by the catch
                    // below.
                    int code=jsonObject.getInt("code");
                    String message=jsonObject.getString("msg");
                    if(code==200){
                        bundle.putInt("attention",1);
                        bundle.putString("message",message);
                    }else if(code==1001){
                        bundle.putInt("attention",1001);
                        bundle.putString("message",message);
                    }else{
                        bundle.putInt("attention", 2);
                        bundle.putString("message", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putInt("attention",2);
                    bundle.putString("message", "添加失败请重试");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

    }


    /**关注列表
     * @param strLoginid
     * @param accesstoken
     * @param listAttention
     * @param handler
     */
    public static void demandConcernInfo(String strLoginid,String accesstoken, final List<YHAttentionInfo> listAttention , final Handler handler){
        // Only the login id and token are sent; the server answers with the full list in a
        // "result" array.
        final StringBuffer url=new StringBuffer("https://api.service.example/");
        url.append("api/healthStatusIndex.php?");
        url.append("loginid="+encode(strLoginid));
        url.append("&accesstoken="+encode(accesstoken));
        final HttpUtils httpUtils=new HttpUtils();
        // This list request uses a shorter 1000 ms cache expiry than the 3000 ms set for the three
        // change requests.
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

            // Failure replies use what 220 and status 2, so the caller's list is left untouched.
            public void onFailure(HttpException error, String errorMsg) {
                Message msg=new Message();
                msg.what=220;
                Bundle bundle=new Bundle();
                if(errorMsg.contains("HttpHostConnectException")){
                    bundle.putInt("attention", 2);
                    bundle.putString("message", "网络连接超时请检查网络");
                    msg.setData(bundle);
                }else{
                    bundle.putInt("attention",2);
                    bundle.putString("message","网络连接失败请检查网络");
                    msg.setData(bundle);
                }
                handler.sendMessage(msg);
            }

            public void onSuccess(ResponseInfo<String> aos) {
                Message msg=new Message();
                msg.what=220;
                Bundle bundle=new Bundle();
                try {
                    JSONObject jsonObject=new JSONObject(aos.result);
                    int code=jsonObject.getInt("code");
                    String message=jsonObject.getString("msg");
                    if(code==200){
                        // A 200 reply without "result", or with an empty array, is reported as
                        // status 3 with a prompt to add people, not as an error.
                        if(jsonObject.has("result")){
                            JSONArray jsonArray=jsonObject.getJSONArray("result");
                            if(jsonArray!=null&&jsonArray.length()>0){
                                // Entries are appended to the caller's list without clearing it
                                // first, so calling again on the same list adds the entries a
                                // second time.
                                for(int i=0;i<jsonArray.length();i++){
                                    YHAttentionInfo attention=new YHAttentionInfo();
                                    // Each entry must hold user_measure, remark, sex and age; if
                                    // one lacks a key, the entries parsed before it stay in the
                                    // list while the reply becomes status 2.
                                    JSONObject tempObject=(JSONObject)jsonArray.get(i);
                                    String strphone=tempObject.getString("user_measure");
                                    String strname=tempObject.getString("remark");
                                    String strsex=tempObject.getString("sex");
                                    // A JSON null read with getString comes back as the text
                                    // "null"; it and an empty sex both become "m", so the model
                                    // never holds an empty sex.
                                    if("null".equals(strsex)||strsex.equals(""))strsex="m";
                                    String strage=tempObject.getString("age");
                                    // A null or empty age becomes "0"; for example an entry with
                                    // "age":"" is stored with age "0".
                                    if("null".equals(strage)||strage.equals(""))strage="0";
                                    attention.setAttentionPhone(strphone);
                                    attention.setAttentionRemark(strname);
                                    attention.setSex(strsex);
                                    attention.setAge(strage);
                                    listAttention.add(attention);
                                }
                                // A non-empty list sets only status 1 and puts no "message", so
                                // the Handler must not expect that key here.
                                bundle.putInt("attention",1);
                            }else{
                                bundle.putString("message", "请添加关注人");
                                bundle.putInt("attention",3);
                            }
                        }else{
                            bundle.putString("message", "请添加关注人");
                            bundle.putInt("attention",3);
                        }

                    }else if(code==1001){
                        // A 1001 code is passed through with the server's text, as in the three
                        // change requests.
                        bundle.putInt("attention",1001);
                        bundle.putString("message",message);
                    }else{
                        bundle.putString("message", message);
                        bundle.putInt("attention",2);
                    }
                } catch (JSONException e) {
                    // Malformed JSON reports status 2 with a fixed text; entries already appended
                    // before the error are not removed.
                    e.printStackTrace();
                    bundle.putInt("attention",2);
                    bundle.putString("message", "获取关注信息失败请重试");
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

    }
}
