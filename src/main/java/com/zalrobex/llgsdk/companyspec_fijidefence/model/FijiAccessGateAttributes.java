/*
 * Describes the attribute set of one feature type to a configuration framework through
 * CompanyFeatureAttributesConfigInterface. initAttributeConfig builds an ordered map of
 * AttributeEditConfig entries and keeps it in an instance field. The approval-status choices come
 * from FijiDefenceDataConfig and the vehicular-access choices from
 * getOptionDescriptionsForAttribute. setFeatureValues then writes values into those entries by
 * key, so initAttributeConfig must run first on the same instance. getDataInitialised supplies the
 * starting values for a new feature, and every one of its keys matches an entry in that map.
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

public class FijiAccessGateAttributes implements CompanyFeatureAttributesConfigInterface
{
    private static final String NO_DATA_YET = "";
    /**
     * These name fields are static, so every instance reads the same value; apart from the layer
     * name they are public and not final, so a change made anywhere is seen by all instances.
     */
    private static String defaultLayerName = "Unspecified";
    public static String abbreviatedName = "A";
    public static String defaultFeatureName = "Facility Access";
    public static String defaultFeatureDisplayName = "KP Access";
    /**
     * Set only by initAttributeConfig and null until that runs. Each later call builds a new map
     * and replaces this reference rather than clearing the old map.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    // Section: attr Code
    private static final String ATTR_NAME_VEHICLE_ACCESS = "Vehicular Access";
    /**
     * Attribute keys used in the config map and in value maps; the ATTR_DESC constants below hold
     * the label passed alongside each key.
     */
    private static final String ATTR_NAME_ACCESS_CONTACT = "Access Contact";
    private static final String ATTR_NAME_ASSETID = "Asset Id";


    // Section: attr Description
    private static final String ATTR_DESC_VEHICLE_ACCESS = "Vehicular Access";
    private static final String ATTR_DESC_ACCESS_CONTACT = "Access Contact";
    private static final String ATTR_DESC_ASSETID = "Asset Id";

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
        // The unique-id key is the asset id, which initAttributeConfig always builds with false
        // rather than with isEditable.
        return ATTR_NAME_ASSETID;
    }

    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName)
    {
        // Each call builds a new list, so a caller can change it without touching another config.
        // For example, "Vehicular Access" gives [No, Yes] and any other name gives null. A null
        // attrName throws NullPointerException because equals is called on it.
        ArrayList<String> arrayList = null;

        if (attrName.equals(ATTR_NAME_VEHICLE_ACCESS))
        {
            String[] tmpArray = new String[]{"No", "Yes"};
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
        if (currentSurveyor == null)
            return null;

        // Read once so that the created date and the last-edited date of a new feature are
        // identical.
        String isoDateTime = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attrNameAndDefaultValuesHashMap = new HashMap<>();
        // All five keys put here also have entries in initAttributeConfig, so setFeatureValues can
        // apply every one of them.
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
        // A LinkedHashMap keeps the entries in the order of the puts below, and that is the order
        // any iteration over the returned map sees.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // Approval status config
        ArrayList<String> apprStatusarrayList = FijiDefenceDataConfig.getOptionDescriptionsApprovalStatus
                (isTeamLead, isLowQA);
        // isEditable is passed straight into the approval, contact and vehicle entries. The asset
        // id, GPS accuracy and user/date entries further down get false whatever the flags are.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable,
                        apprStatusarrayList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Access Contact config
        mAttributeEditConfigMap.put(ATTR_NAME_ACCESS_CONTACT,
                new AttributeEditConfig(ATTR_NAME_ACCESS_CONTACT, ATTR_DESC_ACCESS_CONTACT, isEditable, null,
                        1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Vehicle Access config
        mAttributeEditConfigMap.put(ATTR_NAME_VEHICLE_ACCESS,
                new AttributeEditConfig(ATTR_NAME_VEHICLE_ACCESS, ATTR_DESC_VEHICLE_ACCESS, isEditable,
                        getOptionDescriptionsForAttribute(ATTR_NAME_VEHICLE_ACCESS), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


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

    /**
     * Sets the values of the attribute edit configs from the attribute names and values passed in.
     *
     * @param attrNameAndValuesHashMap attribute names mapped to their values.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        // Keys with no entry in the config map are skipped. For example, {Access Contact=Gate 3,
        // Foo=1} sets only the Access Contact entry. The map must already be built by
        // initAttributeConfig, because a null map throws on get.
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

    @Override
    public ArrayList<String> canConnectList() {
        // Returns null rather than an empty list.
        return null;
    }
}
