package com.zalrobex.llgsdk.gps;

/**
 * One geolocation state as GeoLocationManager publishes it: whether geolocation is enabled, the
 * state name (GEO_LOCATION_ON, GEO_LOCATION_DOES_NOT_FOLLOW, GEO_LOCATION_POSITION_LOST or
 * GEO_LOCATION_OFF) and the color resource for the geolocation button.
 */
public class GeoLocation {

    private final boolean enabled;
    private final String currentState;
    private final int drawableColor;

    public GeoLocation(boolean enabled, String currentState, int drawableColor) {
        this.enabled = enabled;
        this.currentState = currentState;
        this.drawableColor = drawableColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCurrentState() {
        return currentState;
    }

    public int getDrawableColor() {
        return drawableColor;
    }
}
