/*
 * Supplies the attribute schema for the "IN_ForcedDistributionPoints" feature on the "FiberPlanIT"
 * layer through the shared feature-attributes interface. getDataInitialised builds the starting
 * values for a new record. initAttributeConfig builds the ordered edit configuration, keeps it in
 * mAttributeEditConfigMap and returns it. setFeatureValues and getAttributeEditConfigMap both read
 * that field, so initAttributeConfig has to run first, and each new call replaces the map along
 * with any values set earlier. The remaining overrides return fixed names and flags.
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

public class FibrePlanForcedDistributionPointAttributes implements CompanyFeatureAttributesConfigInterface {

    //=====================================================================
    // ATTRIBUTE NAMES
    //=====================================================================
    private static final String ATTR_NAME_ASSETID                               = "GIS ID";

    private static final String ATTR_NAME_AGG_ID                                 = "AGG_ID";
    private static final String ATTR_NAME_ID_FEEDER                              = "ID_FEEDER";
    private static final String ATTR_NAME_LOCKED                           = "LOCKED";
    private static final String ATTR_NAME_SUBCLUSTER                  = "SUBCLUSTER";
    private static final String ATTR_NAME_HOMECOUNT                  = "HOMECOUNT";
    private static final String ATTR_NAME_COST                  = "COST";
    private static final String ATTR_NAME_ID                  = "ID";
    private static final String ATTR_NAME_FIBER_IN                              = "FIBER_IN";
    private static final String ATTR_NAME_FIBER_OUT                              = "FIBER_OUT";

    /**
     * Display labels. In initAttributeConfig only the GIS ID, AGG_ID and ID_FEEDER entries take
     * their label from these constants; the later entries pass the attribute name as the label,
     * which holds the same text.
     */
    private static final String ATTR_DESC_ASSETID                               = "GIS ID";


    private static final String ATTR_DESC_ID_FEEDER                              = "ID_FEEDER";
    private static final String ATTR_DESC_AGG_ID                                 = "AGG_ID";
    private static final String ATTR_DESC_LOCKED                           = "LOCKED";
    private static final String ATTR_DESC_SUBCLUSTER                  = "SUBCLUSTER";
    private static final String ATTR_DESC_HOMECOUNT                  = "HOMECOUNT";
    private static final String ATTR_DESC_COST                  = "COST";
    private static final String ATTR_DESC_ID                  = "ID";
    private static final String ATTR_DESC_FIBER_IN                              = "FIBER_IN";
    private static final String ATTR_DESC_FIBER_OUT                              = "FIBER_OUT";

    //=====================================================================
    // DEFAULT VALUES
    //=====================================================================
    private static final String NO_DATA_YET                                     = "";

    //=====================================================================
    // INSTANCE DATA
    //=====================================================================
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;
    /**
     * These names are static and not final, so a single value is shared by every instance, and
     * reassigning one changes what the getters below return for all instances.
     */
    public static String abbreviatedName = "FDP";
    public static String defaultFeatureDisplayName = "IN Forced Distribution Point";
    public static String defaultFeatureName = "IN_ForcedDistributionPoints";
    private static String defaultLayerName = "FiberPlanIT";

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }


    /**
     * Returns null when no surveyor is given, so callers must check the result before using it.
     * Otherwise approval status starts as IN_PROGRESS, each key from AGG_ID to ID and GIS ID
     * starts as an empty string, and the surveyor is recorded as both creator and last editor. The
     * result is a plain HashMap, so its iteration order says nothing about display order; that
     * order comes from initAttributeConfig.
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // all attribute values are set to initial state
        if(currentSurveyor == null){
            return null;
        }
        // The date is read once and reused, so the created and last-edited dates of a new record
        // are identical.
        String initialisedDate = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attributeHashMap = new HashMap<>();

        attributeHashMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        attributeHashMap.put(ATTR_NAME_AGG_ID, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_ID_FEEDER, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_LOCKED, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_SUBCLUSTER, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_HOMECOUNT, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_FIBER_IN, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_FIBER_OUT, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_COST, NO_DATA_YET);
        attributeHashMap.put(ATTR_NAME_ID, NO_DATA_YET);

        attributeHashMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        attributeHashMap.put("LLG_CREATED_USER", currentSurveyor);
        attributeHashMap.put("LLG_CREATED_DATE", initialisedDate);
        attributeHashMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
        attributeHashMap.put("LLG_LAST_EDITED_DATE", initialisedDate);
        return attributeHashMap;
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
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    /**
     * Keyed by GIS ID, which initAttributeConfig marks as not editable.
     */
    @Override
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    /**
     * Returns null rather than an empty list, so callers must handle null.
     */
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

    /**
     * Gets an ArrayList of the strings. Each entry is displayed in the appropriate dropdown menu
     * @param attrName the attribute that needs to be populated in a dropdown menu
     * @return a list of the options to show
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName){
        // Each call builds a new list, so a caller can change the result without affecting later
        // calls. attrName is dereferenced, so a null name throws NullPointerException, and any
        // name other than LOCKED yields null.
        ArrayList<String> optionsArray = null;
        if(attrName.equals(ATTR_NAME_LOCKED)){
            String[] options = {
                    "T",
                    "F"
            };
            optionsArray = new ArrayList<String>(Arrays.asList(options));

        }
        return optionsArray;
    }

    /**
     * Builds a fresh map on every call and stores it in the field before returning it, so values
     * set earlier through setFeatureValues are lost. Entries appear in the order they are put:
     * approval status first, then the plan attributes, then GIS ID and the LLG_ system fields.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        mAttributeEditConfigMap = new LinkedHashMap<>();//use LinkedHashMap because retains 'insertion order'
        // Approval status choices come from FibrePlanITDataConfig and depend on isTeamLead and
        // isLowQA. Only this entry takes its editability from isEditable; every plan attribute
        // below passes true.
        ArrayList<String> approvalStatusOptions = FibrePlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, approvalStatusOptions, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_AGG_ID,
                new AttributeEditConfig(ATTR_NAME_AGG_ID, ATTR_DESC_AGG_ID, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_ID_FEEDER,
                new AttributeEditConfig(ATTR_NAME_ID_FEEDER, ATTR_DESC_ID_FEEDER, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // LOCKED is the only plan attribute here with a dropdown, fed with T and F by
        // getOptionDescriptionsForAttribute.
        mAttributeEditConfigMap.put(ATTR_NAME_LOCKED,
                new AttributeEditConfig(ATTR_NAME_LOCKED, ATTR_NAME_LOCKED, true, getOptionDescriptionsForAttribute(ATTR_NAME_LOCKED), 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_SUBCLUSTER,
                new AttributeEditConfig(ATTR_NAME_SUBCLUSTER, ATTR_NAME_SUBCLUSTER, true, null, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        mAttributeEditConfigMap.put(ATTR_NAME_HOMECOUNT,
                new AttributeEditConfig(ATTR_NAME_HOMECOUNT, ATTR_NAME_HOMECOUNT, true, null, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        mAttributeEditConfigMap.put(ATTR_NAME_FIBER_IN,
                new AttributeEditConfig(ATTR_NAME_FIBER_IN, ATTR_NAME_FIBER_IN, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_FIBER_OUT,
                new AttributeEditConfig(ATTR_NAME_FIBER_OUT, ATTR_NAME_FIBER_OUT, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_COST,
                new AttributeEditConfig(ATTR_NAME_COST, ATTR_NAME_COST, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_ID,
                new AttributeEditConfig(ATTR_NAME_ID, ATTR_NAME_ID, true, null, 2,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // GIS ID and the system fields use the short constructor with editing off.
        // LLG_GEOLOC_ACCURACY_AV is not among the keys that getDataInitialised fills.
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
     * Copies each value into the config entry with the same key and skips keys that have no entry.
     * For example, {LOCKED=T, FOO=x} sets LOCKED to T and ignores FOO. The field is null until
     * initAttributeConfig runs, so a non-empty input before then throws NullPointerException,
     * while an empty input does nothing.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        //Iterate through the hashMap and set the attribute values
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = entry.getKey();
            String attrValue = entry.getValue();
            AttributeEditConfig attr = mAttributeEditConfigMap.get(attrName);
            if (attr != null) {
                attr.setAttributesValue(attrValue);
            }
        }
    }
}
