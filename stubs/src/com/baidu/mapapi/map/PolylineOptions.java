// Stand-in for the map SDK's PolylineOptions: the points of a line to add.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> mPoints;

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(mPoints);
	}
}
