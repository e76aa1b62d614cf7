/*
 * Describes the attributes of a Fibre Cable feature on the Fibre layer. initAttributeConfig builds
 * an ordered map from attribute key to AttributeEditConfig, setFeatureValues copies a feature's
 * stored values into those configs, and getDataInitialised supplies the starting values for a new
 * feature. Approval status options come from FlomatikFibreDataConfig rather than the civils
 * config, and Size and Comments take free text. The map is held in an instance field, so
 * initAttributeConfig must run before setFeatureValues.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikFibreDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FibreCableAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These names are static and not final, so assigning to one changes it for every instance and
     * every caller.
     */
    public static String defaultFeatureDisplayName = "Fibre Cable";
    public static String defaultFeatureName = "Fibre Cable";
    public static String abbreviatedName = "Cf";
    private static String defaultLayerName = "Fibre";

    private static final String ATTR_NAME_COMMENTS = "Comments";
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_NAME_SIZE = "Size";
    private static final String ATTR_DESC_COMMENTS = "Comments";
    private static final String ATTR_DESC_ASSETID = "GIS ID";
    private static final String ATTR_DESC_SIZE = "Size";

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
     * the puts below matters. isTeamLead and isLowQA only affect the approval status options.
     * enableMostEdits governs only that entry; Size and Comments pass true regardless.
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead,
                                                                          boolean enableMostEdits,
                                                                          boolean isLowQA) {

        mAttributeEditConfigMap = new LinkedHashMap<>();

        ArrayList<String> approvalStatusOptions = FlomatikFibreDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS",
                        "Approval Status",
                        enableMostEdits,
                        approvalStatusOptions,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Size gets a null option list and the STRING_20 bound, so it is free text.
        // getOptionDescriptionsForAttribute offers nothing for it either.
        mAttributeEditConfigMap.put(ATTR_NAME_SIZE,
                new AttributeEditConfig(ATTR_NAME_SIZE, ATTR_DESC_SIZE,
                        true,
                        null,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS,
                new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS,
                        true,
                        null,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // GIS ID, location accuracy and the audit entries use the three-argument constructor with
        // false and carry no option list or max length arguments.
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
     * NullPointerException. Entries whose key is not in the map are skipped, and null values are
     * passed through to setAttributesValue.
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
     * Returns null for every key, consistent with the null option lists given to Size and
     * Comments.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeUiKey) {
        return null;
    }

    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    public String getDefaultFeatureName() { return defaultFeatureName; }

    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    /**
     * Names the GIS ID attribute, which is read-only in the edit config and starts empty in
     * getDataInitialised.
     */
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    /**
     * Returns null rather than a map when no user name is given. The date is read once, so the
     * creation date and last-edit date of a new cable are the same string.
     */
    public HashMap<String, String> getDataInitialised(final String loginUsername) {

        if (loginUsername == null) {
            return null;
        }

        String currentDate = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMap = new HashMap<String, String>();

        // A new cable starts at IN_PROGRESS, with Size, Comments and GIS ID as empty strings.
        // LLG_GEOLOC_ACCURACY_AV is configured but gets no initial value here.
        hashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        hashMap.put(ATTR_NAME_SIZE, NO_DATA_YET);
        hashMap.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
        hashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        hashMap.put("LLG_CREATED_USER", loginUsername);
        hashMap.put("LLG_CREATED_DATE", currentDate);
        hashMap.put("LLG_LAST_EDITED_USER", loginUsername);
        hashMap.put("LLG_LAST_EDITED_DATE", currentDate);

        return hashMap;

    }
}
