// Stand-in for the HERE Android SDK enum com.here.android.mpa.mapping.MapOverlayType:
// where a raster tile layer is drawn.
package com.here.android.mpa.mapping;

public enum MapOverlayType {
    BACKGROUND_REPLACEMENT, AREA_OVERLAY, FOREGROUND_OVERLAY
}
