/*
 * Describes the attributes of a water pipe feature. initAttributeConfig builds an
 * insertion-ordered map from attribute name to AttributeEditConfig: approval status first, then
 * the field attributes with their option lists and length limits, then read-only system
 * attributes. setFeatureValues writes values into the configs in that map, so initAttributeConfig
 * must run first. getDataInitialised supplies starting values for a new feature under the same
 * attribute names, so its output can be passed straight to setFeatureValues. The remaining methods
 * return fixed names and flags.
 */
package com.zalrobex.llgsdk.companyspec.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DemoUtilityCompanyWaterPipeAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These public static fields are not final, so reassigning one changes what the getters below
     * return for every instance.
     */
    public static String abbreviatedName = "WP";
    public static String defaultFeatureName = "Water Pipe";
    public static String defaultFeatureDisplayName = "Water Pipe";
    private static String defaultLayerName = "Riddells Water";

    /**
     * Each name is both the map key and the attribute name given to AttributeEditConfig, and
     * getDataInitialised uses the same keys. A renamed constant therefore changes the key
     * everywhere in this class.
     */
    private static final String ATTR_NAME_PIPENUM = "Pipe Number";
    private static final String ATTR_NAME_MODEL = "Model";
    private static final String ATTR_NAME_ASSETID = "Asset Id";
    private static final String ATTR_NAME_WATERCONNECTIONS = "Water Connections";
    private static final String ATTR_NAME_OWNER = "Owner";
    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_NAME_TYPE = "Type";
    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    private static final String ATTR_NAME_ID = "Id";

    /**
     * Display labels, currently the same text as the matching names, kept separate so a label can
     * change without changing the key.
     */
    private static final String ATTR_DESC_PIPENUM = "Pipe Number";
    private static final String ATTR_DESC_MODEL = "Model";
    private static final String ATTR_DESC_ASSETID = "Asset Id";
    private static final String ATTR_DESC_WATERCONNECTIONS = "Water Connections";
    private static final String ATTR_DESC_OWNER = "Owner";
    private static final String ATTR_DESC_STATUS = "Status";
    private static final String ATTR_DESC_TYPE = "Type";
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";
    private static final String ATTR_DESC_ID = "Id";

    /**
     * Starting value given to every field attribute of a new feature in getDataInitialised.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Stays null until initAttributeConfig runs. Each call replaces it with a new map, which drops
     * any values set earlier by setFeatureValues.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * Matches the name exactly and builds a new list on each call, so callers may change the
     * result. Any other name returns null, e.g. "Owner" gives null. A null name throws
     * NullPointerException.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName) {

        if (attributeName.equals(ATTR_NAME_STATUS)) {

            String sArray[] = {"Abandoned", "Proposed Relocate", "Existing", "Inactive", "Proposed Install", "Proposed Abandon", "Proposed Remove", "Proposed Replace", "Removed", "Temporary"};
            return new ArrayList<String>(Arrays.asList(sArray));

        } else if (attributeName.equals(ATTR_NAME_TYPE)) {

            String sArray[] = {"Primary", "Secondary"};
            return new ArrayList<String>(Arrays.asList(sArray));

        }

        return null;
    }

    /**
     * isTeamLead and isLowQA only affect the approval options, and editable applies to the
     * user-entered attributes. Asset Id, Id and the system attributes are read-only whatever
     * editable is.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean editable, boolean isLowQA) {

        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();

        // The approval choices come from the company-level config and depend on the user's role
        // and QA level.
        ArrayList<String> approvalStatusOptions = DemoUtilityCompanyDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);

        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS",
                        "Approval Status",
                        editable,
                        approvalStatusOptions,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // One shared length limit for the short text attributes.
        CompanyDataConfigInterface.AttributeMaxLength shortStringLen = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;

        mAttributeEditConfigMap.put(ATTR_NAME_PIPENUM,
                new AttributeEditConfig(ATTR_NAME_PIPENUM,
                        ATTR_DESC_PIPENUM,
                        editable,
                        null,
                        1,
                        shortStringLen));

        mAttributeEditConfigMap.put(ATTR_NAME_MODEL,
                new AttributeEditConfig(ATTR_NAME_MODEL,
                        ATTR_DESC_MODEL,
                        editable,
                        null,
                        1,
                        shortStringLen));

        // The three-argument constructor passes no options and no length. The attribute stays
        // read-only even when editable is true.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,
                new AttributeEditConfig(ATTR_NAME_ASSETID,
                        ATTR_DESC_ASSETID,
                        false
                ));

        mAttributeEditConfigMap.put(ATTR_NAME_WATERCONNECTIONS,
                new AttributeEditConfig(ATTR_NAME_WATERCONNECTIONS,
                        ATTR_DESC_WATERCONNECTIONS,
                        editable,
                        null,
                        2,
                        shortStringLen));

        mAttributeEditConfigMap.put(ATTR_NAME_OWNER,
                new AttributeEditConfig(ATTR_NAME_OWNER,
                        ATTR_DESC_OWNER,
                        editable,
                        null,
                        1,
                        shortStringLen));

        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE,
                new AttributeEditConfig(ATTR_NAME_INSTALL_DATE,
                        ATTR_DESC_INSTALL_DATE,
                        editable,
                        null,
                        16,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_13)
        );

        // The option list comes from getOptionDescriptionsForAttribute, so Status and Type offer
        // choices while the attributes above pass null.
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS,
                new AttributeEditConfig(ATTR_NAME_STATUS,
                        ATTR_DESC_STATUS,
                        editable,
                        getOptionDescriptionsForAttribute(ATTR_NAME_STATUS),
                        1,
                        shortStringLen));

        mAttributeEditConfigMap.put(ATTR_NAME_TYPE,
                new AttributeEditConfig(ATTR_NAME_TYPE,
                        ATTR_DESC_TYPE,
                        editable,
                        getOptionDescriptionsForAttribute(ATTR_NAME_TYPE),
                        1,
                        shortStringLen));

        mAttributeEditConfigMap.put(ATTR_NAME_ID,
                new AttributeEditConfig(ATTR_NAME_ID, ATTR_DESC_ID, false));

        //special attributes that are system/device generated
        AttributeEditConfig systemAttribute;
        // System attributes use the same fixed keys that getDataInitialised fills. The exception
        // is LLG_GEOLOC_ACCURACY_AV, which getDataInitialised never sets.
        systemAttribute = new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV",
                "GPS Accuracy (av.)",
                false);
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", systemAttribute);

        systemAttribute = new AttributeEditConfig("LLG_LAST_EDITED_USER",
                "User - Last Edit",
                false);
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", systemAttribute);

        systemAttribute = new AttributeEditConfig("LLG_LAST_EDITED_DATE",
                "Last Edit Date",
                false);
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", systemAttribute);

        systemAttribute = new AttributeEditConfig("LLG_CREATED_USER",
                "User - Created",
                false);
        mAttributeEditConfigMap.put("LLG_CREATED_USER", systemAttribute);

        systemAttribute = new AttributeEditConfig("LLG_CREATED_DATE",
                "Creation Date",
                false);
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", systemAttribute);

        // The caller receives the same map held in the field, so changes made through it show up
        // in getAttributeEditConfigMap and setFeatureValues.
        return mAttributeEditConfigMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Returns null if initAttributeConfig has not run yet.
        return mAttributeEditConfigMap;
    }


    /**
     * Throws NullPointerException if initAttributeConfig has not run.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNamesAndValuesHashMap) {
        //copy each given value into the edit config of the attribute with that name
        for (Map.Entry<String, String> entry : attrNamesAndValuesHashMap.entrySet()) {
            String attributeName = entry.getKey();
            String attributeValue = entry.getValue();
            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(attributeName);
            // Names with no config are skipped silently, e.g. an entry "Colour" would be dropped.
            // Null values are passed through unchanged.
            if (attributeEditConfig != null) {
                attributeEditConfig.setAttributesValue(attributeValue);
            }
        }
    }

    @Override
    public ArrayList<String> canConnectList() {

        //features that can connect to this feature
        ArrayList<String> list = new ArrayList<String>(0);

        list.add("Water Meter");

        return list;

    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentUserName) {

        // A null user returns no map at all, not a map with null creator fields.
        if (currentUserName == null)
            return null;

        // Read once so the created and last-edited dates are the same value.
        String isoDateNow = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> valueDict = new HashMap<String, String>();

        // A new feature starts with its approval status in progress.
        valueDict.put("LLG_APPR_STATUS", "IN_PROGRESS");

        //put in data that are specific for the field data collection
        valueDict.put(ATTR_NAME_PIPENUM, NO_DATA_YET);
        valueDict.put(ATTR_NAME_MODEL, NO_DATA_YET);
        valueDict.put(ATTR_NAME_ASSETID, NO_DATA_YET);
        valueDict.put(ATTR_NAME_WATERCONNECTIONS, NO_DATA_YET);
        valueDict.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
        valueDict.put(ATTR_NAME_OWNER, NO_DATA_YET);
        valueDict.put(ATTR_NAME_STATUS, NO_DATA_YET);
        valueDict.put(ATTR_NAME_TYPE, NO_DATA_YET);
        valueDict.put(ATTR_NAME_ID, NO_DATA_YET);

        //put in data for the system
        valueDict.put("LLG_CREATED_USER", currentUserName);
        valueDict.put("LLG_CREATED_DATE", isoDateNow);
        valueDict.put("LLG_LAST_EDITED_USER", currentUserName);
        valueDict.put("LLG_LAST_EDITED_DATE", isoDateNow);

        return valueDict;

    }

    @Override
    public String keyNameClientUniqueId() {

        //name of the attribute holding the unique ID of this feature
        return ATTR_NAME_ASSETID;
    }

    @Override
    public boolean displayAllProperties() {

        //display all the properties even if the value of a property is null,
        //otherwise just display if there's a value for a property.
        return false;
    }

    @Override
    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    @Override
    public boolean isSplitRequired() {
        // Splitting and merging are both reported as required for this feature.
        return true;
    }

    @Override
    public boolean isMergeRequired() {
        return true;
    }
}
