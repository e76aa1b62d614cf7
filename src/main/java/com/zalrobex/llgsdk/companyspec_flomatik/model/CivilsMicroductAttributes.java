package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikCivilsDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of the interface, so as to give the specific information for this company
 */
public class CivilsMicroductAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * Placeholder that every class-specific attribute starts with in a new feature, so each key
     * exists before any value is entered.
     */
    private static final String NO_DATA_YET = "";

    public static String abbreviatedName  = "mD";
    public static String defaultFeatureName = "Microduct";
    public static String defaultFeatureDisplayName = "Microduct";
    private static String defaultLayerName = "Civils";

    private static final String ATTR_NAME_ASSETID = "GIS ID";

    private static final String ATTR_NAME_DROPS = "Drops";
    private static final String ATTR_NAME_COMMENTS = "Comments";

    private static final String ATTR_DESC_ASSETID = "GIS ID";
    private static final String ATTR_DESC_DROPS = "Drops";
    private static final String ATTR_DESC_COMMENTS = "Comments";

    /**
     * Built by initAttributeConfig and null until then; the getter and setFeatureValues both
     * depend on it.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**********************************************************************************************/

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Returns null before the first initAttributeConfig call.
        return mAttributeEditConfigMap;
    }

    /**********************************************************************************************/

    /**
     * Return a map with data that needs to be set at startup for a newly created feature
     * @param currentSurveyor  The current surveyor/user
     * @return map with attribute=value for all initialised data
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // A null surveyor yields null instead of a map, so callers must check before reading the
        // creation data.
        if (currentSurveyor == null) return null;

        // Read once so that the created and last-edited dates of a new feature match.
        String dateIso = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMap = new HashMap<>();

        // A new feature always starts as IN_PROGRESS.
        hashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        hashMap.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
        hashMap.put(ATTR_NAME_DROPS, NO_DATA_YET);
        hashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        // Current surveyor and create date and update date
        hashMap.put("LLG_CREATED_USER", currentSurveyor);
        hashMap.put("LLG_CREATED_DATE", dateIso);
        hashMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
        hashMap.put("LLG_LAST_EDITED_DATE", dateIso);

        return hashMap;
    }

    /**********************************************************************************************/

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
    public boolean isMergeRequired() {
        return true;
    }

    @Override
    public boolean isSplitRequired() {
        return true;
    }

    @Override
    public ArrayList<String> canConnectList() {
        // Returns null rather than an empty list.
        return null;
    }

    /**********************************************************************************************/

    /**
     * Populate the configuration of the attributes with some specific requirements based on the
     * feature type
     * @param isTeamLead      True, if TeamLead is logged-in
     * @param isEditable      True, if attributes are in edit mode
     * @param useApprovalNodeRestrictions Flag passed on when building the 'Approval Status' options
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean useApprovalNodeRestrictions) {

        // Each call replaces the whole map, so values set earlier through setFeatureValues are
        // lost and must be applied again.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // Only the approval status follows isEditable; Comments and Drops are always created
        // editable.
        ArrayList<String> optionsApprovalStatus = FlomatikCivilsDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, useApprovalNodeRestrictions);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, optionsApprovalStatus, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // LinkedHashMap keeps insertion order, so these put calls fix the iteration order callers
        // get.
        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS, new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        // Drops is free text with a STRING_70 limit and no option list.
        mAttributeEditConfigMap.put(ATTR_NAME_DROPS, new AttributeEditConfig(ATTR_NAME_DROPS, ATTR_DESC_DROPS, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // Holds the key returned by keyNameClientUniqueId; it starts empty in getDataInitialised.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false)); // Readonly
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false)); // Readonly
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false)); // Readonly
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false)); // Readonly
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false)); // Readonly
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false)); // Readonly

        return mAttributeEditConfigMap;
    }

    /**
     * Update the configured attributes with their new values
     * @param attrNameAndValuesHashMap with attribute=value for updated data
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // initAttributeConfig must have run first, otherwise the map is null and get throws.
        // Unknown names are skipped silently, and read-only entries are written as well.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = entry.getKey();
            String newValue = entry.getValue();
            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(attrName);
            if (attributeEditConfig != null) {
                attributeEditConfig.setAttributesValue(newValue);
            }
        }
    }

    @Override
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    /**
     * Provides the Option descriptions for a given attribute-name
     * @param attrName Attribute's name (Code)
     * @return list of option descriptions, or null if the attribute has none
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // No attribute of this feature has a fixed option list, so every name gives null.
        return null;
    }
}
