package com.zalrobex.llgsdk.util.util;

import android.content.Context;

import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;

/**
 * Network checks; the connectivity test itself is ConnectivityChangeReceiver.isOnline.
 */
public class NetworkUtil {

    public boolean isDeviceConnectedToInternet(Context context) {
        return ConnectivityChangeReceiver.isOnline(context);
    }
}
