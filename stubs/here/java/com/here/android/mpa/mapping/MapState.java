// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapState:
// the map's camera when a transform ended.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

public class MapState {
    private final GeoCoordinate center;
    private final double zoomLevel;
    private final float orientation;
    private final float tilt;

    MapState(GeoCoordinate center, double zoomLevel, float orientation, float tilt) {
        this.center = center;
        this.zoomLevel = zoomLevel;
        this.orientation = orientation;
        this.tilt = tilt;
    }
}
