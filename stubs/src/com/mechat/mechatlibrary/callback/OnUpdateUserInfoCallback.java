// Stand-in for the customer-service chat SDK's callback of MCUserConfig.setUserInfo (the app passes null).
package com.mechat.mechatlibrary.callback;

public interface OnUpdateUserInfoCallback {

	void onSuccess();

	void onFailed(String errMsg);
}
