// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.VenueRouteOptions: options
// of an indoor route (walking by default).
package com.here.android.mpa.venues3d;

import com.here.android.mpa.routing.RouteOptions;

public class VenueRouteOptions {
    private RouteOptions routeOptions = new RouteOptions().setTransportMode(RouteOptions.TransportMode.PEDESTRIAN);

    public RouteOptions getRouteOptions() {
        return routeOptions;
    }

    public void setRouteOptions(RouteOptions options) {
        this.routeOptions = options;
    }
}
