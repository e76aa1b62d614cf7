/*
 * Callback contract for the editing menu, with one method per menu action; most take no arguments
 * and return nothing.
 */
package com.zalrobex.llgsdk.editing.editinginterface;

import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;

/**
 *         Listener for the Editing Menu
 */

public interface EditingListener {
    void editingAccept();
    void editingCopy();
    /**
     * editingMerge and editingSplit return a boolean to the caller, unlike the other actions; its
     * meaning is left to implementers.
     */
    boolean editingMerge();
    boolean editingSplit();
    void editingSelect();
    void editingSettings();
    void editingDelete();
    void editingClose();
    void editingCamera();
    void editingHelp();
    void editingPolygon();
    void editingPolyline();
    void editingScribble();
    void editingText();
    void editingLink();
    void editingUndo();
    void editingSnapshot();
    void editingShare();
    void editingRecord();
    void editingMove();
    void editingTerminate();
    void editingSnapping();
    void editingLayers();
    void editingGeoLocate();
    void editingNewFeature(FeatureGeometryEditConfig featureGeometryEditConfig);
    /**
     * editingSave and editingSubmit both receive the EditingSaveModel carrying the save state, and
     * editingNewFeature receives the geometry edit config of the feature to create.
     */
    void editingSave(EditingSaveModel saveViewModel);
    void editingSubmit(EditingSaveModel saveViewModel);
    void editingMoreOptions();
}
