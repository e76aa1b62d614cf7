/*
 * Parses an RSS or Atom GeoRSS document from a stream into a GeoRssChannel of GeoRssItems using an
 * XmlPullParser. parse reads the root element, records it in beginTag and switches the tag-name
 * fields to either RSS or Atom names. readFeed then finds the channel, or treats an Atom root as
 * the channel. readChannel collects header fields and items, readItem gathers each item's text and
 * location, and readTag, readText and skip move the parser. Layer, root tag and tag names are
 * instance state, so parse must set them before the read methods run. Items without any location
 * are dropped, and every channel and item is labelled with the layer's name.
 */
package com.zalrobex.llgsdk.georss.controller;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.georss.model.GeoRssChannel;
import com.zalrobex.llgsdk.georss.model.GeoRssImage;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GeoRssXmlParser {

    /**
     * Set by parse; its name is stamped onto the channel and every item.
     */
    private LayersItem mConfigAdapterLayer;

    // We don't use namespaces
    private static final String ns = null;

    //<lat>400</lat><long>400</long> is just a placeholder that indicates, the lat/long are not set
    private final static double LAT_SENTINAL_DEG = 400;
    /**
     * 400 lies outside every valid latitude and longitude, so it cannot collide with a real value.
     */
    private final static double LON_SENTINAL_DEG = 400;

    /**
     * "rss", "feed" or null; set by parse from the root element and used to choose how readFeed
     * and readChannel start.
     */
    private String beginTag;

    /**
     * When the root is "feed", parse overwrites these with Atom names, otherwise it sets the RSS names.
     */
    private String channelTag = "channel";
    private String titleTag = "title";
    private String linkTag = "link";
    private String descriptionTag = "description";
    private String languageTag = "language";
    private String publishTag = "lastBuildDate";
    private String imageTag = "image";
    private String itemTag = "item";

    /**
     * These Atom names are matched inside items whichever format the root has.
     */
    private String idTag = "id";
    private String summaryTag = "summary";

    private GeoRssChannel readChannel(
            XmlPullParser parser
    ) throws XmlPullParserException, IOException {

        // For RSS the parser must sit on <channel>; for Atom it already sits on the <feed> root,
        // which serves as the channel.
        if (beginTag.equals("rss")) {
            parser.require(XmlPullParser.START_TAG, ns, channelTag);
        }

        String title = null;
        String link = null;
        String description = null;
        String language = null;
        String publish = null;
        GeoRssImage image = null;
        ArrayList<GeoRssItem> items = new ArrayList<>();

        // Nested elements are fully consumed by readTag, readImage, readItem or skip, so the first
        // END_TAG seen here closes the channel itself.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(titleTag)) {
                title = readTag(parser, titleTag);
            } else if (name.equals(linkTag)) {
                link = readLink(parser, linkTag, link);
            } else if (name.equals(descriptionTag)) {
                description = readTag(parser, descriptionTag);
            } else if (name.equals(languageTag)) {
                language = readTag(parser, languageTag);
            } else if (name.equals(publishTag)) {
                publish = readTag(parser, publishTag);
            } else if (name.equals(imageTag)) {
                image = readImage(parser);
            } else if (name.equals(itemTag)) {

                GeoRssItem item = readItem(parser);

                // Keep only items that carry some location information
                if (item.getGeoRssPoint() != null || item.getGeoRssPolygon() != null || item.getGeoLat() != LAT_SENTINAL_DEG && item.getGeoLong() != LON_SENTINAL_DEG) {
                    items.add(item);
                }
            } else {
                skip(parser);
            }
        }

        return new GeoRssChannel(mConfigAdapterLayer.getName(), title, link, description, language,
                publish, image, items);

    }

    private GeoRssChannel readFeed(
            XmlPullParser parser
    ) throws XmlPullParserException, IOException {

        if (beginTag == null) return null;

        // With an Atom root both are "feed", so the root itself is read as the channel.
        if (Objects.equals(channelTag, beginTag)) {
            return readChannel(parser);
        }

        GeoRssChannel geoRssChannel = null;
        // For RSS, children of <rss> are searched for <channel>; with several channels the last
        // wins, and with none the result is null.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(channelTag)) {
                geoRssChannel = readChannel(parser);
            } else {
                skip(parser);
            }
        }
        return geoRssChannel;
    }

    /**
     * Reads the RSS <image> block's title, url and link, skipping any other child element.
     */
    private GeoRssImage readImage(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "image");
        String title = null;
        String url = null;
        String link = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("title")) {
                title = readTag(parser, "title");
            } else if (name.equals("url")) {
                url = readTag(parser, "url");
            } else if (name.equals("link")) {
                link = readTag(parser, "link");
            } else {
                skip(parser);
            }
        }
        return new GeoRssImage(title, url, link);
    }

    private GeoRssItem readItem(
            XmlPullParser parser
    ) throws XmlPullParserException, IOException {

        // A repeated field overwrites an earlier one. "description" and "content" fill the same
        // value, as do "pubDate" and "published", so whichever appears last wins.
        parser.require(XmlPullParser.START_TAG, ns, itemTag);

        String title = null;
        String id = null;
        String description = null;
        String link = null;
        String publishDate = null;
        String category = null;
        double lat = LAT_SENTINAL_DEG;
        double lon = LON_SENTINAL_DEG;
        String point = null;
        String polygon = null;

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("title")) {
                title = readTag(parser, "title");
            } else if (name.equals("link")) {
                link = readLink(parser, "link", link);
            } else if (name.equals("description")) {
                description = readTag(parser, "description");
            } else if (name.equals("content")) {
                description = readTag(parser, "content");
            } else if (name.equals("pubDate")) {
                publishDate = readTag(parser, "pubDate");
            } else if (name.equals("published")) {
                publishDate = readTag(parser, "published");
            } else if (name.equals("category")) {
                // The attribute must be read before readTag, because reading moves the parser past
                // the start tag and its attributes.
                String term = parser.getAttributeValue(null, "term");
                category = readTag(parser, "category");
                if (category == null || category.isEmpty()) {
                    category = term;
                }
            } else if (name.equals("lat")) {
                // An empty <lat> or <long> leaves the value unset.
                String latText = readTag(parser, "lat");
                // Non-numeric text makes Double.valueOf throw NumberFormatException, which
                // propagates out of parse.
                if (!latText.trim().isEmpty()) {
                    lat = Double.valueOf(latText);
                }
            } else if (name.equals("long")) {
                String lonText = readTag(parser, "long");
                if (!lonText.trim().isEmpty()) {
                    lon = Double.valueOf(lonText);
                }
            } else if (name.equals("point")) {
                // Kept as "lat lon" with one space, the form GeoRssSymbology and
                // FeatureActionProcessing split on; a point without two values is dropped.
                point = readTag(parser, "point").trim().replaceAll("\\s+", " ");
                // "  45.2   -73.1 " becomes "45.2 -73.1" before splitting.
                String[] pointValues = point.split(" ");
                if (pointValues.length < 2) {
                    point = null;
                } else if (lat == LAT_SENTINAL_DEG && lon == LON_SENTINAL_DEG) {
                    lat = Double.valueOf(pointValues[0]);
                    lon = Double.valueOf(pointValues[1]);
                }
            } else if (name.equals("polygon")) {
                // Kept as read; GeoRssSymbology splits it on single spaces and drops pairs that
                // fail to parse.
                polygon = readTag(parser, "polygon");
            } else if (name.equals(idTag)) {
                id = readTag(parser, idTag);
            } else if (name.equals(summaryTag)) {
                // The summary is read but not kept
                readTag(parser, summaryTag);
            } else {
                skip(parser);
            }
        }

        return new GeoRssItem(mConfigAdapterLayer.getName(), title, description, link, publishDate,
                category, id, lat, lon, point, polygon);

    }

    /**
     * RSS gives a link as text, Atom in href. An href counts only without rel or with
     * rel="alternate", so an RSS atom:link rel="self" does not replace the site link.
     */
    private String readLink(
            XmlPullParser parser,
            String tagType,
            String link
    ) throws IOException, XmlPullParserException {
        // Attributes are read first, since readTag moves the parser past the start tag.
        String href = parser.getAttributeValue(null, "href");
        String rel = parser.getAttributeValue(null, "rel");
        String linkText = readTag(parser, tagType);
        // Non-empty text wins over href; when neither applies the earlier link is returned, so an
        // empty later link does not erase it.
        if (!linkText.isEmpty()) {
            return linkText;
        }
        return href != null && (rel == null || rel.equals("alternate")) ? href : link;
    }

    private String readTag(
            XmlPullParser parser,
            String tagType
    ) throws IOException, XmlPullParserException {
        // Leaves the parser on the element's END_TAG, so the caller's next() moves to the
        // following sibling.
        parser.require(XmlPullParser.START_TAG, ns, tagType);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tagType);
        return text;
    }

    private String readText(
            XmlPullParser parser
    ) throws IOException, XmlPullParserException {
        String text = "";
        // For an empty element next() already lands on the END_TAG that readTag requires. After
        // text, nextTag moves there, and it throws if a child element follows the text.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    private void skip(
            XmlPullParser parser
    ) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting until the matching end tag: for <a><b/></a>, <b> raises depth to 2, </b>
        // lowers it to 1 and </a> to 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Returns null for a null stream or a root that is neither <rss> nor <feed>; the stream is
     * closed in every other case, including when parsing throws.
     */
    public GeoRssChannel parse(
            InputStream in,
            LayersItem configAdapterLayer
    ) throws XmlPullParserException, IOException {

        mConfigAdapterLayer = configAdapterLayer;

        if (in == null) return null;

        try {

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            // With namespaces enabled getName returns local names, so georss:point or geo:lat
            // match "point" and "lat", and the null namespace passed to require matches any
            // namespace.
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            // A null encoding lets the parser detect the document's encoding itself.
            parser.setInput(in, null);
            // Moves to the root element's start tag so its name can be checked.
            parser.nextTag();
            String tagName = parser.getName();
            beginTag = null;
            if (tagName.equals("rss")) {
                beginTag = "rss";
            } else if (tagName.equals("feed")) {
                beginTag = "feed";
            }
            if (beginTag == null) return null;
            // All tag names are reassigned on each call, so an RSS parse after an Atom parse on
            // the same instance gets RSS names back.
            if (beginTag.equals("feed")) {
                channelTag = "feed";
                titleTag = "title";
                linkTag = "link";
                descriptionTag = "subtitle";
                languageTag = "language";
                publishTag  = "updated";
                imageTag = "image";
                itemTag = "entry";
            } else {
                channelTag = "channel";
                titleTag = "title";
                linkTag = "link";
                descriptionTag = "description";
                languageTag = "language";
                publishTag = "lastBuildDate";
                imageTag = "image";
                itemTag = "item";
            }
            return readFeed(parser);

        } finally {
            in.close();
        }

    }

}
