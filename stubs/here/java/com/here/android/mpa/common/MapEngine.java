// Stand-in for the HERE Android SDK class com.here.android.mpa.common.MapEngine.
// The licence stays in force: this stand-in accepts no app id, app code or licence key, so every
// initialisation ends with an error, reported on the main looper.
package com.here.android.mpa.common;

import android.os.Handler;
import android.os.Looper;

public class MapEngine {
    public enum MapVariant { GLOBAL }

    private static MapEngine sInstance;

    private MapEngine() {
    }

    public static synchronized MapEngine getInstance() {
        if (sInstance == null) sInstance = new MapEngine();
        return sInstance;
    }

    public void init(ApplicationContext context, OnEngineInitListener listener) {
        final OnEngineInitListener.Error error = checkLicence(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onEngineInitializationCompleted(error));
        }
    }

    /** The licence answer: missing credentials are reported as such, any given key is refused. */
    private static OnEngineInitListener.Error checkLicence(ApplicationContext context) {
        if (context == null || isEmpty(context.getAppId()) || isEmpty(context.getAppCode())
                || isEmpty(context.getLicenseKey())) {
            return OnEngineInitListener.Error.MISSING_APP_CREDENTIAL;
        }
        return OnEngineInitListener.Error.INCORRECT_LICENSE_KEY;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
