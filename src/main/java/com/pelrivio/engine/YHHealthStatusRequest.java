/*
 * Fetches a user's blood-pressure and glucose summary from the health-status endpoint and reports
 * the outcome to a Handler. requestHealthStatus builds a GET URL and sends it asynchronously with
 * xUtils HttpUtils, so it returns before any data arrives. On success the response is written into
 * the two measure-info objects the caller passes in, and then a Message with what 0x00E6 is
 * posted. Its bundle carries homepageDataCode and homepageDataMsg. The objects are filled before
 * the message is sent, so a handler reading them on code 1 sees the new values.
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
import com.pelrivio.model.YHBPMeasureInfo;
import com.pelrivio.model.YHGCMeasureInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YHHealthStatusRequest {



    /**
     * Callers should read mBpMeasureInfo and mGcMeasureInfo only after the handler message
     * arrives, because they are written in the callback, not before this method returns.
     */
    public static void requestHealthStatus(final String loginid,final String accesstoken, final String user_measure,
                                          final YHBPMeasureInfo mBpMeasureInfo,final YHGCMeasureInfo mGcMeasureInfo,final Handler handler){
        // AppConfig.healthStatusApiPath is appended directly before "loginid=", so it must supply
        // the path and the query separator itself; the three values are concatenated as given.
        StringBuffer params = new StringBuffer();
        params.append("https://api.service.example/")
                .append(AppConfig.healthStatusApiPath)
                .append("loginid="+loginid)
                .append("&accesstoken="+accesstoken)
                .append("&user_measure="+user_measure);
        HttpUtils http = new HttpUtils();
        // Sets the xUtils response cache expiry for this HttpUtils instance to 3000 ms.
        http.configCurrentHttpCacheExpiry(3000L);
        http.send(HttpMethod.GET,params.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Message msg_die = new Message();
                msg_die.what = 0x00E6;
                Bundle bundle_die = new Bundle();
                bundle_die.putInt("homepageDataCode",2);
                // The failure text is only matched for the connect exception's class name, which
                // chooses the timeout wording; every other failure gets the generic network
                // wording, and both use code 2.
                if(msg.contains("HttpHostConnectException")){
                    bundle_die.putString("homepageDataMsg","网络连接超时请检查网络");
                }else{
                    bundle_die.putString("homepageDataMsg", "网络连接失败请检查网络");
                }
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultString) {
                Message msg_die = new Message();
                msg_die.what = 0x00E6;
                Bundle bundle_die = new Bundle();
                try {
                    String resultjsons = resultString.result;
                    JSONObject resultjson = new JSONObject(resultjsons);
                    // getInt throws JSONException when "code" is absent or not numeric, which
                    // lands in the catch below and reports code 2. With code 200 the handler gets
                    // 1, 1001 is passed through as 1001 with the server's msg, and anything else
                    // becomes 2.
                    int code = resultjson.getInt("code");
                    String msg = resultjson.getString("msg");
                    if(code ==200){
                        JSONObject jsonResult = resultjson.optJSONObject("result");
                        JSONObject jsonBp = jsonResult.optJSONObject("bp");
                        // The binding flag is stored whether true or false. Counts and the last
                        // reading are only written when it is true, so an unbound device leaves
                        // the object's earlier values in place.
                        Boolean bdflag_bp = jsonBp.getBoolean("bingding");
                        mBpMeasureInfo.setBunldeFlag(bdflag_bp);
                        if(bdflag_bp){
                            int up_bp = jsonBp.getInt("up");
                            int down_bp = jsonBp.getInt("down");
                            int normal_bp = jsonBp.getInt("normal");
                            mBpMeasureInfo.setTallCount(String.valueOf(up_bp));
                            mBpMeasureInfo.setLowCount(String.valueOf(down_bp));
                            mBpMeasureInfo.setNormalCount(String.valueOf(normal_bp));
                            // The total is the sum of the three buckets, for example up 3, down 1,
                            // normal 6 gives "10".
                            mBpMeasureInfo.setMeasureCount(String.valueOf(up_bp+down_bp+normal_bp));
                            JSONObject last_data_bp = jsonBp.optJSONObject("last_data");
                            // When there is no last reading, zero placeholders and a zeroed
                            // timestamp replace the previous values, so the display shows zeros
                            // instead of a stale measurement.
                            if(!(last_data_bp==null)){
                                mBpMeasureInfo.setSys(last_data_bp.getString("sys"));
                                mBpMeasureInfo.setDia(last_data_bp.getString("dia"));
                                mBpMeasureInfo.setPul(last_data_bp.getString("pul"));
                                mBpMeasureInfo.setAno(last_data_bp.getString("ano"));
                                mBpMeasureInfo.setMeasureTime(last_data_bp.getString("devicetime"));
                            }else{
                                mBpMeasureInfo.setSys("0");
                                mBpMeasureInfo.setDia("0");
                                mBpMeasureInfo.setPul("0");
                                mBpMeasureInfo.setAno("0");
                                mBpMeasureInfo.setMeasureTime("0000-00-00 00:00:00");
                            }
                        }
                        // Glucose follows the same pattern as blood pressure, but its last reading
                        // carries only a time and a sugar value.
                        JSONObject jsonGc = jsonResult.optJSONObject("gc");

                        Boolean bdflag_gc = jsonGc.getBoolean("bingding");
                        mGcMeasureInfo.setBunldeFlag(bdflag_gc);
                        if(bdflag_gc){
                            int up_gc = jsonGc.getInt("up");
                            int down_gc = jsonGc.getInt("down");
                            int normal_gc = jsonGc.getInt("normal");

                            mGcMeasureInfo.setTallCount(String.valueOf(up_gc));
                            mGcMeasureInfo.setLowCount(String.valueOf(down_gc));
                            mGcMeasureInfo.setNormalCount(String.valueOf(normal_gc));
                            mGcMeasureInfo.setMeasureCount(String.valueOf(up_gc+down_gc+normal_gc));
                            JSONObject last_data_gc = jsonGc.optJSONObject("last_data");
                            if(!(last_data_gc==null)){
                                mGcMeasureInfo.setMeasureTime(last_data_gc.getString("time"));
                                mGcMeasureInfo.setSugar(last_data_gc.getString("sugar"));
                            }else{
                                mGcMeasureInfo.setSugar("0");
                                mGcMeasureInfo.setMeasureTime("0000-00-00 00:00:00");
                            }
                        }
                        // The handler sees 1 for success, not the server's 200.
                        bundle_die.putInt("homepageDataCode", 1);
                        bundle_die.putString("homepageDataMsg","数据更新成功");
                    }else if(code ==1001){
                        bundle_die.putInt("homepageDataCode",1001);
                        bundle_die.putString("homepageDataMsg", msg);
                    }else{
                        bundle_die.putInt("homepageDataCode",2);
                        bundle_die.putString("homepageDataMsg", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle_die.putInt("homepageDataCode",2);
                    bundle_die.putString("homepageDataMsg", "更新数据失败请重试");
                }
                // The message is sent after the try/catch so that both the parsed outcome and a
                // JSON failure reach the handler.
                msg_die.setData(bundle_die);
                handler.sendMessage(msg_die);
            }
        });
    }


}
