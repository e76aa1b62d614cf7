package com.zalrobex.llgsdk.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapPolyline;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** G: editing on the map of the advanced edition. */
// a phone screen: the editing dialogs list all their rows
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {

    private LatLonGO map;

    @Before
    public void setUp() throws Exception {
        // a fresh process: the editing singletons hold the LatLonGO of an earlier test's map
        EditingRepository.setmEditingRepositoryInstance(null);
        EditingManager.setEditingManagerInstance(null);
        map = MapHarness.open();
    }

    @After
    public void tearDown() {
        MapHarness.close();
    }

    private void drawer(int label) {
        drawer(map, label);
    }

    /** Picks a drawer item by its label, as a tap on the navigation drawer does. */
    public static void drawer(LatLonGO map, int label) {
        ListView list = MapHarness.activity().findViewById(R.id.left_drawer);
        String text = map.getString(label);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                MapHarness.idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + text);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String edit(String status, String publish) {
        return "{\"type\":\"FeatureCollection\",\"publishStatus\":\"" + publish + "\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[172.637,-43.53]},"
                + "\"LlgAdmin\":{\"LlgUniqueID\":\"u-" + status + "\"},"
                + "\"properties\":{\"FEATURE_IS_REDLINE\":\"true\",\"isSurvey\":\"false\",\"LLG_APPR_STATUS\":\"" + status + "\"}}]}";
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) MapHarness.activity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** G1: drawer Edits opens the editing screen; its tabs list the SDM's edits; a swipe deletes one. */
    @Test
    public void editingScreenListsEditsAndSwipeDeletes() throws Exception {
        SpatialData.getInstance().addEdits("Hydrant check", edit("IN_PROGRESS", "none"));
        SpatialData.getInstance().addEdits("Main survey", edit("Completed", "synced"));

        drawer(R.string.lbl_edits);

        View root = dialog("dlg_editing").getView();
        TabLayout tabs = root.findViewById(R.id.tl_editing_approvalstatustabs);
        assertEquals(3, tabs.getTabCount());
        RecyclerView list = root.findViewById(R.id.rv_edit_in_progress_list);
        assertEquals("[Hydrant check]", texts(list).toString());

        tabs.getTabAt(2).select();
        MapHarness.idle();
        assertEquals("[Main survey]", texts(root.findViewById(R.id.rv_edit_in_progress_list)).toString());

        tabs.getTabAt(0).select();
        MapHarness.idle();
        list = root.findViewById(R.id.rv_edit_in_progress_list);
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        MapHarness.idle();

        assertFalse(SpatialData.getInstance().getEditsList().contains("Hydrant check"));
        assertTrue(SpatialData.getInstance().getEditsList().contains("Main survey"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.noItemsToDisplay).getVisibility());
    }

    /** Clicks the view showing a text, or its nearest ancestor that takes clicks. */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        MapHarness.idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        MapHarness.idle();
    }

    /** Taps the map at a coordinate, as the map engine reports a tap to the app's gesture listener. */
    private void tap(double lat, double lon) throws Exception {
        gestures().onTapEvent(pixel(lat, lon));
        MapHarness.idle();
    }

    /** The app's listener of the map's gestures. */
    private LlgHMGestureRecogniser gestures() throws Exception {
        Field f = LatLonGO.class.getDeclaredField("gestureRecogniser");
        f.setAccessible(true);
        return (LlgHMGestureRecogniser) f.get(map);
    }

    private PointF pixel(double lat, double lon) {
        return map.getMap().projectToPixel(new GeoCoordinate(lat, lon)).getResult();
    }

    /** Drawer Edits, Create new, Markups only: the editing menu of a markup edit. */
    private void startMarkupEdit() {
        drawer(R.string.lbl_edits);
        click(dialog("dlg_editing").getView(), R.id.btn_create_new_editing);
        click(dialog("dlg_editing_configuration").getView(), R.id.tv_markups_only);
    }

    /** The New toggle, then a markup kind from the additional options, then taps on the map. */
    private void drawMarkup(int kind, double[]... points) throws Exception {
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_new);
        click(dialog("dlg_editing_configuration").getView(), map.getString(kind));
        for (double[] p : points) tap(p[0], p[1]);
    }

    /** Clicks the editing menu's icon made from a drawable. */
    private void menuIcon(int drawable) {
        RecyclerView menu = MapHarness.activity().findViewById(R.id.rv_editing_menu_items);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View icon = menu.getChildAt(i).findViewById(R.id.coverImage);
            if (shadowOf(icon.getBackground()).getCreatedFromResId() == drawable) {
                icon.performClick();
                MapHarness.idle();
                return;
            }
        }
        throw new AssertionError("no menu icon " + drawable);
    }

    /** G3: a markup polyline drawn by taps on the map shows on the map between the taps. */
    @Test
    public void markupPolylineIsDrawnByTaps() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        map.getMap().setZoomLevel(17);
        assertTrue(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370)).isEmpty());

        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});

        List<ViewObject> hits = map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370));
        assertTrue(hits.get(0) instanceof MapPolyline);
        assertEquals(2, EditingRepository.getInstance().getGeometriesProcessing().getCurrentRedlinePoints().size());
    }

    /** G11 then G1: Save names the markup edit; it is stored in the SDM and listed In progress. */
    @Test
    public void savedMarkupIsStoredAndListed() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});

        menuIcon(R.drawable.ic_save_white_36dp);
        Dialog save = ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.editing_save_alert_dialog_txt_name)).setText("Kerb damage");
        click(save.getWindow().getDecorView(), R.id.editing_save_alert_dialog_btn_save);

        assertTrue(SpatialData.getInstance().getEditsList().contains("Kerb damage"));
        assertTrue(SpatialData.getInstance().getEditItem("Kerb damage").contains("IN_PROGRESS"));
        drawer(R.string.lbl_edits);
        assertEquals("[Kerb damage]", texts(dialog("dlg_editing").getView().findViewById(R.id.rv_edit_in_progress_list)).toString());
    }

    /** G2: Create new lists the SDM config's editing specifications; one of its features starts a new feature edit. */
    @Test
    public void createNewOffersConfigurationsAndFeatures() throws Exception {
        drawer(R.string.lbl_edits);
        click(dialog("dlg_editing").getView(), R.id.btn_create_new_editing);
        View configs = dialog("dlg_editing_configuration").getView();
        assertTrue(texts(configs.findViewById(R.id.rv_editing_config_list)).contains("Water Network Survey"));
        assertEquals(View.VISIBLE, configs.findViewById(R.id.tv_markups_only).getVisibility());

        click(configs, "Water Network Survey");
        assertTrue(EditingRepository.getInstance().isSelectedConfigEdit());
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_new);
        View features = dialog("dlg_editing_configuration").getView();
        assertTrue(texts(features).containsAll(Arrays.asList("Valve", "Water Main", "Service Zone")));
        click(features, "Water Main");
        assertEquals(EditingRepository.BLACKLINES_MODE_NEW, EditingRepository.getInstance().getConfigProcessing().getMode());
    }

    /** G12: Cancel with a drawn markup asks first; "discard" closes editing, removes the drawing and saves nothing. */
    @Test
    public void cancelDiscardsMarkupAfterConfirmation() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});

        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_cancel);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.msg_sure_you_want_to_leave_without_saving), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapHarness.idle();

        assertFalse(EditingRepository.getInstance().isEditingMode());
        assertTrue(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370)).isEmpty());
        assertEquals("[]", SpatialData.getInstance().getEditsList());
    }

    /** G13: in select mode, markups under a tap are listed; opening one and renaming it renames the markup. */
    @Test
    public void markupNotesListAndRename() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5290, 172.6370}, new double[]{-43.5310, 172.6370});
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_select);

        // the engine reports the map objects under the tap
        gestures().onMapObjectsSelected(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370)));
        MapHarness.idle();
        android.app.DialogFragment notes = (android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("dialog");
        ListView list = notes.getView().findViewById(R.id.redline_listview);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((TextView) notes.getView().findViewById(R.id.rename_notes_et)).setText("Cracked kerb");
        click(notes.getView(), R.id.image_rename_notes_btn);
        assertEquals("Cracked kerb", ((TextView) notes.getView().findViewById(R.id.redlinelist_header_tv)).getText().toString());
        assertTrue(EditingRepository.getInstance().getGeometriesProcessing().getEditObjectStack().stream().anyMatch(b -> "Cracked kerb".equals(b.name)));
    }
}
