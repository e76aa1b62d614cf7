/*
 * Describes the attributes of a civils Trench feature. initAttributeConfig builds an ordered map
 * from attribute key to AttributeEditConfig, setFeatureValues copies a feature's stored values
 * into those configs, and getDataInitialised supplies the starting values for a new feature. Three
 * attributes get fixed drop-down lists: while building the map, initAttributeConfig asks
 * getOptionDescriptionsForAttribute for the Material, Type and No of Ways options. Approval status
 * options come from FlomatikCivilsDataConfig. The map is held in an instance field, so
 * initAttributeConfig must run before setFeatureValues.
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

public class CivilsTrenchAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These names are static and not final, so assigning to one changes it for every instance and
     * every caller.
     */
    public static String defaultFeatureName = "Trench";
    public static String defaultFeatureDisplayName = "Trench";
    public static String abbreviatedName = "T";
    private static String defaultLayerName = "Civils";


    /**
     * The ATTR_NAME values are the attribute keys used in the map and in the initial data. The
     * ATTR_DESC values are the descriptions passed alongside them, so Type is described as Surface
     * Type and Material as Surface Material.
     */
    private static final String ATTR_NAME_SURFTYPE = "Type";
    private static final String ATTR_NAME_SURFMATERIAL = "Material";
    private static final String ATTR_NAME_COMMENTS = "Comments";
    private static final String ATTR_NAME_NUMWAYS = "No of Ways";
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_DESC_SURFTYPE = "Surface Type";
    private static final String ATTR_DESC_SURFMATERIAL = "Surface Material";
    private static final String ATTR_DESC_COMMENTS = "Comments";
    private static final String ATTR_DESC_NUMWAYS = "Number of Ways";
    private static final String ATTR_DESC_ASSETID = "GIS ID";

    private static final String NO_DATA_YET = "";
    /**
     * Null until initAttributeConfig runs. Each call to that method replaces it with a fresh map,
     * discarding values set on the earlier configs.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    //*****************************************
    //*          Public Functions             *
    //*****************************************

    public boolean isSplitRequired() {
        return true;
    }

    public boolean isMergeRequired() {
        return true;
    }

    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    public boolean displayAllProperties() {
        return false;
    }


    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }


    /**
     * Insertion order into the LinkedHashMap is the iteration order consumers see, so the order of
     * the puts below matters. isTeamLead and isLowQA only shape the approval status options.
     * enableMostEdits applies only to that entry; the surface and comment entries pass true
     * regardless.
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead,
                                                                          boolean enableMostEdits,
                                                                          boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<>();

        ArrayList<String> approvalStatusOptions = FlomatikCivilsDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS",
                        "Approval Status",
                        enableMostEdits,
                        approvalStatusOptions,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // dropdown_list is reused for three entries. This is harmless because
        // getOptionDescriptionsForAttribute builds a new list on each call, so each config holds
        // its own list. The lookup matches on the same constant used as the map key, so renaming a
        // key constant keeps its options attached.
        ArrayList<String> dropdown_list = getOptionDescriptionsForAttribute(ATTR_NAME_SURFMATERIAL);
        mAttributeEditConfigMap.put(ATTR_NAME_SURFMATERIAL,
                new AttributeEditConfig(ATTR_NAME_SURFMATERIAL, ATTR_DESC_SURFMATERIAL,
                        true,
                        dropdown_list,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        dropdown_list = getOptionDescriptionsForAttribute(ATTR_NAME_SURFTYPE);
        mAttributeEditConfigMap.put(ATTR_NAME_SURFTYPE,
                new AttributeEditConfig(ATTR_NAME_SURFTYPE, ATTR_DESC_SURFTYPE,
                        true,
                        dropdown_list,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        dropdown_list = getOptionDescriptionsForAttribute(ATTR_NAME_NUMWAYS);
        mAttributeEditConfigMap.put(ATTR_NAME_NUMWAYS,
                new AttributeEditConfig(ATTR_NAME_NUMWAYS, ATTR_DESC_NUMWAYS,
                        true,
                        dropdown_list,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Comments has no option list and a STRING_250 bound, compared with STRING_20 for the
        // three drop-down attributes above.
        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS,
                new AttributeEditConfig(ATTR_NAME_COMMENTS,
                        ATTR_DESC_COMMENTS,
                        true,
                        null,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // GIS ID, location accuracy and the audit entries use the three-argument constructor with
        // false and are built without option list or max length arguments.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,
                new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV",
                new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER",
                new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE",
                new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));

        mAttributeEditConfigMap.put("LLG_CREATED_USER",
                new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));

        mAttributeEditConfigMap.put("LLG_CREATED_DATE",
                new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));
        return mAttributeEditConfigMap;
    }

    /**
     * Must follow initAttributeConfig; otherwise the field is null and the first lookup throws
     * NullPointerException. Keys with no map entry are ignored, and a null value is passed to
     * setAttributesValue as is.
     */
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {

            String attributeName = entry.getKey();
            String attributeValue = entry.getValue();
            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(attributeName);
            if (attributeEditConfig != null) {
                attributeEditConfig.setAttributesValue(attributeValue);

            }
        }
    }

    /**
     * Chooses the list by comparing the key with the three attribute-name constants. Any other
     * key, such as Comments, yields null, and a null key throws NullPointerException at the first
     * equals. Each branch wraps a new ArrayList around its array, so a caller can add or remove
     * items without affecting later calls.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeUiKey) {

        // use the attributeUiKey to find out which drop down is requested
        if (attributeUiKey.equals(ATTR_NAME_SURFMATERIAL)) {
            String[] mMaterialArray = {"Grass", "Tarmac", "Paving Slabs", "Other"};
            return new ArrayList<String>(Arrays.asList(mMaterialArray));
        } else if (attributeUiKey.equals(ATTR_NAME_SURFTYPE)) {
            String[] mTypeArray = {"FW", "CW"};
            return new ArrayList<String>(Arrays.asList(mTypeArray));
        } else if (attributeUiKey.equals(ATTR_NAME_NUMWAYS)) {
            // The choices are the whole numbers 1 to 24 as strings, so the stored value is text
            // such as "12", not a number.
            String[] mWaysArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};
            return new ArrayList<String>(Arrays.asList(mWaysArray));
        }

        return null;
    }

    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    public String getDefaultLayerName() {
        return defaultLayerName;
    }


    /**
     * Names the GIS ID attribute, which is read-only in the edit config and starts as an empty
     * string in getDataInitialised.
     */
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }


    /**
     * Returns null rather than a map when no user name is given. The date is read once, so the
     * creation date and last-edit date of a new feature are identical.
     */
    public HashMap<String, String> getDataInitialised(final String loginUsername) {

        if (loginUsername == null) {
            return null;
        }

        String currentDate = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMap = new HashMap<String, String>();

        // A new feature starts at IN_PROGRESS. Material, Type and No of Ways start as empty
        // strings, which are not among their listed options, so no listed option is set initially.
        // LLG_GEOLOC_ACCURACY_AV has no initial entry.
        hashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        hashMap.put(ATTR_NAME_SURFMATERIAL, NO_DATA_YET);
        hashMap.put(ATTR_NAME_SURFTYPE, NO_DATA_YET);
        hashMap.put(ATTR_NAME_NUMWAYS, NO_DATA_YET);
        hashMap.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
        hashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        hashMap.put("LLG_CREATED_USER", loginUsername);
        hashMap.put("LLG_CREATED_DATE", currentDate);
        hashMap.put("LLG_LAST_EDITED_USER", loginUsername);
        hashMap.put("LLG_LAST_EDITED_DATE", currentDate);

        return hashMap;

    }

}
