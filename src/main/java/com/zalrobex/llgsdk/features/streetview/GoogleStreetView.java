package com.zalrobex.llgsdk.features.streetview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens Google Street View at a coordinate, handing the google.streetview URI to whichever app
 * views it.
 */
public class GoogleStreetView {

    /**
     * The URI takes latitude before longitude, e.g. google.streetview:cbll=52.5,13.4.
     */
    public void launchStreetView(Activity activity, double latitude, double longitude) {
        Uri streetViewUri = Uri.parse("google.streetview:cbll=" + latitude + "," + longitude);
        Intent streetViewIntent = new Intent(Intent.ACTION_VIEW, streetViewUri);
        activity.startActivity(streetViewIntent);
    }
}
