/*
 * Provides a common base for screens that make network calls. onCreate hides the title bar and
 * hooks the HttpConnector to an HttpHandler, which reports back through httpStart, httpSuccess and
 * httpFailed. httpStart shows a progress dialog, and httpSuccess and httpFailed dismiss it.
 * Subclasses override these callbacks, calling super first, to handle results. startProgressDialog
 * and stopProgressDialog drive a separate custom dialog.
 */
package com.braletra.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.braletra.android.util.AndroidUtil;
import com.braletra.android.view.CustomProgressDialog;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

public class Base_Activity extends Activity implements HttpHandler.HttpProcessListener {
	
	public HttpConnector httpConnector;
	
	
	public ProgressDialog mProgressDialog;
	
	public Boolean isShowDialog=true;
	
	public CustomProgressDialog progressDialog = null;

	public String source = "2";
	/*
	 * http handler
	 */	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses call super.onCreate first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置没有标题栏
		httpConnector = HttpConnector.getInstance();
		// The handler is bound to this activity; getInstance gives each screen its own connector,
		// so its callbacks reach this screen.
		httpConnector.initHandler(new HttpHandler(Base_Activity.this));
	}
	public void startProgressDialog() {
		// Created once and reused by later calls until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("努力加载中 (^_^)");
		}

		progressDialog.show();

	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start builds a fresh dialog.
			progressDialog = null;
		}
	}
	@Override
	public void httpStart(String method){
		
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		
		// Showing a dialog on a finishing activity can fail with a bad window token; the check and
		// the catch keep that from ending the call with an exception.
		if(!this.isFinishing()){
			try {
				if(isShowDialog){
					mProgressDialog = ProgressDialog.show(Base_Activity.this, "请稍等","网络通信中...", true);
					mProgressDialog.setCanceledOnTouchOutside(true);
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Returning false leaves key events unconsumed, so the back key still
							// cancels the dialog as usual.
							return false;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 网络通信成功返回数据后调用
	 */
	@Override	
	public void httpSuccess(String method, Object obj) {
		System.out.println("tester:" + obj);
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/*
	 * 网络通信失败
	 */
	@Override	
	public void httpFailed(String method, String errorInfo) {
		
		AndroidUtil.showToastAtCenter(this.getApplicationContext(), "数据获取失败，请尝试重新加载");
		
		AndroidUtil.showToast(this, errorInfo);
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				try {
					
					// Once a request fails, later httpStart calls on this screen no longer show
					// the dialog.
					isShowDialog=false;
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
