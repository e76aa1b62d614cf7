// Stand-in for the HERE Android SDK class com.here.android.mpa.search.DiscoveryResultPage: one page of search results.
package com.here.android.mpa.search;

import java.util.List;

public class DiscoveryResultPage {
    private final List<PlaceLink> placeLinks;

    DiscoveryResultPage(List<PlaceLink> placeLinks) {
        this.placeLinks = placeLinks;
    }

    public List<PlaceLink> getPlaceLinks() {
        return placeLinks;
    }
}
