/*
 * Checks the map screen through MapHarness: it must open with its controls fragment, its home view
 * and a MAP_INITIALISATION response, and a re-creation must leave one controls fragment. It also
 * checks the drawer, Home, geolocation and scale bar commands. Each test opens a fresh map in
 * setUp and closes it in tearDown. Device state that the map reads, such as location permissions,
 * the GPS provider and position fixes, is set through Robolectric shadows before the click under
 * test. The positioning service is built by hand from the intent the map sends.
 */
package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHerePositioningManager;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map screen and its global commands: drawer, Home, geolocation, scale bar. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * The map screen for the current test, replaced in every setUp.
     */
    private LatLonGO map;

    @Before
    public void setUp() throws Exception {
        map = MapHarness.open();
    }

    @After
    public void tearDown() {
        MapHarness.close();
    }

    /** Behind the licence check the map gets its controls, its home view and reports MAP_INITIALISATION. */
    @Test
    public void mapScreenOpensWithControlsAtHome() {
        assertTrue(map.getControlsFrag().isAdded());
        assertTrue(map.getControlsFrag().getView().findViewById(R.id.search_view).isShown());
        // MapHarness.responses is a list of the responses the map reported; only its last element
        // is checked.
        assertEquals(Response.MAP_INITIALISATION, MapHarness.responses.get(MapHarness.responses.size() - 1).getResponseType());
        assertInHome(map.getMap().getCenter());
    }

    /** Re-created from its saved state (a rotation), the map gets one set of controls again. */
    @Test
    public void recreatedMapGetsItsControlsAgain() {
        LatLonGO again = MapHarness.recreate();
        assertTrue(again.getControlsFrag().getView().findViewById(R.id.search_view).isShown());
        // Counts LlgAddonControlsFragment instances in the framework fragment manager. A count of
        // 1 means the re-created screen neither lost its controls nor added a second set beside
        // the restored one.
        long controls = MapHarness.activity().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment).count();
        assertEquals(1, controls);
    }

    /** The hamburger opens the drawer with the advanced edition's items and the logged-on account. */
    @Test
    public void hamburgerOpensDrawerWithAdvancedItems() {
        map.getControlsFrag().getView().findViewById(R.id.iv_main_menu).performClick();
        DrawerLayout drawer = MapHarness.activity().findViewById(R.id.drawer_layout);
        // the frames of the drawer's slide (Robolectric draws none)
        for (int frame = 0; frame < 50; frame++) {
            // Each step advances the main looper by 20 ms and lets the drawer's scroller move; 50
            // steps give one second of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView list = drawer.findViewById(R.id.left_drawer);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(((NavigationDrawerItem) list.getAdapter().getItem(i)).getItemName());
        }
        // The exact entries and their order; any change to the drawer's items must be made here
        // too.
        assertEquals(Arrays.asList("Home", "Layer Control", "Edits", "Measurements", "Storage", "SAP", "Share",
                "Sync", "Settings", "Help"), items);
        // The account name in the drawer header is compared literally.
        assertEquals("surveyor", ((TextView) drawer.findViewById(R.id.tv_username)).getText().toString());
    }

    /** Home in the drawer brings the map back into the configured home region. */
    @Test
    public void homeReturnsToHomeRegion() {
        // A centre far outside the home box, so only the Home command can bring it back inside.
        map.getMap().setCenter(new GeoCoordinate(-33.86, 151.21), Map.Animation.NONE);
        selectDrawerItem("Home");
        assertInHome(map.getMap().getCenter());
    }

    /** The geolocation button switches geolocation on and the map follows the device position. */
    @Test
    public void geolocationButtonFollowsDevicePosition() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and the GPS provider is enabled before the button
        // is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        map.getControlsFrag().getView().findViewById(R.id.fab_editing_geo).performClick();
        MapHarness.idle();
        assertEquals("GEO_LOCATION_ON", GeoLocationManager.INSTANCE.getGeoLocationCurrentState());
        // the positioning service the map started
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LlgHerePositioningManager.class.getName(), service.getComponent().getClassName());
        // The service is created and started with start id 1, so it is running when the fix
        // arrives.
        Robolectric.buildService(LlgHerePositioningManager.class, service).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-43.5290);
        fix.setLongitude(172.6390);
        fix.setAccuracy(5);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        MapHarness.idle();
        // The centre must match the fix to within 1e-4 degrees, about 11 m of latitude.
        assertEquals(-43.5290, map.getMap().getCenter().getLatitude(), 1e-4);
        assertEquals(172.6390, map.getMap().getCenter().getLongitude(), 1e-4);
    }

    /** With GPS off the geolocation button asks for the location settings and stays off. */
    @Test
    public void geolocationButtonWithGpsOffAsksForSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Only GPS is disabled here; no permissions are granted in this test.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        map.getControlsFrag().getView().findViewById(R.id.fab_editing_geo).performClick();
        MapHarness.idle();
        assertEquals("GEO_LOCATION_OFF", GeoLocationManager.INSTANCE.getGeoLocationCurrentState());
        // The manager records that it asked for the location settings, alongside the off state and
        // the dialog message.
        assertTrue(GeoLocationManager.INSTANCE.isRequestingGPSFromSettings());
        assertEquals(MapHarness.activity().getString(R.string.msg_location_service_not_active),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A tap on the scale bar switches metric and imperial units. */
    @Test
    public void scaleBarTapSwitchesUnits() {
        TextView scaleBar = map.getControlsFrag().getView().findViewById(R.id.scaleBar);
        String metric = scaleBar.getText().toString();
        // The first reading is metric and ends in m.
        assertTrue(metric, metric.endsWith("m"));

        scaleBar.performClick();
        // unitsType is a static field of LatLonGO, so the chosen unit is not tied to one map
        // instance.
        assertEquals("imperial", LatLonGO.unitsType);
        String imperial = scaleBar.getText().toString();
        assertTrue(imperial, imperial.endsWith("ft") || imperial.endsWith("mi"));

        scaleBar.performClick();
        assertEquals("metric", LatLonGO.unitsType);
        // The second tap must give back exactly the first text, so a round trip through imperial
        // changes nothing.
        assertEquals(metric, scaleBar.getText().toString());
    }

    /**
     * Clicks, by position, every drawer entry with the given name; an unknown name clicks nothing.
     */
    private void selectDrawerItem(String name) {
        ListView list = MapHarness.activity().findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NavigationDrawerItem) list.getAdapter().getItem(i)).getItemName().equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        MapHarness.idle();
    }

    /**
     * A box 0.024 degrees wide in longitude (172.6250 to 172.6490) and 0.019 degrees tall in
     * latitude (-43.5410 to -43.5220); the coordinate's text is the failure message.
     */
    private static void assertInHome(GeoCoordinate c) {
        assertTrue(c.toString(), c.getLongitude() >= 172.6250 && c.getLongitude() <= 172.6490);
        assertTrue(c.toString(), c.getLatitude() >= -43.5410 && c.getLatitude() <= -43.5220);
    }
}
