// Stand-in for the HERE Android SDK class com.here.android.mpa.search.Place: the details of a place.
package com.here.android.mpa.search;

import com.google.gson.JsonObject;
import com.here.android.mpa.internal.ServiceData;

public class Place {
    private final String name;
    private final Category category;
    private final Location location;

    Place(JsonObject entry) {
        JsonObject c = entry.getAsJsonObject("category");
        name = ServiceData.text(entry, "name");
        category = new Category(ServiceData.text(c, "id"), ServiceData.text(c, "name"));
        location = new Location(new Address(entry.getAsJsonObject("address")));
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}
