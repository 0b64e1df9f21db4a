// Stand-in for the customer-service chat SDK's OnInitCallback: told whether MCClient.init succeeded.
package com.mechat.mechatlibrary.callback;

public interface OnInitCallback {

	void onSuccess(String clientId);

	void onFailed(String errMsg);
}
