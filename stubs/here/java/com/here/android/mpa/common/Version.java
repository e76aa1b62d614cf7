// Stand-in for the HERE Android SDK class com.here.android.mpa.common.Version.
package com.here.android.mpa.common;

public final class Version {
    private Version() {
    }

    /** Names this stand-in rather than a vendor release. */
    public static String getSdkVersion() {
        return "stand-in";
    }
}
