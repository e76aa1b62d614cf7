// Stand-in for the HERE Android SDK class com.here.android.mpa.common.GeoCoordinate:
// a WGS84 position with great-circle (haversine) distance.
package com.here.android.mpa.common;

public class GeoCoordinate {
    static final double EARTH_RADIUS = 6371000.0;
    private static final double UNKNOWN_ALTITUDE = 1073741824.0;
    private double latitude;
    private double longitude;
    private double altitude = UNKNOWN_ALTITUDE;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        this(latitude, longitude);
        this.altitude = altitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }

    public boolean isValid() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /** Great-circle distance in metres. */
    double distanceTo(GeoCoordinate other) {
        double p1 = Math.toRadians(latitude), p2 = Math.toRadians(other.latitude);
        double dp = p2 - p1, dl = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoCoordinate)) return false;
        GeoCoordinate g = (GeoCoordinate) o;
        return g.latitude == latitude && g.longitude == longitude && g.altitude == altitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
