package com.zalrobex.llgsdk.util.controller;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;

import java.util.ArrayList;

/**
 * A Utility class for Line String
 */
public class LineStringUtils {

    /**
     * Find the point on the line from llgLP_0 towards llgLP_1 at the given distance from llgLP_0
     *
     * @param llgLP_0        {@link LlgLocation} holds the gPS latitude/longitude value
     * @param llgLP_1        {@link LlgLocation} holds the gPS latitude/longitude value
     * @param distanceMeters distance from llgLP_0 along the line
     * @return {@link LlgLocation} the point at "distanceMeters" from llgLP_0 along the line
     */
    private static LlgLocation pointAlongTheLineWithDistance(LlgLocation llgLP_0, LlgLocation llgLP_1, double distanceMeters) {
        // a is 0 when the two points coincide, and the result is then NaN or infinite.
        double a = distance(llgLP_0, llgLP_1);
        // Linear interpolation in degrees, e.g. from (0,0) to (3,4): a = 5, distance 2.5 gives
        // (1.5, 2).
        double newLat = llgLP_0.lat + (llgLP_1.lat - llgLP_0.lat) * distanceMeters / a;
        double newLon = llgLP_0.lon + (llgLP_1.lon - llgLP_0.lon) * distanceMeters / a;
        return new LlgLocation(newLat, newLon);
    }

    /**
     * Calculate the distance between 2 points.
     *
     * @param llgLP_0 {@link LlgLocation} holds the gPS latitude/longitude value
     * @param llgLP_1 {@link LlgLocation} holds the gPS latitude/longitude value
     * @return distance between 2 points
     */
    private static double distance(LlgLocation llgLP_0, LlgLocation llgLP_1) {
        // Plain Euclidean distance in degree units, not meters, so every distance in this class,
        // including distanceMeters, is in those units.
        return Math.sqrt(Math.pow(llgLP_0.lat - llgLP_1.lat, 2) + Math.pow(llgLP_0.lon - llgLP_1.lon, 2));
    }

    /**
     * Calculate the mid point between 2 points. Mid point is the point which is equidistant from 2 points
     *
     * @param llgLP_0 {@link LlgLocation} holds the gPS latitude/longitude value
     * @param llgLP_1 {@link LlgLocation} holds the gPS latitude/longitude value
     * @return mid point between 2 points
     */
    private static LlgLocation midPoint(LlgLocation llgLP_0, LlgLocation llgLP_1) {
        double r_lat = ((llgLP_0.lat + llgLP_1.lat) / 2);
        double r_lon = ((llgLP_0.lon + llgLP_1.lon) / 2);
        return new LlgLocation(r_lat, r_lon);
    }

    /**
     * Calculate the mid point within the polyline / line string
     *
     * @param llgLocations {@link ArrayList<LlgLocation>} holds the list of points; with only 2 points the
     *                     mid point between them is returned, otherwise the point at half the total length
     *                     is found with "pointAlongTheLineWithDistance"
     * @return mid point between the polyline
     */
    public static LlgLocation midPoint(ArrayList<LlgLocation> llgLocations) {
        ArrayList<Double> distanceBetweenThePoints = new ArrayList<>();
        double totalDistance = 0;
        int size = llgLocations.size();
        // With fewer than two points the loops do nothing and the get(pointIndex + 1) below throws
        // IndexOutOfBoundsException.
        if (size == 2) {
            return midPoint(llgLocations.get(0), llgLocations.get(1));
        } else {
            for (int i = 0; i < size - 1; i++) {
                double d = distance(llgLocations.get(i), llgLocations.get(i + 1));
                distanceBetweenThePoints.add(d);
                totalDistance += d;
            }
            double midPointDistance = totalDistance / 2;
            // Tracks how far past the start of the current segment the midpoint lies.
            double currentDistance = midPointDistance;
            int pointIndex = 0;
            for (int i = 0; i < size - 1; i++) {
                double d = distance(llgLocations.get(i), llgLocations.get(i + 1));
                // If the midpoint falls exactly on a vertex (d == currentDistance), that segment
                // is chosen with its full length, giving its end point.
                if (d < currentDistance) {
                    currentDistance = currentDistance - d;
                } else {
                    pointIndex = i;
                    break;
                }
            }
            // E.g. (0,0), (0,1), (0,3): total 3, half 1.5; the first segment (1) leaves 0.5, so
            // the result is (0, 1.5).
            return pointAlongTheLineWithDistance(llgLocations.get(pointIndex), llgLocations.get(pointIndex + 1), currentDistance);
        }
    }
}
