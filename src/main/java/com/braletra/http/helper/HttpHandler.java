/*
 * Receives the Messages that HttpConnector posts and runs on the thread that owns this handler's
 * looper. It reads the status from arg1 and the method from the data bundle, then calls the
 * matching HttpProcessListener callback for start, success or failure.
 */
package com.braletra.http.helper;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class HttpHandler extends Handler {
	private HttpProcessListener httpProcessListener;
	public static final String ERROR_MSG = "ERROR_MSG :";

	public HttpHandler(HttpProcessListener httpProcessListener) {
		this.httpProcessListener = httpProcessListener;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null obj, as in start messages, becomes the string "null".
		String resultString = String.valueOf(msg.obj);
		String method = msg.getData().getString("method");
		System.out.println("handleMessage11--:" + method);
		System.out.println("handleMessage12--" + resultString);
		switch (msg.arg1) {
		case HttpConnector.HTTP_CONNECTOR_ERROR:
			try {
				// The listener is told first, so a parse failure below cannot stop the callback.
				httpProcessListener.httpFailed(method, resultString);
				// With HttpConnector's fixed error text this is not JSON, so the constructor
				// throws and the catch prints the stack trace.
				JSONObject stateJson = new JSONObject(resultString);
				if (stateJson.getString("errcode").equals("004")) {
					System.out.println("*************不正确");
				}else if (stateJson.getString("errcode").equals("005")) {
					System.out.println("*************不正确");
				}else if (stateJson.getString("errcode").equals("006")) {
					System.out.println("*************不正确");
				}else if (stateJson.getString("errcode").equals("007")) {
					System.out.println("*************不正确");
				}else if (stateJson.getString("errcode").equals("008")) {
					System.out.println("*************不正确");
				}else if (stateJson.getString("errcode").equals("010")) {
					System.out.println("*************不正确");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpConnector.HTTP_CONNECTOR_START:
			httpProcessListener.httpStart(method);
			break;
		case HttpConnector.HTTP_CONNECTOR_SUCCEED:
			httpProcessListener.httpSuccess(method, resultString);
			System.out.println("打印*************************"+method+resultString);
			break;
		default:
			break;
		}
	}

	/**
	 * Every callback runs on this handler's thread, not on the network worker.
	 */
	public interface HttpProcessListener {
		public void httpSuccess(String method, Object resultString);

		public void httpStart(String method);

		public void httpFailed(String method, String resultString);
	}
}
