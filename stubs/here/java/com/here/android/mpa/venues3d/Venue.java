// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.Venue: a building of the
// venue data with its levels (lowest first) and a lift/stair point that joins them.
package com.here.android.mpa.venues3d;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Venue extends SpatialObject {
    private final List<Level> levels = new ArrayList<>();
    final double north, west, south, east;
    final GeoCoordinate connector;

    Venue(JsonObject data) {
        super(ServiceData.text(data, "id"));
        JsonArray b = data.getAsJsonArray("bbox");
        north = b.get(0).getAsDouble();
        west = b.get(1).getAsDouble();
        south = b.get(2).getAsDouble();
        east = b.get(3).getAsDouble();
        JsonObject c = data.has("connector") ? data.getAsJsonObject("connector") : null;
        connector = c != null ? new GeoCoordinate(c.get("lat").getAsDouble(), c.get("lon").getAsDouble())
                : new GeoCoordinate((north + south) / 2, (west + east) / 2);
        if (data.has("levels")) {
            for (JsonElement e : data.getAsJsonArray("levels")) {
                levels.add(new Level(e.getAsJsonObject(), this));
            }
        }
        levels.sort(Comparator.comparingInt(Level::getFloorNumber));
    }

    public List<Level> getLevels() {
        return Collections.unmodifiableList(levels);
    }

    /** The ground floor (floor number 0), else the lowest level. */
    Level groundLevel() {
        for (Level l : levels) {
            if (l.getFloorNumber() == 0) {
                return l;
            }
        }
        return levels.isEmpty() ? null : levels.get(0);
    }

    /** Metres from c to the nearest point of the venue's footprint (0 inside). */
    double distanceTo(GeoCoordinate c) {
        double lat = Math.max(south, Math.min(north, c.getLatitude()));
        double lon = Math.max(west, Math.min(east, c.getLongitude()));
        return ServiceData.distance(lat, lon, c.getLatitude(), c.getLongitude());
    }
}
