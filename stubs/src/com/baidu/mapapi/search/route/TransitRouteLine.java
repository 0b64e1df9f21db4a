// Stand-in for the map SDK's TransitRouteLine: a found transit route and its steps.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		super(starting, terminal, steps);
	}

	public static class TransitStep extends RouteStep {

		TransitStep(RouteNode entrance, String instructions) {
			super(entrance, instructions);
		}
	}
}
