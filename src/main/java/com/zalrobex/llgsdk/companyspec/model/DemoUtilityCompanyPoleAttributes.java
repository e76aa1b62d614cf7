/*
 * Configures the pole feature type through CompanyFeatureAttributesConfigInterface, following the
 * same flow as the electricity connection config. initAttributeConfig fills
 * mAttributeEditConfigMap in put order, setFeatureValues copies incoming values into its entries,
 * and getDataInitialised seeds a new feature. Five attributes (Material, Status, Usage, Telecom
 * Cables and Lighting) get fixed drop-down lists from getOptionDescriptionsForAttribute. Most
 * layer attributes are built with editable set directly to true, so isEditable governs only
 * Approval Status and Class. canConnectList returns null here, while the electricity connection
 * config names this type as a connect target through defaultFeatureName.
 */
package com.zalrobex.llgsdk.companyspec.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DemoUtilityCompanyPoleAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These are public, static and not final.
     * DemoUtilityCompanyElectricityConnectionAttributes.canConnectList reads defaultFeatureName,
     * so changing it changes the second entry of that list.
     */
    public static String abbreviatedName = "P";
    public static String defaultFeatureDisplayName = "Pole";
    public static String defaultFeatureName = "Pole";
    /**
     * This is private, so it is seen only through getDefaultLayerName.
     */
    private static String defaultLayerName = "ElectricityPhilipIsland";

    /**
     * This is null until initAttributeConfig runs. Each call replaces it with a new map in put
     * order, dropping configs and values set on the earlier map.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * Each of the twelve layer attributes gets this empty placeholder in getDataInitialised.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Each attribute name serves as a key in the config map and in the initial data, so incoming
     * keys must match exactly, spaces included (for example "Reinforcement Type" or "Telecom
     * Cables").
     */
    private static final String ATTR_NAME_NUMBER = "Number";
    private static final String ATTR_DESC_NUMBER = "Number";

    private static final String ATTR_NAME_CLASS = "Class";
    private static final String ATTR_DESC_CLASS = "Class";

    //-----------------------------------------------------------

    private static final String ATTR_NAME_MATERIAL = "Material";
    private static final String ATTR_DESC_MATERIAL = "Material";

    private static final String ATTR_NAME_REINF_TYPE = "Reinforcement Type";
    private static final String ATTR_DESC_REINF_TYPE = "Reinforcement Type";

    private static final String ATTR_NAME_TYPE = "Type";
    private static final String ATTR_DESC_TYPE = "Type";
    //-----------------------------------------------------------

    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";

    private static final String ATTR_NAME_ASSETID = "Asset Id";
    private static final String ATTR_DESC_ASSETID = "Asset Id";

    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_DESC_STATUS = "Status";

    //-----------------------------------------------------------
    // Note the following enforce specific entries in drop down (see getOptionDescriptionsForAttribute(String attributeName)).

    private static final String ATTR_NAME_USAGE = "Usage";
    private static final String ATTR_DESC_USAGE = "Usage";

    private static final String ATTR_NAME_TELECOM = "Telecom Cables";
    private static final String ATTR_DESC_TELECOM = "Telecom Cables";

    private static final String ATTR_NAME_LIGHTING = "Lighting";
    private static final String ATTR_DESC_LIGHTING = "Lighting";
    //-----------------------------------------------------------
    private static final String ATTR_NAME_OWNER_NAME = "Owner Name";
    private static final String ATTR_DESC_OWNER_NAME = "Owner Name";

    //==============================================================================================

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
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
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public void setFeatureValues(HashMap <String, String> attrNameAndValuesHashMap)
    {
        // The get call throws NullPointerException before initAttributeConfig has run. For
        // {"Material":"steel","Height":"12"}, the Material config receives "steel" and Height is
        // skipped because it has no config. Values are not checked against the drop-down lists
        // here.
        for (Map.Entry<String, String> entry : attrNameAndValuesHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(key);

            if(attrEditConfig != null)
            {
                attrEditConfig.setAttributesValue(value);
            }
        }
    }

    /**
     * The tests run in order and the first match returns a new list: Material 4 options, Status
     * 10, Usage 4, Telecom Cables 2 and Lighting 4. Any other name returns null, and a null
     * argument throws on equals.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName)
    {
        if(attributeName.equals(ATTR_NAME_MATERIAL))
        {
            String[] materialArray = new String[] {"wood", "concrete", "steel", "composite"};

            ArrayList<String> materialArrayList = new ArrayList<String>(Arrays.asList(materialArray));

            return materialArrayList;
        }

        if(attributeName.equals(ATTR_NAME_STATUS))
        {
            String[] statusArray = new String[] {"Abandoned", "Proposed Relocate", "Existing", "Inactive", "Proposed Install", "Proposed Abandon", "Proposed Remove", "Proposed Replace", "Removed", "Temporary"};

            ArrayList<String> statusArrayList = new ArrayList<String>(Arrays.asList(statusArray));

            return statusArrayList;
        }

        if(attributeName.equals(ATTR_NAME_USAGE))
        {
            String[] usageArray = new String[] {"distribution", "subtransmission", "dist & subtrans", "other"};

            ArrayList<String> usageArrayList = new ArrayList<String>(Arrays.asList(usageArray));

            return usageArrayList;
        }

        if(attributeName.equals(ATTR_NAME_TELECOM))
        {
            String[] telecomArray = new String[] {"no", "yes"};

            ArrayList<String> telecomArrayList = new ArrayList<String>(Arrays.asList(telecomArray));

            return telecomArrayList;
        }

        if(attributeName.equals(ATTR_NAME_LIGHTING))
        {
            String[] lightingArray = new String[] {"none", "street lighting", "traffic lights", "Street & Traffic"};

            ArrayList<String> lightingArrayList = new ArrayList<String>(Arrays.asList(lightingArray));

            return lightingArrayList;
        }

        return null;
    }

    @Override
    public boolean isMergeRequired()
    {
        // Both flags return true, the same as in the electricity connection config.
        return true;
    }

    @Override
    public boolean isSplitRequired()
    {
        return true;
    }

    @Override
    public ArrayList<String> canConnectList()
    {
        // Returns null rather than an empty list, so callers must handle null before iterating.
        return null;
    }

    @Override
    public String keyNameClientUniqueId(){
        // Asset Id is named as the client unique id. Both configs registered for it are read-only.
        return ATTR_NAME_ASSETID;
    };

    @Override
    public boolean displayAllProperties()  {
        return false;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isSurveyorOfficeAdmin, boolean isEditable, boolean showApprovalReasonFailed) {

        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();

        // The approval status choices depend on the admin and failed-reason flags, and whether the
        // entry can be edited follows isEditable.
        ArrayList<String> optionDescriptionsApprovalStatusDropDownSelection = DemoUtilityCompanyDataConfig.getOptionDescriptionsApprovalStatus(isSurveyorOfficeAdmin, showApprovalReasonFailed);

        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig(
                "LLG_APPR_STATUS",
                "Approval Status",
                isEditable,
                optionDescriptionsApprovalStatusDropDownSelection,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        //--------------------------------------------------------------------------------------------------------------
        // Layer Specific Attributes For Display/Edit

        mAttributeEditConfigMap.put(ATTR_NAME_NUMBER, new AttributeEditConfig(
                ATTR_NAME_NUMBER, // attrName
                ATTR_DESC_NUMBER, // attrDescription
                true,                          // editable
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Class is the only layer attribute that follows isEditable; the others pass true or false
        // directly.
        mAttributeEditConfigMap.put(ATTR_NAME_CLASS, new AttributeEditConfig(
                ATTR_NAME_CLASS, // attrName
                ATTR_DESC_CLASS, // attrDescription
                isEditable,                     // editable
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // DROP DOWN SELECT
        ArrayList<String> optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_MATERIAL);
        // Material passes true, so it stays editable even when isEditable is false. Its choices
        // are the four materials.
        mAttributeEditConfigMap.put(ATTR_NAME_MATERIAL, new AttributeEditConfig(
                ATTR_NAME_MATERIAL, // attrName
                ATTR_DESC_MATERIAL, // attrDescription
                true,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_REINF_TYPE, new AttributeEditConfig(
                ATTR_NAME_REINF_TYPE, // attrName
                ATTR_DESC_REINF_TYPE, // attrDescription
                true,                          // editable
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(
                ATTR_NAME_TYPE, // attrName
                ATTR_DESC_TYPE, // attrDescription
                true,                          // editable
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // DATE SELECT
        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(
                ATTR_NAME_INSTALL_DATE, // attrName
                ATTR_DESC_INSTALL_DATE, // attrDescription
                true, // editable
                null,                         // optionDescriptions
                16,     //  lines
                CompanyDataConfigInterface.AttributeMaxLength.STRING_13));

        // This first Asset Id entry sets the key's position in the map, right after Date
        // Installed.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(
                ATTR_NAME_ASSETID, // attrName
                ATTR_DESC_ASSETID, // attrDescription
                false,                    // editable
                null,                     // optionDescriptions
                1,     //  lines
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // optionDescriptions is reassigned for each drop-down, but every call returns a new list,
        // so no two entries share one list.
        optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_STATUS);
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(
                ATTR_NAME_STATUS, // attrName
                ATTR_DESC_STATUS, // attrDescription
                true,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_USAGE);
        mAttributeEditConfigMap.put(ATTR_NAME_USAGE, new AttributeEditConfig(
                ATTR_NAME_USAGE, // attrName
                ATTR_DESC_USAGE, // attrDescription
                true,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_TELECOM);
        mAttributeEditConfigMap.put(ATTR_NAME_TELECOM, new AttributeEditConfig(
                ATTR_NAME_TELECOM, // attrName
                ATTR_DESC_TELECOM, // attrDescription
                true,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_LIGHTING);
        mAttributeEditConfigMap.put(ATTR_NAME_LIGHTING, new AttributeEditConfig(
                ATTR_NAME_LIGHTING, // attrName
                ATTR_DESC_LIGHTING, // attrDescription
                true,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Owner Name allows STRING_250, the largest limit in this map. The other text fields use
        // STRING_20, and the date uses STRING_13.
        mAttributeEditConfigMap.put(ATTR_NAME_OWNER_NAME, new AttributeEditConfig(
                ATTR_NAME_OWNER_NAME, // attrName
                ATTR_DESC_OWNER_NAME, // attrDescription
                true,                          // editable
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // This second put for Asset Id replaces the earlier config. LinkedHashMap keeps a re-put
        // key at its original position, so Asset Id stays after Date Installed and now uses this
        // three-argument, read-only config.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(
                ATTR_NAME_ASSETID, // attrName
                ATTR_DESC_ASSETID, // attrDescription
                false));                          // editable

        // The GPS accuracy entry is read-only and getDataInitialised does not seed it, so a new
        // feature has no value for it until setFeatureValues supplies one.
        mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig(
                "LLG_GEOLOC_ACCURACY_AV", // attrName
                "GPS Accuracy (av.)", // attrDescription
                false));

        //--------------------------------------------------------------------------------------------------------------
        // Additional Fields (For display *only*, NOT edit).

        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig(
                "LLG_LAST_EDITED_USER", // attrName
                "User - Last Edit", // attrDescription
                false));                          // editable
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig(
                "LLG_LAST_EDITED_DATE", // attrName
                "Last Edit Date", // attrDescription
                false));                          // editable
        mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig(
                "LLG_CREATED_USER", // attrName
                "User - Created", // attrDescription
                false));                          // editable
        mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig(
                "LLG_CREATED_DATE", // attrName
                "Creation Date", // attrDescription
                false));                          // editable

        // Returns the same map held in the field, so a caller's changes to it show up in
        // getAttributeEditConfigMap and setFeatureValues.
        return mAttributeEditConfigMap;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String loginId) {

        // A null loginId yields null, so callers must check before using the result.
        if(loginId != null) {

            String timestampISO8601 = DateTimeUtil.getISO8601CurrentDate();

            HashMap<String, String> initialisationData = new HashMap<>();

            // A new pole starts as IN_PROGRESS, and all twelve layer attributes then get empty
            // strings. That includes the drop-down ones such as Status, whose empty value is not
            // among its listed options.
            initialisationData.put("LLG_APPR_STATUS", "IN_PROGRESS");
            // Other attributes for feature creation can also be initialised.
            initialisationData.put(ATTR_NAME_CLASS, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_MATERIAL, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_REINF_TYPE, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_TYPE, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_ASSETID, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_NUMBER, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_STATUS, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_USAGE, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_TELECOM, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_LIGHTING, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_OWNER_NAME, NO_DATA_YET);

            // The login id fills both the creator field and the last-editor field.
            initialisationData.put("LLG_CREATED_USER", loginId);

            // Created and last edited dates share the same ISO 8601 timestamp
            initialisationData.put("LLG_CREATED_DATE", timestampISO8601);

            initialisationData.put("LLG_LAST_EDITED_DATE", timestampISO8601);
            initialisationData.put("LLG_LAST_EDITED_USER", loginId);

            return initialisationData;
        }

        return null;
    }
}
