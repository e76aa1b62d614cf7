/*
 * Describes the attribute set for Key Point map features: the fixed names, the pick-list options,
 * the ordered edit configuration and the starting values of a new record. initAttributeConfig
 * builds an ordered map from attribute key to AttributeEditConfig and keeps it in an instance
 * field. It takes pick lists from getOptionDescriptionsForAttribute and the approval-status
 * options from FijiDefenceDataConfig. setFeatureValues and getAttributeEditConfigMap read that
 * same field, so initAttributeConfig must run first on each instance. getDataInitialised produces
 * the LLG_ bookkeeping values for a new record, and their keys match entries in the config map.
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
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyPointAttributes implements CompanyFeatureAttributesConfigInterface {

    private static final String NO_DATA_YET = "";

    // Feature and Layer names
    private static String defaultLayerName = "Unspecified";
    /**
     * These names are public, static and non-final, so every instance shares them. The getters
     * below return whatever value they hold at the moment of the call, including any value
     * assigned from outside.
     */
    public static String defaultFeatureName = "Key Point";
    public static String defaultFeatureDisplayName = "Key Point";
    public static String abbreviatedName = "KP";

    /**
     * Each attribute has a key constant (ATTR_NAME_) and a label constant (ATTR_DESC_). In this
     * class each pair holds the same text, so a key as well as a label matches the equals checks
     * in getOptionDescriptionsForAttribute.
     */
    private static final String ATTR_NAME_NAME = "Name";
    private static final String ATTR_DESC_NAME = "Name";

    private static final String ATTR_NAME_OWNER = "Owner";
    private static final String ATTR_DESC_OWNER = "Owner";

    private static final String ATTR_NAME_MANAGER = "Manager";
    private static final String ATTR_DESC_MANAGER = "Manager";

    private static final String ATTR_NAME_ADDRESS = "Address";
    private static final String ATTR_DESC_ADDRESS = "Address";

    private static final String ATTR_NAME_KEYPOINTTYPE = "KeyPoint Type";
    private static final String ATTR_DESC_KEYPOINTTYPE = "KeyPoint Type";

    private static final String ATTR_NAME_FENCED = "Fenced";
    private static final String ATTR_DESC_FENCED = "Fenced";

    private static final String ATTR_NAME_CCTV = "CCTV";
    private static final String ATTR_DESC_CCTV = "CCTV";

    private static final String ATTR_NAME_SECURITY_LIGHTING = "Security Lighting";
    private static final String ATTR_DESC_SECURITY_LIGHTING = "Security Lighting";

    private static final String ATTR_NAME_ELECTRONIC_ACCESS = "Electronic Access";
    private static final String ATTR_DESC_ELECTRONIC_ACCESS = "Electronic Access";

    private static final String ATTR_NAME_MANUAL_ACCESS_SYSTEMS = "Manual Access Systems";
    private static final String ATTR_DESC_MANUAL_ACCESS_SYSTEMS = "Manual Access Systems";

    private static final String ATTR_NAME_MOTION_SENSORS_SYSTEMS = "Motion Sensors Systems";
    private static final String ATTR_DESC_MOTION_SENSORS_SYSTEMS = "Motion Sensors Systems";

    private static final String ATTR_NAME_ELECTRONIC_ALARM_SYSTEMS = "Electronic Alarm Systems";
    private static final String ATTR_DESC_ELECTRONIC_ALARM_SYSTEMS = "Electronic Alarm Systems";

    private static final String ATTR_NAME_FIRE_ALARMS = "Fire Alarms";
    private static final String ATTR_DESC_FIRE_ALARMS = "Fire Alarms";

    private static final String ATTR_NAME_STATIC_SECURITY_GUARDS = "Static Security Guards";
    private static final String ATTR_DESC_STATIC_SECURITY_GUARDS = "Static Security Guards";

    private static final String ATTR_NAME_FOOT_PATROL = "Foot Patrol";
    private static final String ATTR_DESC_FOOT_PATROL = "Foot Patrol";

    private static final String ATTR_NAME_MOBILE_SECURITY_TEAM = "Mobile Security Team";
    private static final String ATTR_DESC_MOBILE_SECURITY_TEAM = "Mobile Security Team";

    private static final String ATTR_NAME_BACK_UP_GENERATOR = "Backup Generator";
    private static final String ATTR_DESC_BACK_UP_GENERATOR = "Backup Generator";

    private static final String ATTR_NAME_ELECTRICAL_BACK_UP_SYSTEM = "Electrical Backup System";
    private static final String ATTR_DESC_ELECTRICAL_BACK_UP_SYSTEM = "Electrical Backup System";

    private static final String ATTR_NAME_COORD_POLICE = "Coordination With Police";
    private static final String ATTR_DESC_COORD_POLICE = "Coordination With Police";

    private static final String ATTR_NAME_COORD_WITH_FIRE = "Coordination With Fire";
    private static final String ATTR_DESC_COORD_WITH_FIRE = "Coordination With Fire";

    private static final String ATTR_NAME_COORD_WITH_MEDICAL = "Coordination With Medical";
    private static final String ATTR_DESC_COORD_WITH_MEDICAL = "Coordination With Medical";

    private static final String ATTR_NAME_COORD_WITH_RFMF = "Coordination With RFMF";
    private static final String ATTR_DESC_COORD_WITH_RFMF = "Coordination With RFMF";

    private static final String ATTR_NAME_COORD_WITH_DEFENCE = "Coordination With Defence";
    private static final String ATTR_DESC_COORD_WITH_DEFENCE = "Coordination With Defence";

    private static final String ATTR_NAME_COORD_WITH_NDMO = "Coordination With NDMO";
    private static final String ATTR_DESC_COORD_WITH_NDMO = "Coordination With NDMO";

    private static final String ATTR_NAME_COORD_WITH_INTERNATIONAL = "Coordination With International";
    private static final String ATTR_DESC_COORD_WITH_INTERNATIONAL = "Coordination With International";

    private static final String ATTR_NAME_RELIANCE_OF_INTERNALLY_OWNED_KPS = "Reliance of Internally Owned KPs";
    private static final String ATTR_DESC_RELIANCE_OF_INTERNALLY_OWNED_KPS = "Reliance of Internally Owned KPs";

    private static final String ATTR_NAME_RELIANCE_OF_EXTERNALLY_OWNED_KPS = "Reliance of Externally Owned KPs";
    private static final String ATTR_DESC_RELIANCE_OF_EXTERNALLY_OWNED_KPS = "Reliance of Externally Owned KPs";

    /**
     * keyNameClientUniqueId returns this key. Its config entry is built with false where the
     * user-entered attributes pass isEditable.
     */
    private static final String ATTR_NAME_ASSETID = "Key Point ID";
    private static final String ATTR_DESC_ASSETID = "Key Point ID";



    /**
     * Each initAttributeConfig call builds this map afresh, and it is null until the first call.
     * Insertion order is the display order. Config objects handed out before a rebuild keep their
     * values, but the new map no longer holds them.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Returns the live field, not a copy, so the caller and setFeatureValues work on the same
        // config objects. Returns null before initAttributeConfig has run.
        return mAttributeEditConfigMap;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String surveyor) {
        // A null surveyor yields null rather than a map, so callers must check the result before
        // passing it to setFeatureValues.
        if (surveyor == null) {
            return null;
        } else {
            // The date is read once so that a new record gets identical created and last-edited
            // dates.
            String dateStr = DateTimeUtil.getISO8601CurrentDate();

            HashMap<String, String> map = new HashMap<String, String>();
            // Every new record starts as IN_PROGRESS. These five keys match LLG_ entries added in
            // initAttributeConfig, so passing this map to setFeatureValues fills those entries.
            map.put("LLG_APPR_STATUS", "IN_PROGRESS");
            map.put("LLG_CREATED_USER", surveyor);
            map.put("LLG_CREATED_DATE", dateStr);
            map.put("LLG_LAST_EDITED_USER", surveyor);
            map.put("LLG_LAST_EDITED_DATE", dateStr);
            return map;
        }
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

    /**
     * Supply option descriptions for pick list attributes
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {

        // Stays null when no branch matches, so an unknown attribute name returns null rather than
        // an empty list.
        ArrayList<String> optionList = null;
        String[] optionArray = {};

        // attrName must not be null, because equals is called on it. Example: "Fenced" matches the
        // second branch and returns [No, Yes]. "Name" matches no branch and returns null.
        if (attrName.equals(ATTR_DESC_KEYPOINTTYPE)) {
            // The returned list keeps the ten types in this order.
            String[] keypointTypeArray = {"Electricity", "Water Supply", "Airport", "Seaport", "Post Office", "Telecommunications",
                    "Broadcasting", "Sugar Mills", "Oil Terminals and Distribution", "Gas Bottle Distribution"};
            optionArray = keypointTypeArray;
        } else if (attrName.equals(ATTR_DESC_FENCED) ||
                attrName.equals(ATTR_DESC_CCTV) ||
                attrName.equals(ATTR_DESC_SECURITY_LIGHTING) ||

                attrName.equals(ATTR_DESC_ELECTRONIC_ACCESS) ||
                attrName.equals(ATTR_DESC_MANUAL_ACCESS_SYSTEMS) ||
                attrName.equals(ATTR_DESC_MOTION_SENSORS_SYSTEMS) ||

                attrName.equals(ATTR_DESC_ELECTRONIC_ALARM_SYSTEMS) ||
                attrName.equals(ATTR_DESC_FIRE_ALARMS) ||

                attrName.equals(ATTR_DESC_STATIC_SECURITY_GUARDS) ||
                attrName.equals(ATTR_DESC_FOOT_PATROL) ||
                attrName.equals(ATTR_DESC_MOBILE_SECURITY_TEAM) ||

                attrName.equals(ATTR_DESC_BACK_UP_GENERATOR) ||
                attrName.equals(ATTR_DESC_ELECTRICAL_BACK_UP_SYSTEM)) {

            // The thirteen yes/no attributes in the condition above share these two values, with
            // No first.
            String[] ynArray = {"No", "Yes"};
            optionArray = ynArray;

        } else if (attrName.equals(ATTR_DESC_COORD_POLICE) ||
                attrName.equals(ATTR_DESC_COORD_WITH_FIRE) ||
                attrName.equals(ATTR_DESC_COORD_WITH_MEDICAL) ||
                attrName.equals(ATTR_DESC_COORD_WITH_RFMF) ||
                attrName.equals(ATTR_DESC_COORD_WITH_DEFENCE) ||
                attrName.equals(ATTR_DESC_COORD_WITH_NDMO) ||
                attrName.equals(ATTR_DESC_COORD_WITH_INTERNATIONAL)) {

            // The seven coordination attributes share a three-level scale ordered from Low to
            // High.
            String[] coordArray = {"Low", "Medium", "High"};
            optionArray = coordArray;

        } else if (attrName.equals(ATTR_DESC_RELIANCE_OF_INTERNALLY_OWNED_KPS) ||
                attrName.equals(ATTR_DESC_RELIANCE_OF_EXTERNALLY_OWNED_KPS)) {

            // The two reliance attributes use the same three values as the coordination
            // attributes, but from a separate array.
            String[] reliceArray = {"Low", "Medium", "High"};
            optionArray = reliceArray;

        }

        // Copying into a new ArrayList gives each call an independent, resizable list.
        // Arrays.asList alone would be fixed-size and backed by the array.
        if (optionArray.length > 0) {
            optionList = new ArrayList<String>(Arrays.asList(optionArray));
        }

        return optionList;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean contractorLowQA) {

        // Replaces any earlier map, so values applied by setFeatureValues before this call do not
        // carry over into the new entries.
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();

        // +++ First config for this list
        //      Note: we need to know if the data is inherently editable, either by definition, or the state of the feature
        ArrayList<String> approvalStatusOptions = FijiDefenceDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, contractorLowQA);

        // Approval status goes in first so that it heads the displayed list. isTeamLead and
        // contractorLowQA affect only this entry's options, which FijiDefenceDataConfig supplies.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS",
                        "Approval Status", isEditable, approvalStatusOptions, 1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // --- End of Approval status



        mAttributeEditConfigMap.put(ATTR_NAME_KEYPOINTTYPE, new AttributeEditConfig(ATTR_NAME_KEYPOINTTYPE,
                ATTR_DESC_KEYPOINTTYPE, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_KEYPOINTTYPE),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_50));

        // The free-text attributes have no option list (null). Name and Owner allow STRING_250,
        // while Manager and Address below allow STRING_70.
        mAttributeEditConfigMap.put(ATTR_NAME_NAME, new AttributeEditConfig(ATTR_NAME_NAME,
                ATTR_DESC_NAME, isEditable, null,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_OWNER, new AttributeEditConfig(ATTR_NAME_OWNER,
                ATTR_DESC_OWNER, isEditable, null,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_MANAGER, new AttributeEditConfig(ATTR_NAME_MANAGER,
                ATTR_DESC_MANAGER, isEditable, null,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        mAttributeEditConfigMap.put(ATTR_NAME_ADDRESS, new AttributeEditConfig(ATTR_NAME_ADDRESS,
                ATTR_DESC_ADDRESS, isEditable, null,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));


        // Each yes/no attribute gets its own freshly built list from
        // getOptionDescriptionsForAttribute and the STRING_20 limit. Passing the label constant
        // works here because it equals the key.
        mAttributeEditConfigMap.put(ATTR_NAME_FENCED, new AttributeEditConfig(ATTR_NAME_FENCED,
                ATTR_DESC_FENCED, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_FENCED),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_CCTV, new AttributeEditConfig(ATTR_NAME_CCTV,
                ATTR_DESC_CCTV, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_CCTV),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_SECURITY_LIGHTING, new AttributeEditConfig(ATTR_NAME_SECURITY_LIGHTING,
                ATTR_DESC_SECURITY_LIGHTING, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_SECURITY_LIGHTING),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


        mAttributeEditConfigMap.put(ATTR_NAME_ELECTRONIC_ACCESS, new AttributeEditConfig(ATTR_NAME_ELECTRONIC_ACCESS,
                ATTR_DESC_ELECTRONIC_ACCESS, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_ELECTRONIC_ACCESS),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_MANUAL_ACCESS_SYSTEMS, new AttributeEditConfig(ATTR_NAME_MANUAL_ACCESS_SYSTEMS,
                ATTR_DESC_MANUAL_ACCESS_SYSTEMS, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_MANUAL_ACCESS_SYSTEMS),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_MOTION_SENSORS_SYSTEMS, new AttributeEditConfig(ATTR_NAME_MOTION_SENSORS_SYSTEMS,
                ATTR_DESC_MOTION_SENSORS_SYSTEMS, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_MOTION_SENSORS_SYSTEMS),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


        mAttributeEditConfigMap.put(ATTR_NAME_ELECTRONIC_ALARM_SYSTEMS, new AttributeEditConfig(ATTR_NAME_ELECTRONIC_ALARM_SYSTEMS,
                ATTR_DESC_ELECTRONIC_ALARM_SYSTEMS, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_ELECTRONIC_ALARM_SYSTEMS),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_FIRE_ALARMS, new AttributeEditConfig(ATTR_NAME_FIRE_ALARMS,
                ATTR_DESC_FIRE_ALARMS, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_FIRE_ALARMS),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


        mAttributeEditConfigMap.put(ATTR_NAME_STATIC_SECURITY_GUARDS, new AttributeEditConfig(ATTR_NAME_STATIC_SECURITY_GUARDS,
                ATTR_DESC_STATIC_SECURITY_GUARDS, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_STATIC_SECURITY_GUARDS),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_FOOT_PATROL, new AttributeEditConfig(ATTR_NAME_FOOT_PATROL,
                ATTR_DESC_FOOT_PATROL, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_FOOT_PATROL),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_MOBILE_SECURITY_TEAM, new AttributeEditConfig(ATTR_NAME_MOBILE_SECURITY_TEAM,
                ATTR_DESC_MOBILE_SECURITY_TEAM, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_MOBILE_SECURITY_TEAM),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


        mAttributeEditConfigMap.put(ATTR_NAME_BACK_UP_GENERATOR, new AttributeEditConfig(ATTR_NAME_BACK_UP_GENERATOR,
                ATTR_DESC_BACK_UP_GENERATOR, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_BACK_UP_GENERATOR),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_ELECTRICAL_BACK_UP_SYSTEM, new AttributeEditConfig(ATTR_NAME_ELECTRICAL_BACK_UP_SYSTEM,
                ATTR_DESC_ELECTRICAL_BACK_UP_SYSTEM, isEditable, getOptionDescriptionsForAttribute(ATTR_DESC_ELECTRICAL_BACK_UP_SYSTEM),
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));



        // The read-only entries use the three-argument constructor with false in place of
        // isEditable, so they stay fixed whatever flags the caller passes.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID,
                ATTR_DESC_ASSETID, false));

        // getDataInitialised does not supply this key. The entry gets a value only when
        // setFeatureValues is given a map that contains it.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig(
                "LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));

        //  Note: the order in which they are added determines the order shown in the list.

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig(
                "LLG_LAST_EDITED_USER", "User - Last Edit", false));

        // This entry and the ones around it take the user and ISO 8601 date values written by
        // getDataInitialised once those are applied through setFeatureValues.
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig(
                "LLG_LAST_EDITED_DATE", "Last Edit Date", false));

        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig(
                "LLG_CREATED_USER", "User - Created", false));

        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig(
                "LLG_CREATED_DATE", "Creation Date", false));

        // Returns the same map that is now stored in the field.
        return mAttributeEditConfigMap;
    }

    @Override
    public String keyNameClientUniqueId() {
        // Callers use this key to find the record's unique id among the attribute values.
        return ATTR_NAME_ASSETID;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // initAttributeConfig must run first; while the field is still null, the first lookup
        // throws NullPointerException. An empty input map changes nothing, and a null input map
        // throws.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = entry.getKey();
            String attrValue = entry.getValue();

            AttributeEditConfig attributeConfig = mAttributeEditConfigMap.get(attrName);
            // Keys with no config entry are skipped silently. For example, a value under
            // "Coordination With Police" is dropped because initAttributeConfig adds no entry for
            // that key.
            if (attributeConfig != null) {
                attributeConfig.setAttributesValue(attrValue);
            }
        }
    }


    @Override
    public boolean displayAllProperties() {
        // These three flags are fixed answers that do not depend on the arguments or on the map
        // built by initAttributeConfig.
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
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    @Override
    public ArrayList<String> canConnectList() {
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }

}
