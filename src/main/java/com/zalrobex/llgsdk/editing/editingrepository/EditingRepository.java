package com.zalrobex.llgsdk.editing.editingrepository;

import android.text.TextUtils;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessing;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * EditingRepository is a Singleton class to enable editing functionality across different button clicks.
 * initialization of EditingGeometriesProcessing and EditingGeometriesProcessingWrapper is done once time only in editingProcessInitialise
 * method for Markup edit and Configuration edit
 */
public class EditingRepository {

    // EditMenuItemList Button hide/show Icons constants
    public static final int EDITING_GEOMETRY_TYPE_NONE = -1;
    /**
     * Type codes share one int space with EDITING_GEOMETRY_TYPE_NONE at -1. Codes 7 and 8 are not
     * assigned here, so any new code must not clash with POINT at 9.
     */
    public static final int EDITING_GEOMETRY_TYPE_SCRIBBLE = 0;
    public static final int EDITING_GEOMETRY_TYPE_POLYLINE = 1;
    public static final int EDITING_GEOMETRY_TYPE_POLYGON = 2;
    public static final int EDITING_GEOMETRY_TYPE_TEXT = 3;
    public static final int EDITING_GEOMETRY_TYPE_PHOTO = 4;
    public static final int EDITING_GEOMETRY_TYPE_AUDIO = 5;
    public static final int EDITING_GEOMETRY_TYPE_RELOCATE = 6;
    public static final int EDITING_GEOMETRY_TYPE_POINT = 9;

    // singleton editingRepository
    private static EditingRepository mEditingRepositoryInstance = null;

    /**
     * geometriesProcessing and geometriesWrapper are created together in
     * markupOnlyProcessInitialise and both stay null until it runs.
     */
    private EditingGeometriesProcessing geometriesProcessing;

    private EditingGeometriesProcessingWrapper geometriesWrapper;

    /**
     * Stays null until editingProcessInitialise runs. prepareSketchBoundingBoxForEditItem
     * dereferences it, so that setup has to happen first.
     */
    private BlackLineMenuProcessing configProcessing;

    private String priority;

    /**
     * The model is static but is replaced whenever getInstance creates a new instance.
     * setmEditingRepositoryInstance leaves it untouched.
     */
    private static EditingModel mEditingModel = null;

    private String mEditItemName = null;

    private boolean isEditApprovalItemSelected = false;

    private boolean configSelectedFeatureSelect = false;

    // Blacklines mode constants
    public static final int BLACKLINES_MODE_MAIN = 0;
    /**
     * Blacklines flow modes; markupOnlyProcessInitialise hands BLACKLINES_MODE_NEW to the wrapper.
     */
    public static final int BLACKLINES_MODE_NEW = 1;
    public static final int BLACKLINES_MODE_EDIT = 2;
    public static final int BLACKLINES_MODE_SPLIT = 3;
    public static final int BLACKLINES_MODE_MERGE = 4;

    /**
     * A new repository always comes with a new EditingModel, so after
     * resetEditingMenuSelectionStatus the next call starts over with a fresh model.
     */
    public static EditingRepository getInstance() {
        if (mEditingRepositoryInstance == null) {
            mEditingRepositoryInstance = new EditingRepository();
            mEditingModel = new EditingModel();
        }
        return mEditingRepositoryInstance;
    }

    /**
     * Swapping the instance keeps the current static EditingModel. Passing null makes the next
     * getInstance build both a new repository and a new model.
     */
    public static void setmEditingRepositoryInstance(EditingRepository tEditingRepositoryInstance) {
        mEditingRepositoryInstance = tEditingRepositoryInstance;
    }

    /**
     * Method to initialise editing process
     *
     * @param latLonGO LatLonGO object
     */
    public void editingProcessInitialise(LatLonGO latLonGO) {
        // Markup setup runs first on every call. Each part is guarded by its own null check, so
        // repeated calls keep the objects already created.
        markupOnlyProcessInitialise(latLonGO);
        mEditingModel.setLatLonGO(latLonGO);
        if (configProcessing == null) {
            configProcessing = new BlackLineMenuProcessing(latLonGO, latLonGO.getHereMapUtils());
        }
    }

    public BlackLineMenuProcessing getConfigProcessing() {
        return configProcessing;
    }

    public boolean getConfigSelectedFeatureSelect() {
        return configSelectedFeatureSelect;
    }

    public String getEditItemName() {
        return mEditItemName;
    }

    public EditingModel getEditingModel() {
        return mEditingModel;
    }

    /**
     * @return EditingGeometriesProcessing
     */
    public EditingGeometriesProcessing getGeometriesProcessing() {
        return geometriesProcessing;
    }

