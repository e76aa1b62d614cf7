/*
 * Supplies the fibre-planning survey configuration through CompanyDataConfigInterface: which
 * feature types exist, how their geometry is drawn and edited, which survey status options exist,
 * how those map to numeric approval codes and colours, and who the current surveyor is. A single
 * mutable featureName selects one attribute helper object, and initAttributeConfig rebuilds that
 * helper along with the attribute, geometry and status maps. hasConfigForFeatureName triggers this
 * rebuild when a different known feature is requested. Most attribute getters delegate to that
 * helper, so their answers follow the last selected feature. Status text travels from a
 * description to a name through the status map, then to a numeric code in
 * getBlacklineApprovalStatusForApprovalString.
 */
package com.zalrobex.llgsdk.companyspec_fibreplanit.controller;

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
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanDemandPointsAttributes;
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanExistingPipeAttributes;
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanForcedDistributionClusterAttributes;
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanForcedDistributionPointAttributes;
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanPoleAttributes;
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanPossibleTrench;
import com.zalrobex.llgsdk.companyspec_fibreplanit.model.FibrePlanStreetCenterLinesAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FibrePlanITDataConfig implements CompanyDataConfigInterface {

    /**
     * Attribute helper for the currently selected feature; initAttributeConfig replaces it with a
     * new object rather than changing it. After construction it holds the demand-points helper,
     * because featureName starts with that name.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;
    /**
     * Cached surveyor name; starts as the fallback constant, is overwritten by the setter or by
     * the username found in the stored credentials, and is reset to the fallback when those
     * credentials cannot be parsed.
     */
    private String currentSurveyor = CURRENT_SURVEYOR;
    private String currentTeamLead = CURRENT_TEAM_LEADER;
    /**
     * Selects which helper initAttributeConfig creates; field initialisers run before the
     * constructor bodies, so it is already set when they call initAttributeConfig.
     */
    private String featureName = FibrePlanDemandPointsAttributes.defaultFeatureName;
    /**
     * Flags remembered from the last initAttributeConfig call, so rebuilds triggered later by a
     * feature change reuse them.
     */
    private boolean isTeamLead = false;
    private boolean isEditEnable = false;
    private static final String NO_DATA_YET = "";
    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";
    /**
     * Returned for every feature name by tempClientUniqueIDPrefixForFeatureName.
     */
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";
    //--------------------------------------------------------------------------------------------//
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    /**
     * Keyed by status name in insertion order; that order decides which entry
     * QCStatusOptionForDescription finds first.
     */
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    /**
     * Keyed by feature name; getGeomEditInfoForFeatureName looks names up directly, so a name not
     * inserted by loadFeatureGeomEditConfigMap yields null.
     */
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;
    //--------------------------------------------------------------------------------------------//
    private static final String llgCompanyCode = "FiberPlanIT";


    /**
     * ARGB colour: alpha 0x66 makes it a semi-transparent blue.
     */
    private static final int COLOR_GRID_LINES = 0x660000FF;
    //--------------------------------------------------------------------------------------------//
    public FibrePlanITDataConfig() {
        // The no-argument form sets up a team lead with editable fields.
        initAttributeConfig(true, true);
    }

    public FibrePlanITDataConfig(boolean isTeamLead, boolean isEditableField) {
        initAttributeConfig(isTeamLead, isEditableField);
    }
    /**
     * Fields stay editable; only the team-lead flag is chosen by the caller.
     */
    public  FibrePlanITDataConfig(boolean isTeamLead){
        initAttributeConfig(isTeamLead, true);
    }

    /**
     * Returns the status descriptions offered for selection. Team leads get all five, ordered
     * differently from the status map; other users get two, with Completed or Awaiting QC
     * depending on isLowQA. Each string must equal a description in loadStatusOptionsMap exactly,
     * because QCStatusOptionForDescription compares with equals.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA) {
        ArrayList<String> arraylist = new ArrayList<String>();
        if (isTeamLead) {
            arraylist.add("Survey Completed");
            arraylist.add("Survey In Progress");
            arraylist.add("Awaiting QC From Lead");
            arraylist.add("Yet to Start/New Assigned");
            arraylist.add("On hold");
        } else {
            if (isLowQA) {
                arraylist.add("Survey In Progress");
                arraylist.add("Survey Completed");
            } else {
                arraylist.add("Survey In Progress");
                arraylist.add("Awaiting QC From Lead");
            }
        }
        return arraylist;
    }

    // Arguments after the icon: edit mode, stroke width, line colour
    private void loadFeatureGeomEditConfigMap() {
        // Each call builds a fresh map, so entries from an earlier call are dropped. The third
        // argument pairs 0 with the point icon, 1 with the polyline icon and 2 with the polygon
        // icon; points and the polygon pass zero width and colour, while each line type has its
        // own colour.
        mFeatureGeometryEditConfigMap = new LinkedHashMap<>();
        mFeatureGeometryEditConfigMap.put(FibrePlanDemandPointsAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanDemandPointsAttributes.defaultFeatureName, FibrePlanDemandPointsAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_black, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(FibrePlanStreetCenterLinesAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanStreetCenterLinesAttributes.defaultFeatureName, FibrePlanStreetCenterLinesAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAA0000FF));
        mFeatureGeometryEditConfigMap.put(FibrePlanPoleAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanPoleAttributes.defaultFeatureName, FibrePlanPoleAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_black, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(FibrePlanExistingPipeAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanExistingPipeAttributes.defaultFeatureName, FibrePlanExistingPipeAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAA8B4513));
        mFeatureGeometryEditConfigMap.put(FibrePlanPossibleTrench.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanPossibleTrench.defaultFeatureName, FibrePlanPossibleTrench.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAAFF0000));
        mFeatureGeometryEditConfigMap.put(FibrePlanForcedDistributionPointAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanForcedDistributionPointAttributes.defaultFeatureName, FibrePlanForcedDistributionPointAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_black, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(FibrePlanForcedDistributionClusterAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibrePlanForcedDistributionClusterAttributes.defaultFeatureName, FibrePlanForcedDistributionClusterAttributes.defaultFeatureDisplayName, 2, ImgRepo.menu_polygon, -1, 0, 0));
    }

    private void loadStatusOptionsMap() {
        // Name keys match the strings getBlacklineApprovalStatusForApprovalString recognises; the
        // third argument is an ARGB colour, for example 0x88FFFF00 is yellow at about half
        // opacity.
        mStatusOptionsMap = new LinkedHashMap<>();
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", 0x88FFFF00));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600FF00));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 0x66FF9900));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", 0xAAA0A0A0));
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description, boolean isTeamLead) {
        // Re-inserts the completed entry before searching; in a LinkedHashMap, replacing an
        // existing key keeps its original position, so the search order stays the same.
        this.mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        // Linear, case-sensitive match on description; the first matching entry wins, and null
        // means no option has that text, so 'survey completed' in lower case gives null.
        for (Map.Entry<String, SurveyStatusOptions> entry : mStatusOptionsMap.entrySet()) {
            if (entry.getValue().description.equals(description)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean displayAllProperties() {
        return false;
    }

    public boolean isLowQA() {
        return true;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public String getNameForApprovalStatusDescription(String selectedDescription, boolean isTeamLead) {
        // A null or unknown description yields null rather than an exception; 'On hold' resolves
        // to 'ON_HOLD'.
        String ret = null;
        if (null != selectedDescription) {
            SurveyStatusOptions statusOption = this.QCStatusOptionForDescription(selectedDescription, isTeamLead);
            if (null != statusOption) {
                ret = statusOption.name;
            }
        }
        return ret;
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        return "LLG_APPR_STATUS";
    }

    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvStatusStr) {
        // Maps status names to codes: IN_PROGRESS 0, AWAIT_APPR 1, COMPLETED 2, YET_TO_START 3,
        // ON_HOLD 4. Any other string, including an empty one, falls back to 3, the same as
        // YET_TO_START; a null argument throws NullPointerException because equals is called on
        // it.
        if (approvStatusStr.equals("COMPLETED")) {
            return 2;
        } else {
            if (approvStatusStr.equals("IN_PROGRESS")) {
                return 0;
            } else {
                if (approvStatusStr.equals("AWAIT_APPR")) {
                    return 1;
                } else {
                    if (approvStatusStr.equals("YET_TO_START")) {
                        return 3;
                    } else {
                        if (approvStatusStr.equals("ON_HOLD")) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalStatus, boolean isTeamLead) {
        // This delegation and the colour lookup below both pass isLowQA, which is constant true
        // here, so the low-QA rules of SurveyStatusOptions apply.
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(approvalStatus, isTeamLead, this.isLowQA());
    }

    @Override
    public int colorForBlackLineApprovalCode(int approvalStatus) {
        return SurveyStatusOptions.colorForBlackLineApprovalCode(approvalStatus, this.isLowQA());
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int approvalStatus) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(approvalStatus);
    }
    @Override
    public String optionDescriptionForBlackLineApprovalCode(int approvalStatus) {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(approvalStatus);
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
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead) {
        // Without a helper there is no display name to build a title from, so null is returned.
        if (null == this.featureAttributesConfig) {
            return null;
        }
        String defaultFeatureDisplayName = this.featureAttributesConfig.getDefaultFeatureDisplayName();
        // Both titles are built first: the edit form joins the edit label, the display name and
        // the attributes label with spaces, and the view form drops the edit label. Team leads get
        // the edit form and everyone else the view form.
        String defaultFeatureEditTitle = activity.getString(R.string.lbl_edit) + " " +
                defaultFeatureDisplayName + " " +
                activity.getString(R.string.lbl_attributes);
        String defaultFeatureViewTitle = defaultFeatureDisplayName + " " + activity.getString(R.string.lbl_attributes);
        if (isTeamLead) {
            return defaultFeatureEditTitle;
        } else {
            return defaultFeatureViewTitle;
        }
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String status, boolean isTeamLead) {
        if (null == this.featureAttributesConfig) {
            return null;
        }
        String defaultFeatureDisplayName = this.featureAttributesConfig.getDefaultFeatureDisplayName();
        String defaultFeatureEditTitle = activity.getString(R.string.lbl_edit) + " " +
                defaultFeatureDisplayName + " " +
                activity.getString(R.string.lbl_attributes);
        String defaultFeatureViewTitle = defaultFeatureDisplayName + " " + activity.getString(R.string.lbl_attributes);
        if (isTeamLead) {
            return defaultFeatureEditTitle;
        } else {
            // Reached only for non-leads, and status must be non-null here. Matching ignores case:
            // on-hold and completed surveys get the read-only title, a yet-to-start survey gets
            // the edit title with a suffix, and any other text, including in-progress, gets the
            // plain edit title.
            if (status.equalsIgnoreCase("On hold")) {
                return defaultFeatureViewTitle;
            } else {
                if (status.equalsIgnoreCase("Survey Completed")) {
                    return defaultFeatureViewTitle;
                } else {
                    if (status.equalsIgnoreCase("Yet to Start/New Assigned")) {
                        return defaultFeatureEditTitle + ": " + activity.getString(R.string.lbl_yet_to_start);
                    } else {
                        return defaultFeatureEditTitle;
                    }
                }
            }
        }
    }

    //----------------------Gridsearch------------------------------------------------------------//
    public String gridSearchTerm() {
        // enforceGridLimits is constant false, so this returns null and the fixed term is never
        // produced.
        if (enforceGridLimits()) {
            return "609";
        } else return null;
    }

    public boolean enforceGridLimits() {
        return false;
    }

    public boolean isGrid(String layerName) {
        if (null == layerName) {
            return false;
        }
        // Case-sensitive substring test: 'BaseGrid' counts, 'grid_500' does not.
        if (layerName.contains("Grid")) {
            return true;
        }
        return false;
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }
    //-----------------------------Attributes-----------------------------------------------------//

    @Override
    public boolean hasConfigForFeatureName(String featureName) {
        // featureName must be non-null, since equals is called on it. It accepts exactly the seven
        // feature names that also have geometry entries.
        if (featureName.equals(FibrePlanDemandPointsAttributes.defaultFeatureName)
                || featureName.equals(FibrePlanPoleAttributes.defaultFeatureName)
                || featureName.equals(FibrePlanExistingPipeAttributes.defaultFeatureName)
                || featureName.equals(FibrePlanPossibleTrench.defaultFeatureName)
                || featureName.equals(FibrePlanForcedDistributionPointAttributes.defaultFeatureName)
                || featureName.equals(FibrePlanStreetCenterLinesAttributes.defaultFeatureName)
                || featureName.equals(FibrePlanForcedDistributionClusterAttributes.defaultFeatureName)
                ) {
            // A rebuild happens only when the name changes, and it reuses the flags stored by the
            // last init; asking again for the current name returns true without rebuilding.
            if (!this.featureName.equals(featureName)) {  // feature name changed
                this.featureName = featureName;
                this.initAttributeConfig(isTeamLead, isEditEnable);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setIsTeamLead(boolean isTeamLead) {
        // Only stores the flag; the attribute map is not rebuilt until initAttributeConfig runs
        // again, for example after a feature change.
        this.isTeamLead = isTeamLead;
    }

    public void initAttributeConfig(boolean isTeamLead, boolean isEditFieldEnable) {
        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditFieldEnable;
        // Independent ifs: at most one matches a given name, and if none matches the previous
        // helper is kept, so the attribute map below is still built from it.
        if (featureName.equals(FibrePlanExistingPipeAttributes.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanExistingPipeAttributes();
        }
        if (featureName.equals(FibrePlanForcedDistributionClusterAttributes.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanForcedDistributionClusterAttributes();
        }
        if (featureName.equals(FibrePlanDemandPointsAttributes.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanDemandPointsAttributes();
        }
        if (featureName.equals(FibrePlanPoleAttributes.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanPoleAttributes();
        }
        if (featureName.equals(FibrePlanPossibleTrench.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanPossibleTrench();
        }
        if (featureName.equals(FibrePlanForcedDistributionPointAttributes.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanForcedDistributionPointAttributes();
        }
        if (featureName.equals(FibrePlanStreetCenterLinesAttributes.defaultFeatureName)) {
            this.featureAttributesConfig = new FibrePlanStreetCenterLinesAttributes();
        }
        // The returned map is cached for getEditInfoForAttributes; the geometry and status maps
        // are rebuilt afterwards, discarding earlier contents.
        mAttributeEditConfigMap = this.featureAttributesConfig.initAttributeConfig(isTeamLead, isEditFieldEnable, this.isLowQA());
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }

    @Override
    public String getDefaultFeatureName() {
        if (null == this.featureAttributesConfig) {
            return null;
        }
        return this.featureAttributesConfig.getDefaultFeatureName();
    }

    @Override
    public boolean canConnectFeatureName(String featureName) {
        // Delegates to the current helper, which must be set; a null list means no feature can
        // connect, and the comparison is exact and case-sensitive.
        ArrayList<String> canConnectList = this.featureAttributesConfig.canConnectList();
        if (null != canConnectList) {
            for (String s: canConnectList) {
                if (featureName.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getDefaultLayerName() {
        if (null == this.featureAttributesConfig) {
            return null;
        }
        return this.featureAttributesConfig.getDefaultLayerName();
    }

    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        // Every feature name gets the same prefix.
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    public boolean isClientUniqueIdSet(String clientUniqueId) {
        // True for any non-empty string; the argument must be non-null because length is called on
        // it.
        if ((clientUniqueId.length() == 0) || (clientUniqueId.equals(""))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getFeatureNameAbbreviated() {
        if (null == this.featureAttributesConfig) {
            return null;
        }
        return this.featureAttributesConfig.getFeatureNameAbbreviated();
    }

    @Override
    public String keyNameClientUniqueId() {
        return this.featureAttributesConfig.keyNameClientUniqueId();
    }
    //--------------------------------------------------------------------------------------------//

    @Override
    public String getCurrentSurveyor() {
        // With empty credentials the cached name is returned unchanged, so a value from
        // setCurrentSurveyor survives. Otherwise the JSON 'username' field replaces it; malformed
        // JSON or a missing key throws JSONException, which resets the name to the fallback
        // constant.
        String creds = SpatialData.getInstance().getCredentials();
        if (creds.length() > 0) {
            try {
                JSONObject credsJson = new JSONObject(creds);
                String username = credsJson.getString("username");
                currentSurveyor = username;
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = CURRENT_SURVEYOR;
            }
        }
        return currentSurveyor;
    }

    @Override
    public void setCurrentSurveyor(String surv) {
        this.currentSurveyor = surv;
    }

    @Override
    public String getCurrentTeamLead() {
        // Same credential lookup as getCurrentSurveyor, so when a username is present the team
        // lead and the surveyor get the same name.
        String creds = SpatialData.getInstance().getCredentials();
        if (creds.length() > 0) {
            try {
                JSONObject credsJson = new JSONObject(creds);
                String username = credsJson.getString("username");
                currentTeamLead = username;
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }

    @Override
    public void setCurrentTeamLead(String lead) {
        currentTeamLead = lead;
    }

    @Override
    public String getDateFormat() {
        // Day and month as two digits and year as four, separated by slashes, in SimpleDateFormat
        // pattern letters.
        return "dd/MM/yyyy";
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        // Building types come from a new demo-company attributes object on each call, not from the
        // current feature helper.
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
    }

    @Override
    public HashMap<String, String> getDataInitialised(String surveyor) {
        // Relies on a current helper; unlike the getters above there is no null check.
        return this.featureAttributesConfig.getDataInitialised(surveyor);
    }

    @Override
    public String getBlackLineCollectionName() {
        // Configuration name, a space, then the current date from DateTimeUtil in ISO 8601 form.
        return this.getConfigurationName() + " " + DateTimeUtil.getISO8601CurrentDate();
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public String getConfigurationName() {
        // Looked up in the shared config-names map, so it is null if that map has no entry for
        // this key.
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FIBRE_PLAN_IT);
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        // Values are silently dropped when no helper exists.
        if (null == this.featureAttributesConfig) {
            return;
        }
        this.featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Builds the helper lazily with the stored flags if it is missing; the result comes from
        // the helper itself, not from the map cached by initAttributeConfig.
        if (this.featureAttributesConfig == null)
            initAttributeConfig(isTeamLead, isEditEnable);
        if (null == this.featureAttributesConfig) {
            return null;
        }
        return this.featureAttributesConfig.getAttributeEditConfigMap();
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Copies the values of the map cached at init into a new list in insertion order; null
        // only before any init, which every constructor performs.
        if (null == mAttributeEditConfigMap) {
            return null;
        }
        ArrayList<AttributeEditConfig> arrlist = new ArrayList<AttributeEditConfig>();
        arrlist.addAll(mAttributeEditConfigMap.values());
        return arrlist;
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        // Builds a new list on each call, in insertion order, so callers changing it leave the map
        // untouched.
        ArrayList<FeatureGeometryEditConfig> arrlist = new ArrayList<>();
        arrlist.addAll(mFeatureGeometryEditConfigMap.values());
        return arrlist;
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        // Null for any name not configured in loadFeatureGeomEditConfigMap.
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return true;
    }
    //--------------------------------------------------------------------------------------------//
}
