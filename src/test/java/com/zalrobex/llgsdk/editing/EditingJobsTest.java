/*
 * Robolectric tests that drive the map's editing screens the way a user would and then check the
 * stored edits, the editing state and what the map draws. Each test clears the two editing
 * singletons, opens a map through MapHarness and closes it afterwards. Actions go through helpers:
 * drawer items matched by label, views clicked by text or id, menu icons matched by drawable, and
 * map taps turned from coordinates into pixels. Each action calls MapHarness.idle so posted work
 * runs before the next step. Checks read SpatialData, EditingRepository and the map objects under
 * a pixel.
 */
package com.zalrobex.llgsdk.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.features.FeatureJobsTest;
import com.zalrobex.llgsdk.features.util.FeaturesCanEditAdapter;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.llgsdk.util.view.CameraAccessActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** G: editing on the map of the advanced edition. */
// a phone screen: the editing dialogs list all their rows
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {

    /**
     * The map that MapHarness opens in setUp. It is replaced before every test, and every instance
     * helper taps and projects on it.
     */
    private LatLonGO map;

    @Before
    public void setUp() throws Exception {
        // a fresh process: the editing singletons hold the LatLonGO of an earlier test's map
        EditingRepository.setmEditingRepositoryInstance(null);
        EditingManager.setEditingManagerInstance(null);
        // Every helper below works on the map returned here; tearDown closes it.
        map = MapHarness.open();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, also when an assertion failed, so the next test never
        // finds an open map.
        MapHarness.close();
    }

    private void drawer(int label) {
        // Same as the static form, using this test's map.
        drawer(map, label);
    }

    /** Picks a drawer item by its label, as a tap on the navigation drawer does. */
    public static void drawer(LatLonGO map, int label) {
        // The drawer list is taken from whatever activity MapHarness currently holds, so the map
        // argument only supplies the label text.
        ListView list = MapHarness.activity().findViewById(R.id.left_drawer);
        String text = map.getString(label);
        // getView with a null convertView inflates a fresh row for each position, so rows that are
        // not on screen can still be matched. The first row whose visible texts include the label
        // is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // The position is also passed as the row id. The click reaches the list's
                // item-click listener just as a tap does.
                list.performItemClick(row, i, i);
                MapHarness.idle();
                return;
            }
        }
        // Reached only when no row shows the label.
        throw new AssertionError("no drawer item " + text);
    }

    /**
     * Collects the texts of visible TextViews (and subclasses such as buttons) in depth-first
     * order. A ViewGroup is searched whatever its own visibility, so a visible child inside a
     * hidden parent is still listed. A row whose only visible text is "Hydrant check" gives
     * [Hydrant check].
     */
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

    /**
     * Builds a one-feature GeoJSON collection: a redline point given in lon, lat order, with the
     * approval status and publish status set as given. The unique id is made from the status, so
     * edit("IN_PROGRESS", "none") gets LlgUniqueID "u-IN_PROGRESS", and two edits with the same
     * status share an id.
     */
    private static String edit(String status, String publish) {
        return "{\"type\":\"FeatureCollection\",\"publishStatus\":\"" + publish + "\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[172.637,-43.53]},"
                + "\"LlgAdmin\":{\"LlgUniqueID\":\"u-" + status + "\"},"
                + "\"properties\":{\"FEATURE_IS_REDLINE\":\"true\",\"isSurvey\":\"false\",\"LLG_APPR_STATUS\":\"" + status + "\"}}]}";
    }

    private DialogFragment dialog(String tag) {
        // Looks in the support FragmentManager and returns null when no fragment has the tag. The
        // note, list and attribute dialogs further down are found in the platform FragmentManager.
        return (DialogFragment) MapHarness.activity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Drawer Edits opens the editing screen; its tabs list the SDM's edits; a swipe deletes one. */
    @Test
    public void editingScreenListsEditsAndSwipeDeletes() throws Exception {
        // One edit per status, so each can appear under a different approval tab.
        SpatialData.getInstance().addEdits("Hydrant check", edit("IN_PROGRESS", "none"));
        SpatialData.getInstance().addEdits("Main survey", edit("Completed", "synced"));

        drawer(R.string.lbl_edits);

        View root = dialog("dlg_editing").getView();
        TabLayout tabs = root.findViewById(R.id.tl_editing_approvalstatustabs);
        // With three tabs, the first lists only the IN_PROGRESS edit.
        assertEquals(3, tabs.getTabCount());
        RecyclerView list = root.findViewById(R.id.rv_edit_in_progress_list);
        assertEquals("[Hydrant check]", texts(list).toString());

        // The tab at index 2 lists the Completed edit.
        tabs.getTabAt(2).select();
        MapHarness.idle();
        assertEquals("[Main survey]", texts(root.findViewById(R.id.rv_edit_in_progress_list)).toString());

        tabs.getTabAt(0).select();
        MapHarness.idle();
        // The list is fetched again after the tab change before it is searched.
        list = root.findViewById(R.id.rv_edit_in_progress_list);
        ItemTouchHelper helper = null;
        // The ItemTouchHelper is attached as an item decoration. The last one found is kept, and
        // helper stays null if there is none.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // mCallback is private. Reading it by reflection lets the test call onSwiped directly
        // instead of playing a drag gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        MapHarness.idle();

        // getEditsList returns a String, because "[]" equals it in other tests. So contains is a
        // substring check on that text.
        assertFalse(SpatialData.getInstance().getEditsList().contains("Hydrant check"));
        assertTrue(SpatialData.getInstance().getEditsList().contains("Main survey"));
        // Deleting the only in-progress edit leaves the tab empty and shows its placeholder.
        assertEquals(View.VISIBLE, root.findViewById(R.id.noItemsToDisplay).getVisibility());
    }

    /** Clicks the view showing a text, or its nearest ancestor that takes clicks. */
    private static void click(View root, String text) {
        // Unlike texts, find ignores visibility and needs an exact match. It returns the first
        // match in depth-first order.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        MapHarness.idle();
    }

    private static View find(View v, String text) {
        // Returns null when nothing under v shows the text. click(View, String) turns that into an
        // AssertionError.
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
        // findViewById searches the root itself and all its descendants.
        root.findViewById(id).performClick();
        MapHarness.idle();
    }

    /** Taps the map at a coordinate, as the map engine reports a tap to the app's gesture listener. */
    private void tap(double lat, double lon) throws Exception {
        // The listener comes from FeatureJobsTest.gestures. The tap is passed in screen pixels, as
        // the engine would report it.
        FeatureJobsTest.gestures(map).onTapEvent(pixel(lat, lon));
        MapHarness.idle();
    }

    private PointF pixel(double lat, double lon) {
        // The projection uses the map's current centre and zoom, so the tests set both before
        // computing any pixel they later compare.
        return map.getMap().projectToPixel(new GeoCoordinate(lat, lon)).getResult();
    }

    /** Drawer Edits, Create new, Markups only: the editing menu of a markup edit. */
    private void startMarkupEdit() {
        drawer(R.string.lbl_edits);
        // The Create new button opens the configuration dialog, and Markups only is picked in it.
        click(dialog("dlg_editing").getView(), R.id.btn_create_new_editing);
        click(dialog("dlg_editing_configuration").getView(), R.id.tv_markups_only);
    }

    /** The New toggle, then a markup kind from the additional options, then taps on the map. */
    private void drawMarkup(int kind, double[]... points) throws Exception {
        // The editing controls live in the activity layout, not in a dialog, so the search starts
        // at the content root.
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_new);
        // The configuration dialog opens again and offers the markup kinds by their labels.
        click(dialog("dlg_editing_configuration").getView(), map.getString(kind));
        // Each point is {lat, lon}. One tap adds one vertex.
        for (double[] p : points) tap(p[0], p[1]);
    }

    /** Clicks the editing menu's icon made from a drawable. */
    public static void menuIcon(int drawable) {
        // Only menu items bound as children of the RecyclerView are searched, so an item that is
        // not laid out is never found.
        RecyclerView menu = MapHarness.activity().findViewById(R.id.rv_editing_menu_items);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View icon = menu.getChildAt(i).findViewById(R.id.coverImage);
            // Robolectric's shadow records the resource id a drawable was inflated from. Comparing
            // it identifies the icon without any text.
            if (shadowOf(icon.getBackground()).getCreatedFromResId() == drawable) {
                icon.performClick();
                MapHarness.idle();
                return;
            }
        }
        // Reached only when no laid-out item uses the drawable.
        throw new AssertionError("no menu icon " + drawable);
    }

    /** A markup polyline drawn by taps on the map shows on the map between the taps. */
    @Test
    public void markupPolylineIsDrawnByTaps() throws Exception {
        startMarkupEdit();
        // Centre and zoom are fixed before any pixel is computed, so the pixels stay valid for the
        // whole test.
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        map.getMap().setZoomLevel(17);
        // The centre starts empty, so any hit found later comes from the drawing.
        assertTrue(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370)).isEmpty());

        // The taps are 0.0020 degrees of longitude either side of the centre, so the centre lies
        // on the middle of the segment.
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});

        List<ViewObject> hits = map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370));
        // The first object under the centre pixel must be the drawn polyline.
        assertTrue(hits.get(0) instanceof MapPolyline);
        // Two taps give two points.
        assertEquals(2, EditingRepository.getInstance().getGeometriesProcessing().getCurrentRedlinePoints().size());
    }

    /** A rotation while the note of a text markup is asked for re-creates the map; the note dialog closes instead of crashing. */
    @Test
    public void textNoteDialogClosesWhenRecreated() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_text, new double[]{-43.5300, 172.6370});
        // Moves the main looper clock on by one second, so work posted with a delay runs before
        // the note dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The note dialog is a platform fragment, found in the platform FragmentManager.
        assertTrue(MapHarness.activity().getFragmentManager().findFragmentByTag("redline_note_dlg") != null);

        MapHarness.recreate();
        assertTrue(MapHarness.activity().getFragmentManager().findFragmentByTag("redline_note_dlg") == null);
    }

    /** Save names the markup edit (not in the legacy ".llg.bl" form); it is stored in the SDM and listed In progress. */
    @Test
    public void savedMarkupIsStoredAndListed() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});

        // The save icon opens the naming dialog, which becomes Robolectric's latest dialog.
        menuIcon(R.drawable.ic_save_white_36dp);
        Dialog save = ShadowDialog.getLatestDialog();
        TextView name = save.findViewById(R.id.editing_save_alert_dialog_txt_name);
        // a name in the legacy blackline form is refused and nothing is stored
        name.setText("Kerb damage.llg.bl");
        // The decor view is used as the root, so the whole dialog window is searched.
        click(save.getWindow().getDecorView(), R.id.editing_save_alert_dialog_btn_save);
        // The refusal message is the format string with the suffix filled in.
        assertEquals(map.getString(R.string.msg_name_should_not_end_with, ".llg.bl"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // "[]" means the store holds no edits after the refusal.
        assertEquals("[]", SpatialData.getInstance().getEditsList());

        // The same dialog stays open after the refusal and is used again.
        name.setText("Kerb damage");
        click(save.getWindow().getDecorView(), R.id.editing_save_alert_dialog_btn_save);

        assertTrue(SpatialData.getInstance().getEditsList().contains("Kerb damage"));
        // The stored JSON carries the IN_PROGRESS approval status.
        assertTrue(SpatialData.getInstance().getEditItem("Kerb damage").contains("IN_PROGRESS"));
        drawer(R.string.lbl_edits);
        assertEquals("[Kerb damage]", texts(dialog("dlg_editing").getView().findViewById(R.id.rv_edit_in_progress_list)).toString());
    }

    /** Create new lists the SDM config's editing specifications; one of its features starts a new feature edit. */
    @Test
    public void createNewOffersConfigurationsAndFeatures() throws Exception {
        drawer(R.string.lbl_edits);
        click(dialog("dlg_editing").getView(), R.id.btn_create_new_editing);
        View configs = dialog("dlg_editing_configuration").getView();
        assertTrue(texts(configs.findViewById(R.id.rv_editing_config_list)).contains("Water Network Survey"));
        // The Markups only option is shown next to the config's specifications.
        assertEquals(View.VISIBLE, configs.findViewById(R.id.tv_markups_only).getVisibility());

        click(configs, "Water Network Survey");
        // Picking a specification switches the repository into config editing.
        assertTrue(EditingRepository.getInstance().isSelectedConfigEdit());
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_new);
        View features = dialog("dlg_editing_configuration").getView();
        // The New toggle now lists that specification's feature names.
        assertTrue(texts(features).containsAll(Arrays.asList("Valve", "Water Main", "Service Zone")));
        click(features, "Water Main");
        // Choosing a feature puts config processing into new-feature mode.
        assertEquals(EditingRepository.BLACKLINES_MODE_NEW, EditingRepository.getInstance().getConfigProcessing().getMode());
    }

    /** Cancel with a drawn markup asks first; "discard" closes editing, removes the drawing and saves nothing. */
    @Test
    public void cancelDiscardsMarkupAfterConfirmation() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});

        // Cancel with an unsaved markup shows a confirmation instead of leaving at once.
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_cancel);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.msg_sure_you_want_to_leave_without_saving), shadowOf(confirm).getMessage().toString());
        // The positive button is the discard choice.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapHarness.idle();

        assertFalse(EditingRepository.getInstance().isEditingMode());
        // The centre pixel lay on the drawn segment. Finding it empty shows the drawing was
        // removed from the map.
        assertTrue(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370)).isEmpty());
        assertEquals("[]", SpatialData.getInstance().getEditsList());
    }

    /** In select mode, markups under a tap are listed; opening one and renaming it renames the markup. */
    @Test
    public void markupNotesListAndRename() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6390});
        // A vertical line from -43.5290 to -43.5310 at longitude 172.6370 crosses the first line
        // at the centre, so both markups lie under the tapped pixel.
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5290, 172.6370}, new double[]{-43.5310, 172.6370});
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_select);

        // the engine reports the map objects under the tap
        FeatureJobsTest.gestures(map).onMapObjectsSelected(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6370)));
        MapHarness.idle();
        android.app.DialogFragment notes = (android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("dialog");
        ListView list = notes.getView().findViewById(R.id.redline_listview);
        // One row per markup under the tap: 2.
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is opened; its name then goes into the rename box.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((TextView) notes.getView().findViewById(R.id.rename_notes_et)).setText("Cracked kerb");
        click(notes.getView(), R.id.image_rename_notes_btn);
        assertEquals("Cracked kerb", ((TextView) notes.getView().findViewById(R.id.redlinelist_header_tv)).getText().toString());
        // The rename reaches the stored markup as well as the header text.
        assertTrue(EditingRepository.getInstance().getGeometriesProcessing().getEditObjectStack().stream().anyMatch(b -> "Cracked kerb".equals(b.name)));
    }

    /** Drawer Edits, Create new, the SDM config's editing specification. */
    private void startSurveyEdit() {
        drawer(R.string.lbl_edits);
        // The configuration dialog lists the specification by its name, which is clicked.
        click(dialog("dlg_editing").getView(), R.id.btn_create_new_editing);
        click(dialog("dlg_editing_configuration").getView(), "Water Network Survey");
    }

    /** Undo takes back the last segment of the markup being drawn. */
    @Test
    public void undoRemovesLastSegment() throws Exception {
        startMarkupEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), Map.Animation.NONE);
        map.getMap().setZoomLevel(17);
        // Three taps make two segments. The first runs east along -43.5300 from 172.6350 to
        // 172.6370, and the second runs north at 172.6370 from -43.5300 to -43.5280.
        drawMarkup(R.string.lbl_polyline, new double[]{-43.5300, 172.6350}, new double[]{-43.5300, 172.6370},
                new double[]{-43.5280, 172.6370});
        // The pixel at -43.5290, 172.6370 lies on the second segment only.
        assertFalse(map.getMap().getSelectedObjects(pixel(-43.5290, 172.6370)).isEmpty());

        menuIcon(R.drawable.ic_action_undo_white);

        // Undo drops the last point, leaving 2 of the 3.
        assertEquals(2, EditingRepository.getInstance().getGeometriesProcessing().getCurrentRedlinePoints().size());
        assertTrue(map.getMap().getSelectedObjects(pixel(-43.5290, 172.6370)).isEmpty());
        // The point -43.5300, 172.6360 lies on the first segment, which stays.
        assertFalse(map.getMap().getSelectedObjects(pixel(-43.5300, 172.6360)).isEmpty());
    }

    /** In a survey edit and select mode, taps the Water Main feature, which opens its attributes. */
    private void openWaterMainAttributes() throws Exception {
        startSurveyEdit();
        // The map is centred on the spot tapped below, so the tap lands in the middle of the view.
        map.getMap().setCenter(new GeoCoordinate(-43.5345, 172.6367), Map.Animation.NONE);
        map.getMap().setZoomLevel(17);
        // Select mode makes the tap pick a feature instead of adding a vertex.
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_select);
        tap(-43.5345, 172.6367);
    }

    /** In a survey edit, a tap on a layer's feature opens its attributes for editing; a typed value is kept. */
    @Test
    public void tapOnFeatureOpensItsAttributes() throws Exception {
        openWaterMainAttributes();

        android.app.DialogFragment attributes = (android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("features_dlg_edit");
        View window = attributes.getDialog().getWindow().getDecorView();
        List<String> shown = texts(window);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Water Main", "WM-1001", "Ductile Iron")));

        // a free-text attribute is typed in its text box and kept with the feature
        View diameterRow = (View) find(window, "Diameter (mm)").getParent().getParent();
        ((TextView) diameterRow.findViewById(R.id.features_attribute_value_edtv)).setText("200");
        // The save button is found by its label text.
        click(window, map.getString(R.string.lbl_save_edits));
        // featureAttributes is keyed by the attribute's display name. Only a stack entry with a
        // non-null map is checked.
        assertTrue(EditingRepository.getInstance().getConfigProcessing().getBlackLineStack().stream()
                .anyMatch(b -> b.featureAttributes != null && "200".equals(b.featureAttributes.get("Diameter (mm)"))));
    }

    /** An attribute shown as Approval Status keeps, in place, a pick-list value that has no translation. */
    @Test
    public void approvalStatusPickListKeepsUntranslatedValues() throws Exception {
        openWaterMainAttributes();

        android.app.DialogFragment attributes = (android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("features_dlg_edit");
        ListView rows = attributes.getDialog().findViewById(R.id.features_lv);
        FeaturesCanEditAdapter adapter = (FeaturesCanEditAdapter) rows.getAdapter();
        // the Material row, configured as an approval status with its own values
        AttributeEditConfig status = adapter.getItem(2);
        // The config item is changed in place. The row built below from the same item shows the
        // new name and values.
        status.displayName = "Approval Status";
        status.setPickList(new ArrayList<>(Arrays.asList("Survey In Progress", "Inspected", "Survey Completed")));
        // getView with a null convertView builds a fresh row from the changed item.
        Spinner spinner = adapter.getView(2, null, rows).findViewById(R.id.features_attribute_value_spinner);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) shown.add((String) spinner.getAdapter().getItem(i));
        // A "-- Select --" entry comes first, then the given values unchanged and in their order.
        assertEquals(Arrays.asList("-- Select --", "Survey In Progress", "Inspected", "Survey Completed"), shown);
    }

    /** A rotation while a feature's attributes are open re-creates the map; the attributes dialog closes instead of crashing. */
    @Test
    public void attributesDialogClosesWhenRecreated() throws Exception {
        openWaterMainAttributes();
        // The attributes dialog is open before the re-creation.
        assertTrue(MapHarness.activity().getFragmentManager().findFragmentByTag("features_dlg_edit") != null);

        MapHarness.recreate();
        assertTrue(MapHarness.activity().getFragmentManager().findFragmentByTag("features_dlg_edit") == null);
    }

    /** The editing geo button offers the snap modes; the one picked is kept in the editing preferences. */
    @Test
    public void geoSnapModeIsSavedInPreferences() throws Exception {
        // GPS is reported as enabled before the survey edit starts.
        shadowOf((LocationManager) map.getActivity().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startSurveyEdit();
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.fab_editing_geo);

        // The geo button shows a PopupWindow, taken from the Application shadow as the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), R.id.geo_snap_in_zone_cv);

        // Picking a mode dismisses the popup.
        assertFalse(popup.isShowing());
        // The default of -1 tells a missing key apart from a stored one. The in-zone option stores
        // 2.
        assertEquals(2, map.getActivity().getSharedPreferences("black_lines_misc_shared_preferences", Context.MODE_PRIVATE)
                .getInt("black_lines_geosnap_mode", -1));
    }

    /** A zone stored as a MultiPolygon is saved back as a MultiPolygon, keeping each of its polygons. */
    @Test
    public void multiPolygonZoneIsSavedWhole() throws Exception {
        startSurveyEdit();
        // Two polygons: a closed rectangle ring of five points, then a triangle ring of four
        // points that returns to its start.
        String stored = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"name\":\"Service Zone\","
                + "\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":["
                + "[[[172.641,-43.5325],[172.643,-43.5325],[172.643,-43.5335],[172.641,-43.5335],[172.641,-43.5325]]],"
                + "[[[172.645,-43.5325],[172.646,-43.5325],[172.646,-43.5335],[172.645,-43.5325]]]]},"
                + "\"LlgAdmin\":{\"LlgUniqueID\":\"u-zones\"},\"properties\":{\"Zone Name\":\"North\"}}]}";
        CompanyDataConfigInterface config = map.getCompanyDataConfigInterface();
        // A round trip: the stored collection is turned into blacklines and back into a feature
        // collection.
        JSONObject saved = LlgBlackline.blackLinesToFeatureCollection(LlgBlackline.featureCollectionToBlackLines(stored, config), config, 0);

        JSONObject geometry = saved.getJSONArray("features").getJSONObject(0).getJSONObject("geometry");
        assertEquals("MultiPolygon", geometry.getString("type"));
        // Both polygons survive, rather than the geometry collapsing to one.
        assertEquals(2, geometry.getJSONArray("coordinates").length());
        // coordinates[1][0][0][0] is the longitude of the first point of the second polygon's
        // outer ring.
        assertEquals(172.645, geometry.getJSONArray("coordinates").getJSONArray(1).getJSONArray(0).getJSONArray(0).getDouble(0), 1e-9);
    }

    /** Draws a new Service Zone polygon through the given corners and accepts it. */
    private void newZone(double[]... corners) throws Exception {
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_new);
        click(dialog("dlg_editing_configuration").getView(), "Service Zone");
        for (double[] c : corners) tap(c[0], c[1]);
        // Accepting the shape closes the polygon and opens its attributes dialog.
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.ib_configSelectedFeatureSelect);
        android.app.DialogFragment attributes = (android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("features_dlg_edit");
        // The attributes are saved as shown, which adds the zone to the stack.
        click(attributes.getDialog().getWindow().getDecorView(), map.getString(R.string.lbl_save_edits));
    }

    /** Merge, then a tap on each of two overlapping zones, then accept: one zone covering both replaces them. */
    @Test
    public void mergeTwoZones() throws Exception {
        startSurveyEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5330, 172.6428), Map.Animation.NONE);
        map.getMap().setZoomLevel(17);
        // Zone A spans longitudes 172.6410 to 172.6430.
        newZone(new double[]{-43.5325, 172.6410}, new double[]{-43.5325, 172.6430}, new double[]{-43.5335, 172.6430}, new double[]{-43.5335, 172.6410});
        // Zone B spans 172.6425 to 172.6445, so it overlaps zone A between 172.6425 and 172.6430.
        newZone(new double[]{-43.5325, 172.6425}, new double[]{-43.5325, 172.6445}, new double[]{-43.5335, 172.6445}, new double[]{-43.5335, 172.6425});
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_select);
        menuIcon(R.drawable.ic_action_merge_white);
        // 172.6415 lies only in zone A, and 172.6440 below lies only in zone B.
        tap(-43.5330, 172.6415);
        tap(-43.5330, 172.6440);
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.ib_configSelectedFeatureSelect);

        List<LlgBlackline> zones = EditingRepository.getInstance().getConfigProcessing().getBlackLineStack();
        // The two originals stay in the stack and the merged zone is appended, making 3.
        assertEquals(3, zones.size());
        // The originals are hidden rather than removed.
        assertFalse(zones.get(0).isVisible || zones.get(1).isVisible);
        LlgBlackline merged = zones.get(2);
        assertTrue(merged.isPolygon && merged.isVisible);
        // The merged zone reaches from A's west edge, 172.6410, to B's east edge, 172.6445.
        assertEquals(172.6410, merged.points.stream().mapToDouble(p -> p.lon).min().getAsDouble(), 1e-5);
        assertEquals(172.6445, merged.points.stream().mapToDouble(p -> p.lon).max().getAsDouble(), 1e-5);
    }

    /** Re-creates the map's controls (as a configuration change does) and waits for the background passes they start. */
    private void recreateControls() throws Exception {
        android.app.Fragment controls = map.getControlsFrag();
        // commitNow runs the detach and attach at once, so the controls' views are rebuilt before
        // idle.
        controls.getFragmentManager().beginTransaction().detach(controls).commitNow();
        controls.getFragmentManager().beginTransaction().attach(controls).commitNow();
        MapHarness.idle();
        CountDownLatch passesDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued. The latch is
        // counted down only after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(passesDone::countDown);
        // If the queued passes take more than 20 seconds, the test fails here.
        assertTrue(passesDone.await(20, TimeUnit.SECONDS));
    }

    /** The controls' once-only pass marks Completed edits for upload; with its flag set it does not run again. */
    @Test
    public void completedEditsAreMarkedForUploadOnce() throws Exception {
        LlgSharedPreferences prefs = LlgSharedPreferences.getInstance(map.getActivity());
        // The flag is already set after the map opens.
        assertTrue(prefs.isUpdatePublishStatusComplete());
        SpatialData.getInstance().addEdits("Hydrant flush", edit("Completed", "none"));
        recreateControls();
        // With the flag set the pass does not run, so the edit keeps publishStatus "none".
        assertTrue(SpatialData.getInstance().getEditItem("Hydrant flush").contains("\"none\""));

        // Clearing the flag lets the next re-creation run the pass.
        prefs.setUpdatePublishStatusComplete(false);
        recreateControls();
        // The Completed edit is now marked "complete".
        assertTrue(SpatialData.getInstance().getEditItem("Hydrant flush").contains("\"complete\""));
        // The pass sets the flag again once it has run.
        assertTrue(prefs.isUpdatePublishStatusComplete());
    }

    /** The photo button opens the camera screen; the photo it returns is stored as an attachment of a picture markup. */
    @Test
    public void photoMarkupStoresAttachment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission, an enabled GPS provider and the camera feature are set up before the
        // photo button is used.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // A resolvable activity for the image-capture intent, so the device reports a camera app.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        startMarkupEdit();

        menuIcon(R.drawable.ic_photo_white);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The activity started for a result is the app's own camera screen, not the camera app
        // registered above.
        Intent camera = shadowOf(MapHarness.activity()).getNextStartedActivityForResult().intent;
        assertEquals(CameraAccessActivity.class.getName(), camera.getComponent().getClassName());

        // A real 40 by 30 JPEG is written, so the returned path points at decodable data.
        File photo = new File(app.getCacheDir(), "LLG_RL_1.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries the photo's path under the "Path" extra.
        shadowOf(MapHarness.activity()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("Path", photo.getPath()));
        // The markup is created off the main thread. The loop polls every 50 ms, running
        // main-looper work each time, until the stack has an entry or 20 seconds pass.
        long end = System.currentTimeMillis() + 20000;
        while ((EditingRepository.getInstance().getGeometriesProcessing().getEditObjectStack() == null
                || EditingRepository.getInstance().getGeometriesProcessing().getEditObjectStack().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            MapHarness.idle();
        }
        LlgBlackline note = EditingRepository.getInstance().getGeometriesProcessing().getEditObjectStack().get(0);
        assertEquals("picture", note.note.type);
        // The note's text is used as the attachment key in the store.
        assertTrue(SpatialData.getInstance().sdmGetAttachment(note.note.text).length > 0);
    }

    /** A long press picks up a zone; dragging moves it by the distance dragged. */
    @Test
    public void longPressAndDragMovesZone() throws Exception {
        startSurveyEdit();
        map.getMap().setCenter(new GeoCoordinate(-43.5330, 172.6428), Map.Animation.NONE);
        map.getMap().setZoomLevel(17);
        // The zone spans longitudes 172.6410 to 172.6430.
        newZone(new double[]{-43.5325, 172.6410}, new double[]{-43.5325, 172.6430}, new double[]{-43.5335, 172.6430}, new double[]{-43.5335, 172.6410});
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_select);

        // 172.6420 is inside the zone. The drag moves east by 0.0020 degrees of longitude, to
        // 172.6440.
        PointF from = pixel(-43.5330, 172.6420);
        PointF to = pixel(-43.5330, 172.6440);
        FeatureJobsTest.gestures(map).onLongPressEvent(from);
        MapHarness.idle();
        // The arguments are down time 0, event time 10 (then 20 below), the action, the pixel x
        // and y, and meta state 0. Only the move and the lift are sent after the long press.
        map.onTouch(map.getView(), MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        map.onTouch(map.getView(), MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to.x, to.y, 0));
        MapHarness.idle();

        LlgBlackline moved = null;
        // The last visible zone in the stack is taken as the moved one.
        for (LlgBlackline zone : EditingRepository.getInstance().getConfigProcessing().getBlackLineStack()) {
            if (zone.isVisible) moved = zone;
        }
        // 172.6410 plus 0.0020 gives 172.6430 for the west edge, and 172.6430 plus 0.0020 gives
        // 172.6450 for the east edge.
        assertEquals(172.6430, moved.points.stream().mapToDouble(p -> p.lon).min().getAsDouble(), 1e-5);
        assertEquals(172.6450, moved.points.stream().mapToDouble(p -> p.lon).max().getAsDouble(), 1e-5);
    }
}
