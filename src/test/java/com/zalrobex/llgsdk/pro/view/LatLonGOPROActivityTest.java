package com.zalrobex.llgsdk.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.application.ApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edition chooser hands over to the activity that hosts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LatLonGOPROActivityTest {
    /** The launcher icon opens the chooser; the Enterprise label opens its section, whose entry starts the SDK host. */
    @Test
    public void enterpriseLoginStartsTheSdkHost() {
        Activity chooser = chooser();
        assertFalse(chooser.findViewById(R.id.login_llg_enterprise).isShown());
        tap(chooser, R.id.lbl_llg_enterprise);
        assertTrue(chooser.findViewById(R.id.details_llg_enterprise).isShown());
        assertFalse(chooser.findViewById(R.id.login_llg_demo).isShown());
        tap(chooser, R.id.login_llg_enterprise);
        assertEquals(ApplicationActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LatLonGOPROActivity.isLoginWithEnterprise && chooser.isFinishing());
    }

    /** Demo and Pro (through its sign-in step) open the app's login form with their edition's server. */
    @Test
    public void demoAndProLoginFormsOfferTheirServers() {
        Activity demo = loginFormAfter(R.id.login_llg_demo);
        assertFalse(LatLonGOPROActivity.isLoginWithPro || LatLonGOPROActivity.isLoginWithEnterprise);
        assertEquals("demo.mapserver.example", text(demo, R.id.txt_server));
        assertEquals("demo", text(demo, R.id.txt_username));

        Activity pro = loginFormAfter(R.id.lbl_llg_pro, R.id.login_llg_pro);
        assertTrue(LatLonGOPROActivity.isLoginWithPro && !LatLonGOPROActivity.isLoginWithEnterprise);
        assertEquals("pro.mapserver.example", text(pro, R.id.txt_server));
        assertEquals("", text(pro, R.id.txt_username));
    }

    /** Taps the chooser's buttons, follows the activities started from it and opens the app there. */
    private static Activity loginFormAfter(int... taps) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        Activity screen = chooser();
        for (int tap : taps) {
            tap(screen, tap);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(ApplicationActivity.class.getName())) {
            screen = Robolectric.buildActivity(LatLonGOPROSignInActivity.class, next).setup().get();
            next = shadowOf(screen).getNextStartedActivity();
        }
        Activity app = Robolectric.buildActivity(ApplicationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** The manifest's launcher, started as the launcher icon starts it. */
    private static Activity chooser() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LatLonGOPROActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LatLonGOPROActivity.class, launch).setup().get();
    }

    /** Taps an entry that the user sees, with its word. */
    private static void tap(Activity screen, int id) {
        TextView entry = screen.findViewById(id);
        assertTrue(entry.isShown() && entry.length() > 0);
        entry.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
