// Stand-in for the map SDK's WalkingRouteResult: the answer of a walking route search.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	private final List<WalkingRouteLine> mRouteLines;

	WalkingRouteResult(WalkingRouteLine routeLine) {
		error = ERRORNO.NO_ERROR;
		mRouteLines = Collections.singletonList(routeLine);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
