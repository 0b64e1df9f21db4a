// Stand-in for the customer-service chat SDK's MCClient: init always succeeds (no chat server here), and a
// conversation opens the stand-in MCConversationActivity with the user info last set.
package com.mechat.mechatlibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mechat.mechatlibrary.callback.OnInitCallback;

public class MCClient {

	private static MCClient sInstance;

	private final Context mContext;

	private MCClient(Context context) {
		mContext = context;
	}

	public static void init(Context context, String appKey, final OnInitCallback callback) {
		sInstance = new MCClient(context.getApplicationContext());
		final String clientId = "client-" + Integer.toHexString(appKey.hashCode());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(clientId);
			}
		});
	}

	/** Null until init has been called. */
	public static MCClient getInstance() {
		return sInstance;
	}

	public void startMCConversationActivity(MCOnlineConfig onlineConfig) {
		Intent intent = new Intent(mContext, MCConversationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MCConversationActivity.EXTRA_USER_INFO, MCUserConfig.sUserInfo);
		intent.putExtra(MCConversationActivity.EXTRA_USER_INFO_EXTRA, MCUserConfig.sUserInfoExtra);
		mContext.startActivity(intent);
	}
}
