/*
 * Defines the attributes of a chamber feature on the civils layer: default values for a newly
 * created feature, and an ordered per-attribute edit configuration giving label, editability,
 * option list and maximum length. initAttributeConfig builds that configuration and stores it in
 * mAttributeEditConfigMap, which getAttributeEditConfigMap and setFeatureValues then read.
 * initAttributeConfig must therefore run first, or the getter returns null and setFeatureValues
 * fails on the null map. Every key that getDataInitialised fills also has an entry in the
 * configuration, so those values can be applied through setFeatureValues.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikCivilsDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of the interface, so as to give the specific information for this company
 */
public class CivilsChamberAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * Marks attributes not filled in yet, so a new feature carries these keys with empty values
     * instead of leaving them out.
     */
    private static final String NO_DATA_YET = "";

    /**
     * These names are public and not final, so other code can reassign them, and the getters below
     * return whatever value is current at the time of the call.
     */
    public static String abbreviatedName  = "Ch";
    public static String defaultFeatureName = "Chamber";
    public static String defaultFeatureDisplayName = "Chamber";
    private static String defaultLayerName = "Civils";

    /**
     * Attribute names serve as keys both in the initial data map and in the configuration map; GIS
     * ID is also the key returned by keyNameClientUniqueId.
     */
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_NAME_TYPE = "Type";
    private static final String ATTR_NAME_REF = "Ref";
    private static final String ATTR_NAME_COMMENTS = "Comments";

    /**
     * Labels shown for each attribute; only Ref has a label that differs from its name.
     */
    private static final String ATTR_DESC_ASSETID = "GIS ID";
    private static final String ATTR_DESC_TYPE = "Type";
    private static final String ATTR_DESC_REF = "Reference";
    private static final String ATTR_DESC_COMMENTS = "Comments";

    /**
     * Null until initAttributeConfig runs; its insertion order is the order in which attributes
     * are added there.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**********************************************************************************************/

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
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
        // A null surveyor yields null rather than an empty map, so callers must check the result.
        if (currentSurveyor == null) return null;

        // One timestamp is read once and used for both the creation and last-edit dates, so a new
        // feature starts with the two equal.
        String dateIso = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMap = new HashMap<>();

        // New features start with approval status IN_PROGRESS.
        hashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        hashMap.put(ATTR_NAME_TYPE, NO_DATA_YET);
        hashMap.put(ATTR_NAME_REF, NO_DATA_YET);
        hashMap.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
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

        // Each call replaces the map, so values applied earlier through setFeatureValues are
        // dropped and must be set again.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // The approval options depend on whether a team lead is logged in and on the restriction
        // flag.
        ArrayList<String> optionsApprovalStatus = FlomatikCivilsDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, useApprovalNodeRestrictions);
        // Only approval status follows isEditable; Type, Ref and Comments below are always
        // editable, and the remaining attributes are always read-only.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, optionsApprovalStatus, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Type is the only attribute with a fixed option list; Ref and Comments pass null options
        // and take free text.
        ArrayList<String> optionsType = getOptionDescriptionsForAttribute(ATTR_NAME_TYPE);
        mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE, true, optionsType, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_REF, new AttributeEditConfig(ATTR_NAME_REF, ATTR_DESC_REF, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS, new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        // The three-argument form gives no options or maximum length, and is used only for the
        // read-only attributes.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false)); // Readonly
        // GPS accuracy has no value in getDataInitialised; it appears only in this configuration.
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
        // Keys without a configuration entry are skipped; for example {"Type":"FW3","Other":"x"}
        // updates only Type.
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
        // The unique client id lives in GIS ID, which is read-only here and starts empty for a new
        // feature.
        return ATTR_NAME_ASSETID;
    }

    /**
     * Provides the Option descriptions for a given attribute-name
     * @param attrName Attribute's name (Code)
     * @return list of option descriptions, or null if the attribute has none
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // attrName must not be null, since equals is called on it.
        if (attrName.equals(ATTR_NAME_TYPE)) {
            String[] optionsTypeArray = {"FW2", "FW3", "FW4", "FW6", "FW10", "CW2", "CW3", "Unknown"};
            // A new list is built on each call, so a caller can change it without affecting later
            // calls.
            return new ArrayList<String>(Arrays.asList(optionsTypeArray));
        }
        else {
            // Every attribute other than Type, including Ref and Comments, gets null, which is the
            // no-options case.
            return null;
        }
    }
}
