/*
 * Describes the water meter feature type to the SDK through
 * CompanyFeatureAttributesConfigInterface. It supplies fixed names, a layer name, an abbreviation,
 * the starting values for a new feature and an edit configuration for each attribute.
 * initAttributeConfig builds the ordered map of AttributeEditConfig entries and keeps it in the
 * one instance field. getAttributeEditConfigMap returns that field and setFeatureValues writes
 * into it, so initAttributeConfig must be called first. getOptionDescriptionsForAttribute supplies
 * the fixed Status and Usage choices, and getDataInitialised fills starting values under the same
 * keys the map uses.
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
 * Attribute configuration for the water meter feature type.
 */
public class DemoUtilityCompanyWaterMeterAttributes implements CompanyFeatureAttributesConfigInterface {

    // Attributes used by this feature type, each with its descriptive string value
    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    /**
     * Each name is also the map key used by getDataInitialised, setFeatureValues and
     * initAttributeConfig, and each description is passed to AttributeEditConfig as its second
     * argument; here every description equals its name.
     */
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";

    private static final String ATTR_NAME_METERNUM = "Meter Number";
    private static final String ATTR_DESC_METERNUM = "Meter Number";

    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_DESC_STATUS = "Status";

    private static final String ATTR_NAME_MODEL = "Model";
    private static final String ATTR_DESC_MODEL = "Model";

    private static final String ATTR_NAME_WATERCONNECT = "Water Connection";
    private static final String ATTR_DESC_WATERCONNECT = "Water Connection";

    private static final String ATTR_NAME_CUSTOMER = "Customer";
    private static final String ATTR_DESC_CUSTOMER = "Customer";

    private static final String ATTR_NAME_ID = "Id";
    private static final String ATTR_DESC_ID = "Id";

    private final static String ATTR_NAME_ASSETID = "Asset Id";
    private final static String ATTR_DESC_ASSETID = "Asset Id";

    private static final String ATTR_NAME_USAGE = "Usage";
    private static final String ATTR_DESC_USAGE = "Usage";

