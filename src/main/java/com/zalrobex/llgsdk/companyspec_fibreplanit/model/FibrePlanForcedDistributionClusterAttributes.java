/*
 * Sets up the attributes of one feature type for the edit framework. Static names back the
 * getters, and initAttributeConfig fills and stores an ordered AttributeEditConfig map.
 * setFeatureValues later writes a feature's values into that stored map, which makes
 * initAttributeConfig a required first call. getDataInitialised returns starting values for a new
 * feature without touching the map. getOptionDescriptionsForAttribute supplies the T/F choices
 * attached to LOCKED.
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

public class FibrePlanForcedDistributionClusterAttributes implements CompanyFeatureAttributesConfigInterface {
    private static String defaultLayerName = "FiberPlanIT";
    public static String defaultFeatureName = "IN_ForcedDistributionClusters";
    public static String defaultFeatureDisplayName = "IN Forced Distribution Cluster";
    public static String abbreviatedName = "FDC";


    // SET THESE ZERO LENGTH STRINGS TO ACCOMMODATE  ANY DATA INITIALISATION IF YOU DO NOT USE THEM.
    private static final String NO_DATA_YET = "";

    private static final String ATTR_NAME_AGG_ID = "AGG_ID";
    private static final String ATTR_DESC_AGG_ID = "AGG_ID";

    private static final String ATTR_NAME_SIZE = "SIZE";
    private static final String ATTR_DESC_SIZE = "SIZE";

    private static final String ATTR_NAME_HOMECOUNT = "HOMECOUNT";
    private static final String ATTR_DESC_HOMECOUNT = "HOMECOUNT";

    /**
     * keyNameClientUniqueId returns this constant. getDataInitialised uses that method while
     * initAttributeConfig uses the constant directly; both give the same key.
     */
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_DESC_ASSETID = "GIS ID";

    private static final String ATTR_NAME_LOCKED = "LOCKED";
    private static final String ATTR_DESC_LOCKED = "LOCKED";


    /**
     * Null until initAttributeConfig runs; each call replaces it, losing values stored by
     * setFeatureValues.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    public FibrePlanForcedDistributionClusterAttributes() {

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

    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();
        // Approval status alone follows isEditable and takes its option list from
        // FibrePlanITDataConfig for the team-lead and low-QA flags. Every other entry passes false
        // as its third argument, including LOCKED, AGG_ID, SIZE and HOMECOUNT. Iteration follows
        // put order because the map is a LinkedHashMap.
        ArrayList<String> approvalStatusDescriptions = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable , approvalStatusDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // LOCKED gets its T/F options from getOptionDescriptionsForAttribute, which matches only
        // this name in this class.
        mAttributeEditConfigMap.put(ATTR_NAME_LOCKED, new AttributeEditConfig(ATTR_NAME_LOCKED, ATTR_DESC_LOCKED, false, getOptionDescriptionsForAttribute(ATTR_NAME_LOCKED), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_AGG_ID, new AttributeEditConfig(ATTR_NAME_AGG_ID, ATTR_DESC_AGG_ID, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_SIZE, new AttributeEditConfig(ATTR_NAME_SIZE, ATTR_DESC_SIZE, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_HOMECOUNT, new AttributeEditConfig(ATTR_NAME_HOMECOUNT, ATTR_DESC_HOMECOUNT, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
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
     * initAttributeConfig must run first because this method reads mAttributeEditConfigMap. Each
     * incoming name that has a config entry hands its value to that entry, and unknown names are
     * dropped: SIZE=48 and NOTE=x updates SIZE only.
     */
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        AttributeEditConfig attributeEditConfig;
        for (Map.Entry<String, String> attrMapEntry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = attrMapEntry.getKey();
            String attrValue = attrMapEntry.getValue();
            if (mAttributeEditConfigMap.containsKey(attrName)) {
                attributeEditConfig = mAttributeEditConfigMap.get(attrName);
                // Skips a key that maps to null. initAttributeConfig never stores null, but the
                // map is reachable through getAttributeEditConfigMap.
                if (attributeEditConfig != null) {
                    attributeEditConfig.setAttributesValue(attrValue);
                }
            }
        }
    }

    /**
     * A null argument gives null back. Otherwise the argument fills both user fields and a single
     * timestamp, read once, fills both dates, so a new cluster's created and last-edited values
     * are equal. AGG_ID, SIZE, LOCKED, HOMECOUNT and GIS ID start as empty strings.
     */
    public HashMap<String, String> getDataInitialised(String nftValue) {
        if (nftValue == null) {
            return null;
        }
        String  TimeStamp = DateTimeUtil.getISO8601CurrentDate();
        HashMap<String, String> resultHashMap = new HashMap<String, String>();

        resultHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        resultHashMap.put(ATTR_NAME_AGG_ID, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_SIZE, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_LOCKED, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_HOMECOUNT, NO_DATA_YET);
        resultHashMap.put(keyNameClientUniqueId(), NO_DATA_YET);
        resultHashMap.put("LLG_CREATED_USER", nftValue);
        resultHashMap.put("LLG_CREATED_DATE", TimeStamp);
        resultHashMap.put("LLG_LAST_EDITED_USER", nftValue);
        resultHashMap.put("LLG_LAST_EDITED_DATE", TimeStamp);
        return resultHashMap;
    }

    /**
     * Returns null, not an empty list, so callers must check for null.
     */
    public ArrayList<String> canConnectList() {
        return null;
    }

    /**
     * attributeName must be non-null because equals is called on it. LOCKED gets a fresh
     * modifiable T/F list on each call, and any other name, INCLUDE included, gets null.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName) {
        if (attributeName.equals(ATTR_NAME_LOCKED)) {
            String[] optionDescriptionsArray = {"T", "F"};
            return new ArrayList<String>(Arrays.asList(optionDescriptionsArray));
        }
        return null;
    }
}
