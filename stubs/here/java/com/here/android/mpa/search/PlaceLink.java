// Stand-in for the HERE Android SDK class com.here.android.mpa.search.PlaceLink: one place found by
// a search, with a request for its details.
package com.here.android.mpa.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

public class PlaceLink {
    public enum ResultType {
        PLACE
    }

    private final JsonObject entry;

    PlaceLink(JsonObject entry) {
        this.entry = entry;
    }

    public String getTitle() {
        return ServiceData.text(entry, "name");
    }

    public String getVicinity() {
        return new Address(entry.getAsJsonObject("address")).vicinity();
    }

    public Category getCategory() {
        JsonObject c = entry.getAsJsonObject("category");
        return new Category(ServiceData.text(c, "id"), ServiceData.text(c, "name"));
    }

    public GeoCoordinate getPosition() {
        return new GeoCoordinate(entry.get("lat").getAsDouble(), entry.get("lon").getAsDouble());
    }

    /** The place's extent ([north, west, south, east] in the data), or null for a point. */
    public GeoBoundingBox getBoundingBox() {
        if (!entry.has("bbox")) {
            return null;
        }
        JsonArray b = entry.getAsJsonArray("bbox");
        return new GeoBoundingBox(new GeoCoordinate(b.get(0).getAsDouble(), b.get(1).getAsDouble()),
                new GeoCoordinate(b.get(2).getAsDouble(), b.get(3).getAsDouble()));
    }

    public ResultType getResultType() {
        return ResultType.PLACE;
    }

    public boolean isSponsored() {
        return false;
    }

    public PlaceRequest getDetailsRequest() {
        return new PlaceRequest(entry);
    }
}
