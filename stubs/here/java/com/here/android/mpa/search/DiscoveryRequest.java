// Stand-in for the HERE Android SDK class com.here.android.mpa.search.DiscoveryRequest: a place
// search scoped by a map viewport.
package com.here.android.mpa.search;

import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoveryRequest extends Request<DiscoveryResultPage> {
    private GeoBoundingBox viewport;

    public DiscoveryRequest setMapViewport(GeoBoundingBox viewport) {
        this.viewport = viewport;
        return this;
    }

    /** Centre for ordering results: the viewport's centre, or null. */
    GeoCoordinate centre() {
        return viewport == null ? null : viewport.getCenter();
    }

    static DiscoveryResultPage page(List<JsonObject> places) {
        List<PlaceLink> links = new ArrayList<>();
        for (JsonObject p : places) {
            links.add(new PlaceLink(p));
        }
        return new DiscoveryResultPage(links);
    }
}
