/*
 * Launches ApplicationActivity with its permissions granted, fills in its login form and taps
 * Connect, then reads what the form's error message shows once the check against MapDataServer
 * answers. Accepted credentials are expected to pass the server and then fail at the map licence
 * step. A wrong password must show the refusal with its status.
 */
package com.zalrobex.llgsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.application.ApplicationActivity;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.serverstub.MapDataServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login from the form of the launched app, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MapDataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MapDataServer.stop();
    }

    /** Types the server and the credentials into the login form of the launched app and taps Connect. */
    private static String connect(String user, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        // Resets the stored has-config flag before each launch, so both tests start the app from
        // the same state whichever one ran first.
        LlgSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setHasConfig(false);
        Activity activity = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        // Idles the main looper so that work posted during setup runs before the form's fields are
        // filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.txt_server)).setText(MapDataServer.serverName());
        ((TextView) activity.findViewById(R.id.txt_username)).setText(user);
        ((TextView) activity.findViewById(R.id.txt_pw)).setText(password);
        activity.findViewById(R.id.dialogButtonConnect).performClick();
        // LoginValidation checks the server off the main thread, then answers on the main looper
        TextView message = activity.findViewById(R.id.error_message);
        long deadline = System.currentTimeMillis() + 30000;
        // Polls every 20 ms for up to 30 s, idling the looper so the posted answer is applied; on
        // a timeout the empty text is returned and the callers' assertions fail.
        while (message.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return message.getText().toString();
    }

    /** The server accepts surveyor; then the map licence, which the server's config lacks, is refused. */
    @Test
    public void acceptedCredentialsLeadToTheRefusedMapLicence() throws Exception {
        // The expected text is the resource message, a newline and the licence line, so the form
        // joins both parts.
        assertEquals(string(R.string.msg_here_authentication_failed) + "\nHERE license expired/invalid.",
                connect("surveyor", "survey-pass-1"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        String shown = connect("surveyor", "wrong");
        // Only the resource message with its newline at the start and the (401) status at the end
        // are fixed; the text between them is left open.
        assertTrue(shown, shown.startsWith(string(R.string.msg_creds_unsuccessful) + "\n") && shown.endsWith("(401)"));
    }

    /**
     * Resolves a string resource through the application, so expectations follow the app's own
     * texts.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
