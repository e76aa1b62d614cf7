/*
 * Stores SDK-wide settings in the private preferences file named by PREFS_SDK_FILE, through one
 * lazily created singleton whose creation is synchronized. Each getter reads a single key with its
 * own default. Each setter puts its value through the one editor opened in the constructor and
 * commits it synchronously, so the value is on disk before the setter returns.
 */
package com.zalrobex.llgsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class LlgSdkSharedPreferences {

    public static final String PREFS_SDK_FILE = "sdkPrefsFile";
    private static final String IS_DEBUG_ENABLE = "debug_enable";
    private static final String DEFAULT_UI = "default_ui";
    private static final String APP_PACKAGE_NAME = "app_package_name";
    private static final String ERROR_MESSAGE_ENABLE = "error_message_enable";
    private static final String RESPONSE_MESSAGE_ENABLE = "response_message_enable";

    /**
     * Created once in the constructor and reused by every setter, so each commit writes out
     * whatever has been put on this editor since the last commit.
     */
    private SharedPreferences.Editor mPrefsEditor;
    private SharedPreferences llgSharedPrefs;

    private static LlgSdkSharedPreferences llgSdkPreferencesInstance;

    private LlgSdkSharedPreferences(@NonNull Context context) {
        llgSharedPrefs = context.getSharedPreferences(PREFS_SDK_FILE, Context.MODE_PRIVATE);
        mPrefsEditor = llgSharedPrefs.edit();
    }

    /**
     * Synchronized so two threads making the first call at the same time cannot build two
     * instances. Only the first caller's Context is used, and later context arguments are ignored.
     */
    public static synchronized LlgSdkSharedPreferences getInstance(@NonNull Context context) {
        if (llgSdkPreferencesInstance == null) {
            llgSdkPreferencesInstance = new LlgSdkSharedPreferences(context);
        }
        return llgSdkPreferencesInstance;
    }

    /**
     * Defaults to true when the key has never been written, unlike the debug and response flags,
     * which default to false.
     */
    public boolean getDefaultUI(){
        return llgSharedPrefs.getBoolean(DEFAULT_UI, true);
    }

    public String getPackageName(){
        // Returns null until setPackageName has stored a value, so callers must handle null.
        return  llgSharedPrefs.getString(APP_PACKAGE_NAME, null);
    }

    public boolean isDebugEnable(){
        return llgSharedPrefs.getBoolean(IS_DEBUG_ENABLE,false);
    }

    public boolean isErrorMessageEnable(){
        // Defaults to true, so error messages are on unless setErrorMessageEnable(false) has been
        // called.
        return  llgSharedPrefs.getBoolean(ERROR_MESSAGE_ENABLE,true);
    }

    public boolean isResponseMessageEnabled(){
        return llgSharedPrefs.getBoolean(RESPONSE_MESSAGE_ENABLE,false);
    }

    public void setDebugEnable(boolean isDebugEnable){
        mPrefsEditor.putBoolean(IS_DEBUG_ENABLE,isDebugEnable);
        mPrefsEditor.commit();
    }

    public void setDefaultUI(boolean isDefaultUI){
        mPrefsEditor.putBoolean(DEFAULT_UI, isDefaultUI);
        mPrefsEditor.commit();
    }


    public void setErrorMessageEnable(boolean isErrorMessageEnable){
        mPrefsEditor.putBoolean(ERROR_MESSAGE_ENABLE,isErrorMessageEnable);
        mPrefsEditor.commit();
    }

    public void setPackageName(String packageName){
        mPrefsEditor.putString(APP_PACKAGE_NAME, packageName);
        mPrefsEditor.commit();
    }

    public void setResponseMessageEnabled(boolean isResponseEnable){
        mPrefsEditor.putBoolean(RESPONSE_MESSAGE_ENABLE,isResponseEnable);
        mPrefsEditor.commit();
    }
}
