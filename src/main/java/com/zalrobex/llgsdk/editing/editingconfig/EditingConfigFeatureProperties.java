/*
 * Adapts one PropertiesItem attribute definition for building an edit form. It supplies a label, a
 * length limit, pick-list options, an Android input type and an editable flag, and fills in
 * defaults where the configuration leaves values unset.
 */
package com.zalrobex.llgsdk.editing.editingconfig;

import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.latlongo.plugin.model.config.PropertiesItem;

import java.util.ArrayList;
import java.util.List;

public class EditingConfigFeatureProperties {

    private PropertiesItem properties;

    public EditingConfigFeatureProperties(@NonNull PropertiesItem properties) {
        this.properties = properties;
    }

    public String getDefaultValue() {
        return this.properties.getDefaultValue();
    }

    public String getDisplayName() {
        String displayName = this.properties.getDisplayName();
        if (displayName == null) {
            displayName = this.getName();
        }

        return displayName;
    }

    /**
     * A value of 0 is replaced by 10; any other value, negatives included, passes through
     * unchanged.
     */
    public int getMaxLength() {
        int maxLength = this.properties.getMaxLength();
        if (maxLength == 0) {
            maxLength = 10;
        }

        return maxLength;
    }

    public String getName() {
        return this.properties.getName();
    }

    /**
     * Returns a new ArrayList copied from the pick list, so callers can change it without altering
     * the configuration. Returns null when the attribute has no pick list.
     */
    @Nullable public ArrayList<String> getOptionDescriptionsForAttribute() {
        ArrayList<String> descriptions = null;

        List<String> pickList = this.properties.getPickList();
        if (pickList != null) {
            descriptions = new ArrayList<>(pickList);
        }

        return descriptions;
    }

    public String getType() { return this.properties.getType(); }

    /**
     * Matches the type exactly and case-sensitively. "NUM_INT" gives the number class, "NUM_FLOAT"
     * adds the decimal flag, "DATE" gives the date variation, and "TEXT" or any other string such
     * as "text" stays plain text. getType must not return null, since equals is called on it.
     */
    public int inputTypeForJsonString() {
        int inputType = InputType.TYPE_CLASS_TEXT;

        if (this.getType().equals("TEXT")) {
            inputType = InputType.TYPE_CLASS_TEXT;
        } else if (this.getType().equals("NUM_INT")) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (this.getType().equals("NUM_FLOAT")) {
            inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
        } else if (this.getType().equals("DATE")) {
            inputType = InputType.TYPE_DATETIME_VARIATION_DATE;
        }

        return inputType;
    }

    /**
     * True only when the editable value is present and equals "yes" ignoring case, so null or "no"
     * give false.
     */
    public boolean isEditable() {
        boolean editable = (this.properties.isEditable() != null && this.properties.isEditable().equalsIgnoreCase(
                "yes"));
        return editable;
    }
}
