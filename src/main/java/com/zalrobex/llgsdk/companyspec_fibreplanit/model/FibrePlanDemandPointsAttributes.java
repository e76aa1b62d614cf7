/*
 * Describes one feature type's attributes for a shared edit framework. Static layer, feature and
 * abbreviated names reach callers through the getters. initAttributeConfig builds an ordered map
 * of AttributeEditConfig entries, keeps it in mAttributeEditConfigMap and returns it.
 * setFeatureValues then pushes a feature's stored values into those same entries, so it depends on
 * initAttributeConfig having run first. getDataInitialised is independent of that map and produces
 * the starting values for a new feature, while getOptionDescriptionsForAttribute supplies the T/F
 * choices that initAttributeConfig attaches to INCLUDE.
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

public class FibrePlanDemandPointsAttributes implements CompanyFeatureAttributesConfigInterface {
    private static String defaultLayerName = "FiberPlanIT";
    /**
     * The feature, display and abbreviated names are public, static and non-final, so reassigning
     * one anywhere changes what the getters of every instance return.
     */
    public static String defaultFeatureName = "IN_DemandPoints";
    public static String defaultFeatureDisplayName = "IN Demand Point";
    public static String abbreviatedName = "DP";

    // SET THESE ZERO LENGTH STRINGS TO ACCOMMODATE  ANY DATA INITIALISATION IF YOU DO NOT USE THEM.
    private static final String NO_DATA_YET = "";

    private static final String ATTR_NAME_INCLUDE = "INCLUDE";
    private static final String ATTR_DESC_INCLUDE = "INCLUDE";

    private static final String ATTR_NAME_P2P_HOMES = "P2P_HOMES", ATTR_DESC_P2P_HOMES="P2P_HOMES";
    private static final String ATTR_NAME_PON_HOMES = "PON_HOMES", ATTR_DESC_PON_HOMES = "PON_HOMES";

    /**
     * GIS ID is the key that keyNameClientUniqueId returns, and initAttributeConfig and
     * getDataInitialised both reach it through that method rather than through this constant.
     */
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_DESC_ASSETID = "GIS ID";

    private static final String ATTR_NAME_P2P_ADOP = "P2P_ADOP", ATTR_DESC_P2P_ADOP = "P2P_ADOP";
    private static final String ATTR_NAME_PON_ADOP = "PON_ADOP", ATTR_DESC_PON_ADOP = "PON_ADOP";

    private static final String ATTR_NAME_P2P_M_REV = "P2P_M_REV",ATTR_DESC_P2P_M_REV = "P2P_M_REV";
    private static final String ATTR_NAME_PON_M_REV = "PON_M_REV", ATTR_DESC_PON_M_REV = "PON_M_REV";


    /**
     * Null until initAttributeConfig runs; each later call replaces it with a fresh map, which
     * discards values set earlier through setFeatureValues.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    public FibrePlanDemandPointsAttributes() {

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
     * Approval status takes its option list from FibrePlanITDataConfig for the given team-lead and
     * low-QA flags, and it is the only entry whose third argument follows isEditable. The seven
     * planning attributes pass true, and the GIS ID and audit fields pass false. Because the map
     * is a LinkedHashMap, iteration follows the order of these puts, from LLG_APPR_STATUS to
     * LLG_CREATED_DATE.
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();
        ArrayList<String> approvalStatusDescriptions = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable , approvalStatusDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_P2P_HOMES, new AttributeEditConfig(ATTR_NAME_P2P_HOMES, ATTR_DESC_P2P_HOMES, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_PON_HOMES, new AttributeEditConfig(ATTR_NAME_PON_HOMES, ATTR_DESC_PON_HOMES, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // Apart from approval status, INCLUDE is the only entry given options;
        // getOptionDescriptionsForAttribute returns a new T/F list for it.
        mAttributeEditConfigMap.put(ATTR_NAME_INCLUDE, new AttributeEditConfig(ATTR_NAME_INCLUDE, ATTR_DESC_INCLUDE, true, getOptionDescriptionsForAttribute(ATTR_NAME_INCLUDE), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_P2P_ADOP, new AttributeEditConfig(ATTR_NAME_P2P_ADOP, ATTR_DESC_P2P_ADOP, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        mAttributeEditConfigMap.put(ATTR_NAME_PON_ADOP, new AttributeEditConfig(ATTR_NAME_PON_ADOP, ATTR_DESC_PON_ADOP, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        mAttributeEditConfigMap.put(ATTR_NAME_P2P_M_REV, new AttributeEditConfig(ATTR_NAME_P2P_M_REV, ATTR_DESC_P2P_M_REV, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_PON_M_REV, new AttributeEditConfig(ATTR_NAME_PON_M_REV, ATTR_DESC_PON_M_REV, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(keyNameClientUniqueId(), new AttributeEditConfig(keyNameClientUniqueId(), ATTR_DESC_ASSETID, false));

        // This accuracy entry has a config here but no key in getDataInitialised, so a new feature
        // carries no starting value for it.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));

        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));


        return mAttributeEditConfigMap;
    }

    /**
     * Reads mAttributeEditConfigMap, so initAttributeConfig must already have run. Names with no
     * config entry are skipped: a map holding P2P_HOMES=12 and OTHER=x sets only the P2P_HOMES
     * entry's value to 12. Values, null included, are passed on as given.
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
     * A null argument yields null instead of a map. Otherwise the same value is recorded as both
     * the creating and the last-editing user. One timestamp, read once at the start, fills both
     * dates, so the two dates of a new feature are always equal.
     */
    public HashMap<String, String> getDataInitialised(String nftValue) {
        if (nftValue == null) {
            return null;
        }
        String  TimeStamp = DateTimeUtil.getISO8601CurrentDate();
        HashMap<String, String> resultHashMap = new HashMap<String, String>();
        // add any attributes and defaults that might be prepopulated
        resultHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        resultHashMap.put(ATTR_NAME_P2P_HOMES, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_PON_HOMES, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_INCLUDE, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_P2P_ADOP, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_PON_ADOP, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_P2P_M_REV, NO_DATA_YET);
        resultHashMap.put(ATTR_NAME_PON_M_REV, NO_DATA_YET);
        resultHashMap.put(keyNameClientUniqueId(), NO_DATA_YET);
        resultHashMap.put("LLG_CREATED_USER", nftValue);
        resultHashMap.put("LLG_CREATED_DATE", TimeStamp);
        resultHashMap.put("LLG_LAST_EDITED_USER", nftValue);
        resultHashMap.put("LLG_LAST_EDITED_DATE", TimeStamp);
        return resultHashMap;
    }

    public ArrayList<String> canConnectList() {
        return null;
    }

    /**
     * attrName must be non-null because equals is called on it. Each call for INCLUDE builds a
     * fresh modifiable list, so a caller that changes it affects no other config; any other name
     * yields null.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        if (attrName.equals(ATTR_NAME_INCLUDE)) {
            String[] optionDescriptionsArray = {"T", "F"};
            return new ArrayList<String>(Arrays.asList(optionDescriptionsArray));
        }
        return null;
    }
}
