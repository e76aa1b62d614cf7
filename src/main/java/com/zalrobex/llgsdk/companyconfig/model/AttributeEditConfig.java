/*
 * Describes one editable attribute field: its name and label, input type, a single length filter
 * and an optional pick list whose index 0 is a placeholder. It keeps a committed value and
 * position next to a temporary selection. setAttributesValue sets both, the setTemp methods change
 * only the temporary pair, and isModified compares the two to tell whether anything changed.
 */
package com.zalrobex.llgsdk.companyconfig.model;

import android.text.InputFilter;

import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface.AttributeMaxLength;
import com.zalrobex.llgsdk.features.controller.Relation;

import java.util.ArrayList;

public class AttributeEditConfig {

    public String name;
    public String displayName;

    public String defaultValue;

    public boolean isEditable = true;

    public int editTextInputType;

    /**
     * Holds exactly one filter; the constructors that take a length fill the slot and
     * setAttributesValue may replace it, while the two- and three-argument constructors leave it
     * null.
     */
    public InputFilter[] filterArray = new InputFilter[1];

    private ArrayList<String> pickList;
    private String attributesValue = "";

    /**
     * Positions index the pick list including the placeholder, so 0 means nothing chosen.
     */
    private int selectedAttributesPosition = 0;
    private String tempSelectedAttributesValue = "";
    private int tempSelectedAttributesPosition = 0;

    private int fieldMaxLength;

    public AttributeEditConfig(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public AttributeEditConfig(String name, String displayName, boolean isEditable) {
        this.name = name;
        this.displayName = displayName;
        this.isEditable = isEditable;
    }

    /**
     * fixed length
     */
    public AttributeEditConfig(String name, String displayName, boolean isEditable, ArrayList<String> pickList, int editType, AttributeMaxLength fieldLength) {

        this.name = name;
        this.displayName = displayName;
        this.isEditable = isEditable;
        this.editTextInputType = editType;

        filterArray[0] = new InputFilter.LengthFilter( fieldLength.getFieldMaxLength() );
        this.fieldMaxLength = fieldLength.getFieldMaxLength();

        // setPickList inserts the placeholder into the list passed in, so the caller's list grows
        // by one.
        setPickList( pickList );
    }

    /**
     * fixed length
     */

    public AttributeEditConfig(String name, String displayName, String defaultValue, boolean isEditable, ArrayList<String> pickList, int editType, AttributeMaxLength fieldLength) {
        this.name = name;
        this.displayName = displayName;
        this.defaultValue = defaultValue;
        this.isEditable = isEditable;
        this.editTextInputType = editType;

        filterArray[0] = new InputFilter.LengthFilter( fieldLength.getFieldMaxLength() );
        this.fieldMaxLength = fieldLength.getFieldMaxLength();

        setPickList( pickList );
    }

    /**
     * Flexible length
     */
    public AttributeEditConfig(String name, String displayName, String defaultValue, boolean isEditable, ArrayList<String> pickList, int editType, int fieldMaxLength) {

        this.name = name;
        this.displayName = displayName;
        this.defaultValue = defaultValue;
        this.isEditable = isEditable;
        this.editTextInputType = editType;

        filterArray[0] = new InputFilter.LengthFilter( fieldMaxLength );
        this.fieldMaxLength = fieldMaxLength;

        setPickList( pickList );
    }

    public String getAttributesValue() {
        return attributesValue;
    }

    public int getFieldMaxLength() {
        return fieldMaxLength;
    }

    public ArrayList<String> getPickList() {
        return pickList;
    }

    public int getTempSelectedAttributesPosition() {
        return tempSelectedAttributesPosition;
    }

    public String getTempSelectedAttributesValue() {
        return tempSelectedAttributesValue;
    }

    public boolean hasPickList() {
        return pickList != null;
    }

    /**
     * Non-editable fields never count as modified. With a pick list only positions are compared,
     * so case-only differences are ignored; otherwise the strings are compared exactly. Example:
     * list [-- Select --, A, B], stored "B" at 2, temp position set to 1 gives true.
     */
    public boolean isModified() {
        if (isEditable) {

            if (hasPickList()) {
                return selectedAttributesPosition != tempSelectedAttributesPosition;
            } else {
                return !(tempSelectedAttributesValue.equals( attributesValue ));
            }
        } else
            return false;
    }

    public void setAttributesValue(String attributesValue) {

        // if the value has relations, it cannot be edited
        if (Relation.relationsForFeatureAttribute( attributesValue, false, null ).size() > 0) {
            isEditable = false;
            filterArray[0] = new InputFilter.LengthFilter( AttributeMaxLength.STRING_255.getFieldMaxLength() );
        }

        if (pickList != null) {
            // start from the placeholder, then look up the position of the stored value.
            selectedAttributesPosition = 0;
            // Matching ignores case and the first hit wins, so "b" selects "B"; a value not in the
            // list keeps position 0.
            for (int i = 0, n = pickList.size(); i < n; i++) {
                if (pickList.get( i ).equalsIgnoreCase( attributesValue )) {
                    selectedAttributesPosition = i;
                    break;
                }
            }
        }

        this.attributesValue = attributesValue;

        // temporary selection starts from the stored value.
        tempSelectedAttributesPosition = selectedAttributesPosition;
        tempSelectedAttributesValue = attributesValue;
    }

    public void setPickList(ArrayList<String> pickList) {

        if (pickList == null) {
            this.pickList = null;
        } else {
            this.pickList = pickList;
            // The list is kept by reference and modified in place; an empty list becomes just the
            // placeholder, and each call on the same list inserts another placeholder.
            this.pickList.add( 0, "-- Select --" );
        }
    }

    public void setTempSelectedAttributesPosition(int selectedAttributePosition) {
        if (pickList != null) {
            // The position must lie within the pick list, since get throws
            // IndexOutOfBoundsException otherwise; without a list only the position is stored.
            this.tempSelectedAttributesValue = pickList.get( selectedAttributePosition );
        }
        this.tempSelectedAttributesPosition = selectedAttributePosition;
    }

    public void setTempSelectedAttributesValue(String selectedAttributeValue) {
        if (pickList != null) {
            // A value not found in the list leaves the temporary position unchanged while the
            // temporary value still takes the new string.
            for (int i = 0, n = pickList.size(); i < n; i++) {
                if (pickList.get( i ).equalsIgnoreCase( selectedAttributeValue )) {
                    this.tempSelectedAttributesPosition = i;
                    break;
                }
            }
        }
        this.tempSelectedAttributesValue = selectedAttributeValue;
    }
}
