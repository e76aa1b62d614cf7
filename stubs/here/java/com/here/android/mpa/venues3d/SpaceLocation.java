// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.SpaceLocation: a space as a
// route end point.
package com.here.android.mpa.venues3d;

import com.here.android.mpa.common.GeoCoordinate;

public class SpaceLocation extends BaseLocation {
    private final Space space;

    public SpaceLocation(Space space, VenueController controller) {
        this.space = space;
    }

    @Override
    GeoCoordinate coordinate() {
        return space.centre();
    }

    @Override
    Level level() {
        return space.level;
    }
}
