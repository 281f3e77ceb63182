/*
 * Shows a shop page inside a WebView with a loading overlay of its own. The header's side buttons
 * are hidden, JavaScript is enabled, and a fixed address is loaded. The WebViewClient shows the
 * overlay when a page starts loading and hides it when the page finishes or fails, with a short
 * toast on failure.
 */
package com.pelrivio.activity;

import android.content.Context;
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

public class YHShoppingActivity extends YHBaseActivity{
	
	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private LinearLayout rightHeadview;
	private TextView headviewTitle;
	private ImageView iv_RightIcon;
	private WebView mWebView;
	
	LinearLayout llDialog;
	private TextView tvDialog;
	Context context;
	
	private void init(){
		header_view = (RelativeLayout)findViewById(R.id.main_headview);
		leftHeadview= (LinearLayout)header_view.findViewById(R.id.lLay_left);
		rightHeadview = (LinearLayout)header_view.findViewById(R.id.lLay_right);
		headviewTitle = (TextView)header_view.findViewById(R.id.headview_title);
		iv_RightIcon = (ImageView)header_view.findViewById(R.id.iv_right);
		
		// Both header sides are hidden, so this screen has no header back or action button.
		leftHeadview.setVisibility(View.GONE);
		rightHeadview.setVisibility(View.GONE);
		headviewTitle.setText("在线商城");
		
		llDialog = (LinearLayout)findViewById(R.id.llIndicatorView);
		tvDialog = (TextView)findViewById(R.id.tv);
		tvDialog.setText("加载数据中请稍候..");
		mWebView = (WebView)findViewById(R.id.wvShopping);
		// Pages that rely on scripts need this; without it, script-driven content would not run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("http://www.health-shop.example/redirect.php?s=shop");
		// Installing a client also keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				llDialog.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation, including redirects, starts a new page load, so the overlay
				// reappears each time until onPageFinished hides it.
				llDialog.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(context, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
				// The overlay is hidden here too, so a failed load does not leave it covering the
				// page.
				llDialog.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initContentView(Bundle savedInstanceState){
		setContentView(R.layout.shopping_view);
		context = this;
		init();
	}

}
