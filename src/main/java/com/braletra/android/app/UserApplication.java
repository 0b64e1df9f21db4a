/*
 * Application subclass that stores itself in a static field, initialises the map SDK, and
 * registers a receiver that toasts on the SDK's key-check and network-error broadcasts. It also
 * initialises MCClient with an app key and toasts the error message if that fails. getInstance
 * returns null until onCreate has run.
 */
package com.braletra.android.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.callback.OnInitCallback;

public class UserApplication extends Application {
	private static UserApplication mInstance = null;
	private SDKReceiver mReceiver;
	public boolean m_bKeyRight = true;

	public static final String DEVICE = "2";
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance, used by SDKReceiver's toasts, is already valid once the
		// receiver is registered.
		mInstance = this;
		initEngineManager(this);
		
		// 注册 SDK 广播监听者  
		IntentFilter iFilter = new IntentFilter();  
		// These two action strings must match the ones tested in SDKReceiver.onReceive; any other
		// action is ignored there.
		iFilter.addAction("permission check error");  
		iFilter.addAction("network error");  
		mReceiver = new SDKReceiver();  
		registerReceiver(mReceiver, iFilter); 
		
		MCClient.init(this, "YOUR_MECHAT_APP_KEY", new OnInitCallback() {

			@Override
			public void onSuccess(String clientId) {
			}

			@Override
			public void onFailed(String errMsg) {
				Toast.makeText(getApplicationContext(),
						"美洽Key错误：init MCSDK failed " + errMsg,
						Toast.LENGTH_SHORT).show();  
			}
		});
	}
	/** 
	 * 构造广播监听类， 监听 SDK key 验证以及网络异常广播 
	 */  
	public class SDKReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("permission check error")) {
				Toast.makeText(
						UserApplication.getInstance().getApplicationContext(),
						"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置",
						Toast.LENGTH_LONG).show();
			} else if (action
					.equals("network error")) {
				Toast.makeText(
						UserApplication.getInstance().getApplicationContext(),
						"您的网络出错啦！", Toast.LENGTH_LONG).show();
			}
		}   
	}
	public void initEngineManager(Context context) {
		SDKInitializer.initialize(this);
	}

	public static UserApplication getInstance() {
		return mInstance;
	}

}
