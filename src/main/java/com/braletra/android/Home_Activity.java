/*
 * Home screen that registers the push alias and tags, shows the chosen city, loads an ad carousel
 * for that city, and routes taps on four entries and the city bar to other screens. The ad list is
 * requested through the inherited httpConnector and handled in httpSuccess. That method fills
 * mListBroadcastList and a matching URL array used by the carousel's click handler. The city name
 * and code come from the "city" preferences on create and again on every restart, and each restart
 * also clears the ad list and requests it anew. A database opened in onCreate stays open until
 * onDestroy.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.entity.BroadcastListEntity;
import com.braletra.android.gallery.MyAdGallery;
import com.braletra.android.jpush.PushSet;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.version.UpdateManager;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Home_Activity extends Base_Activity implements View.OnClickListener {

	private static final String TAG = "Home_Activity";

	private Context mContext;

	private PushSet mPushSet;

	private UpdateManager mUpdateManager;

	private TextView text_cpzs;

	private TextView text_dpcx;

	private TextView text_dpsc;

	private TextView text_hfdz;

	private RelativeLayout home_layout_city;

	private TextView mCityTextView;

	LinearLayout ovalLayout = null;

	/**
	 * Time of the last back press that showed the exit hint, used for the 2000 ms double-press
	 * window.
	 */
	private long mExitTime;

	private MyAdGallery gallery;

	private int[] imageId = new int[] { R.drawable.icon };
	/**
	 * Indices match the picUrls array built in httpSuccess, because the list is cleared before
	 * each request.
	 */
	private List<BroadcastListEntity> mListBroadcastList = new ArrayList<BroadcastListEntity>();

	private String cityName = "";
	/**
	 * Sent as city_id in the ad request.
	 */
	private String citycode;
	private DBAdapter mDBAdapter;
	private SQLiteDatabase mDb;

	/**
	 * Read once in onCreate; isLogin compares it against "-1", so it reflects the id stored at
	 * that moment.
	 */
	private String mUserid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		mContext = this;

		mPushSet = new PushSet(mContext);

		String alias = GetUserIDUtil.getUserName(mContext);

		// Joins province and city with a comma; for example, province P and city C give the tag
		// string "P,C".
		String tagString = GetUserIDUtil.getJPushTagProvince(mContext) + "," + GetUserIDUtil.getJPushTagCityName(mContext);

		mPushSet.setAlias(alias);
		mPushSet.setTag(tagString);

		mListBroadcastList.clear();

		initViews();
		mDBAdapter = new DBAdapter(mContext);
		mDb = mDBAdapter.open();
		// 获取默认城市
		SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
		// The key "cityid" holds the displayed city name and "citycode" the code sent with the ad
		// request. The defaults apply when nothing has been stored.
		cityName = sp.getString("cityid", "北京");
		citycode = sp.getString("citycode", "131");
		mCityTextView.setText(cityName);
		mUserid = GetUserIDUtil.getUserid(mContext);
		// 显示广告
		getTheBroadCast();
		// The update check runs only when DataApplication.mCancle is true.
		if (DataApplication.mCancle) {
			updataVersion();
		}

	}

	public void initViews() {
		mCityTextView = (TextView) findViewById(R.id.text_city);
		gallery = (MyAdGallery) findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		text_cpzs = (TextView) findViewById(R.id.text_cpzs);
		text_hfdz = (TextView) findViewById(R.id.text_hfdz);
		text_dpcx = (TextView) findViewById(R.id.text_dpcx);
		text_dpsc = (TextView) findViewById(R.id.text_dpsc);
		home_layout_city = (RelativeLayout) findViewById(R.id.home_layout_city);
		text_cpzs.setOnClickListener(this);
		text_hfdz.setOnClickListener(this);
		text_dpcx.setOnClickListener(this);
		text_dpsc.setOnClickListener(this);
		home_layout_city.setOnClickListener(this);
	}

	/**
	 * 用户是否升级最新的版本
	 */
	public void updataVersion() {
		// 实例化升级检测
		mUpdateManager = new UpdateManager(mContext);

		// 升级检测
		mUpdateManager.checkUpdateInfo();
	}

	/**
	 * 获取广告列表
	 */
	public void getTheBroadCast() {
		// 1.创建存放参数的ArrayList
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// 2.添加需要请求的参数
		String vcode = MD5.md5(MD5.md5("abcdef") + MD5.md5("2"));
		// The vcode above hashes the concatenation of two MD5 digests once more, and the source
		// value "2" is one of its inputs.
		params.add(new BasicNameValuePair("source", "2"));
		params.add(new BasicNameValuePair("city_id", citycode));
		params.add(new BasicNameValuePair("vcode", vcode));

		// The reply arrives later in httpSuccess or httpFailed, together with the method name.
		httpConnector.call("ad_list.php",params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		Log.d(TAG, "广告数据：" + obj);
		try {
			JSONObject info = new JSONObject((String) obj);
			String status = info.getString("status");
			if (status.equals("ok")) {
				JSONArray rs = info.getJSONArray("rs");
				// Sized to the response, so picUrls[i] and the list entry added in the same
				// iteration share index i.
				final String[] picUrls = new String[rs.length()];
				for (int i = 0; i < rs.length(); i++) {
					JSONObject ad_Info = rs.getJSONObject(i);
					BroadcastListEntity entity = new BroadcastListEntity();
					entity.setAd_id(ad_Info.getString("ad_id"));
					entity.setAd_pic(ad_Info.getString("ad_pic"));
					Log.d(TAG, "图片路径：     " + ad_Info.getString("ad_pic"));
					entity.setAd_url(ad_Info.getString("ad_url"));
					mListBroadcastList.add(entity);
					picUrls[i] = entity.getAd_pic();
				}

				// Old indicator dots are removed before start adds a fresh set, so repeated loads
				// do not stack dots.
				ovalLayout.removeAllViews();

				gallery.start(this, picUrls, imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);
				gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

					@Override
					public void onItemClick(int curIndex) {
						// Item 1 goes to the nearby-favorable screen, and only for a logged-in
						// user. Every other index opens its ad URL in Advertisement_one_Activity.
						if (!(curIndex == 1)) {
							Intent mIntent = new Intent(getApplicationContext(), Advertisement_one_Activity.class);
							mIntent.putExtra("url", mListBroadcastList.get(curIndex).getAd_url());
							startActivity(mIntent);
						} else {
							// When isLogin returns false, it has already started the login screen
							// itself.
							if (isLogin()) {
								Intent myIntent = new Intent(getApplicationContext(), MyNearByFavorableActivity.class);
								myIntent.putExtra("url", mListBroadcastList.get(curIndex).getAd_url());
								myIntent.putExtra("pic", picUrls[1]);
								startActivity(myIntent);
							}
						}
					}

				});
			} else {
				AndroidUtil.showToast(mContext, info.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		Log.d(TAG, "获取广告列表失败" + errorInfo);
	}

	@Override
	public void httpStart(String method) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "onStop");
		// Re-reads the stored city on each restart and refetches its ads, clearing the old list
		// first so indices stay aligned with the new URL array.
		SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
		cityName = sp.getString("cityid", "北京");
		citycode = sp.getString("citycode", "131");
		mCityTextView.setText(cityName);
		mListBroadcastList.clear();
		// 显示广告
		getTheBroadCast();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		mDb.close();
		mUpdateManager = null;
		imageId = null;
		mPushSet = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_layout_city:// 选择城市
			Intent it_city = new Intent(Home_Activity.this, City_Activity.class);
			it_city.putExtra("currentCity", cityName);
			// Only the city picker is started for a result, with request code 20; most other
			// entries finish this activity after starting theirs.
			startActivityForResult(it_city, 20);
			break;
		case R.id.text_cpzs:// 产品展示
			Intent it = new Intent(Home_Activity.this, ProductCoverActivity.class);
			startActivity(it);
			finish();

			break;
		case R.id.text_hfdz:// 哈蜂定制
			Intent it_hfdz = new Intent(getApplicationContext(), HaFeng_customization_Activity.class);
			startActivity(it_hfdz);
			finish();
			break;
		case R.id.text_dpsc:// 店铺收藏
			// Store favorites need a logged-in user; otherwise isLogin opens the login screen and
			// this screen stays.
			if (isLogin()) {
				Intent it_dpsc = new Intent(Home_Activity.this, Collection_Store_Activity.class);
				startActivity(it_dpsc);
				finish();
			}
			break;
		case R.id.text_dpcx:// 店铺查询
			// Passes the city name exactly as currently shown in the city bar.
			String cityString = mCityTextView.getText().toString();
			Intent mIntent_city = new Intent(Home_Activity.this, Query_store_Activity.class);
			mIntent_city.putExtra("city", cityString);
			startActivity(mIntent_city);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 判断用户是否登陆
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// A user id of "-1" means no user is logged in.
		if (mUserid.equals("-1")) {
			Intent mIntent = new Intent(Home_Activity.this, Login_Activity.class);
			startActivity(mIntent);
			return false;
		}
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 20:
			if (data != null) {
				// The text is set from the cityName field; the returned Intent's extras are not
				// read here.
				mCityTextView.setText(cityName);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 双击退出
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10000 ms shows the hint. A second press at 11500 ms is 1500
			// ≤ 2000 ms later and exits, while one at 12500 ms shows the hint again and restarts
			// the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				AndroidUtil.showToast(Home_Activity.this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();

			} else {
				// Sends the user to the device home screen before the process is ended.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				System.exit(0);
			}
			// Back is always consumed here, so super never receives it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
