/*
 * Shows the electronic case record in a WebView. init builds the page address from PhoneNumber and
 * AppConfig.userToken, sent as the loginid and accesstoken query values, and loads it at once. A
 * WebViewClient shows the loading overlay when a page starts and hides it when the page finishes.
 * On an error it shows a toast and hides the overlay too.
 */
package com.pelrivio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;

// 电子病历界面
public class YHPatientRecordActivity extends YHBaseActivity {

	Context context;
	// head view
	private RelativeLayout header_view;
	private ImageView iv_RightIcon;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private TextView headviewTitle;

	private WebView mWebView;

	LinearLayout llDialog;
	private TextView tvDialog;

	private String PhoneNumber;

	private void init() {


		header_view = (RelativeLayout) findViewById(R.id.rl_header);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_head_view_left);
		rightHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_head_view_right);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.tv_head_view_title);
		iv_RightIcon = (ImageView) header_view
				.findViewById(R.id.iv_head_view_right);

		// Both header buttons are hidden, so this screen's header has no back or action control.
		leftHeadview.setVisibility(View.GONE);
		rightHeadview.setVisibility(View.GONE);

		headviewTitle.setText("电子病例");

		llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
		tvDialog = (TextView) findViewById(R.id.tv_dialog_info);
		// 加载数据
		tvDialog.setText("加载数据中请稍候..");

		mWebView = (WebView) findViewById(R.id.web_care);

		mWebView.getSettings().setJavaScriptEnabled(true);

		StringBuffer sb = new StringBuffer();
		sb.append("https://api.health.example/api/question/inquiry.php/casehistory/redirect_url?")
				.append("loginid=" + PhoneNumber)
				.append("&accesstoken=" + AppConfig.userToken);

		mWebView.loadUrl(sb.toString().trim());

		// 使用WebView在当前浏览界面跳转网页
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				llDialog.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				llDialog.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(context, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
				// The overlay is hidden here as well, so it does not stay over a failed page.
				llDialog.setVisibility(View.GONE);

			}
		});

	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_yhactivity_patient_record);
		context = this;

		Intent intent = getIntent();

		// Read before init, because init puts this value into the address it loads.
		PhoneNumber = intent.getStringExtra("PhoneNumber");

		init();
	}
}
