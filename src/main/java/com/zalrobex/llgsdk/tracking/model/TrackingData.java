package com.zalrobex.llgsdk.tracking.model;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;

/**
 * Tracking data object to store latitude/longitude
 */

public class TrackingData {
    private String server, apikey, deviceId;
    public String timeStamp;
    private LlgLocation location;

    public TrackingData(LlgLocation location, String timeStamp) {

        SpatialData.getInstance().getCredentials(credentials -> {
            server = credentials.getServer();
            apikey = credentials.getApikey();
            deviceId = credentials.getDeviceid();
        }, sdmErrorResponse -> {
        });

        this.location = location;
        this.timeStamp = timeStamp;
    }

    public String getApikey() {
        return apikey;
    }

    public String getBaseUrl() {
        return "https://" + server;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * query text holding the latitude/longitude
     */
    public String getRequest() {
        // For example, lat 51.5 and lon -0.1 give "latitude=51.5&longitude=-0.1".
        return String.format("latitude=%s&longitude=%s", String.valueOf(location.lat), String.valueOf(location.lon));
    }

    public String getUrl() {
        return getBaseUrl() + "?" + getRequest();
    }
}
