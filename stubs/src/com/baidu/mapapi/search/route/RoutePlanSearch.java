// Stand-in for the map SDK's RoutePlanSearch: no route engine here; each search answers, on the main
// thread, one route of a single step from the asked start to the asked end.
package com.baidu.mapapi.search.route;

import java.util.Collections;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

public class RoutePlanSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * Each answer is built here without asking any route service and always carries NO_ERROR,
	 * unlike the SDK, which can report errors such as RESULT_NOT_FOUND.
	 */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		RouteNode start = RouteNode.location(option.from.location);
		RouteNode end = RouteNode.location(option.to.location);
		final WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(start, end,
				Collections.singletonList(new WalkingRouteLine.WalkingStep(start, "步行到达终点"))));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		RouteNode start = RouteNode.location(option.from.location);
		RouteNode end = RouteNode.location(option.to.location);
		final TransitRouteResult result = new TransitRouteResult(new TransitRouteLine(start, end,
				Collections.singletonList(new TransitRouteLine.TransitStep(start,
						"在" + option.city + "乘公交到达终点"))));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		RouteNode start = RouteNode.location(option.from.location);
		RouteNode end = RouteNode.location(option.to.location);
		final DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(start, end,
				Collections.singletonList(new DrivingRouteLine.DrivingStep(start, "驾车到达终点"))));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Answers still queued are dropped. */
	public void destroy() {
		mListener = null;
	}
}
