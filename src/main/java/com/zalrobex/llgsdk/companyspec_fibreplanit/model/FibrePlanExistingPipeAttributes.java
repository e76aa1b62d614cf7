/*
 * Gives the framework the attribute setup for one feature type. Static names feed the getters, and
 * initAttributeConfig fills and stores an ordered AttributeEditConfig map. setFeatureValues copies
 * a feature's values into that stored map, so initAttributeConfig must be called first.
 * getDataInitialised builds starting values for a new feature without using the map, and
 * getOptionDescriptionsForAttribute provides the T/F choices used for INCLUDE.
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

public class FibrePlanExistingPipeAttributes implements CompanyFeatureAttributesConfigInterface {
    private static String defaultLayerName = "FiberPlanIT";
    public static String defaultFeatureName = "IN_ExistingPipes";
    public static String defaultFeatureDisplayName = "IN Existing Pipe";
    public static String abbreviatedName = "EP";

    private static final String NO_DATA_YET = "";

    private static final String ATTR_NAME_INCLUDE = "INCLUDE";
    /**
     * INCLUDE passes this constant as the description to its config, so its name and description
     * are both INCLUDE.
     */
    private static final String ATTR_DESC_EXISTING = "INCLUDE";

    private static final String ATTR_NAME_O_ID = "ID";
    private static final String ATTR_DESC_O_ID = "ID";

    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_DESC_ASSETID = "GIS ID";


    /**
     * Null until initAttributeConfig runs; a later call swaps in a new map and drops values set
     * earlier.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    public FibrePlanExistingPipeAttributes() {

    }

    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    public String getDefaultFeatureDisplayName() {

        return defaultFeatureDisplayName;
    }

    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    public boolean isMergeRequired() {
        return true;
    }

    public boolean isSplitRequired() {
        return true;
    }

    public boolean displayAllProperties() {
        return false;
    }

    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }


    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    /**
     * Only approval status follows isEditable, and it takes its options from FibrePlanITDataConfig
     * for the team-lead and low-QA flags. INCLUDE passes true, while ID, GIS ID and the audit
     * fields pass false. The LinkedHashMap keeps the put order, so entries iterate from
     * LLG_APPR_STATUS to LLG_CREATED_DATE.
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();
        ArrayList<String> approvalStatusDescriptions = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable , approvalStatusDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_INCLUDE, new AttributeEditConfig(ATTR_NAME_INCLUDE, ATTR_DESC_EXISTING, true, getOptionDescriptionsForAttribute(ATTR_NAME_INCLUDE), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_O_ID, new AttributeEditConfig(ATTR_NAME_O_ID, ATTR_DESC_O_ID, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // GIS ID is added by its constant here but through keyNameClientUniqueId in
        // getDataInitialised; both resolve to the same key.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        // getDataInitialised sets no starting value for this key.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));

        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));


        return mAttributeEditConfigMap;
    }

    /**
     * Reads mAttributeEditConfigMap, so initAttributeConfig must have run. Only names with a
     * config entry are applied: given ID=7 and COLOR=red, the ID entry is updated and COLOR is
     * ignored.
     */
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        AttributeEditConfig attributeEditConfig;
        for (Map.Entry<String, String> attrMapEntry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = attrMapEntry.getKey();
            String attrValue = attrMapEntry.getValue();
            if (mAttributeEditConfigMap.containsKey(attrName)) {
                attributeEditConfig = mAttributeEditConfigMap.get(attrName);
                if (attributeEditConfig != null) {
                    attributeEditConfig.setAttributesValue(attrValue);
                }
            }
        }
    }

    /**
     * Returns null for a null argument. Otherwise one timestamp taken at the start fills both
     * dates and the argument fills both user fields, so the created and last-edited values match
     * on a new feature. INCLUDE, ID and GIS ID start as empty strings.
     */
    public HashMap<String, String> getDataInitialised(String nftValue) {
        if (nftValue == null) {
            return null;
        }
        String  TimeStamp = DateTimeUtil.getISO8601CurrentDate();
        HashMap<String, String> resultHashMap = new HashMap<String, String>();
        // add any attributes and defaults that might be prepopulated

        resultHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        resultHashMap.put(ATTR_NAME_INCLUDE, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_O_ID, NO_DATA_YET);
        resultHashMap.put(keyNameClientUniqueId(), NO_DATA_YET);
        resultHashMap.put("LLG_CREATED_USER", nftValue);
        resultHashMap.put("LLG_CREATED_DATE", TimeStamp);
        resultHashMap.put("LLG_LAST_EDITED_USER", nftValue);
        resultHashMap.put("LLG_LAST_EDITED_DATE", TimeStamp);
        return resultHashMap;
    }

    /**
     * Callers get null here, not an empty list.
     */
    public ArrayList<String> canConnectList() {
        return null;
    }

    /**
     * attrName must be non-null because equals is called on it. INCLUDE gets a new modifiable T/F
     * list on each call, and every other name gets null.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        if (attrName.equals(ATTR_NAME_INCLUDE)) {
            String[] optionDescriptionsArray = {"T", "F"};
            return new ArrayList<String>(Arrays.asList(optionDescriptionsArray));
        }
        return null;
    }
}
