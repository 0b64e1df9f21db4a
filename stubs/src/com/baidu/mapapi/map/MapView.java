// Stand-in for the map SDK's MapView: a plain FrameLayout (one-colour map surface, a logo spot and zoom
// buttons as its first children) whose BaiduMap keeps what the app sets. Children added with
// MapViewLayoutParams are placed on their map point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

/**
 * A FrameLayout that draws no map: a flat surface, a grey logo spot and zoom controls, with any
 * child carrying MapViewLayoutParams laid out at its projected point.
 */
public class MapView extends FrameLayout {

	private BaiduMap mMap;
	private ZoomControls mZoomControls;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMap = new BaiduMap(this);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(236, 232, 222));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View logo = new View(context);
		logo.setBackgroundColor(Color.rgb(160, 160, 160));
		addView(logo, new LayoutParams(120, 36, Gravity.LEFT | Gravity.BOTTOM));
		mZoomControls = new ZoomControls(context);
		mZoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * These lifecycle hooks are empty here, while the SDK's MapView pauses, resumes and releases
	 * its map engine in them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MapViewLayoutParams) {
				MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
				Point point = mMap.getProjection().toScreenLocation(params.position);
				int childLeft = point.x - child.getMeasuredWidth() / 2;
				int childBottom = point.y + params.yOffset;
				child.layout(childLeft, childBottom - child.getMeasuredHeight(),
						childLeft + child.getMeasuredWidth(), childBottom);
			}
		}
	}
}
