// Stand-in for the map SDK's BitmapDescriptor: a marker icon, kept as its drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int mResourceId;
	private boolean mRecycled = false;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public void recycle() {
		mRecycled = true;
	}
}
