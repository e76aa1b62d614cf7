// Stand-in for the HERE Android SDK class com.here.android.mpa.common.GeoPolyline:
// an ordered list of coordinates with its length computed along great circles.
package com.here.android.mpa.common;

import java.util.ArrayList;
import java.util.List;

public class GeoPolyline {
    private final List<GeoCoordinate> points = new ArrayList<>();

    public GeoPolyline(List<GeoCoordinate> points) {
        this.points.addAll(points);
    }

    public List<GeoCoordinate> getAllPoints() {
        return new ArrayList<>(points);
    }

    /** Length in metres. */
    public double length() {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += points.get(i - 1).distanceTo(points.get(i));
        return sum;
    }

    /** The point of the line closest to c. */
    public GeoCoordinate getNearest(GeoCoordinate c) {
        return nearest(points, c, false);
    }

    public GeoBoundingBox getBoundingBox() {
        return GeoBoundingBox.containing(points);
    }

    /**
     * The closest point to c on the segments through points (closing the ring when closed),
     * projected on a plane tangent at c (longitudes scaled by the cosine of c's latitude).
     */
    static GeoCoordinate nearest(List<GeoCoordinate> points, GeoCoordinate c, boolean closed) {
        int n = points.size();
        if (n == 0) return null;
        if (n == 1) return points.get(0);
        double k = Math.cos(Math.toRadians(c.getLatitude()));
        GeoCoordinate best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < (closed ? n : n - 1); i++) {
            GeoCoordinate a = points.get(i), b = points.get((i + 1) % n);
            double ax = (a.getLongitude() - c.getLongitude()) * k, ay = a.getLatitude() - c.getLatitude();
            double dx = (b.getLongitude() - a.getLongitude()) * k, dy = b.getLatitude() - a.getLatitude();
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double px = ax + t * dx, py = ay + t * dy, d = px * px + py * py;
            if (d < bestD) {
                bestD = d;
                best = new GeoCoordinate(a.getLatitude() + t * dy, a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
            }
        }
        return best;
    }
}
