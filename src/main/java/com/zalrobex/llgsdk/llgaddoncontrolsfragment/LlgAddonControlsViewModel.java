/*
 * Holds the open or closed state of the measurement and routing menus, and passes each measurement
 * and routing action on to a LatLonGO instance held here. Geolocation actions and state go to the
 * GeoLocationManager singleton instead, so they work without that instance. Because this is a
 * ViewModel, the menu flags and the LatLonGO reference outlive fragment recreation. setLatLonGO
 * must run before any measurement or routing call.
 */
package com.zalrobex.llgsdk.llgaddoncontrolsfragment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.gps.GeoLocation;
import com.zalrobex.llgsdk.gps.GeoLocationManager;

public class LlgAddonControlsViewModel extends ViewModel {

    /**
     * Null until setLatLonGO runs, and each forwarding method uses it without a check, so an early
     * call throws NullPointerException.
     */
    private LatLonGO latLonGO;
    /**
     * Both menu flags start false and are only stored here, and nothing in this class acts on
     * them.
     */
    private boolean measurementMenuDisplaying = false;
    private boolean routingMenuDisplay = false;
    public boolean isRoutingMenuDisplay() {
        return routingMenuDisplay;
    }
    public void setRoutingMenuDisplay(boolean routingMenuDisplay) {
        this.routingMenuDisplay = routingMenuDisplay;
    }

    public void setMeasurementMenuDisplaying(boolean setMeasurementMenuDisplayingStatus) {
        this.measurementMenuDisplaying = setMeasurementMenuDisplayingStatus;
    }
    public boolean isMeasurementMenuDisplaying() {
        return measurementMenuDisplaying;
    }
    public void setLatLonGO(LatLonGO latLonGO) {
        this.latLonGO = latLonGO;

    }
    public void measureToggleCoordinate() {
        latLonGO.measureToggleCoordinate();

    }

    public void measurementsGuidance() {
        latLonGO.measurementsGuidance();
    }
    public void measurementsUndo() {
        latLonGO.measurementsUndo();
    }
    public void measurementsCancel() {
        latLonGO.measurementsCancel();
    }
    public void measurementsShare() {
        latLonGO.measurementsShare();
    }
    public void measurementsPoint() {
        latLonGO.measurementsPoint();
    }
    public void measurementsPolyline() {
        latLonGO.measurementsPolyline();
    }
    public void measurementsPolygon() {
        latLonGO.measurementsPolygon();
    }

    public void routingGeolocation() {
        latLonGO.routingGeolocation();
    }
    public void routingMap() {
        latLonGO.routingMap();
    }
    public void routingNavigation() {
        latLonGO.routingNavigation();
    }
    public void routingDirections() {
        latLonGO.routingDirections();
    }

    public void routingShare() {
        latLonGO.routingShare();
    }
    /**
     * Forwards to routingMenuCancel, whose name differs from this method's.
     */
    public void routingCancel() {
        latLonGO.routingMenuCancel();
    }

    public LatLonGO getLatLonGO() {
        return latLonGO;
    }

    /**
     * Goes to the singleton, so it works even when latLonGO is unset.
     */
    public void geoLocationON() {
        GeoLocationManager.INSTANCE.geoLocationON();
    }

    public void toggleGeoLocation() {
        GeoLocationManager.INSTANCE.toggleGeoLocation();
    }
    /**
     * The same manager-owned LiveData is handed to every caller.
     */
    public LiveData<GeoLocation> getGeolocationStateChange() {
        return GeoLocationManager.INSTANCE.getGeoLocationLiveData();
    }
}
