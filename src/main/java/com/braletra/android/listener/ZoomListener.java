/*
 * Handles touches on a Baidu map view: it counts the fingers that are down, and while two or more
 * move it turns each change of more than 100 pixels in finger spacing into one step of zoom in or
 * zoom out. onTouch stores the map, its UI settings and the current zoom level in fields that zoom
 * then reads. The field goDown carries between them whether the listener consumes the event.
 */
package com.braletra.android.listener;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.braletra.android.Query_store_Activity;

public class ZoomListener implements View.OnTouchListener {

	private static final String TAG = "ZoomListener";

	private Context mContext = null;

	/**
	 * Finger spacing in pixels, set when another finger lands and moved to newDist after each zoom
	 * step, so each step is measured from the last one.
	 */
	public float oldDist;
	public float newDist;

	/** 用来标记模式 */
	public int mode = 0;

	/** 地图控件 */
	public MapView mMapView = null;
	/** 缩放级别 */
	public float mLevel = 0.0f;
	/** 初始化作用于地图的手势缩放方法 */
	private BaiduMap mBaiduMap;
	/** 初始化地图Ui工具对象 */
	private UiSettings mUiSettings;
	
	// 认为地图启动时默认为可向下滑动
	private boolean goDown = true;
	
	private Query_store_Activity mActivity = null;

	public ZoomListener(Context context,Query_store_Activity mActivity) {
		mContext = context;
		this.mActivity = mActivity;
	}

	/**
	 * Returns goDown; on ACTION_DOWN and ACTION_UP it returns whatever value the last move left.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		mActivity.mOtherMap.setVisibility(View.GONE);
		mActivity.mRouteLayout.setVisibility(View.GONE);
		/** 实例化地图控件 */
		mMapView = (MapView) v;
		/** 获取地图对象 */
		mBaiduMap = mMapView.getMap();
		/** 实例化地图Ui工具 */
		mUiSettings = mBaiduMap.getUiSettings();
		
		/** 缩放级别 */
		mLevel = mBaiduMap.getMapStatus().zoom;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// mode counts fingers: down sets 1, each extra finger adds 1, each lifted extra finger
			// subtracts 1, and up resets it to 0.
			mode = 1;
			mUiSettings.setZoomGesturesEnabled(true);
			break;
		case MotionEvent.ACTION_UP:
			mode = 0;
			mUiSettings.setZoomGesturesEnabled(true);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode += 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode >= 2) {
				
				Log.d(TAG, "滑动：     "+ goDown);

				/**
				 * 二指触发后，仍不执行父布局的方法，只执行缩放方法
				 */
				goDown = true;
				newDist = spacing(event);
				// Example: with oldDist 200, a newDist of 320 exceeds 300, so zoom(1.6) zooms in
				// and 320 becomes the new base; a newDist of 250 does nothing.
				if (newDist > oldDist + 100) {
					zoom(newDist / oldDist);
					oldDist = newDist;
				}
				if (newDist < oldDist - 100) {
					zoom(newDist / oldDist);
					oldDist = newDist;
				}
			}
			else{
				// With one finger the listener returns false, so the map view handles the move
				// itself.
				goDown = false;
			}
			break;
		}
		
		return goDown;
	}

	/**
	 * 功能描述 当触发OntouchMove方法时,此方法被调用,用具体的表达式区分
	 * @param scale
	 * 缩放比例
	 */
	private void zoom(float scale) {
		Log.d(TAG, "zoom:   "+scale);
		// The branch is chosen by comparing newDist with oldDist, not by scale. The caller resets
		// oldDist only after this call.
		if (newDist >= oldDist) {
			goDown = false;
			Log.d(TAG, "可以缩放");
			/** 地图缩放控件 */
			mUiSettings.setZoomGesturesEnabled(true);
			/** 放大地图 */
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else {
			// Pinching in at level 12 or below turns off the map's own zoom gestures and consumes
			// the event, so nothing zooms out until the next ACTION_DOWN turns gestures back on.
			// Above 12 it steps out one level.
			if (mLevel <= 12.0f) {
				/** 地图缩放控件 */
				mUiSettings.setZoomGesturesEnabled(false);
				goDown = true;
			} else {
				Log.d(TAG, "禁止缩放");
				/** 缩小地图 */
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		}
	}

	/**
	 * 功能描述 二指触发器
	 * 
	 * @param event
	 *            MotionEvent
	 * @return float
	 */
	// 二指触发器
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1 only; it is called only after a second finger is down, so both
		// exist.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
}
