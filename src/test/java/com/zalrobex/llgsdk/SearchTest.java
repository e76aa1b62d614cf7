package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Search and lookup from the map's search bar and for a host or external app. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private LatLonGO map;
    private View controls;

    @Before
    public void setUp() throws Exception {
        map = MapHarness.open();
        controls = map.getControlsFrag().getView();
    }

    @After
    public void tearDown() {
        MapHarness.close();
    }

    /** Types the text into the search box and waits up to 10 s for the view with the given id to show; returns it. */
    private View typeUntilShown(String text, int viewId) throws InterruptedException {
        ((SearchView) controls.findViewById(R.id.search_view)).setQuery(text, false);
        View view = controls.findViewById(viewId);
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            MapHarness.idle();
        }
        return view;
    }

    /** Typing lists the spatial data features that match the text. */
    @Test
    public void typingListsMatchingFeatures() throws Exception {
        List<String> rows = search("colombo", false, R.id.rv_sdm_search);
        assertTrue(rows.toString(), rows.size() >= 2);
        for (String row : rows) {
            assertTrue(row, row.toLowerCase().contains("colombo"));
        }
    }

    /** Text that matches no feature says so under the feature results. */
    @Test
    public void typingWithoutMatchShowsNoMatch() throws Exception {
        View noMatch = typeUntilShown("zzqx", R.id.nomatchfeaturefound_error);
        assertEquals(View.VISIBLE, noMatch.getVisibility());
        assertEquals("No matching feature results", ((TextView) noMatch.findViewById(R.id.title_list_row)).getText().toString());
    }

    /** A place search that fails (the place service refuses blank text) still ends the search with its outcome. */
    @Test
    public void failedPlaceSearchStillShowsOutcome() throws Exception {
        View noPlace = typeUntilShown(" ", R.id.noplacefeaturefound_error);
        assertEquals(View.VISIBLE, noPlace.getVisibility());
        assertEquals(View.VISIBLE, controls.findViewById(R.id.nomatchfeaturefound_error).getVisibility());
        assertEquals(View.GONE, controls.findViewById(R.id.search_progress_bar).getVisibility());
    }

    /** A submitted search lists the feature, and picking it opens its feature dialog; typing again searches again. */
    @Test
    public void submittedSearchOpensFeatureDialog() throws Exception {
        search("WM-1001", false, R.id.rv_sdm_search);
        RecyclerView.Adapter<?> typed = ((RecyclerView) controls.findViewById(R.id.rv_sdm_search)).getAdapter();
        // the keyboard's search action on the typed text runs the search again
        List<String> rows = search("WM-1001", true, R.id.rv_sdm_search);
        assertNotSame(typed, ((RecyclerView) controls.findViewById(R.id.rv_sdm_search)).getAdapter());
        assertEquals(1, rows.size());
        pick(R.id.rv_sdm_search, 0);
        assertTrue(featureDialogTexts().toString(), featureDialogTexts().contains("WM-1001"));

        // a second search typed with the feature panel open hides the panel and lists its matches
        rows = search("colombo", false, R.id.rv_sdm_search);
        assertEquals(View.GONE, controls.findViewById(R.id.fd_frame_panel).getVisibility());
        assertTrue(rows.toString(), rows.get(0).toLowerCase().contains("colombo"));
    }

    /** Picking a HERE place result opens the place results dialog. */
    @Test
    public void herePlaceResultOpensResultsDialog() throws Exception {
        List<String> rows = search("pergamon", false, R.id.rv_here_search);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Bodestrasse"));
        pick(R.id.rv_here_search, 0);
        assertTrue(featureDialogTexts().toString(), featureDialogTexts().contains("Pergamon Museum"));
    }

    /** A long press looks up the address there and shows the place found at it. */
    @Test
    public void longPressShowsPlaceAtAddress() {
        map.onLongPressEventLlgHMGestureRecogniser(51.5194, -0.1270, 16);
        MapHarness.idle();
        assertTrue(featureDialogTexts().toString(), featureDialogTexts().contains("British Museum"));
    }

    /** A long press where no address is known tells the user so. */
    @Test
    public void longPressWithoutAddressIsReported() {
        map.onLongPressEventLlgHMGestureRecogniser(-43.5290, 172.6390, 16);
        MapHarness.idle();
        assertEquals("No address was found for this place.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A mapcode typed in the search bar is found and opens the mapcode dialog at its place. */
    @Test
    public void mapcodeSearchOpensMapcodeDialog() throws Exception {
        String mapcode = SpatialData.getInstance().getMapCodes(172.6390, -43.5290);
        List<String> rows = search(mapcode, false, R.id.rv_mapcode_search);
        assertEquals(1, rows.size());
        pick(R.id.rv_mapcode_search, 0);
        DialogFragment dialog = (DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("single_feature_dlg");
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).toString(), texts(dialog.getDialog().getWindow().getDecorView()).contains(mapcode));
        assertEquals(-43.5290, map.getMap().getCenter().getLatitude(), 1e-5);
        assertEquals(172.6390, map.getMap().getCenter().getLongitude(), 1e-5);
    }

    /** A host's searchForString with the feature dialog opens the dialog of the found feature. */
    @Test
    public void hostSearchForStringOpensFeatureDialog() {
        LatLonGO.getInstance().searchForString("V-2002", true, true);
        MapHarness.idle();
        assertTrue(featureDialogTexts().toString(), featureDialogTexts().contains("V-2002"));
    }

    /** An external app's GIS id request highlights the feature and opens its dialog. */
    @Test
    public void externalGisIdCallOpensFeatureDialog() {
        CooeeSearchItemModel request = new CooeeSearchItemModel();
        request.setSearchqueryType(1);
        request.setGisIdSearchTerm("2101");
        Globals.cooeeSearchItemModel = request;
        map.processExternalCall();
        MapHarness.idle();
        assertTrue(featureDialogTexts().toString(), featureDialogTexts().contains("H-2101"));
    }

    /** A GIS id that no layer holds is reported instead of a feature. */
    @Test
    public void externalCallWithUnknownGisIdIsReported() {
        CooeeSearchItemModel request = new CooeeSearchItemModel();
        request.setSearchqueryType(1);
        request.setGisIdSearchTerm("9999");
        Globals.cooeeSearchItemModel = request;
        map.processExternalCall();
        MapHarness.idle();
        assertEquals("GIS ID not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(featureDialogTexts().isEmpty());
    }

    private List<String> search(String text, boolean submit, int listId) throws Exception {
        SearchView searchView = controls.findViewById(R.id.search_view);
        searchView.setQuery(text, submit);
        return waitForRows(listId);
    }

    /** The rows the list shows once the search (partly on a background thread) has answered. */
    private List<String> waitForRows(int listId) throws Exception {
        MapHarness.idle();
        RecyclerView list = controls.findViewById(listId);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            MapHarness.idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title_list_row)).getText().toString());
        }
        return rows;
    }

    private void pick(int listId, int row) {
        RecyclerView list = controls.findViewById(listId);
        list.getChildAt(row).findViewById(R.id.cv_search_list_low).performClick();
        MapHarness.idle();
    }

    private List<String> featureDialogTexts() {
        return texts(controls.findViewById(R.id.fd_frame_panel));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
