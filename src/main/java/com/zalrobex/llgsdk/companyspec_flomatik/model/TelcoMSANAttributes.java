/*
 * Describes the attributes of an MSAN feature on the Telco layer: its names, the ordered attribute
 * set with editability, and the starting values of a new MSAN. Approval status is the only
 * attribute with choices, taken from FlomatikTelcoDataConfig; getOptionDescriptionsForAttribute
 * offers none. initAttributeConfig fills the map field that getAttributeEditConfigMap returns and
 * setFeatureValues writes to, so it has to be called before them. getDataInitialised gives
 * starting values under the same keys, so its result can fill the map through setFeatureValues.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikTelcoDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TelcoMSANAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * Empty starting value for Comments and GIS ID, so both keys exist on a new MSAN.
     */
    private final static String NO_DATA_YET = "";

    // Order is in which attributes are to be displayed
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * Static and not final, as are the public names below, so the getters return whatever value
     * the fields hold when called.
     */
    private static String defaultLayerName = "Telco";

    public static String defaultFeatureName = "MSAN";

    public static String defaultFeatureDisplayName = "MSAN";

    public static String abbreviatedName = "Ms";

    // Attribute display names = column names i.e. what is displayed in drop down list
    private final static String ATTR_DESC_COMMENTS = "Comments";
    /**
     * Each name is the key in both maps and each description is the label shown to the user; each
     * pair holds the same text.
     */
    private final static String ATTR_NAME_COMMENTS = "Comments";
    private final static String ATTR_DESC_ASSETID = "GIS ID";
    /**
     * GIS ID is the unique key reported by keyNameClientUniqueId and is read-only in the config.
     */
    private final static String ATTR_NAME_ASSETID = "GIS ID";


    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    @Override
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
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
    public ArrayList<String> canConnectList() {
        // No connectable features are given for an MSAN; the result is null rather than an empty
        // list.
        return null;
    }

    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // Gives null for any name, null included, since the argument is never read.
        return null;
    }

    /**
     * Provides default values for a new feature.
     *
     * @return the data in a Hash Map, or null if there is no surveyor
     */
    @Override
    public HashMap<String, String> getDataInitialised(String surveyorName) {
        String sNoDataYet = NO_DATA_YET;
        HashMap<String,String> hm = null;

        if (surveyorName != null) {
            // The same timestamp is stored as created and last-edited date.
            String sDateNow = DateTimeUtil.getISO8601CurrentDate();

            // Seven entries are added when a surveyor is given: approval status, Comments, GIS ID
            // and four system attributes, but not GPS accuracy.
            hm = new HashMap<String, String>();



            // ##################### Editable Feature Attributes ########################################################################
            hm.put ("LLG_APPR_STATUS", "IN_PROGRESS");

            hm.put (ATTR_NAME_COMMENTS, sNoDataYet);

            hm.put (ATTR_NAME_ASSETID, sNoDataYet);


            // System attributes
            hm.put ("LLG_CREATED_DATE", sDateNow);
            hm.put ("LLG_CREATED_USER", surveyorName);
            hm.put ("LLG_LAST_EDITED_DATE", sDateNow);
            hm.put ("LLG_LAST_EDITED_USER", surveyorName);
        }
        return hm;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // Values go to the config entry with the same name. Other names are ignored, and unnamed
        // entries keep their value. The map must already exist, which requires
        // initAttributeConfig.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attName = entry.getKey();
            String attVal = entry.getValue();

            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(attName);
            if (attrEditConfig != null) { // Layer e.g. could have other attributes in its definition
                attrEditConfig.setAttributesValue(attVal);
            }
        }
    }


// ============= Following functions are required for CompanyFeatureAttributesConfigInterface ==============
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        // A new map replaces the previous one on each call, discarding values set on its entries.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        AttributeEditConfig attrTemp;


        // Only approval status takes its editability from isEditable, and its choices follow the
        // team lead and low QA flags.
        attrTemp = new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status",
                isEditable, FlomatikTelcoDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead,isLowQA),1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70);


        mAttributeEditConfigMap.put("LLG_APPR_STATUS", attrTemp);





        // Comments is always editable, free text, limited by STRING_250.
        attrTemp = new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS,
                true, null,1,  CompanyDataConfigInterface.AttributeMaxLength.STRING_250); // null because Comments has keyboard input only

        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS, attrTemp);

        // GIS ID and the system attributes below are built with the three-argument form as not
        // editable.
        attrTemp = new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID,
                false);

        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, attrTemp);

        // System generated

        attrTemp = new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false);

        // GPS accuracy is filled only by setFeatureValues, because getDataInitialised does not
        // include it.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", attrTemp);



        attrTemp = new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false);

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", attrTemp);

        attrTemp = new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false);

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", attrTemp);

        attrTemp = new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false);

        mAttributeEditConfigMap.put("LLG_CREATED_USER", attrTemp);

        attrTemp = new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false);

        mAttributeEditConfigMap.put("LLG_CREATED_DATE", attrTemp);

        // Returns the stored field, eight entries in display order, so later calls see a caller's
        // changes.
        return mAttributeEditConfigMap;
    }


}
