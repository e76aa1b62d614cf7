/*
 * Describes the substation feature type to the SDK through
 * CompanyFeatureAttributesConfigInterface. It supplies fixed names, a layer name, an abbreviation,
 * the starting values for a new feature and an edit configuration for each attribute.
 * initAttributeConfig builds the ordered map of AttributeEditConfig entries and stores it in the
 * one instance field. getAttributeEditConfigMap returns that field and setFeatureValues writes
 * into it, so initAttributeConfig must run before either is used. getDataInitialised does not
 * touch the map but fills values under the same keys, and getOptionDescriptionsForAttribute
 * supplies the fixed Status choices.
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

/**
 * Attribute configuration for the substation feature type.
 */
public class DemoUtilityCompanySubstationAttributes implements CompanyFeatureAttributesConfigInterface {

    // Attributes used by this feature type, each with its descriptive string value
    private static final String ATTR_NAME_TYPE = "Type";
    /**
     * Each name is also the map key used by getDataInitialised, setFeatureValues and
     * initAttributeConfig, and each description is passed to AttributeEditConfig as its second
     * argument; here every description equals its name.
     */
    private static final String ATTR_DESC_TYPE = "Type";

    private static final String ATTR_NAME_CLASS = "Class";
    private static final String ATTR_DESC_CLASS = "Class";

    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";

    private static final String ATTR_NAME_NUMBER = "Number / Known As";
    private static final String ATTR_DESC_NUMBER = "Number / Known As";

    private static final String ATTR_NAME_OWNER_NAME = "Owner Name";
    private static final String ATTR_DESC_OWNER_NAME = "Owner Name";

    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_DESC_STATUS = "Status";

    private static final String ATTR_NAME_OWNER_TYPE = "Owner type";
    private static final String ATTR_DESC_OWNER_TYPE = "Owner type";

    private final static String ATTR_NAME_ASSETID = "Asset Id";
    private final static String ATTR_DESC_ASSETID = "Asset Id";

    /**
     * Every company attribute of a new feature starts as this empty string rather than null, so
     * each of those keys is present in the initial map.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Null until initAttributeConfig runs, and replaced by a new map on each call. That method and
     * getAttributeEditConfigMap hand out this same instance, so setFeatureValues changes the map a
     * caller already holds until initAttributeConfig is called again.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * These three are public, static and not final, so all instances share them and any assignment
     * changes what the getters below return for every substation config.
     */
    public static String defaultFeatureDisplayName = "Substation";
    public static String defaultFeatureName = "Substation";
    public static String abbreviatedName = "S";
    private static String defaultLayerName = "ElectricityPhilipIsland";

