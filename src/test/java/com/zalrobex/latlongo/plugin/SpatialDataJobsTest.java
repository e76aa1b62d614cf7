/*
 * Robolectric tests of SpatialData against the local MapDataServer, which is started once for the
 * class and stopped after it. Before each test the splash and login view models are initialised,
 * the surveyor's credentials are validated against that server, and the first layer download is
 * awaited. Only then is the SpatialData instance taken. The tests save, update and delete an edit;
 * upload a completed edit through a sync; query the features at a point within a zoom-dependent
 * tolerance; and search features by text.
 */
package com.zalrobex.latlongo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.here.android.mpa.mapping.Map;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingviewmodel.PageViewModel;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.features.controller.JSONFastParse;
import com.zalrobex.llgsdk.features.model.LocationTolerances;
import com.zalrobex.llgsdk.layers.download.model.LayersDownloadViewModel;
import com.zalrobex.llgsdk.login.LoginViewModel;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.search.SearchManager;
import com.zalrobex.llgsdk.search.SearchResult;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.SplashScreenViewModel;
import com.zalrobex.serverstub.MapDataServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The spatial data behind an edit saved and read back (and uploaded by the sync once
 * completed), the features at a tapped point and the features found by text, over the layers
 * that the login's first download brought from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialDataJobsTest {

    /**
     * Format template for one GeoJSON point edit, with coordinates in longitude-then-latitude
     * order: the first %s is the Status property and the second is LLG_APPR_STATUS.
     */
    private static final String EDIT = "{\"type\":\"FeatureCollection\",\"publishStatus\":\"none\",\"features\":[{\"type\":\"Feature\","
            + "\"name\":\"Valve\",\"layername\":\"Water Network Survey\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[172.6370,-43.5300]},"
            + "\"properties\":{\"Asset Id\":\"V-NEW-1\",\"Status\":\"%s\",\"LLG_APPR_STATUS\":\"%s\"}}]}";

    private Context context;
    private SpatialData sd;

    @BeforeClass
    public static void startServer() throws Exception {
        MapDataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MapDataServer.stop();
    }

    @Before
    public void logInAndDownload() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new SplashScreenViewModel().init(context);
        LoginViewModel login = new LoginViewModel();
        login.init(context);
        // Arguments are server name, user and password; the next line fails the setup if
        // validation is rejected.
        login.updateCredentials(MapDataServer.serverName(), "surveyor", "survey-pass-1");
        login.validateCredentials(context);
        assertTrue(login.isCredentialsValid());
        awaitDownload();
        sd = SpatialData.getInstance();
    }

    private void awaitDownload() throws InterruptedException {
        LayersDownloadViewModel download = new LayersDownloadViewModel();
        long deadline = System.currentTimeMillis() + 30000;
        // Polls every 20 ms and fails once 30 seconds pass; it is reused at 887 to wait for the
        // sync's download.
        while (!download.isDownloadComplete(context)) {
            assertTrue("download did not finish", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** BlackLineMenuProcessing.leaveWithSave: add when the name is new, else update keeping the create time. */
    private void save(String name, String status) throws Exception {
        JSONObject collection = Json.addApprovalStatusToCollection(String.format(EDIT, status, "IN_PROGRESS"), "IN_PROGRESS");
        List<String> names = new ArrayList<>();
        // names is read right after this call, so the list callback must have run by then.
        sd.getEditsList(list -> names.addAll(Json.jsonString_List(list)), error -> { });
        if (names.contains(name)) {
            // On update the stored create time is copied into the new collection; a new edit gets
            // null at 857.
            String createTime = LlgBlackline.getCreateTimeFromFeatureCollection(sd.getEditItem(name));
            sd.updateEdits(name, LlgBlackline.setCreateTimeInFeatureCollection(collection, createTime).toString());
        } else {
            sd.addEdits(name, LlgBlackline.setCreateTimeInFeatureCollection(collection, null).toString());
        }
    }

    @Test
    public void editSavedTwiceIsReadBackAsOneUpdatedEdit() throws Exception {
        save("Survey 1", "Open");
        String created = LlgBlackline.getCreateTimeFromFeatureCollection(sd.getEditItem("Survey 1"));
        assertNotNull(created);
        // The same name goes down the update path, not the add path.
        save("Survey 1", "Closed");

        // The no-argument getEditsList gives the list directly; a single name shows that the
        // second save replaced the first.
        assertEquals(List.of("Survey 1"), Json.jsonString_List(sd.getEditsList()));
        String stored = sd.getEditItem("Survey 1");
        JSONObject properties = new JSONObject(stored).getJSONArray("features").getJSONObject(0).getJSONObject("properties");
        assertEquals("Closed", properties.getString("Status"));
        // The create time survives the update unchanged.
        assertEquals(created, LlgBlackline.getCreateTimeFromFeatureCollection(stored));
        assertEquals(LlgBlackline.BL_PUBLISH_STATUS_NONE, LlgBlackline.getPublishStatusFromFeatureCollection(stored));

        sd.deleteEdits("Survey 1");
        // Deleting the only edit leaves an empty list.
        assertEquals(List.of(), Json.jsonString_List(sd.getEditsList()));
    }

    @Test
    public void completedEditIsUploadedBySyncAndMarkedSynced() throws Exception {
        // Inserts "Size":150 ahead of Status so the upload can be checked for a whole number.
        sd.addEdits("Done", String.format(EDIT, "Open", "Completed").replace("\"Status\"", "\"Size\":150,\"Status\""));
        sd.addEdits("Draft", String.format(EDIT, "Open", "IN_PROGRESS"));
        // Marks edits whose approval status is Completed for upload; Draft stays IN_PROGRESS.
        new PageViewModel().sdmUpdatePublishStatusOfComplete();
        assertEquals(LlgBlackline.BL_PUBLISH_STATUS_UPLOADREQ, LlgBlackline.getPublishStatusFromFeatureCollection(sd.getEditItem("Done")));

        sd.setupSynchronize(setup -> { }, error -> { });
        awaitDownload();

        JSONObject uploaded = new JSONObject(MapDataServer.uploadedEdit("surveyor", "Done").toString());
        assertEquals("V-NEW-1", uploaded.getJSONArray("features").getJSONObject(0).getJSONObject("properties").getString("Asset Id"));
        // the publish-status update keeps a whole number whole
        assertEquals("150", uploaded.getJSONArray("features").getJSONObject(0).getJSONObject("properties").get("Size").toString());
        // The IN_PROGRESS draft is never sent to the server.
        assertNull(MapDataServer.uploadedEdit("surveyor", "Draft"));
        assertEquals(2, LlgBlackline.getPublishStatusFromFeatureCollection(sd.getEditItem("Done")));
    }

    private static List<String> ids(String collection) throws Exception {
        List<String> ids = new ArrayList<>();
        // Splits the result collection into feature strings, and each becomes "layername/id", e.g.
        // "Water Assets/2001".
        for (String feature : new JSONFastParse().ParseJSONSDMResults(collection)) {
            JSONObject f = new JSONObject(feature);
            ids.add(f.getString("layername") + "/" + f.getString("id"));
        }
        return ids;
    }

    @Test
    public void tapFindsTheFeaturesOfTheVisibleLayersWithinTheZoomsTolerance() throws Exception {
        // FeatureActionProcessing.getFeatureDataForLocation: tab-separated visible layers, the zoom as the limit
        double lon = 172.63675, lat = -43.5285;
        String both = "Water Mains\tWater Assets";
        // Sorted before comparing so that the check does not depend on the order of the results.
        assertEquals(Arrays.asList("Water Assets/2001", "Water Mains/1001"),
                sorted(ids(sd.getFeaturesAtPoint(lon, lat, LocationTolerances.forZoomLevel(17), both, 17))));
        // Limiting the query to one layer drops the main and keeps the valve.
        assertEquals(List.of("Water Assets/2001"), ids(sd.getFeaturesAtPoint(lon, lat, LocationTolerances.forZoomLevel(17), "Water Assets", 17)));
        // a tap 0.0003 degrees off the valve and main finds nothing at zoom 17, both at zoom 15
        assertEquals(List.of(), ids(sd.getFeaturesAtPoint(lon + 0.0003, lat, LocationTolerances.forZoomLevel(17), both, 17)));
        assertEquals(2, ids(sd.getFeaturesAtPoint(lon + 0.0003, lat, LocationTolerances.forZoomLevel(15), both, 15)).size());
    }

    private static List<String> sorted(List<String> list) {
        // A null comparator sorts by natural order; the list is sorted in place and returned.
        list.sort(null);
        return list;
    }

    @Test
    public void textSearchListsTheMatchingFeatures() throws Exception {
        SearchManager search = new SearchManager(new Map(new View(context)));
        // The latitude and longitude bounds enclose the points used in the tap test.
        search.requestSearch("colombo valve", "-43.5410", "-43.5220", "172.6250", "172.6490");
        // Runs work posted to the main thread so the search result is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchResult result = search.responseSearch().getValue();

        List<String> ids = new ArrayList<>();
        for (String feature : result.getSdmFeaturesSearch()) {
            ids.add(new JSONObject(feature).getString("id"));
        }
        // Both matching valves come back in id order.
        assertEquals(List.of("2001", "2002"), ids);
        assertEquals(2, result.getSdmFeaturesSearchDisplayList().length);
        // The first display string is passed as the message, so a failure shows it.
        assertTrue(result.getSdmFeaturesSearchDisplayList()[0], result.getSdmFeaturesSearchDisplayList()[0].startsWith("Valve"));
    }
}
