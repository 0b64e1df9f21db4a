/*
 * Runs the splash screen. It switches to full screen, attaches itself to the shared HttpConnector,
 * starts JPush and a broadcast receiver, fills in first-run preferences, requests the startup ad,
 * and starts a 2-second countdown. When the countdown ends, it opens WelcomeActivity if the
 * GuideFirst flag is true, otherwise TabHostActivity, and finishes. If the ad reply is "ok", the
 * first ad's image is loaded on a worker thread and set as the background through handler. Tapping
 * the ad opens StartActivityInfoActivity with the ad URL.
 */
package com.braletra.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.braletra.android.entity.StartActivityENtity;
import com.braletra.android.jpush.ExampleUtil;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.SharedConfig;
import com.braletra.application.DataApplication;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;
import com.braletra.sqlite.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Start_Activity extends Activity implements
		HttpHandler.HttpProcessListener {

	/**
	 * True only between onResume and onPause; static so other classes can read it.
	 */
	public static boolean isForeground = false;

	private RelativeLayout img;

	private MessageReceiver mMessageReceiver;
	/**
	 * The only action the receiver's filter accepts.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private DisplayImageOptions options;
	/**
	 * Copied from the "city" preferences key isFirstLogin, where "0" (also the default when
	 * absent) triggers the first-run defaults.
	 */
	private String mIsFirstLogin = "0";

	private MyCountDownTimer countDownTimer;

	private boolean mGuideFirst; // 引导页是否显示

	private SharedPreferences mShared;

	private Context mContext;

	/**
	 * Filled from the "rs" array of the ad reply; only its first element is used.
	 */
	private ArrayList<StartActivityENtity> mList = new ArrayList<StartActivityENtity>();

	public HttpConnector httpConnector;

	private static final String TAG = "Start_Activity";

	/**
	 * 计时器
	 */
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            总计时长
		 * @param countDownInterval
		 *            时间间隔
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			// Built with 2000 ms and 100 ms; onTick is empty, so only onFinish has any effect.
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			Intent intent = new Intent();
			// Both branches call finish, so the splash does not stay on the back stack.
			if (mGuideFirst) {
				intent.setClass(Start_Activity.this, WelcomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				intent.setClass(Start_Activity.this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		takeOutTitle();

		setContentView(R.layout.start_activity);

		mContext = this;

		// Registers an HttpHandler built around this activity on the shared connector, so replies
		// to getpic's request reach httpSuccess and httpFailed here.
		httpConnector = HttpConnector.getInstance();
		httpConnector.initHandler(new HttpHandler(this));

		img = (RelativeLayout) findViewById(R.id.start_activity_pic);

		init();

		registerMessageReceiver();
		/** 注册推送信息 **/

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// 设置配置文件
		mShared = new SharedConfig(mContext).GetConfig();
		// A missing GuideFirst key reads as true, so a fresh install goes to WelcomeActivity.
		mGuideFirst = mShared.getBoolean("GuideFirst", true);
		// 获取手机序列号
		DataApplication.AndroidCode = android.os.Build.SERIAL;

		SharedPreferences firstLogin = getSharedPreferences("city", MODE_PRIVATE);

		mGuideFirst = mShared.getBoolean("GuideFirst", true);

		// Rewrites true only when it is already true; nothing in this class sets it false.
		if (mGuideFirst) {
			SharedPreferences config = new SharedConfig(this).GetConfig();
			SharedPreferences.Editor editor = config.edit();
			editor.putBoolean("GuideFirst", true);
			editor.commit();
		}

		/** 用第一次登陆 设置默认值 */
		mIsFirstLogin = firstLogin.getString("isFirstLogin", "0");
		// On first launch, stores default city values and sets isFirstLogin to "1", so later
		// launches skip this block.
		if (mIsFirstLogin.equals("0")) {

			SharedPreferences mySharedPreferences = getSharedPreferences("city",
					MODE_PRIVATE);

			SharedPreferences.Editor editor_city = mySharedPreferences.edit();
			editor_city.putString("cityid", "北京");
			editor_city.putString("citycode", "131");
			editor_city.putString("isFirstLogin", "1");
			editor_city.commit();
		}

		// The ad request goes out before the countdown starts; an image that arrives after 2
		// seconds is never seen, because the screen has already moved on.
		getpic();
		/** 用计时器延迟跳转 */
		countDownTimer = new MyCountDownTimer(2000, 100);
		countDownTimer.start();
	}

	public void getpic() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Built from fixed inputs only, so the same value is sent on every launch.
		String vcode = MD5.md5(MD5.md5("abcdef") + MD5.md5("2"));

		params.add(new BasicNameValuePair("vcode", vcode));
		/*** 开机广告 ***/
		httpConnector.call("start_ad.php", params);

	}

	@Override
	public void httpStart(String method) {

	}

	/**
	 * getpic is the only request made here, so every reply is parsed as the start_ad.php response.
	 */
	@Override
	public void httpSuccess(String method, Object obj) {
		try {
			JSONObject object = new JSONObject((String) obj);
			if (object.getString("status").equals("ok")) {

				JSONArray array = object.getJSONArray("rs");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					StartActivityENtity entity = new StartActivityENtity();
					entity.setAd_id(jsonObject.getString("ad_id"));
					entity.setAd_pic(jsonObject.getString("ad_pic"));
					entity.setAd_url(jsonObject.getString("ad_url"));
					mList.add(entity);
					Log.d(TAG, obj.toString());
				}

				// Only the first ad is used; its click listener is attached even if the image
				// download later yields nothing.
				if (mList != null && mList.size() > 0) {
					final StartActivityENtity entity = mList.get(0);

					if(entity!=null){
						final String picUrl = entity.getAd_pic();
						final String adUrl = entity.getAd_url();
						/***
						 * 点击时间
						 **/
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(),
										StartActivityInfoActivity.class);
								intent.putExtra("urlInfo", adUrl);
								startActivity(intent);
								finish();
							}
						});

						if (picUrl != null) {

							// The download runs off the main thread; the bitmap goes to handler as
							// what 1, which sets it as the background on the main thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									Bitmap bitmap = Util.loadImgGet(picUrl);
									handler.sendMessage(handler.obtainMessage(1, bitmap));
								}
							}).start();
						}
					}
				}
			} else {
				AndroidUtil.showToast(mContext, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "异常信息：  " + e.getMessage());
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {

	}

	/**
	 * Bound to the main thread because it is created with the activity, so setting the view
	 * background here is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Bitmap bm = (Bitmap) msg.obj;
				Drawable drawable = new BitmapDrawable(bm);
				System.out.println("drawable=====" + drawable);
				if (drawable != null) {
					img.setBackgroundDrawable(drawable);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void init() {
		// 初始化 JPush
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Priority 1000 puts this receiver ahead of lower-priority ones for ordered broadcasts;
	 * onDestroy unregisters it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	public void takeOutTitle() {// 全屏显示

		// Called before setContentView in onCreate, so the layout is shown full screen from the
		// start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		// Undoes registerMessageReceiver; the countdown is cancelled below so onFinish cannot
		// start another screen after destruction.
		unregisterReceiver(mMessageReceiver);
		mIsFirstLogin = null;
		mGuideFirst = false;
		if (mShared != null)
			mShared = null;
		super.onDestroy();

		countDownTimer.cancel();
	}
}
