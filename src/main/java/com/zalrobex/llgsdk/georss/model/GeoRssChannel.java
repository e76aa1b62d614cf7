/*
 * Holds one parsed feed channel: its text metadata, an optional image and the list of items that
 * belong to it, along with the tag names a parser can match in two feed vocabularies. The getters
 * and setters only read and replace fields. Nothing here validates values or parses dates, so
 * lastBuildDate stays whatever text was given. The item list is returned by reference, so callers
 * fill or edit it in place, as GeoRssChannelParcelable does when it rebuilds a channel.
 */
package com.zalrobex.llgsdk.georss.model;

import java.util.ArrayList;

public class GeoRssChannel {
    private String layerName;
    private String title;
    private String link;
    private String description;
    private String language;
    private String lastBuildDate;
    private GeoRssImage image;
    /**
     * Starts as an empty list, so code using the no-argument constructor can add items straight
     * away; only the full constructor replaces it, and the list it is given may be null.
     */
    private ArrayList<GeoRssItem> rssItems = new ArrayList<>();

    /**
     * First vocabulary: a root element named rss that wraps a channel element.
     */
    public static final String FIRST_TAG = "rss";
    public static final String CHANNEL_TAG = "channel";
    public static final String TITLE_TAG = "title";
    public static final String LINK_TAG = "link";
    public static final String DESCRIPTION_TAG = "description";
    public static final String LANGUAGE_TAG = "language";
    public static final String LAST_BUILD_DATE_TAG = "lastBuildDate";

    /**
     * Second vocabulary: the root and channel element share the name feed, and there is no
     * language tag. Description and build date come from subtitle and updated.
     */
    public static final String FIRST_TAG_2 = "feed";
    public static final String CHANNEL_TAG_2 = "feed";
    public static final String TITLE_TAG_2 = "title";
    public static final String LINK_TAG_2 = "link";
    public static final String DESCRIPTION_TAG_2 = "subtitle";
    public static final String LAST_BUILD_DATE_TAG_2 = "updated";

    public GeoRssChannel() {}

    public String getDescription() {
        return description;
    }

    public GeoRssImage getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastBuildDate() {
        return lastBuildDate;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<GeoRssItem> getRssItems() {
        return rssItems;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(GeoRssImage image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastBuildDate(String lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves out layerName and the items, so it describes only the channel header.
     */
    public String toString() {
        return "GeoRssChannel:: title - " + title + " link - " + link + " description - " + description + " language - " + language + " lastBuildDate - " + lastBuildDate + " image - " + (image == null ? "null":image.toString());
    }

    public GeoRssChannel(String layerName, String title, String link, String description, String language, String lastBuildDate, GeoRssImage image, ArrayList<GeoRssItem> rssItem) {
        this.layerName = layerName;
        this.title = title;
        this.link = link;
        this.description = description;
        this.language = language;
        this.lastBuildDate = lastBuildDate;
        this.image = image;
        // Stores the caller's list reference itself, so later changes to that list show up in this
        // channel.
        this.rssItems = rssItem;
    }
}
