/*
 * Receives Baidu location fixes, keeps the latest coordinates, city, city code and province, and
 * copies them into DataApplication's static fields once a city code is present. When built for the
 * screen named HomeActivity, it compares the located city with the city stored in preferences. On
 * a mismatch, and only while DataApplication.mFirstTime is true, it asks the user to switch and
 * opens City_Activity for result code 20. The local* getters return whatever the last fix stored.
 */
package com.braletra.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.braletra.android.City_Activity;
import com.braletra.android.R;
import com.braletra.application.DataApplication;

public class MyLocationListenner implements BDLocationListener {

	private static final String TAG = "MyLocationListenner";
	private double mLat;
	private double mLon;

	private String mCity;
	private String mCityCode;
	private String mProvince;
	
	private String mCityName = "";

	private LocationClient mLocationClient;
	private MyLocationData mLocData;
	public Context mContext;
	private String mScreenName;

	public MyLocationListenner(Context mContext,String screenName,
			LocationClient mLocationClient) {
		this.mContext = mContext;
		this.mScreenName = screenName;
		this.mLocationClient = mLocationClient;
		// Reads the key cityid once at construction, defaulting to 北京, so this instance does not
		// see a city chosen later.
		mCityName = mContext.getSharedPreferences("city", Context.MODE_PRIVATE)
				.getString("cityid", "北京");
		Log.d(TAG, "MyLocationListenner");

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.d(TAG, "onReceiveLocation");
		if (location != null) {

			// The second direction call overrides the constant 100, so the stored direction is the
			// fix's own.
			mLocData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.direction(location.getDirection()).build();
			mLat = mLocData.latitude;
			mLon = mLocData.longitude;

			mCity = location.getCity();
			mCityCode = location.getCityCode();
			mProvince = location.getProvince();

			// A null or empty city falls back to 北京 before it is published and compared.
			if (mCity == null || mCity.equals("")) {
				mCity = "北京";
			}
			if (mCityCode == null) {

				// Without a city code the fix is not published and a new location request is made;
				// this listener's own fields are still updated.
				mLocationClient.requestLocation();

			} else {
				DataApplication.mCityCode = mCityCode;
				DataApplication.mCity = mCity;
				DataApplication.mLat=mLat;
				DataApplication.mLon=mLon;
				DataApplication.mProvince=mProvince;
			}
			// mScreenName must not be null. Only "HomeActivity" triggers
			// the city check.
			if (mScreenName.equals("HomeActivity")) {
				checkCity();
			}
			Log.d(TAG, "当前定位的城市： " + mCity + "   经度：   " + mLon + "     纬度：   "
					+ mLat + "  CityCode: " + mCityCode);

		}
	}

	public void onReceivePoi(BDLocation poiLocation) {

	}

	public Dialog alertDialog;

	public void checkCity() {
		// Example: a stored 北京 matches a located 北京 or 北京市, so no dialog appears; a located 上海市
		// shows it.
		if (!mCity.equals(mCityName) && !mCity.equals(mCityName + "市")) {
			if (DataApplication.mFirstTime == true) {
				alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("定位城市与您选择城市不符？")
						.setMessage("请更换城市")
						.setIcon(R.drawable.icon)
						.setPositiveButton("更换",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
										Intent intent = new Intent(mContext,
												City_Activity.class);
										// Passes the stored city, not the located one. Casting
										// mContext to Activity requires the listener to be built
										// with an Activity.
										intent.putExtra("currentCity", mCityName);
										((Activity) mContext).startActivityForResult(
												intent, 20);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
									}
								}).create();
				alertDialog.show();
				// Cleared right after showing, so later fixes do not show the dialog again while
				// mFirstTime stays false.
				DataApplication.mFirstTime = false;
			}
		}
	}

	public String localCity() {

		return mCity;
	}

	public String localCityCode() {
		return mCityCode;
	}

	public double localLon() {
		return mLon;

	}

	public double localLat() {
		return mLat;

	}
}
