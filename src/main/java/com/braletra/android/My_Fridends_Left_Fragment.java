/*
 * Lets the user invite a friend by phone number, entered by hand or filled in from the system
 * contact picker. Send strips spaces from the number and posts a signed user_invite.php request
 * through the HttpConnector. The response is delivered back to this fragment through the
 * HttpHandler set up in onCreateView. The outcome is shown as a toast.
 */
package com.braletra.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class My_Fridends_Left_Fragment extends Fragment 
	implements View.OnClickListener,HttpHandler.HttpProcessListener{
	
	private static final String TAG = "My_Fridends_Left_Fragment" ;
	private TextView mSendTextView = null ;
	private TextView text_my_friends_linkman ;
	private String usernumber ;
	private String mUserID = "" ;
	private Context context ;
	private String mPhone = "" ;
	private EditText edit_my_friends_phone ;
	/**
	 * Fixed source value that is both sent as a parameter and mixed into the md5 signature.
	 */
	private static final String source = "2" ;
	public My_Fridends_Left_Fragment(){
	}
	/**
	 * The stored context is replaced by getActivity() in onCreateView, so whatever is passed in
	 * here is used only until the view is created.
	 */
	public My_Fridends_Left_Fragment(Context context){
		this.context = context ;
	}
	public HttpConnector httpConnector ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_friends_left_fragment, null);
		context = getActivity() ;
		initView(view) ;
		//初始化http服务器
		httpConnector = HttpConnector.getInstance();
		httpConnector.initHandler(new HttpHandler(this));
		mUserID = GetUserIDUtil.getUserid(context) ;
		return view;
	}
	public void initView(View view){
		mSendTextView = (TextView) view.findViewById(R.id.text_my_friends_track);
		text_my_friends_linkman = (TextView) view.findViewById(R.id.text_my_friends_linkman);
		edit_my_friends_phone = (EditText) view.findViewById(R.id.edit_my_friends_phone);
		text_my_friends_linkman.setOnClickListener(this);
		mSendTextView.setOnClickListener(this);
	}
	public void inviteFriends(String userid,String phone){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Signed as md5(md5(userid) + phone + md5(source)), using the phone after its spaces were
		// removed.
		String vcode = MD5.md5(MD5.md5(userid)+phone+MD5.md5(source));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_invite.php", params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_my_friends_track:
			// Only spaces are removed before sending, so "12 34 56" becomes "123456". Other
			// characters such as dashes are kept.
			mPhone = edit_my_friends_phone.getText().toString().replaceAll(" ", "") ;
			inviteFriends(mUserID,mPhone);
			break;
		case R.id.text_my_friends_linkman: 
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);//ContactsContract.Contacts.CONTENT_URI代表获取联系人的所有信息
			
			// The request code 0 is not checked in onActivityResult, which relies only on the
			// result code.
			startActivityForResult(intent, 0);
			break ;
		}
	}
	/**获取系统本机通讯录*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK)  {  //返回一个联系人信息
			ContentResolver contentResolver = context.getContentResolver();  
			Uri contactData = data.getData(); //返回一个联系人
			
			@SuppressWarnings("deprecation")
			Cursor cursor = ((Activity) context).managedQuery(contactData, null, null, null, null); //从Uri所指向的位置读取数据并存入Cursor
			cursor.moveToFirst();
			
			String contactId = cursor.getString(cursor  
			.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
			
			Cursor phone = contentResolver.query(  
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
			null,  
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",  
			new String[] { contactId }, null);
			// Each number overwrites the field in turn, so a contact with several numbers leaves
			// the last one returned in the edit box.
			while (phone.moveToNext()) {  
			usernumber = phone.getString(phone  
			.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
			edit_my_friends_phone.setText(usernumber);  
			}  
			phone.close() ;
		}  
	}
	@Override
	public void httpStart(String method) {
		
	}
	@Override
	public void httpSuccess(String method, Object obj) {
		// The method name is not examined, so any reply reaching this fragment is reported as the
		// invite result. A status of "ok" shows success, and otherwise the server's msg is shown.
		try {
			JSONObject json = new JSONObject((String) obj);
			
			if(json.getString("status").equals("ok")){
				AndroidUtil.showToastAtCenter(getActivity().getApplicationContext(), "发送邀请成功");
			} else{
				AndroidUtil.showToastAtCenter(getActivity().getApplicationContext(), json.getString("msg"));
			}
		} catch (JSONException e) {
				e.printStackTrace(); 
				Log.d(TAG, "邀请好友是的错误信息：     " + e.getMessage()) ;
		}
	}
	@Override
	public void httpFailed(String method, String errorInfo) {
		// A failure is only logged, and the user sees no message.
		Log.d(TAG, "失败了：     " + errorInfo.toString()) ;
	}

	

}
