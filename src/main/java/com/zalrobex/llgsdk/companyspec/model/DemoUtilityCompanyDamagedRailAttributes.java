/*
 * Describes the attributes of a damaged-rail feature: their names, labels, option lists and length
 * limits, and the values a newly created feature starts with. getDataInitialised builds that
 * starting value map from the surveyor id and today's date. initAttributeConfig rebuilds the
 * shared mAttributeEditConfigMap, and setFeatureValues then copies stored values into the entries
 * of that map, so initAttributeConfig must run first. The four condition attributes share one
 * Ok/Damaged option list, and the report number attribute serves as the client unique id key.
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

/**
 * An example of an Attribute configuration for the damaged rail feature
 *
 * @see CompanyFeatureAttributesConfigInterface
 */
public class DemoUtilityCompanyDamagedRailAttributes implements CompanyFeatureAttributesConfigInterface {

    public static String abbreviatedName = "DR";
    public static String defaultFeatureName = "DamagedRail";
    public static String defaultFeatureDisplayName = "Damaged Rail";
    private static final String ATTR_DESC_BALLAST = "Ballast";
    private static final String ATTR_DESC_INSPECT_DATE = "Date Inspected";
    private static final String ATTR_DESC_JOINTBARSBOLTS = "Joint Bars/Bolts";
    private static final String ATTR_DESC_REPORTID = "Report Number";
    private static final String ATTR_DESC_SPIKESPLATES = "Spikes & Plates";
    private static final String ATTR_DESC_TIE = "Tie";
    private static final String ATTR_DESC_TRACK_ID = "Track ID";
    private static final String ATTR_NAME_BALLAST = "Ballast";
    private static final String ATTR_NAME_INSPECT_DATE = "DateInspected";
    private static final String ATTR_NAME_JOINTBARSBOLTS = "JointBarsBolts";
    private static final String ATTR_NAME_REPORTID = "ReportNumber";
    private static final String ATTR_NAME_SPIKESPLATES = "SpikesPlates";
    private static final String ATTR_NAME_TIE = "Tie";
    private static final String ATTR_NAME_TRACK_ID = "TrackID";
    private static final String NO_DATA_YET = "";
    private static String defaultLayerName = "ElectricityPhilipIsland";

