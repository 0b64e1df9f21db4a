/*
 * checkUpdateInfo registers this object on the shared HttpConnector and sends the version request;
 * the reply comes back through httpSuccess or httpFailed. httpSuccess compares the server's
 * version number with the installed versionCode and only shows the update dialog when the server's
 * is greater. mContext also hosts that dialog, so it needs to be an Activity context.
 */
package com.braletra.android.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.braletra.android.other.Const;
import com.braletra.android.other.MD5;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级检测
 * 请求 updateapp.php（vcode=md5(md5("abcdef")+md5("2"))，source 由 HttpConnector 添加），
 * 返回 {status:"ok", rs:{version, url, content}}；version 为整数版本号，大于本应用的
 * versionCode 时提示升级，"立即更新" 用浏览器打开 url。
 */
public class UpdateManager implements HttpHandler.HttpProcessListener {

	private static final String TAG = "UpdateManager";

	private Context mContext;
	private HttpConnector mHttpConnector;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		mHttpConnector = HttpConnector.getInstance();
		// Set before call so the reply to this request is delivered to this object's listener
		// methods.
		mHttpConnector.initHandler(new HttpHandler(this));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String vcode = MD5.md5(MD5.md5("abcdef") + MD5.md5("2"));
		params.add(new BasicNameValuePair("vcode", vcode));
		mHttpConnector.call(Const.UpdateApp, params);
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields 0, so any positive server version triggers the prompt.
			return 0;
		}
	}

	private void showNoticeDialog(String content, final String url) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本")
				.setMessage(content)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The update is opened as a link by whichever app handles it; nothing is
						// downloaded by this class.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mContext.startActivity(intent);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void httpSuccess(String method, Object resultString) {
		try {
			JSONObject json = new JSONObject((String) resultString);
			if (json.getString("status").equals("ok")) {
				JSONObject rs = json.getJSONObject("rs");
				// trim accepts padded numbers such as " 12 "; a non-numeric version throws
				// NumberFormatException, caught below, and no dialog appears.
				int version = Integer.parseInt(rs.getString("version").trim());
				// e.g. server 5 against installed 4 prompts, while 4 against 4 stays silent.
				if (version > getVersionCode()) {
					showNoticeDialog(rs.getString("content"), rs.getString("url"));
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only printed; the user sees nothing.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void httpStart(String method) {
	}

	@Override
	public void httpFailed(String method, String resultString) {
		// A failed check is only logged, never shown to the user.
		Log.d(TAG, "检测新版本失败：" + resultString);
	}
}
