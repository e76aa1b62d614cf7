/*
 * Declares the callbacks a feature dialog host receives: OK, Cancel and Back taps, the various
 * action buttons, picks in the dialog, the panel and the other-features list, and the measured
 * screen frame of the dialog. FeatureDialogPanel and FeaturesListFragment each hold one instance
 * and call it directly from their tap and layout handlers.
 */
package com.zalrobex.llgsdk.features.util;

import android.graphics.Rect;

public interface FeatureDialogFragmentListener {
    public void onTapOKAtFeatureDlg(String key,
                                    String[] itemsInDialog,
                                    int[] selectionStatus,
                                    boolean[] isPickable,
                                    boolean[] isEnabled);

    public void onTapCancelAtFeatureDlg(String key);

    public void onTapBackAtFeatureDlg(String key);

    public void onTapSchematicButtonAtFeatureDlg();

    public void onTapSapButtonAtFeatureDlg();

    public void onTapGuidanceButtonAtFeatureDlg(int pickedItem);

    public void onTapCombinedEditButtonAtFeatureDlg(int pickedItem);

    public void onTapDirectionsButtonAtFeatureDlg(int pickedItem);

    public void onTapLinkButtonAtFeatureDlg(int pickedItem, String link);

    public void onTapInternalsButtonAtFeatureDlg();

    /**
     * FeatureDialogPanel calls this on the globally held fragment pointer with the panel title and
     * its item-name array each time its view is created.
     */
    public void setSelectedFeatureProperties(String selectedFeature, String[] properties);

    public void onPickAtFeaturePanel(String key,
                                     int pickedItem,
                                     boolean theNewPickedState,
                                     String[] selectedItemNames,
                                     int[] selectedItemSelectionStatus,
                                     boolean[] selectedItemIsPickable,
                                     boolean[] selectedItemIsEnabled);

    public void onPickAtFeatureDlg(String key,
                                   int pickedItem,
                                   String[] itemsInDialog,
                                   int[] itemIconResourceRefs,
                                   boolean[] selectionStatus,
                                   boolean[] isPickable);
    public void  resetCallFromCooee();
    /**
     * FeaturesListFragment calls this with the key "features_dlg", the tapped row position and
     * true.
     */
    public void onPickAtOtherFeatures(String key,
                                      int pickedItem,
                                      boolean theNewPickedState);

    public boolean hasAccessEnabledForLocation();

    public void hideFeatureDialog();

    /**
     * Called once, after the panel's first layout pass, with the panel view's rectangle in screen
     * coordinates.
     */
    public void onDialogFrameMeasured( Rect theMeasuredRect );

}
