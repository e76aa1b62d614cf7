/*
 * Supplies the company-specific survey configuration for a power network: five feature types,
 * their attribute and geometry editing settings, the survey approval statuses, and how those
 * statuses turn into codes, dialog titles and edit rights. One current feature type is held at a
 * time. The constructor and hasConfigForFeatureName build a matching attributes object through
 * initAttributeConfig, which also rebuilds the attribute, geometry and status maps, so the readers
 * of those maps follow the current feature. Statuses appear in three forms: descriptions shown to
 * users, names such as IN_PROGRESS, and integer codes 0 to 4, with conversions between them.
 * Surveyor and team lead names come from the stored login credentials JSON, with fixed fallbacks.
 */
package com.zalrobex.llgsdk.companyspec_mainpower.controller;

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
import com.zalrobex.llgsdk.companyspec_mainpower.model.MainPowerLVLineAttributes;
import com.zalrobex.llgsdk.companyspec_mainpower.model.MainPowerLVPoleAttributes;
import com.zalrobex.llgsdk.companyspec_mainpower.model.MainPowerMVLineAttributes;
import com.zalrobex.llgsdk.companyspec_mainpower.model.MainPowerMVPoleAttributes;
import com.zalrobex.llgsdk.companyspec_mainpower.model.MainPowerSubstationAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most answers come from the current feature's attributes object, from the three maps built in
 * initAttributeConfig, or from fixed constants; isLowQA is always true here, which affects the
 * collection name, colours and edit rules.
 */
public class MainPowerDataConfig implements CompanyDataConfigInterface {

    /**
     * Only ever holds one of the five known feature names: it starts as the LV pole name and is
     * reassigned only after hasConfigForFeatureName has checked membership, so initAttributeConfig
     * always finds a match.
     */
    private String featureName = MainPowerLVPoleAttributes.defaultFeatureName;   /** <<-- the current default feature */
    /**
     * Replaced with a fresh attributes object each time initAttributeConfig runs, so values set on
     * it through setFeatureValues do not survive a feature switch.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;        /** <<-- all the configuration data for one type of feature */

    /**
     * Stored so that a feature switch in hasConfigForFeatureName can rebuild the configuration
     * with the same role and edit flags.
     */
    private boolean isTeamLead;
    private boolean isEditEnable;

    /**
     * Filled from the attributes object's initAttributeConfig; getEditInfoForAttributes reads it,
     * while getAttributeEditConfigMap asks the attributes object directly.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * Marker returned by getFeatureNameAbbreviated when no attributes object exists, and rejected
     * by isClientUniqueIdSet.
     */
    private static final String NO_DATA_YET = "";

    /**
     * Packed ARGB colour handed back unchanged by getColorGridLines.
     */
    private static final int COLOR_GRID_LINES = 1711276287;

    /**
     * Leading part of every black line collection name built in getBlackLineCollectionName.
     */
    private static final String llgCompanyCode =  "MAINPOWER";

    // Fallback surveyor name, replaced by the login name from the credentials when available
    private String currentSurveyor = "Irma Collector";

    // Fallback team lead name, replaced by the login name from the credentials when available
    private String currentTeamLead = "Tim Leeda";

    /**
     * The same prefix is returned for every feature, since tempClientUniqueIDPrefixForFeatureName
     * ignores its argument.
     */
    static final private String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";
    /**
     * Restored by getCurrentSurveyor and getCurrentTeamLead when the credentials JSON cannot be
     * parsed or has no username key.
     */
    static final private String CURRENT_SURVEYOR= "Irma Collector";
    static final private String CURRENT_TEAM_LEADER = "Tim Leeda";

    /**
     * Edits start enabled; the flag is only changed by later direct calls to initAttributeConfig.
     * Building here means the status and geometry maps exist before any lookup.
     */
    public MainPowerDataConfig (boolean isTL) {
        initAttributeConfig(isTL, true);
    }

