package com.zalrobex.llgsdk.companyspec_crossplanit.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_crossplanit.controller.CrossPlanITDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * class to handle get and set values for each Street Center Lines attributes
 */
public class StreetCenterLinesAttributes implements CompanyFeatureAttributesConfigInterface {
    /**
     * Labels for SUBTYPE, DONT CROSS, STREET NAME, NOTES and GIS ID come from these descriptions.
     * Editing one changes the form label but not the stored key.
     */
    private static final String ATTR_DESC_INCLUDE = "INCLUDE";
    private static final String ATTR_DESC_WIDTH = "WIDTH";
    private static final String ATTR_DESC_SUBTYPE = "SUBTYPE";
    private static final String ATTR_DESC_DONT_CROSS = "DONT CROSS";
    private static final String ATTR_DESC_STREET_NAME = "STREET NAME";
    private static final String ATTR_DESC_NOTES = "NOTES";
    private static final String ATTR_DESC_ASSETID = "GIS ID";

    private static final String ATTR_NAME_WIDTH = "WIDTH";
    private static final String ATTR_NAME_SUBTYPE = "SUBTYPE";
    private static final String ATTR_NAME_DONT_CROSS = "DONT CROSS";
    private static final String ATTR_NAME_STREET_NAME = "STREET NAME";
    private static final String ATTR_NAME_NOTES = "NOTES";
    private static final String ATTR_NAME_ASSETID = "GIS ID";
    private static final String ATTR_NAME_INCLUDE = "INCLUDE";

    /**
     * An empty string is stored at creation so every listed attribute has a key in the initial
     * data before anything is entered.
     */
    private static final String NO_DATA_YET = "";
   
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * These are public and not final, so assigning one changes what the getters return for every
     * instance.
     */
    public static String defaultFeatureName = "Street Center Lines";
    public static String defaultFeatureDisplayName = "Street Center Line";
    public static String abbreviatedName = "CL";
    private static String defaultLayerName = "CrossPlanIT";

    /*************************************************************************************/
    // Methods that need to be implemented for each CompanyFeatureAttributesConfig Interface between company libraries and the main LLG sdk
    /************************************************************************************/

    // Get configuration data for all attributes in the Feature (data type, editable?, domains etc)
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap(){
        // Null until initAttributeConfig has run on this instance.
        return mAttributeEditConfigMap;
    }


    // set initialised values for all attributes in a feature
    // A hashmap for initial data - saved to attribute hashmap immediately after creation of feature
    public HashMap<String, String> getDataInitialised(String currentLLGUser){
        // A null user yields no initial data at all, not a map with blank user fields.
        if (currentLLGUser == null) {
            return null;
        }
        // get some commonly used values
        String nowDatetime = DateTimeUtil.getISO8601CurrentDate();
        // A new map is built on every call, so a caller can change it without affecting later
        // features.
        HashMap<String , String> initialData = new HashMap<String, String>();

        // set default values. Blank fields will have default "" so need to set all fields we may want to store value for when created
        initialData.put("LLG_APPR_STATUS", "IN_PROGRESS");
        // clear any value from feature at creation
        initialData.put(ATTR_NAME_INCLUDE, NO_DATA_YET);
        // width
        initialData.put(ATTR_NAME_WIDTH, NO_DATA_YET);

        // sub type
        initialData.put(ATTR_NAME_SUBTYPE, NO_DATA_YET);

        // dont cross
        initialData.put(ATTR_NAME_DONT_CROSS, NO_DATA_YET);

        // street name
        initialData.put(ATTR_NAME_STREET_NAME, NO_DATA_YET);
        // notes
        initialData.put(ATTR_NAME_NOTES, NO_DATA_YET);
        // asset id
        initialData.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        // LLG Approval attributes
        initialData.put("LLG_CREATED_USER",currentLLGUser);
        // Created and last-edited dates share one timestamp, so a new feature shows the same ISO
        // 8601 string in both.
        initialData.put("LLG_CREATED_DATE",nowDatetime);
        initialData.put("LLG_LAST_EDITED_USER",currentLLGUser);
        initialData.put("LLG_LAST_EDITED_DATE",nowDatetime);

        // LLG_GEOLOC_ACCURACY_AV is configured in initAttributeConfig but not seeded here, so it
        // starts with no key.
        return initialData;
    }

