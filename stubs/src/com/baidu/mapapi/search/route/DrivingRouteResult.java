// Stand-in for the map SDK's DrivingRouteResult: the answer of a driving route search.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> mRouteLines;

	DrivingRouteResult(DrivingRouteLine routeLine) {
		error = ERRORNO.NO_ERROR;
		mRouteLines = Collections.singletonList(routeLine);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