    /**
     * Null until initAttributeConfig runs, and replaced with a new map on each call, so any values
     * copied in by setFeatureValues are lost when it is rebuilt.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {

        // Without a surveyor no creator can be recorded, so the caller gets null instead of a map.
        if (currentSurveyor == null) {
            return null;
        }

        // The date is read once, so the created and last-edited dates come out identical.
        final String todayISO8601 = DateTimeUtil.getISO8601CurrentDate();
        HashMap<String, String> kvfMapCreatedLocally = new HashMap<>();

        // A new feature starts IN_PROGRESS, its seven own attributes start as empty strings, and
        // the created and last-edited user and date are set to the same surveyor and date, giving
        // twelve entries.
        kvfMapCreatedLocally.put(CompanyDataConfigInterface.LLG_APPR_STATUS, "IN_PROGRESS"); // Approval Status

        kvfMapCreatedLocally.put(ATTR_NAME_INSPECT_DATE, "");
        kvfMapCreatedLocally.put(ATTR_NAME_TRACK_ID, "");
        kvfMapCreatedLocally.put(ATTR_NAME_TIE, "");
        kvfMapCreatedLocally.put(ATTR_NAME_SPIKESPLATES, "");
        kvfMapCreatedLocally.put(ATTR_NAME_JOINTBARSBOLTS, "");
        kvfMapCreatedLocally.put(ATTR_NAME_BALLAST, "");
        kvfMapCreatedLocally.put(ATTR_NAME_REPORTID, "");
        kvfMapCreatedLocally.put(CompanyDataConfigInterface.ATTR_NAME_CREATED_USER, currentSurveyor); // User created
        kvfMapCreatedLocally.put(CompanyDataConfigInterface.ATTR_NAME_CREATED_DATE, todayISO8601); // date created
        kvfMapCreatedLocally.put(CompanyDataConfigInterface.ATTR_NAME_LAST_EDITED_USER, currentSurveyor); // User last edit
        kvfMapCreatedLocally.put(CompanyDataConfigInterface.ATTR_NAME_LAST_EDITED_DATE, todayISO8601); // date last edit

        return kvfMapCreatedLocally;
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
     * All the combo box attributes (TIE, JOINT BARS & BOLTS etc) have the same Ok/Damaged options
     *
     * @return the options, or null if the attribute has none
     */
    public ArrayList<String> getOptionDescriptionsForAttribute(final String key) {
        String[] options = null;

        // key must not be null; Tie, SpikesPlates, JointBarsBolts and Ballast share the two
        // options, and any other key, such as TrackID, returns null.
        if (key.equals(ATTR_NAME_TIE) || key.equals(ATTR_NAME_SPIKESPLATES) || key.equals(ATTR_NAME_JOINTBARSBOLTS) ||
                key.equals(ATTR_NAME_BALLAST)) {
            options = new String[] {"Ok", "Damaged"};
        } else {
            return null;
        }

        // A fresh ArrayList is built on each call, so a caller can change its list without
        // affecting the other attributes' lists.
        return new ArrayList<>(Arrays.asList(options));
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(
        boolean isTeamLead, boolean isEditableAlready, boolean isLowQA) {
        //--------------------------------------------------------------------- CLEAR MAP FORCEFULLY!
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // Approval status options come from the company data config using the team-lead and low-QA
        // flags; its third argument takes isEditableAlready, where the track and condition entries
        // pass true.
        ArrayList<String> options =
            DemoUtilityCompanyDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        mAttributeEditConfigMap.put(CompanyDataConfigInterface.LLG_APPR_STATUS,
            new AttributeEditConfig(CompanyDataConfigInterface.LLG_APPR_STATUS,
            CompanyDataConfigInterface.ATTR_DESC_APPROV_STATUS, isEditableAlready, options,
            1,
            CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // Entries go into a LinkedHashMap, so the order of these put calls is the order callers
        // get when iterating the map.
        mAttributeEditConfigMap.put(ATTR_NAME_TRACK_ID,
            new AttributeEditConfig(ATTR_NAME_TRACK_ID, ATTR_DESC_TRACK_ID, true, null,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
        mAttributeEditConfigMap.put(ATTR_NAME_INSPECT_DATE,
            new AttributeEditConfig(ATTR_NAME_INSPECT_DATE, ATTR_DESC_INSPECT_DATE, true, null,
                16, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));

        // options is reused for each condition attribute, and each call hands back its own
        // Ok/Damaged list.
        options = getOptionDescriptionsForAttribute(ATTR_NAME_TIE);
        mAttributeEditConfigMap.put(ATTR_NAME_TIE, new AttributeEditConfig(ATTR_NAME_TIE,
            ATTR_DESC_TIE, true, options,
            1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        options = getOptionDescriptionsForAttribute(ATTR_NAME_SPIKESPLATES);
        mAttributeEditConfigMap.put(ATTR_NAME_SPIKESPLATES,
            new AttributeEditConfig(ATTR_NAME_SPIKESPLATES, ATTR_DESC_SPIKESPLATES, true, options,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        options = getOptionDescriptionsForAttribute(ATTR_NAME_JOINTBARSBOLTS);
        mAttributeEditConfigMap.put(ATTR_NAME_JOINTBARSBOLTS,
            new AttributeEditConfig(ATTR_NAME_JOINTBARSBOLTS, ATTR_DESC_JOINTBARSBOLTS, true,
                options,
                1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        options = getOptionDescriptionsForAttribute(ATTR_NAME_BALLAST);
        mAttributeEditConfigMap.put(ATTR_NAME_BALLAST, new AttributeEditConfig(ATTR_NAME_BALLAST,
            ATTR_DESC_BALLAST, true, options,
            1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        // The report number and the four audit entries use the shorter constructor, with false in
        // the slot where the approval status gets isEditableAlready.
        mAttributeEditConfigMap.put(ATTR_NAME_REPORTID, new AttributeEditConfig(ATTR_NAME_REPORTID,
            ATTR_DESC_REPORTID, false));

        mAttributeEditConfigMap.put(CompanyDataConfigInterface.ATTR_NAME_LAST_EDITED_USER,
            new AttributeEditConfig(CompanyDataConfigInterface.ATTR_NAME_LAST_EDITED_USER,
                CompanyDataConfigInterface.ATTR_DESC_LAST_EDITED_USER, false));

        mAttributeEditConfigMap.put(CompanyDataConfigInterface.ATTR_NAME_LAST_EDITED_DATE,
            new AttributeEditConfig(CompanyDataConfigInterface.ATTR_NAME_LAST_EDITED_DATE,
                CompanyDataConfigInterface.ATTR_DESC_LAST_EDITED_DATE, false));

        mAttributeEditConfigMap.put(CompanyDataConfigInterface.ATTR_NAME_CREATED_USER, new AttributeEditConfig
            (CompanyDataConfigInterface.ATTR_NAME_CREATED_USER,
                CompanyDataConfigInterface.ATTR_DESC_CREATED_USER, false));

        mAttributeEditConfigMap.put(CompanyDataConfigInterface.ATTR_NAME_CREATED_DATE, new AttributeEditConfig
            (CompanyDataConfigInterface.ATTR_NAME_CREATED_DATE,
                CompanyDataConfigInterface.ATTR_DESC_CREATED_DATE, false));

        return mAttributeEditConfigMap;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> kvfMapFromDl) {
        // Entries whose name has no config are skipped, so for a map {Tie=Damaged,
        // LLG_CREATED_USER_ID=42} only the Tie entry gets a value, because the creator id
        // attribute is not configured here.
        for (Map.Entry<String, String> entry : kvfMapFromDl.entrySet()) {
            String attrName = entry.getKey();
            String value = entry.getValue();
            AttributeEditConfig attrEditConfig = mAttributeEditConfigMap.get(attrName);
            if (attrEditConfig != null) {
                attrEditConfig.setAttributesValue(value);
            }
        }
    }

    @Override
    public ArrayList<String> canConnectList() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    /**
     * Both merge and split report true for this feature.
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
    public String keyNameClientUniqueId() {
        // ReportNumber is the client unique id key; getDataInitialised starts it as an empty
        // string.
        return ATTR_NAME_REPORTID;
    }
}
