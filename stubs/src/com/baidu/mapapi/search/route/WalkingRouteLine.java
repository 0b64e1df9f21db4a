// Stand-in for the map SDK's WalkingRouteLine: a found walking route and its steps.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
		super(starting, terminal, steps);
	}

	public static class WalkingStep extends RouteStep {

		WalkingStep(RouteNode entrance, String instructions) {
			super(entrance, instructions);
		}
	}
}
