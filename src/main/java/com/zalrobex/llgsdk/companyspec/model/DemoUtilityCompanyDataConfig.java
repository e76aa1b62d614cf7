/*
 * Supplies the survey app's per-company configuration: which feature types exist, how each is
 * drawn and edited, which survey statuses exist, how status strings map to integer codes and which
 * attribute dialog title to show. One feature at a time is current: featureName picks the
 * attributes-config object that initAttributeConfig builds, and the rest of the class reads from
 * that object. hasConfigForFeatureName switches the current feature and rebuilds it.
 * initAttributeConfig also rebuilds the geometry and status maps, and every constructor calls it,
 * so those maps are filled once construction ends. Status colour, edit permission and code-to-name
 * questions are passed to static SurveyStatusOptions helpers along with isLowQA(), which is always
 * true here.
 */
package com.zalrobex.llgsdk.companyspec.model;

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
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoUtilityCompanyDataConfig implements CompanyDataConfigInterface {
	
	// ConfigInterface
	private static final String llgCompanyCode = "DEMOUTILITY";
	/**
	 * Stored by initAttributeConfig and reused when hasConfigForFeatureName or
	 * getAttributeEditConfigMap rebuild the feature config.
	 */
	private boolean isTeamLead = false;

	/**
	 * Returned unchanged for every feature name by tempClientUniqueIDPrefixForFeatureName.
	 */
	private static final String CLIENT_UNIQUE_ID_PREFIX	            = "TEMP_";
	private static final int COLOR_GRID_LINES = 0x660000FF;
	private static final String NO_DATA_YET                         = "";
	/**
	 * The two defaults below are used until credentials supply a username. They are also restored
	 * when the credentials JSON cannot be read.
	 */
	private static final String CURRENT_SURVEYOR		 			= "Irma Collector";
	private static final String CURRENT_TEAM_LEADER 				= "Tim Leeda";

	// other data
	private String currentSurveyor = CURRENT_SURVEYOR;
	private String currentTeamLead = CURRENT_TEAM_LEADER;


    // Feature data
	private String featureName =  DemoUtilityCompanyBuildingAttributes.defaultFeatureName;

    /**
     * Filled by initAttributeConfig from the current feature's attributes config;
     * getEditInfoForAttributes copies its values in insertion order.
     */
    private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap = null;
    /**
     * Keyed by status name; insertion order is the search order used by
     * QCStatusOptionForDescription.
     */
    private LinkedHashMap<String,SurveyStatusOptions> mStatusOptionsMap = null;
    /**
     * Keyed by feature name; the order of puts becomes the order of getGeomEditInfoForFeatures.
     */
    private LinkedHashMap<String,FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * Replaced each time initAttributeConfig runs; several getters return null while it is null.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;
    private boolean isEditEnable = false;



    /**
     * Starts as team lead with editing on. The current feature starts as the building feature,
     * from the featureName initialiser.
     */
    public DemoUtilityCompanyDataConfig() {
        initAttributeConfig(true, true);
    }
    public DemoUtilityCompanyDataConfig(boolean isTL, boolean isEditable) {
        initAttributeConfig(isTL, isEditable);
    }
    /**
     * Same as the two-argument form with editing switched on.
     */
    public DemoUtilityCompanyDataConfig( boolean isTL) {
        initAttributeConfig(isTL, true);
    }



	// ConfigInterface

    protected static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA){
        // Builds the status descriptions a user may pick. For example, isTeamLead=false with
        // isLowQA=true gives ["Survey In Progress", "Survey Completed"]. Each text matches a
        // description in loadStatusOptionsMap, so QCStatusOptionForDescription can resolve it.
        ArrayList<String> options = new ArrayList<String>();


        // The team-lead flag takes precedence; isLowQA only matters for non-leads.
        if (isTeamLead){
            options.add("Survey Completed");
            options.add("Survey In Progress");
            options.add("Awaiting QC From Lead");
            options.add("Yet to Start/New Assigned");
            options.add("On hold");
        }
        else{
            // A non-lead can pick "Survey Completed" only in the low-QA case; otherwise the second
            // choice is "Awaiting QC From Lead".
            if (isLowQA){
                options.add("Survey In Progress");
                options.add("Survey Completed");
            }
            else {
                options.add("Survey In Progress");
                options.add("Awaiting QC From Lead");
            }
        }

        return options;

    }

    private void loadFeatureGeomEditConfigMap(){


        // A new map is built on each call, so repeated initAttributeConfig calls replace the
        // entries instead of adding to them.
        mFeatureGeometryEditConfigMap = new  LinkedHashMap<String,FeatureGeometryEditConfig>();

        // geometry types: 0 = point, 1 = line, 2 = polygon
        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanyPoleAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanyPoleAttributes.defaultFeatureName,
                DemoUtilityCompanyPoleAttributes.defaultFeatureDisplayName,
                0, ImgRepo.menu_point_white,-1,0,0));

        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanySubstationAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanySubstationAttributes.defaultFeatureName,
                DemoUtilityCompanySubstationAttributes.defaultFeatureDisplayName,
                2,ImgRepo.menu_polygon_white,-1,0,0));

        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanyBuildingAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanyBuildingAttributes.defaultFeatureName,
                DemoUtilityCompanyBuildingAttributes.defaultFeatureDisplayName,
                2,ImgRepo.menu_polygon_white,-1,0,0));

        // Each entry's icon follows its geometry code: 0 with the point icon, 1 with the polyline
        // icon, 2 with the polygon icon.
        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanyWaterMeterAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanyWaterMeterAttributes.defaultFeatureName,
                DemoUtilityCompanyWaterMeterAttributes.defaultFeatureDisplayName,
                0, ImgRepo.menu_point_white,-1,0,0));

        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanyWaterPipeAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanyWaterPipeAttributes.defaultFeatureName,
                DemoUtilityCompanyWaterPipeAttributes.defaultFeatureDisplayName,
                1, ImgRepo.menu_polyline_white,-1,0,0));

        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanyElectricityConnectionAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanyElectricityConnectionAttributes.defaultFeatureName,
                DemoUtilityCompanyElectricityConnectionAttributes.defaultFeatureDisplayName,
                1, ImgRepo.menu_polyline_white,-1,0,0));

        mFeatureGeometryEditConfigMap.put(DemoUtilityCompanyDamagedRailAttributes.defaultFeatureName, new FeatureGeometryEditConfig(
                DemoUtilityCompanyDamagedRailAttributes.defaultFeatureName,
                DemoUtilityCompanyDamagedRailAttributes.defaultFeatureDisplayName,
                0, ImgRepo.menu_point_white,-1,0,0));
    }

    private void loadStatusOptionsMap(){
        // Rebuilt on each call. The five keys are the same strings that
        // getBlacklineApprovalStatusForApprovalString turns into codes 0 to 4.
        mStatusOptionsMap = new LinkedHashMap<String,SurveyStatusOptions>();


        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED","Survey Completed",0x6600FFFF));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS","Survey In Progress",0x88FFFF00));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR","Awaiting QC From Lead",0x6600FF00));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START","Yet to Start/New Assigned",0x66FF9900));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD","On hold",0xAAA0A0A0));




    }



    @Override
    public String getConfigurationName() {
        // Looked up on each call, so getBlackLineCollectionName embeds whatever that map currently
        // holds for this config.
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_DEMO_UTIL);
    }

    @Override
    public String getBlackLineCollectionName() {
        // isLowQA() always returns true here, so the dated form is returned: the company code, the
        // configuration name and the current date from DateTimeUtil, joined by underscores.
        if (isLowQA()) {
            return llgCompanyCode + "_" + getConfigurationName() + "_" + DateTimeUtil.getISO8601CurrentDate();
        }
        return llgCompanyCode + "_" + getConfigurationName() ;
    }
    @Override
    public String getDateFormat() {
        return "dd/MM/yyyy";
    }

    @Override
    public boolean enforceGridLimits() {
        return false; // no grid limits are set
    }

    @Override
    public String gridSearchTerm() {
        // enforceGridLimits() returns false, so this method returns null.
        if (enforceGridLimits()) {
            return "609";
        }
        return null;
    }
    @Override
    public boolean isClientUniqueIdSet(String value){
        // Only a zero-length value counts as unset; any other string counts as set.
        if (value.length() == 0  || value.equals(NO_DATA_YET)){
            return  false;
        }
        return true;
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String selectedFeatureName) {
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    @Override
    public boolean isGrid(String layerName) {
        // Null-safe and case-sensitive: "Grid_A" matches, "grid_a" does not.
        if(layerName != null && layerName.contains("Grid")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isMergeRequiredAnyFeature() {
        return true;
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        return true;
    }

    // DataConfigInterface

    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvStatusStr) {

        // The mapping is IN_PROGRESS→0, AWAIT_APPR→1, COMPLETED→2, YET_TO_START→3, ON_HOLD→4. The
        // comparison is case-sensitive.
        if (approvStatusStr.equals("COMPLETED")){
            return 2;
        }
        if (approvStatusStr.equals("IN_PROGRESS")){
            return 0;
        }
        if (approvStatusStr.equals("AWAIT_APPR")){
            return 1;
        }
        if (approvStatusStr.equals("YET_TO_START")){
            return 3;
        }
        if (approvStatusStr.equals("ON_HOLD")){
            return 4;
        }

        // Any unrecognised string, such as "completed" in lower case, gets the same code as
        // YET_TO_START.
        return 3;
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int code, boolean TLapproval) {
        // Decided by the static SurveyStatusOptions rule, which is given this config's isLowQA()
        // value as well.
        boolean isEditable = SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(code, TLapproval, isLowQA());
        return isEditable;
    }
    @Override
    public int colorForBlackLineApprovalCode(int code) {
        // The colour comes from the static SurveyStatusOptions table for the code, not from the
        // colours in mStatusOptionsMap.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(code, isLowQA());
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String selectedText, boolean TLapproval){

        // re-add the completed option before looking up the description
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED","Survey Completed",0x6600FFFF));

        // Re-putting an existing key in a LinkedHashMap keeps its position, so the scan order
        // stays COMPLETED, IN_PROGRESS, AWAIT_APPR, YET_TO_START, ON_HOLD. The first exact,
        // case-sensitive description match wins, so "On hold" returns the ON_HOLD option. No match
        // returns null, and TLapproval plays no part in the lookup.
        for (Map.Entry<String, SurveyStatusOptions> ls : mStatusOptionsMap.entrySet()) {
            if (ls.getValue().description.equals(selectedText)){
                return ls.getValue();
            }
        }
        return null;
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int selectedId) {
        // Resolved by the static SurveyStatusOptions helper, not by this instance's status map.
        String optionDescription = SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(selectedId);
        return optionDescription;
    }
    @Override
    public String optionNameForBlackLineApprovalCode(int code) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode( code );
    }
    @Override
    public String getNameForApprovalStatusDescription(String description,boolean isTeamLead) {
        // Turns a description into its status key, so "Awaiting QC From Lead" gives "AWAIT_APPR".
        // The result is null when the description is null or unmatched.
        String name = null;
        if (description != null) {
            SurveyStatusOptions option = QCStatusOptionForDescription(description, isTeamLead);
            if (option != null){
                name = option.name;
            }
        }
        return name;
    }

    @Override
    public boolean canConnectFeatureName(String selectedElementFeatureName) {
        // The answer depends on the feature selected last, because the list comes from the current
        // feature's attributes config. A null list counts as "cannot connect".
        ArrayList<String> featuresThatCanConnect = featureAttributesConfig.canConnectList();
        if (featuresThatCanConnect != null){
            for(String canConnFName: featuresThatCanConnect){
                if (selectedElementFeatureName.equals(canConnFName)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasConfigForFeatureName(String selectedElementFeatureName) {
        // Only the seven feature names configured in loadFeatureGeomEditConfigMap are accepted
        // here.
        if(selectedElementFeatureName.equals(DemoUtilityCompanyPoleAttributes.defaultFeatureName) ||
                selectedElementFeatureName.equals(DemoUtilityCompanyBuildingAttributes.defaultFeatureName) ||
                selectedElementFeatureName.equals(DemoUtilityCompanyWaterMeterAttributes.defaultFeatureName) ||
                selectedElementFeatureName.equals(DemoUtilityCompanyWaterPipeAttributes.defaultFeatureName) ||
                selectedElementFeatureName.equals(DemoUtilityCompanyElectricityConnectionAttributes.defaultFeatureName) ||
                selectedElementFeatureName.equals(DemoUtilityCompanySubstationAttributes.defaultFeatureName) ||
                selectedElementFeatureName.equals(DemoUtilityCompanyDamagedRailAttributes.defaultFeatureName)) {
            // Selecting the current feature again returns true without rebuilding anything.
            if (featureName.equals(selectedElementFeatureName)){
                return true;
            }
            else {
                // featureName must be updated before initAttributeConfig, because that method
                // chooses the attributes class from featureName. The rebuild reuses the stored
                // team-lead and edit flags and also rebuilds the geometry and status maps.
                featureName = selectedElementFeatureName;
                initAttributeConfig(isTeamLead,isEditEnable); // featureAttributesConfig is init inside this method
                return true;
            }
        }

        // An unknown name leaves the current feature and its config unchanged.
        return false;
    }

    @Override
    public void setIsTeamLead(boolean isTeamLead) {
        // Nothing is rebuilt here; the new value takes effect at the next initAttributeConfig
        // call.
        this.isTeamLead = isTeamLead;
    }

    @Override
    public String getDefaultFeatureName() {
        // This guard and the two below return null instead of delegating when no feature config
        // exists.
        if (featureAttributesConfig == null){
            return null;
        }
        return featureAttributesConfig.getDefaultFeatureName();
    }
    @Override
    public String getFeatureNameAbbreviated() {
        if (featureAttributesConfig == null){
            return null;
        }
        return featureAttributesConfig.getFeatureNameAbbreviated();
    }
    @Override
    public String getDefaultLayerName() {
        if (featureAttributesConfig == null){
            return null;
        }
        return featureAttributesConfig.getDefaultLayerName();
    }


    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return false;
    }
    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        return "LLG_APPR_STATUS";
    }
    @Override
    public boolean isLowQA(){
        // Always true. This makes the collection name dated, and the value is passed to the
        // SurveyStatusOptions helpers and to feature attribute initialisation.
        return true;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead) {
        if (featureAttributesConfig == null){
            return null;
        }
        String displayFname = featureAttributesConfig.getDefaultFeatureDisplayName();
        // Both titles are built from string resources: the edit title wraps the display name in
        // the "edit" and "attributes" labels, while the view title uses only the "attributes"
        // label.
        String editTitle = activity.getString(R.string.lbl_edit)+" "+displayFname+" "+activity.getString(R.string.lbl_attributes);
        String viewTitle = displayFname+" "+activity.getString(R.string.lbl_attributes);


        // Team leads always get the edit title; everyone else gets the view title.
        if (isTeamLead) {
            return editTitle;
        }

        return viewTitle;
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String optionDescription, boolean isTeamLead){
        if (featureAttributesConfig == null){
            return null;
        }
        String displayFname = featureAttributesConfig.getDefaultFeatureDisplayName();
        String editTitle = activity.getString(R.string.lbl_edit)+" "+displayFname+" "+activity.getString(R.string.lbl_attributes);
        String viewTitle = displayFname+" "+activity.getString(R.string.lbl_attributes);

        // Team leads get the edit title whatever the status.
        if (isTeamLead) {
            return editTitle;
        }
        // For non-leads, only "On hold" and "Survey Completed" give the view title
        // (case-insensitive). Every other description, including "Yet to Start/New Assigned" and
        // unknown text, falls through to the edit title.
        if (optionDescription.equalsIgnoreCase("On hold")) {
            return viewTitle;
        }
        if (optionDescription.equalsIgnoreCase("Survey Completed")) {
            return viewTitle;
        }
        if (optionDescription.equalsIgnoreCase("Yet to Start/New Assigned")) {
            return editTitle;
        }
        return editTitle;
    }


    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Builds the feature config lazily from the stored flags, then returns whatever map the
        // feature config hands back.
        if (featureAttributesConfig == null){
            initAttributeConfig(isTeamLead, isEditEnable);
        }
        if (featureAttributesConfig == null){
            return null;
        }
        return featureAttributesConfig.getAttributeEditConfigMap();
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // The result is null only before initialisation. Otherwise it is a new list each call, in
        // insertion order, sharing the same AttributeEditConfig objects as the map.
        if (mAttributeEditConfigMap == null){
            return null;
        }

        ArrayList<AttributeEditConfig> attribs = new ArrayList<AttributeEditConfig>();
        attribs.addAll(mAttributeEditConfigMap.values());

        return attribs;
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String fName){
        // Returns null for any name other than the seven put in loadFeatureGeomEditConfigMap.
        return mFeatureGeometryEditConfigMap.get(fName);
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyorName) {

        // Delegated to the attributes config of the current feature.
        return featureAttributesConfig.getDataInitialised(currentSurveyorName);
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        // A fresh building attributes object is used, so the list does not depend on which feature
        // is current. The same holds for the type/subtype map below.
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {

        ArrayList<FeatureGeometryEditConfig> featureGeometryEditConfigs = new ArrayList<FeatureGeometryEditConfig>();
        // A new list each call, holding seven entries in put order: pole, substation, building,
        // water meter, water pipe, electricity connection, damaged rail.
        featureGeometryEditConfigs.addAll(mFeatureGeometryEditConfigMap.values());

        return featureGeometryEditConfigs ;
    }


    @Override
    public String getCurrentSurveyor() {
        // Get identity username
        String userCredentials = SpatialData.getInstance().getCredentials();
        // A non-empty credentials string is parsed as JSON and needs a "username" key; a missing
        // key or bad JSON falls back to the default name. Empty credentials leave the last value,
        // including one stored by setCurrentSurveyor.
        if (userCredentials.length() > 0) {
                try {
                    JSONObject json = new JSONObject(userCredentials);
                    String username = json.getString("username");
                    currentSurveyor = username;
                } catch (JSONException e) {
                    e.printStackTrace();
                    currentSurveyor = CURRENT_SURVEYOR;

                }
        }

        return currentSurveyor;
    }
    @Override
    public String getCurrentTeamLead() {
// Get team lead username
        String userCredentials2 = SpatialData.getInstance().getCredentials();
        // Reads the same credentials and the same "username" key as getCurrentSurveyor, so when
        // credentials parse, both getters return the same name.
        if (userCredentials2.length() > 0) {
            try {
                JSONObject json2 = new JSONObject(userCredentials2);
                String username2 = json2.getString("username");
                currentTeamLead = username2;
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }
    @Override
    public void setCurrentSurveyor(String CurrentSurveyor) {
        // A stored name lasts only until the getter next finds non-empty credentials and
        // overwrites it. setCurrentTeamLead below behaves the same way.
        this.currentSurveyor = CurrentSurveyor;
    }
    @Override
    public void setCurrentTeamLead(String CurrentTeamLead) {
        this.currentTeamLead = CurrentTeamLead;
    }

    @Override
    public String keyNameClientUniqueId() {
        // The key name comes from the attributes config of the current feature.
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {
        // Stored so later lazy or feature-switch rebuilds reuse the same flags.
        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditEnable;

        // Each if tests featureName against one feature class. When none matches,
        // featureAttributesConfig keeps its previous object.
        if(featureName.equals(DemoUtilityCompanyPoleAttributes.defaultFeatureName)){
            featureAttributesConfig = new  DemoUtilityCompanyPoleAttributes();
        }

        if(featureName.equals(DemoUtilityCompanySubstationAttributes.defaultFeatureName)){
            featureAttributesConfig = new  DemoUtilityCompanySubstationAttributes();
        }


        if(featureName.equals(DemoUtilityCompanyBuildingAttributes.defaultFeatureName)){
            featureAttributesConfig = new DemoUtilityCompanyBuildingAttributes();
        }


        if(featureName.equals(DemoUtilityCompanyWaterMeterAttributes.defaultFeatureName)){
            featureAttributesConfig = new DemoUtilityCompanyWaterMeterAttributes();
        }

        if(featureName.equals(DemoUtilityCompanyWaterPipeAttributes.defaultFeatureName)){
            featureAttributesConfig = new DemoUtilityCompanyWaterPipeAttributes();
        }

        if(featureName.equals(DemoUtilityCompanyElectricityConnectionAttributes.defaultFeatureName)){
            featureAttributesConfig = new DemoUtilityCompanyElectricityConnectionAttributes();
        }

        if(featureName.equals(DemoUtilityCompanyDamagedRailAttributes.defaultFeatureName)){
            featureAttributesConfig = new DemoUtilityCompanyDamagedRailAttributes();
        }

        // The edit map is built by the selected feature class from the two flags plus isLowQA().
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());

        // The geometry and status maps do not depend on the feature, yet both are rebuilt on every
        // call.
        loadFeatureGeomEditConfigMap();

        loadStatusOptionsMap();
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // Values are silently dropped when no feature config exists.
        if (featureAttributesConfig == null){
            return;
        }

       featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }


}
