// Stand-in for the HERE Android SDK class com.here.android.mpa.common.ApplicationContext:
// holds the Android context and the credentials handed to the engine.
package com.here.android.mpa.common;

import android.content.Context;

public class ApplicationContext {
    /** The application context last handed to the SDK; used where the SDK needs resources or services. */
    static Context sAndroidContext;
    private final Context context;
    private String appId;
    private String appCode;
    private String licenseKey;
    private MapEngine.MapVariant mapVariant;

    public ApplicationContext(Context context) {
        this.context = context;
        if (context != null) {
            sAndroidContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public ApplicationContext setAppIdCode(String appId, String appCode) {
        this.appId = appId;
        this.appCode = appCode;
        return this;
    }

    public ApplicationContext setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
        return this;
    }

    public ApplicationContext setMapVariant(MapEngine.MapVariant mapVariant) {
        this.mapVariant = mapVariant;
        return this;
    }

    String getAppId() { return appId; }
    String getAppCode() { return appCode; }
    String getLicenseKey() { return licenseKey; }
}
