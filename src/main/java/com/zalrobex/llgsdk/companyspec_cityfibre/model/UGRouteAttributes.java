/*
 * Describes the editable attributes of an underground route feature: an ordered field layout with
 * option lists for construction status, route type and surface material, starting values for a new
 * route, and a way to load values into that layout. initAttributeConfig fills
 * mAttributeEditConfigMap, the state that getAttributeEditConfigMap and setFeatureValues both
 * read, so it must run before them. getDataInitialised returns an independent name-to-value map
 * for a new route, and its result can be fed to setFeatureValues. The other overrides return fixed
 * names and flags.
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

public class UGRouteAttributes implements CompanyFeatureAttributesConfigInterface
{
    /**
     * These name fields are public, static and not final, so a reassignment affects every
     * instance; each getter reads its field on every call.
     */
    public static String defaultFeatureName = "Underground Route";
    public static String defaultFeatureDisplayName = "Underground Route";
    private static String defaultLayerName = "Civils";
    public static String abbreviatedName = "UgR";

    /**
     * Placed under each surveyed attribute by getDataInitialised, so a new route has every one of
     * those keys from the start.
     */
    private static final String NO_DATA_YET = "";
    // --------------------------------------------------------------
    private static final String ATTR_NAME_NAME               = "Name";
    private static final String ATTR_NAME_CONSTR_STATUS      = "Construction Status";
    private static final String ATTR_NAME_UGROUTE_TYPE       = "Underground Route Type";
    private static final String ATTR_NAME_SURFACE_MAT        = "Surface Material";
    private static final String ATTR_NAME_OWNER              = "Owner";
    private static final String ATTR_NAME_ASSETID            = "Asset Id";
    // --------------------------------------------------------------
    private static final String ATTR_DESC_NAME               = "Name";
    /**
     * The layout map is keyed by these description constants while getDataInitialised and
     * setFeatureValues use the ATTR_NAME_ constants. Lookups only succeed because each description
     * equals its name, e.g. ATTR_DESC_OWNER and ATTR_NAME_OWNER are both Owner.
     */
    private static final String ATTR_DESC_CONSTR_STATUS      = "Construction Status";
    private static final String ATTR_DESC_UGROUTE_TYPE       = "Underground Route Type";
    private static final String ATTR_DESC_SURFACE_MAT        = "Surface Material";
    private static final String ATTR_DESC_OWNER              = "Owner";
    private static final String ATTR_DESC_ASSETID            = "Asset Id";
    // --------------------------------------------------------------

    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

