/*
 * View model whose settings are all kept in the SDK's shared preferences rather than in fields, so
 * values set here are read back from that store. init must run before any other method, because
 * each one uses the preferences object it creates. init also puts the context into Globals and
 * starts the spatial data engine with the data directory, the temp directory and device info.
 */
package com.zalrobex.llgsdk.splashscreen.ui.splashscreen;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

public class SplashScreenViewModel extends ViewModel {
    private LlgSdkSharedPreferences mLlgSdkSharedPreferences;

    public String getPackageName() {
        return mLlgSdkSharedPreferences.getPackageName();
    }

    /**
     * The fragment calls this each time its view is created, so the spatial engine is initialized
     * again on every call.
     */
    public void init(Context context) {
        Globals.llgActivitycontext = context;
        mLlgSdkSharedPreferences = LlgSdkSharedPreferences.getInstance(context);
        SpatialData.getInstance().initialize(FileUtilities.getDataDirectory(), FileUtilities.getTempDirectory(), ThisDevice.getDeviceInfo());
    }

    public boolean isDefaultUI() {
        return mLlgSdkSharedPreferences.getDefaultUI();
    }

    public boolean isErrorMessageEnable() {
        return mLlgSdkSharedPreferences.isErrorMessageEnable();
    }

    public void setDebugEnable(boolean isDebugEnabled) {
        mLlgSdkSharedPreferences.setDebugEnable(isDebugEnabled);
    }

    public void setDefaultUI(boolean defaultUI) {
        mLlgSdkSharedPreferences.setDefaultUI(defaultUI);
    }

    public void setErrorMessageEnable(boolean setErrorMessageEnable) {
        mLlgSdkSharedPreferences.setErrorMessageEnable(setErrorMessageEnable);
    }

    public void setPackageName(String packageName) {
        mLlgSdkSharedPreferences.setPackageName(packageName);
    }

    public boolean firstTimeLogin() {
        // Always returns true
        return true;
    }

    public boolean networkConnectivity() {
        // Always returns true
        return true;
    }
}
