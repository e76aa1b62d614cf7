/*
 * Describes the attribute set of a second feature type to the same configuration framework through
 * CompanyFeatureAttributesConfigInterface. initAttributeConfig builds an ordered map of
 * AttributeEditConfig entries covering approval status, free-text fields, three risk choices and
 * read-only user/date fields, and keeps it in an instance field. The risk choices come from
 * getOptionDescriptionsForAttribute and the approval choices from FijiDefenceDataConfig.
 * setFeatureValues writes values into those entries by key, so it depends on initAttributeConfig
 * having run first on the same instance. getDataInitialised gives the starting values for a new
 * feature under keys that the map also holds.
 */
package com.zalrobex.llgsdk.companyspec_fijidefence.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_fijidefence.controller.FijiDefenceDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class FijiVulnerablePointAttributes implements CompanyFeatureAttributesConfigInterface
{
    private static final String NO_DATA_YET = "";
    private static String defaultLayerName = "Unspecified";
    public static String abbreviatedName = "VP";
    public static String defaultFeatureName = "Vulnerable Point";
    public static String defaultFeatureDisplayName = "Vulnerable Point";
    /**
     * Null until initAttributeConfig runs. Each call replaces the reference with a new map, so
     * anything holding the old map keeps the old entries.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    // Section: attr Code
    private static final String ATTR_NAME_ASSETID = "Asset Id";
    /**
     * Keys used both in the config map and in value maps. The ATTR_DESC constants below are the
     * labels paired with them.
     */
    private static final String ATTR_NAME_DESCRIPTION = "Description";
    private static final String ATTR_NAME_KP_NAME = "Keypoint Name";
    private static final String ATTR_NAME_OWNER = "Owner";
    private static final String ATTR_NAME_RISK_1 = "Associated Risk 1";
    private static final String ATTR_NAME_RISK_2 = "Associated Risk 2";
    private static final String ATTR_NAME_RISK_3 = "Associated Risk 3";
    private static final String ATTR_NAME_OTHER_ID_RISK = "Other ID Risk";

    // Section: attr Description
    private static final String ATTR_DESC_ASSETID = "VP Id";
    private static final String ATTR_DESC_DESCRIPTION = "Description";
    private static final String ATTR_DESC_KP_NAME = "Keypoint Name";
    private static final String ATTR_DESC_OWNER = "Owner";
    private static final String ATTR_DESC_RISK_1 = "Associated Risk 1";
    private static final String ATTR_DESC_RISK_2 = "Associated Risk 2";
    private static final String ATTR_DESC_RISK_3 = "Associated Risk 3";
    private static final String ATTR_DESC_OTHER_ID_RISK = "Other Identified Risk";

    @Override
    public boolean isSplitRequired() { return true; }

    @Override
    public boolean isMergeRequired() { return true; }

    @Override
    public boolean displayAllProperties() { return false; }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() { return mAttributeEditConfigMap; }

    @Override
    public String getDefaultLayerName()
    {
        return defaultLayerName;
    }

    @Override
    public String getDefaultFeatureName()
    {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultFeatureDisplayName()
    {
        return defaultFeatureDisplayName;
    }

    @Override
    public String getFeatureNameAbbreviated()
    {
        return abbreviatedName;
    }

    @Override
    public String keyNameClientUniqueId() {
        // The unique-id key points at the asset id entry, which initAttributeConfig always builds
        // with false.
        return ATTR_NAME_ASSETID;
    }


    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName)
    {
        // All three risk keys share one set of eight choices, but each call returns a new list.
        // For example, "Associated Risk 2" gives a list from Flood to Subversion, while "Other ID
        // Risk" or "Owner" gives null and stays free text. A null attrName throws
        // NullPointerException.
        ArrayList<String> arrayList = null;

        if (attrName.equals(ATTR_NAME_RISK_1) || attrName.equals(ATTR_NAME_RISK_2) || attrName.equals(ATTR_NAME_RISK_3))
        {
            String[] tmpArray = new String[]{"Flood", "Cyclone", "Fire", "Vandalism", "Theft", "Sabotage", "Terrorism", "Subversion"};
            arrayList = new ArrayList<>(Arrays.asList(tmpArray));
        }

        return arrayList;
    }


    /**
     * Returns a hash map of default (when created) attribute names and values: the approval status plus the
     * created and last edited user and date.
     *
     * @param currentSurveyor the surveyor creating the feature; null gives null
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor)
    {
        // A null surveyor returns null rather than a partly filled map.
        if (currentSurveyor == null)
            return null;

        // One timestamp is used for both dates, so a new feature's created and last-edited dates
        // match exactly.
        String isoDateTime = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attrNameAndDefaultValuesHashMap = new HashMap<>();
        // These five keys match entries built in initAttributeConfig, so passing this map to
        // setFeatureValues fills all of them.
        attrNameAndDefaultValuesHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        attrNameAndDefaultValuesHashMap.put("LLG_CREATED_USER", currentSurveyor);
        attrNameAndDefaultValuesHashMap.put("LLG_CREATED_DATE", isoDateTime);
        attrNameAndDefaultValuesHashMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
        attrNameAndDefaultValuesHashMap.put("LLG_LAST_EDITED_DATE", isoDateTime);

        return attrNameAndDefaultValuesHashMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead,
                                                                          boolean isEditable,
                                                                          boolean isLowQA)
    {
        // Insertion order is kept, so iterating the returned map gives approval status first and
        // creation date last, following the puts below.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // Approval status config
        ArrayList<String> apprStatusarrayList = FijiDefenceDataConfig.getOptionDescriptionsApprovalStatus
                (isTeamLead, isLowQA);
        // Only the approval entry uses the choices from FijiDefenceDataConfig, which depend on
        // isTeamLead and isLowQA. The other two flags have no effect on this entry beyond
        // isEditable.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable,
                        apprStatusarrayList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        mAttributeEditConfigMap.put(ATTR_NAME_DESCRIPTION,
                new AttributeEditConfig(ATTR_NAME_DESCRIPTION, ATTR_DESC_DESCRIPTION, isEditable, null,
                        1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_KP_NAME,
                new AttributeEditConfig(ATTR_NAME_KP_NAME, ATTR_DESC_KP_NAME, isEditable, null,
                        1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Owner config
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER,
                new AttributeEditConfig(ATTR_NAME_OWNER, ATTR_DESC_OWNER, isEditable, null,
                        1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Associated risk configs
        mAttributeEditConfigMap.put(ATTR_NAME_RISK_1,
                new AttributeEditConfig(ATTR_NAME_RISK_1, ATTR_DESC_RISK_1, isEditable,
                        getOptionDescriptionsForAttribute(ATTR_NAME_RISK_1), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Each risk entry calls getOptionDescriptionsForAttribute on its own, so the three entries
        // hold separate list objects with the same eight choices.
        mAttributeEditConfigMap.put(ATTR_NAME_RISK_2,
                new AttributeEditConfig(ATTR_NAME_RISK_2, ATTR_DESC_RISK_2, isEditable,
                        getOptionDescriptionsForAttribute(ATTR_NAME_RISK_2), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_RISK_3,
                new AttributeEditConfig(ATTR_NAME_RISK_3, ATTR_DESC_RISK_3, isEditable,
                        getOptionDescriptionsForAttribute(ATTR_NAME_RISK_3), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Other identified risk config
        mAttributeEditConfigMap.put(ATTR_NAME_OTHER_ID_RISK,
                new AttributeEditConfig(ATTR_NAME_OTHER_ID_RISK, ATTR_DESC_OTHER_ID_RISK, isEditable,
                        null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // From here on the entries use the three-argument constructor with false, so they ignore
        // isEditable whatever the caller passes.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,
                new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV",
                new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV",
                        "GPS Accuracy (av.)", false));

        // Always display these user/date fields:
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

    @Override
    public ArrayList<String> canConnectList() {
        // Returns null rather than an empty list.
        return null;

    }

    /**
     * Sets the values of the attribute edit configs from the attribute names and values passed in.
     *
     * @param attrNameAndValuesHashMap attribute names mapped to their values.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        // Only keys already in the config map are applied; others are skipped. For example,
        // {Owner=Navy, Foo=1} sets just the Owner entry. Calling this before initAttributeConfig
        // throws, because the map is still null.
        Iterator it = attrNameAndValuesHashMap.entrySet().iterator();
        while (it.hasNext())
        {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            String attrName = (String) pair.getKey();
            String attrValue = (String) pair.getValue();

            AttributeEditConfig attrEdit = mAttributeEditConfigMap.get(attrName);
            if (attrEdit != null) {
                attrEdit.setAttributesValue(attrValue);
            }
        }
    }
}
