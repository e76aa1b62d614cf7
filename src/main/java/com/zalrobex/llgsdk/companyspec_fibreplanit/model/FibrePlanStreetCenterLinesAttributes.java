/*
 * Defines how a street center line feature's attributes are named, seeded with values and set up
 * for editing. getDataInitialised builds the starting values for a new feature, and
 * initAttributeConfig builds the ordered edit-config map that getAttributeEditConfigMap returns.
 * setFeatureValues copies incoming values into that map. initAttributeConfig must run first: until
 * then the map field is null, and setFeatureValues would throw a NullPointerException when it
 * reads from it.
 */
package com.zalrobex.llgsdk.companyspec_fibreplanit.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_fibreplanit.controller.FibrePlanITDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FibrePlanStreetCenterLinesAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These four names are returned unchanged by the getters below.
     */
    public static String abbreviatedName = "CL";
    public static String defaultFeatureDisplayName = "IN Street Center Line";
    public static String defaultFeatureName = "IN_StreetCenterLines";
    private static String defaultLayerName = "FiberPlanIT";

    // Feature level attribute names
    private static final String ATTR_NAME_INCLUDE  = "INCLUDE";
    private static final String ATTR_NAME_WIDTH  = "WIDTH";
    private static final String ATTR_NAME_SUBTYPE  = "SUBTYPE";
    private static final String ATTR_NAME_DONT_CROSS = "DONT CROSS";
    /**
     * This key also serves as the client unique id, via keyNameClientUniqueId, and
     * initAttributeConfig makes it read-only.
     */
    private static final String ATTR_NAME_ASSETID  = "GIS ID";

    // Feature level attribute descriptions
    private static final String ATTR_DESC_INCLUDE  = "INCLUDE";
    private static final String ATTR_DESC_WIDTH  = "WIDTH";
    private static final String ATTR_DESC_SUBTYPE  = "SUBTYPE";
    private static final String ATTR_DESC_DONT_CROSS = "DONT CROSS";
    private static final String ATTR_DESC_ASSETID  = "GIS ID";
    private static final String NO_DATA_YET = "";

    /**
     * The map is null until initAttributeConfig runs. Being a LinkedHashMap, it iterates in the
     * order the entries are put, so reordering those put calls reorders the entries.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    // init attributes to default values upon creation i.e. "IsNew"
    @Override
    public HashMap<String,String> getDataInitialised(String currentUserId) {
        // A null user gives a null map, not an empty one, so callers must check for null before
        // using the result.
        if (currentUserId == null) return null;

        // The same timestamp fills both the created and last-edited dates, so a new feature starts
        // with the two equal.
        String dateTimeStamp = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");

        // All five feature attributes start with the same empty placeholder, including the two
        // flags whose options are T and F.
        hashMap.put(ATTR_NAME_INCLUDE, NO_DATA_YET);           // '', 'T', 'F'
        hashMap.put(ATTR_NAME_WIDTH, NO_DATA_YET);
        hashMap.put(ATTR_NAME_SUBTYPE, NO_DATA_YET);
        hashMap.put(ATTR_NAME_DONT_CROSS, NO_DATA_YET);  // '', 'T', 'F'
        hashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        // tracking
        hashMap.put("LLG_CREATED_USER", currentUserId);
        hashMap.put("LLG_CREATED_DATE", dateTimeStamp);
        hashMap.put("LLG_LAST_EDITED_USER", currentUserId);
        hashMap.put("LLG_LAST_EDITED_DATE", dateTimeStamp);

        return hashMap;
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

    @Override
    public String getFeatureNameAbbreviated()  {
        return abbreviatedName;
    }

    @Override
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    /**
     * The argument is compared with the description constants, which hold the same strings as the
     * name constants. So passing "DONT CROSS" returns a new mutable list [T, F], while "WIDTH" or
     * any other string returns null. A null argument throws a NullPointerException.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrInternalName) {

        // true / false options
        if (attrInternalName.equals(ATTR_DESC_INCLUDE)) {return new ArrayList<>(Arrays.asList("T", "F"));}
        else if (attrInternalName.equals(ATTR_DESC_DONT_CROSS)) {return new ArrayList<>(Arrays.asList("T", "F"));}

        return null;
    }

    @Override
    public ArrayList<String> canConnectList() {
        return null;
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
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isAdmin, boolean bkLandEditable, boolean isReviewer) {

        // Each call replaces the map, so any values set earlier through setFeatureValues are
        // dropped.
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();

        // For every attribute used, we must create the definition

        // approval status
        ArrayList<String> options = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isAdmin, isReviewer);
        // Default Attrs
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", bkLandEditable, options, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // The T/F option list comes from getOptionDescriptionsForAttribute, while SUBTYPE and
        // WIDTH get null options.
        mAttributeEditConfigMap.put(ATTR_NAME_INCLUDE, new AttributeEditConfig(ATTR_NAME_INCLUDE, ATTR_DESC_INCLUDE, true, getOptionDescriptionsForAttribute(ATTR_DESC_INCLUDE), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_SUBTYPE, new AttributeEditConfig(ATTR_NAME_SUBTYPE, ATTR_DESC_SUBTYPE, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        mAttributeEditConfigMap.put(ATTR_NAME_WIDTH, new AttributeEditConfig(ATTR_NAME_WIDTH, ATTR_DESC_WIDTH, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_DONT_CROSS, new AttributeEditConfig(ATTR_NAME_DONT_CROSS, ATTR_DESC_DONT_CROSS, true, getOptionDescriptionsForAttribute(ATTR_DESC_DONT_CROSS), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // The short constructor is used here with false, so GIS ID is shown without options or a
        // length limit.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        // The GPS accuracy and tracking entries are all created with false. GPS accuracy is not
        // among the values that getDataInitialised fills in.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {

        // Only keys already present in the edit-config map are applied, and the rest are skipped
        // silently. For example, {"WIDTH": "6", "FOO": "x"} sets WIDTH to "6" and ignores FOO.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String internalName = entry.getKey();
            String value = entry.getValue();
            AttributeEditConfig attrConfig = mAttributeEditConfigMap.get(internalName);
            if (attrConfig != null) {
                attrConfig.setAttributesValue(value);
            }
        }
    }

}
