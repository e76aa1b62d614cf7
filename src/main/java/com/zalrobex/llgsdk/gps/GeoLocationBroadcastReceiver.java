package com.zalrobex.llgsdk.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zalrobex.llgsdk.util.controller.ThisDevice;

/**
 * Registered for location provider changes. When GPS goes off while geolocation is enabled, the
 * position is reported lost. When GPS comes on after the user was sent to the settings for it,
 * geolocation is switched on.
 */
public class GeoLocationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set once a lost position has been reported, so the several broadcasts of one change report
     * it once; cleared when geolocation is switched on again.
     */
    private static boolean firstResponse = false;

    public static void setFirstResponse(boolean response) {
        firstResponse = response;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) return;

        GeoLocationManager geoLocationManager = GeoLocationManager.INSTANCE;
        if (ThisDevice.isGPSEnabled(context)) {
            if (geoLocationManager.isRequestingGPSFromSettings()) {
                geoLocationManager.setRequestingGPSFromSettings(false);
                geoLocationManager.geoLocationON();
            }
        } else if (geoLocationManager.isGeoLocationEnabled() && !firstResponse) {
            firstResponse = true;
            geoLocationManager.geoLocationPositionLost();
        }
    }
}