    // Interface methods which must be implemented

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    /**
     * Returns the name of the default layer that this feature type appears on in the map.
     */
    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    // Not used; returns null.
    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }

    /**
     * Returns the name of the attribute that has a unique value for the asset
     */
    @Override
    public String keyNameClientUniqueId() {
        // The same Asset Id key gets an empty string in getDataInitialised and a read-only entry
        // in initAttributeConfig.
        return ATTR_NAME_ASSETID;
    }

    /**
     * Builds a new list on every call, so a caller may change it without affecting later calls.
     * Only Status has choices; any other name, Owner type included, yields null. A null name
     * throws NullPointerException because equals is called on it.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName) {
        if(attributeName.equals(ATTR_NAME_STATUS)) {
            String[] statusArray = new String[]{"Abandoned","Proposed Relocate","Existing","Inactive","Proposed Install","Proposed Abandon"
            ,"Proposed Remove","Proposed Replace","Removed","Temporary"};
            return new ArrayList<>( Arrays.asList(statusArray));
        }
        return null;
    }

    /**
     * Called when a new feature is created. Fills the data objects with initialised data.
     *
     * @return a hashmap of initialised data for the feature's attributes
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {

        // No creator can be recorded without a surveyor, so the caller gets null instead of a map.
        if (currentSurveyor == null) {
            return null;
        }

        HashMap<String, String> additionalDataValues = new HashMap<>();

        // Read once so that the creation date and the last-edit date of a new feature are
        // identical.
        String datetime = DateTimeUtil.getISO8601CurrentDate();

        // New features start with approval state IN_PROGRESS; initAttributeConfig gives this key
        // its choices from the approval-status options.
        additionalDataValues.put("LLG_APPR_STATUS", "IN_PROGRESS");
        additionalDataValues.put(ATTR_NAME_CLASS, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_TYPE, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_ASSETID, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_NUMBER, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_STATUS, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_OWNER_NAME, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_OWNER_TYPE, NO_DATA_YET);
        // The creating surveyor is also recorded as the last editor. Every key in this map has an
        // entry in initAttributeConfig, while LLG_GEOLOC_ACCURACY_AV is registered there but not
        // given a value here.
        additionalDataValues.put("LLG_CREATED_USER", currentSurveyor);
        additionalDataValues.put("LLG_CREATED_DATE", datetime);
        additionalDataValues.put("LLG_LAST_EDITED_USER", currentSurveyor);
        additionalDataValues.put("LLG_LAST_EDITED_DATE", datetime);
        return additionalDataValues;
    }

    /**
     * This method is used to fill a feature with values from an existing feature. For example
     * when a new feature is created when a line is split into two lines.
     * Each value is set on the edit config registered under the same attribute name.
     *
     * @param valuesHashMap a hashmap of attribute internal names and their corresponding values
     */
    @Override
    public void setFeatureValues(HashMap<String, String> valuesHashMap) {

        // A key with no config, such as an attribute of another feature type, is skipped silently.
        // The lookup needs initAttributeConfig to have run first, or it throws
        // NullPointerException; a null valuesHashMap throws as well.
        for (Map.Entry<String, String> incomingKeyAndValue : valuesHashMap.entrySet()) {
            String lookupAttrNameRaw = incomingKeyAndValue.getKey();
            String attrValue = incomingKeyAndValue.getValue();
            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(lookupAttrNameRaw);
            if (attrEditConfig != null) {
                attrEditConfig.setAttributesValue(attrValue);
            }
        }
    }

    /**
     * Builds a fresh LinkedHashMap on every call, so the order of the puts below is the iteration
     * order. attributesEditable governs only Approval Status and Class; the other company
     * attributes get true or false directly.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isApprovalTeamLeader, boolean attributesEditable, boolean isLowQualityAuthorised) {

        mAttributeEditConfigMap = new LinkedHashMap<>();

        // The approval-status choices depend on the team-leader and low-quality flags through the
        // company data config; no other attribute here uses those two flags.
        ArrayList<String> options_approvalStatus = DemoUtilityCompanyDataConfig.getOptionDescriptionsApprovalStatus(isApprovalTeamLeader, isLowQualityAuthorised);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", attributesEditable, options_approvalStatus, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        mAttributeEditConfigMap.put(ATTR_NAME_NUMBER, new AttributeEditConfig(ATTR_NAME_NUMBER, ATTR_DESC_NUMBER, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_CLASS, new AttributeEditConfig(ATTR_NAME_CLASS, ATTR_DESC_CLASS, attributesEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Date Installed differs from its neighbours in the fifth argument, 16 instead of 1, and
        // in using the STRING_13 length constant.
        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(ATTR_NAME_INSTALL_DATE, ATTR_DESC_INSTALL_DATE, true, null, 16, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
        // This entry is overwritten later in the method. A LinkedHashMap keeps a key's original
        // position when its value is replaced, so Asset Id is still iterated between Date
        // Installed and Status.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Yields the ten fixed status choices.
        ArrayList<String> options_status = getOptionDescriptionsForAttribute(ATTR_NAME_STATUS);
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(ATTR_NAME_STATUS, ATTR_DESC_STATUS, true, options_status, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER_NAME, new AttributeEditConfig(ATTR_NAME_OWNER_NAME, ATTR_DESC_OWNER_NAME, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // getOptionDescriptionsForAttribute defines no choices for Owner type, so this is null,
        // the same as for the free-text attributes above.
        ArrayList<String> options_owner_type = getOptionDescriptionsForAttribute(ATTR_NAME_OWNER_TYPE);
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER_TYPE, new AttributeEditConfig(ATTR_NAME_OWNER_TYPE, ATTR_DESC_OWNER_TYPE, true, options_owner_type, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Asset Id is registered again as a plain read-only attribute, replacing the entry above.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));
        // The GPS accuracy and audit entries are read-only whatever attributesEditable says; the
        // audit entries show the user and date values set by getDataInitialised.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Returns the map built by the last initAttributeConfig call, or null before the first
        // call.
        return mAttributeEditConfigMap;
    }

    @Override
    public boolean isMergeRequired() {
        // Fixed at true for every substation config, whatever the map holds.
        return true;
    }

    @Override
    public boolean isSplitRequired() {
        return true;
    }
}
