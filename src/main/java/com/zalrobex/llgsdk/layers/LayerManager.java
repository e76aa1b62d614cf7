package com.zalrobex.llgsdk.layers;

import android.app.Fragment;
import android.app.FragmentTransaction;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.layers.view.LayersDialogFragment;

/**
 * Class that manages displaying given layers information.
 *
 */
public class LayerManager {

    /**
     * Holds the last dialog shown so dismissLayersDialog can close it. Every display call replaces
     * it.
     */
    private static LayersDialogFragment mLayersDialogFragment = null;

    /**
     *  This method dismisses public layers information dialog.
     */
    public static void dismissLayersDialog() {
        // Only a visible dialog is dismissed. A null or hidden one is left alone.
        if (mLayersDialogFragment != null && mLayersDialogFragment.isVisible()) {
            mLayersDialogFragment.dismiss();
        }
    }

    /**
     * This method displays public layers information dialog.
     *
     * @param llgFragment Current LatLonGO UIFragment.
     */
    public static void displayLayersDialog(LatLonGO llgFragment) {

        // Nothing is shown, not even a message, until the map utilities exist.
        if (llgFragment.mapUtils != null) {
            // A null overlay list shows a message box instead. An empty list still opens the
            // dialog.
            if (Repository.mLayerConfigModel.getOverlayLayerList() == null) {
                llgFragment.messageBox(llgFragment.getMainActivity().getString(R.string.msg_nothing_to_present), llgFragment.getMainActivity().getString(R.string.msg_no_layers_available));
            } else{
                FragmentTransaction transaction = llgFragment.getMainActivity().getFragmentManager().beginTransaction();

                // remove any previous layers dialog window currently displayed
                Fragment prev = llgFragment.getMainActivity().getFragmentManager().findFragmentByTag("layers_dialog");
                // Removing the old fragment in the same transaction keeps at most one
                // "layers_dialog" shown.
                if (prev != null) {
                    transaction.remove(prev);
                }
                // The removal and the add are recorded together, so popping this back stack entry
                // reverses both.
                transaction.addToBackStack(null);

                // Create and show the dialog.
                mLayersDialogFragment = LayersDialogFragment.getInstance(llgFragment.mapUtils);
                mLayersDialogFragment.show(transaction, "layers_dialog");
            }
        }
    }
}
