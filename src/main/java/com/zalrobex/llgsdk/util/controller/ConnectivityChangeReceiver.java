package com.zalrobex.llgsdk.util.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for the connectivity change broadcast; on each one it tells its listener whether the
 * device is now online.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    public interface IConnectivityChangeListener {
        void onConnectivityChange(boolean isNetworkAvailable);
    }

    private IConnectivityChangeListener mListener;

    public ConnectivityChangeReceiver(IConnectivityChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onConnectivityChange(isOnline(context));
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
