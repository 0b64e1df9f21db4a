// Stand-in for xUtils 2's ResponseInfo: the answer handed to RequestCallBack.onSuccess (the body in result).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
