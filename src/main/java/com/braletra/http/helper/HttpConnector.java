/*
 * Sends form-encoded POST requests to BASE_URL plus a method name on the shared ConnectionManager
 * pool. Results come back to the caller only as Messages on the handler given to initHandler, so
 * initHandler must come before call or called. Each request first posts a start message, then
 * either a success message with the UTF-8 response body or an error message with fixed text. The
 * method name travels in each message's data bundle, so one handler can tell concurrent requests
 * apart.
 */
package com.braletra.http.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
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
 * 
 * 网络请求类,结果通过Handler回传
 */
public class HttpConnector {
	protected static final int HTTP_CONNECTOR_SUCCEED = 0;
	protected static final int HTTP_CONNECTOR_ERROR = 1;
	protected static final int HTTP_CONNECTOR_START = 2;
	public static String BASE_URL = "http://api.store.example/api/";
	private static HttpConnector INSTANCE;
	private Handler handler;

	/**
	 * Returns null at once; the real result arrives later through the handler.
	 */
	public String call(final String method, List<BasicNameValuePair> params) {
		if (params == null) {
			params = new ArrayList<BasicNameValuePair>();
		}
		// Adds to the caller's list, so reusing one list for two calls sends "source" twice.
		params.add(new BasicNameValuePair("source", "2"));
		// The cast needs the caller to pass an ArrayList or null; any other List type throws
		// ClassCastException here, before anything is queued.
		final ArrayList<BasicNameValuePair> postParams = (ArrayList<BasicNameValuePair>) base64param(params);
		ConnectionManager.getInstance().push(new Runnable() {

			@Override
			public void run() {
				// Sent outside the try, so a null handler ends the task before any request is
				// made.
				sendHandlerMessage(method, HTTP_CONNECTOR_START, null);
				HttpClient httpClient = new DefaultHttpClient();
				// Both the connect and the read timeout are 20000 ms, so a stalled server gives an
				// error after at most about 20 s per phase.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpPost = new HttpPost(BASE_URL + method);
				try {
					// Never empty in practice, because "source" was added above.
					if (postParams != null && postParams.size() != 0) {
						httpPost.setEntity(new UrlEncodedFormEntity(postParams,
								HTTP.UTF_8));
					}
					System.out.println("打印-----------------------------------------------"+BASE_URL+ method + postParams);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					System.out.println("数据" +httpResponse.getStatusLine().getStatusCode());
					// Only status 200 counts as success; for example a 404 or 500 yields the same
					// error text as a network failure.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						sendHandlerMessage(method, HTTP_CONNECTOR_SUCCEED,
								EntityUtils.toString(httpResponse.getEntity(),
										"UTF-8"));
					} else {
						sendHandlerMessage(method, HTTP_CONNECTOR_ERROR,"信息获取失败");
					}
				} catch (Exception e) {
					sendHandlerMessage(method, HTTP_CONNECTOR_ERROR,"信息获取失败");
				} finally {
					// Each task builds its own client, so its connections are released here
					// whatever the outcome.
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		return null;
	}
	/**
	 * Returns its argument unchanged, so parameters go out as plain form fields.
	 */
	public List<BasicNameValuePair> base64param(List<BasicNameValuePair> params) {
		return params;
	}
	/**
	 * Same steps as call; the two differ only in their log line.
	 */
	public String called(final String method, List<BasicNameValuePair> params) {
		if (params == null) {
			params = new ArrayList<BasicNameValuePair>();
		}
		params.add(new BasicNameValuePair("source", "2"));
		final ArrayList<BasicNameValuePair> postParams = (ArrayList<BasicNameValuePair>) base64param(params);
		ConnectionManager.getInstance().push(new Runnable() {
			
			@Override
			public void run() {
				sendHandlerMessage(method, HTTP_CONNECTOR_START, null);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpPost = new HttpPost(BASE_URL + method);
				try {
					if (postParams != null && postParams.size() != 0) {
						httpPost.setEntity(new UrlEncodedFormEntity(postParams,
								HTTP.UTF_8));
					}
					System.out.println("-----------------------------------------------"+BASE_URL+ method + postParams);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					System.out.println("数据" +httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						sendHandlerMessage(method, HTTP_CONNECTOR_SUCCEED,
								EntityUtils.toString(httpResponse.getEntity(),
										"UTF-8"));
					} else {
						sendHandlerMessage(method, HTTP_CONNECTOR_ERROR,"信息获取失败");
					}
				} catch (Exception e) {
					sendHandlerMessage(method, HTTP_CONNECTOR_ERROR,"信息获取失败");
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		return null;
	}

	/**
	 * Puts the method name in the bundle under "method", the status in arg1 and the payload in
	 * obj. sendMessage queues it onto the handler's own thread, so worker threads never touch the
	 * listener directly.
	 */
	private void sendHandlerMessage(String method, int what, Object obj) {
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		bundle.putString("method", method);
		msg.setData(bundle);
		msg.arg1 = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * INSTANCE is never assigned in this class, so each call returns a new connector that needs
	 * its own initHandler.
	 */
	public static HttpConnector getInstance() {

		return INSTANCE == null ? new HttpConnector() : INSTANCE;
	}

	public void initHandler(Handler handler) {
		this.handler = handler;
	}
}
