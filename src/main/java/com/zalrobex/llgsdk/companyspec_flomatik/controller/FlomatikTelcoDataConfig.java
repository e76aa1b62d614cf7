/*
 * Supplies the company-specific survey configuration for three telecom feature types (cable, MSAN
 * and joint) through CompanyDataConfigInterface. The current featureName picks which attributes
 * class backs featureAttributesConfig. initAttributeConfig builds that object's attribute map and
 * also rebuilds the geometry-edit and survey-status maps, and hasConfigForFeatureName re-runs it
 * whenever the selected feature changes. Many getters delegate to featureAttributesConfig or to
 * SurveyStatusOptions static helpers. Status descriptions resolve to status names through
 * mStatusOptionsMap, and names resolve to numeric approval codes. Surveyor and team-lead names
 * come from the JSON credentials held by SpatialData, falling back to fixed defaults when parsing
 * fails.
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
import com.zalrobex.llgsdk.companyspec_flomatik.model.TelcoCableAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.TelcoJointAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.TelcoMSANAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlomatikTelcoDataConfig implements CompanyDataConfigInterface {

    /**
     * Packed Android ARGB colour returned by getColorGridLines; the leading 0x66 byte makes the
     * grid lines partly transparent.
     */
    private static final int COLOR_GRID_LINES = 0x660000FF;
    /**
     * Returned by tempClientUniqueIDPrefixForFeatureName for every feature name.
     */
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";
    private static final String NO_DATA_YET = "";
    /**
     * Initial names, also restored by getCurrentSurveyor and getCurrentTeamLead when the
     * credentials JSON cannot be read.
     */
    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";
    private static final String llgCompanyCode = "Flomatik";

    /**
     * Starts as the cable feature, so every constructor builds cable attributes first;
     * hasConfigForFeatureName later switches it to MSAN or joint.
     */
    private String featureName = TelcoCableAttributes.defaultFeatureName;
    // feature name / attribute config
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;
    /**
     * Replaced on each initAttributeConfig call; several methods return null or do nothing while
     * it is null.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;
    private String currentSurveyor = CURRENT_SURVEYOR;
    private String currentTeamLead = CURRENT_TEAM_LEADER;
    /**
     * Stored by initAttributeConfig so that later rebuilds triggered by a feature change or a lazy
     * re-init reuse the same role and edit flags.
     */
    private boolean isTeamLead = false;
    private boolean isEditEnable = false;

    /**
     * Every constructor goes through initAttributeConfig, so the three maps exist before any
     * interface method runs; the no-argument form grants team-lead and edit rights.
     */
    public FlomatikTelcoDataConfig() {
        initAttributeConfig(true, true);
    }
    public FlomatikTelcoDataConfig(boolean isTeamLead)
    {
        initAttributeConfig(isTeamLead, true);

    }
    public FlomatikTelcoDataConfig(boolean isTeamLead, boolean isEditableField)
    {
        initAttributeConfig(isTeamLead,isEditableField);

    }


    /**
     * Descriptions here must match those in loadStatusOptionsMap so a chosen entry resolves
     * through QCStatusOptionForDescription. Team leads get all five, and surveyors get two. For
     * example, isTeamLead=false with isLowQA=true yields ["Survey In Progress", "Survey
     * Completed"].
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA) {
        ArrayList<String> optionNames = new ArrayList<String>();

        if (isTeamLead == true) {
            optionNames.add("Survey Completed");
            optionNames.add("Survey In Progress");
            optionNames.add("Awaiting QC From Lead");
            optionNames.add("Yet to Start/New Assigned");
            optionNames.add("On hold");
        } else {  // Surveyor.

            if (isLowQA == true) {
                optionNames.add("Survey In Progress");  // Surveyor can only enter either In Progress or Completed
                optionNames.add("Survey Completed");
            } else {
                optionNames.add("Survey In Progress");  // Surveyor can only enter either In Progress or Awaiting QC
                optionNames.add("Awaiting QC From Lead");
            }
        }

        return optionNames;
    }


    /**
     ****** Feature Geometry Edit Configuration
     */

    private void loadFeatureGeomEditConfigMap()
    {

        // Rebuilt on each initAttributeConfig; insertion order fixes the order
        // getGeomEditInfoForFeatures returns: cable, MSAN, joint.
        mFeatureGeometryEditConfigMap = new LinkedHashMap<>();

        // geometry type: 1 = polyline, 0 = point
        mFeatureGeometryEditConfigMap.put(TelcoCableAttributes.defaultFeatureName, new FeatureGeometryEditConfig(TelcoCableAttributes.defaultFeatureName, TelcoCableAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAA00FF00));
        mFeatureGeometryEditConfigMap.put(TelcoMSANAttributes.defaultFeatureName, new FeatureGeometryEditConfig(TelcoMSANAttributes.defaultFeatureName, TelcoMSANAttributes.defaultFeatureDisplayName,0, ImgRepo.ic_flomatic_msan,ImgRepo.ic_flomatic_msan, 0,0));
        mFeatureGeometryEditConfigMap.put(TelcoJointAttributes.defaultFeatureName, new FeatureGeometryEditConfig(TelcoJointAttributes.defaultFeatureName, TelcoJointAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatik_ic_joint,ImgRepo.ic_flomatik_ic_joint, 0,0));

    }

    /**
     ****** Survey Status Options
     */

    private void loadStatusOptionsMap() {
        // Keys are the status names that getBlacklineApprovalStatusForApprovalString turns into
        // codes 0 to 4. Insertion order sets the search order in QCStatusOptionForDescription.
        mStatusOptionsMap = new LinkedHashMap<>();
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", 0x88FFFF00));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600FF00));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 0x66FF9900));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", 0xAAA0A0A0));

    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String desc, boolean tl) {
        // Re-puts the COMPLETED entry before searching; replacing an existing key keeps its place
        // in the LinkedHashMap. The map must already exist, which the constructors ensure.
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        // Linear, case-sensitive search on description that returns the first match, or null when
        // nothing matches.
        for (Map.Entry<String, SurveyStatusOptions> mapEntry : mStatusOptionsMap.entrySet()) {
            if (mapEntry.getValue().description.equals(desc)) {
                return mapEntry.getValue();
            }
        }
        return null;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead) {
        // Returns null until a feature config exists. Team leads get "Edit <name> <attributes>",
        // and everyone else gets the view-only "<name> <attributes>".
        String title = null;

        if (featureAttributesConfig == null)
            return null;

        final String surveyAttribs = activity.getString(R.string.lbl_attributes);
        String displayName = featureAttributesConfig.getDefaultFeatureDisplayName();

        final String attribDialogTitle_Edit = activity.getString(R.string.lbl_edit) + " " + displayName + " " + surveyAttribs;
        final String attribDialogTitle_View = displayName + " " + surveyAttribs;

        title = attribDialogTitle_View;
        if (isTeamLead == true) {
            title = attribDialogTitle_Edit;
        }
        return title;
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String statusDesc, boolean isTeamLead) {
        // Team leads always get the edit title. For others, "On hold" and "Survey Completed"
        // (ignoring case) give the view title, "Yet to Start/New Assigned" adds a suffix, and any
        // other status keeps the edit title; statusDesc must be non-null unless isTeamLead is
        // true.
        String title = null;

        if (featureAttributesConfig == null)
            return null;

        final String surveyAttribs = activity.getString(R.string.lbl_attributes);
        String displayName = featureAttributesConfig.getDefaultFeatureDisplayName();

        final String attribDialogTitle_Edit = activity.getString(R.string.lbl_edit) + " " + displayName + " " + surveyAttribs;
        final String attribDialogTitle_View = displayName + " " + surveyAttribs;

        title = attribDialogTitle_Edit;
        if (isTeamLead == true)
            return title;

        if (statusDesc.equalsIgnoreCase("On hold"))
            title = attribDialogTitle_View;
        else if (statusDesc.equalsIgnoreCase("Survey Completed"))
            title = attribDialogTitle_View;
        else if (statusDesc.equalsIgnoreCase("Yet to Start/New Assigned"))
            title = attribDialogTitle_Edit + ": " + activity.getString(R.string.lbl_yet_to_start);

        return title;
    }

    @Override
    public boolean canConnectFeatureName(String selfFeatureName) {
        // True only when selfFeatureName appears in the current feature's connect list; a null
        // list yields false. Relies on featureAttributesConfig having been built.
        ArrayList<String> list = featureAttributesConfig.canConnectList();
        if (list != null) {
            for (String str : list) {
                if (selfFeatureName.equals(str))
                    return true;
            }
        }

        return false;


    }

    @Override
    public int colorForBlackLineApprovalCode(int approvalCode) {
        // isLowQA is fixed to true here, so the helper always receives the low-QA variant.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(approvalCode, isLowQA());
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int _approvalCode, boolean _isTL) {
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(_approvalCode, _isTL, isLowQA());
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Lazily rebuilds with the stored flags; the second check returns null if the rebuild
        // still produced no config.
        if (featureAttributesConfig == null)
            initAttributeConfig(isTeamLead, isEditEnable);

        if (featureAttributesConfig == null)
            return null;

        return featureAttributesConfig.getAttributeEditConfigMap();
    }

    @Override
    public String getBlackLineCollectionName() {
        // Configuration name, a space, then the current date in ISO 8601 form.
        String name = getConfigurationName();

        return name + " " + DateTimeUtil.getISO8601CurrentDate();
    }

    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvStatusStr) {
        // IN_PROGRESS→0, AWAIT_APPR→1, COMPLETED→2, YET_TO_START→3, ON_HOLD→4. Any other string
        // also maps to 3, matching YET_TO_START. Input must be non-null.
        if (approvStatusStr.equals("COMPLETED"))
            return 2;
        else if (approvStatusStr.equals("IN_PROGRESS"))
            return 0;
        else if (approvStatusStr.equals("AWAIT_APPR"))
            return 1;
        else if (approvStatusStr.equals("YET_TO_START"))
            return 3;
        else if (approvStatusStr.equals("ON_HOLD"))
            return 4;
        else
            // Default.
            return 3;
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        // Building types come from the demo utility company's attributes, built fresh on each
        // call.
        DemoUtilityCompanyBuildingAttributes attribsBldg = new DemoUtilityCompanyBuildingAttributes();
        return attribsBldg.getBuildingTypeAndSubTypeConfigMap();
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        DemoUtilityCompanyBuildingAttributes attribsBldg = new DemoUtilityCompanyBuildingAttributes();
        return attribsBldg.getBuildingTypeList();
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public String getConfigurationName() {
        // Looks up this configuration's display name in the shared constants map.
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FLOMATIK_TELCO_1);
    }

    @Override
    public String getCurrentSurveyor() {
        // Non-empty credentials are parsed as JSON and their "username" value becomes the
        // surveyor. A parse error or missing key, which getString reports as JSONException,
        // restores the default. Empty credentials keep whatever setCurrentSurveyor last stored.
        String credentials = SpatialData.getInstance().getCredentials();
        if (credentials.length() > 0) {
            try {
                JSONObject json = new JSONObject(credentials);
                currentSurveyor = json.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = CURRENT_SURVEYOR;
            }
        }
        return currentSurveyor;
    }

    @Override
    public String getCurrentTeamLead() {
        // Reads the same "username" key as getCurrentSurveyor, so both return the logged-in user
        // whenever the credentials parse.
        String credentials = SpatialData.getInstance().getCredentials();
        if (credentials.length() > 0) {
            try {
                JSONObject json = new JSONObject(credentials);
                currentTeamLead = json.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // Delegates without a null check, relying on the constructor having built
        // featureAttributesConfig.
        return featureAttributesConfig.getDataInitialised(currentSurveyor);
    }

    @Override
    public String getDateFormat() {
        // Day, month and four-digit year separated by slashes.
        return "dd/MM/yyyy";
    }

    @Override
    public String getDefaultFeatureName() {
        return (featureAttributesConfig == null) ? null : featureAttributesConfig.getDefaultFeatureName();
    }

    @Override
    public String getDefaultLayerName() {
        return (featureAttributesConfig == null) ? null : featureAttributesConfig.getDefaultLayerName();
    }


    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Returns a new list of the map's values in insertion order, or null before any map is
        // built.
        if (mAttributeEditConfigMap == null)
            return null;

        ArrayList<AttributeEditConfig> infoList = new ArrayList<>();
        infoList.addAll(mAttributeEditConfigMap.values());

        return infoList;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        return (featureAttributesConfig == null) ? null : featureAttributesConfig.getFeatureNameAbbreviated();
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        // Keyed by each feature's default name; an unknown name gives null.
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {

        ArrayList<FeatureGeometryEditConfig> infoList = new ArrayList<>();
        infoList.addAll(mFeatureGeometryEditConfigMap.values());

        return infoList;
    }

    @Override
    public String getNameForApprovalStatusDescription(String _description, boolean _isTL) {

        String optionName = null;

        if (_description != null) {
            SurveyStatusOptions surveyOptions = QCStatusOptionForDescription(_description, _isTL);
            if (surveyOptions != null)
                optionName = surveyOptions.name;
        }

        return optionName;
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        // Attribute key under which a feature's approval status is stored.
        return "LLG_APPR_STATUS";
    }

    @Override
    public String gridSearchTerm() {
        String searchTerm = null;

        // enforceGridLimits is fixed to false here, so this always returns null.
        if (enforceGridLimits() == true)
            searchTerm = "609";

        return searchTerm;
    }

    @Override
    public boolean hasConfigForFeatureName(String selFeatureName) {
        // Is the configuration handled?
        boolean hasConfig = false;

        // Only the three telecom feature names are handled. Selecting a different one of them
        // rebuilds the attribute config with the stored flags, so featureAttributesConfig follows
        // the selection. Reselecting the same name skips the rebuild and keeps the values already
        // set; selFeatureName must be non-null.
        if (selFeatureName.equals(TelcoCableAttributes.defaultFeatureName) || selFeatureName.equals(TelcoJointAttributes.defaultFeatureName) || selFeatureName.equals(TelcoMSANAttributes.defaultFeatureName)) {
            hasConfig = true;

            // Check if we need to reset the attribute config map.
            if (featureName.equals(selFeatureName) == false) {
                featureName = selFeatureName;    // record the new feature name;
                initAttributeConfig(isTeamLead, isEditEnable);
            }
        }

        return hasConfig;
    }

    @Override
    public void initAttributeConfig(boolean _isTeamLead, boolean _isEditable) {
        // Flags are stored first so later rebuilds reuse them.
        isTeamLead = _isTeamLead;
        isEditEnable = _isEditable;

        // featureName picks which attributes class replaces featureAttributesConfig; if none of
        // the checks matches, the previous object stays.
        if (featureName.equals(TelcoCableAttributes.defaultFeatureName)) {
            featureAttributesConfig = new TelcoCableAttributes();
        }
        if (featureName.equals(TelcoMSANAttributes.defaultFeatureName)) {
            featureAttributesConfig = new TelcoMSANAttributes();
        }
        if (featureName.equals(TelcoJointAttributes.defaultFeatureName)) {
            featureAttributesConfig = new TelcoJointAttributes();
        }

        // The attribute map comes from the chosen class, shaped by the team-lead, edit and low-QA
        // flags.
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());

        // Geometry and status maps are rebuilt on every call, so the status map exists before
        // QCStatusOptionForDescription is used.
        loadFeatureGeomEditConfigMap();

        loadStatusOptionsMap();
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public boolean isClientUniqueIdSet(String clientUniqueId) {
        // Any non-empty id counts as set; a null id is not allowed.
        return (clientUniqueId.length() == 0 || clientUniqueId.equals(NO_DATA_YET)) ? false : true;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() { return true; }

    @Override
    public boolean isGrid(String featureLayerName) {
        // Case-sensitive substring match on "Grid"; a null name gives false.
        return ((featureLayerName != null) && (featureLayerName.contains("Grid"))) ? true : false;
    }

    @Override
    public boolean isLowQA() {
        // Fixed true; the value is passed to initAttributeConfig and to the colour and edit
        // helpers.
        return true;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public boolean enforceGridLimits() {
        return false;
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
        // Delegates to the current feature's attributes class, so the key can change when the
        // selected feature changes.
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int _approvalCode) {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(_approvalCode);
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int _approvalCode) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(_approvalCode);
    }



    @Override
    public void setFeatureValues(HashMap<String, String> selFeatureAttributesHashMap) {

        // A null config means no feature was configured, so the values are ignored.
        if (featureAttributesConfig ==null)
            return;    // an unknown feature to this company configuration

        featureAttributesConfig.setFeatureValues(selFeatureAttributesHashMap);
    }

    @Override
    public void setIsTeamLead(boolean isTL) {
        // Only updates the flag; the attribute map keeps its old role until the next
        // initAttributeConfig call.
        isTeamLead = isTL;
    }

    @Override
    public void setCurrentTeamLead(String teamL) {
        // Overwritten the next time getCurrentTeamLead reads non-empty credentials.
        currentTeamLead = teamL;
    }


    @Override
    public void setCurrentSurveyor(String surv) {
        // Overwritten the next time getCurrentSurveyor reads non-empty credentials.
        currentSurveyor = surv;
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        // The featureName argument does not affect the prefix.
        return CLIENT_UNIQUE_ID_PREFIX;  // never changes
    }
}
