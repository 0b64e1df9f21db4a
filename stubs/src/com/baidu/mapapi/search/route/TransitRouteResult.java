// Stand-in for the map SDK's TransitRouteResult: the answer of a transit route search.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> mRouteLines;

	TransitRouteResult(TransitRouteLine routeLine) {
		error = ERRORNO.NO_ERROR;
		mRouteLines = Collections.singletonList(routeLine);
	}

	public List<TransitRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
