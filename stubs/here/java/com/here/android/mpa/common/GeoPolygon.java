// Stand-in for the HERE Android SDK class com.here.android.mpa.common.GeoPolygon:
// a closed ring of coordinates.
package com.here.android.mpa.common;

import java.util.ArrayList;
import java.util.List;

public class GeoPolygon {
    private final List<GeoCoordinate> points = new ArrayList<>();

    public GeoPolygon(List<GeoCoordinate> points) {
        this.points.addAll(points);
    }

    public List<GeoCoordinate> getAllPoints() {
        return new ArrayList<>(points);
    }

    /** Ray-casting (even-odd) test on latitude/longitude. */
    public boolean contains(GeoCoordinate c) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            GeoCoordinate a = points.get(i), b = points.get(j);
            if ((a.getLatitude() > c.getLatitude()) != (b.getLatitude() > c.getLatitude())
                    && c.getLongitude() < (b.getLongitude() - a.getLongitude()) * (c.getLatitude() - a.getLatitude())
                    / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The point of the outline closest to c. */
    public GeoCoordinate getNearest(GeoCoordinate c) {
        return GeoPolyline.nearest(points, c, true);
    }
}
