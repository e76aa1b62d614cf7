// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RoutePlan: waypoints and options of a route request.
package com.here.android.mpa.routing;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {
    private final List<RouteWaypoint> waypoints = new ArrayList<>();
    private RouteOptions options = new RouteOptions();

    public RoutePlan setRouteOptions(RouteOptions options) {
        this.options = options;
        return this;
    }

    public RoutePlan addWaypoint(RouteWaypoint waypoint) {
        waypoints.add(waypoint);
        return this;
    }

    List<RouteWaypoint> waypoints() {
        return waypoints;
    }

    RouteOptions options() {
        return options;
    }
}