    /**
     * Company attributes of a new feature start as this empty string rather than null, so their
     * keys are always present in the initial map.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Null until initAttributeConfig runs, and replaced by a new map on each call. The same
     * instance is returned by that method and by getAttributeEditConfigMap, so setFeatureValues
     * changes the map a caller already holds.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * These three are public, static and not final, so all instances share them and an assignment
     * anywhere changes what the getters return for every water meter config.
     */
    public static String defaultFeatureDisplayName = "Water Meter";
    public static String defaultFeatureName = "Water Meter";
    public static String abbreviatedName = "WM";
    private static String defaultLayerName = "Riddells Water";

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
        // The Asset Id key gets an empty string in getDataInitialised and a read-only entry in
        // initAttributeConfig.
        return ATTR_NAME_ASSETID;
    }

    /**
     * Status has ten choices and Usage has three. Every call builds a new list, so callers may
     * change it freely. Any other name yields null, and a null name throws NullPointerException
     * because equals is called on it.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName) {
        if (attributeName.equals(ATTR_NAME_STATUS)) {
            String[] statusArray = new String[]{"Abandoned", "Proposed Relocate", "Existing", "Inactive", "Proposed Install", "Proposed Abandon"
                    , "Proposed Remove", "Proposed Replace", "Removed", "Temporary"};
            return new ArrayList<>(Arrays.asList(statusArray));
        }
        if (attributeName.equals(ATTR_NAME_USAGE)) {
            String[] usageArray = new String[]{"residential", "commercial", "industrial"};
            return new ArrayList<>(Arrays.asList(usageArray));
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

        // A null surveyor means no creator can be recorded, so null is returned instead of a map.
        if (currentSurveyor == null) {
            return null;
        }

        HashMap<String, String> additionalDataValues = new HashMap<>();

        // Read once so that the creation date and the last-edit date of a new feature match
        // exactly.
        String datetime = DateTimeUtil.getISO8601CurrentDate();

        // New features start with approval state IN_PROGRESS; initAttributeConfig gives this key
        // its choices from the approval-status options.
        additionalDataValues.put("LLG_APPR_STATUS", "IN_PROGRESS");
        additionalDataValues.put(ATTR_NAME_METERNUM, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_MODEL, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_ASSETID, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_WATERCONNECT, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_CUSTOMER, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_STATUS, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_USAGE, NO_DATA_YET);
        additionalDataValues.put(ATTR_NAME_ID, NO_DATA_YET);
        // The creating surveyor is also recorded as the last editor. Every key set in this method
        // has an entry in initAttributeConfig; only LLG_GEOLOC_ACCURACY_AV is registered there
        // without a starting value.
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

        // A key with no config is skipped without error. The lookup throws NullPointerException if
        // initAttributeConfig has not run yet, and a null valuesHashMap throws as well.
        for (Map.Entry<String, String> incomingKeyAndValue : valuesHashMap.entrySet()) {
            String lookupAttrNameRaw = incomingKeyAndValue.getKey();
            String attrValue = incomingKeyAndValue.getValue();
            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(lookupAttrNameRaw);
            if (attrEditConfig != null) {
                attrEditConfig.setAttributesValue(attrValue);
            }
        }
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isApprovalTeamLeader, boolean attributesEditable, boolean isLowQualityAuthorised) {

        // A fresh LinkedHashMap is built on every call, so the order of the puts below is the
        // iteration order callers see.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // The approval-status choices depend on the team-leader and low-quality flags through the
        // company data config; no other attribute here uses those two flags.
        ArrayList<String> options_approvalStatus = DemoUtilityCompanyDataConfig.getOptionDescriptionsApprovalStatus(isApprovalTeamLeader, isLowQualityAuthorised);

        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", attributesEditable, options_approvalStatus, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Most company attributes here follow attributesEditable, while Asset Id and Id are always
        // read-only.
        mAttributeEditConfigMap.put(ATTR_NAME_METERNUM, new AttributeEditConfig(ATTR_NAME_METERNUM, ATTR_DESC_METERNUM, attributesEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_MODEL, new AttributeEditConfig(ATTR_NAME_MODEL, ATTR_DESC_MODEL, attributesEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Asset Id and Id use the three-argument constructor, which takes no options list, number
        // or length constant.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put(ATTR_NAME_WATERCONNECT, new AttributeEditConfig(ATTR_NAME_WATERCONNECT, ATTR_DESC_WATERCONNECT, attributesEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_CUSTOMER, new AttributeEditConfig(ATTR_NAME_CUSTOMER, ATTR_DESC_CUSTOMER, attributesEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Date Installed differs from the other company attributes in its fifth argument, 16
        // instead of 1, and in using the STRING_13 length constant.
        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(ATTR_NAME_INSTALL_DATE, ATTR_DESC_INSTALL_DATE, attributesEditable, null, 16, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
        // Yields the ten fixed status choices.
        ArrayList<String> options_status = getOptionDescriptionsForAttribute(ATTR_NAME_STATUS);
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(ATTR_NAME_STATUS, ATTR_DESC_STATUS, attributesEditable, options_status, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Yields residential, commercial and industrial as the Usage choices.
        ArrayList<String> options_usage = getOptionDescriptionsForAttribute(ATTR_NAME_USAGE);
        mAttributeEditConfigMap.put(ATTR_NAME_USAGE, new AttributeEditConfig(ATTR_NAME_USAGE, ATTR_DESC_USAGE, attributesEditable, options_usage, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_ID, new AttributeEditConfig(ATTR_NAME_ID, ATTR_DESC_ID, false));
        // The audit entries are read-only whatever attributesEditable says; they show the user and
        // date values set by getDataInitialised.
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap () {
        // Returns the map built by the last initAttributeConfig call, or null before the first
        // call.
        return mAttributeEditConfigMap;
    }

    @Override
    public boolean isMergeRequired() {
        // Fixed at true for every water meter config, whatever the map holds.
        return true;
    }

    @Override
    public boolean isSplitRequired() {
        return true;
    }
}
