package com.zalrobex.llgsdk.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.application.ApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
