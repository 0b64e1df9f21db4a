/*
 * Hosts three activity tabs, Home, Join and My, under a row of radio buttons, and runs a location
 * client for the life of the activity. onCreate reads the stored user id, wires the buttons and
 * starts location updates. It then shows the first of three home help overlays when GetUserIDUtil
 * says they are due, and builds the tabs from three intents. Checking a button switches the tab by
 * tag and swaps the backgrounds of all three buttons; Join first requires a user id other than
 * "-1", and otherwise opens the login screen. Touching an overlay advances the help chain, and the
 * last home overlay and the join overlay commit HomeFirst or JoinFirst as false to the shared
 * config.
 */
package com.braletra.android;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.MyLocationListenner;
import com.braletra.android.util.SharedConfig;

public final class TabHostActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	private Context mContext;
	private TabHost mTabHost;
	private ImageView mFirstHelpImage, mSecondHelpImage, mThirdHelpImage,
			mJoinImage;
	private Bitmap mHelpBitmap;
	private Intent mHomeIntent, mJoinIntent, mMyIntent;
	private RadioButton mHomeRadioButton, mJoinRadioButton, mMyRadioButton;
	/**
	 * Whether the help overlays are due: mFirstHome is read once in onCreate, and mFirstJoin is
	 * read again each time Join is selected while logged in.
	 */
	private boolean mFirstHome, mFirstJoin;
	/**
	 * Read only in onCreate; isLogin treats the value "-1" as not logged in.
	 */
	private String mUserid = "";
	/**
	 * Created by getMyLocationByBDMap and stopped in onDestroy.
	 */
	private LocationClient mLocClient;
	public MyLocationListenner myListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhostbottom);

		System.out.println("TabHostActivity ------------------");

		mContext = this;
		mUserid = GetUserIDUtil.getUserid(mContext);

		// initViews only attaches the listeners; the tab switching they trigger relies on
		// mTabHost, which setupIntent assigns further down.
		initViews();

		// The activity name is handed to the listener together with the client it listens to.
		getMyLocationByBDMap("HomeActivity");

		// 判断是否是第一次显示
		mFirstHome = GetUserIDUtil.isFirstHomeShow(mContext);
		Intent intent = getIntent();
		String joinExtra = intent.getStringExtra("join");
		// Only the first overlay is prepared here; onTouch loads the second and third in turn.
		if (mFirstHome) {
			mFirstHelpImage = (ImageView) findViewById(R.id.helpImage1);
			mHelpBitmap = BitmapUtil.readBitMap(mContext, R.drawable.home_help1);
			mFirstHelpImage.setImageBitmap(mHelpBitmap);
			mFirstHelpImage.setOnTouchListener(this);
			mFirstHelpImage.setVisibility(View.VISIBLE);
		}

		// These three intents must exist before setupIntent, which reads them to build the tab
		// specs.
		mHomeIntent = new Intent(this, Home_Activity.class);
		mJoinIntent = new Intent(this, Join_Activity.class);
		mMyIntent = new Intent(this, My_Activity.class);

		setupIntent();

		// A null or empty extra is ignored; the value "join" selects tab index 0, which is Home
		// because it is added first.
		if (joinExtra != null && !joinExtra.equals("")) {
			if (joinExtra.equals("join")) {
				mTabHost.setCurrentTab(0);
			}
		}
	}

	public void initViews() {
		mHomeRadioButton = (RadioButton) findViewById(R.id.radio_button0);
		mJoinRadioButton = (RadioButton) findViewById(R.id.radio_button1);
		mMyRadioButton = (RadioButton) findViewById(R.id.radio_button2);
		mHomeRadioButton.setOnCheckedChangeListener(this);
		mJoinRadioButton.setOnCheckedChangeListener(this);
		mMyRadioButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires this listener, so only the newly checked button does any work and
		// each switch runs one branch.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("Home");
				mHomeRadioButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sy_home_2));
				mJoinRadioButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sy_jm_1));
				mMyRadioButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sy_am_1));
				break;

			case R.id.radio_button1:
				// If no one is logged in, the login screen opens and the Join tab and button
				// backgrounds are left unchanged; Join is unchecked again, so the next tap on it
				// fires again.
				if (isLogin()) {// 是否登陆
					mFirstJoin = GetUserIDUtil.isFirstJoinShow(mContext);
					if (mFirstJoin) {
						mJoinImage = (ImageView) findViewById(R.id.joinHelpImage);
						mJoinImage.setOnTouchListener(this);
						mHelpBitmap = BitmapUtil.readBitMap(mContext,
								R.drawable.join_help);
						mJoinImage.setImageBitmap(mHelpBitmap);
						mJoinImage.setVisibility(View.VISIBLE);
					}
					mTabHost.setCurrentTabByTag("Join");
					mJoinRadioButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.sy_jm_2));
					mHomeRadioButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.sy_home_1));
					mMyRadioButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.sy_am_1));
				} else {
					buttonView.setChecked(false);
				}
				break;

			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("My");
				mHomeRadioButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sy_home_1));
				mJoinRadioButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sy_jm_1));
				mMyRadioButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sy_am_2));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 添加选项卡
	 */
	private void setupIntent() {
		// mTabHost is assigned only here; tabs are added in order, so Home is index 0, Join 1 and
		// My 2.
		this.mTabHost = this.getTabHost();

		final TabHost localTabHost = this.mTabHost;

		localTabHost.addTab(buildTabSpec("Home", R.string.empty,
				R.drawable.home_bottom_view1, mHomeIntent));
		localTabHost.addTab(buildTabSpec("Join", R.string.empty,
				R.drawable.home_bottom_view2, mJoinIntent));
		localTabHost.addTab(buildTabSpec("My", R.string.empty,
				R.drawable.home_bottom_view3, mMyIntent));

	}

	/**
	 * Each tab has an empty-string label with an icon and hosts the activity its intent starts;
	 * the tag is what onCheckedChanged switches on.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Reacts to any motion event on a help overlay, not only a completed tap, and returns true so
	 * the overlay consumes the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SharedPreferences shared;
		SharedPreferences.Editor editor;
		SharedPreferences join;
		SharedPreferences.Editor editorJoin;
		switch (v.getId()) {
		// Home help is a chain: touching overlay 1 hides it and shows overlay 2, and touching
		// overlay 2 shows overlay 3.
		case R.id.helpImage1:
			mFirstHelpImage.setVisibility(View.GONE);
			mSecondHelpImage = (ImageView) findViewById(R.id.helpImage2);
			mSecondHelpImage.setOnTouchListener(this);
			mHelpBitmap = BitmapUtil.readBitMap(mContext, R.drawable.home_help2);
			mSecondHelpImage.setVisibility(View.VISIBLE);
			mSecondHelpImage.setImageBitmap(mHelpBitmap);
			break;

		case R.id.helpImage2:
			mSecondHelpImage.setVisibility(View.GONE);
			mThirdHelpImage = (ImageView) findViewById(R.id.helpImage3);
			mThirdHelpImage.setOnTouchListener(this);
			mHelpBitmap = BitmapUtil.readBitMap(mContext, R.drawable.home_help3);
			mThirdHelpImage.setImageBitmap(mHelpBitmap);
			mThirdHelpImage.setVisibility(View.VISIBLE);
			break;

		// Touching the last home overlay hides it and commits HomeFirst as false.
		case R.id.helpImage3:
			mThirdHelpImage.setVisibility(View.GONE);
			shared = new SharedConfig(this).GetConfig();
			editor = shared.edit();
			editor.putBoolean("HomeFirst", false);
			editor.commit();
			break;

		case R.id.joinHelpImage:
			mJoinImage.setVisibility(View.GONE);
			join = new SharedConfig(this).GetConfig();
			editorJoin = join.edit();
			editorJoin.putBoolean("JoinFirst", false);
			editorJoin.commit();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Each call creates a new client and listener and replaces mLocClient; the options request GPS
	 * and full address details before start() begins updates.
	 */
	public void getMyLocationByBDMap(String activity) {
		mLocClient = new LocationClient(mContext);
		myListener = new MyLocationListenner(mContext, activity, mLocClient);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setAddrType("all");// 设置返回值的地址类型
		option.setCoorType("bd09ll"); // 设置百度经纬度坐标系格式
		option.setOpenGps(true); // 打开GPS
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * When the stored id is "-1", opens the login screen with a "join" extra and returns false;
	 * any other id, including an empty string, counts as logged in.
	 */
	public boolean isLogin() {
		if (mUserid.equals("-1")) {
			Intent intent = new Intent(this, Login_Activity.class);
			intent.putExtra("join", "join");
			startActivity(intent);
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check covers a client that was never created.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
