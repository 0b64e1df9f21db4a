// Stand-in for the map SDK's BDLocation: one location fix (built by the stand-in LocationClient).
package com.baidu.location;

/**
 * Values are fixed when this package's LocationClient builds the fix; this stub has none of the
 * SDK class's setters.
 */
public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final float mDirection;
	private final String mCity;
	private final String mCityCode;
	private final String mProvince;

	BDLocation(double latitude, double longitude, float radius, float direction, String city,
			String cityCode, String province) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mDirection = direction;
		mCity = city;
		mCityCode = cityCode;
		mProvince = province;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public float getDirection() {
		return mDirection;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getProvince() {
		return mProvince;
	}
}
