// Stand-in for xUtils 2's RequestCallBack: what HttpUtils.send reports, always on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called once before the request goes out. */
	public void onStart() {
	}

	/** Upload progress of a multipart body (isUploading true): bytes written so far of total. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
