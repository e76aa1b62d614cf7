/*
 * Supplies the attribute schema for the "IN_Poles" feature on the "FiberPlanIT" layer: an approval
 * status, an EXISTING T/F choice, an O_ID text field, a read-only GIS ID and read-only LLG_ system
 * fields. getDataInitialised produces starting values for a new record. initAttributeConfig builds
 * the ordered edit configuration and keeps it in mAttributeEditConfigMap, which setFeatureValues
 * and getAttributeEditConfigMap then read, so it must be called before either of them.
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

public class FibrePlanPoleAttributes implements CompanyFeatureAttributesConfigInterface {

    //=====================================================================
    // ATTRIBUTE NAMES
    //=====================================================================
    private static final String ATTR_NAME_ASSETID                               = "GIS ID";

    /**
     * The key is "O_ID" even though the constant is named ID.
     */
    private static final String ATTR_NAME_ID                                 = "O_ID";
    private static final String ATTR_NAME_EXISTING                           = "EXISTING";

    private static final String ATTR_DESC_ASSETID                               = "GIS ID";


    private static final String ATTR_DESC_ID                                 = "O_ID";
    private static final String ATTR_DESC_EXISTING                           = "EXISTING";

    //=====================================================================
    // DEFAULT VALUES
    //=====================================================================
    private static final String NO_DATA_YET                                     = "";

    //=====================================================================
    // INSTANCE DATA
    //=====================================================================
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;
    /**
     * Static and not final, so every instance shares one value and a reassignment is seen by all
     * of them.
     */
    public static String abbreviatedName = "P";
    public static String defaultFeatureDisplayName = "IN Pole";
    public static String defaultFeatureName = "IN_Poles";
    private static String defaultLayerName = "FiberPlanIT";

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }


    /**
     * Returns null for a null surveyor. Otherwise approval status is IN_PROGRESS, EXISTING, O_ID
     * and GIS ID are empty strings, and the surveyor fills both the creator and the last-editor
     * fields.
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // all attribute values are set to initial state
        if(currentSurveyor == null){
            return null;
        }
        // Captured once, so the creation date and the last-edit date are equal.
        String initialisedDate = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attributeHashMap = new HashMap<>();

        attributeHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        attributeHashMap.put(ATTR_NAME_EXISTING, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_ID, NO_DATA_YET);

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

    /**
     * Returns null rather than an empty list; callers must handle null.
     */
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
        // Returns a new list [T, F] only for EXISTING and null for any other name; a null attrName
        // throws NullPointerException because equals is called on it.
        ArrayList<String> optionsArray = null;
        if(attrName.equals(ATTR_NAME_EXISTING)){
            String[] options = {
                    "T",
                    "F"
            };
            optionsArray = new ArrayList<String>(Arrays.asList(options));

        }
        return optionsArray;
    }

    /**
     * Replaces the stored map on every call and returns that same map, so later setFeatureValues
     * calls write into the entries returned here. Approval status choices depend on isTeamLead and
     * isLowQA, and only that entry follows isEditable.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<>();//use LinkedHashMap because retains 'insertion order'
        ArrayList<String> approvalStatusOptions = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, approvalStatusOptions, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // EXISTING gets the T/F dropdown with the short length limit STRING_20, while O_ID below
        // is free text with STRING_70.
        mAttributeEditConfigMap.put(ATTR_NAME_EXISTING,
                new AttributeEditConfig(ATTR_NAME_EXISTING, ATTR_NAME_EXISTING, true, getOptionDescriptionsForAttribute(ATTR_NAME_EXISTING), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_ID,
                new AttributeEditConfig(ATTR_NAME_ID, ATTR_NAME_ID, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Built with the short constructor and editing off. LLG_GEOLOC_ACCURACY_AV has an entry
        // here but no starting value in getDataInitialised.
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
     * Writes each value whose key has a config entry and skips unknown keys, so {EXISTING=F, X=1}
     * only changes EXISTING. A non-empty input before initAttributeConfig has run throws
     * NullPointerException, because the field is still null.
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
