package com.zalrobex.llgsdk.gps;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalrobex.llgsdk.R;

/**
 * The app's geolocation state, one for the whole app. Each change is published as a GeoLocation
 * on the live data; the map (LatLonGO) starts or stops positioning on it and the controls color
 * the geolocation button from it.
 *
 * States: OFF (disabled), ON (following the position), DOES_NOT_FOLLOW (positioning without
 * moving the map) and POSITION_LOST (enabled, but no position comes).
 */
public enum GeoLocationManager {
    INSTANCE;

    private static final String GEO_LOCATION_ON = "GEO_LOCATION_ON";
    private static final String GEO_LOCATION_DOES_NOT_FOLLOW = "GEO_LOCATION_DOES_NOT_FOLLOW";
    private static final String GEO_LOCATION_POSITION_LOST = "GEO_LOCATION_POSITION_LOST";
    private static final String GEO_LOCATION_OFF = "GEO_LOCATION_OFF";

    private final MutableLiveData<GeoLocation> geoLocationLiveData = new MutableLiveData<>();
    private String currentState = GEO_LOCATION_OFF;
    /**
     * The state saved on leaving the main menu, null when none is saved.
     */
    private String mainMenuState;
    /**
     * Set when the user was sent to the location settings to switch GPS on for geolocation.
     */
    private boolean requestingGPSFromSettings = false;

    public LiveData<GeoLocation> getGeoLocationLiveData() {
        return geoLocationLiveData;
    }

    public String getGeoLocationCurrentState() {
        return currentState;
    }

    /**
     * Sets the state without publishing it; the next published change starts from it.
     */
    public void setGeoLocationCurrentState(String state) {
        currentState = state;
    }

    /**
     * Every state but OFF is enabled.
     */
    public boolean isGeoLocationEnabled() {
        return !GEO_LOCATION_OFF.equals(currentState);
    }

    public int getGeoLocationDrawableColor() {
        if (GEO_LOCATION_ON.equals(currentState)) return R.color.colorYellow;
        if (GEO_LOCATION_DOES_NOT_FOLLOW.equals(currentState)) return R.color.primaryTitleTextColor;
        if (GEO_LOCATION_POSITION_LOST.equals(currentState)) return R.color.primaryColorRed;
        return R.color.primaryColor;
    }

    public void geoLocationON() {
        publish(GEO_LOCATION_ON);
    }

    public void geoLocationOFF() {
        publish(GEO_LOCATION_OFF);
    }

    /**
     * Stops the map following the position; does nothing unless the state is ON.
     */
    public void geoLocationDoesNotFollow() {
        if (GEO_LOCATION_ON.equals(currentState)) {
            publish(GEO_LOCATION_DOES_NOT_FOLLOW);
        }
    }

    public void geoLocationPositionLost() {
        publish(GEO_LOCATION_POSITION_LOST);
    }

    /**
     * Switches an enabled geolocation off and a disabled one on.
     */
    public void toggleGeoLocation() {
        if (isGeoLocationEnabled()) {
            geoLocationOFF();
        } else {
            geoLocationON();
        }
    }

    public void saveGeoLocationMainMenuState() {
        mainMenuState = currentState;
    }

    /**
     * Back in the main menu: the state saved on leaving it is applied again, when it differs from
     * the current one, and the saved state is cleared.
     */
    public void resetGeoLocationMainMenuState() {
        if (mainMenuState != null && !mainMenuState.equals(currentState)) {
            publish(mainMenuState);
        }
        mainMenuState = null;
    }

    public boolean isRequestingGPSFromSettings() {
        return requestingGPSFromSettings;
    }

    public void setRequestingGPSFromSettings(boolean requestingGPSFromSettings) {
        this.requestingGPSFromSettings = requestingGPSFromSettings;
    }

    private void publish(String state) {
        currentState = state;
        geoLocationLiveData.setValue(new GeoLocation(isGeoLocationEnabled(), currentState, getGeoLocationDrawableColor()));
    }
}
