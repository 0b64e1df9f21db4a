// Stand-in for the map SDK's MapStatusUpdate: a change of centre and/or zoom, applied by
// BaiduMap.setMapStatus (zoom levels stay within 3..21).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final LatLng mTarget;
	private final float mZoom;
	private final float mZoomBy;
	private final LatLngBounds mBounds;

	/** target null and zoom NaN leave those unchanged; zoomBy is added; bounds centre and fit the view. */
	MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
		mTarget = target;
		mZoom = zoom;
		mZoomBy = zoomBy;
		mBounds = bounds;
	}

	MapStatus apply(MapStatus current, int width, int height) {
		LatLng target = current.target;
		float zoom = current.zoom;
		if (mBounds != null) {
			double centreLat = (mBounds.northeast.latitude + mBounds.southwest.latitude) / 2;
			double centreLon = (mBounds.northeast.longitude + mBounds.southwest.longitude) / 2;
			target = new LatLng(centreLat, centreLon);
			if (width > 0 && height > 0) {
				double latMetres = (mBounds.northeast.latitude - mBounds.southwest.latitude)
						* Projection.METRES_PER_DEGREE;
				double lonMetres = (mBounds.northeast.longitude - mBounds.southwest.longitude)
						* Projection.METRES_PER_DEGREE * Math.cos(Math.toRadians(centreLat));
				double metresPerPixel = Math.max(latMetres / height, lonMetres / width);
				zoom = (float) Projection.zoomFor(metresPerPixel);
			}
		}
		if (mTarget != null) {
			target = mTarget;
		}
		if (!Float.isNaN(mZoom)) {
			zoom = mZoom;
		}
		zoom += mZoomBy;
		return new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
	}
}
