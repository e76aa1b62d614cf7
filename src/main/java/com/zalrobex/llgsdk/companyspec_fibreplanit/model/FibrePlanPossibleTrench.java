/*
 * Supplies the attribute schema for the "IN_PossibleTrenches" feature on the "FiberPlanIT" layer.
 * Users can edit INCLUDE (T/F) and SUBTYPE, while GISTOOL_ID, O_ID, GIS ID and the LLG_ system
 * fields are shown read-only. getDataInitialised returns starting values for a new record, and
 * initAttributeConfig builds the ordered edit configuration into mAttributeEditConfigMap.
 * setFeatureValues and getAttributeEditConfigMap depend on that field, so initAttributeConfig must
 * run first.
 */
package com.zalrobex.llgsdk.companyspec_fibreplanit.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_fibreplanit.controller.FibrePlanITDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FibrePlanPossibleTrench implements CompanyFeatureAttributesConfigInterface {

    //=====================================================================
    // ATTRIBUTE NAMES
    //=====================================================================
    private static final String ATTR_NAME_ASSETID                               = "GIS ID";

    /**
     * O_ID and GISTOOL_ID start empty in getDataInitialised but are configured as not editable.
     */
    private static final String ATTR_NAME_O_ID                                 = "O_ID";
    private static final String ATTR_NAME_GISTOOL_ID                                 = "GISTOOL_ID";
    private static final String ATTR_NAME_INCLUDE                                 = "INCLUDE";
    private static final String ATTR_NAME_SUBTYPE                  = "SUBTYPE";

    private static final String ATTR_DESC_ASSETID                               = "GIS ID";


    private static final String ATTR_DESC_O_ID                                 = "O_ID";
    private static final String ATTR_DESC_GISTOOL_ID                                 = "GISTOOL_ID";
    private static final String ATTR_DESC_INCLUDE                               = "INCLUDE";
    private static final String ATTR_DESC_SUBTYPE                  = "SUBTYPE";

    //=====================================================================
    // DEFAULT VALUES
    //=====================================================================
    private static final String NO_DATA_YET                                     = "";

    //=====================================================================
    // INSTANCE DATA
    //=====================================================================
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;
    /**
     * Static and not final: one shared value for every instance, returned by the getters below.
     */
    public static String abbreviatedName = "PT";
    public static String defaultFeatureDisplayName = "IN Possible Trench";
    public static String defaultFeatureName = "IN_PossibleTrenches";
    private static String defaultLayerName = "FiberPlanIT";

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }


    /**
     * Returns null when currentSurveyor is null. Otherwise approval status is IN_PROGRESS,
     * INCLUDE, O_ID, GISTOOL_ID, SUBTYPE and GIS ID start as empty strings, and the surveyor is
     * both creator and last editor. Key order in this HashMap does not affect display order.
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // all attribute values are set to initial state
        if(currentSurveyor == null){
            return null;
        }
        // Read once so the created and last-edited dates come out identical.
        String initialisedDate = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attributeHashMap = new HashMap<>();

        attributeHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        attributeHashMap.put(ATTR_NAME_INCLUDE, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_O_ID, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_GISTOOL_ID, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_SUBTYPE, NO_DATA_YET);

        attributeHashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        attributeHashMap.put("LLG_CREATED_USER", currentSurveyor);
        attributeHashMap.put("LLG_CREATED_DATE", initialisedDate);
        attributeHashMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
        attributeHashMap.put("LLG_LAST_EDITED_DATE", initialisedDate);
        return attributeHashMap;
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

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }

    @Override
    public boolean isMergeRequired() {
        return true;
    }

    @Override
    public boolean isSplitRequired() {
        return true;
    }

    /**
     * Gets an ArrayList of the strings. Each entry is displayed in the appropriate dropdown menu
     * @param attrName the attribute that needs to be populated in a dropdown menu
     * @return a list of the options to show
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName){
        // A new [T, F] list is returned only for INCLUDE; any other name gives null, and a null
        // name throws NullPointerException from equals.
        ArrayList<String> optionsArray = null;
        if(attrName.equals(ATTR_NAME_INCLUDE)){
            String[] options = {
                    "T",
                    "F"
            };
            optionsArray = new ArrayList<String>(Arrays.asList(options));

        }
        return optionsArray;
    }

    /**
     * Creates a new map on each call, stores it and returns it, discarding values set earlier. The
     * put order below is the display order: editable entries first, then the read-only identifiers
     * and system fields.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<>();//use LinkedHashMap because retains 'insertion order'
        ArrayList<String> approvalStatusOptions = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, approvalStatusOptions, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_INCLUDE,
                new AttributeEditConfig(ATTR_NAME_INCLUDE, ATTR_NAME_INCLUDE, true, getOptionDescriptionsForAttribute(ATTR_NAME_INCLUDE), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // SUBTYPE is free text up to STRING_250, unlike the dropdown-limited INCLUDE above.
        mAttributeEditConfigMap.put(ATTR_NAME_SUBTYPE,
                new AttributeEditConfig(ATTR_NAME_SUBTYPE, ATTR_NAME_SUBTYPE, true, null, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // GISTOOL_ID and O_ID use the long constructor with editing off, so they keep a length
        // limit while staying read-only; they are put after SUBTYPE even though getDataInitialised
        // lists them earlier.
        mAttributeEditConfigMap.put(ATTR_NAME_GISTOOL_ID,
                new AttributeEditConfig(ATTR_NAME_GISTOOL_ID, ATTR_NAME_GISTOOL_ID, false, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_O_ID,
                new AttributeEditConfig(ATTR_NAME_O_ID, ATTR_NAME_O_ID, false, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Short constructor, editing off. LLG_GEOLOC_ACCURACY_AV is configured here but is not
        // filled by getDataInitialised.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,
                new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV",
                new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER",
                new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE",
                new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER",
                new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE",
                new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;
    }


    /**
     * Sets each value on the config entry with the same key and silently skips keys without one.
     * For example, {INCLUDE=T, LENGTH=5} changes only INCLUDE. Before initAttributeConfig the
     * field is null, so a non-empty input throws NullPointerException, while an empty one does
     * nothing.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        //Iterate through the hashMap and set the attribute values
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = entry.getKey();
            String attrValue = entry.getValue();
            AttributeEditConfig attr = mAttributeEditConfigMap.get(attrName);
            if (attr != null) {
                attr.setAttributesValue(attrValue);
            }
        }
    }
}
