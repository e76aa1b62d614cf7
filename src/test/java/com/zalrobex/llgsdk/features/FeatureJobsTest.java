/*
 * Robolectric tests of what a tap on a map feature offers: the feature panel, internals, guidance,
 * editing, app links, and also connectivity changes, the low-storage warning, 3D venue floors and
 * GeoRSS items. openMap grants fine location and opens a map before every test; the harness is
 * closed once, after the whole class. The public static helpers pixel, gestures and tap are shared
 * with other test classes: tap centres the map on a coordinate, projects it to a pixel and hands
 * that pixel to the map's private gesture recogniser, as the engine would. Checks read views,
 * layer visibility, started intents, shadow dialogs and, through reflection, private fields.
 */
package com.zalrobex.llgsdk.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.venues3d.Level;
import com.here.android.mpa.venues3d.VenueService;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui.EditingDialogFragment;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.llgsdk.venues3d.view.Venue3DPresenter;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest {

    private LatLonGO map;

    @Before
    public void openMap() throws Exception {
        // Granted before the map opens, so the permission is already held when the activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = MapHarness.open();
    }

    /**
     * Runs once after all tests of the class, not after each one.
     */
    @AfterClass
    public static void closeMap() {
        MapHarness.close();
    }

    /** Centres the map on a coordinate and returns its pixel. */
    public static PointF pixel(LatLonGO map, double lat, double lon) {
        // Zoom 17 is set after centring; since the coordinate is the centre, the pixel returned is
        // the view's centre at that zoom.
        Map here = map.getMap();
        GeoCoordinate at = new GeoCoordinate(lat, lon);
        here.setCenter(at, Map.Animation.NONE);
        here.setZoomLevel(17);
        MapHarness.idle();
        return here.projectToPixel(at).getResult();
    }

    /** The map's gesture listener, which the map engine reports taps to. */
    public static LlgHMGestureRecogniser gestures(LatLonGO map) throws Exception {
        // gestureRecogniser is private to LatLonGO, so it is read reflectively from the given map.
        Field f = LatLonGO.class.getDeclaredField("gestureRecogniser");
        f.setAccessible(true);
        return (LlgHMGestureRecogniser) f.get(map);
    }

    /** Taps the map at the pixel of a coordinate. */
    public static void tap(LatLonGO map, double lat, double lon) throws Exception {
        // onTapEvent is called directly with the projected pixel, bypassing touch dispatch; the
        // idle lets the panel update.
        gestures(map).onTapEvent(pixel(map, lat, lon));
        MapHarness.idle();
    }

    /**
     * Looks only in the activity's view tree, not in fragments; a missing id throws a
     * NullPointerException.
     */
    private static void click(int id) {
        MapHarness.activity().findViewById(id).performClick();
        MapHarness.idle();
    }

    private static String text(int id) {
        return ((TextView) MapHarness.activity().findViewById(id)).getText().toString();
    }

    /** A tap on hydrant 2101 shows its name in the feature panel. */
    @Test
    public void tapIdentifiesFeature() throws Exception {
        // The hydrant's coordinate in the map's test data.
        tap(map, -43.5309, 172.6367);
        assertEquals("Hydrant", text(R.id.fd_header_tv));
    }

    /** Internals on pump station 3001 shows its schematic world's tiles in place of the map. */
    @Test
    public void internalsShowsWorld() throws Exception {
        tap(map, -43.5290, 172.6390);
        assertEquals("Pump Station", text(R.id.fd_header_tv));
        click(R.id.internalsButton);
        // Internals switches the menu mode to 4 and the map mode to 1, shows the "Water Assets"
        // raster layer and hides "City Streets".
        assertEquals(4, map.getCurrentMenuMode());
        assertEquals(1, map.getMapMode());
        assertTrue(map.mapUtils.layerList.isRasterLayerOnScreen("Water Assets"));
        assertFalse(map.mapUtils.layerList.isRasterLayerOnScreen("City Streets"));
    }

    /** Guidance on a feature guides to it. */
    @Test
    public void guidanceToFeature() throws Exception {
        // The GPS provider is enabled in the shadow location manager before guidance is asked for.
        shadowOf((LocationManager) map.getActivity().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(map, -43.5309, 172.6367);
        click(R.id.guidanceButton);
        assertTrue(map.isGuiding);
    }

    /** Edit on a valve opens the editing dialog. */
    @Test
    public void editFromFeature() throws Exception {
        tap(map, -43.5285, 172.6367);
        assertEquals("Valve", text(R.id.fd_header_tv));
        click(R.id.combinedEditButton);
        // instanceof also fails when no fragment has the tag.
        assertTrue(MapHarness.activity().getSupportFragmentManager().findFragmentByTag("dlg_editing")
                instanceof EditingDialogFragment);
    }

    /** The valve's link button opens the configured app link with the feature's street filled in. */
    @Test
    public void featureLinkOpensApp() throws Exception {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Show");
        // A shadow activity with a VIEW filter for the geo scheme is registered, so the link's
        // intent resolves to an installed app.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        tap(map, -43.5285, 172.6367);
        assertEquals("Show street", text(R.id.UtilityButton_1));
        click(R.id.UtilityButton_1);
        // getNextStartedActivity returns the intent passed to startActivity, or null if none was
        // started.
        Intent sent = shadowOf(MapHarness.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // Uri.decode turns the encoded space back, so the street compares as plain text.
        assertEquals("geo:0,0?z=17&q=Colombo Street", Uri.decode(sent.getDataString()));
    }

    /** Losing the network takes online (WMTS) overlays off the map; regaining it puts them back. */
    @Test
    public void connectivityGreysOutOnlineLayers() {
        // A checked WMTS overlay whose URL points at port 1 on loopback; added to the repository's
        // overlay list so the connectivity handler sees it.
        LayersItem wmts = new LayersItem();
        wmts.setName("Aerial");
        wmts.setType("wmts.overlay");
        wmts.setUrl("http://127.0.0.1:1/wmts");
        wmts.setUserConfigCheckBox(true);
        Repository.mLayerConfigModel.getOverlayLayerList().add(wmts);
        // Going offline sets the item's offline mode and removes its raster layer; going online
        // reverses both.
        map.onConnectivityChange(false);
        assertTrue(wmts.isOfflineMode());
        assertFalse(map.mapUtils.layerList.isRasterLayerOnScreen("Aerial"));
        map.onConnectivityChange(true);
        assertFalse(wmts.isOfflineMode());
        assertTrue(map.mapUtils.layerList.isRasterLayerOnScreen("Aerial"));
    }

    /** On a HERE base map, losing the network takes the traffic overlay off; regaining it puts it back. */
    @Test
    public void connectivityReturnsTrafficLayer() throws Exception {
        LayersItem traffic = new LayersItem();
        traffic.setName("Traffic");
        traffic.setType("here.traffic");
        traffic.setUserConfigCheckBox(true);
        Repository.mLayerConfigModel.getOverlayLayerList().add(traffic);
        // Only the base layer named "Map" stays checked, and only it is displayed through
        // displayHEREBaseLayer.
        for (LayersItem base : Repository.mLayerConfigModel.getBaseLayerList()) {
            base.setUserConfigCheckBox(base.getName().equals("Map"));
            if (base.isUserConfigCheckBox()) {
                map.mapUtils.displayHEREBaseLayer(base);
            }
        }
        // trafficInfoVisible is private to the map class, so it is read reflectively after each
        // change.
        Field shown = Map.class.getDeclaredField("trafficInfoVisible");
        shown.setAccessible(true);
        map.onConnectivityChange(false);
        assertTrue(traffic.isOfflineMode());
        assertFalse((Boolean) shown.get(map.getMap()));
        map.onConnectivityChange(true);
        assertFalse(traffic.isOfflineMode());
        assertTrue((Boolean) shown.get(map.getMap()));
    }

    /** Storage below the warning level (no data folder at the storage path) brings up the low-storage warning. */
    @Test
    public void lowStorageWarning() {
        // The latest dialog is kept to show that the first call, on the default storage path,
        // opens no new one.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        map.lowMemoryWarningMessageBox(25L);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        MapHarness.activity().getSharedPreferences("StorageDirectoryPrefsFile", 0).edit()
                .putString("storageDirectoryPath", MapHarness.activity().getDir("empty", 0).getAbsolutePath()).commit();
        map.lowMemoryWarningMessageBox(25L);
        // The expected message is the resource text followed by " < 1 MByte.".
        assertEquals(map.getString(R.string.estimate_storage_msg) + " < 1 MByte.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** An opened 3D venue lists its levels, the top one first. */
    @Test
    public void venueFloors() throws Exception {
        // mVenue3DPresenter is private, so it is read reflectively.
        Field presenter = LatLonGO.class.getDeclaredField("mVenue3DPresenter");
        presenter.setAccessible(true);
        // what the venue service reports once the (licensed) engine has started it
        ((Venue3DPresenter) presenter.get(map)).onInitializationCompleted(VenueService.InitStatus.ONLINE_SUCCESS);
        // The idle lets the asynchronous selection finish and fill the floor list.
        map.selectVenueAsync("venue-lon-1");
        MapHarness.idle();
        ListView floors = MapHarness.activity().findViewById(R.id.floorListView);
        assertEquals(View.VISIBLE, floors.getVisibility());
        List<String> levels = new ArrayList<>();
        // Each adapter item is a Level; its floor synonym is collected in adapter order, top floor
        // first.
        for (int i = 0; i < floors.getAdapter().getCount(); i++) {
            levels.add(((Level) floors.getAdapter().getItem(i)).getFloorSynonym());
        }
        assertEquals("[2, 1, G, B1]", levels.toString());
    }

    /** A tap on an item of a GeoRSS layer shows the item in the feature panel. */
    @Test
    public void geoRssItemDetails() throws Exception {
        final byte[] rss = ("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\"><channel>"
                + "<title>Incidents</title><link>http://127.0.0.1/</link><description>Water incidents</description>"
                + "<item><title>Burst main</title><link>http://127.0.0.1/1</link><description>Colombo Street</description>"
                + "<category>Water</category><pubDate>2026-12-17T01:00</pubDate><georss:point>-43.5250 172.6300</georss:point></item></channel></rss>")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port; backlog 0 uses the system default.
        HttpServer feeds = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        feeds.createContext("/incidents", ex -> {
            // The content length is the exact byte count, so the body is sent in one fixed-length
            // response.
            ex.sendResponseHeaders(200, rss.length);
            ex.getResponseBody().write(rss);
            ex.close();
        });
        feeds.start();
        try {
            // The layer's URL is built from the server's actual port.
            LayersItem incidents = Json.to_Model("{\"name\": \"Incidents\", \"type\": \"georss\", \"refresh\": 300,"
                    + " \"url\": \"http://127.0.0.1:" + feeds.getAddress().getPort() + "/incidents\","
                    + " \"symbology\": {\"color\": \"#d84315\", \"pointRadius\": 6}}", LayersItem.class);
            map.getGeoRssLayer().initRssLayer(incidents, map.mapUtils, true);
            // Polls every 20 ms for up to 10 s until a channel's items are loaded; a timeout falls
            // through to the tap and its assertion.
            long end = System.currentTimeMillis() + 10000;
            while (map.getGeoRssLayer().getGeoRssItemsSelectedChannels().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                MapHarness.idle();
            }
            tap(map, -43.5250, 172.6300);
            assertEquals("Burst main", text(R.id.fd_header_tv));
        } finally {
            // Stopped in finally with no delay, so the server ends even when an assertion fails.
            feeds.stop(0);
        }
    }
}
