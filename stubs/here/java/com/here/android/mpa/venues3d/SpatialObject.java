// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.SpatialObject: something
// of a venue (the venue, a level, a space) with an id.
package com.here.android.mpa.venues3d;

public abstract class SpatialObject {
    private final String id;

    SpatialObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
