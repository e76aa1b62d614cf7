package com.zalrobex.llgsdk.georss.model;

/**
 * The image element of a feed channel: its title, url and link. GeoRssImageParcelable carries it
 * through a Parcel.
 */
public class GeoRssImage {
    private String title;
    private String url;
    private String link;

    public GeoRssImage() {}

    public GeoRssImage(String title, String url, String link) {
        this.title = title;
        this.url = url;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toString() {
        return "GeoRssImage:: title - " + title + " url - " + url + " link - " + link;
    }
}
