/*
 * Posts a UTF-8 url-encoded form through a new Apache HttpClient on each call and returns the raw
 * response body. It returns null when the status is not 200 or when any step throws.
 */
package com.braletra.http.helper;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 同步 POST 请求（在后台线程调用）
 */
public class HttpClientHelper {

	/**
	 * 以 UTF-8 表单方式 POST 到 url，返回响应内容；失败返回 null
	 */
	public static byte[] doPostSubmit(String url, List<BasicNameValuePair> params) {
		HttpClient httpClient = new DefaultHttpClient();
		// The connect timeout and the read timeout are each 20000 ms, so a stalled server can
		// block the calling thread for up to 20 s in each phase.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, including the early return of the body, so each call shuts
			// down the connection manager it created.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
