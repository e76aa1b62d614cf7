/*
 * Supplies the SDK's company-specific configuration for five survey feature types. It covers which
 * attribute config object backs the currently selected feature, the geometry-edit settings for
 * every feature, survey status options with their codes and colors, dialog titles, and integer
 * approval codes. Construction, and any change of selected feature through
 * hasConfigForFeatureName, both go through initAttributeConfig. That method picks the attribute
 * config matching featureName and rebuilds the attribute, geometry and status maps. Most other
 * methods read those maps or delegate to featureAttributesConfig, so they rely on that
 * initialisation having run first. Status descriptions are the shared key between the option
 * lists, the status map and the dialog-title logic.
 */
package com.zalrobex.llgsdk.companyspec_crossplanit.controller;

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
import com.zalrobex.llgsdk.companyspec_crossplanit.model.DemandPointsAttributes;
import com.zalrobex.llgsdk.companyspec_crossplanit.model.DistributionClusterAttributes;
import com.zalrobex.llgsdk.companyspec_crossplanit.model.DistributionPointAttributes;
import com.zalrobex.llgsdk.companyspec_crossplanit.model.PossibleRouteAttributes;
import com.zalrobex.llgsdk.companyspec_crossplanit.model.StreetCenterLinesAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossPlanITDataConfig implements CompanyDataConfigInterface {
		// FeatureTypes supported by App
		// 1. Demand Points
		// 2. Possible Route
		// 3. Distribution Point
		// 4. Street Center Lines
		// 5. Distribution Cluster

	public CompanyFeatureAttributesConfigInterface featureAttributesConfig;

	/**
	 * Feature whose attributes are currently configured. It starts at the demand-points name so
	 * the first initAttributeConfig call finds a matching attribute class, and only
	 * hasConfigForFeatureName changes it afterwards.
	 */
	private String featureName = DemandPointsAttributes.defaultFeatureName;
	private boolean isTeamLead;
	private boolean isEditEnable;
	private String	currentSurveyor = CURRENT_SURVEYOR;
	private String	currentTeamLead = CURRENT_TEAM_LEADER;

	/**
	 * Attribute edit settings returned by the current feature's own initAttributeConfig; replaced
	 * on each re-initialisation and copied out by getEditInfoForAttributes.
	 */
	private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;	
	/**
	 * Status code to option, kept in insertion order. Lookups by description only succeed when the
	 * strings here match those produced by getOptionDescriptionsApprovalStatus and compared in
	 * attrEditDialogTitleWhenStatusIs.
	 */
	private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap; 
	/**
	 * Geometry edit settings for every supported feature, keyed by feature name and rebuilt on
	 * each initAttributeConfig call.
	 */
	private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap;

	private static final String llgCompanyCode = "CrossPlanIT";

	private static final int     COLOR_GRID_LINES = 0x660000FF;
	/**
	 * Returned for every feature name by tempClientUniqueIDPrefixForFeatureName, whatever the
	 * argument.
	 */
	private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";

	private static final String NO_DATA_YET = "";
	private static final String CURRENT_SURVEYOR = "Irma Collector";
	private static final String CURRENT_TEAM_LEADER = "Tim Leeda";
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public CrossPlanITDataConfig()	{
		mAttributeEditConfigMap = null;
		mStatusOptionsMap = null;
		currentSurveyor = CURRENT_SURVEYOR;
		currentTeamLead = CURRENT_TEAM_LEADER;
		// These false values do not last: initAttributeConfig(true, true) below stores both flags
		// as true.
		isTeamLead = false;
		isEditEnable = false;

		initAttributeConfig(true, true);
	}
	/**
	 * Team-lead role comes from the argument, while editing is always enabled for this
	 * constructor.
	 */
	public CrossPlanITDataConfig(boolean isTLParam)	{
		this.isTeamLead = isTLParam;
		this.isEditEnable = true;
		initAttributeConfig(isTLParam, isEditEnable);
	}
	public CrossPlanITDataConfig(boolean isTLParam, boolean isEditEnableParam)	{
		this.isTeamLead = isTLParam;
		this.isEditEnable = isEditEnableParam;
		initAttributeConfig(isTLParam, isEditEnableParam);
	}

	/**
	 * Builds the status descriptions a user may pick. A team lead gets all five, while others get
	 * two, chosen by isLowQA. Since isLowQA here returns true, a non-lead caller passing it sees
	 * "Survey In Progress" and "Survey Completed". Each string matches a description in
	 * loadStatusOptionsMap.
	 */
	public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTL, boolean isLowQA) {
		ArrayList<String> options = new ArrayList<>();
		if (isTL) {
			options.add("Survey Completed");
			options.add("Survey In Progress");
			options.add("Awaiting QC From Lead");
			options.add("Yet to Start/New Assigned");
			options.add("On hold");
		} else {
			if (isLowQA) {
				options.add("Survey In Progress");
				options.add("Survey Completed");
			} else {
				options.add("Survey In Progress");
				options.add("Awaiting QC From Lead");
			}
		}
		return options;
	}

	///////////////// Feature Geometry Edit Info Map ///////////////////////////////////////////////////////////////////////////
	private void loadFeatureGeomEditConfigMap() {
		// One entry per feature, keyed by its default name. Point features share the point icon,
		// and the line features differ only in the color passed as the last argument.
		mFeatureGeometryEditConfigMap = new LinkedHashMap<>();
		String featureName = DemandPointsAttributes.defaultFeatureName;
		FeatureGeometryEditConfig geomEditConfig = new FeatureGeometryEditConfig(featureName,DemandPointsAttributes.defaultFeatureDisplayName, 0,  ImgRepo.menu_point_black, -1,  0,		0);
		mFeatureGeometryEditConfigMap.put(featureName, geomEditConfig);

		featureName = StreetCenterLinesAttributes.defaultFeatureName;
		geomEditConfig = new FeatureGeometryEditConfig(featureName,StreetCenterLinesAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline,-1, 6,	0xAA0000FF);
		mFeatureGeometryEditConfigMap.put(featureName, geomEditConfig);

		featureName = PossibleRouteAttributes.defaultFeatureName;
		geomEditConfig = new FeatureGeometryEditConfig(featureName,PossibleRouteAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline,-1, 6,	0xAAFF0000);
		mFeatureGeometryEditConfigMap.put(featureName, geomEditConfig);

		featureName = DistributionPointAttributes.defaultFeatureName;
		geomEditConfig = new FeatureGeometryEditConfig(featureName,DistributionPointAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_black,-1,  0,		0);
		mFeatureGeometryEditConfigMap.put(featureName, geomEditConfig);

		featureName = DistributionClusterAttributes.defaultFeatureName;
		geomEditConfig = new FeatureGeometryEditConfig(featureName,DistributionClusterAttributes.defaultFeatureDisplayName, 2, ImgRepo.menu_polygon,-1,		0,		0);
		mFeatureGeometryEditConfigMap.put(featureName, geomEditConfig);
	}
		
	private void loadStatusOptionsMap() {
		// Each option pairs a code with the description shown to users and a color; the codes are
		// the same strings getBlacklineApprovalStatusForApprovalString maps to integers.
		mStatusOptionsMap = new LinkedHashMap<>();
		SurveyStatusOptions statusOption;
		String code = "COMPLETED";
		statusOption = new SurveyStatusOptions(code, "Survey Completed", 0x6600FFFF);
		mStatusOptionsMap.put(code, statusOption);

		code = "IN_PROGRESS";
		statusOption = new SurveyStatusOptions(code, "Survey In Progress", 0x88FFFF00);
		mStatusOptionsMap.put(code, statusOption);
		
		code = "AWAIT_APPR";
		statusOption = new SurveyStatusOptions(code, "Awaiting QC From Lead", 0x6600FF00);
		mStatusOptionsMap.put(code, statusOption);
	
		code = "YET_TO_START";
		statusOption = new SurveyStatusOptions(code, "Yet to Start/New Assigned", 0x66FF9900);
		mStatusOptionsMap.put(code, statusOption);
		
		code = "ON_HOLD";
		statusOption = new SurveyStatusOptions(code, "On hold", 0xAAA0A0A0);
		mStatusOptionsMap.put(code, statusOption);
	}

	public SurveyStatusOptions QCStatusOptionForDescription(String desciption, boolean isTL) {
		// Re-puts the COMPLETED entry before searching; because the key already exists, the
		// LinkedHashMap keeps its original position in iteration order.
		mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
		// Linear scan by exact, case-sensitive description; the first match in insertion order is
		// returned, or null when none matches. The isTL argument is not consulted.
		for(Map.Entry<String,SurveyStatusOptions> AttribArd2 : mStatusOptionsMap.entrySet()) {
			SurveyStatusOptions optionArrd = AttribArd2.getValue();
			if(optionArrd.description.equals(desciption)) {
				return optionArrd;
			}
		}
		return null;
	}

	public String attrEditDialogTitleWhenEditsDisabled(Activity activityParam, boolean isTLParam) {
		String result = null;
		// Without an attribute config there is no feature display name to build a title from, so
		// null is returned.
		if (featureAttributesConfig == null) return result;
		
		String justFeatureDisplayName = this.featureAttributesConfig.getDefaultFeatureDisplayName();
		// Full title is lbl_edit, the feature display name and lbl_attributes joined by spaces;
		// team leads get this form, others the shorter name plus lbl_attributes.
		String featureDisplayName = activityParam.getString(R.string.lbl_edit) +" "+justFeatureDisplayName+" "+activityParam.getString(R.string.lbl_attributes);
		String justAttrLbl = activityParam.getString(R.string.lbl_attributes);
		
		if (isTLParam) {
			result = featureDisplayName;
		} else {
			result =justFeatureDisplayName+" "+justAttrLbl;
		}
		return result;
	}
	
	public String attrEditDialogTitleWhenStatusIs(Activity activityParam, String QCStatusDesc, boolean isTLParam) {
		String result = null;
		if (featureAttributesConfig == null) return result;
		
		String justFeatureDisplayName = this.featureAttributesConfig.getDefaultFeatureDisplayName();
		String featureDisplayName = activityParam.getString(R.string.lbl_edit) +" "+justFeatureDisplayName+" "+activityParam.getString(R.string.lbl_attributes);
		String justAttrLbl = activityParam.getString(R.string.lbl_attributes);
		
		if (isTLParam) {
			result = featureDisplayName;
		} else 	{
			// For non-leads, "On hold" and "Survey Completed" give the short title without
			// lbl_edit. "Yet to Start/New Assigned" appends lbl_yet_to_start after a colon. Any
			// other status, such as "Survey In Progress", gets the full edit title. Comparisons
			// ignore case.
			if (QCStatusDesc.equalsIgnoreCase("On hold")) {
				result = justFeatureDisplayName+" "+justAttrLbl;
			} else
			if (QCStatusDesc.equalsIgnoreCase("Survey Completed")) {
				result = justFeatureDisplayName+" "+justAttrLbl;
			} else
			if (QCStatusDesc.equalsIgnoreCase("Yet to Start/New Assigned")) {
				result = featureDisplayName+": "+activityParam.getString(R.string.lbl_yet_to_start);
			} else {
				result =featureDisplayName;
			}
		}
		return result;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public HashMap<String, String> getDataInitialised(String currSurveyorParam) {
		// Delegates to the current feature's attribute config, so the initial values depend on
		// which feature was last selected.
		return featureAttributesConfig.getDataInitialised(currSurveyorParam);
	}

	public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
		if (featureAttributesConfig == null) return;
		featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
	}

	/**
	 * The name checks are independent ifs rather than else-ifs, so if two default names were equal
	 * the last one would win. If none matches, the previous attribute config object is kept.
	 * isLowQA() is passed through and always returns true here.
	 */
	public void initAttributeConfig(boolean isTL, boolean isFieldEdit_ApproveDeny) { // selects the attribute config for the current feature and loads the maps
		this.isTeamLead = isTL;
		this.isEditEnable = isFieldEdit_ApproveDeny;

		if (featureName.equals(DistributionClusterAttributes.defaultFeatureName)) {
			featureAttributesConfig = new DistributionClusterAttributes();
		}
		if (featureName.equals(DemandPointsAttributes.defaultFeatureName)) {
			featureAttributesConfig = new DemandPointsAttributes();
		}
		if (featureName.equals(PossibleRouteAttributes.defaultFeatureName)) {
			featureAttributesConfig = new PossibleRouteAttributes();
		}
		if (featureName.equals(DistributionPointAttributes.defaultFeatureName)) {
			featureAttributesConfig = new DistributionPointAttributes();
		}
		if (featureName.equals(StreetCenterLinesAttributes.defaultFeatureName)) {
			featureAttributesConfig = new StreetCenterLinesAttributes();
		}
		// The attribute map must be built before the geometry and status maps are reloaded; all
		// three are replaced together so they reflect the same role and edit flags.
		mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTL, isFieldEdit_ApproveDeny, isLowQA());
		loadFeatureGeomEditConfigMap();
		loadStatusOptionsMap();
	}

	////////////////////////////// Used internally by other elements of SDK ///////////////////////////////////////////////////////

	@Override
	public String getConfigurationName() {
		// Looks up this configuration's display name from the shared company-name map in
		// LlgConstants.
		return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_CROSS_PLAN_IT);
	}

	@Override
	public String getConfigurationId() {
		return null;
	}

	@Override
	public String gridSearchTerm() {
		// Since enforceGridLimits returns false here, this always returns null.
		if (enforceGridLimits()) {
			return "609";
		} else {
			return null;
		}
	}

	@Override
	public ArrayList<String> getBuildingTypeList() {
		// A fresh attributes object is created on each call, so no building-type state is cached
		// here.
		return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
	}

	@Override
	public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
		return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
	}

	@Override
	public String getNameForApprovalStatusDescription(String selectedDescription, boolean isTLParam) {
		// A null description, or one not found in the status map, yields null instead of a code
		// name.
		String result = null;
		if (selectedDescription == null) return result;
		SurveyStatusOptions optionFound  = QCStatusOptionForDescription(selectedDescription, isTLParam);
		if (optionFound == null) return result;
		result =optionFound.name;
		return result;
	}

	////////////////////////////// SDK General Layout, Darkspaces, LatLongo, Markup, BaseMap, etc ///////////////////////////////////////////////////////
	@Override
	public boolean hasConfigForFeatureName(String featureNameParam) {
		boolean result = false;
		// Only the five supported feature names are accepted; any other name returns false and
		// leaves the current feature and maps unchanged.
		if (	featureNameParam.equals(DemandPointsAttributes.defaultFeatureName) ||
				featureNameParam.equals(PossibleRouteAttributes.defaultFeatureName) ||
				featureNameParam.equals(DistributionPointAttributes.defaultFeatureName) ||
				featureNameParam.equals(StreetCenterLinesAttributes.defaultFeatureName) ||
				featureNameParam.equals(DistributionClusterAttributes.defaultFeatureName)) {
					result = true;
					// Re-initialises only when the selection actually changes, so repeated checks
					// for the same feature keep the existing maps and attribute object.
					if (!featureName.equals(featureNameParam)) {
						featureName = featureNameParam;
						initAttributeConfig(isTeamLead,  isEditEnable); // reload attribute edit info for the newly selected feature
					}
		}
		return  result;
	}

	@Override
	public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
		// Returns null for a feature name that has no entry.
		return mFeatureGeometryEditConfigMap.get(featureName);
	}

	@Override
	public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() { // for All Features
		ArrayList<FeatureGeometryEditConfig> result = new ArrayList<>();
		// Values come out in the insertion order of loadFeatureGeomEditConfigMap, returned as a
		// new list.
		result.addAll(mFeatureGeometryEditConfigMap.values());
		return result;
	}

	@Override
	public ArrayList<AttributeEditConfig> getEditInfoForAttributes()	{  // for current Feature
		// Copies values from the map cached at the last initAttributeConfig call; the caller gets
		// a new list, but the config objects themselves are shared.
		if (mAttributeEditConfigMap == null) return null;
		ArrayList<AttributeEditConfig> result = new ArrayList<>();
		result.addAll(mAttributeEditConfigMap.values());
		return result;
	}

	@Override
	public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap()	{  // for current Feature
		// Lazily initialises with the stored role and edit flags. Unlike getEditInfoForAttributes,
		// this reads the map straight from the attribute config object.
		if (featureAttributesConfig == null) initAttributeConfig(isTeamLead,  isEditEnable);
		if (featureAttributesConfig == null) return null;
		return featureAttributesConfig.getAttributeEditConfigMap();
	}

	@Override
	public boolean canConnectFeatureName(String featureNameToDraw) {
		// True only when the current feature's connect list contains the given name exactly; a
		// null list means nothing can connect.
		ArrayList<String> connectToArr = featureAttributesConfig.canConnectList();
		if (connectToArr != null) {
			for (String currFeature : connectToArr) {
				if (featureNameToDraw.equals(currFeature)) return true;
			}
		}
		return false;
	}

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
	public boolean isGrid(String featureNameParam) {
		boolean result = false;
		if (featureNameParam != null) {
			// Case-sensitive substring test, so "Grid" anywhere in the name counts but "grid" does
			// not.
			if (featureNameParam.contains("Grid")) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String tempClientUniqueIDPrefixForFeatureName(String featureNameParam) {
		return CLIENT_UNIQUE_ID_PREFIX;
	}

	public String keyNameClientUniqueId() {
		return featureAttributesConfig.keyNameClientUniqueId();
	}

	@Override
	public String getNameOfAttributeApprovalStatus() {
		return "LLG_APPR_STATUS";
	}

	public boolean isClientUniqueIdSet(String strValueParam) {
		// True exactly when the string is non-empty; both branches of the nested condition reduce
		// to that.
		boolean result = strValueParam.length() == 0 ? false : !strValueParam.equals("") ? true:false;
		return result;
	}

	@Override
	public String getFeatureNameAbbreviated() {
		if (featureAttributesConfig == null) return null;
		return featureAttributesConfig.getFeatureNameAbbreviated();
	}
	
	@Override
	public String getDateFormat() {
		return "dd/MM/yyyy";
	}

	////////////////////////////// Workflow Approval and Colors, Auth, etc ///////////////////////////////////////////////////////

	@Override
	public int colorForBlackLineApprovalCode(int codeParam) {

		return SurveyStatusOptions.colorForBlackLineApprovalCode(codeParam,isLowQA());
	}

	@Override
	public String optionDescriptionForBlackLineApprovalCode(int codeParam) {

		return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(codeParam);
	}

	@Override
	public String optionNameForBlackLineApprovalCode(int codeParam) {
			
		return SurveyStatusOptions.optionNameForBlackLineApprovalCode(codeParam);
	}

	@Override
	public int getBlacklineApprovalStatusForApprovalString(String approvStatusStr) {
		// Maps status codes to integers. For example, "AWAIT_APPR" gives 1 and "ON_HOLD" gives 4.
		// Any unrecognised string falls back to 3, the same value as "YET_TO_START".
		int iApprovStatus = 0;
		if (approvStatusStr.equals("COMPLETED")) {
			iApprovStatus = 2;
		} else if (approvStatusStr.equals("IN_PROGRESS")) {
			iApprovStatus = 0;
		} else if (approvStatusStr.equals("AWAIT_APPR")) {
			iApprovStatus = 1;
		} else if (approvStatusStr.equals("YET_TO_START")) {
			iApprovStatus = 3;
		} else if (approvStatusStr.equals("ON_HOLD")) {
			iApprovStatus = 4;
		} else {
			iApprovStatus = 3;
		}
		return iApprovStatus;
	}

	@Override
	public String getBlackLineCollectionName() {
		// The collection name is the configuration name, a space, then today's date as produced by
		// DateTimeUtil, so it changes daily.
		String canonicalISO8601DateOnly = DateTimeUtil.getISO8601CurrentDate();
		String name = getConfigurationName()+" "+canonicalISO8601DateOnly;
		return name;
	}

	@Override
	public boolean editEnabledWhenBlacklineApprovalCodeIs(int codeParam, boolean isTLParam) {

		return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(codeParam,isTLParam,isLowQA());
	}

	@Override
	public String getCurrentTeamLead() {
		String username = null;
		// Credentials from SpatialData are parsed as JSON. When they are empty, the last stored
		// lead name is returned unchanged, either from field initialisation or from
		// setCurrentTeamLead.
		String credentials = SpatialData.getInstance().getCredentials();
		if (credentials.length() > 0) {
			// credentials are a JSON object holding the logged-in "username"
			try {
				JSONObject authJsonObj = new JSONObject(credentials);
				username = authJsonObj.getString("username");
				currentTeamLead = username;
			} catch (JSONException e) {
				// Malformed JSON or a missing "username" key resets the stored lead name to the
				// default constant, not to the previous value.
				currentTeamLead = CURRENT_TEAM_LEADER;
				e.printStackTrace();
			}
		}
		return currentTeamLead;
	}

	@Override
	public String getCurrentSurveyor() {
		String username = null;
		// Same parsing as getCurrentTeamLead, but it updates and returns the surveyor name, and on
		// failure resets it to the surveyor default constant.
		String credentials = SpatialData.getInstance().getCredentials();
		if (credentials.length() > 0) {
			// credentials are a JSON object holding the logged-in "username"
			try {
				JSONObject authJsonObj = new JSONObject(credentials);
				username = authJsonObj.getString("username");
				currentSurveyor = username;
			} catch (JSONException e) {
				currentSurveyor = CURRENT_SURVEYOR;
				e.printStackTrace();
			}
		}
		return currentSurveyor;
	}

	@Override
	public void setIsTeamLead(boolean isTLParam) {
		// Only stores the flag; the maps are not rebuilt until initAttributeConfig runs again, for
		// example on the next feature change.
		isTeamLead = isTLParam;
	}


	@Override
	public void setCurrentTeamLead(String teamLeadName) {
		currentTeamLead = teamLeadName;
	}

	@Override
	public void setCurrentSurveyor(String surveyorName) {
		currentSurveyor = surveyorName;
	}

	////////////////////////////// LatLongo, Markup and BaseMap ///////////////////////////////////////////////////////



	@Override
	public boolean enforceGridLimits() {
		return false;
	}

	@Override
	public boolean isLowQA() {
		// Returning true here makes non-leads see the low-QA option list and feeds the color and
		// edit-enabled decisions delegated to SurveyStatusOptions.
		return true;
	}

	@Override
	public boolean displayAllProperties() {
		return false;
	}

	@Override
	public boolean isMergeRequiredAnyFeature()	{
		return false;
	}

	@Override
	public boolean isSplitRequiredAnyFeature() {
		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int getColorGridLines() {
		return COLOR_GRID_LINES;
	}

	@Override
	public boolean iconsResizeOnZoom() {
		return false;
	}

	@Override
	public boolean isGeomImageBackgroundRequiredToBeWhite() {
		return true;
	}
}
