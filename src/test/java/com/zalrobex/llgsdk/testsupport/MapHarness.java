package com.zalrobex.llgsdk.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatec.mworkordermanager.MWorkOrderManager;
import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.llgsdk.layers.download.model.LayersDownloadViewModel;
import com.zalrobex.llgsdk.mapfragment.LatLonGOMapFragment;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.SplashScreenViewModel;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.serverstub.MapDataServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the SDK's map screen as the app does: the stored state of a login and first sync of the
 * advanced edition (server stand-in, SDM credentials and layers), then LatLonGOMapFragment in an
 * AppCompatActivity's R.id.container. The map engine refuses its licence, so the harness then takes
 * the path a successful engine initialisation takes (LatLonGO.onMapFragmentInitialisationCompleted).
 */
public final class MapHarness {

    /** What the map fragment reported to its OnCompleteListener. */
    public static final List<Response> responses = new ArrayList<>();
    private static ActivityController<AppCompatActivity> controller;

    private MapHarness() {
    }

    /** Opens the map of the advanced edition, logged on as surveyor with the server's layers. */
    public static LatLonGO open() throws Exception {
        MapDataServer.start();
        // as in a fresh process: the tests of a class share one class loader and its statics
        GeoLocationManager.INSTANCE.setGeoLocationCurrentState("GEO_LOCATION_OFF");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);

        // SDKInitializer and the splash screen
        LlgSdkSharedData.sdkContext = activity.getBaseContext();
        LlgSdkSharedData.sdkActivity = activity;
        String config = new CustomAndroidUtil().getAssetJsonData(activity, "latlongo_configuration.json");
        SdkConfiguration sdkConfig = Json.to_SDKConfigModel(config, SdkConfiguration.class);
        SDKRepository.getInstance().setSDKConfigurations(sdkConfig);
        SplashScreenViewModel splash = new SplashScreenViewModel();
        splash.init(activity);
        splash.setErrorMessageEnable(sdkConfig.getErrorMessageEnable());
        splash.setDefaultUI(false);
        splash.setPackageName(sdkConfig.getApplicationId());

        // storage option 0, login and first layer download
        FileUtilities.updateStorageDirectoryPrefs(activity, 0, activity.getDir("llg", 0).getAbsolutePath(), false);
        SDMCredentials credentials = new SDMCredentials();
        credentials.setServer(MapDataServer.serverName());
        credentials.setUsername("surveyor");
        credentials.setPassword("survey-pass-1");
        SpatialData.getInstance().setCredentials(Json.to_String(credentials));
        SpatialData.getInstance().setupSynchronize();
        LayersDownloadViewModel download = new LayersDownloadViewModel();
        long end = System.currentTimeMillis() + 30000;
        while (!download.isDownloadComplete(activity) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        SDMConfigProcessor.getInstance().resetSDMConfig();

        responses.clear();
        LatLonGOMapFragment mapFragment = LatLonGOMapFragment.newInstance(new OnCompleteListener() {
            @Override
            public void onSuccess(Response response) {
                responses.add(response);
            }

            @Override
            public void onFailure(Response response) {
                responses.add(response);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commitNow();
        return initialise();
    }

    /** Re-creates the activity from its saved state, as the system does after a rotation; the host sets its content again. */
    public static LatLonGO recreate() {
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(AppCompatActivity.class).create(state);
        AppCompatActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        LlgSdkSharedData.sdkActivity = activity;
        controller.start().postCreate(state).resume().visible();
        return initialise();
    }

    private static LatLonGO initialise() {
        idle();
        // the refused licence's message; a successful initialisation shows none
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        if (refused != null) {
            refused.dismiss();
        }

        // what the engine's successful initialisation does (LatLonGO.superInit)
        LatLonGO map = LatLonGO.getInstance();
        map.hereMapsFragmentInitiated = true;
        MWorkOrderManager.getInstance().mWorkOrderObserver(map.getMap());
        LatLonGORepository.setMapInitialized(true);
        map.onMapFragmentInitialisationCompleted();
        idle();
        return map;
    }

    public static AppCompatActivity activity() {
        return controller.get();
    }

    public static LatLonGO map() {
        return LatLonGO.getInstance();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void close() {
        // the app-wide geolocation state outlives the test; its map stops observing it
        if (controller != null) {
            GeoLocationManager.INSTANCE.getGeoLocationLiveData().removeObservers(controller.get());
        }
        MapDataServer.stop();
    }
}
