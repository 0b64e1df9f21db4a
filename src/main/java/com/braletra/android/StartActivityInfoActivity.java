/*
 * Shows a web page in a WebView with JavaScript enabled, taking the page address from the
 * "urlInfo" intent extra; the back area opens TabHostActivity and closes this screen.
 */
package com.braletra.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class StartActivityInfoActivity extends Base_Activity{
	
	private WebView  webView_ac;
	
	private String tag = "StartActivityInfo";

	private String url="http://www.store.example/active/index";
	
	 private LinearLayout  mBackLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.start_activity_info);
		// Start_Activity puts the tapped startup ad's ad_url under this key.
		url =
		getIntent().getStringExtra("urlInfo");
		Log.d(tag, "Advertisement_one_Activity:     "+url);
		initView();
	}
	
	public void initView(){
		webView_ac =(WebView)findViewById(R.id.webView_start_activity_info);
		loadUrl();
		webView_ac.getSettings().setJavaScriptEnabled(true);  
		webView_ac.setWebChromeClient(new WebChromeClient());  
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		webView_ac.setWebViewClient(new WebViewClient());
		
		mBackLayout = (LinearLayout)findViewById(R.id.start_back);
        
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts TabHostActivity explicitly, because Start_Activity finished itself before
				// opening this page.
				Intent intent = new Intent(StartActivityInfoActivity.this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void loadUrl(){
		webView_ac.loadUrl(url);
	}
}
