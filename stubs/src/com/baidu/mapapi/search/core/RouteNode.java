// Stand-in for the map SDK's RouteNode: a point of a route (start, end, step entrance).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

	private final LatLng mLocation;

	private RouteNode(LatLng location) {
		mLocation = location;
	}

	public static RouteNode location(LatLng location) {
		return new RouteNode(location);
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
