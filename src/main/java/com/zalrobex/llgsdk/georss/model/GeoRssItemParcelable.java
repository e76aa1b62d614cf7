/*
 * Carries a GeoRssItem through an Android Parcel as seven strings and two doubles, written by
 * writeToParcel and read back by the Parcel constructor in the same order. layerName and id are
 * not written, so an item rebuilt here has both null even though toString reports layerName.
 */
package com.zalrobex.llgsdk.georss.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoRssItemParcelable implements Parcelable {

    private GeoRssItem geoRssItem;

    public GeoRssItemParcelable(GeoRssItem item) {
        geoRssItem = item;
    }

    public GeoRssItem getGeoRssItem() {
        return geoRssItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        // Reads through the wrapped item, so the wrapper must hold a non-null item.
        return "GeoRssItemParcelable :: layerName - " + geoRssItem.getLayerName() + " title - " + geoRssItem.getTitle() + " description - " + geoRssItem.getDescription() + " link - " + geoRssItem.getLink() + " pubDate - " + geoRssItem.getPubDate() + "category - " + geoRssItem.getCategory() + " geoLat - " + geoRssItem.getGeoLat() + " geoLong - " + geoRssItem.getGeoLong() + " geoRssPoint - " + geoRssItem.getGeoRssPoint() + " geoRssPolygon - " + geoRssItem.getGeoRssPolygon();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geoRssItem.getTitle());
        dest.writeString(geoRssItem.getDescription());
        dest.writeString(geoRssItem.getLink());
        dest.writeString(geoRssItem.getPubDate());
        dest.writeString(geoRssItem.getCategory());
        // Latitude and longitude go as doubles between the string fields. The reader must call
        // readDouble at exactly this point, or every later value is misread.
        dest.writeDouble(geoRssItem.getGeoLat());
        dest.writeDouble(geoRssItem.getGeoLong());
        dest.writeString(geoRssItem.getGeoRssPoint());
        dest.writeString(geoRssItem.getGeoRssPolygon());
    }

    /**
     * Public, unlike the channel wrapper's constructor, so callers other than CREATOR can rebuild
     * an item from a parcel positioned at its first field.
     */
    public GeoRssItemParcelable(Parcel in) {
        geoRssItem = new GeoRssItem();
        geoRssItem.setTitle(in.readString());
        geoRssItem.setDescription(in.readString());
        geoRssItem.setLink(in.readString());
        geoRssItem.setPubDate(in.readString());
        geoRssItem.setCategory(in.readString());
        geoRssItem.setGeoLat(in.readDouble());
        geoRssItem.setGeoLong(in.readDouble());
        geoRssItem.setGeoRssPoint(in.readString());
        geoRssItem.setGeoRssPolygon(in.readString());
    }

    public static final Parcelable.Creator<GeoRssItemParcelable> CREATOR = new Parcelable.Creator<GeoRssItemParcelable>() {
        @Override
        public GeoRssItemParcelable createFromParcel(Parcel source) {
            return new GeoRssItemParcelable(source);
        }

        @Override
        public GeoRssItemParcelable[] newArray(int size) {
            return new GeoRssItemParcelable[size];
        }
    };
}