    public EditingGeometriesProcessingWrapper getGeometriesWrapper() {
        return geometriesWrapper;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isEditApprovalItemSelected() {
        return isEditApprovalItemSelected;
    }

    /**
     * True when either the markup-only or the configuration edit is selected on the model.
     */
    public boolean isEditingMode() {
        return isSelectedMarkupOnlyEdit() || isSelectedConfigEdit();
    }

    public boolean isSelectedConfigEdit() {
        return getEditingModel().isSelectedConfigEdit();
    }

    public boolean isSelectedMarkupOnlyEdit() {
        return getEditingModel().isSelectedMarkupOnlyEdit();
    }

    /**
     * @param sketchName Name of the sketch
     * @return whether sketch is configuration based one or markup only
     */
    public boolean isSketchBelongsToConfig(String sketchName) {
        boolean isMarkupOnly = false;
        // The edits list is read fresh on each call so newly saved sketches are found. A name
        // missing from it yields false.
        List<String> sketchesList = Json.jsonString_List(SpatialData.getInstance().getEditsList());        // get fresh list of edits

        if (sketchesList.contains(sketchName)) {
            String featurecoll = SpatialData.getInstance().getEditItem(sketchName);
            String configName = LlgBlackline.getConfigUsedFromFeatureCollection(featurecoll);
            // A sketch saved as MARKUPS_ONLY returns true before any config ID lookup.
            if (configName.equals("MARKUPS_ONLY")) {
                return true;
            }
            int _ConfigId = LatLonGO.getInstance().configIDforConfigName(configName);
            // Also true for an empty config name or any config ID of 0 or more. A non-empty name
            // with a negative ID leaves the result false.
            if (TextUtils.isEmpty(configName) || (_ConfigId >= 0)) {
                isMarkupOnly = true;
            }
        }
        return isMarkupOnly;
    }

    /**
     * Method to initialise geometry processing
     *
     * @param latLonGO LatLonGO object
     */
    public void markupOnlyProcessInitialise(LatLonGO latLonGO) {
        // initialization of EditingGeometriesProcessing, EditingGeometriesProcessingWrapper is done once time only
        if (geometriesWrapper == null) {
            geometriesWrapper = new EditingGeometriesProcessingWrapper(latLonGO.getHereMapUtils());

            geometriesProcessing = new EditingGeometriesProcessing(latLonGO, latLonGO.getHereMapUtils());
            geometriesWrapper.setEditingGeometriesProcessing(geometriesProcessing, BLACKLINES_MODE_NEW);
        }
    }

    /**
     * Method to prepare bounding box for the edit item
     *
     * @param editItemKey Key to the item
     * @param llgHereMapUtils HereMapUtil object
     */
    public void prepareSketchBoundingBoxForEditItem(String editItemKey, LlgHereMapUtils llgHereMapUtils) {
        String featureCollection = SpatialData.getInstance().getEditItem(editItemKey);
        if (featureCollection.length() <= 0) {
            featureCollection = SpatialData.getInstance().getEditItem(editItemKey);
        }

        // Depends on configProcessing from editingProcessInitialise, since its company config
        // drives the conversion.
        ArrayList<LlgBlackline> sketches = LlgBlackline.featureCollectionToBlackLines(featureCollection, getConfigProcessing().getCompanyConfig());

        ArrayList<LlgLocation> points = new ArrayList<>();
        // Line points and note positions go into one list so a single zoom covers every sketch. A
        // blackline with null points contributes only its note, if it has one.
        for( LlgBlackline bl : sketches){
            if(bl.points != null ){
                points.addAll(bl.points);
            }
            if(bl.isNote()){
                points.add(new LlgLocation(bl.note.lat, bl.note.lon));
            }
        }
        llgHereMapUtils.zoomToIncludePoints( points );
    }

    /**
     * Method to reset editing menu selection status
     */
    public void resetEditingMenuSelectionStatus() {
        // Only the static reference is cleared. The next getInstance builds a new repository and
        // model, while this object's processing objects and priority are no longer reachable
        // through getInstance.
        mEditingRepositoryInstance = null;
        mEditItemName = null;
    }

    /**
     * Method to set config selected feature select
     *
     * @param configSelectedFeatureSelect Boolean
     */
    public void setConfigSelectedFeatureSelect(boolean configSelectedFeatureSelect) {
        this.configSelectedFeatureSelect = configSelectedFeatureSelect;
    }

    /**
     * Method to set edit approval item selection status
     *
     * @param isEditApprovalItemSelected Boolean
     */
    public void setEditApprovalItemSelected(boolean isEditApprovalItemSelected) {
        this.isEditApprovalItemSelected = isEditApprovalItemSelected;
    }

    /**
     * Method to set edit item name
     *
     * @param editName Name of the item
     */
    public void setEditItemName(String editName) {
        mEditItemName = editName;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // the singleton refers to itself, so it is not printed recursively
        return "EditingRepository{" +
                "editingRepositoryInstance=" + (mEditingRepositoryInstance == this ? "this" : mEditingRepositoryInstance) +
                ", editingModel=" + mEditingModel +
                '}';
    }
}
