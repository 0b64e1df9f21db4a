// Stand-in for the customer-service chat SDK's MCUserConfig: keeps the user info and extra details the
// app gives, which the next conversation shows.
package com.mechat.mechatlibrary;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mechat.mechatlibrary.callback.OnUpdateUserInfoCallback;

public class MCUserConfig {

	static HashMap<String, String> sUserInfo = new HashMap<String, String>();
	static HashMap<String, String> sUserInfoExtra = new HashMap<String, String>();

	public void setUserInfo(Context context, Map<String, String> userInfo,
			Map<String, String> userInfoExtra, final OnUpdateUserInfoCallback callback) {
		sUserInfo = new HashMap<String, String>(userInfo);
		sUserInfoExtra = new HashMap<String, String>(userInfoExtra);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}
}
