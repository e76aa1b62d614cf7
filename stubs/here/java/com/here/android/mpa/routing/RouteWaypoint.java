// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RouteWaypoint: a stop of a route plan.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class RouteWaypoint {
    private final GeoCoordinate coordinate;

    public RouteWaypoint(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    GeoCoordinate coordinate() {
        return coordinate;
    }
}