    /**
     * Static and driven by its arguments rather than the instance's isLowQA. A team lead gets all
     * five descriptions; other users get two, with the second being "Survey Completed" under low
     * QA and "Awaiting QC From Lead" otherwise, so only low-QA surveyors can mark their own work
     * complete.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA) {
        ArrayList<String> approvalStatusOptions = new ArrayList<>();
        if (isTeamLead) {

            approvalStatusOptions.add("Survey Completed");             //  COMPLETED
            approvalStatusOptions.add("Survey In Progress");           //  IN_PROGRESS
            approvalStatusOptions.add("Awaiting QC From Lead");        //  AWAIT_APPR
            approvalStatusOptions.add("Yet to Start/New Assigned");    //  YET_TO_START
            approvalStatusOptions.add("On hold");                      //  ON_HOLD

        } else {
            if (isLowQA == true) {
                approvalStatusOptions.add("Survey In Progress");       //  IN_PROGRESS
                approvalStatusOptions.add("Survey Completed");         //  COMPLETED
            } else {
                approvalStatusOptions.add("Survey In Progress");       //  IN_PROGRESS
                approvalStatusOptions.add("Awaiting QC From Lead");    //  AWAIT_APPR
            }
        }
        return approvalStatusOptions;
    }


    // ======================================================================================================
    // CompanyDataConfigInterface Methods
    // ======================================================================================================

    @Override
    public boolean isMergeRequiredAnyFeature() {
        return true;
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        return true;
    }

    @Override
    public int colorForBlackLineApprovalCode(int approvalStatus) {
        // Passes this class's fixed low-QA setting, so the colour for a code follows the low-QA
        // rules.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(approvalStatus, isLowQA());
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String attNameToDetectFeatureName) {
        return CLIENT_UNIQUE_ID_PREFIX;      //    CLIENT_UNIQUE_ID_PREFIX = "TEMP_"
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public String getConfigurationName() {
        // Resolves the display name registered for the MainPower configuration key; this value is
        // also embedded in the black line collection name.
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_MAINPOWER);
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
    public String getDateFormat() {
        // Date pattern with the day before the month and a four-digit year, separated by slashes.
        return "dd/MM/yyyy";
    }

    @Override
    public String getDefaultFeatureName() {
        // Feature-level getters guard against a missing attributes object and return null, or the
        // NO_DATA_YET marker for the abbreviation.
        if (this.featureAttributesConfig == null)
            return null;
        return this.featureAttributesConfig.getDefaultFeatureName();
    }

    @Override
    public String getDefaultLayerName() {
        if (this.featureAttributesConfig == null)
            return null;
        return this.featureAttributesConfig.getDefaultLayerName();
    }

    @Override
    public String getFeatureNameAbbreviated() {
        if (this.featureAttributesConfig == null)
            return NO_DATA_YET;
        return this.featureAttributesConfig.getFeatureNameAbbreviated();
    }

    @Override
    public String getBlackLineCollectionName() {
        // Because isLowQA returns true, the first branch is taken and the current date from
        // DateTimeUtil is appended, giving "MAINPOWER_" plus the configuration name plus "_" plus
        // the date, so each day gets its own collection.
        return isLowQA() ?
                llgCompanyCode + "_" + getConfigurationName() + "_" + DateTimeUtil.getISO8601CurrentDate() :
                llgCompanyCode + "_" + getConfigurationName();
    }

    /**
     * returns whether the feature name is configured, switching the current feature to it if so
     */
    @Override
    public boolean hasConfigForFeatureName(String name) {
        // A name outside the five feature types is rejected before anything changes; a null name
        // throws from equals.
        if (    (!name.equals(MainPowerMVPoleAttributes.defaultFeatureName) &&
                !name.equals(MainPowerLVPoleAttributes.defaultFeatureName) &&
                !name.equals(MainPowerMVLineAttributes.defaultFeatureName) &&
                !name.equals(MainPowerLVLineAttributes.defaultFeatureName) &&
                !name.equals(MainPowerSubstationAttributes.defaultFeatureName)))
                return false;

        // A rebuild happens only on a real switch, so asking about the current feature repeatedly
        // keeps the existing attributes object and maps.
        if (!featureName.equals(name)) {
            featureName = name;
            initAttributeConfig(this.isTeamLead,this.isEditEnable);
        }
        return true;
    }

