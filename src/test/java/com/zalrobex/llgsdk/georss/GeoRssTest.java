/*
 * Checks GeoRSS support at two levels: GeoRssXmlParser turning Atom or RSS text into a channel of
 * located items, and a map overlay that fetches a feed over HTTP and draws markers. Before each
 * test, startFeeds starts a loopback HTTP server that serves the RSS constant only at
 * /incidents.xml. mapWithFeed opens the map through MapHarness and switches on a layer that points
 * at that server. stopFeeds shuts both down. The fetch does not finish inside setLayer, so the map
 * tests poll, idling the main looper, until markers or an alert appear.
 */
package com.zalrobex.llgsdk.georss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.sun.net.httpserver.HttpServer;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.georss.controller.GeoRssXmlParser;
import com.zalrobex.llgsdk.georss.model.GeoRssChannel;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** GeoRSS overlays. */
@RunWith(RobolectricTestRunner.class)
public class GeoRssTest {

    /**
     * Builds the layer from JSON as a layer config would arrive, with only the url varying; the
     * name Incidents is what items report as their layer name and what the failure alert ends
     * with.
     */
    private static LayersItem layer(String url) {
        return Json.to_Model("{\"name\":\"Incidents\",\"type\":\"georss\",\"url\":\"" + url
                + "\",\"refresh\":300,\"symbology\":{}}", LayersItem.class);
    }

    /** Atom feeds: entries become items, georss:point gives lat/lon, entries without a location are dropped. */
    @Test
    public void parserReadsAtomEntriesWithLocationOnly() throws Exception {
        String atom = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:georss=\"http://www.georss.org/georss\">"
                + "<title>Works</title><subtitle>Road works</subtitle>"
                + "<entry><title>Burst main</title><id>w1</id><georss:point>-43.5300 172.6370</georss:point></entry>"
                + "<entry><title>No place</title><id>w2</id></entry>"
                + "</feed>";
        GeoRssChannel channel = new GeoRssXmlParser().parse(
                new ByteArrayInputStream(atom.getBytes(StandardCharsets.UTF_8)), layer("http://x"));

        // Atom has no description element, so the feed's subtitle is expected to fill it; entry w2
        // has no georss:point and is dropped, which leaves one item.
        assertEquals("Road works", channel.getDescription());
        assertEquals(1, channel.getRssItems().size());
        GeoRssItem item = channel.getRssItems().get(0);
        assertEquals("Burst main", item.getTitle());
        assertEquals("Incidents", item.getLayerName());
        // The point holds latitude first, then longitude, split by a space, so -43.5300 becomes
        // getGeoLat and 172.6370 becomes getGeoLong.
        assertEquals(-43.53, item.getGeoLat(), 1e-9);
        assertEquals(172.637, item.getGeoLong(), 1e-9);
        // an Atom link's address is its href; a point spread over lines is read, an empty one skipped
        atom = atom.replace("<id>w1</id><georss:point>-43.5300 172.6370", "<id>w1</id><link href=\"http://works/w1\"/><georss:point>\n -43.5300  172.6370\n")
                .replace("<id>w2</id>", "<id>w2</id><georss:point></georss:point>");
        channel = new GeoRssXmlParser().parse(new ByteArrayInputStream(atom.getBytes(StandardCharsets.UTF_8)), layer("http://x"));
        assertEquals(1, channel.getRssItems().size());
        assertEquals("http://works/w1", channel.getRssItems().get(0).getLink());
        // The raw point is expected to be trimmed, with its inner double space folded to one, so
        // "\n -43.5300  172.6370\n" reads back as "-43.5300 172.6370".
        assertEquals("-43.5300 172.6370", channel.getRssItems().get(0).getGeoRssPoint());
        // a root that is neither rss nor feed gives no channel
        assertNull(new GeoRssXmlParser().parse(
                new ByteArrayInputStream("<html/>".getBytes(StandardCharsets.UTF_8)), layer("http://x")));
    }

