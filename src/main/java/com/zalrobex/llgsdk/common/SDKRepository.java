/*
 * Holds the one SdkConfiguration that SDKInitializer publishes and exposes values read or derived
 * from it for the rest of the SDK. Every getter reads the stored configuration directly, so
 * setSDKConfigurations has to be called before any of them.
 */
package com.zalrobex.llgsdk.common;

import android.graphics.Color;

import com.zalrobex.geojson.model.SdkClient;
import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.llgsdk.common.model.HERELicense;
import com.zalrobex.mwo.model.MwoSdkConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides access to the configuration options parsed from the SDK Config JSON.
 */
public class SDKRepository {

    private static SDKRepository instance;
    private SdkConfiguration sdkConfigurations;

    private SDKRepository() {

    }

    public static SDKRepository getInstance() {
        if (instance == null) {
            instance = new SDKRepository();
        }
        return instance;
    }

    public void setSDKConfigurations(SdkConfiguration sdkConfigurations) {
        this.sdkConfigurations = sdkConfigurations;
    }

    public int getMarkerSize() {
        return sdkConfigurations.getMarkerSize();

    }

    /**
     * Any parse failure, such as a malformed colour string, falls back to #124091; for example
     * "#FF0000" yields 0xFFFF0000.
     */
    public int getColor() {
        int color;
        try {
            color = Color.parseColor( sdkConfigurations.getColor() );
        } catch (Exception e) {
            color = Color.parseColor( "#124091" );
        }
        return color;
    }

    /**
     * Builds a fresh HERELicense on each call from the three HERE values in the configuration.
     */
    public HERELicense getHereLicense() {
        HERELicense hereLicense = new HERELicense();
        hereLicense.setHereAppId( sdkConfigurations.getHereAppId() );
        hereLicense.setHereAppCode( sdkConfigurations.getHereAppCode() );
        hereLicense.setHereLicenseKey( sdkConfigurations.getHereLicenseKey() );
        return hereLicense;
    }

    public List<Double> getHomeBoundingBox() {
        String[] boundingBox = sdkConfigurations.getHomeBoundingBox();

        List<Double> bbpList = new ArrayList<>();

        // Only exactly four entries are converted; null or any other length gives an empty list,
        // and a non-numeric entry throws NumberFormatException. Example: {"1.5","2","3","4"}
        // becomes [1.5, 2.0, 3.0, 4.0].
        if ((boundingBox != null) && (boundingBox.length == 4)) {
            bbpList.add( Double.parseDouble( boundingBox[0] ) );
            bbpList.add( Double.parseDouble( boundingBox[1] ) );
            bbpList.add( Double.parseDouble( boundingBox[2] ) );
            bbpList.add( Double.parseDouble( boundingBox[3] ) );
        }

        return bbpList;
    }

    public boolean isReferSdk() {
        // Referral counts only when both the refer flag and the advanced flag are set.
        if (sdkConfigurations.getReferSdk() && sdkConfigurations.isLatLonGOAdvanced())
            return true;
        else
            return false;
    }

    public boolean isLatLonGOAdvanced() {
        return sdkConfigurations.isLatLonGOAdvanced();
    }

    public boolean getNotificationVisibility() {
        // Only an MWO client's configuration is cast to MwoSdkConfiguration to read the flag;
        // every other client gets true.
        if (sdkConfigurations.getSdkClient().equals( SdkClient.MWO ))
            return ((MwoSdkConfiguration) sdkConfigurations).getNotificationVisibility();
        else
            return true;
    }

    public boolean getWorkOrderVisibility() {
        if (sdkConfigurations.getSdkClient().equals( SdkClient.MWO ))
            return ((MwoSdkConfiguration) sdkConfigurations).getWorkOrderVisibility();
        else
            return true;
    }

    public boolean isDefaultLocationAtGeometry() {
        return sdkConfigurations.getDefaultLocationAtGeometry();
    }


}
