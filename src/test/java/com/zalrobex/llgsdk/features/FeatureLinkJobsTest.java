package com.zalrobex.llgsdk.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.squareup.picasso.PicassoProvider;
import com.brivatec.mworkorderutil.FeatureLinkListener;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.ButtonsItem;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.editing.EditingJobsTest;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.llgsdk.util.controller.SketchImageFileUtil;
import com.zalrobex.mwo.model.MwoFeature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Feature links that carry a sketch or go to the host app. */
@RunWith(RobolectricTestRunner.class)
public class FeatureLinkJobsTest {

    private LatLonGO map;

    @Before
    public void openMap() throws Exception {
        map = MapHarness.open();
    }

    @After
    public void closeMap() {
        MapHarness.close();
    }

    private static void click(int id) {
        MapHarness.activity().findViewById(id).performClick();
        MapHarness.idle();
    }

    /** Adds the server configuration's link of a feature type. */
    public static void addLink(String featureType, String label, String url) {
        SDMConfigProcessor config = SDMConfigProcessor.getInstance();
        config.getSDMConfig().getButtons().add(Json.to_Model("{\"name\": \"" + featureType + "\", \"label\": \"" + label + "\","
                + " \"url_android\": \"" + url + "\"}", ButtonsItem.class));
        config.fetchConfigFeatureLinkList();
    }

    /** Installs an app whose screen takes the URLs of a scheme. */
    public static void installApp(String packageName, String scheme) {
        ComponentName screen = new ComponentName(packageName, packageName + ".Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** Gives pump stations the server configuration's link asking for a sketch, then taps one and its link; returns the sketch gallery. */
    private android.app.DialogFragment openSketchGallery() throws Exception {
        addLink("Pump Station", "Site report", "report:site?from=map&id={+Asset Id}&sketch={$sketchFileName}");
        installApp("com.example.reports", "report");
        FeatureJobsTest.tap(map, -43.5290, 172.6390);
        click(R.id.UtilityButton_1);
        return (android.app.DialogFragment) MapHarness.activity().getFragmentManager()
                .findFragmentByTag("SketchImageGalleryDialogFragment");
    }

    /** A link asking for a sketch lists the saved sketches; the one chosen goes into the launched link. */
    @Test
    public void sketchGalleryAddsChosenSketchToLink() throws Exception {
        // a saved markup edit and its sketch
        SpatialData.getInstance().addEdits("Pump leak", "{\"type\":\"FeatureCollection\",\"features\":[]}");
        new SketchImageFileUtil(MapHarness.activity()).saveToInternalStorage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "Pump leak");
        // the provider that the picasso library's manifest adds to an app, as Android installs it at start
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zalrobex.llgsdk.com.squareup.picasso");

        android.app.DialogFragment gallery = openSketchGallery();
        RecyclerView sketches = gallery.getView().findViewById(R.id.rv_ImageGallery);
        assertEquals(1, sketches.getAdapter().getItemCount());
        assertTrue(EditingJobsTest.texts(sketches).contains("Pump leak.jpg"));
        sketches.getChildAt(0).findViewById(R.id.sketch_cb_img_selection).performClick();
        MapHarness.idle();
        gallery.getView().findViewById(R.id.sketch_btn_done).performClick();
        MapHarness.idle();

        Intent sent = shadowOf(MapHarness.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        String link = Uri.decode(sent.getDataString());
        assertTrue(link, link.matches("report:site\\?from=map&id=PS-3001&sketch=content://media/external/images/media/\\d+"));
    }

    /** A rotation while the sketch gallery shows re-creates the map; the gallery closes instead of crashing. */
    @Test
    public void sketchGalleryClosesWhenRecreated() throws Exception {
        assertTrue(openSketchGallery() != null);

        MapHarness.recreate();
        assertTrue(MapHarness.activity().getFragmentManager().findFragmentByTag("SketchImageGalleryDialogFragment") == null);
    }

    /** In a host app, a feature's link goes to the host's feature-link listener with the feature's values; the URL it returns is opened. */
    @Test
    public void featureLinkCallsHostBack() throws Exception {
        // the host app's package, as its SDK configuration names it
        LlgSdkSharedPreferences.getInstance(MapHarness.activity()).setPackageName("com.example.mworkorder");
        final List<String> links = new ArrayList<>();
        new LatLonGORepository().getFeatureLink(new FeatureLinkListener() {
            @Override
            public String featureLink(String url) {
                links.add(url);
                return "workorder:find?street=Colombo%20Street";
            }

            @Override
            public void featureButton(String label, String id, MwoFeature item) {
            }
        });

        // the host's own screen for the URL it gives back
        installApp("com.example.mworkorder", "workorder");

        FeatureJobsTest.tap(map, -43.5285, 172.6367);
        click(R.id.UtilityButton_1);

        assertEquals("[{\"q\":\"Colombo Street\"}]", links.toString());
        Intent opened = shadowOf(MapHarness.activity()).getNextStartedActivity();
        assertEquals("workorder:find?street=Colombo%20Street", opened.getDataString());
    }
}
