/*
 * Holds the state of one editing session: which edit mode is chosen, the selected menu item and
 * item name, the default/more toggle, a geolocation flag, and the LatLonGO and addon controls
 * fragment that EditingManager reads back. EditingManager's constructor takes its LatLonGO from
 * here, so setLatLonGO must be called before EditingManager.getInstance() first runs.
 * EditingManager also checks isSelectedMarkupOnlyEdit to send save, submit, undo, close, merge and
 * split either to the markup path or to the configuration path. The mode is a plain string set
 * from outside and is only compared, never checked.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingmodel;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;

public class EditingModel {

    /**
     * The mode checks compare against these values ignoring case, so "markups_only" passes
     * isSelectedMarkupOnlyEdit; note that the markup value is "MARKUPS_ONLY", not the constant's
     * name.
     */
    private static final String CONFIGURATION_EDIT = "CONFIGURATION_EDIT";
    private static final String MARKUP_ONLY_EDIT = "MARKUPS_ONLY";


    private LatLonGO latLonGO;
    private LlgAddonControlsFragment llgAddonControlsFragment;

    /**
     * This parameter is to distinguish edit mode is 1. "configuration edit" and 2. "markup only edit"
     */
    private String EDITING_CONFIG_SELECTED =null;
    private String EDITING_CONFIG_SELECTED_ITEM_NAME = null;

    private String mEditingSelectedMenuItem = null;
    private boolean mIsMarkupEdit = false;

    private static final String EDITING_CONFIG_TOGGLE_DEFAULT_SELECTED = "DEFAULT";
    private static final String EDITING_CONFIG_TOGGLE_MORE_SELECTED = "MORE";
    /**
     * Calling the getter in the initializer is fine because it only returns a static constant, so
     * each new model starts with the toggle at "DEFAULT".
     */
    private String Editing_Config_ToggleSelectedItem = getEDITING_CONFIG_TOGGLEDEFAULTSELECTED();

    private boolean isGeoLocationEnabled = false;

    public String getEDITING_CONFIG_TOGGLEDEFAULTSELECTED() {
        return EDITING_CONFIG_TOGGLE_DEFAULT_SELECTED;
    }

    public String getEDITING_CONFIG_TOGGLEMORESELECTED() {
        return EDITING_CONFIG_TOGGLE_MORE_SELECTED;
    }

    public String getEditingConfigSelected() {
        return EDITING_CONFIG_SELECTED;
    }

    public String getEditingConfigSelectedItemName() {
        return EDITING_CONFIG_SELECTED_ITEM_NAME;
    }

    public String getEditingSelectedMenuItem() {
        return mEditingSelectedMenuItem;
    }

    public String getEditing_Config_ToggleSelectedItem() {
        return Editing_Config_ToggleSelectedItem;
    }

    public LatLonGO getLatLonGO() {
        return latLonGO;
    }

    public LlgAddonControlsFragment getLlgAddonControlsFragment() {
        return llgAddonControlsFragment;
    }

    public String getConfigurationEdit() {
        return CONFIGURATION_EDIT;
    }

    public String getMarkupEdit() {
        return MARKUP_ONLY_EDIT;
    }

    public boolean isGeoLocationEnabled() {
        return isGeoLocationEnabled;
    }


    /**
     * Both conditions are needed: editingCamera and editingRecord set the flag to true, but while
     * no mode is selected (null) this still returns false.
     */
    public boolean isMarkupEdit() {
        return (getEditingConfigSelected() != null && mIsMarkupEdit);
    }

    /**
     * Null-safe, and any mode string other than these two makes this check and
     * isSelectedMarkupOnlyEdit both false.
     */
    public boolean isSelectedConfigEdit(){
        return (getEditingConfigSelected() != null && getEditingConfigSelected().equalsIgnoreCase(getConfigurationEdit()));
    }

    public boolean isSelectedMarkupOnlyEdit(){
        return (getEditingConfigSelected() != null  && getEditingConfigSelected().equalsIgnoreCase(getMarkupEdit()));
    }

    public void setEditingConfigSelected(String EDITING_CONFIG_SELECTED) {
        this.EDITING_CONFIG_SELECTED = EDITING_CONFIG_SELECTED;
    }

    public void setEditingConfigSelectedItemName(String EDITING_CONFIG_SELECTED_ITEMNAME) {
        this.EDITING_CONFIG_SELECTED_ITEM_NAME = EDITING_CONFIG_SELECTED_ITEMNAME;
    }

    public void setEditingSelectedMenuItem(String editingSelectedMenuItem) {
        this.mEditingSelectedMenuItem = editingSelectedMenuItem;
    }

    public void setEditing_Config_ToggleSelectedItem(String editing_Config_ToggleSelectedItem) {
        Editing_Config_ToggleSelectedItem = editing_Config_ToggleSelectedItem;
    }

    public void setGeoLocationEnabled(boolean geoLocationEnabled) {
        isGeoLocationEnabled = geoLocationEnabled;
    }

    public void setIsMarkupEdit(boolean isMarkupEdit) {
        this.mIsMarkupEdit = isMarkupEdit;
    }

    public void setLatLonGO(LatLonGO latLonGO) {
        this.latLonGO = latLonGO;
    }

    public void setLlgAddonControlsFragment(LlgAddonControlsFragment llgAddonControlsFragment) {
        this.llgAddonControlsFragment = llgAddonControlsFragment;
    }

    @Override
    public String toString() {
        // The toggle item, markup flag and geolocation flag are left out of this text;
        // EditingManager.editingSubmit writes it to the trace log.
        return "EditingModel{" +
                "latLonGO=" + latLonGO +
                ", llgAddonControlsFragment=" + llgAddonControlsFragment +
                ", EDITING_CONFIG_SELECTED='" + EDITING_CONFIG_SELECTED + '\'' +
                ", EDITING_CONFIG_SELECTED_ITEM_NAME='" + EDITING_CONFIG_SELECTED_ITEM_NAME + '\'' +
                ", mEditingSelectedMenuItem='" + mEditingSelectedMenuItem + '\'' +
                '}';
    }
}
