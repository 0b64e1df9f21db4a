/*
 * Entry screen for three join routes: dealer, online store and sales agency. onCreate asks
 * joinclose.php for the open or paused flags, and httpSuccess turns each element of the rs array
 * into an IsjoninEntity kept in mJoinStates. The three text buttons check those flags before
 * opening Dealer_Activity with a type extra, while the three arrow layouts expand or collapse
 * their description texts. Two back presses within two seconds send the user home and end the
 * process.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braletra.android.entity.IsjoninEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Join_Activity extends Base_Activity implements View.OnClickListener {
	private static final String TAG = "Join_Activity";
	private TextView text_join_dealer;
	private TextView text_join_online_store;
	private TextView text_join_agency;
	private LinearLayout layout_join_arrows0;
	private LinearLayout layout_join_arrows1;
	private LinearLayout layout_join_arrows2;
	
	private Context mContext;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;
	/**
	 * Filled only by httpSuccess and appended to on each successful reply; while it is empty the
	 * join buttons do nothing at all.
	 */
	private ArrayList<IsjoninEntity> mJoinStates=new ArrayList<IsjoninEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_activity);
		Log.d(TAG, "Join_Activity-----onCreate");
		mContext=this;
		requestJoinClose();
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		text_join_dealer = (TextView) findViewById(R.id.text_join_dealer);
		text_join_online_store = (TextView) findViewById(R.id.text_join_online_store);
		text_join_agency = (TextView) findViewById(R.id.text_join_agency);
		
		layout_join_arrows0=(LinearLayout) findViewById(R.id.layout_join_arrows0);
		layout_join_arrows1=(LinearLayout) findViewById(R.id.layout_join_arrows1);
		layout_join_arrows2=(LinearLayout) findViewById(R.id.layout_join_arrows2);
		text_join_dealer.setOnClickListener(this);
		text_join_online_store.setOnClickListener(this);
		text_join_agency.setOnClickListener(this);
		layout_join_arrows0.setOnClickListener(this);
		layout_join_arrows1.setOnClickListener(this);
		layout_join_arrows2.setOnClickListener(this);
	}
	
	/**
	 * 判断是否加盟
	 * 0：开放加盟
	 * 其他：暂停加盟
	 */
	public void requestJoinClose() {
			// vcode is MD5.md5 applied twice to source, since this endpoint takes no other
			// parameter.
			String vcode = MD5.md5(MD5.md5(source));
			List<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
			paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
			paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode",vcode));
			httpConnector.call("joinclose.php", paramsBasicNameValuePairs);
	}

	@Override
	public void httpSuccess(String method, Object json) {
		super.httpSuccess(method, json);
		try {
			JSONObject jsonObject = new JSONObject((String) json);
			if (jsonObject.getString("status").equals("ok")) {
				JSONArray jsonArray=jsonObject.getJSONArray("rs");
				// Each element carries three flags, one per route; "0" means open, as the checks
				// in onClick show.
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object=jsonArray.getJSONObject(i);
					IsjoninEntity entity=new IsjoninEntity();
					entity.setJoinclose(object.getString("joinclose"));
					entity.setJoindealer(object.getString("joindealer"));
					entity.setJoinsale(object.getString("joinsale"));
					mJoinStates.add(entity);
					Log.d(TAG,"++++++++entity"+entity);
					Log.d(TAG, json.toString());
				}
			} else {
				AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "Join_Activity-----onResume");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_join_arrows0:
			TextView text_join_one = (TextView) findViewById(R.id.text_join_one);
			TextView text_join_arrows0 = (TextView) findViewById(R.id.text_join_arrows0);
			// Up to 20 lines are allowed when expanded. A one-line text is expanded and its arrow
			// gets wd_wz_xs; a text over one line is collapsed back to one line with wd_wz_xx. A
			// line count of 0, before layout, changes nothing.
			text_join_one.setMaxLines(20);
			if (text_join_one.getLineCount() == 1) {
				text_join_one.setSingleLine(false);
				text_join_arrows0.setBackgroundResource(R.drawable.wd_wz_xs);
			}else
				if (text_join_one.getLineCount()>1) {
					text_join_one.setSingleLine(true);
					text_join_arrows0.setBackgroundResource(R.drawable.wd_wz_xx);
				}
			break;
		case R.id.layout_join_arrows1:
			// Same toggle as above, for the second description.
			TextView text_join_two = (TextView) findViewById(R.id.text_join_two);
			TextView text_join_arrows1 = (TextView) findViewById(R.id.text_join_arrows1);
			text_join_two.setMaxLines(20);
			if (text_join_two.getLineCount() == 1) {
				text_join_two.setSingleLine(false);
				text_join_arrows1.setBackgroundResource(R.drawable.wd_wz_xs);
			}else
				if (text_join_two.getLineCount()>1) {
					text_join_two.setSingleLine(true);
					text_join_arrows1.setBackgroundResource(R.drawable.wd_wz_xx);
				}
			break;
			
		case R.id.layout_join_arrows2:
			// Same toggle again, for the third description.
			TextView text_join_three = (TextView) findViewById(R.id.text_join_three);
			TextView text_join_arrows2 = (TextView) findViewById(R.id.text_join_arrows2);
			text_join_three.setMaxLines(20);
			if (text_join_three.getLineCount() == 1) {
				text_join_three.setSingleLine(false);
				text_join_arrows2.setBackgroundResource(R.drawable.wd_wz_xs);
			}else
				if (text_join_three.getLineCount()>1) {
					text_join_three.setSingleLine(true);
					text_join_arrows2.setBackgroundResource(R.drawable.wd_wz_xx);
				}
			break;
		case R.id.text_join_online_store:
			// Every stored entry is checked in turn, so with two entries one click can start
			// Dealer_Activity twice or mix a start with a toast; with no entries nothing happens.
			for(int i=0;i<mJoinStates.size();i++){
				if(mJoinStates.get(i).getJoinclose().equals("0")){
					Intent online = new Intent();
					online.setClass(Join_Activity.this, Dealer_Activity.class);
					// The online route also passes "date" = "1"; the agency route passes "digit" =
					// "2" instead, and the dealer route passes only type.
					online.putExtra("date", "1");
					online.putExtra("type", "online");
					startActivity(online);
				}else{
					Toast.makeText(mContext,"网店目前暂停加盟", 1000).show();
				}
			}
			break;
		case R.id.text_join_dealer:
			for(int i=0;i<mJoinStates.size();i++){
				// The dealer route is open when joindealer is "0".
				if(mJoinStates.get(i).getJoindealer().equals("0")){
					Intent dealer = new Intent(Join_Activity.this, Dealer_Activity.class);
					dealer.putExtra("type", "dealer");
					startActivity(dealer);
				}else{
					Toast.makeText(mContext, "经销商目前暂停加盟", 1000).show();
				}
			}
			break;
		case R.id.text_join_agency:
			for(int i=0;i<mJoinStates.size();i++){
				// The agency route reads the joinsale flag.
				if(mJoinStates.get(i).getJoinsale().equals("0")){
					Intent agency = new Intent();
					agency.setClass(Join_Activity.this, Dealer_Activity.class);
					agency.putExtra("digit","2");
					agency.putExtra("type", "agency");
					startActivity(agency);
				}else{
					Toast.makeText(mContext,"代售点目前暂停加盟",1000).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the hint and stores 10000; a second press at
			// 11500 ms gives 1500, not over 2000, so the home screen is started and System.exit(0)
			// ends the process.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				AndroidUtil.showToast(Join_Activity.this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				System.exit(0);
			}
			// Back is always consumed here, so the default handling never finishes this screen.
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
}
