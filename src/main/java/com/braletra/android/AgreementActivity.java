/*
 * Shows the agreement page: onCreate requests agreement.php with type "4", and the reply's rs.url
 * is loaded into the WebView. The back view closes the screen.
 */
package com.braletra.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends Base_Activity implements
		View.OnClickListener {

	private static final String TAG = "AgreementActivity";
	private Context mContext;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		mContext = this;
		findViewById(R.id.back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.agreement);
		getAgreement("4");
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** 获取协议 */
	public void getAgreement(String type) {
		// vcode is md5 of md5(type) + md5(source), the same scheme the other screens use for
		// single-key requests.
		String vcode = MD5.md5(MD5.md5(type) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("agreement.php", params);
	}

	public void httpSuccess(String method, Object obj) {
		// There is no check of method: every success reply is parsed as the agreement reply, which
		// holds because only agreement.php is requested here.
		super.httpSuccess(method, obj);
		try {
			JSONObject object = new JSONObject((String) obj);
			// A non-ok status shows the server's msg and leaves the WebView without a page.
			if (object.getString("status").equals("ok")) {
				JSONObject rsobject = object.getJSONObject("rs");
				mWebView.loadUrl(rsobject.getString("url"));
				mWebView.requestFocus();
			} else {
				AndroidUtil.showToast(mContext, object.getString("msg"));
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing rs or url key ends up here and is only logged.
			e.printStackTrace();
			Log.d(TAG, "删除时的错误信息：" + e.getMessage());
		}
	}

	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		Log.d(TAG, "httpFailed");
	}

}