    @Override
    public String keyNameClientUniqueId() {
        // Has no null guard, unlike the other feature-level getters, and relies on the constructor
        // having built an attributes object.
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {

        // The flags are saved before the rebuild so that later feature switches reuse them.
        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditEnable;

        // The branches are independent ifs rather than else-ifs; with distinct feature names
        // exactly one of them assigns.
        if (featureName.equals(MainPowerMVPoleAttributes.defaultFeatureName))
            featureAttributesConfig = new MainPowerMVPoleAttributes();

        if (featureName.equals(MainPowerLVPoleAttributes.defaultFeatureName))
            featureAttributesConfig = new MainPowerLVPoleAttributes();

        if (featureName.equals(MainPowerLVLineAttributes.defaultFeatureName))
            featureAttributesConfig = new MainPowerLVLineAttributes();

        if (featureName.equals(MainPowerMVLineAttributes.defaultFeatureName))
            featureAttributesConfig = new MainPowerMVLineAttributes();

        if (featureName.equals(MainPowerSubstationAttributes.defaultFeatureName))
            featureAttributesConfig = new MainPowerSubstationAttributes();

            // ordering for properties is defined in the attribute class
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());

        // The geometry and status maps do not depend on the feature, but they are rebuilt here on
        // every initialisation as well.
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }

