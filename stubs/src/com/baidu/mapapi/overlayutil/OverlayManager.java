// Stand-in for the map SDK's OverlayManager: a group of overlays (a route) added to and removed from a
// BaiduMap together. It does not handle marker taps.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	final BaiduMap mBaiduMap;
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(options));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** Moves and zooms the map so that every overlay of the group is in view. */
	public void zoomToSpan() {
		if (mOverlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				bounds.include(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					bounds.include(point);
				}
			}
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/** One line from the route's start through each step's entrance to its end. */
	static List<OverlayOptions> routeLineOptions(RouteLine<?> routeLine) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(routeLine.getStarting().getLocation());
		for (int i = 1; i < routeLine.getAllStep().size(); i++) {
			points.add(routeLine.getAllStep().get(i).getEntrance().getLocation());
		}
		points.add(routeLine.getTerminal().getLocation());
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		options.add(new PolylineOptions().points(points));
		return options;
	}
}
