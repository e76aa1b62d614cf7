// Stand-in for the HERE Android SDK class com.here.android.mpa.search.SearchRequest: a text search
// over the place data (case-insensitive on name, category and address), nearest to the centre first.
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

public class SearchRequest extends DiscoveryRequest {
    private final String query;
    private GeoCoordinate searchCenter;
    private int collectionSize = 20;

    public SearchRequest(String query) {
        this.query = query;
    }

    public SearchRequest setSearchCenter(GeoCoordinate center) {
        this.searchCenter = center;
        return this;
    }

    public SearchRequest setCollectionSize(int size) {
        this.collectionSize = size;
        return this;
    }

    @Override
    ErrorCode validate() {
        return query == null || query.trim().isEmpty() ? ErrorCode.BAD_REQUEST : ErrorCode.NONE;
    }

    @Override
    DiscoveryResultPage compute() {
        GeoCoordinate centre = searchCenter != null ? searchCenter : centre();
        return page(PlaceIndex.search(query.trim(), centre, collectionSize));
    }
}
