/*
 * Sets up how a cabinet survey feature on the Civils layer is edited: its starting values, which
 * fields can be changed and the choices each field offers. getDataInitialised builds the starting
 * value map for a new cabinet. initAttributeConfig builds an ordered map of AttributeEditConfig
 * entries, each holding a label, an edit flag, an option list from
 * getOptionDescriptionsForAttribute and a length limit. setFeatureValues copies stored values into
 * those entries by exact key. The config map lives in the instance, so initAttributeConfig must
 * run before setFeatureValues or getAttributeEditConfigMap. The attribute names are full question
 * texts, and those exact strings are the keys shared by both maps.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikCabinetSpecificDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

// Attributes - Civils
public class CivilsCabinetTooAttributes implements CompanyFeatureAttributesConfigInterface{

    // Attributes
    private static final String ATTR_NAME_HUB             = "Hub";
    private static final String ATTR_NAME_CABINET         = "Cabinet";
    private static final String ATTR_NAME_ADDRESS         = "Address";
    /**
     * These question texts are used verbatim as map keys. Any change in spacing or punctuation
     * means values stored under the old text no longer match in setFeatureValues or
     * getOptionDescriptionsForAttribute.
     */
    private static final String ATTR_NAME_CONFIRM_ADDRESS         = "Is cabinet located at this address?";
    private static final String ATTR_NAME_ACTUAL_ADDR         = "Location Description if different from address";
    private static final String ATTR_NAME_ACCESSABLE        = "Is cabinet accessible? Y/N";
    private static final String ATTR_NAME_ACCESS_ISSUE        = "Describe any Visible Restrictions to Access?";

    private static final String ATTR_NAME_KEY_TYPE        = "What Cabinet key is required to open?";
    private static final String ATTR_NAME_MUX_IN_SITU      = "Is mux in situ? Y/N";
    private static final String ATTR_NAME_MUX_VENDOR      = "If NO, short description of what is seen";
    private static final String ATTR_NAME_MDF_IN_SITU      = "Is MDF in situ? Y/N";
    /**
     * The key has no space before the question mark, while the label ATTR_DESC_MDF_TYPE does.
     * Lookups must use this name, not the label.
     */
    private static final String ATTR_NAME_MDF_TYPE            = "MDF Type?";

    private static final String ATTR_NAME_SWITCH_PORTS        = "Switch Ports";
    private static final String ATTR_NAME_PHONE_NUM         = "Telephone numbers";

    private static final String ATTR_NAME_ASSETID         = "GIS ID";

    // Descriptions
    private static final String ATTR_DESC_HUB             = "Hub";
    /**
     * The descriptions are only passed to AttributeEditConfig as labels. No lookup in this class
     * uses them.
     */
    private static final String ATTR_DESC_CABINET         = "Cabinet";

    private static final String ATTR_DESC_ADDRESS         = "Address";
    private static final String ATTR_DESC_CONFIRM_ADDRESS       = "Confirm Address";
    private static final String ATTR_DESC_ACTUAL_ADDR         = "Actual Address";
    private static final String ATTR_DESC_ACCESSABLE        = "Access ?";
    private static final String ATTR_DESC_ACCESS_ISSUE        = "Access Issue";

    private static final String ATTR_DESC_KEY_TYPE        = "Key Type";

    private static final String ATTR_DESC_MUX_IN_SITU      = "MUX ?";
    private static final String ATTR_DESC_MUX_VENDOR      = "Mux Vendor ?";

    private static final String ATTR_DESC_MDF_IN_SITU      = "MDF ?";
    private static final String ATTR_DESC_MDF_TYPE            = "MDF Type ?";

    private static final String ATTR_DESC_SWITCH_PORTS        = "Switch Ports";
    private static final String ATTR_DESC_PHONE_NUM         = "Phone No.";

    private static final String ATTR_DESC_ASSETID         = "GIS ID";

    /**
     * These are public, static and not final, so a change here alters the names every instance
     * reports.
     */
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

        // Read once, so the creation date and last-edit date hold the same instant.
        String isoDataDate= DateTimeUtil.getISO8601CurrentDate();

        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("LLG_APPR_STATUS", "IN_PROGRESS");

        // Only the eight free-text fields and GIS ID are seeded empty. The six choice fields
        // (confirm address, accessible, key type, mux and MDF in situ, MDF type) get no key, so a
        // new value map has 14 entries: approval status, nine seeded fields and four audit fields.
        attributes.put(ATTR_NAME_HUB, NO_DATA_YET);
        attributes.put(ATTR_NAME_CABINET, NO_DATA_YET);
        attributes.put(ATTR_NAME_ADDRESS, NO_DATA_YET);
        attributes.put(ATTR_NAME_ACTUAL_ADDR, NO_DATA_YET);
        attributes.put(ATTR_NAME_ACCESS_ISSUE, NO_DATA_YET);
        attributes.put(ATTR_NAME_MUX_VENDOR, NO_DATA_YET);
        attributes.put(ATTR_NAME_SWITCH_PORTS, NO_DATA_YET);
        attributes.put(ATTR_NAME_PHONE_NUM, NO_DATA_YET);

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

        // A fresh map on each call drops any values loaded earlier by setFeatureValues.
        // LinkedHashMap keeps insertion order, so the put order below is the iteration order,
        // ending with 21 entries.
        mAttributeEditConfigMap = new LinkedHashMap<>();
        // Only this entry takes its edit flag from isEditable. Its option list comes from
        // FlomatikCabinetSpecificDataConfig and varies with isTeamLead and isLowQA.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS",   new AttributeEditConfig("LLG_APPR_STATUS",
                "Approval Status",
                isEditable,
                FlomatikCabinetSpecificDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA),
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // Hub, Cabinet and Address pass false with no options. Every user field from confirm
        // address onward passes true whatever isEditable is.
        mAttributeEditConfigMap.put(ATTR_NAME_HUB,       new AttributeEditConfig(ATTR_NAME_HUB, ATTR_DESC_HUB,
                false,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_CABINET,        new AttributeEditConfig(ATTR_NAME_CABINET, ATTR_DESC_CABINET,
                false,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_ADDRESS,        new AttributeEditConfig(ATTR_NAME_ADDRESS, ATTR_DESC_ADDRESS,
                false,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // This is a Yes/No choice. The free-text actual address entry that follows it has no
        // option list, so it takes any text up to STRING_250.
        mAttributeEditConfigMap.put(ATTR_NAME_CONFIRM_ADDRESS,        new AttributeEditConfig(ATTR_NAME_CONFIRM_ADDRESS, ATTR_DESC_CONFIRM_ADDRESS,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_CONFIRM_ADDRESS),
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_ACTUAL_ADDR,   new AttributeEditConfig(ATTR_NAME_ACTUAL_ADDR, ATTR_DESC_ACTUAL_ADDR,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // Accessible is also Yes/No. The free-text access issue entry below holds the detail.
        mAttributeEditConfigMap.put(ATTR_NAME_ACCESSABLE,       new AttributeEditConfig(ATTR_NAME_ACCESSABLE, ATTR_DESC_ACCESSABLE,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_ACCESSABLE),
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        mAttributeEditConfigMap.put(ATTR_NAME_ACCESS_ISSUE,        new AttributeEditConfig(ATTR_NAME_ACCESS_ISSUE, ATTR_DESC_ACCESS_ISSUE,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        // Key type offers the five choices listed in getOptionDescriptionsForAttribute, the last
        // being "Not Possible".
        mAttributeEditConfigMap.put(ATTR_NAME_KEY_TYPE,       new AttributeEditConfig(ATTR_NAME_KEY_TYPE, ATTR_DESC_KEY_TYPE,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_KEY_TYPE),
                1,

                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // Mux in situ is Yes/No, and the mux vendor entry below takes free text for the case shown
        // in its name.
        mAttributeEditConfigMap.put(ATTR_NAME_MUX_IN_SITU,      new AttributeEditConfig(ATTR_NAME_MUX_IN_SITU, ATTR_DESC_MUX_IN_SITU,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_MUX_IN_SITU),
                1,

                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));

        mAttributeEditConfigMap.put(ATTR_NAME_MUX_VENDOR,      new AttributeEditConfig(ATTR_NAME_MUX_VENDOR, ATTR_DESC_MUX_VENDOR,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // MDF in situ is Yes/No. MDF type below offers three fixed choices.
        mAttributeEditConfigMap.put(ATTR_NAME_MDF_IN_SITU,       new AttributeEditConfig(ATTR_NAME_MDF_IN_SITU, ATTR_DESC_MDF_IN_SITU,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_MDF_IN_SITU),
                1,

                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        mAttributeEditConfigMap.put(ATTR_NAME_MDF_TYPE,        new AttributeEditConfig(ATTR_NAME_MDF_TYPE, ATTR_DESC_MDF_TYPE,
                true,
                getOptionDescriptionsForAttribute(ATTR_NAME_MDF_TYPE),
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        // Switch ports and phone numbers are free text. Every user field in this class uses
        // STRING_250, while approval status uses STRING_70.
        mAttributeEditConfigMap.put(ATTR_NAME_SWITCH_PORTS,       new AttributeEditConfig(ATTR_NAME_SWITCH_PORTS, ATTR_DESC_SWITCH_PORTS,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));


        mAttributeEditConfigMap.put(ATTR_NAME_PHONE_NUM,        new AttributeEditConfig(ATTR_NAME_PHONE_NUM, ATTR_DESC_PHONE_NUM,
                true,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));





        // GIS ID and the audit entries below use the two-argument constructor with false, unlike
        // the user fields above, which pass true.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,    new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID,
                false));

        // GPS accuracy is configured but getDataInitialised does not seed it, so a new value map
        // has no key for it.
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
     * Returns a new list on each call, or null for names with no fixed choices, which the config
     * then treats as free text. For example, "MDF Type?" gives Krone, Pouyet and URLS10, while
     * "Hub" gives null. attrName must not be null, since equals is called on it.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrName)
    {

        ArrayList<String> descriptions = null;

        // The four in-situ, confirm-address and accessible questions share one Yes/No list. The
        // branches are checked in order and the first match wins.
        if ( (attrName.equals(ATTR_NAME_MUX_IN_SITU) ) || (attrName.equals(ATTR_NAME_MDF_IN_SITU))
           || (attrName.equals(ATTR_NAME_CONFIRM_ADDRESS) || (attrName.equals(ATTR_NAME_ACCESSABLE))
            ))

        {
            String[] descriptionsType = { "Yes", "No"};
            descriptions = new ArrayList<>( Arrays.asList(descriptionsType) );
        }
        else if ( attrName.equals(ATTR_NAME_MDF_TYPE) )
        {
            String[] descriptionsType = { "Krone", "Pouyet", "URLS10"};
            descriptions = new ArrayList<>( Arrays.asList(descriptionsType) );
        }
        else if ( attrName.equals(ATTR_NAME_KEY_TYPE) )
        {
            // These strings are offered to the user exactly as written, and a chosen one is stored
            // as the field value.
            String[] descriptionsType = {"Southco Tubular E3 - 5 - 15", "T - Bar Offset UN2064", "T -Bar Offset UN2050, Security",
                    "Gap Jamming", "Not Possible"};
            descriptions = new ArrayList<>( Arrays.asList(descriptionsType) );
        }

        return descriptions;
    }

    // Map the attribute's description/name with its value.
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        // Needs initAttributeConfig to have run, since the lookup below goes through
        // mAttributeEditConfigMap.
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
        // Returns null, so no list of connectable features is built for this feature.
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
