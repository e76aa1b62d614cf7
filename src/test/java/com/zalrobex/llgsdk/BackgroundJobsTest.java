/*
 * Runs the map screen under Robolectric to check two background jobs: how long the positioning
 * service stays in the foreground, and the prompt that follows a change of HERE map licence. Each
 * test gets a fresh map from MapHarness.open() in setUp and gives it back through
 * MapHarness.close() in tearDown, so no map is shared between tests. Robolectric records started
 * services as intents and does not run them, so the service test builds the service by hand from
 * those intents. The licence test edits the stored preferences and the config file on disk, then
 * triggers the end of the server dialog.
 */
package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.heremaps.controller.LlgHerePositioningManager;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.llgsdk.util.controller.FileUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The foreground positioning service and the HERE licence change on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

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

    /** The map's start runs the service in the foreground with its notification; its stop ends both. */
    @Test
    public void positioningServiceRunsInTheForegroundUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The start only records a service intent; the test builds the service from it and
        // delivers onCreate and onStartCommand with start id 1.
        map.startPositioningManagerService();
        ServiceController<LlgHerePositioningManager> service = Robolectric.buildService(LlgHerePositioningManager.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The shadow keeps the foreground notification and the stop flags that the assertions
        // below read.
        ShadowService shadow = shadowOf(service.get());
        Notification shown = shadow.getLastForegroundNotification();
        assertEquals("Geolocation", shown.extras.getString(Notification.EXTRA_TITLE));
        // The same notification must also be posted under FOREGROUND_SERVICE_ID, the id that is
        // checked again after the stop.
        assertEquals(shown, shadowOf(notifications).getNotification(LlgHerePositioningManager.FOREGROUND_SERVICE_ID));

        // The stop also arrives as an intent, delivered through withIntent to the same service
        // instance with start id 2.
        map.stopPositioningManagerService();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped() && shadow.isStoppedBySelf());
        // Leaving the foreground must also remove the notification from the manager, not just end
        // the foreground state.
        assertNull(shadowOf(notifications).getNotification(LlgHerePositioningManager.FOREGROUND_SERVICE_ID));
    }

    /** After the server dialog, a config naming another map licence than the one in use asks for a restart. */
    @Test
    public void changedMapLicenceAsksForARestart() throws Exception {
        Context context = MapHarness.activity();
        // the licence an earlier run used, and a synchronised config that now names another one
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putString(ConfigAdapter.HERE_APP_ID, "earlier-id").putString(ConfigAdapter.HERE_APP_CODE, "earlier-code")
                .putString("HereLicenseKey", "earlier-licence").commit();
        // The config JSON is read from the SDK data directory, changed in memory and written back
        // over the same file.
        Path file = Paths.get(FileUtilities.getDataDirectory(), "config");
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The new entry's id, code and key all differ from the three earlier values stored in the
        // preferences above.
        JsonObject licence = new JsonObject();
        licence.addProperty("advanced", true);
        licence.addProperty("production", false);
        licence.addProperty("app_id", "changed-id");
        licence.addProperty("app_code", "changed-code");
        licence.addProperty("license_key", "changed-licence");
        // The entry is keyed by this app's package name under here_licenses.android, replacing any
        // entry already there.
        config.getAsJsonObject("here_licenses").getAsJsonObject("android")
                .add(LlgSdkSharedPreferences.getInstance(context).getPackageName(), licence);
        // Files.write with no options creates or truncates the file, so the whole config is
        // replaced by the edited JSON.
        Files.write(file, config.toString().getBytes(StandardCharsets.UTF_8));

        // Ends the server connection dialog with both flags true, after which the map is expected
        // to compare licences.
        map.onDoneSetupDialog("server_connect_dlg", true, true);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(R.string.title_credentials_changed), shadowOf(prompt).getTitle().toString());
        assertEquals(context.getString(R.string.msg_app_will_close_please_restart), shadowOf(prompt).getMessage().toString());
        // A dialog that is not cancelable cannot be dismissed with back, so the restart request
        // has to be answered.
        assertFalse(shadowOf(prompt).isCancelable());
    }
}
