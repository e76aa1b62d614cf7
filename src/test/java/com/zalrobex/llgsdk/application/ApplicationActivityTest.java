package com.zalrobex.llgsdk.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.layers.download.model.LayersDownloadViewModel;
import com.zalrobex.llgsdk.login.LoginFragment;
import com.zalrobex.llgsdk.login.LoginViewModel;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.serverstub.MapDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The launch, its Back and the permalink deep link, from ApplicationActivity. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    @Before
    public void startServer() throws Exception {
        MapDataServer.start();
    }

    @After
    public void stopServer() {
        MapDataServer.stop();
    }

    /** Launches the app with its location permissions; hasConfig is the stored "logged in before". */
    private static ApplicationActivity launch(boolean hasConfig, Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        LlgSharedPreferences.getInstance(app).setExistingSDKAdvanced(true);
        LlgSharedPreferences.getInstance(app).setHasConfig(hasConfig);
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchGoesThroughSplashAndStorageToTheLoginForm() {
        ApplicationActivity activity = launch(false, null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_server).getVisibility());
    }

    /** Back reaches LoginFragment through SDKInitializer's one instance, and from it the map's feature pane. */
    @Test
    public void backClosesTheFeaturePaneOfTheMapThatLoginOpened() throws Exception {
        // the first run: storage chosen, login and first sync as user surveyor
        ApplicationActivity first = launch(false, null);
        FileUtilities.updateStorageDirectoryPrefs(first, 0, first.getDir("llg", 0).getAbsolutePath(), false);
        Context app = RuntimeEnvironment.getApplication();
        LoginViewModel login = new LoginViewModel();
        login.init(app);
        login.updateCredentials(MapDataServer.serverName(), "surveyor", "survey-pass-1");
        login.validateCredentials(app);
        LayersDownloadViewModel download = new LayersDownloadViewModel();
        long deadline = System.currentTimeMillis() + 30000;
        while (!download.isDownloadComplete(app) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        // the next start goes from login straight to the map; the engine refuses its licence, so
        // the test takes the path of a successful initialisation
        ApplicationActivity activity = launch(true, null);
        LatLonGO map = LatLonGO.getInstance();
        map.hereMapsFragmentInitiated = true;
        map.onMapFragmentInitialisationCompleted();
        shadowOf(Looper.getMainLooper()).idle();
        map.onTapEventLlgHMGestureRecogniser(new GeoCoordinate(-43.5309, 172.6367), 17);
        shadowOf(Looper.getMainLooper()).idle();
        View pane = activity.findViewById(R.id.fd_frame_panel);
        assertEquals(View.VISIBLE, pane.getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pane.getVisibility());
    }

    /** A permalink whose centre or zoom can't be read still opens the app, with those values left unset. */
    @Test
    public void permalinkWithUnreadableValuesLeavesThemUnset() {
        launch(false, new Intent(Intent.ACTION_VIEW, Uri.parse("latlongo:permalink?centre=-43.5309&zoom=x")));
        assertEquals(0, Globals.cooeeSearchItemModel.getCenter().x, 0);
        assertEquals(0, Globals.cooeeSearchItemModel.getZoom(), 0);
    }

    /** The permalink that Share builds, opened with the app, becomes the external call the map applies, once. */
    @Test
    public void permalinkIsReadIntoTheExternalCall() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("latlongo:permalink?lyrs=Water%20Mains,City%20Streets&centre=-43.5309,172.6367&zoom=16.5"));
        launch(false, intent);
        CooeeSearchItemModel call = Globals.cooeeSearchItemModel;
        assertTrue(call.isURISchemeRequest());
        assertEquals(Arrays.asList("Water Mains", "City Streets"), call.getLayers());
        assertEquals(-43.5309, call.getCenter().x, 1e-9);
        assertEquals(172.6367, call.getCenter().y, 1e-9);
        assertEquals(16.5, call.getZoom(), 1e-9);

        // the map applies it; a resume after the user moved the map keeps the user's view
        try {
            LatLonGO map = MapHarness.open();
            assertEquals(-43.5309, map.getMap().getCenter().getLatitude(), 1e-6);
            map.getMap().setCenter(new GeoCoordinate(-43.5400, 172.6500), Map.Animation.NONE);
            android.app.Fragment controls = map.getControlsFrag();
            controls.getFragmentManager().beginTransaction().detach(controls).commitNow();
            controls.getFragmentManager().beginTransaction().attach(controls).commitNow();
            MapHarness.idle();
            assertEquals(-43.5400, map.getMap().getCenter().getLatitude(), 1e-6);
        } finally {
            MapHarness.close();
        }
    }
}
