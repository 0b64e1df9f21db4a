// Stand-in for the map SDK's NaviParaOption: start and end of a navigation, kept as set.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	private LatLng mStartPoint;
	private LatLng mEndPoint;
	private String mStartName;
	private String mEndName;

	public NaviParaOption startPoint(LatLng point) {
		mStartPoint = point;
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		mEndPoint = point;
		return this;
	}

	public NaviParaOption startName(String name) {
		mStartName = name;
		return this;
	}

	public NaviParaOption endName(String name) {
		mEndName = name;
		return this;
	}
}
