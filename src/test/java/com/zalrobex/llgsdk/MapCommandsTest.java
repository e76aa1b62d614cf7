/*
 * Drives the map's drawer commands by clicking drawer items and dialog views, then checks what the
 * map, the dialogs or the outgoing intents show. Each test opens a fresh map through MapHarness in
 * setUp and closes it in tearDown. The helpers at the end do the shared work. selectDrawerItem
 * clicks a drawer entry by name, and openLayersDialog also sends a connectivity broadcast before
 * returning the layer dialog's decor view. layout, rowNamed, rows and texts size the list views
 * and read their row text; a RecyclerView only has row children once it has been measured and laid
 * out.
 */
package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Drawer commands of the map: layer control, offline maps, share, settings, help. */
@RunWith(RobolectricTestRunner.class)
public class MapCommandsTest {

    /**
     * The map screen for the current test, replaced in every setUp.
     */
    private LatLonGO map;

    @Before
    public void setUp() throws Exception {
        map = MapHarness.open();
    }

    @After
    public void tearDown() {
        MapHarness.close();
    }

    /** The layer control lists the overlays, and unticking one takes its raster layer off the map. */
    @Test
    public void layerControlTogglesOverlay() {
        // A RecyclerView creates its row views only when laid out, so layout must come before
        // rowNamed searches its children.
        View dialog = openLayersDialog();
        RecyclerView overlays = dialog.findViewById(R.id.rv_overlay_layers);
        layout(overlays);
        View row = rowNamed(overlays, "Water Mains");
        // Water Mains starts on screen, so the click below has to take it off.
        assertTrue(map.getHereMapUtils().layerList.isRasterLayerOnScreen("Water Mains"));

        // The click goes to the row's layer_root_rl view.
        row.findViewById(R.id.layer_root_rl).performClick();
        MapHarness.idle();
        assertFalse(map.getHereMapUtils().layerList.isRasterLayerOnScreen("Water Mains"));
        // Water Assets must stay on, so only the clicked overlay may be removed.
        assertTrue(map.getHereMapUtils().layerList.isRasterLayerOnScreen("Water Assets"));
    }

    /** A rotation while the layer control shows re-creates the map; the layer control closes instead of crashing. */
    @Test
    public void layerControlClosesWhenRecreated() {
        // The layer dialog is left open across the re-creation; the test passes when no fragment
        // is registered under its tag afterwards.
        openLayersDialog();
        MapHarness.recreate();
        assertTrue(MapHarness.activity().getFragmentManager().findFragmentByTag("layers_dialog") == null);
    }

    /** On a HERE base, the traffic overlay greyed out while the network was lost can be ticked again once it returns. */
    @Test
    public void layerControlEnablesTrafficWhenNetworkReturns() {
        // A Traffic overlay of type here.traffic is added straight to the shared layer config
        // before the dialog opens.
        LayersItem traffic = new LayersItem();
        traffic.setName("Traffic");
        traffic.setType("here.traffic");
        Repository.mLayerConfigModel.getOverlayLayerList().add(traffic);
        View dialog = openLayersDialog();
        RecyclerView bases = dialog.findViewById(R.id.rv_base_layers);
        layout(bases);
        // The Map base row is clicked so that the traffic row is judged on that base.
        rowNamed(bases, "Map").findViewById(R.id.layer_root_rl).performClick();
        MapHarness.idle();

        ConnectivityManager connectivity = (ConnectivityManager) MapHarness.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so the loop can restore it on its second pass.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        RecyclerView overlays = dialog.findViewById(R.id.rv_overlay_layers);
        // First pass: no network, so the Traffic checkbox must be disabled. Second pass: the saved
        // network, so it must be enabled again. Each state is announced by a broadcast, and the
        // list is laid out afresh before the row is read.
        for (NetworkInfo state : new NetworkInfo[] {null, network}) {
            shadowOf(connectivity).setActiveNetworkInfo(state);
            MapHarness.activity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            MapHarness.idle();
            layout(overlays);
            assertEquals(state != null, rowNamed(overlays, "Traffic").findViewById(R.id.layer_selection_cb).isEnabled());
        }
    }

