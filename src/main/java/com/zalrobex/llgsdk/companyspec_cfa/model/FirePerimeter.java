/*
 * Sets out the attributes for a fire-perimeter feature: initAttributeConfig fills an
 * insertion-ordered map of AttributeEditConfig objects held by the instance.
 * getAttributeEditConfigMap and setFeatureValues both read that map, so they depend on
 * initAttributeConfig having run. getDataInitialised returns the approval status and creation and
 * edit stamps that a new record starts with, all under keys the map also holds. The other
 * overrides return constant names and flags for CompanyFeatureAttributesConfigInterface.
 */
package com.zalrobex.llgsdk.companyspec_cfa.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_cfa.controller.CFADataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirePerimeter implements CompanyFeatureAttributesConfigInterface
{
    private static final String NO_DATA_YET = "";
    /**
     * Null until initAttributeConfig runs; every later call swaps in a freshly built map.
     */
    private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * The layer and feature names are static and non-final, so one assignment changes the answer
     * for every instance.
     */
    private static String defaultLayerName = "Unspecified";


    public static String defaultFeatureName = "fire_perimeter";
    public static String defaultFeatureDisplayName = "Fire Perimeter";

    public static String abbreviatedName = "FP";

    private static final String ATTR_DESC_ASSETID = "Id";
    private static final String ATTR_NAME_ASSETID = "Id";
    private static final String ATTR_DESC_FIREINTERVAL = "Fire Interval";
    private static final String ATTR_NAME_FIREINTERVAL = "fire_interval";

    public FirePerimeter()
    {}

    // used when initialising a Fire Perimeter survey session in order to have the initial not null values to populate the Database
    public HashMap<String, String> getDataInitialised (String currentSurveyor) {

        // Null input gives a null result instead of a map with missing creator fields.
        if ( currentSurveyor == null ) {
            return null;
        }

        // Captured once so both date entries carry the same instant.
        String timestamp = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMapAttrNameValues =  new HashMap<>();

        // The five keys here all exist in the map from initAttributeConfig, so setFeatureValues
        // applies each of them.
        hashMapAttrNameValues.put("LLG_APPR_STATUS", "IN_PROGRESS");

        hashMapAttrNameValues.put("LLG_CREATED_USER", currentSurveyor);
        hashMapAttrNameValues.put("LLG_CREATED_DATE", timestamp);
        hashMapAttrNameValues.put("LLG_LAST_EDITED_USER", currentSurveyor);
        hashMapAttrNameValues.put("LLG_LAST_EDITED_DATE", timestamp);

        return hashMapAttrNameValues;
    }

    @Override
    public String keyNameClientUniqueId() {
        // The same Id attribute is registered as non-editable in initAttributeConfig.
        return ATTR_NAME_ASSETID;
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
    public boolean isMergeRequired()
    {
        return true;
    }


    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    public ArrayList<String> getOptionDescriptionsForAttribute(String strAttrName)
    {
        ArrayList<String> arrayList = null;
        // Only fire_interval has a fixed option list, of four values; every other name returns
        // null, and a null name throws NullPointerException at equals. A new list is created each
        // time.
        if  ( strAttrName.equals(ATTR_NAME_FIREINTERVAL) )
        {
            arrayList = new ArrayList<>(Arrays.asList("1", "2", "4", "6"));
        }
        return arrayList;
    }

    /**
     * The result holds eight entries in insertion order: approval status, fire_interval, Id, then
     * five bookkeeping attributes.
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLeader, boolean hasEditPermission, boolean isLowQaWorker)
    {

        // One flag decides editability for the user-facing attributes; isTeamLeader and
        // isLowQaWorker reach only the approval-status options.
        boolean mEditable = hasEditPermission;
        // Building a new map discards values set earlier, and references to the previous map go
        // stale.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        AttributeEditConfig attributeEditConfig;

        String attrNameApprStatus = "LLG_APPR_STATUS";
        String strDescApprStatus = "Approval Status";
        ArrayList<String> listOptionDescApprStatus = CFADataConfig.getOptionDescriptionsApprovalStatus(isTeamLeader,isLowQaWorker);
        CompanyDataConfigInterface.AttributeMaxLength attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_70;
        attributeEditConfig = new AttributeEditConfig(attrNameApprStatus,strDescApprStatus, mEditable, listOptionDescApprStatus, 1, attrLength );
        mAttributeEditConfigMap.put(attrNameApprStatus, attributeEditConfig);


        // Fire interval here gets STRING_50.
        attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_50;
        ArrayList<String> listOptionDescFireInterval = getOptionDescriptionsForAttribute(ATTR_NAME_FIREINTERVAL );
        attributeEditConfig = new AttributeEditConfig(ATTR_NAME_FIREINTERVAL,ATTR_DESC_FIREINTERVAL, mEditable, listOptionDescFireInterval, 1, attrLength );
        mAttributeEditConfigMap.put(ATTR_NAME_FIREINTERVAL, attributeEditConfig );

        // read-only attribute
        attributeEditConfig = new AttributeEditConfig(ATTR_NAME_ASSETID,ATTR_DESC_ASSETID, false);
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, attributeEditConfig );

        ///  ***************** private attributes for the LLG purpose ********************

        attributeEditConfig = new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false);
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", attributeEditConfig);

        attributeEditConfig = new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false);
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", attributeEditConfig);

        attributeEditConfig = new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false);
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", attributeEditConfig);

        attributeEditConfig = new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false);
        mAttributeEditConfigMap.put("LLG_CREATED_USER", attributeEditConfig);

        attributeEditConfig = new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false);
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", attributeEditConfig);

        ///  ************ END of private attributes ********************

        return mAttributeEditConfigMap;

    }



    /**
     * initAttributeConfig must have run, or the null map field makes the lookup throw
     * NullPointerException. Unknown keys are skipped: fire_interval to 4 updates that config,
     * while Fire Interval, which is the label rather than the key, matches nothing.
     */
    public void setFeatureValues (HashMap<String,String> attrNameAndValuesHashMap)
    {
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(key);
            if ( attributeEditConfig != null ) {
                attributeEditConfig.setAttributesValue(value);
            }

        }

    }


    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public String getDefaultLayerName() { return defaultLayerName; }

    @Override
    public String getFeatureNameAbbreviated() { return abbreviatedName ; }

    @Override
    public boolean isSplitRequired()
    {
        return true;
    }




}
