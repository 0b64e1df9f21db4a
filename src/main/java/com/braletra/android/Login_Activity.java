/*
 * Logs a user in with a phone number and password, then registers the device serial with the
 * server before treating the login as done. The login button calls userLogin, whose user_login.php
 * reply gives a uid; httpSuccess passes it to sendPhoneCode, and only the user_changephonecode.php
 * reply saves the user to the "user" and "auth" preferences, sets the push alias and opens
 * TabHostActivity. A remember-me box keeps the typed name and password in "user", with "-1"
 * meaning nothing is remembered. The back key is redirected according to the join and isFromCancle
 * extras.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.braletra.android.jpush.PushSet;
import com.braletra.android.other.App;
import com.braletra.android.other.BASE64;
import com.braletra.android.other.MD5;
import com.braletra.android.other.Random_Number;
import com.braletra.android.other.Reverse;
import com.braletra.android.util.AndroidUtil;
import com.braletra.application.DataApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Base_Activity implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "Login";
	private TextView Forget_password;
	private TextView Registering_New_Use;
	private TextView promptly_login;
	private EditText Edit_phone;
	private EditText Edit_password;
	/**
	 * username and password are shared by the click handler, userLogin, httpSuccess and
	 * onCheckedChanged; they hold the last values read from the fields or from preferences.
	 */
	private String username;
	/**
	 * The uid from the login reply, kept until the serial reply arrives.
	 */
	private String mUserid;
	private String password;
	
	private Context mContext;
	private PushSet mPushSet;
	/**
	 * Set from the isFromCancle extra; it is only consulted when no join extra is present.
	 */
	private boolean isFromCancle = false;
	/**
	 * Overwritten from the join extra in onCreate, so it is null when that extra is absent.
	 */
	private String mFromJoin="";
	private CheckBox mRememberMeBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		System.out.println(">]=======" + "bbb");
		System.out.println(">]=======" + this.getIntent().getFlags());
		Log.d(TAG, "手机序列号：      " + DataApplication.AndroidCode);
		mContext = this;
		Intent intent = getIntent();
		mFromJoin = intent.getStringExtra("join");
		System.out.println(">]=======" + "mFromJoin"+mFromJoin);
		mPushSet = new PushSet(mContext);
		isFromCancle = intent.getBooleanExtra("isFromCancle", false);
		// Views must be bound here, before the remembered values are applied below.
		initData();
		SharedPreferences mySharedPreferences = Login_Activity.this
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "-1" is both the default for a missing key and the value written when remember-me is
		// off, so either case leaves the fields empty.
		username = mySharedPreferences.getString("userName", "-1");
		password = mySharedPreferences.getString("password", "-1");
		if (!username.equals("-1") && !password.equals("-1")) {
			// initData has already attached the listener, so this fires onCheckedChanged and
			// writes the same values back.
			mRememberMeBox.setChecked(true);
			Edit_phone.setText(""+username);
			Edit_password.setText(""+password);
		}
		
	}

	public void initData() {
		Forget_password = (TextView) findViewById(R.id.Forget_password);
		Registering_New_Use = (TextView) findViewById(R.id.Registering_New_Use);
		Edit_phone = (EditText) findViewById(R.id.Edit_phone);
		Edit_password = (EditText) findViewById(R.id.Edit_password);
		promptly_login = (TextView) findViewById(R.id.promptly_login);
		mRememberMeBox = (CheckBox) findViewById(R.id.login_rempsw_chkbx);
		

		Forget_password.setOnClickListener(listener);
		Registering_New_Use.setOnClickListener(listener);
		promptly_login.setOnClickListener(listener);
		mRememberMeBox.setOnCheckedChangeListener(this);
		
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Forget_password:
				Intent intent = new Intent();
				intent.setClass(Login_Activity.this, Forget_number_Activity.class);
				startActivity(intent);
				break;
			case R.id.Registering_New_Use:
				Intent intent1 = new Intent(Login_Activity.this,Register_User_Activity.class);
				startActivity(intent1);
				break;

			case R.id.promptly_login:
				username = Edit_phone.getText().toString().trim();
				password = Edit_password.getText().toString().trim();
				// Only an empty password is rejected; an empty account is still sent.
				if (!password.equals("") && password != null) {
					userLogin(password, username);
				} else {
					AndroidUtil.showToast(Login_Activity.this, "亲 密码不能为空");
				}
				break;
			}
		}
	};

	/**
	 * 连接http请求登录数据
	 * @param pass
	 *            密码
	 * @param account
	 *            账户
	 */
	private void userLogin(String pass, String account) {
		// suffix is only logged; the password is padded with a separate three-digit Random_Number
		// value.
		String suffix = Random_Number.randomNumber(3);
		Log.d(TAG, suffix);
		// codePwd alternates Reverse.reverse and BASE64.base64 three times on the password plus a
		// random suffix, so each attempt sends a different pass. It reads the password field set
		// by the click handler rather than the pass argument.
		String codePwd = Reverse.reverse(password + Random_Number.randomNumber(3));
		codePwd = BASE64.base64(codePwd);
		codePwd = Reverse.reverse(codePwd);
		codePwd = BASE64.base64(codePwd);
		codePwd = Reverse.reverse(codePwd);
		codePwd = BASE64.base64(codePwd);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// vcode joins MD5.md5 digests of the username field, the encoded password and source, then
		// hashes that string once more.
		String codekey = MD5.md5(MD5.md5(username) + MD5.md5(codePwd) + MD5.md5(source));
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("pass", codePwd));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", codekey));
		httpConnector.call("user_login.php", params);
	}

	/**
	 * 发送手机序列号 http请求
	 * @param userid
	 */
	public void sendPhoneCode(String userid) {
		// Build.SERIAL is stored in DataApplication.AndroidCode first, so the shared field holds
		// the value that is sent.
		DataApplication.AndroidCode = Build.SERIAL;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String codekey = MD5.md5(MD5.md5(userid) + MD5.md5(source));
		params.add(new BasicNameValuePair("phonecode", DataApplication.AndroidCode));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", codekey));
		httpConnector.call("user_changephonecode.php", params);
		
	}
	
	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		Log.d(TAG, obj.toString());
		// 如果是登录请求页面
		if (method.equals("user_login.php")) {
			try {
				JSONObject jsonObject = new JSONObject((String) obj);
				if (jsonObject.getString("status").equals("ok")) {
					mUserid = jsonObject.getString("uid");
					// Login is not complete yet; the serial must be accepted first.
					sendPhoneCode(mUserid);
				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 提交手机序列号的返回
		if (method.equals("user_changephonecode.php")) {
			try {
				JSONObject jsonObject = new JSONObject((String) obj);
				if (jsonObject.getString("status").equals("ok")) {
					AndroidUtil.showToast(this, "登陆成功");
					// The uid is published to DataApplication only after both requests succeed.
					DataApplication.UId = mUserid;
					SharedPreferences mySharedPreferences = Login_Activity.this
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor_u = mySharedPreferences.edit();
					// 存入数据
					editor_u.putString("userid", mUserid);
					// The box state at this moment decides what stays stored; unticked writes "-1"
					// for both name and password.
					editor_u.putString("userName", mRememberMeBox.isChecked() ? username : "-1");
					editor_u.putString("password", mRememberMeBox.isChecked() ? password : "-1");
					editor_u.commit();
										
					SharedPreferences userInfo =getSharedPreferences("auth", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor1 = userInfo.edit();
					// App.AUTH takes the username field, which then serves as the push alias and
					// the saved auth value.
					App.AUTH = username;
					editor1.putString("userid", mUserid);
					mPushSet.setAlias(App.AUTH);
					Log.d(TAG, "================     " + App.AUTH);
					editor1.putString("auth", App.AUTH);
					editor1.commit();
					Intent intent2 = new Intent(this, TabHostActivity.class);
					startActivity(intent2);
					// finish removes the login screen so back from TabHostActivity does not return
					// here.
					finish();
				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
	}
	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		Log.d(TAG, errorInfo);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Ticking stores the current username and password fields, which before any login attempt
		// are the values read in onCreate; unticking writes "-1" to both.
		if (isChecked) {
			SharedPreferences mySharedPreferences = Login_Activity.this
					.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_u = mySharedPreferences.edit();
			// 存入数据
			editor_u.putString("userName", username);
			editor_u.putString("password", password);
			editor_u.commit();
		}else {
			SharedPreferences mySharedPreferences = Login_Activity.this
					.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_u = mySharedPreferences.edit();
			editor_u.putString("userName", "-1");
			editor_u.putString("password", "-1");
			// 存入数据
			editor_u.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true means the key was consumed; only the redirect branches keep it, every other path
		// takes the default result.
		boolean isDown = true;	
		if (mFromJoin!=null && !mFromJoin.equals("")) {
			if (mFromJoin.equals("join")) {
				// Only the first back event is redirected; repeats from a held key fall through to
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK 
						&& event.getRepeatCount() == 0) {
					Intent intent = new Intent(this, TabHostActivity.class);
					// The join marker is passed on to TabHostActivity.
					intent.putExtra("join", "join");
					startActivity(intent);
					finish();
				} else {
					isDown = super.onKeyDown(keyCode, event);
				}
			} else {
				isDown = super.onKeyDown(keyCode, event);
			}
		}else {
			if (isFromCancle) {
				if (keyCode == KeyEvent.KEYCODE_BACK 
						&& event.getRepeatCount() == 0) {
					Intent intent = new Intent(this, TabHostActivity.class);
					// Coming from a cancel, back returns to TabHostActivity with layoutShow false.
					intent.putExtra("layoutShow", false);
					startActivity(intent);
					finish();
				} else {
					isDown = super.onKeyDown(keyCode, event);
				}
			}else {
				isDown = super.onKeyDown(keyCode, event);
			}
		}
		return isDown;
	}
}
