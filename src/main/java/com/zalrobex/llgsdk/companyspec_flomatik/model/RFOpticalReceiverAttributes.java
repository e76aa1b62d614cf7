/*
 * Describes the optical receiver feature of the RF layer. It supplies the feature's names, a map
 * of default values for a new record, and an ordered map of edit settings for each attribute, with
 * pick lists for Type and Outputs. initAttributeConfig builds that map into the
 * mAttributeEditConfigMap field, and getAttributeEditConfigMap and setFeatureValues both read the
 * field, so initAttributeConfig has to run first. setFeatureValues then writes incoming values
 * into the matching entries. The keys used by getDataInitialised are the same strings as the map
 * keys, so defaults and edit settings line up by name.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RFOpticalReceiverAttributes implements CompanyFeatureAttributesConfigInterface {
    /**
     * These name fields are public, static and not final, so an assignment anywhere changes the
     * value every instance returns from the getters below.
     */
    public static String defaultFeatureDisplayName = "Optical Receiver";
    private static String defaultLayerName = "RF";
    public static String defaultFeatureName = "Optical Receiver";
    public static String abbreviatedName = "Orx";

    /**
     * This stays null until initAttributeConfig runs. Each call to initAttributeConfig replaces
     * the whole map with new entries, so values set earlier through setFeatureValues are not
     * carried over.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;
    private static final String NO_DATA_YET = "";

    private static final String ATTR_DESC_ASSETID = "GIS ID";
    /**
     * Each attribute key is the same string as its label, so changing a label's text also changes
     * the key used in defaults, edit settings and incoming value maps.
     */
    private static final String ATTR_NAME_ASSETID = ATTR_DESC_ASSETID;

    private static final String ATTR_DESC_TYPE = "Type";
    private static final String ATTR_NAME_TYPE = ATTR_DESC_TYPE;

    private static final String ATTR_DESC_OUTPUTS = "Outputs";
    private static final String ATTR_NAME_OUTPUTS = ATTR_DESC_OUTPUTS;

    private static final String ATTR_DESC_COMMENTS = "Comments";
    private static final String ATTR_NAME_COMMENTS = ATTR_DESC_COMMENTS;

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
    public String keyNameClientUniqueId() {
        // Returns the GIS ID key, which getDataInitialised seeds with NO_DATA_YET for a new
        // record.
        return ATTR_NAME_ASSETID;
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
        return null;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return this.mAttributeEditConfigMap;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // Without a surveyor the method returns null rather than a partial map, so callers have to
        // check for null.
        if (currentSurveyor == null) {
            return null;
        }

        HashMap<String, String> hashMapDefaults = new HashMap<>();

        // The date is read once, so the created and last-edited dates of a new record hold the
        // same value.
        String currentDateISO8601 = DateTimeUtil.getISO8601CurrentDate();

        hashMapDefaults.put("LLG_APPR_STATUS", "IN_PROGRESS");

        // Every key in the edit map gets a default here except LLG_GEOLOC_ACCURACY_AV, which has
        // no entry.
        hashMapDefaults.put(ATTR_NAME_TYPE, NO_DATA_YET);
        hashMapDefaults.put(ATTR_NAME_OUTPUTS, NO_DATA_YET);
        hashMapDefaults.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
        hashMapDefaults.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        hashMapDefaults.put("LLG_CREATED_USER", currentSurveyor);
        hashMapDefaults.put("LLG_CREATED_DATE", currentDateISO8601);
        hashMapDefaults.put("LLG_LAST_EDITED_USER", currentSurveyor);
        hashMapDefaults.put("LLG_LAST_EDITED_DATE", currentDateISO8601);

        return hashMapDefaults;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig>
    initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {

        this.mAttributeEditConfigMap = new LinkedHashMap<>();

        // The approval status choices depend on isTeamLead and isLowQA. This is the only entry
        // whose third argument is isEditable; Type, Outputs and Comments pass true whatever the
        // caller asks.
        ArrayList<String> approvalStatusMenuOptions =
                FlomatikRFDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);

        CompanyDataConfigInterface.AttributeMaxLength maxLength;

        // Entries go into a LinkedHashMap, so the order of these puts is the iteration order of
        // the returned map.
        this.mAttributeEditConfigMap.put(
                "LLG_APPR_STATUS",
                new AttributeEditConfig(
                        "LLG_APPR_STATUS",
                        "Approval Status",
                        isEditable,
                        approvalStatusMenuOptions,
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70
                ));

        // Type and Outputs take their choices from getOptionDescriptionsForAttribute, and each
        // call builds a fresh list.
        this.mAttributeEditConfigMap.put(
                ATTR_NAME_TYPE,
                new AttributeEditConfig(
                        ATTR_NAME_TYPE,
                        ATTR_DESC_TYPE,
                        true,
                        getOptionDescriptionsForAttribute(ATTR_NAME_TYPE),
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20
                ));

        this.mAttributeEditConfigMap.put(
                ATTR_NAME_OUTPUTS,
                new AttributeEditConfig(
                        ATTR_NAME_OUTPUTS,
                        ATTR_DESC_OUTPUTS,
                        true,
                        getOptionDescriptionsForAttribute(ATTR_NAME_OUTPUTS),
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_20
                ));

        // Comments gets null for its options and the longer STRING_250 limit, unlike the STRING_20
        // limit of the pick-list attributes.
        maxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_250;
        this.mAttributeEditConfigMap.put(
                ATTR_NAME_COMMENTS,
                new AttributeEditConfig(
                        ATTR_NAME_COMMENTS,
                        ATTR_DESC_COMMENTS,
                        true,
                        null,
                        1,
                        maxLength));

        // GIS ID and the metadata entries below use the three-argument constructor and pass false
        // whatever isEditable is.
        this.mAttributeEditConfigMap.put(
                ATTR_NAME_ASSETID,
                new AttributeEditConfig(
                        ATTR_NAME_ASSETID,
                        ATTR_DESC_ASSETID,
                        false));

        // --- read-only meta data ---

        this.mAttributeEditConfigMap.put(
                "LLG_GEOLOC_ACCURACY_AV",
                new AttributeEditConfig(
                        "LLG_GEOLOC_ACCURACY_AV",
                        "GPS Accuracy (av.)",
                        false));

        this.mAttributeEditConfigMap.put(
                "LLG_LAST_EDITED_USER",
                new AttributeEditConfig(
                        "LLG_LAST_EDITED_USER",
                        "User - Last Edit",
                        false));

        this.mAttributeEditConfigMap.put(
                "LLG_LAST_EDITED_DATE",
                new AttributeEditConfig("LLG_LAST_EDITED_DATE",
                        "Last Edit Date",
                        false));

        this.mAttributeEditConfigMap.put(
                "LLG_CREATED_USER",
                new AttributeEditConfig("LLG_CREATED_USER",
                        "User - Created",
                        false));

        this.mAttributeEditConfigMap.put(
                "LLG_CREATED_DATE",
                new AttributeEditConfig(
                        "LLG_CREATED_DATE",
                        "Creation Date",
                        false));

        return this.mAttributeEditConfigMap;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {

        // initAttributeConfig must have run first; otherwise mAttributeEditConfigMap is null and
        // the lookup below throws NullPointerException.
        Iterator it = attrNameAndValuesHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> mapElem = (Map.Entry<String, String>) it.next();
            String attName = mapElem.getKey();
            String attValue = mapElem.getValue();
            // Keys with no edit entry are skipped without error. For example, a map holding Type
            // and an unknown key updates only Type.
            AttributeEditConfig attConfig = this.mAttributeEditConfigMap.get(attName);
            if (attConfig != null) {
                attConfig.setAttributesValue(attValue);
            }
        }
    }

    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // A null attrName throws NullPointerException here, because equals is called on it.
        if (attrName.equals(ATTR_NAME_TYPE)) {
            String[] optionDescriptions = new String[]{
                    "AC8700",
                    "Unkown",

            };
            // A new ArrayList is built on each call, so a caller may change the returned list
            // without affecting later calls.
            return new ArrayList<String>(Arrays.asList(optionDescriptions));
        }


        if (attrName.equals(ATTR_NAME_OUTPUTS)) {
            String[] optionDescriptions = new String[]{
                    "2",
                    "3",
            };
            return new ArrayList<String>(Arrays.asList(optionDescriptions));
        }

        // Any other name, such as Comments, has no pick list and gets null.
        return null;
    }
}
