/*
 * Starts SplashScreenActivity as a client app would: once without extras, and once with a package
 * name and a GIS id. The first case checks the refusal result. The second checks that the chain
 * stops at LoginFragment and that the map MapHarness then opens shows the requested id.
 */
package com.zalrobex.llgsdk.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.EditingJobsTest;
import com.zalrobex.llgsdk.login.LoginFragment;
import com.zalrobex.llgsdk.sdkframelayout.misc.SDKResponseStrings;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A client app starts the splash screen for a result. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void withoutPackageNameTheClientIsTurnedAway() {
        // Without the packageName extra, the activity finishes during setup with RESULT_CANCELED
        // and a packageResponse extra holding the SDK's refusal string.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(SDKResponseStrings.splashScreenFragment_please_send_package_name,
                shadow.getResultIntent().getStringExtra("packageResponse"));
    }

    /** With its package name the splash, storage and login steps follow; the map then shows the client's search. */
    @Test
    public void withPackageNameTheChainReachesLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent call = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("packageName", "com.example.client").putExtra("QUERY_TYPE_GIS_ID", "2101");
        // the storage chosen on an earlier run
        Context app = RuntimeEnvironment.getApplication();
        // Storage type 0 with the app's llg directory is the same choice MapHarness stores through
        // FileUtilities; commit writes it synchronously, so it is stored before the activity is
        // built.
        app.getSharedPreferences("StorageDirectoryPrefsFile", 0).edit().putInt("storageType", 0)
                .putString("storageDirectoryPath", app.getDir("llg", 0).getAbsolutePath()).commit();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, call).setup().get();
        // Idling the main looper lets the splash and storage steps run until the login fragment
        // fills the container.
        MapHarness.idle();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);

        // the map that the login opens takes the client's GIS id search
        try {
            LatLonGO map = MapHarness.open();
            // The GIS id 2101 from the intent is expected among the texts of fd_frame_panel as
            // H-2101.
            assertTrue(EditingJobsTest.texts(map.getControlsFrag().getView().findViewById(R.id.fd_frame_panel)).contains("H-2101"));
        } finally {
            // Closing in finally detaches the geolocation observer and stops the map data server
            // even when the assertion fails.
            MapHarness.close();
        }
    }
}
