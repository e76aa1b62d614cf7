/*
 * Tests the map's measurement and routing tools. The map is opened before every test but closed
 * only once, after the class, and each test's routing state is undone in leaveRouting. Taps go
 * through FeatureJobsTest.tap, clicks through click, and results are read back as text from views
 * by id. The three routing tests share route(). It marks this app as licensed in the loaded
 * config, taps the destination and asks for directions. It then starts the positioning service
 * from the map's intent and feeds in a GPS fix as the origin.
 */
package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.common.ViewObject;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.features.FeatureJobsTest;
import com.zalrobex.llgsdk.heremaps.controller.LlgHerePositioningManager;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeasurementRoutingTest {

    /**
     * The map returned by the latest MapHarness.open().
     */
    private LatLonGO map;

    @Before
    public void openMap() throws Exception {
        // Fine location is granted before the map opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = MapHarness.open();
    }

    /** Leaves navigation and routing, whose maneuvers the app keeps for the next map. */
    @After
    public void leaveRouting() {
        // 6 is the menu mode that calculateRoute asserts after directions; routingMenuCancel runs
        // at most twice and stops as soon as the mode changes.
        for (int i = 0; i < 2 && map.getCurrentMenuMode() == 6; i++) {
            map.routingMenuCancel();
        }
    }

    @AfterClass
    public static void closeMap() {
        MapHarness.close();
    }

    private void tap(double lat, double lon) throws Exception {
        FeatureJobsTest.tap(map, lat, lon);
    }

    /**
     * Clicks the view with this id in the activity, then idles the harness before the next step.
     */
    private static void click(int id) {
        MapHarness.activity().findViewById(id).performClick();
        MapHarness.idle();
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    private static String text(int id) {
        return ((TextView) MapHarness.activity().findViewById(id)).getText().toString();
    }

    /**
     * Finds the drawer entry by the lbl_measurements string, not by a literal name.
     */
    private void openMeasurements() {
        ListView drawer = MapHarness.activity().findViewById(R.id.left_drawer);
        String name = map.getString(R.string.lbl_measurements);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((NavigationDrawerItem) drawer.getAdapter().getItem(i)).getItemName().equals(name)) {
                drawer.performItemClick(null, i, i);
            }
        }
        MapHarness.idle();
    }

    /** Measuring along water main 1001 and over a triangle shows the length and area. */
    @Test
    public void measureDistanceAndArea() throws Exception {
        openMeasurements();
        click(R.id.iv_measurements_polyline);
        // Two taps on one longitude, 0.009 degrees of latitude apart (about 1 km), give the
        // polyline distance.
        tap(-43.5260, 172.6367);
        tap(-43.5350, 172.6367);
        assertEquals("Distance:1 km 75 cm", text(R.id.measureresultTv));
        click(R.id.iv_measurements_polygon);
        // Three taps form a right-angled triangle 0.0055 degrees of longitude by 0.004 of
        // latitude, roughly 444 m by 445 m here. Half their product is close to the expected
        // 98608.90 m².
        tap(-43.5290, 172.6340);
        tap(-43.5290, 172.6395);
        tap(-43.5330, 172.6395);
        assertEquals("Area: 98608.90 m²", text(R.id.measureresultTv));
    }

    /** A measured point is shown as coordinates, GPS degrees or a mapcode as toggled. */
    @Test
    public void coordinateToggle() throws Exception {
        openMeasurements();
        tap(-43.5309, 172.6367);
        String geo = text(R.id.measureresultTv);
        // The geo form shows the tapped point with six decimals.
        assertTrue(geo, geo.contains("-43.530900") && geo.contains("172.636700"));
        click(R.id.tv_measure_gps);
        // 43.5309° is 43° 31' 51.24'' and 172.6367° is 172° 38' 12.12''; both are shown to one
        // decimal.
        assertEquals("GPS: 43o 31' 51.2''S, 172o 38' 12.1''E", text(R.id.measureresultTv));
        click(R.id.tv_measure_mapcode);
        assertEquals("Mapcode: GHBLJN.1WC2B0", text(R.id.measureresultTv));
        click(R.id.tv_measure_geo);
        // Switching back to geo must reproduce the very first text.
        assertEquals(geo, text(R.id.measureresultTv));
    }

    /** Directions to valve 2001 from a GPS fix in the south-west of the city. */
    @SuppressWarnings("unchecked")
    private void route() throws Exception {
        // where a successful licence check leaves the config: a (standard) licence entry for this app
        Object licensed = Collections.singletonMap("advanced", false);
        ((java.util.Map<String, Object>) SDMConfigProcessor.getInstance().getSDMConfig().getHereLicenses().getAndroid())
                .put(LlgSdkSharedPreferences.getInstance(map.getActivity()).getPackageName(), licensed);
        // The GPS provider is enabled before directions are asked for.
        LocationManager lm = (LocationManager) map.getActivity().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This tap at -43.5285, 172.6367 sets the destination; calculateRoute later looks for the
        // drawn route at the same point.
        tap(-43.5285, 172.6367);
        click(R.id.directionsButton);
        // the system starts the positioning service the map asked for
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and started with start id 1 before the fix is simulated.
        Robolectric.buildService(LlgHerePositioningManager.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix at -43.5400, 172.6280 lies south-west of the destination and becomes the route's
        // origin.
        fix.setLatitude(-43.5400);
        fix.setLongitude(172.6280);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        MapHarness.idle();
    }

    /** Directions draw the route on the map and show its length and time. */
    @Test
    public void calculateRoute() throws Exception {
        route();
        assertEquals(6, map.getCurrentMenuMode());
        assertEquals("1.5 km  -  1min (no delay) ", text(R.id.tv_routing_delay));
        boolean drawn = false;
        // Collects the map objects at the destination's screen pixel; a MapRoute among them shows
        // the route was drawn there.
        for (ViewObject o : map.getMap().getSelectedObjects(map.getMap().projectToPixel(
                new GeoCoordinate(-43.5285, 172.6367)).getResult())) {
            drawn |= o instanceof MapRoute;
        }
        assertTrue(drawn);
    }

    /** A simulated navigation along the route shows the next maneuver. */
    @Test
    public void simulateNavigation() throws Exception {
        route();
        // Simulation is switched on before navigation starts.
        click(R.id.routing_simulation);
        click(R.id.iv_routing_navigation);
        MapHarness.idle();
        assertEquals("After 0 m, head to", text(R.id.routing_maneuver_display_tv).trim());
        // Sixty seconds of main-looper time carry the simulation to the destination.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(map.getString(R.string.lbl_destination_reached), text(R.id.routing_maneuver_display_tv));
    }

    /** Directions lists the route's maneuvers. */
    @Test
    public void directionsList() throws Exception {
        route();
        click(R.id.iv_routing_directions);
        android.app.DialogFragment list = (android.app.DialogFragment)
                MapHarness.activity().getFragmentManager().findFragmentByTag("Directions Dialog");
        ListView rows = list.getView().findViewById(R.id.directions_lv);
        // The route has a single maneuver row, the arrival.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("In 1.5 km you reach your destination",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.maneuver_tv)).getText().toString());
    }
}