    /**
     * Insertion order sets the order that getGeomEditInfoForFeatures returns: MV pole, MV line, LV
     * pole, LV line, substation. Pole and substation entries pass 0 with the point icon, and line
     * entries pass 1 with the polyline icon.
     */
    private void loadFeatureGeomEditConfigMap() {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<>();
        mFeatureGeometryEditConfigMap.put(MainPowerMVPoleAttributes.defaultFeatureName, new FeatureGeometryEditConfig(MainPowerMVPoleAttributes.defaultFeatureName, MainPowerMVPoleAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_white, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(MainPowerMVLineAttributes.defaultFeatureName, new FeatureGeometryEditConfig(MainPowerMVLineAttributes.defaultFeatureName, MainPowerMVLineAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline_white, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(MainPowerLVPoleAttributes.defaultFeatureName, new FeatureGeometryEditConfig(MainPowerLVPoleAttributes.defaultFeatureName, MainPowerLVPoleAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_white, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(MainPowerLVLineAttributes.defaultFeatureName, new FeatureGeometryEditConfig(MainPowerLVLineAttributes.defaultFeatureName, MainPowerLVLineAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline_white, -1, 0, 0));
        mFeatureGeometryEditConfigMap.put(MainPowerSubstationAttributes.defaultFeatureName, new FeatureGeometryEditConfig(MainPowerSubstationAttributes.defaultFeatureName, MainPowerSubstationAttributes.defaultFeatureDisplayName, 0, ImgRepo.menu_point_white, -1, 0, 0));
    }

    /**
     * Keys are the stored status names, and each description matches the text used by
     * getOptionDescriptionsApprovalStatus and attrEditDialogTitleWhenStatusIs, which lets
     * description lookups succeed.
     */
    private void loadStatusOptionsMap() {
        mStatusOptionsMap = new LinkedHashMap<>();

            //  COMPLETED    Survey Completed
            //  IN_PROGRESS  Survey In Progress
            //  AWAIT_APPR   Awaiting QC From Lead
            //  YET_TO_START  Yet to Start/New Assigned
            //  ON_HOLD       On hold

        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 1711341567));

        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", -1996488960));

        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 1711341312));

        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 1728026880));

        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", -1432313696));
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description, boolean isTeamLead) {
        // Putting an existing key into a LinkedHashMap replaces its value but keeps its position,
        // so the iteration order below stays the same.
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 1711341567));

        // Linear, case-sensitive search on the exact description; the first match is returned, and
        // null if nothing matches. For example, "On hold" returns the ON_HOLD option.
        for (Map.Entry<String, SurveyStatusOptions> option : mStatusOptionsMap.entrySet()) {
            if (option.getValue().description.equals(description))
                return option.getValue();
        }

        return null;
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int approvalStatus) {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(approvalStatus);
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int approvalStatus) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(approvalStatus);
    }

    @Override
    public String getNameForApprovalStatusDescription(String approvalStatusLabel, boolean isTeamLead) {
        // Turns a shown description into its stored name, e.g. "Awaiting QC From Lead" becomes
        // "AWAIT_APPR"; a null or unknown label gives null.
        String approvStatusOptionName = null;
        if (approvalStatusLabel != null) {
            SurveyStatusOptions option = QCStatusOptionForDescription(approvalStatusLabel, isTeamLead);
            if (option != null) {
                approvStatusOptionName = option.name;
            }
        }
        return approvStatusOptionName;
    }

    @Override
    public String getNameOfAttributeApprovalStatus () {
        // Attribute key under which the approval status name is stored on a feature.
        return "LLG_APPR_STATUS";
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead) {
        if (this.featureAttributesConfig == null)
            return null;
        String featTypeLabel = this.featureAttributesConfig.getDefaultFeatureDisplayName();
        // Both titles are built from string resources around the feature's display name; team
        // leads get the edit form and everyone else the view form, whatever the status.
        String editFeatureTitle = activity.getResources().getString(R.string.lbl_edit) + " " + featTypeLabel + " " + activity.getResources().getString(R.string.lbl_attributes);
        String viewFeatureTitle = featTypeLabel + " " + activity.getResources().getString(R.string.lbl_attributes);
        if (isTeamLead) {
            // return to edit dialog
            return editFeatureTitle;     // "Edit ____ Attributes"
        } else {
            return viewFeatureTitle;      // "____ Attributes"
        }
    }

    /**
     * return null if no feature attributes config is set
     */
    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String tlAuditApprovalStatus, boolean isTeamLead) {
        // Team leads always get the edit title. For other users the status description is compared
        // case-insensitively: "On hold" and "Survey Completed" give the read-only view title, "Yet
        // to Start/New Assigned" gets the yet-to-start suffix, and any other status gets the plain
        // edit title.
        if (this.featureAttributesConfig == null)
            return null;
        String featTypeLabel = this.featureAttributesConfig.getDefaultFeatureDisplayName();
        String editFeatureTitle = activity.getResources().getString(R.string.lbl_edit) + " " + featTypeLabel + " " + activity.getResources().getString(R.string.lbl_attributes);
        String viewFeatureTitle = featTypeLabel + " " + activity.getResources().getString(R.string.lbl_attributes);
        if (isTeamLead) {
            // return to edit dialog
            return editFeatureTitle;     // "Edit ____ Attributes"
        } else {
            // This path calls equalsIgnoreCase on the status, so a non-lead caller must pass a
            // non-null description.
            if (tlAuditApprovalStatus.equalsIgnoreCase("On hold")) {
                // not editable, just display the feature type and label
                return viewFeatureTitle;
            } else if (tlAuditApprovalStatus.equalsIgnoreCase("Survey Completed")) {
                // not editable, just display the feature type and label
                return viewFeatureTitle;
            } else if (tlAuditApprovalStatus.equalsIgnoreCase("Yet to Start/New Assigned")) {
                // editable, display as a hint in edittext
                return editFeatureTitle + ": " + activity.getResources().getString(R.string.lbl_yet_to_start);   // "Edit ______ Attributes: Yet to start"
            }

            // return to edit dialog
            return editFeatureTitle;     // "Edit ____ Attributes"
        }
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        // Rebuilds on demand with the stored flags, then repeats the null check in case no
        // attributes object could be built.
        if (this.featureAttributesConfig == null)
            this.initAttributeConfig(this.isTeamLead,this.isEditEnable);
        if (this.featureAttributesConfig == null)
            return null;
        return this.featureAttributesConfig.getAttributeEditConfigMap();
    }

    /**
     * Only the ones which we care to edit
     */
    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        // Returns null until initAttributeConfig has filled the map; otherwise it copies the
        // values in insertion order into a new list, so changes to the list do not reach the map.
        if (mAttributeEditConfigMap == null)
            return null;
        ArrayList<AttributeEditConfig> editInfoList = new ArrayList<>();
        editInfoList.addAll(mAttributeEditConfigMap.values());
        return editInfoList;
    }

    /**
     * Options configurable for adding into the map
     */
    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        // Keyed by feature name; an unknown name gives null.
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        ArrayList<FeatureGeometryEditConfig> editInfoList = new ArrayList<>();
        editInfoList.addAll(mFeatureGeometryEditConfigMap.values());
        return editInfoList;
    }

    @Override
    public boolean canConnectFeatureName(String str) {
        // Asks the current feature which feature names may connect to it; a null list counts as no
        // connections and gives false.
        ArrayList<String> featuresToFindContactWith = featureAttributesConfig.canConnectList();  // the features that are allowed to connect to {str}
        if (featuresToFindContactWith != null) {
            for (String feature_str : featuresToFindContactWith) {                              // looking for str in featuresToFindContactWith
                if (str.equals(feature_str))
                    return true;
            }
        }
        return false;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String username) {             // the current user details
        // Default attribute values for a new feature, taken from the current attributes object for
        // the given user.
        return featureAttributesConfig.getDataInitialised(username);    // attr name/value pairs for "dataset Initialised" values
    }

    @Override
    public String getCurrentSurveyor() {    // the current user
        // current user
        String username;
        // Credentials are read each time. Empty credentials keep the previous value, which is
        // either the fallback or whatever setCurrentSurveyor stored. Malformed JSON or a missing
        // "username" key makes getString throw JSONException, which resets the value to the
        // fallback.
        String credentials = SpatialData.getInstance().getCredentials();
        if (credentials.length() > 0) {
            try {
                JSONObject credentialsObj = new JSONObject(credentials);
                username = credentialsObj.getString("username");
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
        // Follows the same credentials rules as getCurrentSurveyor, so both names resolve to the
        // same logged-in username when it is present.
        String credentials = SpatialData.getInstance().getCredentials();
        if (credentials.length() > 0) {
            try {
                JSONObject credentialsObj = new JSONObject(credentials);
                username = credentialsObj.getString("username");
                currentTeamLead = username;
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }

    @Override
    public void setCurrentSurveyor(String currentSurveyor) {
        this.currentSurveyor = currentSurveyor;
    }

    @Override
    public void setCurrentTeamLead(String currentTeamLead) {
        this.currentTeamLead = currentTeamLead;
    }

    @Override
    public void setFeatureValues (HashMap<String, String> attrNameAndValuesHashMap) {

        // Values are dropped silently when no attributes object exists.
        if (this.featureAttributesConfig == null)
            return;

        featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }

    @Override
    public String gridSearchTerm() {
        // Since enforceGridLimits returns false in this class, callers receive null.
        if (enforceGridLimits() == true) {
            return "609";
        } else {
            return null;
        }
    }

    @Override
    public void setIsTeamLead(boolean isTeamLeadVal) {
        // Updates only the stored flag; the maps and attributes object are rebuilt with it at the
        // next feature switch or initialisation.
        isTeamLead = isTeamLeadVal;
    }

    @Override
    public boolean isClientUniqueIdSet(String clientUniqueId) {
        // An empty id, or one equal to the NO_DATA_YET marker, counts as not set.
        if (clientUniqueId.length() == 0 || clientUniqueId.equals(NO_DATA_YET))
            return false;
        return true;
    }

    @Override
    public boolean isGrid(String layerName) {
        // A case-sensitive substring test, so a layer named "MV Grid" matches but "grid" does not;
        // null gives false.
        return layerName != null && layerName.contains("Grid");
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        // Building type data comes from a new DemoUtilityCompanyBuildingAttributes on every call.
        LinkedHashMap<String, ArrayList<String>> buildingTypeSubTypeMap = new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
        return buildingTypeSubTypeMap;
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
    }



    @Override
    public int getBlacklineApprovalStatusForApprovalString(String reviewProgressStr) {

        // Names map to codes in the order IN_PROGRESS 0, AWAIT_APPR 1, COMPLETED 2, YET_TO_START
        // 3, ON_HOLD 4. Any unrecognised string keeps the default of 3, so "ON_HOLD" gives 4 while
        // "DONE" gives 3, the same as YET_TO_START.
        int reviewProgress = 3;
                // {IN_PROGRESS, AWAIT_APPR, COMPLETED, YET_TO_START, ON_HOLD};

        if (reviewProgressStr.equals("IN_PROGRESS"))
            reviewProgress = 0;
        else if (reviewProgressStr.equals("AWAIT_APPR"))
            reviewProgress = 1;
        else if (reviewProgressStr.equals("COMPLETED"))
            reviewProgress = 2;
        else if (reviewProgressStr.equals("YET_TO_START"))
            reviewProgress = 3;
        else if (reviewProgressStr.equals("ON_HOLD"))
            reviewProgress = 4;

        return reviewProgress;
    }

    /**
     * Whether a code allows editing is decided by SurveyStatusOptions, using the caller's role and
     * this class's fixed low-QA setting.
     */
    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalStatus, boolean isTeamLead) {
            /*  APPROVAL_STATE_IN_PROGRESS = 0;
    *	APPROVAL_STATE_AWAITING_APPROVAL = 1;
    *	APPROVAL_STATE_APPROVED = 2;
    *	APPROVAL_STATE_YET_TO_START = 3;      // default
    *	APPROVAL_STATE_ON_HOLD = 4;
            */
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(approvalStatus, isTeamLead, isLowQA());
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
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return false;
    }

    @Override
    public boolean isLowQA() {
        // Fixed to true, and read by the collection name, colour, edit-rule and attribute setup
        // methods.
        return true;
    }

}
