/*
 * Robolectric tests for cloud tracking against a local MapDataServer. setUp starts the server,
 * points both SDK context fields at the Robolectric application and initializes the shared
 * SpatialData with fresh data and temp folders. tearDown terminates SpatialData and then stops the
 * server, so no login or folder carries over into the next test. Each test logs in, sends one
 * TrackingData through track(), and then asks the server what it recorded for that device id.
 */
package com.zalrobex.llgsdk.tracking.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.tracking.model.TrackingData;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.serverstub.MapDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Cloud tracking: a GPS position sent over https to the map data server, as LatLonGO.onPositionUpdated sends it. */
@RunWith(RobolectricTestRunner.class)
public class TrackingAsyncTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        MapDataServer.start();
        Globals.llgActivitycontext = RuntimeEnvironment.getApplication();
        LlgSdkSharedData.sdkContext = RuntimeEnvironment.getApplication();
        // Both folders come from the TemporaryFolder rule, so every test gets new ones and they
        // are removed after it.
        SpatialData.getInstance().initialize(tmp.newFolder("data").getPath(), tmp.newFolder("temp").getPath(), ThisDevice.getDeviceInfo());
    }

    /** Logs in to the server as the login screen does; an empty api key is filled in from the server. */
    private static void login(String apikey) {
        SDMCredentials login = new SDMCredentials();
        login.setServer(MapDataServer.serverName());
        login.setUsername("surveyor");
        login.setPassword("survey-pass-1");
        login.setApikey(apikey);
        // The success and error callbacks do nothing, so a refused login is not seen here; a test
        // only notices it through the tracking result.
        SpatialData.getInstance().setCredentials(login, r -> { }, e -> { });
    }

    @After
    public void tearDown() {
        SpatialData.getInstance().terminate();
        MapDataServer.stop();
    }

    /** Sends the position through TrackingAsync; returns what its listener heard ("ok" or "failed: ..."). */
    private static String track(TrackingData data) throws Exception {
        List<String> heard = new ArrayList<>();
        TrackingAsync task = new TrackingAsync(new TrackingAsync.TrackingAsyncListener() {
            @Override
            public void onTrackReportTaskSuccess() {
                heard.add("ok");
            }

            @Override
            public void onTrackReportTaskFailure(String description) {
                heard.add("failed: " + description);
            }
        });
        task.execute(data.getBaseUrl(), data.getRequest(), data.getApikey(), data.getDeviceId());
        // Waits at most 30 seconds; if the task has not finished by then, get throws
        // TimeoutException and the test fails.
        task.get(30, TimeUnit.SECONDS);
        // Runs the work queued on the Robolectric main looper, so listener calls posted there have
        // happened before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback must fire; none, or both success and failure, fails the test.
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    @Test
    public void positionIsRecordedByTheServer() throws Exception {
        login("");
        TrackingData data = new TrackingData(new LlgLocation(-43.5309, 172.6367), "2026-01-01T00:00:00Z");
        assertEquals("ok", track(data));
        JsonObject recorded = MapDataServer.recordedLocation(data.getDeviceId());
        assertNotNull(recorded);
        // The 1e-9 tolerance only allows for rounding on the way through JSON; the coordinates
        // must come back as sent.
        assertEquals(-43.5309, recorded.get("latitude").getAsDouble(), 1e-9);
        assertEquals(172.6367, recorded.get("longitude").getAsDouble(), 1e-9);
        assertEquals("surveyor", recorded.get("user").getAsString());
    }

    @Test
    public void refusedApiKeyIsReportedAsFailure() throws Exception {
        login("not-a-key");
        TrackingData data = new TrackingData(new LlgLocation(-43.5309, 172.6367), "2026-01-01T00:00:00Z");
        // The failure listener got a null description, which the string concatenation in track()
        // turns into "null".
        assertEquals("failed: null", track(data));
        // A refused key must leave no location stored for this device.
        assertNull(MapDataServer.recordedLocation(data.getDeviceId()));
    }
}
