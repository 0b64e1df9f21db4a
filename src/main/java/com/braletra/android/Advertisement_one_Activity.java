/*
 * Shows a web page in a WebView with JavaScript on: the "url" extra when present, else the default
 * url field, and the back layout closes the screen.
 */
package com.braletra.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class Advertisement_one_Activity extends Base_Activity implements
		View.OnClickListener {

	private WebView webView_advertisement;
	private String tag = "Advertisement_one_Activity";
	private String url = "http://www.shop.example/active/index";
	private LinearLayout mBackLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.advertisement_one_activity);

		Intent intent = getIntent();
		// The "url" extra replaces the default; without it the default page is shown.
		if (intent.getStringExtra("url") != null) {
			url = intent.getStringExtra("url");
		}
		Log.d(tag, "Advertisement_one_Activity:     " + url);
		initView();

	}

	/** 初始化控件 */
	public void initView() {
		webView_advertisement = (WebView) findViewById(R.id.webView_advertisement);

		// Loading starts before JavaScript and the two clients are set; all of them are applied to
		// the same WebView inside this method.
		loadUrl();
		WebSettings webSettings = webView_advertisement.getSettings();
		// 设置js脚本的支持
		webSettings.setJavaScriptEnabled(true);
		webView_advertisement.setWebChromeClient(new WebChromeClient());
		// 链接在当前WebView中打开
		webView_advertisement.setWebViewClient(new WebViewClient());

		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);

		mBackLayout.setOnClickListener(this);

	}

	/** 加载广告URL */
	public void loadUrl() {
		webView_advertisement.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener, so any click here finishes the activity.
		finish();
	}
}
