// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RouteElements: the stretches of a route.
package com.here.android.mpa.routing;

import java.util.List;

public class RouteElements {
    private final List<RouteElement> elements;

    RouteElements(List<RouteElement> elements) {
        this.elements = elements;
    }

    public List<RouteElement> getElements() {
        return elements;
    }
}
