/*
 * Lets a user reset a forgotten password by phone number: one button asks mobilecheck.php for a
 * verification code and starts a countdown that locks that button, and the other sends the new
 * password and code to user_pw_renew.php. Replies arrive in httpSuccess and httpFailed, which
 * toast the server's msg or, on success, open Login_Activity and close this screen. The countdown
 * runs on a java.util.Timer thread that only posts UPDATE_TEXTVIEW messages, and the Handler
 * applies them on the main thread. startTimer and stopTimer share mTimer, mTimerTask and count,
 * and a non-null mTimerTask marks a running countdown.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braletra.android.other.BASE64;
import com.braletra.android.other.Keyboard;
import com.braletra.android.other.MD5;
import com.braletra.android.other.Random_Number;
import com.braletra.android.other.Reverse;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Forget_number_Activity extends Base_Activity {

	private TextView text_sure_new_password,text_obtain_code;

	private EditText Edit_again_phone,Edit_again_password,dialog_forgetpassword_edittext_code;
	private Context mContext;
	private String username,password,auth_code;
	private Timer mTimer = null;	        // 定时器
	private TimerTask mTimerTask = null;    // 定时任务
	private Handler mHandler = null;		// 处理器
	private final static String TAG = "Forget_number_Activity";
	private static final int UPDATE_TEXTVIEW = 0;
	private static int delay = 0;			// 延时0s再执行定时器
	private static int period = 1000;		// 每隔1000ms执行
	/**
	 * Seconds left in the countdown; the handler shows it and then decrements it, and stopTimer
	 * puts it back to 30, so a full run shows 30 down to 0 before the button is clickable again.
	 */
	private static int count = 30;

	private boolean isPause = false;	    // 标志位，用于暂停和继续

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_number_activity);
		initView();

		mContext = this;

		// Built on the main thread, so messages posted from the timer thread are handled here,
		// where changing views is allowed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case UPDATE_TEXTVIEW:
						text_obtain_code.setClickable(false);
						updateTextView();
						// The tick that displays 0 ends the countdown instead of decrementing, so
						// count never goes below zero.
						if (count == 0) {
							stopTimer();
							text_obtain_code.setClickable(true);
						} else {
							count--;
						}
						break;
					default:
						break;
				}
			}
		};
	}

	public void initView(){
		Edit_again_phone = (EditText) findViewById(R.id.Edit_again_phone);
		Edit_again_password = (EditText) findViewById(R.id.Edit_again_password);
		dialog_forgetpassword_edittext_code = (EditText) findViewById(R.id.dialog_forgetpassword_edittext_code);
		text_sure_new_password = (TextView) findViewById(R.id.text_sure_new_password);
		text_obtain_code = (TextView) findViewById(R.id.text_obtain_code);
		text_sure_new_password.setOnClickListener(listener);
		text_obtain_code.setOnClickListener(listener);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);

		// An ok reply needs no action because the countdown is already running; only a non-ok
		// status is shown to the user.
		if("mobilecheck.php".equals(method)){
			try {
				JSONObject info = new JSONObject((String)obj);
				String status = info.getString("status");
				if(!status.equals("ok")){
					AndroidUtil.showToast(mContext, info.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Forget_number_Activity", "错误信息："+e.getMessage());
			}
		}
		if("user_pw_renew.php".equals(method)){
			try {
				JSONObject info = new JSONObject((String)obj);
				String status = info.getString("status");
				if(status.equals("ok")){
					AndroidUtil.showToast(this, "成功设置新密码");
					startActivity(new Intent(this,Login_Activity.class));
					finish();
				}else{
					AndroidUtil.showToast(mContext, info.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Forget_number_Activity", "错误信息："+e.getMessage());
			}
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		// errorInfo is expected to be JSON with a msg field; if parsing fails, the exception is
		// swallowed and no toast appears.
		try {
			JSONObject info = new JSONObject(errorInfo);
			AndroidUtil.showToast(this, info.getString("msg"));
		} catch (Exception e) {
		}

	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.text_obtain_code: //获取验证码
					// A non-null task means a countdown is running, so repeated taps send no
					// further code requests.
					if (mTimerTask != null) {
						break;
					}

					username = Edit_again_phone.getText().toString().trim();
					if(CheckUtils.isMobileNO(username)){
						startTimer();
						String vcode = MD5.md5("2"+MD5.md5(username));
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("mobile", username));
						params.add(new BasicNameValuePair("vcode", vcode));
						httpConnector.call("mobilecheck.php", params);
					}else{
						AndroidUtil.showToast(Forget_number_Activity.this, "亲 请正确输入手机号");
					}

					break;
				case R.id.text_sure_new_password: //确认

					username = Edit_again_phone.getText().toString().trim();
					password = Edit_again_password.getText().toString().trim();
					auth_code = dialog_forgetpassword_edittext_code.getText().toString().trim();

					// The checks run in order: phone empty, phone format, password empty, code
					// empty; only the first one that fails shows its toast, and nothing is sent.
					if(!username.equals("")&&(username != null)){
						if(CheckUtils.isMobileNO(username)){
							if(!password.equals("")&&(password != null)){//密码不能为空
								if(!auth_code.equals("")&&(auth_code != null)){//验证码
									 // The password, with Random_Number.randomNumber(3) appended,
									 // goes through three rounds of Reverse.reverse followed by
									 // BASE64.base64; the result is sent as pass and also feeds
									 // vcode.
									 String password_base64 = BASE64.base64(Reverse.reverse(BASE64.base64(Reverse.reverse(BASE64.base64(Reverse.reverse(password+Random_Number.randomNumber(3)))))));
									 // vcode applies MD5.md5 to the phone number's MD5.md5, then
									 // the encoded password, then MD5.md5 of the code followed by
									 // source, all joined in that order.
									 String vcode = MD5.md5(MD5.md5(username)+password_base64+MD5.md5(auth_code+source));
									 List<BasicNameValuePair> params_newpassword = new ArrayList<BasicNameValuePair>();
									 params_newpassword.add(new BasicNameValuePair("mobile", username));
									 params_newpassword.add(new BasicNameValuePair("pass", password_base64));
									 params_newpassword.add(new BasicNameValuePair("code", auth_code));
									 params_newpassword.add(new BasicNameValuePair("vcode", vcode));
									 httpConnector.call("user_pw_renew.php", params_newpassword);
								}else{
									AndroidUtil.showToast(Forget_number_Activity.this, "验证码不能为空");
								}
							}else{
								AndroidUtil.showToast(Forget_number_Activity.this, "亲 密码不能为空");
							}
						}else{
							AndroidUtil.showToast(Forget_number_Activity.this, "亲 请正确输入手机号");
						}
					}else{
						AndroidUtil.showToast(Forget_number_Activity.this, "手机号不能为空");
					}
					break;
				default:break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Keyboard.autoOpenKeyboard(Edit_again_phone);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	/**
	 * 启动定时
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					sendMessage(UPDATE_TEXTVIEW);
					// After each message the task sleeps for a second, and it keeps sleeping while
					// isPause is true, which holds back the later ticks.
					do {
						try {
							Log.i(TAG, "sleep(1000)...");
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} while (isPause);
				}
			};
		}

		if (mTimer != null && mTimerTask != null )
			mTimer.schedule(mTimerTask, delay, period);
	}

	/**
	 * 停止定时
	 */
	private void stopTimer() {
		// Both are cancelled and cleared because a cancelled Timer or TimerTask cannot be
		// scheduled again; clearing them lets the next startTimer build new ones and reopens the
		// guard in onClick.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		text_obtain_code.setText("获取验证码");
		
		count = 30;
	}

	/**
	 * 更新 TextView
	 */
	private void updateTextView() {
		text_obtain_code.setText(count + "秒后重新获取");
	}

	/**
	 * 发送消息
	 * @param what
	 */
	public void sendMessage(int what) {
		if (mHandler != null) {
			Message msg = Message.obtain(mHandler, what);
			mHandler.sendMessage(msg);
		}
	}
}
