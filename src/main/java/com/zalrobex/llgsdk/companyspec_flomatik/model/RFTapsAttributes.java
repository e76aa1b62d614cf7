/*
 * Describes the attributes of a tap feature on the RF layer: its names, the order and editability
 * of each attribute, the drop-down choices for Size, and the starting values of a new feature.
 * initAttributeConfig builds an ordered map of AttributeEditConfig entries and stores it in the
 * shared field. getAttributeEditConfigMap and setFeatureValues only read that field, so
 * initAttributeConfig must be called first or the field is still null. getDataInitialised does not
 * touch the map; it returns starting values keyed by the same attribute names the map uses, so
 * passing its result to setFeatureValues fills the matching entries.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikRFDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RFTapsAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * Empty text that every editable attribute starts with in getDataInitialised, so each key is
     * present in a new feature before anything is entered.
     */
    private final static String NO_DATA_YET = "";

    // Order is in which attributes are to be displayed
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * Static and not final, like the three public names below, so each getter returns whatever the
     * field holds at the time of the call.
     */
    private static String defaultLayerName = "RF";

    public static String defaultFeatureDisplayName = "Tap";

    public static String defaultFeatureName = "Tap";

    public static String abbreviatedName = "T";

    // Attribute display names = column names i.e. what is displayed in drop down list
    private final static String ATTR_DESC_SIZE = "Size";
    /**
     * Each attribute has a name, used as the key in both the config map and the data map, and a
     * description shown to the user; here each pair holds the same text.
     */
    private final static String ATTR_NAME_SIZE = "Size";
    private final static String ATTR_DESC_COMMENTS = "Comments";
    private final static String ATTR_NAME_COMMENTS = "Comments";
    private final static String ATTR_DESC_ASSETID = "GIS ID";
    /**
     * GIS ID is the key keyNameClientUniqueId reports; initAttributeConfig creates it read-only
     * and getDataInitialised starts it empty.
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
        // Taps give no list of connectable features, and callers get null rather than an empty
        // list.
        return null;
    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls; any
     * other name gives null, and a null name throws NullPointerException from equals.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // initAttributeConfig passes ATTR_NAME_SIZE but this compares against ATTR_DESC_SIZE; the
        // match holds only because both contain Size, so the two constants must stay equal.
        if (attrName.equals(ATTR_DESC_SIZE)) {
            String[] sizes =  new String[]{"2way", "4way", "8way", "Tap Bank"};

            return new ArrayList<>(Arrays.asList(sizes));


        } else {
            return null;
        }
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // Each incoming value is matched to a config entry by attribute name. Names with no entry
        // are skipped, and entries missing from the input keep the value they had.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attName = entry.getKey();
            String attVal = entry.getValue();

            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(attName);
            if (attrEditConfig != null) { // Layer e.g. could have other attributes in its definition
              attrEditConfig.setAttributesValue(attVal);
            }
        }
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        String sNoDataYet = NO_DATA_YET;
        HashMap<String,String> hm = null;

        // Without a surveyor no data is initialised and null is returned
        if (currentSurveyor != null) {
            // One timestamp feeds both the created and last-edited dates, so the two are identical
            // on a new feature.
            String sDateNow = DateTimeUtil.getISO8601CurrentDate();

            // With a surveyor the map gets eight entries: approval status, the three editable
            // attributes and four system ones. GPS accuracy has a config entry but no starting
            // value here.
            hm = new HashMap<String, String>();



            // ##################### Editable Feature Attributes ########################################################################
            hm.put ("LLG_APPR_STATUS", "IN_PROGRESS");
            hm.put (ATTR_NAME_SIZE, sNoDataYet);
            hm.put (ATTR_NAME_COMMENTS, sNoDataYet);
            hm.put (ATTR_NAME_ASSETID, sNoDataYet);

            // System attributes
            hm.put ("LLG_CREATED_DATE", sDateNow);
            hm.put ("LLG_CREATED_USER", currentSurveyor);
            hm.put ("LLG_LAST_EDITED_DATE", sDateNow);
            hm.put ("LLG_LAST_EDITED_USER", currentSurveyor);
        }
        return hm;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
        // Each call replaces the map with a new one. Entries from an earlier call, and any values
        // set on them, are no longer returned by getAttributeEditConfigMap.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        AttributeEditConfig attrTemp;


        // Approval status is the only attribute whose editability comes from the caller. Its
        // choices come from FlomatikRFDataConfig and depend on the team lead and low QA flags.
        attrTemp = new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status",
                isEditable, FlomatikRFDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead,isLowQA),1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70);


        mAttributeEditConfigMap.put("LLG_APPR_STATUS", attrTemp);

        // Size is editable whatever isEditable says, and it offers the four choices from
        // getOptionDescriptionsForAttribute.
        attrTemp = new AttributeEditConfig(ATTR_NAME_SIZE, ATTR_DESC_SIZE,
                true, getOptionDescriptionsForAttribute(ATTR_NAME_SIZE),1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20);

        mAttributeEditConfigMap.put(ATTR_NAME_SIZE, attrTemp);

        attrTemp = new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS,
                true, null,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250); // null because Comments has keyboard input only

        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS, attrTemp);

        // The three-argument form, used for GIS ID and every system attribute below, creates each
        // of them as not editable.
        attrTemp = new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID,
                false);

        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, attrTemp);

        // System generated

        attrTemp = new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false);

        // GPS accuracy gets no starting value in getDataInitialised, so its value is set only when
        // setFeatureValues receives that name.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", attrTemp);



        attrTemp = new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false);

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", attrTemp);

        attrTemp = new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false);

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", attrTemp);

        attrTemp = new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false);

        mAttributeEditConfigMap.put("LLG_CREATED_USER", attrTemp);

        attrTemp = new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false);

        mAttributeEditConfigMap.put("LLG_CREATED_DATE", attrTemp);

        // Returns the same map that is held in the field, so a caller's changes to it are seen by
        // getAttributeEditConfigMap and setFeatureValues. It holds nine entries in display order.
        return mAttributeEditConfigMap;
    }
}
