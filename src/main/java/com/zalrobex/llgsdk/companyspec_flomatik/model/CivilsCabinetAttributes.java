/*
 * Sets up how one cabinet feature on the Civils layer is edited: its starting values, which fields
 * can be changed and the choices each field offers. getDataInitialised builds the starting value
 * map for a new cabinet. initAttributeConfig builds an ordered map of AttributeEditConfig entries,
 * each holding a label, an edit flag, an option list and a length limit. setFeatureValues then
 * copies stored values into those entries. The config map lives in the instance, so
 * initAttributeConfig must run before setFeatureValues or getAttributeEditConfigMap.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikCivilsDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

// Attributes - Civils
public class CivilsCabinetAttributes implements CompanyFeatureAttributesConfigInterface{

    /**
     * These name strings are the keys of both the value map and the config map. setFeatureValues
     * only matches stored data whose keys equal them exactly, so renaming one stops existing
     * values from loading into it.
     */
    private static final String ATTR_NAME_REF             = "Ref";
    private static final String ATTR_NAME_TYPE            = "Type";
    private static final String ATTR_NAME_COMMENTS        = "Comments";
    private static final String ATTR_NAME_ASSETID         = "GIS ID";

    // Descriptions
    private static final String ATTR_DESC_REF      = "Reference";
    private static final String ATTR_DESC_TYPE     = "Type";
    private static final String ATTR_DESC_COMMENTS = "Comments";
    private static final String ATTR_DESC_ASSETID  = "GIS ID";

    public static String defaultFeatureDisplayName = "Cabinet";
    public static String defaultFeatureName = "Cabinet";

    public static String abbreviatedName = "Ca";

    private static final String NO_DATA_YET = "";

    private static String defaultLayerName = "Civils";

    /**
     * Stays null until initAttributeConfig runs, and each call to that method replaces it with a
     * new map.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap()
    {
        return mAttributeEditConfigMap;
    }

    // Function - Initialise the data for a cabinet
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor)
    {
        // A null surveyor yields null rather than a map with null creator and editor entries.
        if (currentSurveyor == null)
        {
            return null;
        }

        // Read once, so the creation date and last-edit date hold the same instant. The result has
        // nine entries: approval status, the four attributes and four audit fields.
        String isoDataDate= DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("LLG_APPR_STATUS", "IN_PROGRESS");
        attributes.put(ATTR_NAME_REF, NO_DATA_YET);
        attributes.put(ATTR_NAME_TYPE, NO_DATA_YET);
        attributes.put(ATTR_NAME_COMMENTS, NO_DATA_YET);
        attributes.put(ATTR_NAME_ASSETID, NO_DATA_YET);

        attributes.put("LLG_CREATED_USER", currentSurveyor);
        attributes.put("LLG_CREATED_DATE", isoDataDate);
        attributes.put("LLG_LAST_EDITED_USER", currentSurveyor);
        attributes.put("LLG_LAST_EDITED_DATE", isoDataDate);

        return attributes;

    }


    // Function - Initialise the config for a cabinet
    @Override
    public  LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA)
    {
        // A fresh map on each call drops any values loaded earlier by setFeatureValues, so values
        // must be reloaded after re-initialising. LinkedHashMap keeps insertion order, so the put
        // order below is the iteration order.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // Only this entry takes its edit flag from isEditable. Its option list comes from
        // FlomatikCivilsDataConfig and varies with isTeamLead and isLowQA.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",   new AttributeEditConfig("LLG_APPR_STATUS",
                "Approval Status",
                isEditable,
                FlomatikCivilsDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA),
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Type is put before Ref, so it iterates second even though getDataInitialised seeds Ref
        // first. Its options are the ten codes returned by getOptionDescriptionsForAttribute.
        mAttributeEditConfigMap.put(ATTR_NAME_TYPE,       new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_TYPE),
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_REF,        new AttributeEditConfig(ATTR_NAME_REF, ATTR_DESC_REF,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_COMMENTS,   new AttributeEditConfig(ATTR_NAME_COMMENTS, ATTR_DESC_COMMENTS,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // GIS ID and the audit entries below use the two-argument constructor with false, unlike
        // the user fields above, which pass true whatever isEditable is.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,    new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID,
                false));

        // GPS accuracy is configured here but getDataInitialised does not seed it, so a new
        // cabinet's value map has no key for it.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)",
                false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit",
                false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date",
                false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created",
                false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date",
                false));

        return mAttributeEditConfigMap;
    }


    /**
     * Builds a new list on each call. For example, "Type" gives the ten codes from SD0 to Unknown,
     * while "Ref" or any other name gives null, which the config treats as free text. attrName
     * must not be null, since equals is called on it.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName)
    {

        ArrayList<String> descriptions = null;

        if ( attrName.equals(ATTR_NAME_TYPE) )
        {
            String[] descriptionsType = {"SD0", "SD1", "SD1i", "DD3", "DD3i", "DD1", "VMHP1", "VMT1", "VMVH1", "Unknown"};
            descriptions = new ArrayList<>( Arrays.asList(descriptionsType) );
        }

        return descriptions;
    }

    // Map the attribute's description/name with its value.
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        for (HashMap.Entry<String, String> pair : attrNameAndValuesHashMap.entrySet())
        {
            String attributeNameFromFeature = pair.getKey();
            String attributeValueFromFeature = pair.getValue();

            // Now, find the Attribute by its config Name - if exists, then set its value..
            AttributeEditConfig attributeEditConfig = mAttributeEditConfigMap.get(attributeNameFromFeature);
            // Keys with no config entry are skipped. Values, including null ones, are passed on
            // unchanged.
            if (attributeEditConfig != null)
            {
                attributeEditConfig.setAttributesValue(attributeValueFromFeature);
            }
        }
    }



    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }
    //------- Accessors
    @Override
    public String keyNameClientUniqueId()
    {
        // GIS ID is the unique-key field. getDataInitialised seeds it empty, so a real value can
        // only arrive through setFeatureValues.
        return ATTR_NAME_ASSETID;
    }

    @Override
    public String getDefaultLayerName()
    {
        return defaultLayerName;
    }

    @Override
    public String getDefaultFeatureName()
    {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultFeatureDisplayName()
    {
        return defaultFeatureDisplayName;
    }

    @Override
    public String getFeatureNameAbbreviated()
    {
        return abbreviatedName;
    }

    /**
     * These three flags are fixed for every instance and ignore the flags passed to
     * initAttributeConfig.
     */
    @Override
    public boolean isSplitRequired() {
        return true;
    }
    @Override
    public boolean isMergeRequired() {
        return true;
    }
    @Override
    public boolean displayAllProperties() {
        return false;
    }

}
