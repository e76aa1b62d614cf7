/*
 * Static holder for the publish-status strings and the currently selected tab name shared by
 * editing screens. defaultSelectedTab stays "none". selectedTab is null until setSelectedTab is
 * called. The public constants and the private upload strings are also reachable through static
 * getters.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel;

public class EditingMainScreenRepository {

    /**
     * Static state is shared by every caller in the process, so the last setSelectedTab call wins.
     */
    private static String defaultSelectedTab="none",selectedTab;
    /**
     * BL_PROPERTY_NAME_PUBLISH_STATUS is a property key, while the others are status values;
     * publishStatus equals the default tab value "none".
     */
    public static final String  publishStatus = "none", readyToPublish = "Ready To Publish", inProgress = "In Progress",
            complete = "Complete", published = "Published",
    BL_PROPERTY_NAME_PUBLISH_STATUS = "publishStatus";

    /**
     * Private and exposed only through getUploadReq and getUploadComplete.
     */
    private static final String uploadReq = "complete", uploadComplete = "synced";

    public static String getDefaultSelectedTab(){
        return defaultSelectedTab;
    }

    public static String getSelectedTabName() {
        return selectedTab;
    }

    public static void setSelectedTab(String name){
        selectedTab=name;
    }

    public static String getComplete() {
        return complete;
    }



    public static String getInProgress() {
        return inProgress;
    }


    public static String getPublishStatus() {
        return publishStatus;
    }

    public static String getPublished() {
        return published;
    }

    public static String getReadyToPublish() {
        return readyToPublish;
    }

    public static String getUploadComplete() {
        return uploadComplete;
    }

    public static String getUploadReq() {
        return uploadReq;
    }


}
