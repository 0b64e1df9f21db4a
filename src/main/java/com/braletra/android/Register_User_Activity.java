/*
 * Runs a phone-number registration screen that talks to the server in two steps: requesting a
 * verification code, and submitting the completed form. Tapping the code button sends a request
 * and starts a 30-second countdown on that button. Tapping the confirm button checks the fields,
 * then posts an encoded password, the code and a digest. Replies come back through httpSuccess and
 * httpFailed, told apart by the endpoint name passed to httpConnector.call. The countdown uses a
 * java.util.Timer whose task only posts UPDATE_TEXTVIEW to mHandler, so the label changes and the
 * count decrement happen on the main thread.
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
import com.braletra.android.other.MD5;
import com.braletra.android.other.Random_Number;
import com.braletra.android.other.Reverse;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.CheckUtils;
import com.braletra.application.DataApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Register_User_Activity extends Base_Activity {
	
	/**
	 * Message.what value posted by the timer task on each tick and handled in mHandler.
	 */
	private static final int UPDATE_TEXTVIEW = 0;
	
	private static final String TAG = "Register_User_Activity";
	
	private TextView text_sure_register_password;
	
	private EditText Edit_register_password;

	private EditText Edit_register_password_one;
	
	private TextView text_obtain_register_code;
	
	private EditText Edit_register_phone;
	
	private EditText dialog_register_edittext_code;
	
	private String username;
	
	private String password;
	
	private String auth_code;
	
	private String password_one;
	
	private TextView mAgreement;
	
	/**
	 * Seconds left on the button label; being static, it is shared by all instances of this
	 * activity and goes back to 30 only in stopTimer.
	 */
	private static int count=30;
	/**
	 * No initial delay and a 1000 ms interval, passed to Timer.schedule, so the first tick fires
	 * at once.
	 */
	private static int delay = 0;
	private static int period = 1000; //1s
	
	/**
	 * Both stay null while no countdown runs; startTimer creates them and stopTimer cancels and
	 * nulls them, and a non-null mTimerTask makes the code button ignore clicks.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	private Handler mHandler = null;
	/**
	 * Read by the timer task: while true, a run keeps sleeping in one-second steps instead of
	 * returning.
	 */
	private  boolean isPause = false;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register__user_activity);
		
		initView();
		
		mContext =this;
		
		// Built with the no-argument constructor in onCreate, so it is bound to the main thread's
		// Looper and may touch views; at count 30 the first tick shows 30 and leaves 29, and the
		// tick that shows 0 calls stopTimer, so a countdown spans 31 ticks.
		mHandler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
            	switch (msg.what) {  
	                case UPDATE_TEXTVIEW:
	                	text_obtain_register_code.setClickable(false);
	                	updateTextView();
	                	if(count==0){
	                		stopTimer();
	                		text_obtain_register_code.setClickable(true);
	                	}else{
	                		count--;
	                	}
	                    break;  
	                default:  
	                    break;  
            	}  
            }
		}; 
		
		
	}
	/**
	 * Binds the views of register__user_activity, so it must run after setContentView; the same
	 * listener serves all three clickable views.
	 */
	public void initView() {
		text_sure_register_password = (TextView) findViewById(R.id.text_sure_register_password);
		

		text_obtain_register_code = (TextView) findViewById(R.id.text_obtain_register_code);
		
		mAgreement = (TextView) findViewById(R.id.agreement);
		
		Edit_register_phone = (EditText) findViewById(R.id.Edit_register_phone);
		
		Edit_register_password = (EditText) findViewById(R.id.Edit_register_password);

		dialog_register_edittext_code = (EditText) findViewById(R.id.dialog_register_edittext_code);
		
		Edit_register_password_one = (EditText) findViewById(R.id.Edit_register_password_one);
		
		text_sure_register_password.setOnClickListener(listener);
		text_obtain_register_code.setOnClickListener(listener);
		mAgreement.setOnClickListener(listener);
	}
	
	/**
	 * Dispatches on the clicked view's id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.agreement:
				Intent agreement = new Intent(Register_User_Activity.this,AgreementActivity.class);
				startActivity(agreement);
				break;
			case R.id.text_obtain_register_code:
				// A running countdown means a code was just requested, so a second request is
				// dropped until stopTimer clears the task.
				if(mTimerTask != null){
					break;
				}
				 username = Edit_register_phone.getText().toString().trim();
				// The countdown starts as soon as the number passes CheckUtils.isMobileNO, before
				// any server reply, and keeps running if the request later fails.
				if(CheckUtils.isMobileNO(username)){
					startTimer();
					// The int 2 followed by a String concatenates as text, so this is the MD5 of
					// "2" prefixed to the hex MD5 of the phone number.
					String vcode=MD5.md5(2+MD5.md5(username));
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("mobile", username));
					params.add(new BasicNameValuePair("vcode", vcode));
					params.add(new BasicNameValuePair("source", source));
					httpConnector.call("mobilecheck.php", params);
				}else{
					AndroidUtil.showToast(getApplicationContext(),"亲 请正确输入手机号");
				}
				break;
			// Checks run in order (phone empty, phone format, password empty, passwords equal,
			// code empty); the first failure shows a toast and breaks out of the switch, so
			// nothing is sent.
			case R.id.text_sure_register_password:
				 username = Edit_register_phone.getText().toString().trim();
				 password = Edit_register_password.getText().toString().trim();
				password_one = Edit_register_password_one.getText().toString().trim();
				 auth_code = dialog_register_edittext_code.getText().toString().trim();
				if(username.equals("") || username == null){
					AndroidUtil.showToast(Register_User_Activity.this, "手机号不能为空");
					break;
				}
				if(!CheckUtils.isMobileNO(username)){
					AndroidUtil.showToast(Register_User_Activity.this, "请正确输入手机号");
					break;
				}
				if(password.equals("") || password == null){
					AndroidUtil.showToast(Register_User_Activity.this, "密码不能为空");
					break;
				}
				if(!password.equals(password_one)){
					AndroidUtil.showToast(Register_User_Activity.this, "亲 两次密码要一致");
					break;
				}
				if(auth_code.equals("") || auth_code == null){
					AndroidUtil.showToast(Register_User_Activity.this, "验证码不能为空");
					break;
				}
				// Appends Random_Number.randomNumber(3) to the password, then applies
				// reverse-then-Base64 three times, innermost first, so the text sent differs on
				// every submit even for the same password.
				String password_base64 =BASE64.base64(Reverse.reverse(
						BASE64.base64(Reverse.reverse(
								BASE64.base64(Reverse.reverse(
										password+Random_Number.randomNumber(3)))))));
				// MD5 over the concatenation, in this order, of MD5(phone), the encoded password,
				// the raw code, MD5(device code) and MD5(source); changing any input or the order
				// changes the value.
				String vcode_Register=MD5.md5(MD5.md5(username)+password_base64+auth_code+
						MD5.md5(DataApplication.AndroidCode)+MD5.md5(source));
				List<BasicNameValuePair> params_register = new ArrayList<BasicNameValuePair>();
				params_register.add(new BasicNameValuePair("mobile", username));
				params_register.add(new BasicNameValuePair("pass", password_base64));
				params_register.add(new BasicNameValuePair("code", auth_code));
				// DataApplication.AndroidCode is set from Build.SERIAL by Start_Activity at
				// launch.
				params_register.add(new BasicNameValuePair("phonecode", DataApplication.AndroidCode));
				params_register.add(new BasicNameValuePair("source", source));
				params_register.add(new BasicNameValuePair("vcode", vcode_Register));
				httpConnector.call("user_reg.php", params_register);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * A reply for mobilecheck.php is handled first and returns; every other method is treated as
	 * the registration reply, and a reply that is not JSON or lacks status is only printed.
	 */
	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		if("mobilecheck.php".equals(method)){
			Log.d(TAG, "验证码： "+obj.toString());
			try {
				JSONObject returnInfo= new JSONObject((String)obj);
				if(returnInfo.getString("status").equals("ok")){
					AndroidUtil.showToast(this, "验证码获取成功");
				}
			else{
				AndroidUtil.showToast(mContext, returnInfo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			return;
		}
		Log.d(TAG, "注册   "+obj.toString());
		try {
			JSONObject returnInfo= new JSONObject((String)obj);
			if(returnInfo.getString("status").equals("ok")){
				AndroidUtil.showToast(this, "注册成功");
				// A successful registration closes this screen and returns to whatever started it.
				finish();
			}
			else{
				AndroidUtil.showToast(mContext, returnInfo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Expects errorInfo to be JSON with a msg field to show; if parsing fails, the raw text is
	 * logged instead.
	 */
	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		try {
			JSONObject object = new JSONObject(errorInfo);
			AndroidUtil.showToast(this, (object.getString("msg")));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "failed    "+errorInfo);
		}
	}
	 
	    /**
	     * Callers must not call it again before stopTimer, because a TimerTask can be scheduled
	     * only once; the click handler's mTimerTask check ensures this.
	     */
	    private void startTimer(){
	    	if(mTimer == null) {  
	    		mTimer = new Timer();  
	    	}  
	        
	    	if(mTimerTask == null) {  
	    		// Runs on the Timer's single background thread, so it only posts a message; the
	    		// sleep blocks that thread, so runs never overlap.
	    		mTimerTask = new TimerTask() {  
	    			public void run() { 
	    				sendMessage(UPDATE_TEXTVIEW);
	    				do {
	    				try {
	    				Log.i(TAG, "sleep(1000)...");
	    				Thread.sleep(1000);
	    				} catch (InterruptedException e) {}
	    				} while(isPause);
	    			}  
	    		};  
	    	}  
	        
	    	if(mTimer != null && mTimerTask != null )  
	    		mTimer.schedule(mTimerTask, delay, period);  
	    }
	    /**
	     * Each part is null-checked, so with no countdown running it only resets the label and
	     * count; it is reached from the zero tick and from onDestroy.
	     */
	    private void stopTimer(){
	    	
	    	if(mTimer != null) {  
	    		mTimer.cancel();  
	    		mTimer = null;  
	    	}  
	        
	    	if(mTimerTask != null) {  
	    		mTimerTask.cancel();  
	    		mTimerTask = null;  
	    	} 
	    	text_obtain_register_code.setText("获取验证码");
	    	count = 30;
	    }
	    
	    private void updateTextView() {
	    	// At count 12 this shows "12秒后重新获取".
	    	text_obtain_register_code.setText(count+"秒后重新获取");
	    	}
	  
	    
	    /**
	     * Does nothing until onCreate has assigned mHandler.
	     */
	    public void sendMessage(int id){  
	    	  if (mHandler != null) {  
	    	    Message message = Message.obtain(mHandler, id);  
	    	    mHandler.sendMessage(message);  
	    	    }  
	    	}  
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Cancels the Timer so its thread stops posting ticks to a destroyed activity.
	    	stopTimer();
	    }
	    
}
