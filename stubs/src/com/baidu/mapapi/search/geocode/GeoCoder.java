// Stand-in for the map SDK's GeoCoder: no geocoding service here. A geocode answers, on the main thread,
// a point derived from the asked city + address (an offset of up to 0.02 degrees, taken from the text's
// hash, from the stand-in location fix, system property stub.location); an empty address is not found.
// A reverse geocode of such a point answers that city + address.
package com.baidu.mapapi.search.geocode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private static final String DEFAULT_FIX = "39.915,116.404,北京市,131,北京市";
	private static final double MAX_OFFSET = 0.02;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mAddresses = new HashMap<String, String>();
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result;
		if (option.address == null || option.address.length() == 0) {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			String asked = option.city + option.address;
			String[] fix = System.getProperty("stub.location", DEFAULT_FIX).split(",");
			int hash = asked.hashCode();
			double latitude = Double.parseDouble(fix[0])
					+ ((hash & 0xffff) / 65535.0 * 2 - 1) * MAX_OFFSET;
			double longitude = Double.parseDouble(fix[1])
					+ (((hash >>> 16) & 0xffff) / 65535.0 * 2 - 1) * MAX_OFFSET;
			LatLng location = new LatLng(latitude, longitude);
			mAddresses.put(key(location), asked);
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, asked);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** A point this GeoCoder did not find answers its coordinates as the address. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng location = option.location;
		String address = mAddresses.get(key(location));
		if (address == null) {
			address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
				location, address);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Answers still queued are dropped. */
	public void destroy() {
		mListener = null;
	}

	private static String key(LatLng location) {
		return location.latitude + "," + location.longitude;
	}
}
