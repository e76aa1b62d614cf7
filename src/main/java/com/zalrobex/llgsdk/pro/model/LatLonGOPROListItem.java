package com.zalrobex.llgsdk.pro.model;

/**
 * Model Class to be used for all List Related to LatLonGOPRO
 */
public class LatLonGOPROListItem {

    /**
     * Variables related to List
     */
    private String mItemName;
    private String mItemDescription;
    private String mItemButton;

    /**
     * Constructor initializing all list items
     * @param mItemName
     * @param mItemDescription
     * @param mItemButton
     */
    public LatLonGOPROListItem(String mItemName, String mItemDescription, String mItemButton) {
        // There is no validation, so any field may be null. Setters change the instance the
        // adapter reads on its next getView.
        this.mItemName = mItemName;
        this.mItemDescription = mItemDescription;
        this.mItemButton = mItemButton;
    }

    public String getItemButton() {
        return mItemButton;
    }

    public String getItemDescription() {
        return mItemDescription;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemButton(String mItemButton) {
        this.mItemButton = mItemButton;
    }

    public void setItemDescription(String mItemDescription) {
        this.mItemDescription = mItemDescription;
    }
    
    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }
}
