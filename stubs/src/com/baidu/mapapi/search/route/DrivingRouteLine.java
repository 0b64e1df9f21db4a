// Stand-in for the map SDK's DrivingRouteLine: a found driving route and its steps.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
		super(starting, terminal, steps);
	}

	public static class DrivingStep extends RouteStep {

		DrivingStep(RouteNode entrance, String instructions) {
			super(entrance, instructions);
		}
	}
}
