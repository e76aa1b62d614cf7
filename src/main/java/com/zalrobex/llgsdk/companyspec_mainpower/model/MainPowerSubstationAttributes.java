/*
 * Describes the substation feature type: its names and default layer, which attributes the editor
 * shows and in what order, whether each can be edited, its option lists and length limits, and the
 * starting values for a new feature. initAttributeConfig builds the ordered config map and stores
 * it. It must run before setFeatureValues or getAttributeEditConfigMap, since both read that map
 * and it is null until then. setFeatureValues copies loaded values into the map's entries, while
 * getDataInitialised builds starting values for a fresh feature without touching the map.
 */
package com.zalrobex.llgsdk.companyspec_mainpower.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_mainpower.controller.MainPowerDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each instance keeps its own config map, but the name fields below are static and not final, so a
 * change to them is seen by every instance and by the getters at the end.
 */
public class MainPowerSubstationAttributes implements CompanyFeatureAttributesConfigInterface {
    /* Feature specific data
     */
    public static String defaultFeatureName = "Substation";
    public static String defaultFeatureDisplayName = "Substation";
    public static String abbreviatedName = "S";

    private static String defaultLayerName = "mpwr_Ranoira_MV";
    private static final String ATTR_NAME_ASSETID = "Asset Id";
    private static final String ATTR_DESC_ASSETID = "Asset Id";
    private static final String ATTR_NAME_NUMBER = "Number / Known As";
    private static final String ATTR_DESC_NUMBER = "Number / Known As";

    private static final String ATTR_NAME_CLASS = "Class";
    private static final String ATTR_DESC_CLASS = "Class";
    private static final String ATTR_NAME_TYPE = "Type";
    private static final String ATTR_DESC_TYPE = "Type";
    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";
    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_DESC_STATUS = "Status";
    private static final String ATTR_NAME_OWNER_NAME = "Owner Name";
    private static final String ATTR_DESC_OWNER_NAME = "Owner Name";
    private static final String ATTR_NAME_OWNER_TYPE = "Owner type";
    private static final String ATTR_DESC_OWNER_TYPE = "Owner type";

    /**
     * Placeholder that getDataInitialised stores for every user attribute of a newly created
     * feature.
     */
    private static final String NO_DATA_YET = "";


