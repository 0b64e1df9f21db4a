// Stand-in for the map SDK's ReverseGeoCodeResult: the answer of a reverse geocode, a point and its address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng mLocation;
	private final String mAddress;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
		this.error = error;
		mLocation = location;
		mAddress = address;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public String getAddress() {
		return mAddress;
	}
}
