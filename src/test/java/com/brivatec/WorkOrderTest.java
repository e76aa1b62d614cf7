/*
 * Robolectric tests that send a host's work-order JSON to MWorkOrder.requestToDisplayData and
 * check what the map then shows. Before each test the map is opened through MapHarness, FEED is
 * sent, and the test polls for up to ten seconds until a work-order map object appears; that
 * object is kept as marker. The tests check where the marker sits and how the search counts
 * orders, the detail panel and the callbacks to the host, the overlay layers after repeated sends,
 * and the choice dialog for a tap that hits both a feature and a work order. The map is closed
 * once, after all tests.
 */
package com.brivatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.brivatec.mworkorderutil.FeatureLinkListener;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.features.FeatureJobsTest;
import com.zalrobex.llgsdk.features.FeatureLinkJobsTest;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.mwo.model.MwoFeature;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    /** A host's work order for equipment 10002001 (valve 2001): its place comes from the map data. */
    private static final String FEED = "{\"mockWorkOrders\": {"
            + "\"descriptions\": {\"id\": \"Order\", \"type\": \"Type\", \"EQUNR\": \"Equipment\", \"PRIOK\": \"Priority\","
            + " \"TPLNR\": \"Location\", \"IPHAS\": \"Phase\"},"
            + "\"features\": [{\"type\": \"Work Order\", \"id\": \"4000101\", \"EQUNR\": \"10002001\", \"PRIOK\": \"1\","
            + " \"TPLNR\": \"10004711\", \"IPHAS\": \"REL\"}]}}";

    private LatLonGO map;
    /**
     * The first work-order map object shown after FEED is sent; every test here relies on it.
     */
    private MapMarker marker;

    @Before
    public void showWorkOrders() throws Exception {
        map = MapHarness.open();
        MWorkOrder.requestToDisplayData(FEED);
        // Each pass sleeps 20 ms and then idles the harness so queued map work can run; if nothing
        // appears within ten seconds, shown.get(0) throws and the test fails in setup.
        long end = System.currentTimeMillis() + 10000;
        List<MapObject> shown = OnFlyLayerManager.getInstance().getWorkOrderMapObjects();
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            MapHarness.idle();
        }
        marker = (MapMarker) shown.get(0);
    }

    /**
     * Runs once after every test in the class, so the map opened in each setup is closed only
     * here.
     */
    @AfterClass
    public static void closeMap() {
        MapHarness.close();
    }

    /** The pixel of valve 2001, the equipment of the work order. */
    private PointF valvePixel() {
        // Turns the valve's coordinates into a screen pixel on this map, so selections and taps
        // hit the equipment that the order refers to.
        return FeatureJobsTest.pixel(map, -43.5285, 172.6367);
    }

    /** The host's work order is drawn as a marker at its equipment on the map; the search lists each order once. */
    @Test
    public void workOrderMarkerOnMap() throws Exception {
        // The marker's title is "Work Orders", while the order's own type in FEED is "Work Order".
        assertEquals("Work Orders", marker.getTitle());
        // FEED carries no coordinates, so finding the marker among the objects at the valve pixel
        // shows that it was placed at its equipment's position.
        assertTrue(map.getMap().getSelectedObjects(valvePixel()).contains(marker));

        // a feed of two orders: the search bar lists each order once
        MWorkOrder.requestToDisplayData(FEED.replace("\"features\": [", "\"features\": [{\"type\": \"Work Order\", \"id\": \"4000102\","
                + " \"EQUNR\": \"10002002\", \"PRIOK\": \"2\", \"TPLNR\": \"10004711\", \"IPHAS\": \"REL\"}, "));
        // The second feed is inserted ahead of 4000101 as order 4000102 for equipment 10002002.
        MapHarness.idle();
        ((SearchView) map.getControlsFrag().getView().findViewById(R.id.search_view)).setQuery("4000", false);
        RecyclerView orders = map.getControlsFrag().getView().findViewById(R.id.rv_sdk_search);
        long end = System.currentTimeMillis() + 10000;
        // The search fills its adapter asynchronously, so the test polls for up to ten seconds,
        // idling the harness on each pass.
        while (orders.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            MapHarness.idle();
        }
        // The query "4000" matches both ids; two rows means 4000101 is listed once even though it
        // was sent twice.
        assertEquals(2, orders.getAdapter().getItemCount());
    }

    /** Selecting the marker shows the work order's details; its link opens the URL the host answers; its button calls the host back. */
    @Test
    public void workOrderDetailsAndHostCallback() throws Exception {
        // the server configuration's link for work orders, and the host's screen for the URL it answers
        FeatureLinkJobsTest.addLink("Work Order", "Open order", "order:open");
        FeatureLinkJobsTest.installApp("com.example.mworkorder", "workorder");

        // Hands the objects at the valve pixel straight to the gesture listener, as a tap
        // selection would.
        FeatureJobsTest.gestures(map).onMapObjectsSelected(map.getMap().getSelectedObjects(valvePixel()));
        MapHarness.idle();
        // The header shows the order's type from FEED.
        assertEquals("Work Order", ((TextView) MapHarness.activity().findViewById(R.id.fd_header_tv)).getText().toString());
        ListView details = MapHarness.activity().findViewById(R.id.present_lv);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = details.getAdapter();
        // Starts after the header views because adapter positions include them; each row is read
        // as key=value from its two text views.
        for (int i = details.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, details);
            rows.add(((TextView) row.findViewById(R.id.workorder_key)).getText() + "="
                    + ((TextView) row.findViewById(R.id.workorder_value)).getText());
        }
        // Keys come from FEED's descriptions map, so PRIOK is shown as Priority and EQUNR as
        // Equipment; the message lists every row if the check fails.
        assertTrue(rows.toString(), rows.contains("Priority=1") && rows.contains("Equipment=10002001"));

        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous listener read an answer that is changed later, at
        // 725.
        final String[] answer = {"workorder:find?id=4000101"};
        new LatLonGORepository().getFeatureButton(new FeatureLinkListener() {
            @Override
            public String featureLink(String url) {
                calls.add("link");
                return answer[0];
            }

            @Override
            public void featureButton(String label, String id, MwoFeature item) {
                calls.add(label + " " + id + " " + item.getEqunr());
            }
        });
        // A click on the link button asks featureLink for a URL and starts an activity whose data
        // is that URL.
        MapHarness.activity().findViewById(R.id.utilityButton_1).performClick();
        assertEquals("workorder:find?id=4000101", shadowOf(MapHarness.activity()).getNextStartedActivity().getDataString());
        answer[0] = null;
        // Clears earlier started intents so the next check sees only what the second click starts.
        shadowOf(MapHarness.activity()).clearNextStartedActivities();
        MapHarness.activity().findViewById(R.id.utilityButton_1).performClick();
        // A null answer from featureLink starts no activity.
        assertNull(shadowOf(MapHarness.activity()).getNextStartedActivity());
        MapHarness.activity().findViewById(R.id.workOrderButton).performClick();
        // Two link clicks give two "link" entries; the work-order button then reports its label,
        // the order id and its equipment.
        assertEquals("[link, link, Work Order 4000101 10002001]", calls.toString());
    }

    private static List<String> overlayLayerNames() {
        List<String> names = new ArrayList<>();
        // Keeps the configured order of the overlay layers, so the comparison at 746 also catches
        // reordering.
        for (LayersItem layer : Repository.mLayerConfigModel.getOverlayLayerList()) names.add(layer.getName());
        return names;
    }

    /** Data sent again with notifications hidden leaves the configured overlay layers in place. */
    @Test
    public void hiddenNotificationsKeepOverlayLayers() throws Exception {
        // Snapshot taken before the sends, for comparison afterwards.
        List<String> layers = overlayLayerNames();
        MWorkOrder.requestToDisplayData(FEED, true, false);
        // Sending the same data twice checks that a repeat adds or drops no layer.
        MWorkOrder.requestToDisplayData(FEED, true, false);
        MapHarness.idle();
        assertEquals(layers, overlayLayerNames());
    }

    /** A tap on both a feature and a work order asks which to show; Features shows the valve. */
    @Test
    public void multiLayerChoice() throws Exception {
        FeatureJobsTest.gestures(map).onTapEvent(valvePixel());
        MapHarness.idle();
        // The latest dialog shown is taken to be the choice prompt opened by the tap.
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        assertNotNull(choice);
        assertEquals(View.VISIBLE, choice.findViewById(R.id.lbl_map_objects).getVisibility());
        choice.findViewById(R.id.lbl_features).performClick();
        MapHarness.idle();
        // Choosing Features opens the valve's details instead of the work order's.
        assertEquals("Valve", ((TextView) MapHarness.activity().findViewById(R.id.fd_header_tv)).getText().toString());
    }
}
