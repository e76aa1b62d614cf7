/*
 * Describes the editable attributes of a terminal enclosure feature: an ordered field layout with
 * fixed option lists, starting values for a new feature, and a way to load values into that
 * layout. initAttributeConfig builds the ordered AttributeEditConfig entries and stores them in
 * mAttributeEditConfigMap, which getAttributeEditConfigMap and setFeatureValues then share, so it
 * has to run before either of them. getDataInitialised builds a name-to-value map for a new
 * feature without touching that field, and passing its result to setFeatureValues copies each
 * value onto the matching layout entry. The remaining overrides return fixed names and flags.
 */
package com.zalrobex.llgsdk.companyspec_cityfibre.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_cityfibre.controller.CityFibreCivilsDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TerminalEnclosureAttributes implements CompanyFeatureAttributesConfigInterface
{
    /**
     * These name fields are public, static and not final, so reassigning one changes it for every
     * instance; the getters below read them on each call.
     */
    public static String defaultFeatureName = "Terminal Enclosure";
    public static String defaultFeatureDisplayName = "Terminal Enclosure";
    private static String defaultLayerName = "Civils";
    public static String abbreviatedName = "TE";

    /**
     * getDataInitialised puts this under each surveyed attribute, so those keys are present in a
     * new feature before anyone enters a value.
     */
    private static final String NO_DATA_YET = "";
    // --------------------------------------------------------------
    private static final String ATTR_NAME_NAME               = "Name";
    private static final String ATTR_NAME_SPECIFICATION      = "Specification";
    private static final String ATTR_NAME_CONSTR_STATUS      = "Construction Status";
    private static final String ATTR_NAME_ASSETID            = "Asset Id";
    // --------------------------------------------------------------
    private static final String ATTR_DESC_NAME               = "Name";
    /**
     * Each description holds the same text as its ATTR_NAME_ twin. The layout map is keyed by
     * these descriptions while getDataInitialised keys by names, so setFeatureValues only finds
     * the entries while each pair stays equal.
     */
    private static final String ATTR_DESC_SPECIFICATION      = "Specification";
    private static final String ATTR_DESC_CONSTR_STATUS      = "Construction Status";
    private static final String ATTR_DESC_ASSETID            = "Asset Id";
    // --------------------------------------------------------------

    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

//-----------------------------------------------------------------------------
public ArrayList<String> getOptionDescriptionsForAttribute(String attr_name_53_chars) {

    // Matches the exact attribute name and returns the fixed choices for the two enumerated
    // attributes, or null for any other name such as Name, which has no choices. A null argument
    // throws NullPointerException at the equals call.
    if (attr_name_53_chars.equals(ATTR_NAME_SPECIFICATION)) {
        String[] array = {"40E Cabinet", "40F Cabinet", "80B Cabinet", "BK1-900", "MDU Term Encl"};
        // Copying into a new ArrayList gives each caller its own list that can grow or shrink,
        // which the fixed-size Arrays.asList view would not allow.
        return new ArrayList<>(Arrays.asList(array));
    }

    else if (attr_name_53_chars.equals(ATTR_NAME_CONSTR_STATUS)) {
        String[] array = {"Abandoned", "In Construction", "In Service", "Planned", "Proposed"};
        return new ArrayList<>(Arrays.asList(array));
    }

    else {
        return null;
    }

}
//-----------------------------------------------------------------------------
@Override
public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean is_admin_or_team_lead, boolean attr_editable_flag, boolean is_low_qa)
{
    // A new map replaces the old one on every call, so values set earlier through setFeatureValues
    // are lost and must be set again. LinkedHashMap keeps insertion order, so the order of the
    // puts below is the layout order: approval status first, then the editable fields, then the
    // read-only tracking fields.
    mAttributeEditConfigMap = new LinkedHashMap<>();

    // LAYOUT ORDER -------------------------------------
    ArrayList<String> approval_status_list = CityFibreCivilsDataConfig.getOptionDescriptionsApprovalStatus(is_admin_or_team_lead, is_low_qa);
    // Only approval status takes its editability and its choices from the caller's flags; every
    // other entry has its editability fixed here.
    mAttributeEditConfigMap.put(
            "LLG_APPR_STATUS",
            new AttributeEditConfig(
                    "LLG_APPR_STATUS" // name
                    , "Approval Status"  // Detail description
                    , attr_editable_flag //editable
                    , approval_status_list
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_70) // the max String legth for the data entry field
    );
    //-------------------------------------
    mAttributeEditConfigMap.put(
            ATTR_DESC_NAME,
            new AttributeEditConfig(
                    ATTR_NAME_NAME, // name
                    ATTR_DESC_NAME,  // Detail description
                    true //editable
                    , null // answer options
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_250) // the max String legth for the data entry field
    );
    //-------------------------------------
    mAttributeEditConfigMap.put(
            ATTR_DESC_SPECIFICATION,
            new AttributeEditConfig(
                    ATTR_NAME_SPECIFICATION, // name
                    ATTR_DESC_SPECIFICATION,  // Detail description
                    true //editable
                    , getOptionDescriptionsForAttribute(ATTR_NAME_SPECIFICATION)
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_20) // the max String legth for the data entry field
    );

    mAttributeEditConfigMap.put(
            ATTR_DESC_CONSTR_STATUS,
            new AttributeEditConfig(
                    ATTR_NAME_CONSTR_STATUS, // name
                    ATTR_DESC_CONSTR_STATUS,  // Detail description
                    true //editable
                    , getOptionDescriptionsForAttribute(ATTR_NAME_CONSTR_STATUS)
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_20) // the max String legth for the data entry field
    );


    // Unlike the entries above, this one is keyed by name rather than description, though both
    // constants hold the same text. It is read-only, and keyNameClientUniqueId reports the same
    // key.
    mAttributeEditConfigMap.put(
            ATTR_NAME_ASSETID,
            new AttributeEditConfig(
                    ATTR_NAME_ASSETID, // name
                    ATTR_DESC_ASSETID,  // Detail description
                    false //editable
            )
    );

    // Accuracy has a layout entry but getDataInitialised gives it no starting value, so it stays
    // unset until setFeatureValues receives this key.
    mAttributeEditConfigMap.put(
            "LLG_GEOLOC_ACCURACY_AV",
            new AttributeEditConfig(
                    "LLG_GEOLOC_ACCURACY_AV", // name
                    "GPS Accuracy (av.)",  // Detail description
                    false //editable
            )
    );
    //-------------------------------------
    mAttributeEditConfigMap.put(
            "LLG_LAST_EDITED_USER",
            new AttributeEditConfig(
                    "LLG_LAST_EDITED_USER", // name
                    "User - Last Edit",  // Detail description
                    false //editable
            )
    );

    //-------------------------------------
    mAttributeEditConfigMap.put(
            "LLG_LAST_EDITED_DATE",
            new AttributeEditConfig(
                    "LLG_LAST_EDITED_DATE", // name
                    "Last Edit Date",  // Detail description
                    false //editable
            )
    );
    //-------------------------------------
    mAttributeEditConfigMap.put(
            "LLG_CREATED_USER",
            new AttributeEditConfig(
                    "LLG_CREATED_USER", // name
                    "User - Created",  // Detail description
                    false //editable
            )
    );

    //-------------------------------------
    mAttributeEditConfigMap.put(
            "LLG_CREATED_DATE",
            new AttributeEditConfig(
                    "LLG_CREATED_DATE", // name
                    "Creation Date",  // Detail description
                    false //editable
            )
    );

    //-------------------------------------
    return mAttributeEditConfigMap;
}
    //-------------------------------------

    @Override
    public HashMap<String, String> getDataInitialised(String surveyor)
    {
        // fill out in here default values for enumeration fields
        // in order to be set from the start.  EG: "LLG_APPR_STATUS"

        if (null==surveyor) {
            // Without a surveyor, no starting values are produced and the caller gets null rather
            // than a partial map.
            return null;
        }
        // return the values that are updated
        String LAST_EDIT_ISO_DATE = DateTimeUtil.getISO8601CurrentDate();
        // The single timestamp read above is used for both the created and last-edited dates, so a
        // new feature starts with the two dates equal.
        HashMap<String, String> attrNameAndValuesHashMap = new HashMap<>();

        // New features start with approval status IN_PROGRESS.
        attrNameAndValuesHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");

        attrNameAndValuesHashMap.put(ATTR_NAME_NAME,              NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_SPECIFICATION,     NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_CONSTR_STATUS,     NO_DATA_YET);

        attrNameAndValuesHashMap.put(ATTR_NAME_ASSETID,           NO_DATA_YET);

        // The surveyor is recorded as both the creator and the last editor.
        attrNameAndValuesHashMap.put("LLG_CREATED_USER",          surveyor);
        attrNameAndValuesHashMap.put("LLG_CREATED_DATE",          LAST_EDIT_ISO_DATE);
        attrNameAndValuesHashMap.put("LLG_LAST_EDITED_USER",      surveyor);
        attrNameAndValuesHashMap.put("LLG_LAST_EDITED_DATE",      LAST_EDIT_ISO_DATE);

        return attrNameAndValuesHashMap;
    }


    //--------------------------------------------------------------------------

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap()
    {
        // This is null until initAttributeConfig has run. After that, the same map instance is
        // returned, so changes made through it by the caller show up here.
        return mAttributeEditConfigMap;
    }

    @Override
    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    /**
     * The Asset Id attribute identifies the feature; its layout entry is read-only and its
     * starting value is NO_DATA_YET.
     */
    @Override
    public String keyNameClientUniqueId()
    {
        return ATTR_NAME_ASSETID;
    }


    /**
     * Split and merge are both reported as required for this feature type, independent of any
     * state.
     */
    @Override
    public boolean isSplitRequired() {
        return true;
    }

    @Override
    public boolean isMergeRequired() {
        return true;
    }

    /**
     * Returns null, not an empty list.
     */
    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }


    /**
     * Copies each value onto the layout entry with the same key and skips keys that have no entry,
     * without error. It reads mAttributeEditConfigMap, so calling it before initAttributeConfig
     * throws NullPointerException for any non-empty input; a null input map also throws.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        // generic entry point for values provision
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(key);
            if (attributeEditConfig != null) {
                attributeEditConfig.setAttributesValue(value);
            }
        }
    }


}
