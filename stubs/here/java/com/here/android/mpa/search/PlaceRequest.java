// Stand-in for the HERE Android SDK class com.here.android.mpa.search.PlaceRequest: fetches the
// details of one place link.
package com.here.android.mpa.search;

import com.google.gson.JsonObject;

public class PlaceRequest extends Request<Place> {
    private final JsonObject entry;

    PlaceRequest(JsonObject entry) {
        this.entry = entry;
    }

    @Override
    Place compute() {
        return new Place(entry);
    }

    /** The place's data as JSON text. */
    public String getContent() {
        return entry.toString();
    }
}
