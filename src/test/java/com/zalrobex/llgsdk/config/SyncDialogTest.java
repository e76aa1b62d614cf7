/*
 * Opens the map through MapHarness before each test and closes it after. Each test works the Sync
 * or Storage entry of the navigation drawer through EditingJobsTest's drawer helper. Dialogs are
 * framework DialogFragments looked up by tag in the map activity's fragment manager, so a lookup
 * returns null once a dialog is gone. The sync tests expect credentials already stored for user
 * surveyor on MapDataServer. The storage tests expect internal storage as the stored source.
 */
package com.zalrobex.llgsdk.config;

import static com.zalrobex.llgsdk.editing.EditingJobsTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.testsupport.MapHarness;
import com.zalrobex.serverstub.MapDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sync and storage management, from the map's navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class SyncDialogTest {

    /**
     * The map that MapHarness.open returns, used to open drawer entries and to read resource
     * strings for the assertions.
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

    /**
     * Returns null when no fragment holds the tag; the polling loop and the recreate test use that
     * to tell that a dialog has closed.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag(tag);
    }

    /** Sync connects with the stored credentials, synchronises and uploads the submitted edits; the login is kept in the history. */
    @Test
    public void syncFromDrawerConnectsAndUploadsSubmittedEdits() throws Exception {
        // Adds one edit named "Valve survey": a single survey point with publishStatus complete.
        // This gives Sync something to upload.
        SpatialData.getInstance().addEdits("Valve survey", "{\"type\":\"FeatureCollection\",\"publishStatus\":\"complete\","
                + "\"features\":[{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[172.6367,-43.5285]},"
                + "\"properties\":{\"FEATURE_IS_REDLINE\":\"false\",\"isSurvey\":\"true\",\"LLG_APPR_STATUS\":\"Completed\"}}]}");

        drawer(map, R.string.lbl_sync);
        DialogFragment setup = dialog("server_connect_dlg");
        assertEquals(MapDataServer.serverName(), ((TextView) setup.getView().findViewById(R.id.txt_server)).getText().toString());
        setup.getView().findViewById(R.id.dialogButtonConnect).performClick();

        // Polls for up to 30 seconds. Each pass sleeps so background work can progress, then idles
        // the main looper so completion callbacks run. The assertion after the loop turns a
        // timeout into a failure.
        long end = System.currentTimeMillis() + 30000;
        while (dialog("server_connect_dlg") != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            MapHarness.idle();
        }
        assertEquals(null, dialog("server_connect_dlg"));
        // The server stub must have received the edit under surveyor, and the local edit item must
        // now be marked as synced.
        assertNotNull(MapDataServer.uploadedEdit("surveyor", "Valve survey"));
        assertTrue(SpatialData.getInstance().getEditItem("Valve survey").contains("\"synced\""));

        // the next Sync offers that login in its history; picking it fills server and user name
        drawer(map, R.string.lbl_sync);
        // Both fields are emptied first, so the checks below pass only if choosing from the
        // history fills them.
        View form = dialog("server_connect_dlg").getView();
        ((TextView) form.findViewById(R.id.txt_server)).setText("");
        ((TextView) form.findViewById(R.id.txt_username)).setText("");
        form.findViewById(R.id.dialogButtonHistory).performClick();
        MapHarness.idle();
        // The history must hold exactly one entry, the login that the sync above used.
        ListView logins = ((AlertDialog) dialog("server_history").getDialog()).getListView();
        assertEquals(1, logins.getAdapter().getCount());
        // Builds the row straight from the adapter and clicks its user-name text, which is the
        // view that selects a login.
        logins.getAdapter().getView(0, null, logins).findViewById(R.id.server_user_name_tv).performClick();
        MapHarness.idle();
        assertEquals(MapDataServer.serverName(), ((TextView) form.findViewById(R.id.txt_server)).getText().toString());
        assertEquals("surveyor", ((TextView) form.findViewById(R.id.txt_username)).getText().toString());
    }

    /** A rejected password keeps the dialog open with the failure, and the stored credentials stay in force. */
    @Test
    public void rejectedPasswordKeepsStoredCredentials() {
        drawer(map, R.string.lbl_sync);
        DialogFragment setup = dialog("server_connect_dlg");
        ((TextView) setup.getView().findViewById(R.id.txt_pw)).setText("wrong-pass");
        // Only the password is replaced; the server and user name stay as prefilled from the
        // stored credentials.
        setup.getView().findViewById(R.id.dialogButtonConnect).performClick();
        MapHarness.idle();

        // The error only has to begin with msg_connect_failure; more detail may follow. Connect
        // stays enabled so the user can try again.
        String error = ((TextView) setup.getView().findViewById(R.id.error_message)).getText().toString();
        assertTrue(error, error.startsWith(map.getString(R.string.msg_connect_failure)));
        assertTrue(setup.getView().findViewById(R.id.dialogButtonConnect).isEnabled());
        // getCredentials answers through one of two callbacks. The failure callback throws, so
        // missing credentials fail the test, and the stored password must still be the original
        // one.
        SpatialData.getInstance().getCredentials(stored -> assertEquals("survey-pass-1", stored.getPassword()), failed -> {
            throw new AssertionError("no stored credentials");
        });
    }

    /** Storage opens the copy/move dialog on the stored source; Copy without a target asks for one. */
    @Test
    public void storageDialogOffersTargetsFromStoredSource() {
        drawer(map, R.string.lbl_storage);
        AlertDialog fileOp = (AlertDialog) dialog("StorageOptionsDailog").getDialog();
        // Because internal storage is the stored source, its button is checked and the external
        // source is disabled. The neutral button carries the Move label.
        RadioButton internal = fileOp.findViewById(R.id.internal_source_rb);
        assertTrue(internal.isChecked());
        assertFalse(fileOp.findViewById(R.id.external_source_rb).isEnabled());
        assertEquals(map.getString(R.string.lbl_move), fileOp.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // The positive button starts Copy. With no destination chosen, an alert asks for both, its
        // message formatted with the Copy label.
        fileOp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapHarness.idle();
        String copy = map.getString(R.string.lbl_copy);
        assertEquals(String.format(map.getString(R.string.msg_select_source_and_destination), copy),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A rotation while Copy asks for the password re-creates the map; the storage and password dialogs close instead of crashing. */
    @Test
    public void passwordDialogClosesWhenRecreated() {
        drawer(map, R.string.lbl_storage);
        AlertDialog fileOp = (AlertDialog) dialog("StorageOptionsDailog").getDialog();
        // After choosing the external destination and pressing Copy, the positive button of the
        // alert that follows opens the password dialog, edit_pw_dlg.
        fileOp.findViewById(R.id.external_dest_rb).performClick();
        fileOp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapHarness.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapHarness.idle();
        assertNotNull(dialog("edit_pw_dlg"));

        // recreate rebuilds the map activity as a rotation would. Afterwards neither tag is found,
        // so neither dialog came back with the new activity.
        MapHarness.recreate();
        assertTrue(dialog("edit_pw_dlg") == null);
        assertTrue(dialog("StorageOptionsDailog") == null);
    }
}
