// Stand-in for the map SDK's Overlay: something added to a BaiduMap (a marker or a line).
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap mMap;

	public void remove() {
		mMap.removeOverlay(this);
	}
}
