/*
 * Supplies the survey SDK's company configuration for six RF network feature types: amplifier,
 * optical receiver, splitter, power inserter, taps and cable. The constructors call
 * initAttributeConfig, which creates the attribute config matching the current featureName. It
 * then takes that config's attribute edit map and rebuilds the geometry map and the survey status
 * map. hasConfigForFeatureName switches the active feature and triggers that rebuild, and many
 * getters delegate to the active featureAttributesConfig. Approval codes go to static
 * SurveyStatusOptions helpers, and surveyor and team lead names are read from the SpatialData
 * singleton's JSON credentials.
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
import com.zalrobex.llgsdk.companyspec_flomatik.model.RFAmplifierAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.RFCableAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.RFOpticalReceiverAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.RFPowerInserterAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.RFSplitterAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.RFTapsAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlomatikRFDataConfig implements CompanyDataConfigInterface{
	


	private static final String llgCompanyCode = "Flomatik";

	/**
	 * Returned by tempClientUniqueIDPrefixForFeatureName whatever feature name it is given.
	 */
	private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";

	private static final String NO_DATA_YET = "";
	/**
	 * ARGB colour int with partial alpha, returned unchanged by getColorGridLines.
	 */
	private static final int COLOR_GRID_LINES = 0x660000FF;
	private static final String CURRENT_SURVEYOR = "Irma Collector";
	private static final String CURRENT_TEAM_LEADER = "Tim Leeda";

	/**
	 * The active feature's attribute config, replaced on every initAttributeConfig; several
	 * getters return null when it is null, but canConnectFeatureName, getDataInitialised and
	 * keyNameClientUniqueId dereference it directly.
	 */
	public CompanyFeatureAttributesConfigInterface featureAttributesConfig;
	/**
	 * Chooses which attribute class initAttributeConfig creates; it starts at the amplifier so
	 * every constructor ends with a non-null config.
	 */
	private String featureName = RFAmplifierAttributes.defaultFeatureName;

	/**
	 * Filled from the feature config during initAttributeConfig and copied by
	 * getEditInfoForAttributes; getAttributeEditConfigMap returns the feature config's own map
	 * instead.
	 */
	private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
	/**
	 * Keyed by status name; insertion order is the order QCStatusOptionForDescription searches.
	 */
	private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
	private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;


	private String currentSurveyor = CURRENT_SURVEYOR;
	private String currentTeamLead = CURRENT_TEAM_LEADER;
	/**
	 * Both flags are stored so later re-initialisations from hasConfigForFeatureName or
	 * getAttributeEditConfigMap reuse the same role and edit settings.
	 */
	private boolean isTeamLead = false;
	private boolean isEditEnable = false ;

	//--------------------------------------------------------------------------------------------------------------
	public FlomatikRFDataConfig() {
		// The no-argument form configures a team lead with editing enabled.
		this.initAttributeConfig(true, true);
	}
	//--------------------------------------------------------------------------------------------------------------
	public FlomatikRFDataConfig(boolean isTeamLead) {
		// Editing defaults to enabled when only the role is given.
		initAttributeConfig(isTeamLead, true);
	}
	//--------------------------------------------------------------------------------------------------------------
	public FlomatikRFDataConfig(boolean isTeamLead, boolean isEditable) {
		initAttributeConfig(isTeamLead, isEditable);
	}

	//--------------------------------------------------------------------------------------------------------------
	/**
	 * returns the approval status descriptions.
	 * @param isTeamLead if true, show the 'team lead' selectable options, else the 'surveyor' allowed options
	 * @param isLowQA if true, a surveyor may mark a survey as completed instead of awaiting QC
	 * @return an array-list of the available options, in display order
	 */
	public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA)
	{
		// A fresh list on each call, so callers may change it freely.
		final ArrayList<String> list = new ArrayList<String>();
		// A team lead gets all five statuses in a fixed order; a surveyor gets two, e.g. (false,
		// true) gives [Survey In Progress, Survey Completed] and (false, false) gives [Survey In
		// Progress, Awaiting QC From Lead].
		if (isTeamLead)
		{
			list.add("Survey Completed");
			list.add("Survey In Progress");
			list.add("Awaiting QC From Lead");
			list.add("Yet to Start/New Assigned");
			list.add("On hold");
		}
		else
		{
			if (isLowQA){
				list.add("Survey In Progress");
				list.add("Survey Completed");
			}
			else{
				list.add("Survey In Progress");
				list.add("Awaiting QC From Lead");
			}
		}

		return list;
	}

	private void loadFeatureGeomEditConfigMap()
	{
		// Insertion order here is the order getGeomEditInfoForFeatures returns the entries.
		mFeatureGeometryEditConfigMap = new LinkedHashMap<String, FeatureGeometryEditConfig>();
		// point features use their icon twice; the cable is a line feature
		mFeatureGeometryEditConfigMap.put(RFAmplifierAttributes.defaultFeatureName, new FeatureGeometryEditConfig(RFAmplifierAttributes.defaultFeatureName, RFAmplifierAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatik_ic_amplifier, ImgRepo.ic_flomatik_ic_amplifier, 0, 0));
		mFeatureGeometryEditConfigMap.put(RFOpticalReceiverAttributes.defaultFeatureName, new FeatureGeometryEditConfig(RFOpticalReceiverAttributes.defaultFeatureName, RFOpticalReceiverAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatic_ic_opt_rec, ImgRepo.ic_flomatic_ic_opt_rec, 0, 0));
		mFeatureGeometryEditConfigMap.put(RFSplitterAttributes.defaultFeatureName, new FeatureGeometryEditConfig(RFSplitterAttributes.defaultFeatureName, RFSplitterAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatik_ic_splitter_2way, ImgRepo.ic_flomatik_ic_splitter_2way, 0, 0));
		mFeatureGeometryEditConfigMap.put(RFPowerInserterAttributes.defaultFeatureName, new FeatureGeometryEditConfig(RFPowerInserterAttributes.defaultFeatureName, RFPowerInserterAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatik_pwr_inserter, ImgRepo.ic_flomatik_pwr_inserter, 0, 0));
		mFeatureGeometryEditConfigMap.put(RFTapsAttributes.defaultFeatureName, new FeatureGeometryEditConfig(RFTapsAttributes.defaultFeatureName, RFTapsAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatik_ic_tap_bank, ImgRepo.ic_flomatik_ic_tap_bank, 0, 0));
		mFeatureGeometryEditConfigMap.put(RFCableAttributes.defaultFeatureName, new FeatureGeometryEditConfig(RFCableAttributes.defaultFeatureName, RFCableAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAA0000FF));
	}

	private void loadStatusOptionsMap()
	{
		// The descriptions must equal the strings in getOptionDescriptionsApprovalStatus exactly,
		// because QCStatusOptionForDescription matches them with case-sensitive equals; the keys
		// are the names getBlacklineApprovalStatusForApprovalString accepts.
		mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();
		mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
		mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", 0x88FFFF00));
		mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600FF00));
		mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 0x66FF9900));
		mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", 0xAAA0A0A0));
	}

	@Override
	public boolean isLowQA() {
		// Fixed at true; it is passed into attribute setup and into the colour and edit-permission
		// helpers.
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
	public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
		return CLIENT_UNIQUE_ID_PREFIX;
	}

	@Override
	public SurveyStatusOptions QCStatusOptionForDescription(String aDescription, boolean isForceTeamLead)
	{
		// Putting an existing key into a LinkedHashMap replaces the value but keeps its original
		// position, so COMPLETED stays first in the search order while its entry is guaranteed
		// present.
		mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
		Iterator<Map.Entry<String, SurveyStatusOptions>> it = mStatusOptionsMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, SurveyStatusOptions> pairs = it.next();
			SurveyStatusOptions anOption = pairs.getValue();
			// The first option whose description matches wins; a null aDescription matches
			// nothing, so the loop ends and null is returned.
			if (anOption.description.equals(aDescription))
			{
				return anOption;
			}
		}
		return null;
	}

	@Override
	public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead)
	{
		// No title can be built until a feature config exists.
		if (this.featureAttributesConfig == null)
			return null;
		String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();
		String titleEdit = activity.getString(R.string.lbl_edit) + " " + featureName + " " + activity.getString(R.string.lbl_attributes);
		String titleView = featureName + " " + activity.getString(R.string.lbl_attributes);

		// Team leads get lbl_edit, feature display name and lbl_attributes; everyone else gets the
		// view-only form without lbl_edit.
		if (isTeamLead)
			return titleEdit;

		else
			return titleView;
	}

	@Override
	public String attrEditDialogTitleWhenStatusIs(Activity activity, String aStatusStr, boolean isTeamLead)
	{
		if (this.featureAttributesConfig == null)
			return null;

		String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();
		String titleEdit = activity.getString(R.string.lbl_edit) + " " + featureName + " " + activity.getString(R.string.lbl_attributes);
		String titleView = featureName + " " + activity.getString(R.string.lbl_attributes);

		// For non-leads, "On hold" and "Survey Completed" (case-insensitive) give the view-only
		// title, and "Yet to Start/New Assigned" adds the yet-to-start label to the edit title;
		// every other combination returns the plain edit title. aStatusStr must be non-null when
		// isTeamLead is false.
		if ((isTeamLead == false) && (aStatusStr.equalsIgnoreCase("On hold")))
			return titleView;

		if ((isTeamLead == false) && (aStatusStr.equalsIgnoreCase("Survey Completed")))
			return titleView;
		if ((isTeamLead == false) && (aStatusStr.equalsIgnoreCase("Yet to Start/New Assigned")))
			return titleEdit+ ": " + activity.getString(R.string.lbl_yet_to_start);



		if (isTeamLead)
			return titleEdit;
		else
			return titleEdit;
	}

	@Override
	public boolean canConnectFeatureName(String oneFeatureName)
	{

		// Asks the active feature which features it can connect to; only an exact, case-sensitive
		// match returns true, and a null list gives false.
		final ArrayList<String> list =  featureAttributesConfig.canConnectList();
		if (list != null)
		{
			for (String feature : list)
			{
				if (oneFeatureName.equals(feature))
				{
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public boolean isGeomImageBackgroundRequiredToBeWhite() {
		return true;
	}


	@Override
	public int colorForBlackLineApprovalCode(int anInt)
	{
		return SurveyStatusOptions.colorForBlackLineApprovalCode(anInt,isLowQA());
	}


	@Override
	public boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalStatus, boolean isTeamLead)
	{
		return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(approvalStatus, isTeamLead, isLowQA());
	}

	@Override
	public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
		// Rebuilds lazily using the remembered role and edit flags.
		if(featureAttributesConfig == null)
			initAttributeConfig(isTeamLead,isEditEnable);

		if (featureAttributesConfig == null)
			return null;
		else
			return featureAttributesConfig.getAttributeEditConfigMap();
	}

	@Override
	public String getBlackLineCollectionName()
	{
		// The configuration name plus a space plus the current date from DateTimeUtil.
		return getConfigurationName()+" "+DateTimeUtil.getISO8601CurrentDate();
	}

	@Override
	public int getBlacklineApprovalStatusForApprovalString(String approvStatusStr) {

		// Maps status names to codes: IN_PROGRESS 0, AWAIT_APPR 1, COMPLETED 2, YET_TO_START 3,
		// ON_HOLD 4; any other name falls back to 3, and a null argument throws
		// NullPointerException.
		if (approvStatusStr.equals("COMPLETED")) {
			return 2;
		} else if (approvStatusStr.equals("IN_PROGRESS")) {
			return 0;
		} else if (approvStatusStr.equals("AWAIT_APPR")) {
			return 1;
		} else if (approvStatusStr.equals("YET_TO_START")) {
			return 3;
		} else if (approvStatusStr.equals("ON_HOLD")) {
			return 4;
		}
		return 3;
	}



	@Override
	public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
		// Building types come from a new DemoUtilityCompanyBuildingAttributes instance on each
		// call, and so does the list below.
		return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
	}

	@Override
	public ArrayList<String> getBuildingTypeList() {
		return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
	}

	@Override
	public String getConfigurationName() {
		// Looks up this configuration's display name by its constant key in the shared names map.
		return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FLOMATIK_RF_1);
	}

	@Override
	public String getConfigurationId() {
		return null;
	}

	@Override
	public String getCurrentSurveyor() {
		String username;
		JSONObject data;

		// The credentials are parsed as JSON and their "username" is cached. A parse failure or a
		// missing key resets the name to the default. Empty credentials keep whatever value is
		// cached, including one from setCurrentSurveyor.
		String credentials = SpatialData.getInstance().getCredentials();

		if(credentials.length() >0 ){
			try {
				data = new JSONObject(credentials);
				username = data.getString("username");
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
		String username;
		JSONObject data;

		// Reads the same credentials and key as getCurrentSurveyor, so when parsing succeeds both
		// methods report the same username.
		String credentials = SpatialData.getInstance().getCredentials();

		if(credentials.length() >0 ){
			try {
				data = new JSONObject(credentials);
				username = data.getString("username");
				currentTeamLead = username;
			} catch (JSONException e) {
				e.printStackTrace();
				currentTeamLead= CURRENT_TEAM_LEADER;
			}
		}
		return currentTeamLead;
	}

	@Override
	public HashMap<String, String> getDataInitialised(String currentSurveyor) {
		// Delegates without checking for a feature config.
		return featureAttributesConfig.getDataInitialised(currentSurveyor);
	}

	@Override
	public String getDateFormat() {
		// Day, month, four-digit year, e.g. 05/03/2024.
		return "dd/MM/yyyy";
	}

	@Override
	public String getDefaultFeatureName() {
		if (this.featureAttributesConfig == null)
			return null;

		return featureAttributesConfig.getDefaultFeatureName();
	}

	@Override
	public String getDefaultLayerName() {
		if (this.featureAttributesConfig == null)
			return null;

		return featureAttributesConfig.getDefaultLayerName();
	}

	@Override
	public ArrayList<AttributeEditConfig> getEditInfoForAttributes()
	{
		// Null until initAttributeConfig has stored a map; otherwise a new list in map order.
		if (mAttributeEditConfigMap == null)
			return null;
		final ArrayList<AttributeEditConfig> list = new ArrayList<AttributeEditConfig>();
		list.addAll(mAttributeEditConfigMap.values());

		return list;
	}

	@Override
	public String getFeatureNameAbbreviated() {
		if (this.featureAttributesConfig == null)
			return null;

		return featureAttributesConfig.getFeatureNameAbbreviated();
	}

	@Override
	public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String aFeatureName)
	{
		// Returns null for names not in the map, which holds only the six RF features.
		return this.mFeatureGeometryEditConfigMap.get(aFeatureName);
	}

	@Override
	public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures()
	{
		final ArrayList<FeatureGeometryEditConfig> list = new ArrayList<FeatureGeometryEditConfig>();
		list.addAll(mFeatureGeometryEditConfigMap.values());

		return list;
	}

	@Override
	public String getNameForApprovalStatusDescription(String aDescription, boolean isForceTeamLead)
	{
		String statusName = null;

		if (aDescription != null)
		{
			// Turns a description into its status name, e.g. "Awaiting QC From Lead" gives
			// "AWAIT_APPR"; null when the description is null or unmatched.
			SurveyStatusOptions anOption = QCStatusOptionForDescription(aDescription, isForceTeamLead);
			if (anOption != null)
				statusName = anOption.name;
		}
		return statusName;

	}

	@Override
	public String getNameOfAttributeApprovalStatus() {
		return "LLG_APPR_STATUS";
	}

	@Override
	public String gridSearchTerm()
	{
		// enforceGridLimits returns false in this class, so this method returns null.
		if(enforceGridLimits())
			return "609";
		else
			return null;
	}

	@Override
	public boolean hasConfigForFeatureName(String aFeatureName){

		// Names outside the six RF features return false with no change. A supported name that
		// differs from the active one replaces featureName and rebuilds every map. Repeating the
		// current name leaves state untouched.
		if(!aFeatureName.equals(RFAmplifierAttributes.defaultFeatureName)&&
				!aFeatureName.equals(RFTapsAttributes.defaultFeatureName)&&
				!aFeatureName.equals(RFPowerInserterAttributes.defaultFeatureName)&&
				!aFeatureName.equals(RFOpticalReceiverAttributes.defaultFeatureName)&&
				!aFeatureName.equals(RFCableAttributes.defaultFeatureName) &&
				!aFeatureName.equals(RFSplitterAttributes.defaultFeatureName))
			return false;
		else
		{
			if(!featureName.equals(aFeatureName)){
				featureName = aFeatureName;
				initAttributeConfig(isTeamLead,isEditEnable);
			}
			return true;
		}
	}

	@Override
	public void initAttributeConfig(boolean isTeamLead, boolean isEditable) {
		this.isTeamLead = isTeamLead;
		this.isEditEnable = isEditable ;

		// featureName can only hold one of the six supported names, so exactly one branch assigns
		// a config and the call below cannot see null.
		if (featureName.equals(RFAmplifierAttributes.defaultFeatureName))
			featureAttributesConfig= new RFAmplifierAttributes();
		if (featureName.equals(RFOpticalReceiverAttributes.defaultFeatureName))
			featureAttributesConfig= new RFOpticalReceiverAttributes();
		if (featureName.equals(RFSplitterAttributes.defaultFeatureName))
			featureAttributesConfig= new RFSplitterAttributes();
		if (featureName.equals(RFTapsAttributes.defaultFeatureName))
			featureAttributesConfig= new RFTapsAttributes();
		if (featureName.equals(RFCableAttributes.defaultFeatureName))
			featureAttributesConfig= new RFCableAttributes();
		if (featureName.equals(RFPowerInserterAttributes.defaultFeatureName))
			featureAttributesConfig= new RFPowerInserterAttributes();

		// The chosen feature builds its attribute edit map from the role, edit flag and isLowQA.
		mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditable, isLowQA());

		// Geometry and status maps are recreated from scratch on every initialisation, discarding
		// earlier instances.
		loadFeatureGeomEditConfigMap();
		loadStatusOptionsMap();
	}

	@Override
	public boolean isClientUniqueIdSet(String clientUniqId) {
		return clientUniqId.length() != 0 && !clientUniqId.equals(NO_DATA_YET);
	}

	@Override
	public boolean isGrid(String layerName) {
		// Case-sensitive substring test; a null layer name gives false.
		return layerName != null && layerName.contains("Grid") ? true : false;
	}

	@Override
	public String keyNameClientUniqueId() {
		// Delegates with no null check on the feature config.
		return featureAttributesConfig.keyNameClientUniqueId();
	}

	@Override
	public String optionDescriptionForBlackLineApprovalCode(int approvalStatus)
	{
		return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(approvalStatus);
	}

	@Override
	public String optionNameForBlackLineApprovalCode(int approvalStatus)
	{
		return SurveyStatusOptions.optionNameForBlackLineApprovalCode(approvalStatus);
	}

	@Override
	public void setCurrentSurveyor(String surv) {
		// Replaced again the next time getCurrentSurveyor parses non-empty credentials.
		currentSurveyor = surv;
	}

	@Override
	public void setCurrentTeamLead(String teamL) {
		currentTeamLead = teamL;
	}

	@Override
	public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
		// Values are silently dropped while no feature config exists.
		if (featureAttributesConfig == null)
			return ;

		featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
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
	public boolean enforceGridLimits()
	{
		return false;
	}

	@Override
	public int getColorGridLines() {
		return COLOR_GRID_LINES;
	}

	@Override
	public void setIsTeamLead(boolean isTeamLead) {
		// Only the flag changes; the existing attribute edit map keeps the old role until
		// initAttributeConfig runs again.
		this.isTeamLead=isTeamLead;

	}
}
