// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.BaseLocation: a start or end
// point of an indoor route.
package com.here.android.mpa.venues3d;

import com.here.android.mpa.common.GeoCoordinate;

public abstract class BaseLocation {
    abstract GeoCoordinate coordinate();

    /** The level the location is on, or null outside a venue. */
    abstract Level level();
}
