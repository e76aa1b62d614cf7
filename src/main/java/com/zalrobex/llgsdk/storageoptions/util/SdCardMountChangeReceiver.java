/*
 * Reacts to media mount and unmount broadcasts. For a removal-type action, and only when a
 * LatLonGO instance exists, it asks LatLonGO to show an "unable to locate data" message. That
 * happens if the saved storage type is the SD card, or if no type is saved and no removable SD
 * card directory is found. Afterwards an optional listener is told whether the action was a mount,
 * and the intent extras are logged. getIntentFilter supplies the matching filter.
 */
package com.zalrobex.llgsdk.storageoptions.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.database.LlgSharedStoragePreferences;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

public class SdCardMountChangeReceiver extends BroadcastReceiver {
    private static final String TAG = SdCardMountChangeReceiver.class.getSimpleName();

    /**
     * Optional; set through setSdCardMountChangeReceiver.
     */
    private IMountChangeListener mMountChangeListener;

    private void debugIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Trace.d(TAG, "key [" + key + "]: " + extras.get(key));
            }
        } else {
            Trace.d(TAG, "no extras");
        }
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: data URI, so the filter needs this scheme to match them.
        f.addDataScheme("file");
        return f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean sdCardMounted = false;
        String action = intent.getAction();
        LlgSdkSharedPreferences.getInstance(context);
        Trace.d(SdCardMountChangeReceiver.class.getSimpleName(), "SdCard moved ");
        // All four removal-style actions are handled the same way.
        if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {

            if (LatLonGO.getInstance() != null) {
                if (LlgSharedStoragePreferences.getInstance(context).getStorageType() == FileUtil.SDCARD_REMOVABLE) {
                    // The data was stored on the removed SD card
                    LatLonGO.getInstance().messageOnExpectedDataLocateOnUnMounted(context.getResources().getString(R.string.msg_unable_locate_data), context.getResources().getString(R.string.msg_restart_or_reset_storage));

                } else if (LlgSharedStoragePreferences.getInstance(context).getStorageType() == -1) {
                    // No storage option selected yet; warn when no removable SD card directory is found
                    FileUtil fileDirectory = FileUtil.getInstance();
                    ArrayList<String> listOfDirectories = fileDirectory.getStorageDirectories(((Activity) context).getParent());
                    // An empty or null SD card entry means no writable removable path was found.
                    if (TextUtils.isEmpty(listOfDirectories.get(FileUtil.SDCARD_REMOVABLE))) {
                        LatLonGO.getInstance().messageOnExpectedDataLocateOnUnMounted(context.getResources().getString(R.string.msg_unable_locate_data), context.getResources().getString(R.string.msg_restart_or_reset_storage));
                    }
                }
            }

        } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
            Trace.d(TAG, "SdCard mounted ");
            // Stays false for every other action, so the listener gets true only for a mount.
            sdCardMounted = true;
        }

        // Called for every action received, after any message has been shown.
        if (null != mMountChangeListener) mMountChangeListener.onMountChange(sdCardMounted);
        debugIntent(intent);
    }

    public void setSdCardMountChangeReceiver(IMountChangeListener listener) {
        this.mMountChangeListener = listener;
    }

    public interface IMountChangeListener {
        void onMountChange(boolean sdCardMounted);
    }
}
