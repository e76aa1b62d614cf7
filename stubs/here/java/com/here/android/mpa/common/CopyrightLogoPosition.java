// Stand-in for the HERE Android SDK enum com.here.android.mpa.common.CopyrightLogoPosition.
package com.here.android.mpa.common;

public enum CopyrightLogoPosition {
    BOTTOM_CENTER
}
