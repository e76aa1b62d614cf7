// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.Space: a room or shop on a
// level of a venue, a circle around its centre in the venue data.
package com.here.android.mpa.venues3d;

import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

public class Space extends SpatialObject {
    private final Content content;
    final double latitude, longitude, radius;
    final Level level;

    Space(JsonObject data, Level level) {
        super(ServiceData.text(data, "id"));
        this.content = new Content(ServiceData.text(data, "name"));
        this.latitude = data.get("lat").getAsDouble();
        this.longitude = data.get("lon").getAsDouble();
        this.radius = data.has("radius") ? data.get("radius").getAsDouble() : 5;
        this.level = level;
    }

    public Content getContent() {
        return content;
    }

    /** Name of the space's floor, e.g. "G". */
    public String getFloorSynonym() {
        return level.getFloorSynonym();
    }

    GeoCoordinate centre() {
        return new GeoCoordinate(latitude, longitude);
    }

    double distanceTo(GeoCoordinate c) {
        return ServiceData.distance(latitude, longitude, c.getLatitude(), c.getLongitude());
    }
}
