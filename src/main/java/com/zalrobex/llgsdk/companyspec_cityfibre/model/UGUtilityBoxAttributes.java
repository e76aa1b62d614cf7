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

/**
 * Attribute layout and defaults for the underground utility box feature on the Civils layer.
 */
public class UGUtilityBoxAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These static names are not final, so any reassignment changes them for every instance.
     */
    public static String abbreviatedName = "UgB";
    public static String defaultFeatureDisplayName = "Underground Utility Box";
    public static String defaultFeatureName = "Underground Utility Box";
    private static String defaultLayerName = "Civils";

    private static final String ATTR_NAME_UGBOX_TYPE = "Type";
    private static final String ATTR_NAME_LABEL = "Label";
    private static final String ATTR_NAME_SPECIFICATION = "Specification";
    private static final String ATTR_NAME_CONSTR_STATUS = "Construction Status";
    private static final String ATTR_NAME_ASSETID = "Asset Id";

    private static final String ATTR_DESC_UGBOX_TYPE = "Type";
    private static final String ATTR_DESC_LABEL = "Label";
    private static final String ATTR_DESC_SPECIFICATION = "Specification";
    private static final String ATTR_DESC_CONSTR_STATUS = "Construction Status";
    private static final String ATTR_DESC_ASSETID = "Asset Id";

    /**
     * New features start with an empty string rather than a missing key, so every listed attribute
     * is present in the initial map.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Null until initAttributeConfig runs. Each call replaces it with a new map, so earlier values
     * set through setFeatureValues are dropped.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // A null surveyor gives a null map rather than a partial one, so callers must check for
        // null before using the result.
        if(currentSurveyor == null) {
            // TODO: Error and try again
            return null;
        }
        // One timestamp is shared by the created and last-edited dates, so a new feature starts
        // with both dates equal.
        String strDate = DateTimeUtil.getISO8601CurrentDate();

        // Create a HashMap to hold the field name and values. Add default values that don't need user input
        HashMap<String, String> attrNameAndValuesHashMap = new HashMap();
        // Keys here must match the keys used in initAttributeConfig, because setFeatureValues
        // finds edit configs by exact key. The GPS accuracy attribute is configured but not seeded
        // here.
        attrNameAndValuesHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        attrNameAndValuesHashMap.put(ATTR_NAME_UGBOX_TYPE, NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_LABEL, NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_SPECIFICATION, NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_CONSTR_STATUS, NO_DATA_YET);
        attrNameAndValuesHashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);
        attrNameAndValuesHashMap.put("LLG_CREATED_USER", currentSurveyor);
        attrNameAndValuesHashMap.put("LLG_CREATED_DATE", strDate);
        attrNameAndValuesHashMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
        attrNameAndValuesHashMap.put("LLG_LAST_EDITED_DATE", strDate);
        return attrNameAndValuesHashMap;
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
    public ArrayList<String> canConnectList() {
        // Null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public boolean isSplitRequired() {
        return true;
    }

    @Override
    public boolean isMergeRequired() {
        return true;
    }

    @Override
    public String keyNameClientUniqueId() {
        // Asset Id is the client unique key. Its edit config is read-only, so users cannot change
        // it on the form.
        return ATTR_NAME_ASSETID;
    }

    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // attrName must not be null, because equals is called on it.
        if(attrName.equals(ATTR_NAME_UGBOX_TYPE)) {
            String[] aDescriptions = { "Conduit Terminus", "Handhole", "Manhole", "Pedestal", "Vault"};
            return new ArrayList<String>(Arrays.asList(aDescriptions));
        }
        if(attrName.equals(ATTR_NAME_SPECIFICATION)) {
            // These entries are suggestions, and the user may enter other values.
            String[] aDescriptions = {"standard", "1.4m x 1.4m x 1.3m", "Customer AP", "2m x 1.2m x 1.2m"};
            return new ArrayList<String>(Arrays.asList(aDescriptions));
        }
        if(attrName.equals(ATTR_NAME_CONSTR_STATUS)) {
            String[] aDescriptions = {"Abandoned", "In Construction", "In Service", "Planned", "Proposed"};
            return new ArrayList<String>(Arrays.asList(aDescriptions));
        }

        // Any other attribute, Label included, has no option list and gets null.
        // initAttributeConfig passes that null straight into the Label config.
        return null;
    }

    /*
       Attribute configuration settings - define which attributes from the config file are displayed on the edit screen.
       The order in which they are entered into the mAttributeEditConfigMap hashmap controls the order in which they
       are displayed on the edit form.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {

        // Insertion order is the display order on the edit form. A LinkedHashMap keeps that order,
        // and a plain HashMap would not.
        mAttributeEditConfigMap = new LinkedHashMap<>();
        // Minimise the chance of typing errors re-typing any string. We will use localised strings if needed,
        //  but e.g. for the purpose of providing easy to identify unique values which can be sorted out later
        //  in the data processing stage, we use exactly the same string for the field name and the visible name

        // Approval Status - the status of this data in the quality assurance process
        ArrayList<String> aDescriptions = CityFibreCivilsDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        // Only approval status follows isEditable. The other editable attributes below are always
        // editable, whatever the caller passes.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, aDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Type of underground utility box
        aDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_UGBOX_TYPE);
        mAttributeEditConfigMap.put(ATTR_NAME_UGBOX_TYPE, new AttributeEditConfig(ATTR_NAME_UGBOX_TYPE, ATTR_DESC_UGBOX_TYPE, true, aDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Label
        mAttributeEditConfigMap.put(ATTR_NAME_LABEL, new AttributeEditConfig(ATTR_NAME_LABEL, ATTR_DESC_LABEL, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Specification - note the value map implies there are specific list entries - but its up to the user to descide what to use
        aDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_SPECIFICATION);
        mAttributeEditConfigMap.put(ATTR_NAME_SPECIFICATION, new AttributeEditConfig(ATTR_NAME_SPECIFICATION, ATTR_DESC_SPECIFICATION, true, aDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Construction Status
        aDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_CONSTR_STATUS);
        mAttributeEditConfigMap.put(ATTR_NAME_CONSTR_STATUS, new AttributeEditConfig(ATTR_NAME_CONSTR_STATUS, ATTR_DESC_CONSTR_STATUS, true, aDescriptions, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Asset Id - unique identifier, not editable
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        // Tracking attributes, read-only
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;
    }

    /**
     * Function to set the values of the feature by using the map of attribute names and values by looking for the
     * named keys.
     * @param attrNameAndValuesHashMap A map of the attribute name keys - together with the values that need to be set
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // This map is null until initAttributeConfig has run, so call that first. Keys with no
        // matching edit config are skipped without error, and configured attributes that have no
        // key here keep their current value.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            AttributeEditConfig attrConfigEntry = mAttributeEditConfigMap.get(key);
            if (attrConfigEntry != null)
                attrConfigEntry.setAttributesValue(value);
        }
    }
}
