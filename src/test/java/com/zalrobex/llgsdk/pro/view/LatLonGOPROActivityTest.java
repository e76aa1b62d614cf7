package com.zalrobex.llgsdk.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
    @Test
    public void enterpriseLoginStartsTheSdkHost() {
        LatLonGOPROActivity chooser = Robolectric.buildActivity(LatLonGOPROActivity.class).setup().get();
        chooser.findViewById(R.id.login_llg_enterprise).performClick();
        assertEquals(ApplicationActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LatLonGOPROActivity.isLoginWithEnterprise && chooser.isFinishing());
    }

    /** A3: Demo and Pro (through its sign-in step) open the app's login form with their edition's server. */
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
        Activity screen = Robolectric.buildActivity(LatLonGOPROActivity.class).setup().get();
        for (int tap : taps) {
            screen.findViewById(tap).performClick();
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
