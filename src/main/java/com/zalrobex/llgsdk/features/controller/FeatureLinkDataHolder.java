/*
 * Holds the inputs for a feature link: tap and GPS positions, the feature's geometry and center, a
 * property map, an input URL, visible layers, tolerance and zoom level. Every member is a plain
 * getter or setter with no checks, so unset numbers read 0 and unset objects read null.
 */
package com.zalrobex.llgsdk.features.controller;

import com.here.android.mpa.common.GeoCoordinate;
import com.zalrobex.geojson.model.Geometry;

import java.util.Map;

public class FeatureLinkDataHolder {
    private double tolerance;
    private int zoomLevel;
    private String inputUrl;
    private String visLayers;
    /**
     * setProperties stores the given map reference, so later changes made through that reference
     * also show through getProperties.
     */
    private Map<String, String> properties;
    private GeoCoordinate currentGPS;
    private GeoCoordinate lastTappedLocation;
    private GeoCoordinate geometryCenter;
    private Geometry geometry;

    public GeoCoordinate getCurrentGPS() {
        return currentGPS;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public GeoCoordinate getGeometryCenter() {
        return geometryCenter;
    }

    public String getInputUrl() {
        return inputUrl;
    }

    public GeoCoordinate getLastTappedLocation() {
        return lastTappedLocation;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public double getTolerance() {
        return tolerance;
    }

    /**
     * Returns the visLayers field set by setVisibleLayers.
     */
    public String getVisibleLayers() {
        return visLayers;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setCurrentGPS(GeoCoordinate currentGPS) {
        this.currentGPS = currentGPS;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setGeometryCenter(GeoCoordinate geometryCenter) {
        this.geometryCenter = geometryCenter;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public void setLastTappedLocation(GeoCoordinate lastTappedLocation) {
        this.lastTappedLocation = lastTappedLocation;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public void setVisibleLayers(String visLayers) {
        this.visLayers = visLayers;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
