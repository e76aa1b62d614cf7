/*
 * Supplies the survey configuration for three underground feature types (UGRouteAttributes,
 * UGUtilityBoxAttributes, TerminalEnclosureAttributes) through CompanyDataConfigInterface. Only
 * one feature is active at a time: featureName picks which attribute config object
 * initAttributeConfig creates, and hasConfigForFeatureName switches the feature and triggers a
 * rebuild. Each rebuild also recreates the geometry edit map and the approval status map, so every
 * constructor leaves all three in place. Approval status moves between name strings, display
 * descriptions and integer codes, and code-based color and edit lookups go to SurveyStatusOptions
 * in low-QA mode. Surveyor and team lead names are read from the stored login credentials when
 * there are any.
 */
package com.zalrobex.llgsdk.companyspec_cityfibre.controller;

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
import com.zalrobex.llgsdk.companyspec_cityfibre.model.TerminalEnclosureAttributes;
import com.zalrobex.llgsdk.companyspec_cityfibre.model.UGRouteAttributes;
import com.zalrobex.llgsdk.companyspec_cityfibre.model.UGUtilityBoxAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityFibreCivilsDataConfig implements CompanyDataConfigInterface {
    private static final String llgCompanyCode = "CityFibre";

    private static final String NO_DATA_YET =  "";

    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";

    /**
     * Cached name returned by getCurrentSurveyor when there are no credentials; it is overwritten
     * by setCurrentSurveyor or by a credentials read.
     */
    private String currentSurveyor = CURRENT_SURVEYOR;
    private String currentTeamLead = CURRENT_TEAM_LEADER;


    /**
     * Remembered so that hasConfigForFeatureName and getAttributeEditConfigMap can rebuild the
     * config with the same role and edit flags.
     */
    private boolean isTeamLead = false;
    private boolean isEditEnable = false;

    /**
     * Returned for every feature name by tempClientUniqueIDPrefixForFeatureName.
     */
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";

    /**
     * Starts as the route feature, so each constructor first builds the route attribute config.
     */
    private String featureName = UGRouteAttributes.defaultFeatureName;
    /**
     * Replaced with a new feature object on every initAttributeConfig call, which discards any
     * values set through setFeatureValues.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;

    /**
     * Filled from the feature object's initAttributeConfig result; getEditInfoForAttributes
     * returns its values.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * Defaults to team lead with editable fields.
     */
    public CityFibreCivilsDataConfig() {
        initAttributeConfig(true, true);
    }

    public CityFibreCivilsDataConfig(boolean isTeamLead) {
        initAttributeConfig(isTeamLead, true);
    }

    public CityFibreCivilsDataConfig(boolean isTeamLead, boolean isEditableField) {
        initAttributeConfig(isTeamLead, isEditableField);
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public String getConfigurationName() {
        // The name comes from the shared constants table under the PNI civils key, and
        // getBlackLineCollectionName uses it as a prefix.
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_PNI_CIVILS);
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
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return true;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public boolean enforceGridLimits() {
        return  false;
    }

    @Override
    public String gridSearchTerm() {
        // enforceGridLimits returns false here, so this always returns null.
        if(enforceGridLimits() ){
            return "609";
        } else  {
            return null;
        }
    }

    @Override
    public boolean isClientUniqueIdSet( String clientUniqueId ) {
        return clientUniqueId.length() != 0 && !clientUniqueId.equals(NO_DATA_YET);
    }

    @Override
    public String keyNameClientUniqueId() {
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName( String featureName) {
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        return "LLG_APPR_STATUS";
    }

    @Override
    public int getBlacklineApprovalStatusForApprovalString( String approvStatusStr ){
        // Turns a status name into its integer code, for example "AWAIT_APPR" gives 1 and
        // "ON_HOLD" gives 4.
        if(approvStatusStr.equals("COMPLETED")) return 2;
        else if(approvStatusStr.equals("IN_PROGRESS")) return 0;
        else if(approvStatusStr.equals("AWAIT_APPR")) return 1;
        else if(approvStatusStr.equals("YET_TO_START")) return 3;
        else if(approvStatusStr.equals("ON_HOLD")) return 4;

        // An unrecognised name gets 3, the same code as YET_TO_START.
        return 3;
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
    }

    /**
     * Team leads get all five descriptions. Other users get only two: in progress plus completed
     * for a low-QA company, or in progress plus awaiting QC otherwise.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQACompany){
        ArrayList<String> optDescriptions = new ArrayList<>();

        if(isTeamLead) {
            optDescriptions.add("Survey Completed");
            optDescriptions.add("Survey In Progress");
            optDescriptions.add("Awaiting QC From Lead");
            optDescriptions.add("Yet to Start/New Assigned");
            optDescriptions.add("On hold");
        } else {
            if(isLowQACompany){
                optDescriptions.add("Survey In Progress");
                optDescriptions.add("Survey Completed");
            } else {
                optDescriptions.add("Survey In Progress");
                optDescriptions.add("Awaiting QC From Lead");
            }
        }

        return optDescriptions;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity iApp, boolean isLLGAdminUser){
        // Without an active feature config there is no display name to build a title from.
        if(this.featureAttributesConfig == null) return null;

        String featureDisplayName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String screenTitleDefaultEditTemp = iApp.getString(R.string.lbl_edit) + " " + featureDisplayName + " " + iApp.getString(R.string.lbl_attributes);
        String screenTitleDefaultViewFields = featureDisplayName + " " + iApp.getString(R.string.lbl_attributes);
        // Admins always see the edit title; everyone else sees the view-only title.
        if( isLLGAdminUser ){
            return screenTitleDefaultEditTemp;
        } else {
            return screenTitleDefaultViewFields;
        }
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity iApp, String approvalStatusDescription, boolean isLLGAdminUser){
        if(featureAttributesConfig == null) return null;

        String featureDisplayName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String screenTitleDefaultEditFields = iApp.getString(R.string.lbl_edit) + " " + featureDisplayName + " " + iApp.getString(R.string.lbl_attributes);
        String screenTitleDefaultViewFields = featureDisplayName + " " + iApp.getString(R.string.lbl_attributes);
        // An admin always gets the edit title. For other users, "On hold" and "Survey Completed"
        // (matched ignoring case) give the view-only title. "Yet to Start/New Assigned" gives the
        // edit title followed by ": " and the yet-to-start label, and any other description gives
        // the plain edit title.
        if( isLLGAdminUser ){
            return screenTitleDefaultEditFields;
        } else if( approvalStatusDescription.equalsIgnoreCase("On hold") ){
            return screenTitleDefaultViewFields;
        } else if( approvalStatusDescription.equalsIgnoreCase("Survey Completed") ){
            return screenTitleDefaultViewFields;
        } else if( approvalStatusDescription.equalsIgnoreCase("Yet to Start/New Assigned") ){
            return screenTitleDefaultEditFields + ": " + iApp.getString(R.string.lbl_yet_to_start);
        } else {
            return screenTitleDefaultEditFields;
        }
    }

    @Override
    public boolean isGrid( String layerName ) {
        // A null layer name returns false, and the match is a case-sensitive substring test.
        return layerName != null && layerName.contains("Grid");
    }

    @Override
    public boolean canConnectFeatureName(String iFeatureName ) {
        // Exact-match search of the active feature's connectable list; a null list means nothing
        // can connect.
        ArrayList<String> featuresCanConnect = featureAttributesConfig.canConnectList();
        if(featuresCanConnect != null ) {
            for( String featureName : featuresCanConnect ) {
                if( iFeatureName.equals(featureName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasConfigForFeatureName(String name) {
        // Only the three known feature names are accepted; any other name returns false and leaves
        // the current feature unchanged.
        if(!name.equals(UGRouteAttributes.defaultFeatureName)
                && !name.equals(UGUtilityBoxAttributes.defaultFeatureName)
                && !name.equals(TerminalEnclosureAttributes.defaultFeatureName)) {
            return false;
        }
        // Switching feature reloads the attribute config for the new feature
        if(!featureName.equals(name)) {
            featureName = name;
            initAttributeConfig(isTeamLead, isEditEnable);
        }
        return true;
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description, boolean isLLGAdminUser) {
        // The COMPLETED entry is put again before each search. Because the key already exists, the
        // LinkedHashMap keeps its first position in iteration order.
        mStatusOptionsMap.put("COMPLETED",  new SurveyStatusOptions("COMPLETED", "Survey Completed", 1711341567 ));
        // Returns the first option whose description matches exactly, or null if none does;
        // isLLGAdminUser has no effect on the result.
        for (Map.Entry<String, SurveyStatusOptions> entry : mStatusOptionsMap.entrySet()) {
            SurveyStatusOptions option = entry.getValue();
            if (option.description.equals(description)) {
                return option;
            }
        }
        return null;
    }

    @Override
    public String getNameForApprovalStatusDescription(String QCStatusDescription, boolean isLLGAdminUser) {

        // A null description skips the lookup and returns null.
        if(QCStatusDescription != null) {
            SurveyStatusOptions qcStatusOption = QCStatusOptionForDescription(QCStatusDescription, isLLGAdminUser);
            if (qcStatusOption != null) {
                return qcStatusOption.name;
            }
        }
        return null;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currSurveyor ) {
        return featureAttributesConfig.getDataInitialised(currSurveyor);
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }

    /**
     * Returned as the grid line color by getColorGridLines.
     */
    private final static int COLOR_GRID_LINES = 0x660000FF;

    @Override
    public boolean isLowQA(){
        return true;
    }

    private void loadFeatureGeomEditConfigMap() {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<>();
        // Insertion order (route, utility box, terminal enclosure) is the order
        // getGeomEditInfoForFeatures returns. The route uses the polyline menu icon and both point
        // features use the black point icon.
        mFeatureGeometryEditConfigMap.put(UGRouteAttributes.defaultFeatureName, new FeatureGeometryEditConfig(UGRouteAttributes.defaultFeatureName, UGRouteAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAA0000FF));
        mFeatureGeometryEditConfigMap.put(UGUtilityBoxAttributes.defaultFeatureName, new FeatureGeometryEditConfig(UGUtilityBoxAttributes.defaultFeatureName, UGUtilityBoxAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_black, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(TerminalEnclosureAttributes.defaultFeatureName, new FeatureGeometryEditConfig(TerminalEnclosureAttributes.defaultFeatureName, TerminalEnclosureAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_black, -1, 0, 0));
    }

    @Override
    public void setIsTeamLead(boolean isLLGAdminUser) {
        // Only the stored flag changes; the attribute maps pick it up at the next
        // initAttributeConfig call.
        isTeamLead = isLLGAdminUser;
    }
    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int apprCode, boolean isLLGAdminUser ) {
        // Passes low-QA mode, which this class always reports as true.
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(apprCode, isLLGAdminUser, isLowQA());
    }
    @Override
    public int colorForBlackLineApprovalCode( int approvalStatus ){
        return SurveyStatusOptions.colorForBlackLineApprovalCode(approvalStatus, isLowQA());
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode( int approvalStatus ){
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(approvalStatus);
    }
    @Override
    public String optionNameForBlackLineApprovalCode( int approvalStatus ) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(approvalStatus);
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Builds the config lazily if no feature object exists. The map returned is the active
        // feature object's own map.
        if(featureAttributesConfig == null) initAttributeConfig(isTeamLead, isEditEnable);
        if(featureAttributesConfig == null) {
            return null;
        }
        return featureAttributesConfig.getAttributeEditConfigMap();
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        ArrayList<FeatureGeometryEditConfig> fgConfigArray = new ArrayList<>();
        // A new list is returned on each call, so callers can change it without touching the map.
        fgConfigArray.addAll(mFeatureGeometryEditConfigMap.values());
        return fgConfigArray;
    }
    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        return mFeatureGeometryEditConfigMap.get(featureName);
    }
    @Override
    public String getDefaultFeatureName() {
        if(featureAttributesConfig == null) return null;
        return featureAttributesConfig.getDefaultFeatureName();
    }
    @Override
    public String getDefaultLayerName() {
        if(featureAttributesConfig == null) return null;
        return featureAttributesConfig.getDefaultLayerName();
    }
    @Override
    public String getFeatureNameAbbreviated() {
        if(featureAttributesConfig == null) return null;
        return featureAttributesConfig.getFeatureNameAbbreviated();
    }
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        if(featureAttributesConfig == null) return;
        featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }
    @Override
    public String getCurrentSurveyor(){
        final String credStr = SpatialData.getInstance().getCredentials();
        // Empty credentials leave the cached or previously set name in place.
        if(credStr.length()>0){
            try {
                JSONObject credObj = new JSONObject(credStr);
                // Any parse failure or a missing "username" key resets the name to the default
                // constant.
                currentSurveyor = credObj.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = CURRENT_SURVEYOR;
            }
        }
        return currentSurveyor;
    }
    @Override
    public void setCurrentSurveyor(String surv){
        currentSurveyor = surv;
    }

    @Override
    public String getCurrentTeamLead(){
        final String credStr = SpatialData.getInstance().getCredentials();
        // This reads the same "username" key as getCurrentSurveyor, so when credentials are
        // present both methods return the same name.
        if(credStr.length()>0){
            try {
                JSONObject credObj = new JSONObject(credStr);
                currentTeamLead = credObj.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }
    @Override
    public void setCurrentTeamLead(String teamL){
        currentTeamLead = teamL;
    }
    @Override
    public String getDateFormat() {
        return "dd/MM/yyyy";
    }
    @Override
    public String getBlackLineCollectionName( ){
        // Yields the configuration name, a space, then the current date in ISO 8601 form.
        String dateStrISO8601 = DateTimeUtil.getISO8601CurrentDate();
        return getConfigurationName() + " " + dateStrISO8601;
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Returns null only until the first initAttributeConfig run; every constructor performs
        // that run.
        if(mAttributeEditConfigMap == null) return null;
        ArrayList<AttributeEditConfig> atrEditInfoArray = new ArrayList<>();
        atrEditInfoArray.addAll(mAttributeEditConfigMap.values());
        return atrEditInfoArray;
    }
    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {
        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditEnable;

        // The three checks are independent ifs. If featureName matches none of them, the previous
        // feature object is kept.
        if(featureName.equals(UGRouteAttributes.defaultFeatureName)) {
            featureAttributesConfig = new UGRouteAttributes();
        }
        if(featureName.equals(UGUtilityBoxAttributes.defaultFeatureName)) {
            featureAttributesConfig = new UGUtilityBoxAttributes();
        }
        if(featureName.equals(TerminalEnclosureAttributes.defaultFeatureName)) {
            featureAttributesConfig = new TerminalEnclosureAttributes();
        }

        // Rebuilds the attribute map with the stored flags and low-QA mode, then reloads the
        // geometry and status maps so they exist before any lookup.
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(this.isTeamLead, this.isEditEnable, isLowQA());
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }

    private void loadStatusOptionsMap() {
        mStatusOptionsMap = new LinkedHashMap<>();
        // The status names match the ones decoded by getBlacklineApprovalStatusForApprovalString.
        // QCStatusOptionForDescription searches these descriptions.
        mStatusOptionsMap.put("COMPLETED",  new SurveyStatusOptions("COMPLETED", "Survey Completed", 1711341567 ));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", -1996488960  ));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 1711341312 ));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 1728026880 ));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", -1432313696 ));
    }
}
