// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RouteElement: one stretch of a route.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class RouteElement {
    private final List<GeoCoordinate> geometry;
    private final TransitRouteElement transitElement;

    RouteElement(List<GeoCoordinate> geometry, TransitRouteElement transitElement) {
        this.geometry = geometry;
        this.transitElement = transitElement;
    }

    /** A copy of the element's points. */
    public List<GeoCoordinate> getGeometry() {
        List<GeoCoordinate> copy = new ArrayList<>();
        for (GeoCoordinate c : geometry) {
            copy.add(new GeoCoordinate(c.getLatitude(), c.getLongitude(), c.getAltitude()));
        }
        return copy;
    }

    /** The transit line of this stretch, or null when it is not travelled by transit. */
    public TransitRouteElement getTransitElement() {
        return transitElement;
    }
}