    /** The sponsor logo of the layer control opens the offline map downloader with the package tree. */
    @Test
    public void offlineMapsListPackages() {
        View dialog = openLayersDialog();
        // The sponsor logo and then the download button lead to the package list; each click is
        // followed by an idle.
        dialog.findViewById(R.id.layers_options_sponsor_logo_iv).performClick();
        MapHarness.idle();
        dialog.findViewById(R.id.download_btn).performClick();
        MapHarness.idle();
        // The package names come from the adapter's row views, and Europe must be one of them.
        List<String> rows = rows(dialog.findViewById(R.id.mappakcges_lv));
        assertTrue(rows.toString(), rows.contains("Europe"));
    }

    /** Share sends the map picture with the permalink of the current view through a chooser. */
    @Test
    public void shareSendsPermalink() {
        selectDrawerItem("Share");
        // The chooser is the next activity the map started; the send intent itself travels inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(MapHarness.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the picture is written as JPEG
        assertEquals("image/jpeg", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must contain the permalink prefix and a centre latitude that begins with
        // -43.53.
        assertTrue(text, text.contains("http://com.zalrobex.llgsdk:3513/permalink?lyrs="));
        assertTrue(text, text.contains("&centre=-43.53"));
    }

    /** The sketch switch of the settings is kept for the next time the settings open. */
    @Test
    public void settingsKeepSketchSwitch() {
        selectDrawerItem("Settings");
        SwitchCompat sketch = settingsView().findViewById(R.id.sc_enableSketch);
        // The switch is flipped and the settings are closed with Done. The settings are then
        // opened again from the drawer and looked up afresh, because the first view belongs to the
        // closed dialog.
        boolean before = sketch.isChecked();
        sketch.performClick();
        settingsView().findViewById(R.id.btn_done_settings).performClick();
        MapHarness.idle();

        selectDrawerItem("Settings");
        assertEquals(!before, ((SwitchCompat) settingsView().findViewById(R.id.sc_enableSketch)).isChecked());
    }

    /** Help opens the help dialog with the about text. */
    @Test
    public void helpShowsAbout() {
        selectDrawerItem("Help");
        // Help is a support-library DialogFragment, looked up in the support fragment manager.
        androidx.fragment.app.DialogFragment help = (androidx.fragment.app.DialogFragment)
                MapHarness.activity().getSupportFragmentManager().findFragmentByTag("HelpDailog");
        List<String> rows = rows(help.getDialog().findViewById(R.id.help_lv));
        assertTrue(rows.toString(), rows.contains("Editing"));
        // The last row must contain both the app version and the SDK version text.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("Version 6.1.1 (build 1)"));
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("LatLonGO-sdk version is"));
    }

    /**
     * Opens Layer Control from the drawer and returns the dialog's decor view, where tests find
     * the lists and buttons.
     */
    private View openLayersDialog() {
        selectDrawerItem("Layer Control");
        // The layer dialog is a framework DialogFragment, so it is found through
        // getFragmentManager(), unlike help and settings.
        DialogFragment layers = (DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("layers_dialog");
        // the network state the device reports on registering for it
        MapHarness.activity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MapHarness.idle();
        return layers.getDialog().getWindow().getDecorView();
    }

    /**
     * Settings is a support-library DialogFragment; its decor view holds the switch and the Done
     * button.
     */
    private View settingsView() {
        androidx.fragment.app.DialogFragment settings = (androidx.fragment.app.DialogFragment)
                MapHarness.activity().getSupportFragmentManager().findFragmentByTag("SettingsDailog");
        return settings.getDialog().getWindow().getDecorView();
    }

    /**
     * Clicks, by position, every drawer entry whose name equals the given one. A name that is not
     * in the drawer clicks nothing, and the test then fails on its next lookup.
     */
    private void selectDrawerItem(String name) {
        ListView list = MapHarness.activity().findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NavigationDrawerItem) list.getAdapter().getItem(i)).getItemName().equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        MapHarness.idle();
    }

    /** The texts of every row of a list, as its adapter makes them. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView without a convertView builds each row fresh, so rows the ListView never laid
            // out are read too; each TextView in a row adds its own entry.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Measures at exactly 480×2000 pixels and lays out from the origin. A RecyclerView only
     * creates rows that fit in this box.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }

    /**
     * Returns the first laid-out child that has a TextView exactly equal to the name; if none
     * matches, the error lists every text in the list.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /**
     * Collects the text of every TextView in the tree depth-first, the view itself first. It is
     * package-visible so other tests can use it.
     */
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