    // set values for all attributes in a feature using info saved in the editing form - used to set values at creation
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap){
        // Iterator
        Iterator it = attrNameAndValuesHashMap.entrySet().iterator();
        // initAttributeConfig must run first. Before that the config map is null, and the lookup
        // for any entry would throw.
        String nextAttrName = "";
        String nextAttrValue = "";

        // extract values for each field and set on corresponding AttributeEditConfig
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            nextAttrName = (String) pair.getKey();
            nextAttrValue = (String) pair.getValue();
            // get hold of relevant attribute config
            AttributeEditConfig nextAttributeEditConfig = mAttributeEditConfigMap.get(nextAttrName);
            // Names with no config entry are skipped silently rather than added.
            if (nextAttributeEditConfig!=null) {
                // set this attribute in this feature
                nextAttributeEditConfig.setAttributesValue(nextAttrValue);
            }
        }
    }

    // return descriptions for option lists eg ['yes','no'] for an attribute as these descriptions will be displayed in UI dropdown etc
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
        // Null means a free-text attribute with no option list. A null attrName throws on equals.
        ArrayList<String> domainList = null;

        // INCLUDE
        if (attrName.equals(ATTR_NAME_INCLUDE)){
            String[] domains =  new String[]{"T", "F"};
            domainList = new ArrayList<String>(Arrays.asList(domains));
        }

        // DONT CROSS
        if (attrName.equals(ATTR_NAME_DONT_CROSS)){
            // DONT CROSS uses the same T/F codes as INCLUDE. The two checks are separate ifs, but
            // the names differ, so at most one matches.
            String[] domains =  new String[]{"T", "F"};
            domainList = new ArrayList<String>(Arrays.asList(domains));
        }
        // A fresh list is built per call, so callers may modify it.
        return domainList;
    }

    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }

    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    public String getFeatureNameAbbreviated() {
        return abbreviatedName ;
    }

    public String getDefaultLayerName() {
        return defaultLayerName ;
    }


    // return dynamic or default CanConnectTo list for the feature (only required if feature supports node connections)
    public ArrayList<String> canConnectList(){
      // Null means this feature offers no connection list.
      return  null;
    }

    // can selected features of this type be merged?
    public boolean isMergeRequired(){
        return true;
    }

    // can selected features of this type be split?
    public boolean isSplitRequired(){
        return true;
    }

    // return the name of the attribute that contains the client unique id
    public String keyNameClientUniqueId(){
        // This is the read-only GIS ID key set up in initAttributeConfig, so renaming
        // ATTR_NAME_ASSETID also changes the unique-id key.
        return ATTR_NAME_ASSETID;
    }

    // get initialised values for all attributes in a feature
    public LinkedHashMap<String, AttributeEditConfig>  initAttributeConfig(boolean allowWriteApprovals, boolean isEditable, boolean showApprovalStatusesToOthers){
        // create LinkedHashmap of Attrs and config for all attributes to be used to generate data collection form on android and attribute display table
        // LinkedHashMap ensures order of retrieval is same as order items were put in
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();

        // Each call replaces the whole config map, so values set through setFeatureValues on the
        // previous map are lost.
        ArrayList<String> attributeDomainValues; // container for list of domain values


        // approval status - controlled list
        ArrayList<String> approvalStatusAllowedValues = CrossPlanITDataConfig.getOptionDescriptionsApprovalStatus(allowWriteApprovals, showApprovalStatusesToOthers);
        int approvalStatusAllowedValuesSecurityRole = 1;
        // Approval status editability follows isEditable. INCLUDE and the other editable
        // attributes below are always editable, whatever isEditable is.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status",isEditable,approvalStatusAllowedValues,approvalStatusAllowedValuesSecurityRole, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));


        // INCLUDE (ComboBox) - controlled list
        attributeDomainValues = getOptionDescriptionsForAttribute(ATTR_NAME_INCLUDE);
        // Every attribute below that takes this argument passes 1, except WIDTH, which passes 2.
        int includeSecurityRole = 1;
        mAttributeEditConfigMap.put(ATTR_NAME_INCLUDE, new AttributeEditConfig(ATTR_NAME_INCLUDE, "INCLUDE" ,true,attributeDomainValues,includeSecurityRole, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));


        // WIDTH (Integer)
        mAttributeEditConfigMap.put(ATTR_NAME_WIDTH, new AttributeEditConfig(ATTR_NAME_WIDTH, "WIDTH" ,true,null,2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // SUBTYPE (Text)
        mAttributeEditConfigMap.put(ATTR_NAME_SUBTYPE, new AttributeEditConfig(ATTR_NAME_SUBTYPE, ATTR_DESC_SUBTYPE ,true,null,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // DONT CROSS (ComboBox) - controlled list
        attributeDomainValues = getOptionDescriptionsForAttribute(ATTR_NAME_DONT_CROSS);
        // The insertion order here is the form order: WIDTH and SUBTYPE come before DONT CROSS,
        // and STREET NAME follows it.
        mAttributeEditConfigMap.put(ATTR_NAME_DONT_CROSS, new AttributeEditConfig(ATTR_NAME_DONT_CROSS, ATTR_DESC_DONT_CROSS ,true,attributeDomainValues,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // STREET NAME (Text) - read only
        mAttributeEditConfigMap.put(ATTR_NAME_STREET_NAME, new AttributeEditConfig(ATTR_NAME_STREET_NAME, ATTR_DESC_STREET_NAME ,false,null,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Notes (Text)
        mAttributeEditConfigMap.put(ATTR_NAME_NOTES, new AttributeEditConfig(ATTR_NAME_NOTES, ATTR_DESC_NOTES ,true,null,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // GIS ID (Text) - read only
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID,false));

        // LLG Approval attributes
        //LLG_GEOLOC_ACCURACY_AV average accuracy achieved for feature
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV",new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)",false));

        // last edit user
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER",new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit",false));

        // last edit date
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE",new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date",false));

        // created user
        mAttributeEditConfigMap.put("LLG_CREATED_USER",new AttributeEditConfig("LLG_CREATED_USER", "User - Created",false));

        // creation date
        mAttributeEditConfigMap.put("LLG_CREATED_DATE",new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date",false));

        // The returned map is the same object held in the field, so changes made through either
        // reference are seen by both.
        return mAttributeEditConfigMap;
    }


    // whether all properties of the feature are displayed
    public boolean displayAllProperties(){
        return false;
    }

}
