/*
 * Wraps an Apache DefaultHttpClient, built with a timeout and with redirects off, and sends GET or
 * POST requests whose bodies it parses as a JSONObject or JSONArray. JSON parameters travel as one
 * field named "json": in the query string for GET and in a URL-encoded form body for POST. The URL
 * constructor builds one HttpGet and one HttpPost for that address, and the calls that take
 * parameters change these shared requests before sending them. The no-argument constructor sets no
 * URL or requests, so among the request methods only requestForJson(String) can be used with it.
 */
package com.pelrivio.engine;

import android.text.TextUtils;

import com.pelrivio.util.PromptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	private DefaultHttpClient httpClient;
	private String url; // 地址
	/**
	 * Seconds, read only when the client is built in a constructor; a value of 6 gives 6000 ms
	 * connect and socket timeouts. Changing it later does not affect an existing client.
	 */
	public int timeout = 6; // 超时 秒
	private HttpPost httpPost;
	private HttpGet httpGet;

	public HttpRequest() {
		if (null == httpClient) {
			initHttpClient();
		}
	}

	public HttpRequest(String url) {
		initHttpClient();
		this.url = url;
		PromptUtil.MyLOG("httprequest", "url==" + url);
		httpPost = new HttpPost(url);
		httpGet = new HttpGet(url);
	}

	private HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
		HttpConnectionParams.setSoTimeout(params, timeout * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		return params;
	}

	private UrlEncodedFormEntity getParamsByJson(JSONObject obj)
			throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole object becomes one form field; {"a":1} is sent as json=%7B%22a%22%3A1%7D in a
		// UTF-8 body.
		params.add(new BasicNameValuePair("json", obj.toString()));
		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}

	private URI getParamsURI(JSONObject obj)
			throws UnsupportedEncodingException {
		// The '?' is appended unconditionally, so the stored url must carry no query string of its
		// own.
		String json_url = url + "?json=" + URLEncoder.encode(obj.toString(), "UTF-8");
		return URI.create(json_url);
	}

	private void initHttpClient() {
		HttpParams httpParams = createHttpParams();
		// With redirects off, a 3xx response is returned as-is and its body is what gets parsed.
		HttpClientParams.setRedirecting(httpParams, false);
		httpClient = new DefaultHttpClient(httpParams);
	}

	public static final String removeBOM(final String text) {
		// Strips one leading U+FEFF byte-order mark; null, empty and unmarked text come back
		// unchanged.
		if (!TextUtils.isEmpty(text) && text.startsWith("\uFEFF")) {
			return text.substring(1);
		}
		return text;
	}

	public DefaultHttpClient getDefaultHttpClient() {
		if (null == httpClient) {
			initHttpClient();
		}
		return httpClient;
	}

	public JSONObject requestForJson(String url) throws IOException,
			JSONException {

		// This builds its own HttpGet for the given address instead of using the stored one. The
		// status code is never checked, so any response body is parsed.
		HttpResponse httpResp = httpClient.execute(new HttpGet(url));

		InputStream is = httpResp.getEntity().getContent();
		int buff_len = 8192;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] read_str = new byte[buff_len];
		// Bytes are collected in 8192-byte chunks until read returns -1 and only then decoded as
		// UTF-8. This keeps a multi-byte character that spans two chunks from being split.
		while (true) {
			int read_len = is.read(read_str);
			if (read_len == -1) {
				break;
			}
			result.write(read_str, 0, read_len);
		}
		is.close();
		return new JSONObject(result.toString("UTF-8"));
	}

	public JSONObject requestForJson(JSONObject params) throws IOException,
			JSONException {

		HttpResponse httpResp = requestGet(params);
		HttpEntity entity = httpResp.getEntity();

		// If the entity declares no charset, UTF-8 is used to decode it.
		String result_str = EntityUtils.toString(entity, HTTP.UTF_8);
		return new JSONObject(result_str);
	}

	public JSONArray requestForJsonArray() throws IOException, JSONException {
		HttpResponse httpResp = requestGet();
		HttpEntity entity = httpResp.getEntity();

		String result_str = EntityUtils.toString(entity, HTTP.UTF_8);
		return new JSONArray(result_str);
	}

	public JSONArray requestForJsonArray(JSONObject params) throws IOException,
			JSONException {
		HttpResponse httpResp = requestGet(params);
		HttpEntity entity = httpResp.getEntity();

		String result_str = EntityUtils.toString(entity, HTTP.UTF_8);
		return new JSONArray(result_str);
	}

	public HttpResponse requestGet() throws ClientProtocolException,
			IOException {
		HttpResponse httpResp = httpClient.execute(httpGet);
		return httpResp;
	}

	public HttpResponse requestGet(JSONObject params)
			throws ClientProtocolException, IOException {

		// setURI changes the shared httpGet, so a later requestGet() without parameters resends
		// the last query string.
		httpGet.setURI(getParamsURI(params));
		return requestGet();
	}

	public HttpResponse requestPost() throws ClientProtocolException,
			IOException {
		HttpResponse resp = httpClient.execute(httpPost);
		return resp;
	}

	public HttpResponse requestPost(JSONObject params)
			throws ClientProtocolException, IOException {
		// The entity stays on the shared httpPost, so a later requestPost() without parameters
		// resends the last body.
		httpPost.setEntity(getParamsByJson(params));
		return requestPost();
	}

	public JSONObject requestPostForJson(JSONObject params) throws IOException,
			JSONException {
		HttpResponse httpResp = requestPost(params);
		HttpEntity entity = httpResp.getEntity();

		String result_str = EntityUtils.toString(entity, HTTP.UTF_8);
		return new JSONObject(result_str);
	}

	public JSONArray requestPostForJsonArray(JSONObject params)
			throws IOException, JSONException {
		HttpResponse httpResp = requestPost(params);
		HttpEntity entity = httpResp.getEntity();

		String result_str = EntityUtils.toString(entity, HTTP.UTF_8);
		return new JSONArray(result_str);
	}

}
