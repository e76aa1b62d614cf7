package com.zalrobex.llgsdk.companyspec_JSON.controller;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.PropertiesItem;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.editing.editingconfig.EditingConfigFeature;
import com.zalrobex.llgsdk.editing.editingconfig.EditingConfigFeatureProperties;
import com.zalrobex.llgsdk.editing.editingconfig.EditingConfigSDMData;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LlgEditingFeatureAttributesConfig implements CompanyFeatureAttributesConfigInterface {

    private EditingConfigFeature configFeature;
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * This is the value for properties whose config gives no default.
     */
    private static final String NO_DATA_YET         = "";
    private static final String ATTR_DESC_LLG_ID    = "LatLonGO Id";
    public static final String ATTR_NAME_LLG_ID     = "LLG_FEATURE_ID"; // ALWAYS PRESENT

    public LlgEditingFeatureAttributesConfig(){
    }

    /**
     * This must be called before any other method, since nearly all of them dereference
     * configFeature.
     */
    public void setEditingConfigFeature(EditingConfigFeature configFeature){
        this.configFeature = configFeature;
    } // end setEditingConfigFeature

    @Override
    public void setFeatureValues(HashMap<String, String>attrNameAndValuesHashMap) {

        /**
         * 1. For those returned from the database, where they match a data config (company spec)
         *    attribute, then set the value on that attribute
         */

        if(attrNameAndValuesHashMap == null){
            return;
        }

        // For this current feature set the values in the appropriate AttributeEditConfig object
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String attrName = entry.getKey();
            String attrValue = entry.getValue();
            // initAttributeConfig must have run first, because the map is only created there.
            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(attrName);
            if(attrEditConfig != null){
                attrEditConfig.setAttributesValue(attrValue);
            } else {
                // When displayAll is off, attributes not in the config are dropped silently.
                if(displayAllProperties()){
                    // not in the config, so construct a read-only entry for it
                    AttributeEditConfig llgAttributeEditConfig = new AttributeEditConfig(attrName, attrName, false);
                    llgAttributeEditConfig.setAttributesValue(attrValue);
                    mAttributeEditConfigMap.put(attrName, llgAttributeEditConfig);
                }
            }
        }
        // some clean up for LLG values...
        if(displayAllProperties()) {
            // Then you may have LLG_ values in the map, which match the config
            // We want this.mAttributeConfigMap to have a standard layout wrt ordering
            // So take out the LLG_.... and put them back in at the bottom
            LinkedHashMap<String, AttributeEditConfig> llg_map          = new LinkedHashMap<>();
            ArrayList<String> llg_keys = new ArrayList<>();
            // Copy entries from the original LinkedHashMap to another one
            for (Map.Entry<String, AttributeEditConfig> entry : mAttributeEditConfigMap.entrySet()) {
                String key = entry.getKey();
                AttributeEditConfig value = entry.getValue();
                // Check if the name contains "LLG_" and is not "LLG_APPR_STATUS"
                if (value.name.contains("LLG_") && !value.name.equals("LLG_APPR_STATUS")) {
                    llg_map.put(key, value);
                    // can't remove while iterating, so collect the keys and remove them afterwards
                    llg_keys.add(key);
                }
            }
            // Now remove the keys from this.mAttributeConfigMap
            for (int i = 0;i < llg_keys.size(); i++) {
                String key = llg_keys.get(i);
                // Removing first is required: putting back a key that is still in a LinkedHashMap
                // keeps its old position, so the entries would not move to the end.
                mAttributeEditConfigMap.remove(key);
            }
            // Now add the llg_ at the end of the LinkedHashMap
            for (Map.Entry<String, AttributeEditConfig> entry : llg_map.entrySet()) {
                String key = entry.getKey();
                AttributeEditConfig value = entry.getValue();
                mAttributeEditConfigMap.put(key, value);
            }
        }

    } // end setFeatureValues


    /**
     * -------------------------------------------------------------------
     * section: implement CompanyFeatureAttributesConfigInterface
     * -------------------------------------------------------------------
     */

    @Override
    public String getDefaultLayerName(){
        return this.configFeature.getTargetLayer();
    }// end getDefaultLayerName

    @Override
    public String getDefaultFeatureName(){
        return this.configFeature.getName(); // eg. manhole
    }// end getDefaultFeatureName

    /**
     * For the map marker, instead of a coloured dot, draw a more meaningful 2 character symbol
     * @return default feature description abbreviated
     */
    @Override
    public String getFeatureNameAbbreviated(){
        String mDisplayNameAbbrev = "";
        // Only the first two space-separated words are used. For example, "Air Valve Chamber"
        // gives "AV" and "Manhole" gives "Ma"; a one-character name is returned whole.
        String mDisplayName = this.configFeature.getAbbrevName();
        String[] parts = mDisplayName.split(" ");
        if(parts.length > 1){
            StringBuilder mBuilder = new StringBuilder();
            for(int x = 0; x < 2; x++){
                mBuilder.append(parts[x].charAt(0));
            }
            mDisplayNameAbbrev = mBuilder.toString();
        }else{
            if(mDisplayName.length() > 1){
                mDisplayNameAbbrev = mDisplayName.substring(0,2);
            }else{
                mDisplayNameAbbrev = mDisplayName.substring(0,1);
            }
        }
        return mDisplayNameAbbrev;
    }// end getFeatureNameAbbreviated

    @Override
    public String getDefaultFeatureDisplayName(){
        return this.configFeature.getDisplayName();
    } // end getDefaultFeatureDisplayName

    @Override
    public boolean isMergeRequired(){
        return this.configFeature.isMergeRequired();
    } // end isMergeRequired

    @Override
    public boolean isSplitRequired(){
        return this.configFeature.isSplitRequired();
    } // end isSplitRequired

    @Override
    public ArrayList<String> canConnectList(){
        List<String> mConnectList = this.configFeature.getConnects();
        if(mConnectList != null){
            // This returns the config's own list, not a copy. The cast only succeeds if
            // getConnects returns an ArrayList.
            return (ArrayList<String>) mConnectList;
        }else{
            return null;
        }
    }// end canConnectList




    @Override
    public boolean displayAllProperties(){
        return this.configFeature.isDisplayAll();
    } // end displayAllProperties


    @Override
    public String keyNameClientUniqueId() {
        // The configured GUID property wins. Otherwise LLG_FEATURE_ID is the id key, and
        // initAttributeConfig then adds a row for it.
        if(this.configFeature.getPropertyNameGUID() != null){
            return this.configFeature.getPropertyNameGUID();
        }else{
            return ATTR_NAME_LLG_ID;
        }
    }


    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean updateFeature,
                                                                          boolean apprStatus_IntermediateInspection,
                                                                          boolean apprStatus_InspectionService){

        // Each call replaces the map, so values set by an earlier setFeatureValues are lost. Row
        // order is approval status, then config properties in config order, then the id row if
        // there is one, then the fixed LLG_ rows.
        this.mAttributeEditConfigMap = new LinkedHashMap<>();


        // ------------------------------
        //  Add the APPR_STATUS
        // ------------------------------

        this.mAttributeEditConfigMap.put("LLG_APPR_STATUS",
                new AttributeEditConfig("LLG_APPR_STATUS",
                        "Approval Status",
                        null,
                        updateFeature, // attribute is editable
                        EditingConfigSDMData.getOptionDescriptionsApprovalStatus(apprStatus_IntermediateInspection, apprStatus_InspectionService),
                        1,
                        CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        for (PropertiesItem pi : this.configFeature.getProperties()
             ) {
            // pi - feature.properties
            EditingConfigFeatureProperties efp = new EditingConfigFeatureProperties(pi);
            AttributeEditConfig aec = new AttributeEditConfig(efp.getName(),
                    efp.getDisplayName(),
                    efp.getDefaultValue(),
                    isEditable(efp),
                    efp.getOptionDescriptionsForAttribute(),
                    efp.inputTypeForJsonString(),
                    efp.getMaxLength());
            // add the entry to the HashMap
            this.mAttributeEditConfigMap.put(pi.getName(), aec);
        }

        // create the attribute that holds the id when the config gives no GUID property
        if(this.configFeature.getPropertyNameGUID() == null){
            this.mAttributeEditConfigMap.put(ATTR_NAME_LLG_ID,
                    new AttributeEditConfig(ATTR_NAME_LLG_ID,
                            ATTR_DESC_LLG_ID,
                            "Value here",
                            false, // attribute _IS_NOT editable
                            null,
                            1,
                            CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        }

        // the last row of  attributes, which are always the same...
        this.mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV",
                new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV",
                        "GPS Accuracy (av.)",
                        false));

        this.mAttributeEditConfigMap.put("LLG_CREATED_USER",
                new AttributeEditConfig("LLG_CREATED_USER",
                        "User - Created",
                        false));

        this.mAttributeEditConfigMap.put("LLG_CREATED_USER_ID",
                new AttributeEditConfig("LLG_CREATED_USER_ID",
                        "User Id - Created",
                        false));

        this.mAttributeEditConfigMap.put("LLG_CREATED_DATE",
                new AttributeEditConfig("LLG_CREATED_DATE",
                        "Creation Date",
                        false));

        this.mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER",
                new AttributeEditConfig("LLG_LAST_EDITED_USER",
                        "User - Last Edit",
                        false));

        this.mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER_ID",
                new AttributeEditConfig("LLG_LAST_EDITED_USER_ID",
                        "User Id - Last Edit",
                        false));

        this.mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE",
                new AttributeEditConfig("LLG_LAST_EDITED_DATE",
                        "Last Edit Date",
                        false));

        return  this.mAttributeEditConfigMap;
    }// end initAttributeConfig


    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap(){
        return this.mAttributeEditConfigMap;
    } // end getAttributeEditConfigMap


    @Override
    public HashMap<String,String> getDataInitialised(String objectId){

        // A null objectId gives null, not an empty map.
        if(objectId == null){
            return null;
        }

        HashMap<String,String> initAttributesMap = new HashMap<String,String>();

        /**
         * To set the default values in the form for that particular feature.
         */
        List<PropertiesItem> pl = this.configFeature.getProperties();
        // get the default values from JSON config
        initAttributesMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
        for (PropertiesItem pi : pl) {
            String defValue = pi.getDefaultValue();
            // Null and empty defaults are both stored as NO_DATA_YET, so every config property
            // gets a key.
            if(defValue != null && !defValue.isEmpty()){
                initAttributesMap.put(pi.getName(), defValue);
            } else {
                initAttributesMap.put(pi.getName(), NO_DATA_YET);
            }
        }
        SDMCredentials sdmc          =  SpatialData.getInstance().getSDMCredentials();
        // The date is read once, so the created and last-edited dates are identical for a new
        // feature.
        String iso8601CurrentDate    = DateTimeUtil.getISO8601CurrentDate();
        initAttributesMap.put("LLG_CREATED_USER", sdmc.getUsername());
        initAttributesMap.put("LLG_CREATED_USER_ID", sdmc.getUserId());
        initAttributesMap.put("LLG_CREATED_DATE", iso8601CurrentDate);
        initAttributesMap.put("LLG_LAST_EDITED_USER", sdmc.getUsername());
        initAttributesMap.put("LLG_LAST_EDITED_USER_ID", sdmc.getUserId());
        initAttributesMap.put("LLG_LAST_EDITED_DATE", iso8601CurrentDate);

        return  initAttributesMap;
    }// end getDataInitialised





    /** -------------------------------------------------------------------
     *  section: Others...
     *  ------------------------------------------------------------------- */

    public boolean isEditable(EditingConfigFeatureProperties configFeatureProperties){
        boolean isEditable = true;
        String propertyName = configFeatureProperties.getName();
        // The unique-id property is always read-only, whatever the config says for it.
        if(propertyName.equals(keyNameClientUniqueId())){
            isEditable = false;
        } else {
            isEditable = configFeatureProperties.isEditable();
        }
        return isEditable;
    }// end isEditable


}
