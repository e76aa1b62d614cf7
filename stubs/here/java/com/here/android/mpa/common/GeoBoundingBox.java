// Stand-in for the HERE Android SDK class com.here.android.mpa.common.GeoBoundingBox:
// a latitude/longitude rectangle given by its top-left and bottom-right corners.
package com.here.android.mpa.common;

import java.util.List;

public class GeoBoundingBox {
    private final GeoCoordinate topLeft;
    private final GeoCoordinate bottomRight;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        this.topLeft = new GeoCoordinate(topLeft.getLatitude(), topLeft.getLongitude());
        this.bottomRight = new GeoCoordinate(bottomRight.getLatitude(), bottomRight.getLongitude());
    }

    /** The smallest box holding every coordinate, or null for an empty list. */
    static GeoBoundingBox containing(List<GeoCoordinate> coordinates) {
        if (coordinates == null || coordinates.isEmpty()) return null;
        double n = -90, s = 90, w = 180, e = -180;
        for (GeoCoordinate c : coordinates) {
            n = Math.max(n, c.getLatitude());
            s = Math.min(s, c.getLatitude());
            w = Math.min(w, c.getLongitude());
            e = Math.max(e, c.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(n, w), new GeoCoordinate(s, e));
    }

    public GeoCoordinate getTopLeft() { return topLeft; }
    public GeoCoordinate getBottomRight() { return bottomRight; }

    public GeoCoordinate getCenter() {
        return new GeoCoordinate((topLeft.getLatitude() + bottomRight.getLatitude()) / 2,
                (topLeft.getLongitude() + bottomRight.getLongitude()) / 2);
    }

    /** True when the box covers no area (a single point or a line). */
    public boolean isEmpty() {
        return topLeft.getLatitude() <= bottomRight.getLatitude() || topLeft.getLongitude() >= bottomRight.getLongitude();
    }

    @Override
    public String toString() {
        return "[" + topLeft + "; " + bottomRight + "]";
    }
}
