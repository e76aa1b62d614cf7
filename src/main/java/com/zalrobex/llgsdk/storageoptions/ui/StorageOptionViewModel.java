package com.zalrobex.llgsdk.storageoptions.ui;

import androidx.lifecycle.ViewModel;

/**
 * This class holds the storage option state of StorageOptionFragment
 */
public class StorageOptionViewModel extends ViewModel {

    /**
     * StorageOptionFragment sets only the storage location, never this value.
     */
    private int percentageStorage_Occupied;

    /**
     * This would be the selected storage location type.
     */
    private int setStorageLocation;

    public int getPercentageStorage_Occupied() {
        return percentageStorage_Occupied;
    }

    public int getSetStorageLocation() {
        return setStorageLocation;
    }

    public void setPercentageStorage_Occupied(int percentageStorage_Occupied) {
        this.percentageStorage_Occupied = percentageStorage_Occupied;
    }

    /**
     * Holds 0, 1 or 2 when set by StorageOptionFragment, matching FileUtil's storage type
     * constants.
     */
    public void setSetStorageLocation(int setStorageLocation) {
        this.setStorageLocation = setStorageLocation;
    }
}
