/*
 * Uploads one image file as a multipart POST with the user's login id and access token, then
 * reports the outcome to the caller's Handler with what = 310, the same value requestNewsDetails
 * uses. A path that does not exist or names an empty file makes the method return before any
 * request, and no Message is sent. A JSON reply sets upCode 1 and forwards the server's code and
 * msg; a reply that is not JSON, or a transport failure, sets upCode 2.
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
import com.pelrivio.util.PromptUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 上传图片
 */
public class YHUPloadImage {


    /**
     * @param url           上传地址
     * @param loginid       用户loginid
     * @param accessToken   用户access_token
     * @param filePath      文件路径
     * @param handle        线程
     */
    public static void uploadImage(String url, String loginid, String accessToken, String filePath, final Handler handle) {
        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("loginid", loginid);
        params.addBodyParameter("accesstoken", accessToken);
        // Adding a File as a body parameter makes xUtils send the request as multipart, with the
        // file under the field name file.
        params.addBodyParameter("file", file);
        // No timeout is passed here, unlike the news requests, so xUtils' default timeout applies.
        HttpUtils http_2 = new HttpUtils();
        http_2.configCurrentHttpCacheExpiry(3000L);
        http_2.send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                PromptUtil.MyLOG("uplodImage", "上传成功：" + arg0.result);
                Message message = new Message();
                message.what = 310;
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    // upCode 1 only means the reply parsed as JSON; the server's own result is in
                    // uplodFlag, which optInt sets to 0 when code is missing, so the receiver must
                    // check uplodFlag to know whether the upload was accepted.
                    bundle.putInt("uplodFlag", code);
                    bundle.putString("uplodMsg", msg);
                    bundle.putInt("upCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putString("uplodMsg", "上传头像失败请重试");
                    bundle.putInt("upCode", 2);
                }
                message.setData(bundle);
                handle.sendMessage(message);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is only logged, never sent to the Handler; isUploading selects whether
                // the current byte count or the total is written.
                if (isUploading) {
                    PromptUtil.MyLOG("uplodImage", "开始上传current：" + current);
                } else {
                    PromptUtil.MyLOG("uplodImage", "开始上传total：" + total);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message message = new Message();
                message.what = 310;
                Bundle bundle = new Bundle();
                // There is no 404 branch here: only a host-connect failure gets its own text, and
                // every other failure gets the generic retry message.
                if (arg1.contains("HttpHostConnectException")){
                    bundle.putString("uplodMsg", "网络连接超时请重试");
                }else{
                    bundle.putString("uplodMsg", "上传头像失败请重试");
                }
                bundle.putInt("upCode", 2);
                message.setData(bundle);
                handle.sendMessage(message);
            }
        });
    }
}
