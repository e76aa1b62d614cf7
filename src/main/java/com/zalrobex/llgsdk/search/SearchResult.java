/*
 * Carries one search's output for SearchManager to publish and SearchRecycleView to read. Each
 * source has a result array, and most have a matching display list. Every field starts null, and
 * setters store the given array or list by reference.
 */
package com.zalrobex.llgsdk.search;

import com.here.android.mpa.search.PlaceLink;

import java.util.Arrays;
import java.util.List;

public class SearchResult {

    /**
     * Result arrays hold, per source, what a click acts on: feature JSON strings for the SDM and
     * map code sources, and display text for the HERE and SDK sources. hereSearchResultPlaceLink
     * is aligned by index with hereSearchResult.
     */
    private String[] hereSearchResult;
    private List<PlaceLink> hereSearchResultPlaceLink;
    private String[] mapCodeSearchResult;
    private String[] sdmFeaturesSearch;
    private String[] geoCodeSdmFeaturesSearch;
    private String[] sdkFeaturesSearch;


    /**
     * Display lists are the short labels for the same indexes. SearchManager never sets
     * hereSearchDisplayList or geoCodeSearchDisplayList.
     */
    private String[] hereSearchDisplayList;
    private String[] mapCodeSearchDisplayList;
    private String[] sdmFeaturesSearchDisplayList;
    private String[] geoCodeSearchDisplayList;
    private String[] sdkFeatureSearchDisplayList;


    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array, so the output shows which searches
        // have run.
        return "SearchResult{" +
                "hereSearchResult=" + Arrays.toString(hereSearchResult) +
                ", hereSearchResultPlaceLink=" + hereSearchResultPlaceLink +
                ", mapCodeSearchResult=" + Arrays.toString(mapCodeSearchResult) +
                ", sdmFeaturesSearch=" + Arrays.toString(sdmFeaturesSearch) +
                ", geoCodeSdmFeaturesSearch=" + Arrays.toString(geoCodeSdmFeaturesSearch) +
                ", sdkFeaturesSearch=" + Arrays.toString(sdkFeaturesSearch) +
                ", hereSearchDisplayList=" + Arrays.toString(hereSearchDisplayList) +
                ", mapCodeSearchDisplayList=" + Arrays.toString(mapCodeSearchDisplayList) +
                ", sdmFeaturesSearchDisplayList=" + Arrays.toString(sdmFeaturesSearchDisplayList) +
                ", geoCodeSearchDisplayList=" + Arrays.toString(geoCodeSearchDisplayList) +
                ", sdkFeatureSearchDisplayList=" + Arrays.toString(sdkFeatureSearchDisplayList) +
                '}';
    }

    /**
     * Sums the lengths of the HERE, map code, SDM and SDK result arrays, treating null as 0.
     * Geocode results and all display lists are left out. For example, 3 HERE entries, a null map
     * code array, 2 SDM entries and 1 SDK entry give 6.
     */
    public int getCount() {
        int count = 0;

        if (null != getHereSearchResult() && getHereSearchResult().length > 0) {
            count += getHereSearchResult().length;
        }
        if (null != getMapCodeSearchResult() && getMapCodeSearchResult().length > 0) {
            count += getMapCodeSearchResult().length;
        }
        if (null != getSdmFeaturesSearch() && getSdmFeaturesSearch().length > 0) {
            count += getSdmFeaturesSearch().length;
        }

        if (null != getSdkFeaturesSearch() && getSdkFeaturesSearch().length > 0) {
            count += getSdkFeaturesSearch().length;
        }
        return count;
    }

    public String[] getGeoCodeSdmFeaturesSearch() {
        return geoCodeSdmFeaturesSearch;
    }

    public String[] getGeoCodeSearchDisplayList() {
        return geoCodeSearchDisplayList;
    }

    public String[] getHereSearchDisplayList() {
        return hereSearchDisplayList;
    }

    public String[] getHereSearchResult() {
        return hereSearchResult;
    }

    public List<PlaceLink> getHereSearchResultPlaceLink() {
        return hereSearchResultPlaceLink;
    }

    public String[] getMapCodeSearchDisplayList() {
        return mapCodeSearchDisplayList;
    }

    public String[] getMapCodeSearchResult() {
        return mapCodeSearchResult;
    }

    public String[] getSdkFeatureSearchDisplayList() {
        return sdkFeatureSearchDisplayList;
    }

    public String[] getSdkFeaturesSearch() {
        return sdkFeaturesSearch;
    }

    public String[] getSdmFeaturesSearch() {
        return sdmFeaturesSearch;
    }

    public String[] getSdmFeaturesSearchDisplayList() {
        return sdmFeaturesSearchDisplayList;
    }

    public void setGeoCodeSdmFeaturesSearch(String[] geoCodeSdmFeaturesSearch) {
        this.geoCodeSdmFeaturesSearch = geoCodeSdmFeaturesSearch;
    }

    public void setGeoCodeSearchDisplayList(String[] geoCodeSearchDisplayList) {
        this.geoCodeSearchDisplayList = geoCodeSearchDisplayList;
    }

    public void setHereSearchDisplayList(String[] hereSearchDisplayList) {
        this.hereSearchDisplayList = hereSearchDisplayList;
    }

    public void setHereSearchResult(String[] hereSearchResult) {
        this.hereSearchResult = hereSearchResult;
    }

    public void setHereSearchResultPlaceLink(List<PlaceLink> hereSearchResultPlaceLink) {
        this.hereSearchResultPlaceLink = hereSearchResultPlaceLink;
    }

    public void setMapCodeSearchDisplayList(String[] mapCodeSearchDisplayList) {
        this.mapCodeSearchDisplayList = mapCodeSearchDisplayList;
    }

    public void setMapCodeSearchResult(String[] mapCodeSearchResult) {
        this.mapCodeSearchResult = mapCodeSearchResult;
    }

    public void setSdkFeatureSearchDisplayList(String[] sdkFeatureSearchDisplayList) {
        this.sdkFeatureSearchDisplayList = sdkFeatureSearchDisplayList;
    }

    public void setSdkFeaturesSearch(String[] sdkFeaturesSearch) {
        this.sdkFeaturesSearch = sdkFeaturesSearch;
    }

    public void setSdmFeaturesSearch(String[] sdmFeaturesSearch) {
        this.sdmFeaturesSearch = sdmFeaturesSearch;
    }

    public void setSdmFeaturesSearchDisplayList(String[] sdmFeaturesSearchDisplayList) {
        this.sdmFeaturesSearchDisplayList = sdmFeaturesSearchDisplayList;
    }
}
