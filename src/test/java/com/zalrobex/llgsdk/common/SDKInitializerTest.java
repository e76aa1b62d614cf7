/*
 * Starts the SDK through SDKInitializer.initLatLonGOSDK inside a bare AppCompatActivity host, then
 * checks what the host's listener hears and which fragment ends up in R.id.container. startSdk
 * builds the host, gives it a FrameLayout with that id for the SDK's screens, and passes a
 * listener that records each callback in the successes and failures lists. It then idles the main
 * looper through MapHarness so the splash step runs. The first test answers the splash's
 * permission request with location denied. The second grants everything first, picks external
 * storage in the storage dialog, then starts again with a configuration that names the storage.
 */
package com.zalrobex.llgsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.login.LoginFragment;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.SplashScreenFragment;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Splash permissions and the first-run storage choice as a host starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SDKInitializerTest {

    /**
     * The JSON configuration given to initLatLonGOSDK. The second test builds a variant by
     * replacing the exact text "\"defaultUI\": true". If the spacing here changes, that replace
     * matches nothing, and the second start runs with this configuration unchanged.
     */
    private static final String CONFIG = "{\"applicationId\": \"com.zalrobex.latlongo\", \"server\": \"127.0.0.1:1\","
            + " \"isLatLonGOAdvanced\": true, \"defaultUI\": true, \"errorMessageEnable\": true, \"debugEnabled\": false}";
    /**
     * The network permissions are granted before each start, so location is the only permission
     * whose answer differs between the tests.
     */
    private static final String[] NETWORK = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE};

    /**
     * These lists are instance fields, and JUnit makes a new test instance for each test method,
     * so both lists start empty in every test.
     */
    private final List<Response> successes = new ArrayList<>();
    private final List<Response> failures = new ArrayList<>();

    /** A host activity with R.id.container that starts the SDK with the default UI of the advanced edition. */
    private AppCompatActivity startSdk(String config) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The SDK places its screens in the host's R.id.container, and both tests read the current
        // screen back through findFragmentById with this id.
        container.setId(R.id.container);
        host.setContentView(container);
        SDKInitializer.getInstance().initLatLonGOSDK(host, config, new SDKInitializerListener() {
            @Override
            public void onSuccess(Response response) {
                successes.add(response);
            }

            @Override
            public void onFailure(Response response) {
                failures.add(response);
            }
        });
        // Runs the queued main-looper work so the splash is shown and has made its permission
        // request before the test reads it.
        MapHarness.idle();
        return host;
    }

    /** The user denies location at the splash screen; the host hears of it and the chain stops there. */
    @Test
    public void deniedLocationIsReportedToTheHost() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NETWORK);
        AppCompatActivity host = startSdk(CONFIG);
        // The answer array matches the request's length and order, and denies only
        // ACCESS_FINE_LOCATION. For example, a request of [INTERNET, ACCESS_FINE_LOCATION] gets
        // [GRANTED, DENIED].
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        int[] answer = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answer.length; i++) {
            boolean location = asked.requestedPermissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION);
            answer[i] = location ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Feeds the answer back through the host's onRequestPermissionsResult, as the platform
        // would after the user answers the system dialog.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        MapHarness.idle();

        // The stop is proven three ways: exactly one failure, no success, and the splash still in
        // the container.
        assertEquals(1, failures.size());
        assertEquals(Response.INPUT_AUTHENTICATION, failures.get(0).getResponseType());
        assertTrue(failures.get(0).getMessage(), failures.get(0).getMessage().contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(successes.isEmpty());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashScreenFragment);
    }

    /** On the first run the storage dialog opens; the chosen target is kept and login follows. A configured one is kept too. */
    @Test
    public void chosenStorageTargetIsKeptAndLoginFollows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NETWORK);
        // With location granted as well, the splash needs no answer and the chain goes on to the
        // first-run storage dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppCompatActivity host = startSdk(CONFIG);
        // The storage chooser is a framework DialogFragment, so it is found in getFragmentManager,
        // not the support manager, under its tag as the SDK spells it.
        DialogFragment chooser = (DialogFragment) host.getFragmentManager().findFragmentByTag("StorageOptionsDailog");
        AlertDialog dialog = (AlertDialog) chooser.getDialog();
        dialog.findViewById(R.id.external_source_rb).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MapHarness.idle();

        // The chosen storage is written to these preferences. The default of -1 makes a missing
        // storageType fail the assertion.
        SharedPreferences storage = host.getSharedPreferences("StorageDirectoryPrefsFile", 0);
        assertEquals(FileUtil.EXTERNAL_ONBOARD, storage.getInt("storageType", -1));
        // The expected path is whatever FileUtil lists for EXTERNAL_ONBOARD on this host, so the
        // test holds whatever directories Robolectric provides.
        String external = FileUtil.getInstance().getStorageDirectories(host).get(FileUtil.EXTERNAL_ONBOARD);
        assertNotNull(external);
        assertEquals(external, storage.getString("storageDirectoryPath", null));
        // The last success reported to the host must be the storage choice, and login must then be
        // the screen in the container.
        assertEquals(Response.APP_STORAGE_OPTION, successes.get(successes.size() - 1).getResponseType());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);

        // a host whose configuration names the storage (no default UI): that storage is saved and used
        startSdk(CONFIG.replace("\"defaultUI\": true", "\"defaultUI\": false, \"appStorage\": \"0\""));
        // The second startSdk builds a new host whose configuration sets defaultUI to false and
        // appStorage to "0". The same preferences file then holds INTERNAL_PRIVATE and the host's
        // "llg" directory.
        assertEquals(FileUtil.INTERNAL_PRIVATE, storage.getInt("storageType", -1));
        assertEquals(host.getDir("llg", 0).getAbsolutePath(), storage.getString("storageDirectoryPath", null));
    }
}
