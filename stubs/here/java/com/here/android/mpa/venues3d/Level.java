// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.Level: a floor of a venue.
package com.here.android.mpa.venues3d;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class Level extends SpatialObject {
    private final int floorNumber;
    private final String floorSynonym;
    final Venue venue;
    final List<Space> spaces = new ArrayList<>();

    Level(JsonObject data, Venue venue) {
        super(venue.getId() + "/" + data.get("floorNumber").getAsInt());
        this.floorNumber = data.get("floorNumber").getAsInt();
        this.floorSynonym = ServiceData.text(data, "floorSynonym");
        this.venue = venue;
        if (data.has("spaces")) {
            for (JsonElement e : data.getAsJsonArray("spaces")) {
                spaces.add(new Space(e.getAsJsonObject(), this));
            }
        }
    }

    /** 0 for the ground floor, negative below it. */
    public int getFloorNumber() {
        return floorNumber;
    }

    public String getFloorSynonym() {
        return floorSynonym;
    }
}
