/*
 * Fetches a news article's details, pages of news and of comments, and posts a new comment, all
 * through asynchronous xUtils requests with an 8000 ms timeout. Each public method builds its URL
 * or form body, starts the request and returns at once; the outcome reaches the caller later as a
 * Message on the supplied Handler. Each method has its own what value and Bundle key prefix, and
 * its code key is 1 on success, 1001 when the server replies 1001 and 2 otherwise, with 30105
 * added for comments. Parsed results are written into the model object or lists the caller passed
 * in, so the caller should read them only after its Message arrives.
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
import com.pelrivio.model.YHNewsComment;
import com.pelrivio.model.YHNewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 新闻业务
 */
public class YHNewsRequest {


    /**
     * @param id     新闻id
     * @param handle 线程
     */
    public static void requestNewsDetails(String id, final YHNewsInfo newsInfo, final Handler handle) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.health.example/").append("api/question/news.php/news/detail?");
        sb.append("id=" + id);
        // The constructor argument is the timeout in milliseconds, and
        // configCurrentHttpCacheExpiry(3000L) sets how long xUtils may reuse a cached response for
        // this URL, so an identical call within that window may be answered from the cache.
        HttpUtils http_2 = new HttpUtils(8000);
        http_2.configCurrentHttpCacheExpiry(3000L);
        // send returns immediately, and the anonymous callback runs when the request finishes; it
        // captures newsInfo and handle, which is why they are declared final.
        http_2.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message message = new Message();
                message.what = 310;
                Bundle bundle = new Bundle();
                // The failure text is chosen in order: a result string containing
                // HttpHostConnectException wins over a 404 status, and anything else gets the
                // generic network message; detailsCode is 2 in all three cases.
                if (arg1.contains("HttpHostConnectException")) {
                    bundle.putString("detailsMessage", "网络连接超时请检查网络");
                } else if (arg0.getExceptionCode() == 404) {
                    bundle.putString("detailsMessage", "连接错误,请稍后重试");
                } else {
                    bundle.putString("detailsMessage", "网络连接失败请检查网络");
                }
                bundle.putInt("detailsCode", 2);
                message.setData(bundle);
                handle.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Message message = new Message();
                // The success path uses the same what value as the failure path, so the receiver
                // tells the outcomes apart by detailsCode, not by what.
                message.what = 310;
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // optInt gives 0 when code is absent or not a number, which falls to the last
                    // branch and reports detailsCode 2 with the server's message.
                    int code = json.optInt("code");
                    String message_2 = json.optString("message");
                    if (code == 200) {
                        // On 200 the caller's newsInfo is overwritten in place; here the details
                        // setter gets the full content field, while the list request puts
                        // description into the same setter.
                        JSONObject obj = json.optJSONObject("datum");
                        newsInfo.setNewsID(obj.optString("id"));
                        newsInfo.setNewsImageUri(obj.optString("thumb"));
                        newsInfo.setNewsComment(obj.optString("comment"));
                        newsInfo.setNewsTitle(obj.optString("title"));
                        newsInfo.setNewsDetails(obj.optString("content"));
                        bundle.putString("detailsMessage", message_2);
                        bundle.putInt("detailsCode", 1);
                    } else if (code == 1001) {
                        bundle.putString("detailsMessage", message_2);
                        bundle.putInt("detailsCode", 1001);
                    } else {
                        bundle.putString("detailsMessage", message_2);
                        bundle.putInt("detailsCode", 2);
                    }
                } catch (JSONException e) {
                    // Only a body that is not valid JSON lands here; it is reported as code 2 with
                    // a fixed retry message instead of the server's own message.
                    e.printStackTrace();
                    bundle.putString("detailsMessage", "请求失败,请稍后重试");
                    bundle.putInt("detailsCode", 2);
                }
                message.setData(bundle);
                handle.sendMessage(message);
            }

        });
    }


    /**
     * @param count  当前加载的数据条数
     * @param page   下一页数据
     * @param handle 线程
     */
    public static void requestNewsListdata(final String count, final String page, final boolean flag, final ArrayList<YHNewsInfo> listHeadNewsData, final ArrayList<YHNewsInfo> listNewsData, final Handler handle) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.health.example/").append("api/question/news.php/news/public?");
        // count and page are appended to the query string exactly as the caller passes them.
        sb.append("count=" + count).append("&page=" + page);


        HttpUtils http_2 = new HttpUtils(8000);
        http_2.configCurrentHttpCacheExpiry(3000L);
        http_2.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message message = new Message();
                message.what = 210;
                Bundle bundle = new Bundle();
                if (arg1.contains("HttpHostConnectException")) {
                    bundle.putString("newsMessage", "网络连接超时请检查网络");
                } else if (arg0.getExceptionCode() == 404) {
                    bundle.putString("newsMessage", "连接错误,请稍后重试");
                } else {
                    bundle.putString("newsMessage", "网络连接失败请检查网络");
                }
                bundle.putInt("newsCode", 2);
                message.setData(bundle);
                handle.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Message message = new Message();
                // As with the details request, what is 210 on both paths and newsCode carries the
                // outcome.
                message.what = 210;
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int code = json.optInt("code");
                    String message_2 = json.optString("message");
                    if (code == 200) {
                        JSONArray array = json.optJSONArray("data");
                        // flag marks a fresh load: both lists are cleared only once a 200 reply
                        // has arrived, so a failed refresh leaves the old items in place; with
                        // flag false new items are appended to listNewsData, which is how later
                        // pages extend the list.
                        if (flag) {
                            listHeadNewsData.clear();
                            listNewsData.clear();
                        }
                        // Testing array != null in the loop condition makes a missing data array
                        // give zero iterations, and the page info below is still read.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            String description = obj.optString("description");
                            // Android's optString returns the text "null" for a JSON null, so
                            // items whose description is null are skipped entirely; a missing
                            // description gives "" and is kept.
                            if (!description.equals("null")) {
                                YHNewsInfo newsInfo = new YHNewsInfo();
                                newsInfo.setNewsID(obj.optString("id"));
                                newsInfo.setNewsImageUri(obj.optString("thumb"));
                                newsInfo.setNewsComment(obj.optString("comment"));
                                newsInfo.setNewsTitle(obj.optString("title"));
                                newsInfo.setNewsDetails(obj.optString("description"));
                                // The headline split uses the raw array index i, not the number of
                                // items kept: with flag true, positions 0 to 4 go to
                                // listHeadNewsData and the rest to listNewsData, so if item 2 was
                                // skipped the headline list holds only 4 entries; with flag false
                                // every kept item goes to listNewsData.
                                if (flag && i < 5) {
                                    listHeadNewsData.add(newsInfo);
                                } else {
                                    listNewsData.add(newsInfo);
                                }
                            }
                        }

                        // The cursors and total from the page object are copied into the Bundle so
                        // the caller can ask for the next page; currentCursor is stored as a
                        // string while the other three are ints, so the receiver must read it with
                        // getString.
                        JSONObject pageObj = json.optJSONObject("page");
                        bundle.putInt("previousCursor", pageObj.optInt("previous_cursor"));
                        bundle.putString("currentCursor", pageObj.optString("current_cursor"));
                        bundle.putInt("totalNumber", pageObj.optInt("total_number"));
                        bundle.putInt("nextCursor", pageObj.optInt("next_cursor"));
                        bundle.putString("newsMessage", message_2);
                        bundle.putInt("newsCode", 1);
                    } else if (code == 1001) {
                        bundle.putString("newsMessage", message_2);
                        bundle.putInt("newsCode", 1001);
                    } else {
                        bundle.putString("newsMessage", message_2);
                        bundle.putInt("newsCode", 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putString("newsMessage", "请求失败,请稍后重试");
                    bundle.putInt("newsCode", 2);
                }
                message.setData(bundle);
                handle.sendMessage(message);
            }

        });
    }


    /**
     * @param id     文章ID
     * @param handle 线程
     */
    public static void requestNewsComment(String id, String count, String page, final ArrayList<YHNewsComment> commentList, final Handler handle) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.health.example/").append("api/question/news.php/reply/public?");
        // id, count and page are joined into the query string as given, in that order.
        sb.append("id=" + id).append("&count=" + count).append("&page=" + page);
        HttpUtils http_2 = new HttpUtils(8000);
        http_2.configCurrentHttpCacheExpiry(3000L);
        http_2.send(HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message message = new Message();
                message.what = 410;
                Bundle bundle = new Bundle();
                if (arg1.contains("HttpHostConnectException")) {
                    bundle.putString("commentMessage", "网络连接超时请检查网络");
                } else if (arg0.getExceptionCode() == 404) {
                    bundle.putString("commentMessage", "连接错误,请稍后重试");
                } else {
                    bundle.putString("commentMessage", "网络连接失败请检查网络");
                }
                bundle.putInt("commentCode", 2);
                message.setData(bundle);
                handle.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Message message = new Message();
                message.what = 410;
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int code = json.optInt("code");
                    String message_2 = json.optString("message");
                    if (code == 200) {
                        JSONArray array = json.optJSONArray("data");
                        // Unlike the news list loop, getJSONObject throws on an element that is
                        // not an object; that exception is caught below and the whole reply
                        // becomes code 2, even though the comments before it were already added to
                        // commentList.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                YHNewsComment newsComment = new YHNewsComment();
                                newsComment.setCommentID(obj.optString("document_id"));//文章ID
                                newsComment.setByUserid(obj.optString("by_userid"));//评论者ID
                                newsComment.setNickName(obj.optString("nickname"));//评论着昵称
                                // A new formatter is made for each comment; it uses the device's
                                // default time zone and drops the year.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                                // public_time is read as Unix seconds and multiplied by 1000 for
                                // Date's milliseconds, so 1000000000 becomes 1000000000000 ms.
                                Date date = new Date(Long.valueOf(obj.optString("public_time")) * 1000);
                                String time = sdf.format(date);
                                newsComment.setCommentTime(time);//评论时间
                                newsComment.setCommentData(obj.optString("message"));//评论内容
                                newsComment.setImageUri(obj.optString("avatar"));//评论者的头像
                                // Comments are appended, so commentList grows page by page; this
                                // method never clears it, leaving that to the caller.
                                commentList.add(newsComment);

                            }
                        }
                        JSONObject pageObj = json.optJSONObject("page");
                        bundle.putInt("previousCursor", pageObj.optInt("previous_cursor"));
                        bundle.putString("currentCursor", pageObj.optString("current_cursor"));
                        bundle.putInt("totalNumber", pageObj.optInt("total_number"));
                        bundle.putInt("nextCursor", pageObj.optInt("next_cursor"));
                        bundle.putString("commentMessage", message_2);
                        bundle.putInt("commentCode", 1);
                    } else if (code == 1001) {
                        bundle.putString("commentMessage", message_2);
                        bundle.putInt("commentCode", 1001);
                    } else if (code == 30105) {
                        bundle.putString("commentMessage", "暂无评论信息");
                        bundle.putInt("commentCode", 30105);
                    } else {
                        bundle.putString("commentMessage", message_2);
                        bundle.putInt("commentCode", 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle.putString("commentMessage", "请求失败,请稍后重试");
                    bundle.putInt("commentCode", 2);
                }
                message.setData(bundle);
                handle.sendMessage(message);
            }

        });
    }


    /**
     * Posts a comment as a form body carrying the login id and access token over HTTPS; on success
     * the server echoes the new comment back in datum, and it is parsed with the same fields and
     * time conversion as the comment fetch.
     */
    public static void sendNewsCommentInfo(String loginid, String accessToken, String id, String byuserid, String message, final ArrayList<YHNewsComment> commentList, final Handler handle) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.health.example/").append("api/question/news.php/reply/update");
        HttpUtils http_2 = new HttpUtils(8000);
        http_2.configCurrentHttpCacheExpiry(3000L);
        RequestParams params = new RequestParams();
        params.addBodyParameter("loginid", loginid);
        params.addBodyParameter("accesstoken", accessToken);
        params.addBodyParameter("id", id);
        params.addBodyParameter("by_userid", byuserid);
        params.addBodyParameter("message", message);
        http_2.send(HttpMethod.POST, sb.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message message = new Message();
                // The send result uses what = 510 and sendComment keys, separate from the fetch's
                // 410, so both replies can share one Handler.
                message.what = 510;
                Bundle bundle = new Bundle();
                if (arg1.contains("HttpHostConnectException")) {
                    bundle.putString("sendCommentMessage", "网络连接超时请检查网络");
                } else if (arg0.getExceptionCode() == 404) {
                    bundle.putString("sendCommentMessage", "连接错误,请稍后重试");
                } else {
                    bundle.putString("sendCommentMessage", "网络连接失败请检查网络");
                }
                bundle.putInt("sendCommentCode", 2);
                message.setData(bundle);
                handle.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Message message = new Message();
                message.what = 510;
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int code = json.optInt("code");
                    String message_2 = json.optString("message");
                    if (code == 200) {
                        JSONObject datum = json.optJSONObject("datum");
                        YHNewsComment newsComment = new YHNewsComment();
                        newsComment.setCommentID(datum.optString("document_id"));//文章ID
                        newsComment.setByUserid(datum.optString("by_userid"));//评论者ID
                        newsComment.setNickName(datum.optString("nickname"));//评论着昵称
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                        Date date = new Date(Long.valueOf(datum.optString("public_time")) * 1000);
                        String time = sdf.format(date);
                        newsComment.setCommentTime(time);//评论时间
                        newsComment.setCommentData(datum.optString("message"));//评论内容
                        newsComment.setImageUri(datum.optString("avatar"));//评论者的头像
                        // Inserting at index 0 puts the new comment ahead of every fetched one,
                        // while requestNewsComment appends to the end of the same list.
                        commentList.add(0, newsComment);
                        bundle.putString("sendCommentMessage", message_2);
                        bundle.putInt("sendCommentCode", 1);
                    } else if (code == 1001) {
                        bundle.putString("sendCommentMessage", message_2);
                        bundle.putInt("sendCommentCode", 1001);
                    } else {
                        bundle.putString("sendCommentMessage", message_2);
                        bundle.putInt("sendCommentCode", 2);
                    }

                } catch (JSONException e) {
                    // A non-JSON reply leaves commentList unchanged, because the insert above
                    // comes only after datum has been fully parsed.
                    e.printStackTrace();
                    bundle.putString("sendCommentMessage", "请求失败,请稍后重试");
                    bundle.putInt("sendCommentCode", 2);

                }
                message.setData(bundle);
                handle.sendMessage(message);
            }
        });
    }
}
