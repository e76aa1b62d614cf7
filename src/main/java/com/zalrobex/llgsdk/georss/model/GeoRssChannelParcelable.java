/*
 * Wraps a GeoRssChannel so it can travel inside an Android Parcel, handing the image and each item
 * to their own Parcelable wrappers. writeToParcel and the private Parcel constructor must handle
 * fields in the same order: five strings, then the image value, then a flag byte, then the item
 * list. Changing one side without the other misreads every later field. layerName is not written,
 * so a channel rebuilt through CREATOR has it null.
 */
package com.zalrobex.llgsdk.georss.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GeoRssChannelParcelable implements Parcelable{

    public static String GEO_RSS_PARCELABLE_CHANNEL_DATA = "GeoRssChannelParcelable_Data";

    private GeoRssChannel rssChannel;

    public GeoRssChannel getRssChannel() {
        return rssChannel;
    }

    public String toString() {
        return "GeoRssChannelParcelable:: title - " + rssChannel.getTitle() + " link - " + rssChannel.getLink() + " description - " + rssChannel.getDescription() + " language - " + rssChannel.getLanguage() + " lastBuildDate - " + rssChannel.getLastBuildDate() + " image - " + (rssChannel.getImage() == null ? "null":rssChannel.getImage().toString());
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is title, description, link, language, lastBuildDate, and the reading
        // constructor expects exactly this sequence.
        dest.writeString(rssChannel.getTitle());
        dest.writeString(rssChannel.getDescription());
        dest.writeString(rssChannel.getLink());
        dest.writeString(rssChannel.getLanguage());
        dest.writeString(rssChannel.getLastBuildDate());

        // writeValue records a type marker before the data, which lets the same slot hold either
        // the image wrapper or null.
        if(rssChannel.getImage() != null){
            GeoRssImageParcelable imageParcelable = new GeoRssImageParcelable(rssChannel.getImage());
            dest.writeValue(imageParcelable);
        }else{
            dest.writeValue(null);
        }

        // Flag byte tells the reader whether an item list follows
        if(rssChannel.getRssItems() == null){
            dest.writeByte((byte) 0);
        }else{
            dest.writeByte((byte) 1);
            // Each item is wrapped so writeList can write it as a Parcelable, and the list keeps
            // the channel's item order.
            List<GeoRssItemParcelable> rssItemParcelableList = new ArrayList<>();
            for (GeoRssItem item:rssChannel.getRssItems()) {
                rssItemParcelableList.add(new GeoRssItemParcelable(item));
            }
            dest.writeList(rssItemParcelableList);
        }
    }

    public GeoRssChannelParcelable(GeoRssChannel channel) {
        rssChannel = channel;
    }
    /**
     * Private, so only CREATOR can build from a parcel. The new channel starts with an empty item
     * list that later steps append to.
     */
    private  GeoRssChannelParcelable(Parcel in)  {
        rssChannel = new GeoRssChannel();
        rssChannel.setTitle(in.readString());
        rssChannel.setDescription(in.readString());
        rssChannel.setLink(in.readString());
        rssChannel.setLanguage(in.readString());
        rssChannel.setLastBuildDate(in.readString());

        // readValue needs the class loader to find the wrapper's CREATOR; when it reads null, the
        // image stays unset.
        GeoRssImageParcelable imageParcelable = (GeoRssImageParcelable)in.readValue(GeoRssImageParcelable.class.getClassLoader());
        if (imageParcelable != null) {
            rssChannel.setImage(imageParcelable.getGeoRssImage());
        }
        // With flag 0 nothing follows, and the channel keeps the empty list from its constructor.
        // A null list on the writing side therefore comes back as an empty list, not null.
        byte geoRssListAvailable = in.readByte();
        if (geoRssListAvailable == 1) {
            List<GeoRssItemParcelable> geoRssItemList = new ArrayList<>();
            in.readList(geoRssItemList, GeoRssItemParcelable.class.getClassLoader());
            for(GeoRssItemParcelable parcelable:geoRssItemList){
                // Items are appended to the list the new channel already holds, in the order they
                // were written.
                rssChannel.getRssItems().add(parcelable.getGeoRssItem());
            }
        }
    }

    public static final Parcelable.Creator<GeoRssChannelParcelable> CREATOR = new Parcelable.Creator<GeoRssChannelParcelable>() {
        @Override
        public GeoRssChannelParcelable createFromParcel(Parcel source) {
            return new GeoRssChannelParcelable(source);
        }

        @Override
        public GeoRssChannelParcelable[] newArray(int size) {
            return new GeoRssChannelParcelable[size];
        }
    };
}