    /**
     * Null until initAttributeConfig runs; each later call replaces it with a new map, dropping
     * any values set by setFeatureValues.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public boolean isSplitRequired() {
        return true;
    }

    @Override
    public boolean isMergeRequired() {
        return true;
    }

    // Only the status attribute has a list of options
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName) {
        // Stays null for any attribute but Status, so callers get null rather than an empty list;
        // a null attributeName throws NullPointerException at the equals call.
        ArrayList<String> options = null;

        if (attributeName.equals(ATTR_NAME_STATUS)) {
            String statusOptionDescriptionsArray[] = new String[]{
                    "Abandoned",
                    "Proposed Relocate",
                    "Existing",
                    "Inactive",
                    "Proposed Install",
                    "Proposed Abandon",
                    "Proposed Remove",
                    "Proposed Replace",
                    "Removed",
                    "Temporary"};
            // A new list is built on each call, so a caller can change the returned list without
            // affecting later calls or other configs.
            options = new ArrayList<String>(Arrays.asList(statusOptionDescriptionsArray));

        }
        return options;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {return mAttributeEditConfigMap;}

    // Set up the config map that configures the presentation order
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLeadFlag,
                                                                          boolean isWriteable, boolean isQAAvailable) {
        mAttributeEditConfigMap = new LinkedHashMap<>();   // LinkedHashMap keeps the insertion order

        // Approval status options depend on the team lead and QA flags
        ArrayList<String> approvalOptionDesc = MainPowerDataConfig.getOptionDescriptionsApprovalStatus(isTeamLeadFlag, isQAAvailable);

        // Approval status goes in first so it heads the editor; its editability comes from
        // isWriteable, and its options come from the team lead and QA flags.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS",
                "Approval Status", isWriteable, approvalOptionDesc, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));  // ** First one in Map

        // Number, Type, Date Installed, Status and both owner fields pass true for editable
        // whatever isWriteable is, whereas Class on the next line follows isWriteable like
        // approval status.
        mAttributeEditConfigMap.put(ATTR_NAME_NUMBER, new AttributeEditConfig(ATTR_NAME_NUMBER, ATTR_DESC_NUMBER, true, null, 1,CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_CLASS, new AttributeEditConfig(ATTR_NAME_CLASS, ATTR_DESC_CLASS, isWriteable, null, 1,CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE, true, null, 1,CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Date Installed is the only entry here with 16 rather than 1 as the fifth argument, and
        // it uses the STRING_13 length limit.
        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(ATTR_NAME_INSTALL_DATE, ATTR_DESC_INSTALL_DATE, true, null, 16,CompanyDataConfigInterface.AttributeMaxLength.STRING_13));

        // Status gets the ten fixed options from getOptionDescriptionsForAttribute.
        ArrayList<String> statusOptionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_STATUS);
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(ATTR_NAME_STATUS, ATTR_DESC_STATUS, true, statusOptionDescriptions, 1,CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER_NAME, new AttributeEditConfig(ATTR_NAME_OWNER_NAME, ATTR_DESC_OWNER_NAME, true, null, 1,CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        // Owner type is not Status, so this call returns null and the attribute is added with no
        // option list.
        ArrayList<String> ownerTypeOptionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_OWNER_TYPE);
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER_TYPE, new AttributeEditConfig(ATTR_NAME_OWNER_TYPE, ATTR_DESC_OWNER_TYPE, true, ownerTypeOptionDescriptions, 1,CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Add the attributes that are read only
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));
        // Like Asset Id above, these entries use the three-argument constructor with false and are
        // added after all editable ones, so they show last and read-only.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));
        return mAttributeEditConfigMap;
    }


    @Override
    public void setFeatureValues(HashMap<String, String> attributesHashMap) {
        // Now map attributes to values
        Iterator it = attributesHashMap.entrySet().iterator();
        // Entries are visited in HashMap order, which is harmless because each value goes to its
        // own config by name; a null attributesHashMap throws before the loop.
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String attributeName = (String) pair.getKey();
            String attributeValue = (String) pair.getValue();

            // Throws NullPointerException if initAttributeConfig has not run, because the map is
            // still null; names with no config entry are skipped silently.
            AttributeEditConfig aec = mAttributeEditConfigMap.get(attributeName);
            if (aec != null) aec.setAttributesValue(attributeValue);
        }
    }

    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    /**
     * The unique ID key is Asset Id, which initAttributeConfig marks read-only and
     * getDataInitialised presets to the placeholder.
     */
    @Override
    public String keyNameClientUniqueId() {return ATTR_NAME_ASSETID;}   // Unique ID field

    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultLayerName() {
        // Returns the static default layer name, which is shared by all instances and can be
        // reassigned within this class.
        return defaultLayerName;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String surveyorName) {
        // Load up the default values for fields
        if (surveyorName == null) {return null;}
        // A null surveyorName returns null above before any date is read; otherwise the date is
        // taken once so the created and last-edited dates below hold the same string.
        String dateString = DateTimeUtil.getISO8601CurrentDate();  // ISO 8601 format
        HashMap<String, String> preSetAttributesMap = new HashMap<>();
        // Returns 13 entries: approval starts at IN_PROGRESS, every user attribute gets the
        // placeholder, and both the created and last-edited user and date get the same surveyor
        // and time. GPS accuracy gets no preset value.
        preSetAttributesMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        preSetAttributesMap.put(ATTR_NAME_CLASS, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_TYPE, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_NUMBER, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_STATUS, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_OWNER_NAME, NO_DATA_YET);
        preSetAttributesMap.put(ATTR_NAME_OWNER_TYPE, NO_DATA_YET);
        preSetAttributesMap.put("LLG_CREATED_USER", surveyorName);
        preSetAttributesMap.put("LLG_CREATED_DATE", dateString);
        preSetAttributesMap.put("LLG_LAST_EDITED_USER", surveyorName);
        preSetAttributesMap.put("LLG_LAST_EDITED_DATE", dateString);
        return preSetAttributesMap;
    }
    @Override
    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        // Like the display name above, this reads a static field, so every instance returns the
        // same abbreviation.
        return abbreviatedName;
    }

}
