// Stand-in for the HERE Android SDK class com.here.android.mpa.search.ReverseGeocodeRequest: the
// address of the nearest place in the data (within 50 km), or a null location when none is near.
package com.here.android.mpa.search;

import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoCoordinate;

public class ReverseGeocodeRequest extends Request<Location> {
    private static final double MAX_DISTANCE_M = 50000;
    private final GeoCoordinate coordinate;

    public ReverseGeocodeRequest(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    @Override
    ErrorCode validate() {
        return coordinate == null || !coordinate.isValid() ? ErrorCode.BAD_REQUEST : ErrorCode.NONE;
    }

    @Override
    Location compute() {
        JsonObject nearest = PlaceIndex.nearest(coordinate, MAX_DISTANCE_M);
        return nearest == null ? null : new Location(new Address(nearest.getAsJsonObject("address")));
    }
}
