/*
 * Holds a geographic point as public lat/lon degrees plus an optional pair of GPS accuracy values
 * (latitude, longitude) kept in a lazily created array. The value -1 marks "not set" throughout:
 * the getters return it when the array is absent, the has-checks compare against it, and the
 * static averaging helpers skip entries carrying it.
 */
package com.zalrobex.llgsdk.geojson.model;

import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

public class LlgLocation {

    public static final double GPS_ACCURACY_NOT_SET = -1;

    public double lon;
    public double lat;
    /**
     * Stays null until setGpsAccuracy runs, so every reader checks for null first.
     */
    private double[] gpsAccuracy; //lat, lon

    //Constructor
    public LlgLocation(double aLat, double aLon){
        lat = aLat;
        lon = aLon;
    }

    /**
     * Averages latitude accuracies, skipping entries equal to -1; for example 4, -1, 8 gives
     * (4+8)/2 = 6. If no entry is valid, the first element's value is returned, which is then -1.
     * A null or empty list also yields -1.
     */
    public static double getGeolocationAccuracyLatitudeAverage(ArrayList<LlgLocation> locations) {
        if (locations == null || locations.size() == 0) {
            return -1;
        }
        double sum = 0;
        double average = 0;
        int validPoints = 0;
        for(LlgLocation location: locations){
            if (location.getGpsLatitudeAccuracy() != -1) {
                sum += location.getGpsLatitudeAccuracy();
                validPoints++;
            }
        }
        if (validPoints > 0) {
            average = sum / validPoints;
        } else {
            average = locations.get(0).getGpsLatitudeAccuracy();
        }
        return average;
    }

    /**
     * Follows the same rule as the latitude average, applied to the longitude slot.
     */
    public static double getGeolocationAccuracyLongitudeAverage(ArrayList<LlgLocation> locations) {
        if (locations == null || locations.size() == 0) {
            return -1;
        }
        double sum = 0;
        double average = 0;
        int validPoints = 0;
        for(LlgLocation location: locations){
            if (location.getGpsLongitudeAccuracy() != -1) {
                sum += location.getGpsLongitudeAccuracy();
                validPoints++;
            }
        }
        if (validPoints > 0) {
            average = sum / validPoints;
        } else {
            average = locations.get(0).getGpsLongitudeAccuracy();
        }
        return average;
    }

    public LlgLocation(double aLat, double aLon, double aLatAccuracy, double aLongAccuracy) {
        lat = aLat;
        lon = aLon;
        setGpsAccuracy(aLatAccuracy, aLongAccuracy);
    }

    private boolean hasGpsLatitudeAccuracy() {
        return getGpsLatitudeAccuracy() != -1;
    }

    private boolean hasGpsLongitudeAccuracy() {
        return getGpsLongitudeAccuracy() != -1;
    }

    /**
     * Later calls reuse the existing array instead of allocating a new one.
     */
    private void setGpsAccuracy(double aLat, double aLong) {
        if (gpsAccuracy == null) {
            gpsAccuracy = new double[2];
        }
        gpsAccuracy[0] = aLat;
        gpsAccuracy[1] = aLong;
    }

    public double getGpsLatitudeAccuracy() {
        if (gpsAccuracy == null || gpsAccuracy.length < 2) {
            return -1;
        } else {
            return gpsAccuracy[0];
        }
    }

    public double getGpsLongitudeAccuracy() {
        if (gpsAccuracy == null || gpsAccuracy.length < 2) {
            return -1;
        } else {
            return gpsAccuracy[1];
        }
    }


    /**
     * True if either slot differs from -1; the non-short-circuit | evaluates both getters.
     */
    public boolean hasGpsAccuracySet() {
        return hasGpsLatitudeAccuracy() | hasGpsLongitudeAccuracy();
    }

    /**
     * Leaves lat and lon at 0 and the accuracy array null.
     */
    public LlgLocation(){

    }

    public LlgLocation(LlgLocation copyThis){
        lat = copyThis.lat;
        lon = copyThis.lon;
        // Always allocates an accuracy array, even when the source has none, so the copy holds -1
        // in both slots and still reports no accuracy set.
        setGpsAccuracy(copyThis.getGpsLatitudeAccuracy(), copyThis.getGpsLongitudeAccuracy());
    }

    /**
     * Uses exact double equality on the coordinates only and ignores accuracy.
     */
    public boolean isEqual(LlgLocation compareThis){
        return (compareThis != null && lat == compareThis.lat && lon == compareThis.lon);
    }

    public void log(String name){
        Trace.d(name, String.format("lat= %f,  lon = %f", lat, lon));
    }
}
