/*
 * Describes the attributes of a Fibre Joint feature on the "Fibre" layer for an inspection form.
 * initAttributeConfig builds an ordered map of AttributeEditConfig entries and keeps it in
 * mAttributeEditConfigMap. setFeatureValues then writes values into that same map, so
 * initAttributeConfig must run first. getDataInitialised makes the starting values for a new
 * feature, keyed by the same attribute names. The remaining methods return fixed answers about
 * naming, the unique-key attribute, merge/split handling and connections.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikFibreDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes for Fibre Joint
 */

public class FibreJointAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These naming fields are static and not final, so code that reassigns them changes what the
     * getters return for every instance.
     */
    private static String defaultLayerName = "Fibre";
    public static String defaultFeatureName = "Fibre Joint";
    public static String defaultFeatureDisplayName = "Fibre Joint";
    public static String abbreviatedName = "J";

    /**
     * Each ATTR_NAME constant is used as a key in both the edit-config map and the initial-values
     * map, so the two maps line up only while they share these strings.
     */
    private static final String ATTR_NAME_SIZE = "Size";
    private static final String ATTR_DESC_SIZE = "Size";
    private static final String ATTR_NAME_COMMENTS = "Comments";
    private static final String ATTR_DESC_COMMENTS = "Comments";
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_DESC_ASSETID = "GIS ID";

    // All default values MUST be strings
    private static final String NO_DATA_YET = "";

    /**
     * Stays null until initAttributeConfig runs, and each later call replaces it with a new map,
     * which drops any values set on the earlier configs.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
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


    /**
     * Returns the selectable options for the given attribute, or null if it has none.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // attrName must not be null, because equals is called on it. The match is exact and
        // case-sensitive: "Size" gives a new four-entry list each call, while "Comments" or "size"
        // gives null.
        if (attrName.equals(ATTR_NAME_SIZE)) {
            String[] optionDescriptions = {"2way", "4way", "8way", "Tap Bank"};
            return new ArrayList<String>(Arrays.asList(optionDescriptions));
        }
        return null;
    }

    /**
     * Builds the attribute edit configuration shown on the inspection form.
     * @param isEditable whether the approval status can be edited
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        // A LinkedHashMap keeps insertion order, so the order of the put calls below is the order
        // in which the attributes are iterated.
        mAttributeEditConfigMap = new LinkedHashMap();

        // Only this entry takes its editability from isEditable. Its choices come from
        // FlomatikFibreDataConfig according to the team-lead and low-QA flags.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, FlomatikFibreDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Size is editable, and its choices come from getOptionDescriptionsForAttribute, so the
        // form and that method offer the same list.
        mAttributeEditConfigMap.put(ATTR_NAME_SIZE, new AttributeEditConfig(ATTR_NAME_SIZE, ATTR_DESC_SIZE, true, getOptionDescriptionsForAttribute(ATTR_NAME_SIZE), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // A null option list paired with the STRING_250 limit makes Comments a longer free-text
        // field.
        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS, new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        // The three-argument form passes false for editing, so GIS ID is shown read-only even
        // though keyNameClientUniqueId names it as the unique key.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        // ensure system parameters appears last
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        // The created and last-edited fields are read-only here; getDataInitialised fills them
        // from the surveyor name and the current timestamp.
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;
    }

    /**
     * mAttributeEditConfigMap must already be built, or the get below throws NullPointerException.
     * Keys with no config entry are skipped without error: for example, a value for "Size" updates
     * the Size config, while an unknown key "Colour" is ignored.
     */
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        for (Map.Entry<String, String> attribute : attrNameAndValuesHashMap.entrySet()) {
            String key = attribute.getKey();
            String value = attribute.getValue();

            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(key);
            if (attributeEditConfig != null) {
                attributeEditConfig.setAttributesValue(value);
            }
        }
    }

    /**
     * Returns the field itself, so it is null before initAttributeConfig runs, and later changes
     * to its entries are seen by all holders.
     */
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    // pre-populate any default "built in" data field items on the inspection form
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {

        // A null surveyor yields a null map rather than an empty one, so callers have to check for
        // null.
        if (currentSurveyor == null) {
            return null;
        }

        // One timestamp is read once and used for both the created and the last-edited date, so
        // the two match exactly on a new feature.
        String currentTimeStamp = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> initialValuesHashMap = new HashMap<String, String>();
        // A new feature always starts with approval status IN_PROGRESS.
        initialValuesHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");

        // Empty strings are used so that every value in the map is a String and none is null.
        initialValuesHashMap.put(ATTR_NAME_SIZE, NO_DATA_YET);

        initialValuesHashMap.put(ATTR_NAME_COMMENTS, NO_DATA_YET);

        initialValuesHashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        // ------------- System Attributes - which don't need entering on the inspection form

        initialValuesHashMap.put("LLG_CREATED_USER", currentSurveyor);
        // No entry is produced for LLG_GEOLOC_ACCURACY_AV, so that form field receives nothing
        // from this map.
        initialValuesHashMap.put("LLG_CREATED_DATE", currentTimeStamp);

        initialValuesHashMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
        // The last-edit user and date start equal to the creation user and date.
        initialValuesHashMap.put("LLG_LAST_EDITED_DATE", currentTimeStamp);

        return initialValuesHashMap;
    }

    /**
     * Returns "GIS ID", the same key used in the edit config and the initial values.
     */
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    /**
     * Merge and split both always return true for this feature type.
     */
    public boolean isMergeRequired() {
        return true;
    }

    public boolean isSplitRequired() {
        return true;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }
}
