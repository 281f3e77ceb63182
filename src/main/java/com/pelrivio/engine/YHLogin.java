/*
 * Wraps five account calls: login, verification-code request, registration, forgotten-password
 * reset and password change. Each builds a GET URL to a php endpoint, sends it asynchronously with
 * xUtils HttpUtils, and answers through a Handler Message. Every method tags its Message with its
 * own what value and puts a text message and an int code in the bundle, where 1 means success and
 * 2 failure. Passwords are replaced by SecretUtils.encodeMode(loginid, password) while the URL is
 * built, so the declared checked crypto exceptions surface from the call before any request is
 * sent. Login changes shared state: on success it stores the access token in AppConfig.userToken.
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
import com.pelrivio.config.AppConfig;
import com.pelrivio.util.encode.SecretUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class YHLogin {

    //用户登陆
    public static void sendRequestLogin(final String loginid, String password, String devicetoken, final Handler handler)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The query values are concatenated as given. devicetype is fixed to android, and
        // devicetoken is passed through unchanged. encodeMode runs synchronously here, and the
        // exceptions this method declares come from it.
        StringBuffer params = new StringBuffer();
        params.append("https://api.service.example/")
                .append("api/login.php?")
                .append("loginid=" + loginid)
                .append("&password=" + SecretUtils.encodeMode(loginid, password))
                .append("&devicetype=android")//添加设备类型
                .append("&devicetoken=" + devicetoken);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET,params.toString(),new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Message msg_die = new Message();
                msg_die.what = 0x00D2;
                Bundle bundle_die = new Bundle();
                // The connect exception's class name in the failure text picks the timeout
                // wording; every other transport failure gets the generic wording. Both report
                // authCode 2 under the key "message".
                if(msg.contains("HttpHostConnectException")){
                    bundle_die.putString("message","网络连接超时,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }else{
                    bundle_die.putString("message","网络连接失败,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }

                handler.sendMessage(msg_die);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultString) {
                Message msg_die = new Message();
                msg_die.what  = 0x00D2;
                Bundle bundle_die = new Bundle();
                try {
                    String resultjsons = resultString.result;
                    JSONObject resultjson = new JSONObject(resultjsons);
                    // optString yields an empty string when "code" is missing, which matches none
                    // of the branches and falls to the final else. Unlike the other calls, that
                    // branch reads the server text from "message", not "msg".
                    String code = resultjson.optString("code");

                    if(code.equals("200")){
                        // The result object is read as a string and parsed again. A missing or
                        // empty result counts as a failed login with authCode 2, even when the
                        // code is 200.
                        String resultjsonn = resultjson.optString("result");
                        if(!(resultjsonn.equals(""))){
                            JSONObject responseobject = new JSONObject(resultjsonn);
                            // The token is stored globally before the handler message is sent, so
                            // a handler reacting to authCode 1 can already read
                            // AppConfig.userToken. An absent token is stored as an empty string.
                            AppConfig.userToken = responseobject.optString("accesstoken");
                            bundle_die.putString("userName",responseobject.optString("userphone"));
                            // The avatar is copied into the bundle, and an absent field ends up as
                            // an empty string.
                            if(responseobject.optString("avatar")==null){
                                bundle_die.putString("avatar","");
                            }else{
                                bundle_die.putString("avatar",responseobject.optString("avatar"));
                            }
                            bundle_die.putString("message", "登录成功");
                            bundle_die.putInt("authCode",1);
                        }else{
                            bundle_die.putString("message", "登录失败,请重新登录");
                            bundle_die.putInt("authCode",2);
                        }
                    }
                    else if(code.equals("1001")){
                        bundle_die.putString("message","登录失败,用户名或密码错误");
                        bundle_die.putInt("authCode",2);
                        //登陆生成登陆凭证失败
                    }
                    else if(code.equals("1002")){
                        bundle_die.putString("message","登录失败,生成登陆凭证失败");
                        bundle_die.putInt("authCode",2);
                    }
                    else{
                        bundle_die.putString("message",resultjson.optString("message"));
                        bundle_die.putInt("authCode",2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle_die.putString("message", "登录失败,请重新登录");
                    bundle_die.putInt("authCode",2);
                }
                // The bundle is attached once here for the success path, while onFailure attaches
                // it inside each branch.
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }
        });

    }
    //请求验证码
    public static void sendRequestCode(final String loginid, String registFlag, final Handler handler){
        // No password is involved, so unlike the other calls this one declares no checked
        // exceptions. loginid and registFlag are sent as given, and replies use what 0x00DC with
        // the keys authMsg and authCode.
        StringBuffer params = new StringBuffer();
        params.append("https://api.service.example/")
                .append("api/requestCode.php?")
                .append("loginid=" + loginid)
                .append("&registFlag=" +registFlag);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET,params.toString(),new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Message msg_die = new Message();
                msg_die.what = 0x00DC;
                Bundle bundle_die = new Bundle();
                // Same split as login: a connect exception gives the timeout text, anything else
                // the generic network text, and both use authCode 2.
                if(msg.contains("HttpHostConnectException")){
                    bundle_die.putString("authMsg","网络连接超时,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }else{
                    bundle_die.putString("authMsg","网络连接失败,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }

                handler.sendMessage(msg_die);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultString){
                Message msg_die = new Message();
                msg_die.what = 0x00DC;
                Bundle bundle_die = new Bundle();
                try {
                    String resultjsons = resultString.result;
                    JSONObject resultjson = new JSONObject(resultjsons);
                    String code = resultjson.optString("code");
                    String msgs = resultjson.optString("msg");
                    // The server's msg is forwarded in both branches, and only authCode
                    // distinguishes success. A missing msg arrives as an empty string.
                    if(code.equals("200")){
                        bundle_die.putString("authMsg",msgs);
                        bundle_die.putInt("authCode",1);
                    }else{
                        bundle_die.putString("authMsg",msgs);
                        bundle_die.putInt("authCode",2);
                    }
                } catch (JSONException e) {
                    // Only an unparsable body produces the local retry text.
                    e.printStackTrace();
                    bundle_die.putString("authMsg","获取验证码失败,请重新获取");
                    bundle_die.putInt("authCode",2);
                }

                // Attaching and sending after the try/catch means every parsed or unparsable
                // response reaches the handler.
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }
        });
    }

    //用户注册
    public static void sendRegist(final String loginid, String password, String code, final Handler handler)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The password is encoded with loginid as in login, and the verification code is sent as
        // given. Replies use registMsg and registCode under what 0x00E6, the same what value as
        // the health-status request, so a handler serving both must tell them apart by bundle
        // keys.
        StringBuffer params = new StringBuffer();
        params.append("https://api.service.example/")
                .append("api/regist.php?")
                .append("loginid=" + loginid)
                .append("&password=" + SecretUtils.encodeMode(loginid, password))
                .append("&code=" + code);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET,params.toString(),new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Message msg_die = new Message();
                msg_die.what = 0x00E6;
                Bundle bundle_die = new Bundle();
                // A connect exception gives the timeout wording, anything else the generic network
                // wording, and both report registCode 2.
                if(msg.contains("HttpHostConnectException")){
                    bundle_die.putString("registMsg","网络连接超时,请检查网络");
                    bundle_die.putInt("registCode",2);
                    msg_die.setData(bundle_die);
                }else{
                    bundle_die.putString("registMsg","网络连接失败,请检查网络");
                    bundle_die.putInt("registCode",2);
                    msg_die.setData(bundle_die);
                }

                handler.sendMessage(msg_die);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultString){
                Message msg_die = new Message();
                msg_die.what = 0x00E6;
                Bundle bundle_die = new Bundle();
                try {
                    String resultjsons = resultString.result;
                    JSONObject resultjson = new JSONObject(resultjsons);
                    String code = resultjson.optString("code");
                    String msgs = resultjson.optString("msg");
                    // Success is only code "200", and the server's msg is shown either way. A
                    // missing code reads as an empty string and is treated as failure.
                    if(code.equals("200")){
                        bundle_die.putString("registMsg",msgs);
                        bundle_die.putInt("registCode",1);
                    }else{
                        bundle_die.putString("registMsg",msgs);
                        bundle_die.putInt("registCode",2);
                    }
                } catch (JSONException e) {
                    // Only an unparsable body reaches this branch, and it reports registCode 2
                    // with a local retry text.
                    e.printStackTrace();
                    bundle_die.putString("registMsg","注册失败,请重试");
                    bundle_die.putInt("registCode",2);
                }

                // The bundle is attached after the try/catch, so both outcomes produce one
                // message.
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }
        });
    }

    /**
     * Resets a forgotten password. The new password is encoded with loginid the same way as at
     * login and sent with the verification code. Replies use what 0x00F0 and the same message and
     * authCode keys as login.
     */
    public static void sendForgetPWD(final String loginid, String password, String code, final Handler handler)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        StringBuffer params = new StringBuffer();
        params.append("https://api.service.example/")
                .append("api/forgetPWD.php?")
                .append("loginid=" + loginid)
                .append("&password=" + SecretUtils.encodeMode(loginid, password))
                .append("&code=" + code);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET,params.toString(),new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Message msg_die = new Message();
                msg_die.what = 0x00F0;
                Bundle bundle_die = new Bundle();
                // A connect exception selects the timeout wording, any other failure the generic
                // wording, and both carry authCode 2.
                if(msg.contains("HttpHostConnectException")){
                    bundle_die.putString("message","网络连接超时,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }else{
                    bundle_die.putString("message","网络连接失败,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }

                handler.sendMessage(msg_die);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultString){
                Message msg_die = new Message();
                msg_die.what = 0x00F0;
                Bundle bundle_die = new Bundle();
                try {
                    String resultjsons = resultString.result;
                    JSONObject resultjson = new JSONObject(resultjsons);
                    String code = resultjson.optString("code");
                    String msgs = resultjson.optString("msg");
                    // Only code "200" counts as success, and the server's msg is forwarded in both
                    // branches.
                    if(code.equals("200")){
                        bundle_die.putString("message",msgs);
                        bundle_die.putInt("authCode",1);
                    }else{
                        bundle_die.putString("message",msgs);
                        bundle_die.putInt("authCode",2);
                    }
                } catch (JSONException e) {
                    // A parse failure reports authCode 2 with the same local text as the
                    // password-change call.
                    e.printStackTrace();
                    bundle_die.putString("message","更新密码失败请重试");
                    bundle_die.putInt("authCode",2);
                }

                // The bundle is attached after the try/catch, so every parsed or unparsable
                // response is reported.
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }
        });
    }
    /**
     * Both the old and the new password are encoded separately with loginid. If either encodeMode
     * call throws, the exception leaves this method and no request is sent. Replies use what
     * 0x00FA with the message and authCode keys.
     */
    public static void sendUpdatePWD(final String loginid,String oldpassword, String newPassword, final Handler handler)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        StringBuffer params = new StringBuffer();
        params.append("https://api.service.example/")
                .append("api/updatePWD.php?")
                .append("loginid=" + loginid)
                .append("&oldPassword=" + SecretUtils.encodeMode(loginid, oldpassword))
                .append("&newPassword=" + SecretUtils.encodeMode(loginid, newPassword));
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET,params.toString(),new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Message msg_die = new Message();
                msg_die.what = 0x00FA;
                Bundle bundle_die = new Bundle();
                // A connect exception produces the timeout wording, other failures the generic
                // wording, and both use authCode 2.
                if(msg.contains("HttpHostConnectException")){
                    bundle_die.putString("message","网络连接超时,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }else{
                    bundle_die.putString("message","网络连接失败,请检查网络");
                    bundle_die.putInt("authCode",2);
                    msg_die.setData(bundle_die);
                }

                handler.sendMessage(msg_die);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultString){
                Message msg_die = new Message();
                msg_die.what = 0x00FA;
                Bundle bundle_die = new Bundle();
                try {
                    String resultjsons = resultString.result;
                    JSONObject resultjson = new JSONObject(resultjsons);
                    String code = resultjson.optString("code");
                    String msgs = resultjson.optString("msg");
                    // The server's msg is forwarded whether or not the change succeeded, and only
                    // authCode 1 marks success.
                    if(code.equals("200")){
                        bundle_die.putString("message",msgs);
                        bundle_die.putInt("authCode",1);
                    }else{
                        bundle_die.putString("message",msgs);
                        bundle_die.putInt("authCode",2);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON reports authCode 2 with a local retry text.
                    e.printStackTrace();
                    bundle_die.putString("message","更新密码失败请重试");
                    bundle_die.putInt("authCode",2);
                }

                // The bundle is attached and the message posted after the try/catch, so the
                // handler hears about both outcomes.
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }
        });
    }



}
