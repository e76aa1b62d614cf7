/*
 * Defines the attribute set of an LV line feature. It builds the starting value map for a newly
 * created feature, the edit configuration for each attribute, the option lists for Status and
 * Type, and the feature types a line may connect to. Attribute names act as keys in both the value
 * map and the configuration map, so they must match exactly. initAttributeConfig must run before
 * getAttributeEditConfigMap returns a map and before setFeatureValues, which reads
 * mAttributeEditConfigMap directly.
 */
package com.zalrobex.llgsdk.companyspec_mainpower.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_mainpower.controller.MainPowerDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainPowerLVLineAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * Each ATTR_NAME_* constant is a map key, and its matching ATTR_DESC_* constant is passed as
     * the second AttributeEditConfig argument, where built-in fields pass labels such as "Approval
     * Status".
     */
    private static final String ATTR_NAME_ID = "Id";
    private static final String ATTR_DESC_ID = "Id";

    private static final String ATTR_NAME_POLENUM = "Pole";
    private static final String ATTR_NAME_MODEL = "Model";
    private static final String ATTR_NAME_CONNECTIONID = "Connection Id";
    private static final String ATTR_NAME_ELECTRICITYMETER = "Electricity Meter";
    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    private static final String ATTR_NAME_OWNER = "Owner";
    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_NAME_TYPE = "Type";

    private static final String ATTR_DESC_POLENUM = "Pole";
    private static final String ATTR_DESC_MODEL = "Model";
    private static final String ATTR_DESC_CONNECTIONID = "Connection Id";
    private static final String ATTR_DESC_ELECTRICITYMETER = "Electricity Meter";
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";
    private static final String ATTR_DESC_OWNER = "Owner";
    private static final String ATTR_DESC_STATUS = "Status";
    private static final String ATTR_DESC_TYPE = "Type";

    /**
     * These are public, mutable statics, so changing one affects every instance and every class
     * that reads it, such as the canConnectList of other feature classes.
     */
    public static String abbreviatedName = "LVL";
    public static String defaultFeatureDisplayName = "LV Line";
    public static String defaultFeatureName = "LV Line";
    private static String defaultLayerName = "mpwr_Ranoira_LV";

    /**
     * Placeholder for user-entered attributes that have no value when a feature is first created.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Stays null until initAttributeConfig runs, and each later call replaces it with a new map.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    @Override
    public String getDefaultFeatureName(){
        return defaultFeatureName;
    }

    @Override
    public String getDefaultFeatureDisplayName(){
        return defaultFeatureDisplayName;
    }

    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public String getFeatureNameAbbreviated(){
        return abbreviatedName;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentUserEmailAddress){

        // A null user gives a null result rather than a partial map, so callers must check for
        // null.
        if(currentUserEmailAddress == null){
            return null;
        }

        // One timestamp is taken and written to both the created and last-edited dates, so the two
        // match on a new feature.
        String currentMoment = DateTimeUtil.getISO8601CurrentDate();

        HashMap <String, String> featureValuesMap = new HashMap<>();
        // A new feature always starts with approval status IN_PROGRESS, and every other attribute
        // starts empty.
        featureValuesMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        featureValuesMap.put(ATTR_NAME_POLENUM, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_MODEL, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_CONNECTIONID, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_ELECTRICITYMETER, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_OWNER, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_STATUS, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_TYPE, NO_DATA_YET);
        featureValuesMap.put(ATTR_NAME_ID, NO_DATA_YET);
        featureValuesMap.put("LLG_CREATED_USER", currentUserEmailAddress);
        featureValuesMap.put("LLG_CREATED_DATE", currentMoment);
        featureValuesMap.put("LLG_LAST_EDITED_USER", currentUserEmailAddress);
        featureValuesMap.put("LLG_LAST_EDITED_DATE", currentMoment);
        return featureValuesMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isCurrentTask_virgin, boolean isEditor_LowerQA){

        mAttributeEditConfigMap = new LinkedHashMap<>();
        // The approval options offered depend on whether the editor is a team lead or a lower-QA
        // editor.
        ArrayList<String> optionsApprovalStatusStrings = MainPowerDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isEditor_LowerQA);

        // Entries are added to a LinkedHashMap, so iteration follows this insertion order, with
        // Owner before Date Installed and the fixed fields last. The integer and length arguments
        // are passed through unchanged.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isCurrentTask_virgin, optionsApprovalStatusStrings, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_POLENUM, new AttributeEditConfig(ATTR_NAME_POLENUM,
                ATTR_DESC_POLENUM, isCurrentTask_virgin, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_MODEL, new AttributeEditConfig(ATTR_NAME_MODEL,
                ATTR_DESC_MODEL, isCurrentTask_virgin, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        // Connection Id is the key returned by keyNameClientUniqueId, and it is built with false
        // instead of isCurrentTask_virgin.
        mAttributeEditConfigMap.put(ATTR_NAME_CONNECTIONID, new AttributeEditConfig(ATTR_NAME_CONNECTIONID,
                ATTR_DESC_CONNECTIONID, false));
        mAttributeEditConfigMap.put(ATTR_NAME_ELECTRICITYMETER, new AttributeEditConfig(ATTR_NAME_ELECTRICITYMETER,
                ATTR_DESC_ELECTRICITYMETER, isCurrentTask_virgin, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER, new AttributeEditConfig(ATTR_NAME_OWNER,
                ATTR_DESC_OWNER, isCurrentTask_virgin, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(ATTR_NAME_INSTALL_DATE,
                ATTR_DESC_INSTALL_DATE, isCurrentTask_virgin, null, 16, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
        // The literals "Status" and "Type" equal ATTR_NAME_STATUS and ATTR_NAME_TYPE, so each call
        // gets its matching option list rather than null.
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(ATTR_NAME_STATUS, ATTR_DESC_STATUS, isCurrentTask_virgin, getOptionDescriptionsForAttribute("Status"), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE, isCurrentTask_virgin, getOptionDescriptionsForAttribute("Type"), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


        // Id and the four audit fields are all built with false, whatever the task state.
        mAttributeEditConfigMap.put(ATTR_NAME_ID, new AttributeEditConfig(ATTR_NAME_ID, ATTR_DESC_ID, false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        return mAttributeEditConfigMap;

    }

    /**
     * Builds a new list on each call, so callers may modify it. Any other name returns null, and a
     * null argument throws NullPointerException because equals is called on it.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrNameString){

        if(attrNameString.equals(ATTR_NAME_STATUS)) {

            // Ten status options, kept in this order.
            String[] descriptionStrings = {"Abandoned", "Proposed Relocate", "Existing", "Inactive", "Proposed Install", "Proposed Abandon", "Proposed Remove", "Proposed Replace", "Removed", "Temporary"};
            return new ArrayList<String>(Arrays.asList(descriptionStrings));

        } else if(attrNameString.equals(ATTR_NAME_TYPE)) {

            // Two type options. "Arial" is stored exactly as written and must match existing data.
            String[] descriptionStrings = {"Underground", "Arial"};
            return new ArrayList<String>(Arrays.asList(descriptionStrings));
        }

        return null;

    }

    @Override
    public ArrayList<String> canConnectList(){
        // Lists the feature names this line may connect to, read from the other classes' public
        // defaultFeatureName fields, so a change to any of those values changes this list.
        ArrayList<String> filterList = new ArrayList<>(0);
        filterList.add(MainPowerLVPoleAttributes.defaultFeatureName);
        filterList.add(MainPowerMVPoleAttributes.defaultFeatureName);
        filterList.add(MainPowerSubstationAttributes.defaultFeatureName);
        return filterList;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap){

        // Each value goes to the config entry with the same name, and names without an entry are
        // skipped. If initAttributeConfig has not run, the map is null and this throws
        // NullPointerException.
        for (Map.Entry<String, String> attributesHashMapEntry : attrNameAndValuesHashMap.entrySet()) {
            String attributeName = attributesHashMapEntry.getKey();
            String attributeValue = attributesHashMapEntry.getValue();

            AttributeEditConfig attribute = mAttributeEditConfigMap.get(attributeName);
            if(attribute != null){
                attribute.setAttributesValue(attributeValue);
            }
        }
    }

    @Override
    public String keyNameClientUniqueId(){
        // Connection Id is the attribute that identifies a line to the client, and its edit config
        // is built with false.
        return ATTR_NAME_CONNECTIONID;
    }

    /**
     * This and the next two methods return fixed answers that depend on no instance state.
     */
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
}
