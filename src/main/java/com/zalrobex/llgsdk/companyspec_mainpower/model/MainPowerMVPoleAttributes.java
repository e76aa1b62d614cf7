/*
 * Describes the attribute set of one pole feature type: the feature, display and layer names, the
 * attribute keys paired with their display labels, pick-lists for some attributes, and a map of
 * AttributeEditConfig entries. initAttributeConfig builds that map and stores it in
 * mAttributeEditConfigMap, and that one map is what getAttributeEditConfigMap returns and what
 * setFeatureValues writes values into. So initAttributeConfig must run first: before it the field
 * is null, and setFeatureValues would throw a NullPointerException. getDataInitialised supplies
 * the LLG_ bookkeeping values for a new feature, under keys that the edit map also holds.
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

public class MainPowerMVPoleAttributes implements CompanyFeatureAttributesConfigInterface {

    /**
     * Returned by getFeatureNameAbbreviated; like the two names below it, this is public and
     * non-final, so an assignment anywhere changes what every instance reports.
     */
    public static String abbreviatedName = "MP";
    public static String defaultFeatureName = "MV Pole";
    public static String defaultFeatureDisplayName = "MV Pole";
    /**
     * Returned by getDefaultLayerName; it is private, so unlike the names above only this class
     * can reassign it.
     */
    private static String defaultLayerName = "mpwr_Ranoira_MV";
    /**
     * Null until initAttributeConfig runs; each call replaces it with a fresh map, so values set
     * into an earlier map through setFeatureValues are not carried over.
     */
    private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;


    private static final String NO_DATA_YET = "";

    // attribute names
    private static final String ATTR_NAME_NAME = "Name";
    /**
     * The ATTR_NAME_ constants are the keys of the edit map and are matched exactly against
     * incoming attribute names in setFeatureValues; a name that differs by even a character or a
     * space is silently ignored there.
     */
    private static final String ATTR_NAME_TYPE = "T1 Type";
    private static final String ATTR_NAME_RATING = "T1 Rating";
    private static final String ATTR_NAME_HEIGHT = "T1 Length (m)";
    private static final String ATTR_NAME_GEO_ACCUR = "T1 Data Capt Accuracy";
    private static final String ATTR_NAME_FUNCTION = "T1 Function";
    private static final String ATTR_NAME_VOLTAGE = "T1 Ins. Voltage";
    private static final String ATTR_NAME_ASSETID = "T1 Asset Nbr";
    private static final String ATTR_NAME_STATUS = "Status";
    private static final String ATTR_NAME_X_COORD = "Gps X Coord";
    private static final String ATTR_NAME_Y_COORD = "Gps Y Coord";
    private static final String ATTR_NAME_INSTALL_DATE = "T1 Commission Date";

    private static final String ATTR_NAME_NUMCIRCTS = "Number of Circuits";
    private static final String ATTR_NAME_NUMCABLES = "Number of Cables";
    private static final String ATTR_NAME_TAG = "T1 Tag";
    private static final String ATTR_NAME_TAGDATE = "T1 Tag Date";
    private static final String ATTR_NAME_POLE_SEQ = "Pole Sequence #";
    private static final String ATTR_NAME_TF_ID = "Transformer #";
    private static final String ATTR_NAME_TF_KVA = "Transformer kVA";
    private static final String ATTR_NAME_TF_NUMPHASES = "Transformer Num Phases";
    private static final String ATTR_NAME_TF_SITE = "Transformer Site #";
    private static final String ATTR_NAME_SWITCHSITE_ID = "Switch Site #";
    private static final String ATTR_NAME_FUSESITE_ID = "Fuse Site #";
    private static final String ATTR_NAME_LINEID = "Line ID";



    // attribute display names

    private static final String ATTR_DESC_ASSETID = "T1 Asset Nbr";
    /**
     * The ATTR_DESC_ constants are the labels handed to AttributeEditConfig, and
     * getOptionDescriptionsForAttribute looks up pick-lists by these labels rather than by the
     * ATTR_NAME_ keys; each label here currently equals its key's string.
     */
    private static final String ATTR_DESC_NAME = "Name";
    private static final String ATTR_DESC_RATING = "T1 Rating";
    private static final String ATTR_DESC_LINEID = "Line ID";
    private static final String ATTR_DESC_POLE_SEQ = "Pole Sequence #";
    private static final String ATTR_DESC_STATUS = "Status";
    private static final String ATTR_DESC_X_COORD = "Gps X Coord";
    private static final String ATTR_DESC_Y_COORD = "Gps Y Coord";
    private static final String ATTR_DESC_TYPE = "T1 Type";
    private static final String ATTR_DESC_FUNCTION = "T1 Function";
    private static final String ATTR_DESC_VOLTAGE = "T1 Ins. Voltage";
    private static final String ATTR_DESC_GEO_ACCUR = "T1 Data Capt Accuracy";
    private static final String ATTR_DESC_HEIGHT = "T1 Length (m)";
    private static final String ATTR_DESC_TF_KVA = "Transformer kVA";
    private static final String ATTR_DESC_TF_ID = "Transformer #";
    private static final String ATTR_DESC_TF_NUMPHASES = "Transformer Num Phases";
    private static final String ATTR_DESC_TF_SITE = "Transformer Site #";
    private static final String ATTR_DESC_NUMCIRCTS = "Number of Circuits";
    private static final String ATTR_DESC_NUMCABLES = "Number of Cables";
    private static final String ATTR_DESC_TAG = "T1 Tag";
    private static final String ATTR_DESC_TAGDATE = "T1 Tag Date";
    private static final String ATTR_DESC_INSTALL_DATE = "T1 Commission Date";
    private static final String ATTR_DESC_SWITCHSITE_ID = "Switch Site #";
    private static final String ATTR_DESC_FUSESITE_ID = "Fuse Site #";


    /**
     * Sets up nothing, so the edit map stays null until initAttributeConfig is called.
     */
    public MainPowerMVPoleAttributes() {
    }



    /**
     * Returns the live map from the last initAttributeConfig call, not a copy, so changes made
     * through setFeatureValues show up here; null if initAttributeConfig has not run yet.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }


    /**
     * Initial attribute values for a newly added feature.
     * @param  surveyor
     * @return  map of initial values, or null if no surveyor is given
     */
    @Override
    public HashMap<String, String> getDataInitialised(String surveyor) {

        // A null surveyor yields null instead of an empty map, so callers must check the result
        // before reading from it.
        if (surveyor == null)
            return null;

        // Read once so the created and last-edited dates of a new feature are exactly the same
        // string.
        String iso8601Date = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String,String> result = new HashMap<>();

        // New features start with approval status IN_PROGRESS; this key is the approval status
        // entry in the edit map, and the four user and date keys below match its read-only
        // entries.
        result.put("LLG_APPR_STATUS", "IN_PROGRESS");
        result.put("LLG_CREATED_USER", surveyor);
        result.put("LLG_CREATED_DATE", iso8601Date);
        result.put("LLG_LAST_EDITED_USER", surveyor);
        result.put("LLG_LAST_EDITED_DATE", iso8601Date);

        return result;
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

    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    /**
     * The client unique id is the asset number, which initAttributeConfig adds as a read-only
     * entry.
     */
    @Override
    public String keyNameClientUniqueId() {
        return ATTR_NAME_ASSETID;
    }


    /**
     * Looks up a pick-list by display label and builds a new ArrayList on each call, so a caller
     * can change the returned list without affecting later calls; for example "T1 Rating" gives
     * [6, 20, Other]. A null argument throws a NullPointerException at the first equals call.
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(String attrDescription) {

        if (attrDescription.equals(ATTR_DESC_STATUS)) {
            // Each array's order is the order the options are listed in the returned list.
            String[] opts_status = {"Planned", "In Use", "Out of Service", "In Reserve"};
            return new ArrayList<String>(Arrays.asList(opts_status));
        }

        if (attrDescription.equals(ATTR_DESC_TYPE)) {
            String[] opts_type = {"Concrete MainPower", "Concrete Spunlite", "Corsican Pine", "Hard Wood", "Unknown"};
            return new ArrayList<String>(Arrays.asList(opts_type));
        }


        if (attrDescription.equals(ATTR_DESC_RATING)) {
            String[] opts_rating = {"6", "20", "Other"};
            return new ArrayList<String>(Arrays.asList(opts_rating));
        }


        if (attrDescription.equals(ATTR_DESC_FUNCTION)) {
            String[] opts_func = {"Disconnector", "HV Cable", "Inline", "Transformer"};
            return new ArrayList<String>(Arrays.asList(opts_func));
        }

        if (attrDescription.equals(ATTR_DESC_VOLTAGE)) {
            String[] opts_volts = {"LV", "11kV", "22kV", "33kV"};
            return new ArrayList<String>(Arrays.asList(opts_volts));
        }

        if (attrDescription.equals(ATTR_DESC_TF_NUMPHASES)) {
            String[] opts_phases = {"1", "3"};
            return new ArrayList<String>(Arrays.asList(opts_phases));
        }

        if (attrDescription.equals(ATTR_DESC_GEO_ACCUR)) {
            String[] opts_geoquality = {"GPS", "Line Plan", "unknown"};
            return new ArrayList<String>(Arrays.asList(opts_geoquality));
        }


        // pole length in metres (10.6 m = 35 ft)
        if (attrDescription.equals(ATTR_DESC_HEIGHT)) {
            String[] opts_heights = {"10", "10.6 (35')", "14", "unknown"};
            return new ArrayList<String>(Arrays.asList(opts_heights));
        }

        // Any other label, including the free-text ones such as Name or Line ID, gets null;
        // initAttributeConfig passes that null on as the options argument.
        return null;
    }



    /**
     * Builds one AttributeEditConfig per attribute, in the order of the puts below, which is also
     * the order a LinkedHashMap gives back on iteration. isFeatureEditable is applied only to
     * approval status and Line ID; the other entries are fixed as editable or read-only whatever
     * the caller's rights. isTeamLeadOrHigher and isCompanySpecApprovalUsed only shape the
     * approval status options.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLeadOrHigher,
                                                                          boolean isFeatureEditable,
                                                                          boolean isCompanySpecApprovalUsed) {

        LinkedHashMap<String, AttributeEditConfig> mEditMap = new LinkedHashMap<>();
        // The field is pointed at the new map before it is filled, so the map is already reachable
        // through getAttributeEditConfigMap while the entries below are being added.
        mAttributeEditConfigMap = mEditMap;

        String localAttrName;
        String localAttrDisplayValue;
        ArrayList<String> localValueOptions;
        CompanyDataConfigInterface.AttributeMaxLength localMaxLength;


        // approval status
        localAttrName = "LLG_APPR_STATUS";
        localAttrDisplayValue = "Approval Status";
        // Approval options come from the shared data-config class, not from
        // getOptionDescriptionsForAttribute, and depend on the user's role and on whether
        // company-specific approval is used.
        localValueOptions = MainPowerDataConfig.getOptionDescriptionsApprovalStatus(isTeamLeadOrHigher, isCompanySpecApprovalUsed);
        // Approval status is given STRING_70; all other sized entries use STRING_20 except the
        // commission date.
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_70;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                isFeatureEditable, localValueOptions, 1, localMaxLength));


        // Line ID
        localAttrName = ATTR_NAME_LINEID;
        localAttrDisplayValue = ATTR_DESC_LINEID;
        // Null options leave Line ID as free text, with the same editability as approval status.
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                isFeatureEditable, localValueOptions, 1, localMaxLength));


        // Rating
        localAttrName = ATTR_NAME_RATING;
        localAttrDisplayValue = ATTR_DESC_RATING;
        // Passing the label constant returns the rating pick-list; the same pattern fetches the
        // lists for function, voltage, status, height, phases, accuracy and type.
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        // From here on the editable flag is hard-coded true, so these attributes stay editable
        // even when isFeatureEditable is false.
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Pole Function
        localAttrName = ATTR_NAME_FUNCTION;
        localAttrDisplayValue = ATTR_DESC_FUNCTION;
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));



        // Insulation voltage class
        localAttrName = ATTR_NAME_VOLTAGE;
        localAttrDisplayValue = ATTR_DESC_VOLTAGE;
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Pole Name
        localAttrName = ATTR_NAME_NAME;
        localAttrDisplayValue = ATTR_DESC_NAME;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Pole Sequence #
        localAttrName = ATTR_NAME_POLE_SEQ;
        localAttrDisplayValue = ATTR_DESC_POLE_SEQ;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Date Commissioned
        localAttrName = ATTR_NAME_INSTALL_DATE;
        localAttrDisplayValue = ATTR_DESC_INSTALL_DATE;
        localValueOptions = null;
        // The commission date is the one entry given STRING_13, while the tag date below keeps
        // STRING_20.
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_13;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 16, localMaxLength));


        // Live status
        localAttrName = ATTR_NAME_STATUS;
        localAttrDisplayValue = ATTR_DESC_STATUS;
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Pole Height
        localAttrName = ATTR_NAME_HEIGHT;
        localAttrDisplayValue = ATTR_DESC_HEIGHT;
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Number of Circuits
        localAttrName = ATTR_NAME_NUMCIRCTS;
        localAttrDisplayValue = ATTR_DESC_NUMCIRCTS;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Number of Cables
        localAttrName = ATTR_NAME_NUMCABLES;
        localAttrDisplayValue = ATTR_DESC_NUMCABLES;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Tag
        localAttrName = ATTR_NAME_TAG;
        localAttrDisplayValue = ATTR_DESC_TAG;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Tag Date
        localAttrName = ATTR_NAME_TAGDATE;
        localAttrDisplayValue = ATTR_DESC_TAGDATE;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 16, localMaxLength));


        // Tf - Site Identifier
        localAttrName = ATTR_NAME_TF_SITE;
        localAttrDisplayValue = ATTR_DESC_TF_SITE;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Tf - Size in kVA
        localAttrName = ATTR_NAME_TF_KVA;
        localAttrDisplayValue = ATTR_DESC_TF_KVA;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Tf - Num Phases
        localAttrName = ATTR_NAME_TF_NUMPHASES;
        localAttrDisplayValue = ATTR_DESC_TF_NUMPHASES;
        // Phase count is limited to the pick-list [1, 3], although it is stored as a string entry
        // like the others.
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Data Capture Accuracy
        localAttrName = ATTR_NAME_GEO_ACCUR;
        localAttrDisplayValue = ATTR_DESC_GEO_ACCUR;
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // linked transformer
        localAttrName = ATTR_NAME_TF_ID;
        localAttrDisplayValue = ATTR_DESC_TF_ID;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Linked Switch
        localAttrName = ATTR_NAME_SWITCHSITE_ID;
        localAttrDisplayValue = ATTR_DESC_SWITCHSITE_ID;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // Linked Fuse
        localAttrName = ATTR_NAME_FUSESITE_ID;
        localAttrDisplayValue = ATTR_DESC_FUSESITE_ID;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // X Coord
        localAttrName = ATTR_NAME_X_COORD;
        localAttrDisplayValue = ATTR_DESC_X_COORD;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Y Coord
        localAttrName = ATTR_NAME_Y_COORD;
        localAttrDisplayValue = ATTR_DESC_Y_COORD;
        localValueOptions = null;
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 2, localMaxLength));


        // Pole Type
        localAttrName = ATTR_NAME_TYPE;
        localAttrDisplayValue = ATTR_DESC_TYPE;
        localValueOptions = getOptionDescriptionsForAttribute(localAttrDisplayValue);
        localMaxLength = CompanyDataConfigInterface.AttributeMaxLength.STRING_20;
        mEditMap.put(localAttrName, new AttributeEditConfig(localAttrName, localAttrDisplayValue,
                true, localValueOptions, 1, localMaxLength));


        // The asset number is the client unique id, so it uses the three-argument constructor with
        // editing off and no options or length given.
        mEditMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));

        // Average geolocation accuracy is shown read-only; getDataInitialised does not seed it, so
        // a new feature starts without it.
        mEditMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV",
                                                    "GPS Accuracy (av.)", false));
        // These four entries display the values getDataInitialised sets, and none of them can be
        // edited.
        mEditMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER",
                                                    "User - Last Edit", false));
        mEditMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE",
                                                    "Last Edit Date", false));
        mEditMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER",
                                                    "User - Created", false));
        mEditMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE",
                                                    "Creation Date", false));


        // Returns the same instance now held in the field, not a copy.
        return mAttributeEditConfigMap;
    }


    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {

        // Entries whose key has no match in the edit map are skipped, so unknown attributes are
        // silently ignored. A null map argument, or a call made before initAttributeConfig, throws
        // a NullPointerException.
        for (HashMap.Entry entry: attrNameAndValuesHashMap.entrySet()) {

            // The raw HashMap.Entry type is why the key and value need casts; both are Strings
            // because the parameter is a HashMap<String, String>.
            String attrName = (String) entry.getKey();
            String attrValue = (String) entry.getValue();

            AttributeEditConfig aec = mAttributeEditConfigMap.get(attrName);

            if (aec != null) {
                // A null value is passed on as it is, with no check against the pick-list or
                // maximum length.
                aec.setAttributesValue(attrValue);
            }
        }
    }


    /**
     * Returns null rather than an empty list.
     */
    @Override
    public ArrayList<String> canConnectList() {
        return null;
    }




    /**
     * Returns a constant, so merging is required for every instance.
     */
    @Override
    public boolean isMergeRequired() {
        return true;
    }

    /**
     * Also a constant, so splitting is required for every instance.
     */
    @Override
    public boolean isSplitRequired() {
        return true;
    }


    /**
     * Always false, so the full property set is never requested for this feature.
     */
    @Override
    public boolean displayAllProperties() {
        return false;
    }



}
