/*
 * Supplies the FIJIDEFENCE company configuration: which feature types exist, their attribute and
 * geometry edit settings, survey status options and colours, and the current user names. It serves
 * one feature type at a time. That type's attribute model sits in featureAttributesConfig, and
 * many methods delegate to it. hasConfigForFeatureName switches the type, and initAttributeConfig
 * rebuilds the model along with the geometry and status maps, reusing the last team-lead and edit
 * flags. Approval codes and descriptions are mapped through the local status map or through static
 * SurveyStatusOptions helpers, with isLowQA fixed to true.
 */
package com.zalrobex.llgsdk.companyspec_fijidefence.controller;

import android.app.Activity;
import android.graphics.Color;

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
import com.zalrobex.llgsdk.companyspec_fijidefence.model.FijiAccessGateAttributes;
import com.zalrobex.llgsdk.companyspec_fijidefence.model.FijiVulnerablePointAttributes;
import com.zalrobex.llgsdk.companyspec_fijidefence.model.KeyPointAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FijiDefenceDataConfig implements CompanyDataConfigInterface {

    private static final String llgCompanyCode = "FIJIDEFENCE";
    private static final String NO_DATA_YET = "";
    /**
     * Attribute model for the feature type in featureName; replaced whenever initAttributeConfig
     * runs with that name.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;
    /**
     * Starts at the key-point feature, so every constructor builds the KeyPointAttributes model
     * first.
     */
    private String featureName = KeyPointAttributes.defaultFeatureName;
    /**
     * The three maps below stay null until initAttributeConfig fills them, and every constructor
     * calls it.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";
    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";
    /**
     * Set from credentials by the getters, or directly by the setters; the constants are the
     * fallback.
     */
    private String currentSurveyor = CURRENT_SURVEYOR;
    private String currentTeamLead= CURRENT_TEAM_LEADER;
    /**
     * The two flags below are stored so later feature switches rebuild the config with the same
     * role and edit state.
     */
    private boolean isTeamLead = false;
    private boolean isEditEnable = false;
    private static final int COLOR_GRID_LINES = Color.parseColor("#660000FF");



    /**
     * With no arguments the config behaves as team lead with edits enabled.
     */
    public FijiDefenceDataConfig() {
        initAttributeConfig(true, true);
    }

    public FijiDefenceDataConfig(boolean isTeamLead) {
        initAttributeConfig(isTeamLead, true);
    }

    public FijiDefenceDataConfig(boolean isTeamLead, boolean isEditableField) {
        initAttributeConfig(isTeamLead, isEditableField);
    }

    /**
     * These strings must match the descriptions in loadStatusOptionsMap, because
     * QCStatusOptionForDescription maps a picked description back to its option. List order is the
     * order the caller receives, and leads get all five states.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLeader, boolean isLowQA) {
        ArrayList<String> options = new ArrayList<>();
        if (isTeamLeader) {
            options.add("Survey Completed");
            options.add("Survey In Progress");
            options.add("Awaiting QC From Lead");
            options.add("Yet to Start/New Assigned");
            options.add("On hold");
        } else if (isLowQA) {
            options.add("Survey In Progress");
            options.add("Survey Completed");
        } else {
            options.add("Survey In Progress");
            options.add("Awaiting QC From Lead");
        }
        return options;
    }

    /**
     * All three feature types are registered whichever one is current, so
     * getGeomEditInfoForFeatureName works for any of them. The key-point type gets the polygon
     * menu icon and the other two get the point icon.
     */
    private void loadFeatureGeomEditConfigMap() {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<>();
        mFeatureGeometryEditConfigMap.put(KeyPointAttributes.defaultFeatureName, new FeatureGeometryEditConfig(KeyPointAttributes.defaultFeatureName, KeyPointAttributes.defaultFeatureDisplayName, 2, ImgRepo.menu_polygon_white, Color.WHITE, 0, 0));
        mFeatureGeometryEditConfigMap.put(FijiAccessGateAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FijiAccessGateAttributes.defaultFeatureName, FijiAccessGateAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_white, Color.WHITE, 0, 0));
        mFeatureGeometryEditConfigMap.put(FijiVulnerablePointAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FijiVulnerablePointAttributes.defaultFeatureName, FijiVulnerablePointAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_white, Color.WHITE, 0, 0));

    }

    /**
     * Keys are the status names that getBlacklineApprovalStatusForApprovalString turns into codes;
     * the LinkedHashMap keeps this insertion order for lookups.
     */
    private void loadStatusOptionsMap() {
        mStatusOptionsMap = new LinkedHashMap<>();
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", Color.parseColor("#6600FFFF")));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", Color.parseColor("#88FFFF00")));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", Color.parseColor("#6600FF00")));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", Color.parseColor("#66FF9900")));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", Color.parseColor("#AAA0A0A0")));
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description, boolean isLowQARole) {
        // The entry is re-put under its existing key, so it keeps its place in the LinkedHashMap's
        // iteration order.
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", Color.parseColor("#6600FFFF")));
        // Lookup is a linear scan by exact, case-sensitive description, and the first match wins.
        // For example, "Awaiting QC From Lead" returns the AWAIT_APPR option, and an unmatched
        // text returns null.
        Set<Map.Entry<String, SurveyStatusOptions>> set = mStatusOptionsMap.entrySet();
        for (Map.Entry<String, SurveyStatusOptions> currentOptionEntry : set) {
            if (currentOptionEntry.getValue().description.equals(description)) {
                return currentOptionEntry.getValue();
            }
        }
        return null;
    }

    @Override
    public boolean hasConfigForFeatureName(String featureName) {
        // Only the three known feature names are accepted; any other name returns false and leaves
        // the current config unchanged.
        if (featureName.equals(KeyPointAttributes.defaultFeatureName) || featureName.equals(FijiAccessGateAttributes.defaultFeatureName) || featureName.equals(FijiVulnerablePointAttributes.defaultFeatureName)) {
            // The model is rebuilt only when the name actually changes, so repeated calls with the
            // current feature cost nothing.
            if (!this.featureName.equals(featureName)) {
                this.featureName = featureName;
                initAttributeConfig(isTeamLead, isEditEnable);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getDefaultLayerName() {
        if (featureAttributesConfig == null)
            return null;
        return featureAttributesConfig.getDefaultLayerName();
    }

    @Override
    public String getDefaultFeatureName() {
        if (featureAttributesConfig == null)
            return null;
        return featureAttributesConfig.getDefaultFeatureName();
    }

    @Override
    public String getFeatureNameAbbreviated() {
        if (featureAttributesConfig == null)
            return NO_DATA_YET;
        return featureAttributesConfig.getFeatureNameAbbreviated();
    }

    @Override
    public boolean isClientUniqueIdSet(String clientUniqueId) {
        // An empty id is treated as not set.
        return !(clientUniqueId.length() == 0 || clientUniqueId.equals(NO_DATA_YET));
    }

    @Override
    public boolean isGrid(String layerName) {
        if (layerName == null)
            return false;
        // The match is case-sensitive and can hit anywhere in the name, so both "Grid" and
        // "MyGrid_1" count, while "grid" does not.
        return layerName.contains("Grid");
    }

    @Override
    public boolean enforceGridLimits() {
        return false;
    }

    @Override
    public String gridSearchTerm() {
        // Because enforceGridLimits returns false, this always returns null.
        if (enforceGridLimits()) return "609";
        return null;
    }

    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {

        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditEnable;

        // The three checks are independent ifs. Since featureName is only ever set to one of the
        // three names, exactly one of them matches.
        if (featureName.equals(KeyPointAttributes.defaultFeatureName)) {
            featureAttributesConfig = new KeyPointAttributes();
        }
        if (featureName.equals(FijiAccessGateAttributes.defaultFeatureName)) {
            featureAttributesConfig = new FijiAccessGateAttributes();
        }
        if (featureName.equals(FijiVulnerablePointAttributes.defaultFeatureName)) {
            featureAttributesConfig = new FijiVulnerablePointAttributes();
        }

        // The map returned here is what getEditInfoForAttributes reads; getAttributeEditConfigMap
        // instead asks the model for its own map.
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());
        // Both maps are rebuilt from scratch on every call, so any entries added elsewhere are
        // lost.
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }

    @Override
    public boolean isMergeRequiredAnyFeature() {
        return true;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return false;
    }

    @Override
    public String keyNameClientUniqueId() {
        // Throws if no model has been built; the constructors prevent that.
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public String getConfigurationName() {
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FIJIDEFENCE);
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int blacklineApprovalCode, boolean isTeamLead) {
        // The fixed isLowQA value is passed along, so the caller's team-lead flag is combined with
        // the low-QA rule.
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(blacklineApprovalCode, isTeamLead, isLowQA());
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Lazily rebuilds the model with the stored flags if it is somehow missing. The second
        // null check covers a rebuild that still leaves it unset.
        if(featureAttributesConfig == null) initAttributeConfig(isTeamLead, isEditEnable);

        if (featureAttributesConfig == null) return null;
        return featureAttributesConfig.getAttributeEditConfigMap();
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Returns a fresh list each call, in the map's insertion order, so callers can modify it
        // without touching the map.
        if (mAttributeEditConfigMap == null) return null;
        ArrayList<AttributeEditConfig> attributeEditInfoList = new ArrayList<>();
        attributeEditInfoList.addAll(mAttributeEditConfigMap.values());
        return attributeEditInfoList;
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {

        ArrayList<FeatureGeometryEditConfig> arrFeatureGeometryEditConfig = new ArrayList<>();
        // Unlike the attribute list, this has no null guard and relies on the constructor having
        // built the map.
        arrFeatureGeometryEditConfig.addAll(mFeatureGeometryEditConfigMap.values());
        return arrFeatureGeometryEditConfig;
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    @Override
    public int getBlacklineApprovalStatusForApprovalString(String actStr) {
        // Codes: IN_PROGRESS gives 0, AWAIT_APPR gives 1, COMPLETED gives 2, YET_TO_START gives 3,
        // and ON_HOLD gives 4.
        if (actStr.equals("COMPLETED")) {
            return 2;
        }
        if (actStr.equals("IN_PROGRESS")) {
            return 0;
        }
        if (actStr.equals("AWAIT_APPR")) {
            return 1;
        }
        if (actStr.equals("YET_TO_START")) {
            return 3;
        }
        if (actStr.equals("ON_HOLD")) {
            return 4;
        }
        // Any unknown name falls back to 3, the same code as YET_TO_START.
        return 3;
    }

    @Override
    public int colorForBlackLineApprovalCode(int blacklineApprovalCode) {
        // Colour comes from the shared static table, not from the colours in mStatusOptionsMap.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(blacklineApprovalCode, isLowQA());
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int blacklineApprovalCode) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(blacklineApprovalCode);
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int blacklineApprovalCode) {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(blacklineApprovalCode);
    }

    @Override
    public String getNameForApprovalStatusDescription(String description, boolean isLowQA) {
        if (description == null) return null;
        // The isLowQA argument is passed on, but the lookup matches on description alone. For
        // example, "On hold" gives "ON_HOLD".
        SurveyStatusOptions option = QCStatusOptionForDescription(description, isLowQA);
        if (option != null) return option.name;
        return null;
    }

    @Override
    public boolean canConnectFeatureName(String featureName) {
        // The model's list decides which other feature names can connect; a null list means none
        // can.
        ArrayList<String> canConnectList = featureAttributesConfig.canConnectList();
        if (canConnectList != null) {
            for (String compareFeatureName : canConnectList) {
                if (featureName.equals(compareFeatureName))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLowQA() {
        // Fixed to true, which selects the low-QA branches in the status helpers, the dated
        // collection name and the attribute setup.
        return true;
    }

    @Override
    public String getBlackLineCollectionName() {

        // Since isLowQA is true, the name takes the form FIJIDEFENCE_<configuration name>_<current
        // ISO-8601 date>, so each day gets its own collection.
        if(isLowQA())
            return llgCompanyCode + "_" + getConfigurationName() + "_" + DateTimeUtil.getISO8601CurrentDate();
        else
            return llgCompanyCode + "_" + getConfigurationName();
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        return true;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public int getColorGridLines() { return COLOR_GRID_LINES; }

    @Override
    public String getNameOfAttributeApprovalStatus() { return "LLG_APPR_STATUS"; }

    @Override
    public String getCurrentSurveyor(){
        // Empty credentials keep whatever name was last set; otherwise the JSON "username" value
        // replaces it.
        String creds  = SpatialData.getInstance().getCredentials();
        if (creds.length() > 0) {
            JSONObject credentials = null;
            try {
                credentials = new JSONObject(creds);
                currentSurveyor = credentials.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = CURRENT_SURVEYOR;
            }
        }
        return currentSurveyor;
    }

    @Override
    public String getCurrentTeamLead(){
        // Same rule as getCurrentSurveyor, reading the same "username" field, so both names end up
        // equal whenever credentials are present.
        String creds  = SpatialData.getInstance().getCredentials();
        if (creds.length() > 0) {
            JSONObject credentials = null;
            try {
                credentials = new JSONObject(creds);
                currentTeamLead = credentials.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }

    @Override
    public String getDateFormat(){return "dd/MM/yyyy";}

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor){
        // Starting attribute values come from the current feature's model, so their keys depend on
        // which feature was last selected.
        HashMap<String, String> dataInitValues = featureAttributesConfig.getDataInitialised(currentSurveyor);
        return dataInitValues;
    }

    @Override
    public void setCurrentSurveyor(String surv) {
        currentSurveyor = surv;
    }

    @Override
    public void setCurrentTeamLead(String teamL) {
        currentTeamLead = teamL;
    }

    @Override
    public void setIsTeamLead(boolean isTeamL) {
        // Only the flag changes here. The attribute config is not rebuilt until
        // initAttributeConfig or a feature switch runs again.
        isTeamLead = isTeamL;
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() { return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap(); }

    @Override
    public ArrayList<String> getBuildingTypeList() { return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList(); }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // Values are silently dropped when no model exists yet.
        if(featureAttributesConfig == null) return;
        featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String selectedQCDescription, boolean editingAll) {
        String foundTitle = null;

        if (featureAttributesConfig == null) return null;
        // Titles use the model's display name. For a display name X, message reads "<lbl_edit> X
        // <lbl_attributes>" and messageAdded drops the leading edit label.
        String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String message = activity.getString(R.string.lbl_edit) + " " + featureName + " " + activity.getString(R.string.lbl_attributes);
        String messageAdded = featureName + " " + activity.getString(R.string.lbl_attributes);

        // When editing all, the full edit title always wins. Otherwise "On hold" and "Survey
        // Completed" (case-insensitive) get the title without the edit label, "Yet to Start/New
        // Assigned" appends ": <lbl_yet_to_start>", and any other status gets the plain edit
        // title.
        if (editingAll) {
            foundTitle = message;
        } else if (selectedQCDescription.equalsIgnoreCase("On hold")) {
            foundTitle = messageAdded;
        } else if (selectedQCDescription.equalsIgnoreCase("Survey Completed")) {
            foundTitle = messageAdded;
        } else if (selectedQCDescription.equalsIgnoreCase("Yet to Start/New Assigned")) {
            foundTitle = message + ": " + activity.getString(R.string.lbl_yet_to_start);
        } else {
            foundTitle = message;
        }
        return foundTitle;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean editingAll) {
        String foundTitle = null;

        if (featureAttributesConfig == null) return null;
        String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String message = activity.getString(R.string.lbl_edit) + " " + featureName + " " + activity.getString(R.string.lbl_attributes);
        String messageAdded = featureName + " " + activity.getString(R.string.lbl_attributes);

        // With edits disabled, only a bulk edit still gets the title with the edit label.
        if (editingAll) {
            foundTitle = message;
        } else {
            foundTitle = messageAdded;
        }
        return foundTitle;
    }


}
