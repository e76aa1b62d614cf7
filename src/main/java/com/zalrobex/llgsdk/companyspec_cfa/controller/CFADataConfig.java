/*
 * Supplies the CFA survey configuration that the app queries: the editable feature types (a fire
 * perimeter polygon, plus access gate and point of interest points), their geometry icons, the
 * survey approval statuses and the attribute dialog titles. The current featureName picks which
 * attribute-config object is held in featureAttributesConfig. hasConfigForFeatureName switches
 * that name and calls initAttributeConfig, which rebuilds the attribute, geometry and status maps.
 * Every constructor calls initAttributeConfig, so the maps exist before any query. Approval status
 * is handled as a string name, a description or an integer code;
 * getBlacklineApprovalStatusForApprovalString turns names into codes, and the SurveyStatusOptions
 * static helpers turn codes back into colors, descriptions and names.
 */
package com.zalrobex.llgsdk.companyspec_cfa.controller;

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
import com.zalrobex.llgsdk.companyspec_cfa.model.CFAAccessGateAttributes;
import com.zalrobex.llgsdk.companyspec_cfa.model.CFAPointOfInterestAttributes;
import com.zalrobex.llgsdk.companyspec_cfa.model.FirePerimeter;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFADataConfig implements CompanyDataConfigInterface {

    /**
     * The active per-feature attribute config, replaced by initAttributeConfig according to
     * featureName. Because it is public, callers can read or replace it directly. Most delegating
     * methods below check it for null and fall back to null, false or an empty string.
     */
    public CompanyFeatureAttributesConfigInterface  featureAttributesConfig;

    /**
     * Prefix for the black-line collection names built by getBlackLineCollectionName.
     */
    private static final String CFA = "CFA";

    /**
     * isClientUniqueIdSet compares ids against this value.
     */
    private static final String NO_DATA_YET = "";
    /**
     * Returned by tempClientUniqueIDPrefixForFeatureName for every feature name.
     */
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";
    /**
     * Initial and fallback values for currentSurveyor and currentTeamLead, restored when the
     * credentials JSON cannot be read.
     */
    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";
    /**
     * Returned unchanged by getColorGridLines.
     */
    private static final int COLOR_GRID_LINES = 1711276287;

    /**
     * Starts at the point-of-interest name, so a newly constructed object holds the
     * point-of-interest attribute config. Only hasConfigForFeatureName changes it.
     */
    private String featureName = CFAPointOfInterestAttributes.defaultFeatureName;


    /**
     * All three maps are rebuilt on each initAttributeConfig. LinkedHashMap keeps insertion order,
     * so the list getters return entries in the order they were put.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    private String currentSurveyor = CURRENT_SURVEYOR ;
    private String currentTeamLead = CURRENT_TEAM_LEADER;
    /**
     * These flags are remembered so that lazy and feature-switch re-initialisations reuse the last
     * values passed to initAttributeConfig.
     */
    private boolean isTeamLead = false;
    private boolean isEditEnable = false ;

    /**
     * With no arguments, the object is set up as a team lead with editable fields.
     */
    public CFADataConfig(){
        initAttributeConfig(true ,true);
    }

    /**
     * Editable fields default to true here.
     */
    public CFADataConfig(boolean isTeamLead){
        initAttributeConfig(isTeamLead ,true);
    }

    public CFADataConfig(boolean isTeamLead, boolean isEditableField){
        initAttributeConfig(isTeamLead ,isEditableField);
    }

    /**
     * Returns the list of survey status option descriptions
     *
     * @param isTL -- whether the user is a team lead
     * @param isLL -- whether low QA requirements are enabled
     *
     * @return
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTL, boolean isLL) {
        // Team leads get all five descriptions. Field agents get two: with isLL true the list is
        // In Progress then Completed, and otherwise it is In Progress then Awaiting QC. The
        // strings match the descriptions in loadStatusOptionsMap, so QCStatusOptionForDescription
        // can resolve any of them.
        ArrayList<String> optionDescriptions = new ArrayList<String>();
        if (isTL) {
            optionDescriptions.add("Survey Completed");
            optionDescriptions.add("Survey In Progress");
            optionDescriptions.add("Awaiting QC From Lead");
            optionDescriptions.add("Yet to Start/New Assigned");
            optionDescriptions.add("On hold");
        } else /* if is field agent */ {
            if (isLL) {
                optionDescriptions.add("Survey In Progress");
                optionDescriptions.add("Survey Completed");
            }
            else {
                optionDescriptions.add("Survey In Progress");
                optionDescriptions.add("Awaiting QC From Lead");
            }
        }
        return optionDescriptions;
    }


    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    /**
     * Returning false here makes gridSearchTerm return null.
     */
    @Override
    public boolean enforceGridLimits() {
        return false;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return false;// white icon
    }

    private void loadFeatureGeomEditConfigMap(){

        // Keyed by the same three feature names that hasConfigForFeatureName accepts, so
        // getGeomEditInfoForFeatureName resolves each of them. The geometry type code is 2 for the
        // polygon and 0 for the points, as the inline comments mark.
        mFeatureGeometryEditConfigMap =  new LinkedHashMap<String, FeatureGeometryEditConfig>();
        mFeatureGeometryEditConfigMap.put(FirePerimeter.defaultFeatureName,
                new FeatureGeometryEditConfig(FirePerimeter.defaultFeatureName,
                        FirePerimeter.defaultFeatureDisplayName,
                        2 /* polygon */, ImgRepo.menu_polygon_white, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(CFAAccessGateAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(CFAAccessGateAttributes.defaultFeatureName,
                        CFAAccessGateAttributes.defaultFeatureDisplayName,
                        0 /* point */, ImgRepo.menu_point_white, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(CFAPointOfInterestAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(CFAPointOfInterestAttributes.defaultFeatureName,
                        CFAPointOfInterestAttributes.defaultFeatureDisplayName,
                        0 /* point */, ImgRepo.menu_point_white, -1, 0, 0));
    }

    /**
     * Create a Map relating Status code to Status info
     */
    private void loadStatusOptionsMap() {
        // Each key equals the option's name field, and the names are the same strings that
        // getBlacklineApprovalStatusForApprovalString maps to integer codes.
        mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions(
                "COMPLETED",
                "Survey Completed",
                1711341567));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions(
                "IN_PROGRESS",
                "Survey In Progress",
                -1996488960));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions(
                "AWAIT_APPR",
                "Awaiting QC From Lead",
                1711341312));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions(
                "YET_TO_START",
                "Yet to Start/New Assigned",
                1728026880));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions(
                "ON_HOLD",
                "On hold",
                -1432313696));
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String selectedOption, boolean isTL) {
        // The map must already be built, which the constructors ensure. A put on an existing key
        // replaces the value without moving its iteration position, so COMPLETED is still checked
        // first.
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions(
                "COMPLETED", "Survey Completed",
                1711341567));

        // Linear search on an exact, case-sensitive match of the description that returns the
        // first hit. For example, "Awaiting QC From Lead" yields the AWAIT_APPR option, and an
        // unknown text yields null.
        for (Map.Entry<String,SurveyStatusOptions> entry : mStatusOptionsMap.entrySet()) {
            SurveyStatusOptions outSurvStatusOpts = entry.getValue();
            if (outSurvStatusOpts.description.equals(selectedOption)) {
                return outSurvStatusOpts;
            }
        }
        return null;
    }

    @Override
    public String getNameForApprovalStatusDescription(String qcDesc, boolean isTL) {
        // A null description, or one that matches no option, gives null. For example, "On hold"
        // resolves to "ON_HOLD".
        String qcName = null;
        if (qcDesc != null) {
            SurveyStatusOptions ssOpt = QCStatusOptionForDescription(qcDesc, isTL);
            if (ssOpt != null) {
                qcName  = ssOpt.name;
            }
        }
        return qcName;
    }

    @Override
    public boolean isLowQA() {
        // Fixed to true, so the black-line name carries a date and the SurveyStatusOptions helpers
        // below are always passed low-QA mode.
        return true;
    }

    @Override
    public String getConfigurationName(){
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_CFA);
    }

    @Override
    public String getConfigurationId(){
        return null;
    }

    @Override
    public String getBlackLineCollectionName() {
        // Produces "CFA_" + configuration name + "_" + today's ISO 8601 date. The undated form
        // applies only when isLowQA returns false.
        String w = "";
        if (isLowQA()) {
            String todayStr = DateTimeUtil.getISO8601CurrentDate();
            w = CFA + "_" + getConfigurationName() + "_" + todayStr;
        }
        else {
            w = CFA + "_" + getConfigurationName();
        }
        return w;
    }

    @Override
    public String getDateFormat(){
        return "dd/MM/yyyy";
    }


    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Lazily rebuilds the active config from the remembered flags. The second check returns
        // null if that rebuild still left no config.
        if(featureAttributesConfig == null){
            initAttributeConfig(isTeamLead,isEditEnable);
        }
        if(featureAttributesConfig == null)
            return null;
        else
            return featureAttributesConfig.getAttributeEditConfigMap();
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Returns a new list holding the map's values in insertion order, or null if the map was
        // never built.
        if (mAttributeEditConfigMap == null) {
            return null;
        }

        ArrayList<AttributeEditConfig> attributeEditConfigs = new ArrayList<AttributeEditConfig>();
        attributeEditConfigs.addAll(mAttributeEditConfigMap.values());
        return attributeEditConfigs;
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        // Returns null for a name that has no geometry config.
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        ArrayList<FeatureGeometryEditConfig> featureGeometryEditConfigs = new ArrayList<FeatureGeometryEditConfig>();
        featureGeometryEditConfigs.addAll(mFeatureGeometryEditConfigMap.values());
        return featureGeometryEditConfigs;
    }

    @Override
    public String getCurrentSurveyor(){
        // Credentials come from the SpatialData singleton as a JSON string. When it is non-empty,
        // its "username" value replaces the stored surveyor, which overrides anything set with
        // setCurrentSurveyor. A parse failure or a missing key throws JSONException and restores
        // the default. Empty credentials leave the stored value as it is.
        String creds = SpatialData.getInstance().getCredentials();
        if(creds.length() >0){
            try {
                JSONObject jsonCreds = new JSONObject(creds);
                currentSurveyor = jsonCreds.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = CURRENT_SURVEYOR;
            }
        }
        return currentSurveyor;
    }

    @Override
    public String getCurrentTeamLead(){
        // Reads the same "username" key as getCurrentSurveyor, so when credentials are present
        // both methods report the same name.
        String creds = SpatialData.getInstance().getCredentials();
        if(creds.length() >0){
            try {
                JSONObject jsonCreds = new JSONObject(creds);
                currentTeamLead = jsonCreds.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }

    @Override
    public void setCurrentSurveyor(String surv){
        this.currentSurveyor = surv;
    }

    @Override
    public void setCurrentTeamLead(String teamL){
        this.currentTeamLead = teamL;
    }

    @Override
    public void setIsTeamLead(boolean isTL){
        // Only stores the flag; it takes effect at the next initAttributeConfig.
        this.isTeamLead = isTL;
    }

    @Override
    public String getDefaultLayerName(){
        if (featureAttributesConfig == null)
            return null;
        else
            return featureAttributesConfig.getDefaultLayerName();
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    @Override
    public String getDefaultFeatureName(){
        if(featureAttributesConfig == null){
            return null;
        }else
            return featureAttributesConfig.getDefaultFeatureName();
    }

    @Override
    public String keyNameClientUniqueId(){
        // Delegates to the active config, so the key name follows the feature chosen through
        // hasConfigForFeatureName.
        return  featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public boolean isClientUniqueIdSet(String clientUniqueId) {
        // Any non-empty id counts as set.
        if(clientUniqueId.length()== 0 || clientUniqueId.equals(NO_DATA_YET)){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public boolean canConnectFeatureName(String featureName) {
        boolean result = false;
        // Exact-match search of the active config's connect list; a null list gives false.
        ArrayList<String> connectList = featureAttributesConfig.canConnectList();
        if(connectList != null){
            for(String s : connectList){
                if(featureName.equals(s)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isGrid(String layerName) {
        if(layerName == null){
            return false;
        }else {
            // Case-sensitive substring test: "Grid_Layer" is a grid, "grid_layer" is not.
            return layerName.contains("Grid");
        }
    }

    @Override
    public String gridSearchTerm() {
        String result = null;
        // The search term is produced only when enforceGridLimits is true; with it returning
        // false, this gives null.
        if(enforceGridLimits()){
            result = "609";
        }
        return result;
    }

    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvString) {
        // Maps a status name to its integer code: for example, "AWAIT_APPR" gives 1 and
        // "COMPLETED" gives 2. Any unrecognised name falls through to 3, the same code as
        // YET_TO_START. These codes are what the colorForBlackLineApprovalCode family below
        // receives.
        int result = 3;  // YET_TO_START
        if(approvString.equals("COMPLETED")){
            result = 2;
        } else if(approvString.equals("IN_PROGRESS")){
            result = 0;
        } else if(approvString.equals("AWAIT_APPR")){
            result = 1;
        } else if(approvString.equals("YET_TO_START")){
            result = 3;
        } else if(approvString.equals("ON_HOLD")){
            result = 4;
        }
        return result;
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        // Builds a new DemoUtilityCompanyBuildingAttributes on each call and returns its list.
        DemoUtilityCompanyBuildingAttributes companyBuildingAttributes = new DemoUtilityCompanyBuildingAttributes();
        return companyBuildingAttributes.getBuildingTypeList();
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        DemoUtilityCompanyBuildingAttributes companyBuildingAttributes = new DemoUtilityCompanyBuildingAttributes();
        return companyBuildingAttributes.getBuildingTypeAndSubTypeConfigMap();
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        // Reports false when there is no active config.
        return featureAttributesConfig != null && featureAttributesConfig.isSplitRequired();
    }

    @Override
    public boolean isMergeRequiredAnyFeature() {
        return featureAttributesConfig != null && featureAttributesConfig.isMergeRequired();
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        // The attribute key under which the approval status is stored.
        return "LLG_APPR_STATUS";
    }

    @Override
    public int colorForBlackLineApprovalCode(int blacklineApprovCode) {
        // Passes isLowQA along, so the color depends on the low-QA mode as well as on the code.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(blacklineApprovCode, isLowQA());
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int blacklineApprovCode) {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(blacklineApprovCode);
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int blacklineApprovCode) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(blacklineApprovCode);
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int blacklineApprovCode, boolean isTL) {
        // Whether editing is allowed depends on the code, the team-lead flag and the low-QA mode
        // together.
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(blacklineApprovCode,isTL, isLowQA());
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTL){
        if(featureAttributesConfig == null){
            return null;
        }
        String attrDialogTitle = null;
        // Titles combine the active feature's display name with localized labels: the edit form is
        // lbl_edit, name, lbl_attributes, and the view form drops lbl_edit. Team leads get the
        // edit form and everyone else the view form.
        String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();

        String editOwn = activity.getString(R.string.lbl_edit) + " " + featureName + " " + activity.getString(R.string.lbl_attributes);
        String viewOwn = featureName + " " + activity.getString(R.string.lbl_attributes);

        if(isTL)
            attrDialogTitle = editOwn;
        else{
            attrDialogTitle = viewOwn;
        }
        return  attrDialogTitle;
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String surveyDesc, boolean isTL){
        if(featureAttributesConfig == null){
            return null;
        }
        String attrDialogTitle = null;
        String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();

        String editOwn = activity.getString(R.string.lbl_edit) + " " + featureName + " " + activity.getString(R.string.lbl_attributes);
        String viewOwn = featureName + " " + activity.getString(R.string.lbl_attributes);

        // Team leads always get the edit title. For others, the description is compared
        // case-insensitively: On hold and Survey Completed give the view title, Yet to Start adds
        // the lbl_yet_to_start suffix to the edit title, and any other status, such as In
        // Progress, gives the plain edit title.
        if(isTL)
            return editOwn;
        else{
            if(surveyDesc.equalsIgnoreCase("On hold")){
                attrDialogTitle = viewOwn;
            } else if(surveyDesc.equalsIgnoreCase("Survey Completed")){
                attrDialogTitle = viewOwn;
            } else if(surveyDesc.equalsIgnoreCase("Yet to Start/New Assigned")){
                attrDialogTitle = editOwn  +": "+activity.getString(R.string.lbl_yet_to_start);
            } else {
                attrDialogTitle = editOwn ;
            }
        }
        return  attrDialogTitle;
    }


    @Override
    public boolean displayAllProperties(){
        // Reports false when there is no active config.
        return !(featureAttributesConfig == null) && featureAttributesConfig.displayAllProperties();
    }

    @Override
    public HashMap<String, String> getDataInitialised(String featureName){
        return featureAttributesConfig.getDataInitialised(featureName);
    }

    @Override
    public String getFeatureNameAbbreviated() {
        // Returns an empty string rather than null when no config is active.
        if(featureAttributesConfig == null) {
            return "";
        }
        return featureAttributesConfig.getFeatureNameAbbreviated();
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap){
        // Values are silently dropped when no config is active.
        if(featureAttributesConfig == null)
            return;
        featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }

    @Override
    public boolean hasConfigForFeatureName(String featureNameStr) {
        // Accepts only the three CFA feature names and returns true for them even when nothing
        // changes. The config is rebuilt, with the stored flags, only when the name differs from
        // the current one, which avoids needless rebuilds.
        if(featureNameStr.equals(FirePerimeter.defaultFeatureName) || featureNameStr.equals(CFAAccessGateAttributes.defaultFeatureName)
                || featureNameStr.equals(CFAPointOfInterestAttributes.defaultFeatureName)){
            if(!featureName.equals(featureNameStr)){
                featureName = featureNameStr;
                initAttributeConfig(isTeamLead,isEditEnable);
            }
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditable) {
        // The flags are stored first so that later lazy or feature-switch re-initialisations reuse
        // them.
        this.isTeamLead = isTeamLead;
        isEditEnable = isEditable;

        // featureName selects the config class. If no name matches, the previous
        // featureAttributesConfig is kept.
        if(featureName.equals(FirePerimeter.defaultFeatureName)){
            featureAttributesConfig = new FirePerimeter();
        }
        if(featureName.equals(CFAAccessGateAttributes.defaultFeatureName)){
            featureAttributesConfig = new CFAAccessGateAttributes();
        }
        if(featureName.equals(CFAPointOfInterestAttributes.defaultFeatureName)){
            featureAttributesConfig = new CFAPointOfInterestAttributes();
        }
        LinkedHashMap<String, AttributeEditConfig>  config =  null;
        // The attribute edit map comes from the chosen config in low-QA mode. The geometry and
        // status maps are then rebuilt fresh, which discards any earlier changes to them.
        config=  featureAttributesConfig.initAttributeConfig(isTeamLead,isEditable, isLowQA());
        mAttributeEditConfigMap = config;
        loadFeatureGeomEditConfigMap(); //feature geometry icons
        loadStatusOptionsMap();
    }
}
