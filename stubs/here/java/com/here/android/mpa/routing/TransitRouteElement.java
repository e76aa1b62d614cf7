// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.TransitRouteElement: the
// transit line of a route element.
package com.here.android.mpa.routing;

public class TransitRouteElement {
    private final int primaryLineColor;

    TransitRouteElement(int primaryLineColor) {
        this.primaryLineColor = primaryLineColor;
    }

    /** ARGB colour of the line, 0 when the data has none. */
    public int getPrimaryLineColor() {
        return primaryLineColor;
    }
}
