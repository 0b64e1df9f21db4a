// Stand-in for the map SDK's BaiduMap: no map engine draws here; it keeps what the app sets (overlays,
// map status, listeners, location data, the info window) and reports status changes on the main thread.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();
	private final Projection mProjection;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private InfoWindow mInfoWindow;
	private MyLocationData mLocationData;
	private boolean mMyLocationEnabled = false;
	private MyLocationConfiguration mLocationConfiguration;
	private OnMapClickListener mMapClickListener;
	private OnMapTouchListener mMapTouchListener;
	private OnMapStatusChangeListener mMapStatusChangeListener;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
		mProjection = new Projection(this, mapView);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	/** Applies at once; the status change listener hears of it from the main thread afterwards. */
	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.apply(mMapStatus, mMapView.getWidth(), mMapView.getHeight());
		mMapView.requestLayout();
		final MapStatus status = mMapStatus;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mMapStatusChangeListener != null) {
					mMapStatusChangeListener.onMapStatusChangeStart(status);
					mMapStatusChangeListener.onMapStatusChange(status);
					mMapStatusChangeListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		mOverlays.clear();
		hideInfoWindow();
	}

	/** Shows the window's view on the map view, above its point; replaces the one shown before. */
	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.addView(infoWindow.view, new MapViewLayoutParams(MapViewLayoutParams.WRAP_CONTENT,
				MapViewLayoutParams.WRAP_CONTENT, infoWindow.position, infoWindow.yOffset));
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.view);
			mInfoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mLocationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mMapTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/** Stand-in only: the overlays on the map, in the order added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	/** Stand-in only: a tap on a marker, as a test would make it. */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}
