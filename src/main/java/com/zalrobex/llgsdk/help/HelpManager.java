package com.zalrobex.llgsdk.help;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.llgsdk.help.view.HelpDialogFragment;

/**
 * Use this class for launching and dismissing the {@link HelpDialogFragment}.
 *
 */
public class HelpManager {

    /**
     * Holds only the most recently shown dialog; dismissHelpScreen acts on that one alone.
     */
    private static HelpDialogFragment helpDialogFragment;

    /**
     * Dismisses the HelpDialogFragment.
     */
    public static void dismissHelpScreen() {
	if (helpDialogFragment != null && helpDialogFragment.isVisible()) {
	    helpDialogFragment.dismiss();
	}
    }

    /**
     * Displays the help dialog, replacing any help dialog already shown.
     * @param activity the activity to display the dialog on.
     */
    public static void displayHelpScreen(Activity activity) {

	// The activity must be a FragmentActivity, or this cast throws.
	FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();

	// This tag must match the one passed to show below, spelling included.
	Fragment prevFragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("HelpDailog");
	if (prevFragment != null) {
	    ft.remove(prevFragment);
	}

	ft.addToBackStack(null);

	helpDialogFragment = HelpDialogFragment.getInstance();
	helpDialogFragment.show(ft, "HelpDailog");
    }
}
