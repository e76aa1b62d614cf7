/*
 * Describes one kind of surveyed feature as an ordered set of attribute edit configurations keyed
 * by attribute name, plus fixed names, flags and option lists answered through
 * CompanyFeatureAttributesConfigInterface. initAttributeConfig builds the map and stores it in the
 * instance field. getAttributeEditConfigMap returns that map, and setFeatureValues writes values
 * into its entries, so both depend on initAttributeConfig having run first. getDataInitialised
 * supplies the starting values for a new record, and every key it puts is also a key in the built
 * map.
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

public class CFAAccessGateAttributes implements CompanyFeatureAttributesConfigInterface
{
    private static final String NO_DATA_YET = "";
    /**
     * Null until initAttributeConfig runs; each call to that method replaces it with a new map
     * rather than clearing the old one.
     */
    private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * These static names are not final and are shared by all instances, so reassigning one changes
     * what every instance's getter returns.
     */
    private static String defaultLayerName = "Unspecified";
    private static final String ATTR_DESC_ACCESS_CONTACT = "Access Contact";
    private static final String ATTR_NAME_ACCESS_CONTACT = "Access Contact";
    private static final String ATTR_DESC_ASSETID = "Asset Id";
    private static final String ATTR_NAME_ASSETID = "Asset Id";
    private static final String ATTR_DESC_VEHICLE_ACCESS = "Vehicular Access";
    private static final String ATTR_NAME_VEHICLE_ACCESS = "Vehicular Access";


    public static String defaultFeatureName = "Facility Access";
    public static String defaultFeatureDisplayName = "Access";

    public static String abbreviatedName = "A";

    public CFAAccessGateAttributes ()
    {}


    // used when initialising an Access Gate survey session in order to have the initial not null values to populate the Database
    public HashMap<String, String> getDataInitialised (String currentSurveyor) {

        // A null surveyor yields null rather than a partial map, so callers must check the result
        // before using it.
        if ( currentSurveyor == null ) {
            return null;
        }

        // The timestamp is read once so that the created and last-edited dates of a new record
        // start out identical.
        String timestamp = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMapAttrNameValues =  new HashMap<>();

        // All five keys put here are also registered in initAttributeConfig, so passing this map
        // to setFeatureValues fills those five configs and leaves the rest untouched.
        hashMapAttrNameValues.put("LLG_APPR_STATUS", "IN_PROGRESS");

        hashMapAttrNameValues.put("LLG_CREATED_USER", currentSurveyor);
        hashMapAttrNameValues.put("LLG_CREATED_DATE", timestamp);
        hashMapAttrNameValues.put("LLG_LAST_EDITED_USER", currentSurveyor);
        hashMapAttrNameValues.put("LLG_LAST_EDITED_DATE", timestamp);

        return hashMapAttrNameValues;
    }

    @Override
    public String keyNameClientUniqueId() {
        // The unique-id key is the same attribute name that initAttributeConfig registers through
        // the non-editable constructor form.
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
    public boolean isSplitRequired()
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
        // Calling equals on the argument throws NullPointerException for a null name; any name
        // other than Vehicular Access returns null. A fresh list is built on each call, so a
        // caller may change it without affecting later calls.
        if ( strAttrName.equals(ATTR_NAME_VEHICLE_ACCESS) )
        {
            arrayList = new ArrayList<>(Arrays.asList("No", "Yes"));
        }
        return arrayList;
    }


   /**
    * The LinkedHashMap keeps insertion order, so iteration runs approval status, contact,
    * vehicular access, asset id, then the five bookkeeping attributes, nine entries in all.
    */
   public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLeader, boolean hasEditPermission, boolean isLowQaWorker) {

        // A single permission flag makes every user-editable attribute editable or not together;
        // isTeamLeader and isLowQaWorker only shape the approval-status option list.
        boolean mEditable = hasEditPermission;
       // Replacing the map drops any values set earlier through setFeatureValues, and a map
       // obtained from an earlier getAttributeEditConfigMap call keeps pointing at the old
       // instance.
       mAttributeEditConfigMap = new LinkedHashMap<>();

       AttributeEditConfig attributeEditConfig;
       CompanyDataConfigInterface.AttributeMaxLength attrLength;

       String attrNameApprStatus = "LLG_APPR_STATUS";
       String strDescApprStatus = "Approval Status";
       ArrayList<String> listOptionDescApprStatus = CFADataConfig.getOptionDescriptionsApprovalStatus(isTeamLeader,isLowQaWorker);
       attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_70;
       attributeEditConfig = new AttributeEditConfig(attrNameApprStatus,strDescApprStatus, mEditable, listOptionDescApprStatus, 1, attrLength );
       mAttributeEditConfigMap.put(attrNameApprStatus, attributeEditConfig);

       attrLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_250;
       attributeEditConfig = new AttributeEditConfig(ATTR_NAME_ACCESS_CONTACT,ATTR_DESC_ACCESS_CONTACT, mEditable, null, 1, attrLength );
       mAttributeEditConfigMap.put(ATTR_NAME_ACCESS_CONTACT, attributeEditConfig );

       ArrayList<String> listOptionDescVehicularAccess = getOptionDescriptionsForAttribute(ATTR_NAME_VEHICLE_ACCESS );
       attributeEditConfig = new AttributeEditConfig(ATTR_NAME_VEHICLE_ACCESS,ATTR_DESC_VEHICLE_ACCESS, mEditable, listOptionDescVehicularAccess, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20 );
       mAttributeEditConfigMap.put(ATTR_NAME_VEHICLE_ACCESS, attributeEditConfig);

       // read-only attribute
       attributeEditConfig = new AttributeEditConfig(ATTR_NAME_ASSETID,ATTR_DESC_ASSETID, false);
       mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, attributeEditConfig );


       ///  ***************** LLGs private attributes ********************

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
     * initAttributeConfig must run first, or the map field is null and the get call throws
     * NullPointerException. Keys with no config are skipped silently: an entry Vehicular Access to
     * Yes sets that config's value, while an entry for an unregistered name changes nothing.
     */
    public void setFeatureValues (HashMap<String,String> attrNameAndValuesHashMap) {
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




}
