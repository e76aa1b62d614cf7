package com.zalrobex.llgsdk.SAP.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.SAP.controller.SAPOrdersDialogPrepare;
import com.zalrobex.llgsdk.SAP.controller.SAPUpdateOrdersAsync;
import com.zalrobex.llgsdk.SAP.model.SAPNotification;
import com.zalrobex.llgsdk.SAP.model.SAPOrder;
import com.zalrobex.llgsdk.SAP.util.SAPAdapter;
import com.zalrobex.sapstub.SapServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** SAP work: the setup dialog's logon and $metadata check, the orders of the SAP user, and notifications. */
@RunWith(RobolectricTestRunner.class)
public class SAPSetupDialogTest {
    private static int port;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void startSap() throws Exception {
        port = SapServer.start();
    }

    @AfterClass
    public static void stopSap() {
        SapServer.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Globals.llgActivitycontext = activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the setup task has run (the next task on its executor runs after it); its result waits on the main thread. */
    private static void awaitSetupTask() throws InterruptedException {
        CountDownLatch checked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        assertTrue(checked.await(30, TimeUnit.SECONDS));
    }

    /** Shows the dialog and fills it as the user does; returns it before Connect is tapped. */
    private SAPSetupDialog fill(String user, String password, SAPSetupDialog.SAPSetupDialogListener next) {
        SAPSetupDialog dialog = new SAPSetupDialog(true);
        dialog.setListener((failed, connected) -> {
            heard.add(failed + "/" + connected);
            next.onDoneSAPSetupDialog(failed, connected);
        });
        dialog.show(activity.getFragmentManager(), "sap_setup_dlg");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View v = dialog.getView();
        ((EditText) v.findViewById(R.id.txt_server)).setText("127.0.0.1");
        ((EditText) v.findViewById(R.id.txt_port)).setText(String.valueOf(port));
        ((EditText) v.findViewById(R.id.txt_username)).setText(user);
        ((EditText) v.findViewById(R.id.txt_pw)).setText(password);
        ((EditText) v.findViewById(R.id.txt_sap_username)).setText("00001001");
        return dialog;
    }

    /** Fills the dialog as the user does and taps Connect; returns the dialog after its listener was told. */
    private SAPSetupDialog connect(String user, String password, SAPSetupDialog.SAPSetupDialogListener next) throws Exception {
        SAPSetupDialog dialog = fill(user, password, next);
        dialog.getView().findViewById(R.id.dialogButtonConnect).performClick();
        waitFor(() -> !heard.isEmpty());
        return dialog;
    }

    @Test
    public void connectLoadsTheOrdersOfTheSapUser() throws Exception {
        SAPOrdersDialogPrepare prepare = new SAPOrdersDialogPrepare();
        List<String> loaded = new ArrayList<>();
        // what MainMenuProcessingHereMaps.onDoneSAPSetupDialog starts on success
        SAPSetupDialog dialog = connect("PLANNER", "plan-pass-1", (failed, connected) -> {
            if (connected) {
                new SAPUpdateOrdersAsync(prepare, loaded::add).execute();
            }
        });
        assertEquals("false/true", heard.get(0));
        assertFalse(dialog.isAdded());
        waitFor(() -> !loaded.isEmpty());

        String[] rows = prepare.ordersForDialogDisplay();
        Arrays.sort(rows);
        assertEquals(Arrays.asList("4000101: Quarterly pump station inspection", "4000102: Replace gland packing V-2002"),
                Arrays.asList(rows));
        SAPOrder order = SAPAdapter.sharedInstance().orders.get("000004000102");
        assertEquals("10002002", order.referenceEquipmentId);
        assertEquals(2, order.operations.size());
        assertEquals("10002002", order.equipments.get(0).id);
        assertEquals("10004720", order.functionalLocations.get(0).id);
        // the logon is kept for the next time, but not the password
        assertEquals("00001001", SAPSetupDialog.get_SAP_UserName());
        assertFalse(activity.getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE).getAll().containsValue("plan-pass-1"));
    }

    @Test
    public void cancelWhileConnectingEndsTheSetup() throws Exception {
        for (String password : new String[] {"plan-pass-1", "wrong"}) {
            heard.clear();
            SAPSetupDialog dialog = fill("PLANNER", password, (failed, connected) -> { });
            dialog.getView().findViewById(R.id.dialogButtonConnect).performClick();
            awaitSetupTask();
            dialog.getView().findViewById(R.id.dialogButtonCancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("false/false"), heard);
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void serverThatNeverAnswersFailsTheCheck() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            FutureTask<String> check = new FutureTask<>(() -> SAPAdapter.sharedInstance()
                    .checkCredentials("PLANNER", "plan-pass-1", "127.0.0.1", String.valueOf(silent.getLocalPort())));
            new Thread(check).start();
            assertEquals("Could not connect to server", check.get(30, TimeUnit.SECONDS));
        }
    }

    @Test
    public void recreatedActivityDropsTheDialogWhileConnecting() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        Globals.llgActivitycontext = activity;
        fill("PLANNER", "wrong", (failed, connected) -> { }).getView().findViewById(R.id.dialogButtonConnect).performClick();
        controller.recreate();
        awaitSetupTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("sap_setup_dlg"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        SAPSetupDialog dialog = connect("PLANNER", "wrong", (failed, connected) -> { });
        assertEquals("true/false", heard.get(0));
        assertTrue(dialog.isAdded());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Could not connect to server", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(SAPSetupDialog.get_SAP_UserName());
    }

    @Test
    public void notificationIsStoredBySap() {
        assertEquals("", SAPAdapter.sharedInstance().checkCredentials("FITTER", "fit-pass-2", "127.0.0.1", String.valueOf(port)));
        SAPNotification n = new SAPNotification();
        n.type = "M1";
        n.title = "Valve <V-2002> leaks";
        n.description = "Gland packing weeps & drips";
        n.functionalLocation = "";
        n.equipment = "10002002";
        assertTrue(n.send());

        List<JsonObject> stored = SapServer.storedNotifications();
        JsonObject last = stored.get(stored.size() - 1);
        assertEquals("Valve <V-2002> leaks", last.get("header_title").getAsString());
        assertEquals("Gland packing weeps & drips", last.get("description").getAsString());
        assertEquals("10002002", last.get("equipment").getAsString());
        assertEquals("M1", last.get("notif_type").getAsString());
    }
}
