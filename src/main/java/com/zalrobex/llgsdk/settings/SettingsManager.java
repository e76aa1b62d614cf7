/*
 * Shows and closes a full-screen settings dialog on a FragmentActivity. displaySettingsScreen
 * removes any dialog already shown under the same tag, puts the transaction on the back stack and
 * keeps the new dialog in a static field. dismissSettingsScreen reads that field, so calling it
 * before any display does nothing.
 */
package com.zalrobex.llgsdk.settings;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.llgsdk.settings.view.SettingsDialogFragment;

public class SettingsManager {

    private static SettingsDialogFragment settingsDialogFragment;

    public void dismissSettingsScreen() {
        if (settingsDialogFragment != null && settingsDialogFragment.isVisible())
            settingsDialogFragment.dismiss();
    }

    public void displaySettingsScreen(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        Fragment prev = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SettingsDailog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        settingsDialogFragment = SettingsDialogFragment.getInstance();
        settingsDialogFragment.show(ft, "SettingsDailog");
    }
}
