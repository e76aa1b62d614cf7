// Stand-in for the HERE Android SDK class com.here.android.mpa.common.GeoPosition:
// a position fix (coordinate, heading, speed, accuracy).
package com.here.android.mpa.common;

public class GeoPosition {
    static final double UNKNOWN = 1.073741824E9;
    private final GeoCoordinate coordinate;
    private double heading = UNKNOWN;
    private double speed = UNKNOWN;
    private float latitudeAccuracy = (float) UNKNOWN;
    private float longitudeAccuracy = (float) UNKNOWN;

    public GeoPosition(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    GeoPosition(GeoCoordinate coordinate, double heading, double speed, float accuracy) {
        this(coordinate);
        this.heading = heading;
        this.speed = speed;
        this.latitudeAccuracy = accuracy;
        this.longitudeAccuracy = accuracy;
    }

    public GeoCoordinate getCoordinate() { return coordinate; }
    public double getHeading() { return heading; }
    public double getSpeed() { return speed; }
    public float getLatitudeAccuracy() { return latitudeAccuracy; }
    public float getLongitudeAccuracy() { return longitudeAccuracy; }

    public boolean isValid() {
        return coordinate != null && coordinate.isValid();
    }
}
