/*
 * Configures the attributes of a point-of-interest feature: initAttributeConfig builds an
 * insertion-ordered map of AttributeEditConfig objects and keeps it in the instance.
 * getAttributeEditConfigMap hands that same map out, and setFeatureValues copies a name-to-value
 * map into it. Because of this, initAttributeConfig has to be called before either of them.
 * getDataInitialised produces the starting approval status and creator and editor stamps for a new
 * record, and the remaining methods return fixed names and flags required by
 * CompanyFeatureAttributesConfigInterface.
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

public class CFAPointOfInterestAttributes implements CompanyFeatureAttributesConfigInterface
{
    private static final String NO_DATA_YET = "";
    /**
     * Holds the map built by the most recent initAttributeConfig call; it stays null before the
     * first call.
     */
    private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;

    private static String defaultLayerName = "Unspecified";


    /**
     * These public static fields are mutable and shared by every instance, so changing one alters
     * the value all instances report.
     */
    public static String defaultFeatureName = "fire_affected_POI";
    public static String defaultFeatureDisplayName = "Fire Affected POI";

    public static String abbreviatedName = "PI";

    /**
     * Each ATTR_NAME constant is the map key and stored attribute name, while the matching
     * ATTR_DESC constant is the label passed as the second constructor argument; they differ for
     * fire risk and fire interval, for example Fire_Risk against Fire Risk.
     */
    private static final String ATTR_DESC_NAME = "Name";
    private static final String ATTR_NAME_NAME = "Name";
    private static final String ATTR_DESC_ASSETID = "Id";
    private static final String ATTR_NAME_ASSETID = "Id";
    private static final String ATTR_DESC_FIREINTERVAL = "fire interval";
    private static final String ATTR_NAME_FIREINTERVAL = "fire_interval";
    private static final String ATTR_DESC_FIRERISK = "Fire Risk";
    private static final String ATTR_NAME_FIRERISK = "Fire_Risk";


    public CFAPointOfInterestAttributes()
    {}

    public HashMap<String, String> getDataInitialised (String currentSurveyor) {

        // With no surveyor there is nothing to stamp, so null is returned and no map is built.
        if ( currentSurveyor == null ) {
            return null;
        }

        // One timestamp serves both dates, so a new record has equal creation and last-edit dates.
        String timestamp = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMapAttrNameValues =  new HashMap<>();

        // Every key in this map matches an entry registered by initAttributeConfig, so
        // setFeatureValues will apply all five values.
        hashMapAttrNameValues.put("LLG_APPR_STATUS", "IN_PROGRESS");

        hashMapAttrNameValues.put("LLG_CREATED_USER", currentSurveyor);
        hashMapAttrNameValues.put("LLG_CREATED_DATE", timestamp);
        hashMapAttrNameValues.put("LLG_LAST_EDITED_USER", currentSurveyor);
        hashMapAttrNameValues.put("LLG_LAST_EDITED_DATE", timestamp);

        return hashMapAttrNameValues;
    }

    @Override
    public String keyNameClientUniqueId()
    {
        // Id is also registered in initAttributeConfig with the non-editable constructor form.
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
        // A null name throws NullPointerException at equals. Fire_Risk yields three options and
        // fire_interval yields four; any other name, including Name, yields null. Each call
        // returns a new list.
        if ( strAttrName.equals(ATTR_NAME_FIRERISK) )
        {
            arrayList = new ArrayList<>(Arrays.asList("low", "medium", "high"));
        }
        else if  ( strAttrName.equals(ATTR_NAME_FIREINTERVAL) )
        {
            arrayList = new ArrayList<>(Arrays.asList("1", "2", "4", "6"));
        }
        return arrayList;
    }

    /**
     * Ten entries result, in insertion order: approval status, Name, Fire_Risk, fire_interval, Id,
     * then the five bookkeeping attributes.
     */
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLeader, boolean hasEditPermission, boolean isLowQaWorker)
    {

        // hasEditPermission governs every user-editable attribute at once; the other two flags are
        // used only when asking for the approval-status options.
        boolean mEditable = hasEditPermission;
        // A new map replaces the previous one, so values loaded before this call are gone, and
        // maps returned earlier by getAttributeEditConfigMap are no longer the live instance.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        AttributeEditConfig attributeEditConfig;

        String attrNameApprStatus = "LLG_APPR_STATUS";
        String strDescApprStatus = "Approval Status";
        ArrayList<String> listOptionDescApprStatus = CFADataConfig.getOptionDescriptionsApprovalStatus(isTeamLeader,isLowQaWorker);
        CompanyDataConfigInterface.AttributeMaxLength attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_70;
        attributeEditConfig = new AttributeEditConfig(attrNameApprStatus,strDescApprStatus, mEditable, listOptionDescApprStatus, 1, attrLength );
        mAttributeEditConfigMap.put(attrNameApprStatus, attributeEditConfig);

        attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_250;
        attributeEditConfig = new AttributeEditConfig(ATTR_NAME_NAME, ATTR_DESC_NAME, mEditable, null, 1, attrLength );
        mAttributeEditConfigMap.put(ATTR_NAME_NAME, attributeEditConfig );

        // The STRING_20 length set here is also reused for fire_interval below, because attrLength
        // is not reassigned between the two attributes.
        attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        ArrayList<String> listOptionDescFireRisk = getOptionDescriptionsForAttribute(ATTR_NAME_FIRERISK );
        attributeEditConfig = new AttributeEditConfig(ATTR_NAME_FIRERISK,ATTR_DESC_FIRERISK, mEditable, listOptionDescFireRisk, 1, attrLength );
        mAttributeEditConfigMap.put(ATTR_NAME_FIRERISK, attributeEditConfig );

        ArrayList<String> listOptionDescArable = getOptionDescriptionsForAttribute(ATTR_NAME_FIREINTERVAL );
        attributeEditConfig = new AttributeEditConfig(ATTR_NAME_FIREINTERVAL,ATTR_DESC_FIREINTERVAL, mEditable, listOptionDescArable, 1, attrLength );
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
     * Requires a prior initAttributeConfig call, otherwise the map field is null and the lookup
     * throws NullPointerException. Names with no registered config are ignored: an entry Fire_Risk
     * to high updates that config, while a key such as fire_risk, which differs only in case,
     * matches nothing and is dropped.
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
