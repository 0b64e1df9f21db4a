/*
 * Shows a joining agreement for one of two applicant kinds and lets the user go on only after
 * ticking the agree box. onCreate reads the "type" extra, sets the title, requests agreement.php
 * and wires the next button; httpSuccess then loads the returned url into the WebView. A "type" of
 * "1" leads to OnLineActivity, any other value to FormActivity.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InfomationActivity extends Base_Activity implements View.OnClickListener{
	private WebView mWebView=null;
	private TextView mTitleName;
	private LinearLayout mBackLayout=null;
	private Context mContext;
	private CheckBox mAgreeCheckBox;
	private TextView mNextStep;
	private static final String TAG="InfomationActivity";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor);
		mContext=this;
		initViews();
		// type is final so the click listener can capture it; the launching Intent is expected to
		// carry it, since equals is called on it directly.
		final String type=getIntent().getStringExtra("type");
		if (type.equals("1")) {
			mTitleName.setText("网店");
		}else {
			mTitleName.setText("经销商");
		}
		getAgreement(type);
		mNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The box is read at click time, so navigation happens only while it is ticked;
				// otherwise a centered toast asks the user to read the statement first.
				if (mAgreeCheckBox.isChecked()) {
					Intent intent=null;
					if (type.equals("1")) {
						intent=new Intent(InfomationActivity.this,OnLineActivity.class);
					}else {
						intent=new Intent(InfomationActivity.this,FormActivity.class);
					}
					startActivity(intent);
				}else {
					AndroidUtil.showToastAtCenter(getApplicationContext(), "请阅读完本声明！");
				}
			}
		});
	}
	
	public void initViews() {
		mWebView=(WebView) findViewById(R.id.infomation);
		mTitleName=(TextView) findViewById(R.id.titleName);
		mAgreeCheckBox=(CheckBox) findViewById(R.id.agreeCheckBox);
		mNextStep=(TextView) findViewById(R.id.nextStep);
		mBackLayout=(LinearLayout) findViewById(R.id.backLayout);
		mBackLayout.setOnClickListener(this);
	}
	
	public void getAgreement(String type){
		// vcode is MD5.md5 of the joined MD5.md5 digests of type and the inherited source, so the
		// same type always yields the same code.
		String vcode=MD5.md5(MD5.md5(type)+MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("agreement.php", params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		try {
			// The reply is parsed as a JSON string; on status "ok", rs.url is the page shown,
			// otherwise msg is toasted. A missing key raises JSONException, which is only logged.
			JSONObject jObject = new JSONObject((String) obj);
			if (jObject.getString("status").equals("ok")) {
				JSONObject rsObject=jObject.getJSONObject("rs");
				mWebView.loadUrl(rsObject.getString("url"));
				mWebView.requestFocus();
			}else{
				AndroidUtil.showToast(mContext,jObject.getString("msg"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "删除时的错误信息："+e.getMessage());
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		Log.d(TAG, "httpFailed");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back layout simply finishes this screen.
		case R.id.backLayout:
			finish();
			break;

		default:
			break;
		}
	}
}
