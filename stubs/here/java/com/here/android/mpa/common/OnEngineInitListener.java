// Stand-in for the HERE Android SDK interface com.here.android.mpa.common.OnEngineInitListener:
// the callback that receives the engine's initialisation result.
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    enum Error {
        NONE, UNKNOWN, BUSY, DEVICE_NOT_SUPPORTED, FILE_RW_ERROR, MISSING_APP_CREDENTIAL, INCORRECT_LICENSE_KEY,
        MISSING_PERMISSION, MISSING_LIBRARIES, MODEL_NOT_SUPPORTED, OPERATION_NOT_ALLOWED, USAGE_EXPIRED
    }

    void onEngineInitializationCompleted(Error error);
}
