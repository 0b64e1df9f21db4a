// Stand-in for the map SDK's Projection: converts between map view pixels and coordinates in a simple
// fixed way: the centre pixel is the map status target, and one pixel is 2^(18 - zoom) metres.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Latitude maps linearly to pixels here, with one degree taken as 111320 metres at every latitude,
 * unlike the SDK, which uses a Mercator projection.
 */
public class Projection {

	static final double METRES_PER_DEGREE = 111320.0;

	private final BaiduMap mMap;
	private final View mView;

	Projection(BaiduMap map, View view) {
		mMap = map;
		mView = view;
	}

	static double metresPerPixel(float zoom) {
		return Math.pow(2, 18 - zoom);
	}

	static double zoomFor(double metresPerPixel) {
		return 18 - Math.log(metresPerPixel) / Math.log(2);
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = mMap.getMapStatus();
		double metresPerPixel = metresPerPixel(status.zoom);
		double latitude = status.target.latitude
				+ (mView.getHeight() / 2.0 - point.y) * metresPerPixel / METRES_PER_DEGREE;
		double longitude = status.target.longitude
				+ (point.x - mView.getWidth() / 2.0) * metresPerPixel / lonMetresPerDegree(status);
		return new LatLng(latitude, longitude);
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = mMap.getMapStatus();
		double metresPerPixel = metresPerPixel(status.zoom);
		double x = mView.getWidth() / 2.0
				+ (latLng.longitude - status.target.longitude) * lonMetresPerDegree(status) / metresPerPixel;
		double y = mView.getHeight() / 2.0
				- (latLng.latitude - status.target.latitude) * METRES_PER_DEGREE / metresPerPixel;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double lonMetresPerDegree(MapStatus status) {
		return METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude));
	}
}