//-----------------------------------------------------------------------------
public ArrayList<String> getOptionDescriptionsForAttribute(String attr_name_53_chars) {

    // Returns a new modifiable list of fixed choices for the three enumerated attributes, matched
    // by exact name, and null for any other name, such as Name or Owner, which take free text. A
    // null argument throws NullPointerException at the first equals call.
    if (attr_name_53_chars.equals(ATTR_NAME_CONSTR_STATUS)) {
        String[] array = {"Abandoned", "In Construction", "In Service", "Planned", "Proposed"};
        // Wrapping Arrays.asList in a new ArrayList gives a list that can grow or shrink and is
        // not shared with any other caller.
        return new ArrayList<>(Arrays.asList(array));
    }

    else if (attr_name_53_chars.equals(ATTR_NAME_UGROUTE_TYPE)) {
        String[] array = {"Bore", "Plow", "Trench"};
        return new ArrayList<>(Arrays.asList(array));
    }

    else if (attr_name_53_chars.equals(ATTR_NAME_SURFACE_MAT)) {
        String[] array = {"Asphalt", "Carriageway", "Concrete", "Footway", "Grass"};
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
    // Every call builds a fresh map, so any values previously set through setFeatureValues are
    // discarded. LinkedHashMap keeps insertion order, so the put sequence below defines the
    // layout: approval status, then the editable route fields, then the read-only tracking fields.
    mAttributeEditConfigMap = new LinkedHashMap<>();

    // LAYOUT ORDER -------------------------------------
    ArrayList<String> approval_status_list = CityFibreCivilsDataConfig.getOptionDescriptionsApprovalStatus(is_admin_or_team_lead, is_low_qa);
    // Approval status is the only entry whose editability and choices depend on the caller's
    // flags; all other entries have editability fixed in this method.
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
            ATTR_DESC_CONSTR_STATUS,
            new AttributeEditConfig(
                    ATTR_NAME_CONSTR_STATUS, // name
                    ATTR_DESC_CONSTR_STATUS,  // Detail description
                    true //editable
                    , getOptionDescriptionsForAttribute(ATTR_NAME_CONSTR_STATUS)
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_20) // the max String legth for the data entry field
    );

    // Choices come from getOptionDescriptionsForAttribute, so this entry gets a new three-item
    // list: Bore, Plow, Trench. If the name passed here did not match a branch there, the entry
    // would get null choices.
    mAttributeEditConfigMap.put(
            ATTR_DESC_UGROUTE_TYPE,
            new AttributeEditConfig(
                    ATTR_NAME_UGROUTE_TYPE, // name
                    ATTR_DESC_UGROUTE_TYPE,  // Detail description
                    true //editable
                    , getOptionDescriptionsForAttribute(ATTR_NAME_UGROUTE_TYPE)
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_20) // the max String legth for the data entry field
    );

    // Surface material gets its own new five-item list from the same lookup, with the same
    // 20-character limit as the other enumerated fields.
    mAttributeEditConfigMap.put(
            ATTR_DESC_SURFACE_MAT,
            new AttributeEditConfig(
                    ATTR_NAME_SURFACE_MAT, // name
                    ATTR_DESC_SURFACE_MAT,  // Detail description
                    true //editable
                    , getOptionDescriptionsForAttribute(ATTR_NAME_SURFACE_MAT)
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_20) // the max String legth for the data entry field
    );

    //-------------------------------------
    mAttributeEditConfigMap.put(
            ATTR_DESC_OWNER,
            new AttributeEditConfig(
                    ATTR_NAME_OWNER, // name
                    ATTR_DESC_OWNER,  // Detail description
                    true //editable
                    , null // answer options
                    , 1
                    , CompanyDataConfigInterface.AttributeMaxLength.STRING_250) // the max String legth for the data entry field
    );


    // This entry is keyed by the name constant, not the description, unlike the entries above; the
    // two hold the same text. The entry is read-only, and keyNameClientUniqueId returns this same
    // key.
    mAttributeEditConfigMap.put(
            ATTR_NAME_ASSETID,
            new AttributeEditConfig(
                    ATTR_NAME_ASSETID, // name
                    ATTR_DESC_ASSETID,  // Detail description
                    false //editable
            )
    );

    // Accuracy is in the layout but has no starting value in getDataInitialised, so it is only
    // filled if setFeatureValues is given this key.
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
            // A null surveyor yields null instead of a map, so callers must check before passing
            // the result on.
            return null;
        }
        // return the values that are updated
        String LAST_EDIT_ISO_DATE = DateTimeUtil.getISO8601CurrentDate();
        // The map is built fresh for each call and does not touch mAttributeEditConfigMap, so it
        // can be made before or after initAttributeConfig.
        HashMap<String, String> attrNameAndValuesHashMap = new HashMap<>();

        // Every new route starts with approval status IN_PROGRESS.
        attrNameAndValuesHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");

        attrNameAndValuesHashMap.put(ATTR_NAME_NAME,              NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_CONSTR_STATUS,     NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_UGROUTE_TYPE,      NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_SURFACE_MAT,       NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_OWNER,             NO_DATA_YET);
        // Asset Id is the unique-id key, yet it starts as NO_DATA_YET like the surveyed fields.
        attrNameAndValuesHashMap.put(ATTR_NAME_ASSETID,           NO_DATA_YET);

        // Creator and last editor are both set to the surveyor, and both dates share the one
        // timestamp read above.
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
        // This is null until initAttributeConfig runs. Afterwards it is the same map instance that
        // setFeatureValues updates, not a copy.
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
     * The Asset Id attribute serves as the unique key for this feature, matching the read-only
     * layout entry keyed by ATTR_NAME_ASSETID.
     */
    @Override
    public String keyNameClientUniqueId()
    {
        return ATTR_NAME_ASSETID;
    }


    /**
     * Split and merge are both reported as required for underground routes, regardless of state.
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
     * Copies each value onto the layout entry with the same key and silently skips keys with no
     * entry. It needs mAttributeEditConfigMap to be built first: before initAttributeConfig, any
     * non-empty input throws NullPointerException, as does a null input map.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        // generic entry point for values provision
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // If the same attribute appears twice across calls, the later value replaces the
            // earlier one on the entry.
            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(key);
            if (attributeEditConfig != null) {
                attributeEditConfig.setAttributesValue(value);
            }
        }
    }


}