    /**
     * Two RSS 2.0 items located with geo:lat and geo:long elements instead of georss:point;
     * markerAt probes these two coordinate pairs in the map tests.
     */
    private static final String RSS = "<rss version=\"2.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel>"
            + "<title>Incidents</title><description>Water incidents</description>"
            + "<item><title>Low pressure</title><geo:lat>-43.5290</geo:lat><geo:long>172.6390</geo:long></item>"
            + "<item><title>Leak</title><geo:lat>-43.5309</geo:lat><geo:long>172.6367</geo:long></item>"
            + "</channel></rss>";

    private HttpServer feeds;

    /** A feed host on loopback: /incidents.xml is the feed, any other path is not found. */
    @Before
    public void startFeeds() throws Exception {
        // Port 0 lets the system pick a free port, which mapWithFeed reads back through
        // getAddress, so repeated runs don't collide on a fixed port.
        feeds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feeds.createContext("/", exchange -> {
            byte[] body = RSS.getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/incidents.xml");
            // A response length of -1 tells the JDK server there is no body, so unknown paths get
            // a bare 404; close ends the exchange in both cases.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        feeds.start();
    }

    @After
    public void stopFeeds() {
        // Stops the feed host at once; MapHarness.close then detaches the map from the geolocation
        // state and stops the map data server that open started.
        feeds.stop(0);
        MapHarness.close();
    }

    /** Opens the map and switches on a GeoRSS overlay with a feed path, as the layers dialog does. */
    private LatLonGO mapWithFeed(String path) throws Exception {
        LatLonGO map = MapHarness.open();
        // The centre lies between the two feed items at zoom 16, keeping both near the view when
        // markerAt projects them to pixels.
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6378), Map.Animation.NONE);
        map.getMap().setZoomLevel(16);
        map.getHereMapUtils().layerList.setLayer(layer("http://127.0.0.1:" + feeds.getAddress().getPort() + path), true);
        return map;
    }

    /** A GeoRSS overlay switched on downloads its feed, puts a marker at each item and shows the "RSS feed" banner. */
    @Test
    public void georssLayerDrawsFeedItemsOnTheMap() throws Exception {
        LatLonGO map = mapWithFeed("/incidents.xml");
        // The feed arrives asynchronously, so the loop idles the main looper every 50 ms until the
        // Leak marker appears or 20 s pass; after a timeout the assertions below fail.
        long end = System.currentTimeMillis() + 20000;
        while (markerAt(map, -43.5309, 172.6367) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            MapHarness.idle();
        }
        assertTrue(markerAt(map, -43.5309, 172.6367) instanceof MapMarker);
        assertTrue(markerAt(map, -43.5290, 172.6390) instanceof MapMarker);
        assertEquals(View.VISIBLE, MapHarness.activity().findViewById(R.id.rss_feed_msg).getVisibility());
    }

    /** A feed that cannot be fetched draws nothing and raises the GeoRSS failure alert naming the layer. */
    @Test
    public void unreachableFeedRaisesFailureAlert() throws Exception {
        LatLonGO map = mapWithFeed("/gone.xml");
        long end = System.currentTimeMillis() + 20000;
        // Waits for an alert that holds georss_msg_tv; another dialog, such as the licence refusal
        // that MapHarness dismisses, may be the latest one and does not count.
        while (ShadowAlertDialog.getLatestAlertDialog() == null || ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.georss_msg_tv) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no failure alert");
            Thread.sleep(50);
            MapHarness.idle();
        }
        TextView failed = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.georss_msg_tv);
        assertTrue(failed.getText().toString().endsWith("Incidents"));
        // No marker should stand at the item's place, because the 404 carried no feed.
        assertNull(markerAt(map, -43.5309, 172.6367));
    }

    /**
     * Projects the coordinate to a screen pixel and returns the first MapMarker among the objects
     * hit there, or null.
     */
    private static ViewObject markerAt(LatLonGO map, double lat, double lon) {
        PointF p = map.getMap().projectToPixel(new GeoCoordinate(lat, lon)).getResult();
        for (ViewObject o : map.getMap().getSelectedObjects(p)) {
            if (o instanceof MapMarker) return o;
        }
        return null;
    }
}
