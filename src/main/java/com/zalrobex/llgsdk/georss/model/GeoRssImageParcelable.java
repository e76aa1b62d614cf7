/*
 * Carries a GeoRssImage through an Android Parcel as three strings: title, url and link, written
 * and read in that same order. The Parcel constructor builds a fresh GeoRssImage and sets only
 * these three fields.
 */
package com.zalrobex.llgsdk.georss.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoRssImageParcelable implements Parcelable {

    private GeoRssImage geoRssImage;

    public GeoRssImageParcelable(GeoRssImage img) {
        geoRssImage = img;
    }

    public GeoRssImage getGeoRssImage() {
        return geoRssImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads through the wrapped image, so it needs a non-null image.
     */
    public String toString() {
        return "GeoRssImageParcelable :: title - " + geoRssImage.getTitle() + " url - " + geoRssImage.getUrl() + " link - " + geoRssImage.getLink();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the reading constructor below; swapping two writes would silently
        // swap the values on the other side.
        dest.writeString(geoRssImage.getTitle());
        dest.writeString(geoRssImage.getUrl());
        dest.writeString(geoRssImage.getLink());
    }

    /**
     * Used by CREATOR. It must read in the order writeToParcel wrote.
     */
    protected GeoRssImageParcelable(Parcel in) {
        geoRssImage = new GeoRssImage();
        geoRssImage.setTitle(in.readString());
        geoRssImage.setUrl(in.readString());
        geoRssImage.setLink(in.readString());
    }

    public static final Parcelable.Creator<GeoRssImageParcelable> CREATOR = new Parcelable.Creator<GeoRssImageParcelable>() {
        @Override
        public GeoRssImageParcelable createFromParcel(Parcel in) {
            return new GeoRssImageParcelable(in);
        }

        @Override
        public GeoRssImageParcelable[] newArray(int size) {
            return new GeoRssImageParcelable[size];
        }
    };
}
