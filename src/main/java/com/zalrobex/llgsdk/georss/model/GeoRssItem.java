/*
 * Holds one feed entry: text fields, a numeric latitude and longitude, and raw point and polygon
 * strings, plus tag names a parser can match in two vocabularies. Values are stored as given; only
 * getPolygon interprets data, turning the polygon string into LlgLocation points. geoLat and
 * geoLong are primitives, so an item whose coordinates were never set reports 0.0 for both rather
 * than null.
 */
package com.zalrobex.llgsdk.georss.model;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

public class GeoRssItem {
    private String layerName;
    private String title;
    private String description;
    private String link;
    private String pubDate;
    private String category;
    private String id;
    private double geoLat;
    private double geoLong;
    /**
     * Raw text kept as read; nothing here splits or checks it.
     */
    private String geoRssPoint;
    /**
     * Expected to be alternating latitude and longitude values separated by spaces, which
     * getPolygon parses on each call.
     */
    private String geoRssPolygon;

    public static final String ITEM_TAG = "item";
    public static final String GEO_RSS_ITEM = "geoRssItem";
    public static final String TITLE_TAG = "title";
    public static final String LINK_TAG = "link";
    public static final String DESCRIPTION_TAG = "description";
    public static final String PUB_DATE_TAG = "pubDate";
    public static final String CATEGORY_TAG = "category";
    public static final String ID_TAG = "id";
    public static final String GEO_LAT_TAG = "lat";
    public static final String GEO_LONG_TAG = "long";
    public static final String GEO_RSS_POINT = "point";
    public static final String GEO_RSS_POLYGON = "polygon";

    /**
     * Second vocabulary: items are entry elements, and the body and date come from content and
     * published.
     */
    public static final String ITEM_TAG_2 = "entry";
    public static final String DESCRIPTION_TAG_2 = "content";
    public static final String PUB_DATE_TAG_2 = "published";
    public static final String TERM_TAG = "term";
    public static final String SUMMARY_TAG = "summary";

    public GeoRssItem(){}

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public double getGeoLat() {
        return geoLat;
    }

    public double getGeoLong() {
        return geoLong;
    }

    public String getGeoRssPoint() {
        return geoRssPoint;
    }

    public String getGeoRssPolygon() {
        return geoRssPolygon;
    }

    public String getId(){
        return id;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns null when there is no polygon text. Otherwise it returns a list with one LlgLocation
     * per parsed pair, which may be empty when every pair fails. Example: "45.5 -122.6 45.6
     * -122.7" splits into four tokens; i=0 gives (45.5, -122.6) and i=2 gives (45.6, -122.7).
     */
    public ArrayList<LlgLocation> getPolygon(){
        ArrayList<LlgLocation> latLngs = new ArrayList<>();
        if(geoRssPolygon == null || geoRssPolygon.isEmpty()){
            return null;
        }
        // Space-separated list of "lat lon" pairs
        String[] coordinates = getGeoRssPolygon().split(" ");
        // The i + 1 bound drops an odd trailing token, so "1 2 3" yields only (1, 2).
        for (int i = 0; i + 1 < coordinates.length; i+=2) {
            try {
                double lat = Double.parseDouble(coordinates[i]);
                double lon = Double.parseDouble(coordinates[i+1]);

                latLngs.add(new LlgLocation(lat,lon));
            } catch (NumberFormatException e) {
                Trace.e("Georss polygon format: ", e.toString());
            }
        }
        return latLngs;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGeoLat(double geoLat) {
        this.geoLat = geoLat;
    }

    public void setGeoLong(double geoLong) {
        this.geoLong = geoLong;
    }

    public void setGeoRssPoint(String geoRssPoint) {
        this.geoRssPoint = geoRssPoint;
    }

    public void setGeoRssPolygon(String geoRssPolygon) {
        this.geoRssPolygon = geoRssPolygon;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        // Includes every field except layerName.
        return "GeoRssItem :: title - " + title + " description - " + description + " id - " + id + " link - " + link + " pubDate - " + pubDate + "category - " + category + " geoLat - " + geoLat + " geoLong - " + geoLong + " geoRssPoint - " + geoRssPoint + " geoRssPolygon - " + geoRssPolygon;
    }

    public GeoRssItem(String layerName, String title, String description, String link, String pubDate, String category, String id, double geoLat, double geoLong, String geoRssPoint, String geoRssPolygon) {
        this.layerName = layerName;
        this.title = title;
        this.description = description;
        this.link = link;
        this.pubDate = pubDate;
        this.category = category;
        this.id = id;
        this.geoLat = geoLat;
        this.geoLong = geoLong;
        this.geoRssPoint = geoRssPoint;
        this.geoRssPolygon = geoRssPolygon;
    }
}
