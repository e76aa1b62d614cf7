// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RouteResult: one calculated route.
package com.here.android.mpa.routing;

public class RouteResult {
    private final Route route;

    RouteResult(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
