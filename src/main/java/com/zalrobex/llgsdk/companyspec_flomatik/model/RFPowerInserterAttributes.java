/*
 * Describes the power inserter feature of the RF layer, which carries only Comments and GIS ID
 * besides approval status and the record metadata. getDataInitialised gives default values for a
 * new record. initAttributeConfig builds the ordered edit settings into mAttributeEditConfigMap,
 * and setFeatureValues copies incoming values into the matching entries of that map.
 * initAttributeConfig has to run before getAttributeEditConfigMap or setFeatureValues, because the
 * field stays null until then.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikRFDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class RFPowerInserterAttributes implements CompanyFeatureAttributesConfigInterface {
    /**
     * These fields are public, static and not final, so assigning them anywhere changes what every
     * instance reports.
     */
    public static String defaultFeatureDisplayName = "Power Inserter";
    private static String defaultLayerName = "RF";
    public static String defaultFeatureName = "Power Inserter";
    public static String abbreviatedName = "Pi";

    /**
     * Each initAttributeConfig call builds this map afresh, which discards values stored by
     * earlier setFeatureValues calls.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;
    private static final String NO_DATA_YET = "";

    private static final String ATTR_DESC_ASSETID = "GIS ID";
    /**
     * Keys equal their labels, so renaming a label also renames the key seen by defaults, edit
     * settings and incoming values.
     */
    private static final String ATTR_NAME_ASSETID = ATTR_DESC_ASSETID;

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
        // GIS ID is the key returned as the client unique id, and new records start with
        // NO_DATA_YET for it.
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
        // A null surveyor yields null instead of a map, so callers have to check the result.
        if (currentSurveyor == null) {
            return null;
        }

        HashMap<String, String> hashMapDefaults = new HashMap<String, String>();

        // One timestamp feeds both the created and the last-edited dates, so the two match on a
        // new record.
        String currentDate = DateTimeUtil.getISO8601CurrentDate();

        hashMapDefaults.put("LLG_APPR_STATUS", "IN_PROGRESS");

        // Defaults cover every edit-map key except LLG_GEOLOC_ACCURACY_AV.
        hashMapDefaults.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
        hashMapDefaults.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        hashMapDefaults.put("LLG_CREATED_USER", currentSurveyor);
        hashMapDefaults.put("LLG_CREATED_DATE", currentDate);
        hashMapDefaults.put("LLG_LAST_EDITED_USER", currentSurveyor);
        hashMapDefaults.put("LLG_LAST_EDITED_DATE", currentDate);

        return hashMapDefaults;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(
            boolean isTeamLead,
            boolean isEditable,
            boolean isLowQA) {

        this.mAttributeEditConfigMap = new LinkedHashMap<>();

        // The approval status choices depend on isTeamLead and isLowQA, and this is the only entry
        // whose third argument follows isEditable.
        ArrayList<String> approvalStatusMenuOptions = FlomatikRFDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);

        CompanyDataConfigInterface.AttributeMaxLength maxLength;

        // Insertion order into the LinkedHashMap is the order callers see when they iterate the
        // result.
        this.mAttributeEditConfigMap.put(
                "LLG_APPR_STATUS",
                new AttributeEditConfig(
                        "LLG_APPR_STATUS",
                        "Approval Status",
                        isEditable,
                        approvalStatusMenuOptions,    // pick list options
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70
                ));

        // Comments has no option list and takes the STRING_250 limit.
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


        // GIS ID and the metadata entries use the three-argument constructor with false,
        // independent of isEditable.
        this.mAttributeEditConfigMap.put(
                ATTR_NAME_ASSETID,
                new AttributeEditConfig(
                        ATTR_NAME_ASSETID,
                        ATTR_DESC_ASSETID,
                        false));

        // --- meta data ---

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
                new AttributeEditConfig(
                        "LLG_LAST_EDITED_DATE",
                        "Last Edit Date",
                        false));

        this.mAttributeEditConfigMap.put(
                "LLG_CREATED_USER",
                new AttributeEditConfig(
                        "LLG_CREATED_USER",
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

    /**
     * No attribute here has a pick list, so every name returns null, including a null name, since
     * nothing is compared.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        return null;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {

        // Requires initAttributeConfig to have run, because a null mAttributeEditConfigMap makes
        // the lookup throw NullPointerException.
        Iterator it = attrNameAndValuesHashMap.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, String> mapElem = (HashMap.Entry<String, String>) it.next();
            String attName = mapElem.getKey();
            String attValue = mapElem.getValue();
            AttributeEditConfig attConfig = this.mAttributeEditConfigMap.get(attName);
            // Names without an edit entry are ignored. For example, a map with Comments and Type
            // updates only Comments, because Type is not configured for this feature.
            if (attConfig != null) {
                attConfig.setAttributesValue(attValue);
            }
        }
    }
}
