/*
 * Supplies the attribute setup for the electricity connection feature type through
 * CompanyFeatureAttributesConfigInterface: its names, layer, merge and split flags, the feature
 * types it can connect to, and the attribute used as its unique id. initAttributeConfig builds an
 * ordered map of AttributeEditConfig entries, using getOptionDescriptionsForAttribute for the
 * drop-down lists, and keeps that map in mAttributeEditConfigMap. setFeatureValues writes incoming
 * values into those entries, so initAttributeConfig must run first. getDataInitialised separately
 * builds the starting values for a new feature, stamped with the login id and the current time.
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

public class DemoUtilityCompanyElectricityConnectionAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * These are public, static and not final, so other classes can read them; the pole config's
     * name is read the same way by canConnectList here. Reassigning one changes it for every
     * instance.
     */
    public static String abbreviatedName = "EC";
    public static String defaultFeatureDisplayName = "Electricity Connection";
    public static String defaultFeatureName = "Electricity Connection";
    private static String defaultLayerName = "Riddells Electricity";

    /**
     * This is null until initAttributeConfig runs. Each call replaces it with a new map, so
     * configs and values set on an earlier map are dropped. LinkedHashMap iterates in put order.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    /**
     * Each layer attribute gets this empty placeholder in getDataInitialised.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Each attribute name serves as a key in mAttributeEditConfigMap and in the getDataInitialised
     * result, so setFeatureValues matches only incoming keys spelled exactly like these.
     */
    private static final String ATTR_NAME_POLENUM = "Pole";
    private static final String ATTR_DESC_POLENUM = "Pole";

    private static final String ATTR_NAME_MODEL = "Model";
    private static final String ATTR_DESC_MODEL = "Model";

    private static final String ATTR_NAME_CONNECTIONID = "Connection Id";
    private static final String ATTR_DESC_CONNECTIONID = "Connection Id";

    private static final String ATTR_NAME_ELECTRICITYMETER = "Electricity Meter";
    private static final String ATTR_DESC_ELECTRICITYMETER = "Electricity Meter";

    private static final String ATTR_NAME_OWNER = "Owner";
    private static final String ATTR_DESC_OWNER = "Owner";

    private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
    private static final String ATTR_DESC_INSTALL_DATE = "Date Installed";

    private static final String ATTR_NAME_ID = "Id";
    private static final String ATTR_DESC_ID = "Id";

    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_DESC_STATUS = "Status";

    private static final String ATTR_NAME_TYPE = "Type";
    private static final String ATTR_DESC_TYPE = "Type";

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
        // The loop walks every incoming pair. For {"Owner":"A1","Foo":"x"}, the Owner config
        // receives "A1" and Foo is skipped because it has no config. The get call throws
        // NullPointerException if initAttributeConfig has not run yet. Values are not checked
        // against the drop-down lists here.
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
     * Builds a new list on each call, so a caller can change it without affecting another
     * attribute's list. Only Status (10 options) and Type (2 options) have lists; any other name
     * returns null, and a null name throws on equals.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName)
    {
        if(attributeName.equals(ATTR_NAME_STATUS))
        {
            String[] statusArray = new String[] {"Abandoned", "Proposed Relocate", "Existing", "Inactive", "Proposed Install", "Proposed Abandon", "Proposed Remove", "Proposed Replace", "Removed", "Temporary"};

            ArrayList<String> statusArrayList = new ArrayList<String>(Arrays.asList(statusArray));

            return statusArrayList;
        }

        if(attributeName.equals(ATTR_NAME_TYPE))
        {
            String[] typeArray = new String[] {"Underground", "Arial"};

            ArrayList<String> typeArrayList = new ArrayList<String>(Arrays.asList(typeArray));

            return typeArrayList;
        }

        return null;
    }

    @Override
    public boolean isMergeRequired()
    {
        return true;
    }

    @Override
    public boolean isSplitRequired()
    {
        return true;
    }

    /**
     * Connection Id is named as the client unique id, and initAttributeConfig makes it read-only.
     */
    @Override
    public String keyNameClientUniqueId(){
        return ATTR_NAME_CONNECTIONID;
    };

    @Override
    public ArrayList<String> canConnectList()
    {
        // Returns a new list of the two feature names this type can connect to, read from the
        // building and pole configs' static fields. With the pole config's current value, the
        // second entry is "Pole".
        ArrayList<String> connectList = new ArrayList<>(0);

        connectList.add(DemoUtilityCompanyBuildingAttributes.defaultFeatureName);
        connectList.add(DemoUtilityCompanyPoleAttributes.defaultFeatureName);

        return connectList;
    }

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

        // The approval status choices come from the shared data config and vary with the admin and
        // failed-reason flags. Whether this entry can be edited depends only on isEditable.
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

        mAttributeEditConfigMap.put(ATTR_NAME_POLENUM, new AttributeEditConfig(
                ATTR_NAME_POLENUM,
                ATTR_DESC_POLENUM,
                isEditable,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_MODEL, new AttributeEditConfig(
                ATTR_NAME_MODEL,
                ATTR_DESC_MODEL,
                isEditable,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // The three-argument form with false makes the unique-id attribute read-only whatever
        // isEditable says.
        mAttributeEditConfigMap.put(ATTR_NAME_CONNECTIONID, new AttributeEditConfig(
                ATTR_NAME_CONNECTIONID,
                ATTR_DESC_CONNECTIONID,
                false));

        mAttributeEditConfigMap.put(ATTR_NAME_ELECTRICITYMETER, new AttributeEditConfig(
                ATTR_NAME_ELECTRICITYMETER,
                ATTR_DESC_ELECTRICITYMETER,
                isEditable,
                null,
                2,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_OWNER, new AttributeEditConfig(
                ATTR_NAME_OWNER,
                ATTR_DESC_OWNER,
                isEditable,
                null,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(
                ATTR_NAME_INSTALL_DATE,
                ATTR_DESC_INSTALL_DATE,
                isEditable,
                null,
                16,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_13));

        // DROP DOWN SELECT
        ArrayList<String> optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_STATUS);
        // Status and Type each get their own list, because every call to
        // getOptionDescriptionsForAttribute builds a new one.
        mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(
                ATTR_NAME_STATUS, // attrName
                ATTR_DESC_STATUS, // attrDescription
                isEditable,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        optionDescriptions = getOptionDescriptionsForAttribute(ATTR_NAME_TYPE);
        mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(
                ATTR_NAME_TYPE, // attrName
                ATTR_DESC_TYPE, // attrDescription
                isEditable,                     // editable
                optionDescriptions,
                1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // Id is fixed as read-only, like Connection Id.
        mAttributeEditConfigMap.put(ATTR_NAME_ID, new AttributeEditConfig(
                ATTR_NAME_ID, // attrName
                ATTR_DESC_ID, // attrDescription
                false));                          // editable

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

        // A null loginId yields null rather than a map, so callers must check before using the
        // result.
        if(loginId != null) {

            String timestampISO8601 = DateTimeUtil.getISO8601CurrentDate();

            HashMap<String, String> initialisationData = new HashMap<>();

            // Every new feature starts with approval status IN_PROGRESS. Seven layer attributes
            // then get empty strings; Status and Type are not seeded.
            initialisationData.put("LLG_APPR_STATUS", "IN_PROGRESS");
            // Other attributes for feature creation can also be initialised.
            initialisationData.put(ATTR_NAME_POLENUM, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_MODEL, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_CONNECTIONID, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_ELECTRICITYMETER, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_OWNER, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
            initialisationData.put(ATTR_NAME_ID, NO_DATA_YET);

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
