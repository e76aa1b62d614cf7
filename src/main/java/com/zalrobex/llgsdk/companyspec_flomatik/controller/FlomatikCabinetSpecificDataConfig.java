/*
 * Supplies the cabinet-survey settings that the host code reads through
 * CompanyDataConfigInterface: dialog titles, approval-status names, codes and descriptions,
 * geometry edit settings, surveyor identity and fixed display flags. Every constructor runs
 * initAttributeConfig, which creates a CivilsCabinetTooAttributes delegate and fills three
 * insertion-ordered maps: attribute edit settings, feature geometry settings and survey status
 * options. Most feature-specific getters forward to that delegate and return null while it is
 * unset. Status lookups search the status map by its human-readable description. Surveyor and team
 * lead names are cached in fields, refreshed from the SpatialData credentials JSON when it is
 * non-empty, and can also be overwritten through the setters.
 */
package com.zalrobex.llgsdk.companyspec_flomatik.controller;

import android.app.Activity;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.SurveyStatusOptions;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec.model.DemoUtilityCompanyBuildingAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsCabinetTooAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlomatikCabinetSpecificDataConfig implements CompanyDataConfigInterface {

    private static final String llgCompanyCode = "Flomatik";

    private static final String NO_DATA_YET = ""; // this is the default when the  data has/will not be initialized for user.

    private static final int COLOR_GRID_LINES = 1711276287; // Grid lines color

    /**
     * Returned by tempClientUniqueIDPrefixForFeatureName whatever feature name is passed.
     */
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";// Define the prefix applied for Client Unique ID for each company config/
    /**
     * Fallback names: kept when the credentials string is empty, and restored when it cannot be
     * parsed or has no "username" key.
     */
    private String currentSurveyor = "Irma Collector";
    private String currentTeamLead = "Tim Leeda";
    /**
     * Stored by initAttributeConfig and setIsTeamLead, and reused when the attribute config is
     * rebuilt lazily or after a feature change.
     */
    private boolean isTeamLead = false; // default
    private boolean isEditEnable = false; // default

    // these contain feature specific attributes config data
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    /**
     * Keyed by status name in load order; each value carries the description shown to users and a
     * display color.
     */
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    /**
     * Null until initAttributeConfig assigns it, which is why many getters below guard against
     * null and return null instead.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;
    /**
     * Starts as the default feature name; initAttributeConfig creates the delegate only while this
     * still matches that name.
     */
    private String featureName = CivilsCabinetTooAttributes.defaultFeatureName;

    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * Builds the whole config as a team lead with edits enabled.
     */
    public FlomatikCabinetSpecificDataConfig() {
        initAttributeConfig(true, true);
    }

    /**
     * Builds the status choices a user may pick: a team lead gets all five descriptions, and a
     * surveyor gets two, chosen by isLowQA. Each string must match a description in
     * loadStatusOptionsMap exactly, or QCStatusOptionForDescription cannot resolve it.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA) {
        ArrayList<String> array = new ArrayList<String>();
        if (isTeamLead)
        {
            array.add("Survey Completed");
            array.add("Survey In Progress");
            array.add("Awaiting QC From Lead");
            array.add("Yet to Start/New Assigned");
            array.add("On hold");
            return array;
        }
        //surveyor
        if (isLowQA)
        {
            array.add("Survey In Progress");
            array.add("Survey Completed");
            return array;
        }
        array.add("Survey In Progress");
        array.add("Awaiting QC From Lead");
        return array;
    }

    /**
     * Holds a single entry keyed by the default feature name, with the same image resource passed
     * for both icon arguments.
     */
    private void loadFeatureGeomEditConfigMap() {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<String, FeatureGeometryEditConfig>();
        mFeatureGeometryEditConfigMap.put(
                CivilsCabinetTooAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsCabinetTooAttributes.defaultFeatureName,
                        CivilsCabinetTooAttributes.defaultFeatureDisplayName,
                        0,
                        ImgRepo.flomatic_ic_cab,
                        ImgRepo.flomatic_ic_cab,
                        0,
                        0
                )
        );
    }

    /**
     * The keys here are the names that getBlacklineApprovalStatusForApprovalString turns into
     * numeric codes, and the descriptions are the strings that the other methods compare against.
     */
    private void loadStatusOptionsMap() {
        mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", 0x88FFFF00));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600FF00));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 0x66FF9900));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", 0xAAA0A0A0));
    }

    /**
     * Linear, case-sensitive search over the status map by description; for example "Survey
     * Completed" returns the COMPLETED option, while "survey completed" matches nothing and yields
     * null.
     */
    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String lblApprovalStatus, boolean isTeamLead) {
        // Putting an existing key back into a LinkedHashMap keeps its original position, so the
        // search order stays as loaded.
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        for (Map.Entry<String, SurveyStatusOptions> entry2 : mStatusOptionsMap.entrySet()) {
            SurveyStatusOptions currStatusOption = entry2.getValue();
            if (currStatusOption.description.equals(lblApprovalStatus))
                return currStatusOption;
        }
        return null;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity context, boolean isTeamLead) {
        if (featureAttributesConfig == null) return null;
        String defFeatureDisplayName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String attributesEditDialogTitle = context.getString(R.string.lbl_edit) + " " + defFeatureDisplayName + " " + context.getString(R.string.lbl_attributes);
        String attributesInfoTitle = defFeatureDisplayName + " " + context.getString(R.string.lbl_attributes);

        if (isTeamLead)
            return attributesEditDialogTitle;
        else
            return attributesInfoTitle;
    }

    /**
     * Team leads always get the edit title; for others the status string decides, compared
     * case-insensitively. A null status for a non-lead throws before any comparison.
     */
    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity context, String blacklineApprovalStatus, boolean isTeamLead) {
        if (featureAttributesConfig == null) return null;
        String defFeatureDisplayName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String attributesEditDialogTitle = context.getString(R.string.lbl_edit) + " " + defFeatureDisplayName + " " + context.getString(R.string.lbl_attributes);
        String attributesInfoTitle = defFeatureDisplayName + " " + context.getString(R.string.lbl_attributes);

        if (isTeamLead)
            return attributesEditDialogTitle;
        // On hold and Survey Completed both show the read-only info title.
        if (blacklineApprovalStatus.equalsIgnoreCase("On hold"))
            return attributesInfoTitle;
        if (blacklineApprovalStatus.equalsIgnoreCase("Survey Completed"))
            return attributesInfoTitle;
        if (blacklineApprovalStatus.equalsIgnoreCase("Yet to Start/New Assigned")) {
            return attributesEditDialogTitle + ": " + context.getString(R.string.lbl_yet_to_start);
        }
        return attributesEditDialogTitle;
    }

    /**
     * Exact, case-sensitive match of the name against the delegate's connectable list; a null list
     * yields false.
     */
    @Override
    public boolean canConnectFeatureName(String mCurrFeatureName) {
        ArrayList<String> can_connect = featureAttributesConfig.canConnectList();
        if (can_connect != null) {
            for (String can_conn : can_connect)
                if (mCurrFeatureName.equals(can_conn))
                    return true;
        }
        return false;
    }

    @Override
    public int colorForBlackLineApprovalCode(int blacklineApprovalCode) {
        // isLowQA() is always true here, so the low-QA color table is used.
        int color = SurveyStatusOptions.colorForBlackLineApprovalCode(blacklineApprovalCode, isLowQA());
        return color;
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int selectedIndex, boolean isTeamLead) {
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(selectedIndex, isTeamLead, isLowQA());
    }

    /**
     * Rebuilds the config lazily with the last stored team-lead and edit flags when the delegate
     * is missing; a second null check covers a rebuild that still leaves it unset.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        if (featureAttributesConfig == null) {
            initAttributeConfig(isTeamLead, isEditEnable);
        }
        if (featureAttributesConfig == null) return null;
        return featureAttributesConfig.getAttributeEditConfigMap();
    }

    /**
     * Result is the configuration name, a space, then the current date from DateTimeUtil, so each
     * call on a new day yields a new collection name.
     */
    @Override
    public String getBlackLineCollectionName() {
        String configName = getConfigurationName();
        String date = DateTimeUtil.getISO8601CurrentDate();

        String retName = configName + " " + date;
        return retName;
    }


    /**
     * Maps status names to codes: IN_PROGRESS 0, AWAIT_APPR 1, COMPLETED 2, YET_TO_START 3,
     * ON_HOLD 4. Any other string, for example "DONE", falls back to 3, the yet-to-start code. The
     * argument must not be null, since equals is called on it.
     */
    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvStatusStr) {
        if (approvStatusStr.equals("COMPLETED"))
            return 2;
        if (approvStatusStr.equals("IN_PROGRESS"))
            return 0;
        if (approvStatusStr.equals("AWAIT_APPR"))
            return 1;
        if (approvStatusStr.equals("YET_TO_START"))
            return 3;
        if (approvStatusStr.equals("ON_HOLD"))
            return 4;
        return 3;
    }

    /**
     * A fresh DemoUtilityCompanyBuildingAttributes is created on every call, so nothing is cached
     * between calls.
     */
    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        DemoUtilityCompanyBuildingAttributes mUtilityAttributes = new DemoUtilityCompanyBuildingAttributes();
        return mUtilityAttributes.getBuildingTypeAndSubTypeConfigMap();
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        DemoUtilityCompanyBuildingAttributes mUtilityAttributes = new DemoUtilityCompanyBuildingAttributes();
        return mUtilityAttributes.getBuildingTypeList();
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public String getConfigurationName() {
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FLOMATIK_CABINETS_1);
    }

    //client specific details START
    @Override
    public String getCurrentSurveyor() {
        // Parses the credentials as JSON and takes "username"; getString throws JSONException when
        // the key is absent, which also resets the fallback name.
        String strJson = SpatialData.getInstance().getCredentials();
        if (strJson.length() > 0) {
            try {
                JSONObject json = new JSONObject(strJson);
                currentSurveyor = json.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = "Irma Collector";
            }
        }
        return currentSurveyor;
    }

    @Override
    public String getCurrentTeamLead() {
        // Reads the same "username" key as getCurrentSurveyor, so with credentials present both
        // names come out equal.
        String strJson = SpatialData.getInstance().getCredentials();
        if (strJson.length() > 0) {
            try {
                JSONObject json = new JSONObject(strJson);
                currentTeamLead = json.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = "Tim Leeda";
            }
        }
        return currentTeamLead;
    }


    @Override
    public HashMap<String, String> getDataInitialised(String surveyorName) {
        return featureAttributesConfig.getDataInitialised(surveyorName);
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public String getDateFormat() {
        // Day first, then month, then four-digit year, for example 05/03/2021.
        return "dd/MM/yyyy";
    }

    @Override
    public String getDefaultFeatureName() {
        if (featureAttributesConfig == null) return null;
        return featureAttributesConfig.getDefaultFeatureName();
    }

    @Override
    public String getDefaultLayerName() {
        if (featureAttributesConfig == null) return null;
        return featureAttributesConfig.getDefaultLayerName();
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Returns null when the map is unset; otherwise a new list whose order follows the map's
        // insertion order, so changing that list leaves the map untouched.
        if (mAttributeEditConfigMap == null) return null;

        ArrayList<AttributeEditConfig> arrList = new ArrayList<AttributeEditConfig>();
        arrList.addAll(mAttributeEditConfigMap.values());
        return arrList;
    }

    @Override
    public boolean enforceGridLimits() {
        return false;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        if (featureAttributesConfig == null) return null;
        return featureAttributesConfig.getFeatureNameAbbreviated();
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String fName) {
        // Only the default feature name is present, so any other name yields null.
        return mFeatureGeometryEditConfigMap.get(fName);
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        ArrayList<FeatureGeometryEditConfig> arrList = new ArrayList<FeatureGeometryEditConfig>();
        arrList.addAll(mFeatureGeometryEditConfigMap.values());
        return arrList;
    }

    /**
     * Null when the description is null or matches no status option; otherwise the option's key
     * name, for example "On hold" gives "ON_HOLD".
     */
    @Override
    public String getNameForApprovalStatusDescription(String selectedDescription, boolean isTeamLead) {
        String selectedName = null;
        if (selectedDescription != null) {
            SurveyStatusOptions status = QCStatusOptionForDescription(selectedDescription, isTeamLead);
            if (status != null)
                selectedName = status.name;
        }
        return selectedName;
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        return "LLG_APPR_STATUS";
    }

    @Override
    public String gridSearchTerm() {
        // enforceGridLimits returns false here, so this method returns null.
        if (enforceGridLimits())
            return "609";
        return null;
    }

    /**
     * Accepts only the default feature name (case-sensitive) and rebuilds the config only when it
     * differs from the stored featureName, so repeated calls for the same name do no extra work.
     */
    @Override
    public boolean hasConfigForFeatureName(String layerName) {
        if (layerName.equals(CivilsCabinetTooAttributes.defaultFeatureName)) {
            if (!featureName.equals(layerName)) {
                featureName = layerName;
                //Initialize the config data only if 'new' feature is different from the already set
                initAttributeConfig(isTeamLead, isEditEnable);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    /**
     * Order matters: the flags are stored first so lazy rebuilds reuse them, then the delegate is
     * created, and its attribute map is built with isLowQA() before the geometry and status maps
     * are reloaded.
     */
    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {
        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditEnable;
        {
            // The delegate is created only for the default feature name; otherwise any earlier
            // delegate is kept and used on the next line.
            if (featureName.equals(CivilsCabinetTooAttributes.defaultFeatureName)) {
                featureAttributesConfig = new CivilsCabinetTooAttributes();
            }
        }
        // Each call replaces all three maps with fresh instances, so references handed out earlier
        // keep the old contents.
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();

    }

    @Override
    public boolean isClientUniqueIdSet(String providedId) {
        // An empty id counts as not set; a null id throws instead.
        if (providedId.length() == 0 || providedId.equals(""))
            return false;
        return true;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return true;
    }

    @Override
    public boolean isGrid(String s) {
        // Null-safe and case-sensitive substring check, so "Grid 12" is a grid while "grid 12" is
        // not.
        return s != null && s.contains("Grid");
    }

    @Override
    public boolean isLowQA() {
        // Fixed true, which selects the two-option surveyor list and is passed to the color, edit
        // and attribute settings.
        return true;
    }

    @Override
    public boolean isMergeRequiredAnyFeature() {
        return false;
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        return false;
    }

    @Override
    public String keyNameClientUniqueId() {
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int blacklineApprovalCode) {
        // Resolved statically by SurveyStatusOptions, independent of this instance's status map.
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(blacklineApprovalCode);
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int blacklineApprovalCode) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(blacklineApprovalCode);
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String mCurrenFeatureName) {
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    @Override
    public void setCurrentSurveyor(String surv) {
        // The value stays only until getCurrentSurveyor next reads non-empty credentials.
        currentSurveyor = surv;
    }

    @Override
    public void setCurrentTeamLead(String teamL) {
        // Same rule as setCurrentSurveyor: non-empty credentials override this on the next read.
        currentTeamLead = teamL;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> newMap) {
        if (featureAttributesConfig == null) return;
        featureAttributesConfig.setFeatureValues(newMap);
    }

    @Override
    public void setIsTeamLead(boolean isL) {
        // Only the flag changes; the attribute map is not rebuilt until initAttributeConfig runs
        // again.
        isTeamLead = isL;
    }

    //client specific details END

    //Constructors
    public FlomatikCabinetSpecificDataConfig(boolean isTeamLead) {
        // Edits are always enabled with this constructor; only the team-lead flag varies.
        initAttributeConfig(isTeamLead, true);
    }

    public FlomatikCabinetSpecificDataConfig(boolean isTeamLead, boolean isEditEnable) {
        // The only constructor that lets callers choose both flags.
        initAttributeConfig(isTeamLead, isEditEnable);
    }

}
