/*
 * Supplies the Flomatik civils survey settings to the SDK through CompanyDataConfigInterface: the
 * active feature type and its attribute rules, geometry settings for all six civils feature types,
 * and the survey status options with their numeric codes. One feature type is active at a time,
 * chosen by featureName. hasConfigForFeatureName switches it and calls initAttributeConfig, which
 * builds the matching attributes object and rebuilds the attribute, geometry and status maps. Most
 * feature-level getters pass through to that attributes object. Status handling links three forms
 * of each status: a key such as AWAIT_APPR, a description shown to users, and an integer code used
 * by the SurveyStatusOptions helpers.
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
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsCabinetAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsChamberAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsMicroductAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsRiserAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsSweptTAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.CivilsTrenchAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlomatikCivilsDataConfig implements CompanyDataConfigInterface {
    /**
     * Marker for a client unique id that has not been assigned, checked by isClientUniqueIdSet.
     */
    private static final  String  NO_DATA_YET = "";
    private static final  String  llgCompanyCode = "Flomatik";
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";

    /**
     * Starts as the cabinet type, so every constructor builds the cabinet configuration first.
     * After that, only hasConfigForFeatureName changes it.
     */
    private String featureName = CivilsCabinetAttributes.defaultFeatureName;


    /**
     * Replaced with a new attributes object on every initAttributeConfig call, so references held
     * elsewhere can go stale after a feature switch.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;

    /**
     * Insertion-ordered maps, so the lists built from them keep the order in which entries are
     * put.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * Fallback names, used until the credentials yield a username or when parsing the credentials
     * fails.
     */
    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";

    /**
     * Cached value. getCurrentSurveyor overwrites it whenever credentials are non-empty, so a
     * value given to setCurrentSurveyor lasts only while credentials stay empty.
     */
    private String  currentSurveyor = CURRENT_SURVEYOR;
    private String currentTeamLead = CURRENT_TEAM_LEADER;

    /**
     * Stored so that lazy re-initialisation and feature switches rebuild with the same role and
     * edit flags.
     */
    private boolean isTeamLead = false;
    private boolean isEditEnable = false;

    private static final int COLOR_GRID_LINES = 0x660000FF;

    /**
     * Static and independent of instance state. A team lead gets all five descriptions. Others get
     * two, for example isTeamLead false and isLowQA true gives In Progress then Completed. The
     * strings must match the descriptions in loadStatusOptionsMap, or QCStatusOptionForDescription
     * will not resolve them.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA) {
        ArrayList<String> descrList = new ArrayList<String>();

        if (isTeamLead) {
            descrList.add("Survey Completed");
            descrList.add("Survey In Progress");
            descrList.add("Awaiting QC From Lead");
            descrList.add("Yet to Start/New Assigned");
            descrList.add("On hold");
        } else {
            if (isLowQA) {
                descrList.add("Survey In Progress");
                descrList.add("Survey Completed");
            } else {
                descrList.add("Survey In Progress");
                descrList.add("Awaiting QC From Lead");
            }
        }
        return  descrList;
    }

    /**
     * Defaults to team-lead mode with editing enabled.
     */
    public FlomatikCivilsDataConfig() {
        super();
        initAttributeConfig(true, true);
    }

    /**
     * Editing defaults to enabled.
     */
    public FlomatikCivilsDataConfig(boolean defaultTeamLead) {
        super();
        initAttributeConfig(defaultTeamLead, true);
    }

    public FlomatikCivilsDataConfig(boolean defaultTeamLead, boolean defaultEditEnable) {
        super();
        initAttributeConfig(defaultTeamLead, defaultEditEnable);
    }

    /**
     * The feature checks are separate ifs, not an else-if chain, so every check runs and a later
     * match would overwrite an earlier one. featureName only ever holds one of the six names, so
     * one branch assigns. isLowQA is passed down so the attribute rules follow this config's QA
     * mode.
     */
    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {
        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditEnable;

        if (featureName.equals(CivilsCabinetAttributes.defaultFeatureName)) {
            featureAttributesConfig = new CivilsCabinetAttributes();
        }
        if (featureName.equals(CivilsChamberAttributes.defaultFeatureName)) {
            featureAttributesConfig = new CivilsChamberAttributes();
        }
        if (featureName.equals(CivilsTrenchAttributes.defaultFeatureName)) {
            featureAttributesConfig = new CivilsTrenchAttributes();
        }
        if (featureName.equals(CivilsRiserAttributes.defaultFeatureName)) {
            featureAttributesConfig = new CivilsRiserAttributes();
        }
        if (featureName.equals(CivilsSweptTAttributes.defaultFeatureName)) {
            featureAttributesConfig = new CivilsSweptTAttributes();
        }
        if (featureName.equals(CivilsMicroductAttributes.defaultFeatureName)) {
            featureAttributesConfig = new CivilsMicroductAttributes();
        }
        // This cached map feeds getEditInfoForAttributes. getAttributeEditConfigMap instead asks
        // the attributes object directly each time. The geometry and status maps are rebuilt
        // afterwards, on every feature switch.
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }

    /**
     * Rebuilds lazily if no attributes object exists. The second null check covers the case where
     * initialisation still leaves it null.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        if (featureAttributesConfig == null) {
            initAttributeConfig(isTeamLead, isEditEnable);
        }
        if (featureAttributesConfig == null) {
            return null;
        } else {
            return featureAttributesConfig.getAttributeEditConfigMap();
        }
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {

        // Returns a new list each call, in the map's insertion order, so changes to the list do
        // not alter the map.
        if (mAttributeEditConfigMap == null) { return null;
        } else {
            ArrayList<AttributeEditConfig> theList = new ArrayList<AttributeEditConfig>();
            theList.addAll(mAttributeEditConfigMap.values());
            return theList;
        }
    }



    /**
     * Registers all six feature types whatever the active one is. Cabinet, chamber, swept T and
     * microduct pass 0, the same icon twice and zeros. Trench and riser pass 1, the polyline menu
     * icon, -1 and 6, and differ only in their last argument.
     */
    private void loadFeatureGeomEditConfigMap() {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<String, FeatureGeometryEditConfig>();

        mFeatureGeometryEditConfigMap.put(
                CivilsCabinetAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsCabinetAttributes.defaultFeatureName,
                        CivilsCabinetAttributes.defaultFeatureDisplayName,
                        0,
                        ImgRepo.flomatic_ic_cab,
                        ImgRepo.flomatic_ic_cab,
                        0,
                        0
                ));

        mFeatureGeometryEditConfigMap.put(
                CivilsChamberAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsChamberAttributes.defaultFeatureName,
                        CivilsChamberAttributes.defaultFeatureDisplayName,
                        0,
                        ImgRepo.flomatic_ic_chamber,
                        ImgRepo.flomatic_ic_chamber,
                        0,
                        0
                ));

        mFeatureGeometryEditConfigMap.put(
                CivilsTrenchAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsTrenchAttributes.defaultFeatureName,
                        CivilsTrenchAttributes.defaultFeatureDisplayName,
                        1,
                                ImgRepo.menu_polyline,
                        -1,
                        6,
                        0xAAFF0000
                        ));
        mFeatureGeometryEditConfigMap.put(
                CivilsRiserAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsRiserAttributes.defaultFeatureName,
                        CivilsRiserAttributes.defaultFeatureDisplayName,
                        1,
                                ImgRepo.menu_polyline,
                        -1,
                        6,
                        0xAA0000FF
                ));
        mFeatureGeometryEditConfigMap.put(
                CivilsSweptTAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsSweptTAttributes.defaultFeatureName,
                        CivilsSweptTAttributes.defaultFeatureDisplayName,
                        0,
                        ImgRepo.flomatic_swept_t_right,
                        ImgRepo.flomatic_swept_t_right,
                        0,
                        0
                ));
        mFeatureGeometryEditConfigMap.put(
                CivilsMicroductAttributes.defaultFeatureName,
                new FeatureGeometryEditConfig(
                        CivilsMicroductAttributes.defaultFeatureName,
                        CivilsMicroductAttributes.defaultFeatureDisplayName,
                        0,
                        ImgRepo.flomatic_ic_mduct,
                        ImgRepo.flomatic_ic_mduct,
                        0,
                        0
                ));
    }

    /**
     * Order follows insertion: cabinet, chamber, trench, riser, swept T, microduct.
     */
    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        ArrayList<FeatureGeometryEditConfig> theList = new ArrayList<FeatureGeometryEditConfig>();
        theList.addAll(mFeatureGeometryEditConfigMap.values());
        return theList;
    }

    /**
     * Returns null for any name outside the six registered types.
     */
    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    /**
     * The keys are the exact strings that getBlacklineApprovalStatusForApprovalString accepts. The
     * descriptions are the ones produced by getOptionDescriptionsApprovalStatus.
     */
    private void loadStatusOptionsMap() {
        mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();

        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 1711341567));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", -1996488960));
        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 1711341312));
        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 1728026880));
        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", -1432313696));
    }
    /**
     * Building lists come from a new DemoUtilityCompanyBuildingAttributes instance on every call.
     */
    @Override
    public ArrayList<String> getBuildingTypeList() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeList();
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        return new DemoUtilityCompanyBuildingAttributes().getBuildingTypeAndSubTypeConfigMap();
    }

    /**
     * Re-putting an existing key in a LinkedHashMap keeps that key's position, so search order is
     * unchanged. The scan matches descriptions exactly and case-sensitively, and ignores
     * isTeamLead. For example, "Awaiting QC From Lead" returns the AWAIT_APPR option, and an
     * unknown description returns null.
     */
    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String optionDescription, boolean isTeamLead) {
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 1711341567));

        for (Map.Entry<String, SurveyStatusOptions> entry : mStatusOptionsMap.entrySet()) {
            if (entry.getValue().description.equals(optionDescription)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The code-to-text conversions are left to the static SurveyStatusOptions helpers.
     */
    @Override
    public String optionDescriptionForBlackLineApprovalCode(int qaStatus)  {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(qaStatus);
    }
    @Override
    public String optionNameForBlackLineApprovalCode(int qaStatus)  {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(qaStatus);
    }

    /**
     * Maps each key to its code: IN_PROGRESS 0, AWAIT_APPR 1, COMPLETED 2, YET_TO_START 3, ON_HOLD
     * 4. Matching is case-sensitive. Any other string also returns 3, so it is treated the same as
     * YET_TO_START.
     */
    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvalString) {

        if (approvalString.equals("COMPLETED")) {
            return 2;
        } else
            if (approvalString.equals("IN_PROGRESS")) {
            return 0;
        } else
            if (approvalString.equals("AWAIT_APPR")) {
                return 1;
            } else
                if (approvalString.equals("YET_TO_START")) {
                    return 3;
                } else
                    if (approvalString.equals("ON_HOLD")) {
                        return 4;

        }
            else {
                    return 3;

        }

    }

    /**
     * Passes isLowQA so the shared helper applies this config's QA mode.
     */
    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int qaStatus, boolean isTeamLead) {
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(qaStatus, isTeamLead, isLowQA());
    }

    @Override
    public int colorForBlackLineApprovalCode(int qaStatus) {
        return SurveyStatusOptions.colorForBlackLineApprovalCode(qaStatus, isLowQA());
    }

    /**
     * Chains a description lookup into a key, for example "On hold" gives "ON_HOLD". A null at
     * either step returns null.
     */
    @Override
    public String getNameForApprovalStatusDescription(String description, boolean isTeamLead) {
        if (description == null) {
            return null;
        }
        SurveyStatusOptions status = QCStatusOptionForDescription(description, isTeamLead);
        if (status == null) {
            return null;
        }
        return status.name;
    }

    @Override
    public String getNameOfAttributeApprovalStatus() { return "LLG_APPR_STATUS"; }

    /**
     * No null guard here, unlike the other pass-through getters, so it needs an attributes object
     * to exist.
     */
    @Override
    public HashMap<String, String> getDataInitialised(String loggedInUser) {

        return featureAttributesConfig.getDataInitialised(loggedInUser);
    }

    @Override
    public String getConfigurationName() {
        // The display name is looked up in the shared config-name map under the Flomatik civils
        // constant.
        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FLOMATIK_CIVILS_1);
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    @Override
    public boolean iconsResizeOnZoom() { return true; }

    /**
     * Reads the SpatialData credentials on every call. Non-empty credentials are parsed as JSON
     * and their "username" is used. A parse failure, including a missing username (getString
     * throws JSONException), resets the name to the fallback.
     */
    @Override
    public String getCurrentSurveyor() {
        String credentials = SpatialData.getInstance().getCredentials();
        if (credentials.length() > 0) {
            try {
                JSONObject  jsonObject = new JSONObject(credentials);
                currentSurveyor = jsonObject.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentSurveyor = CURRENT_SURVEYOR;
            }
        }
        return currentSurveyor;
    }

    @Override
    public void setCurrentSurveyor(String value) {
        currentSurveyor = value;
    }

    /**
     * Reads the same "username" key as getCurrentSurveyor, so both return the same login name
     * whenever credentials are present.
     */
    @Override
    public String getCurrentTeamLead() {
        String credentials = SpatialData.getInstance().getCredentials();
        if (credentials.length() > 0) {
            try {
                JSONObject  jsonObject = new JSONObject(credentials);
                currentTeamLead = jsonObject.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
                currentTeamLead = CURRENT_TEAM_LEADER;
            }
        }
        return currentTeamLead;
    }

    @Override
    public void setCurrentTeamLead(String value) {
        currentTeamLead = value;
    }

    /**
     * Updates only the flag. The attribute map keeps the old role until the next
     * initAttributeConfig, for example on a feature switch.
     */
    @Override
    public void setIsTeamLead(boolean isTL) {
        isTeamLead = isTL;
    }

    /**
     * Does nothing when no attributes object exists.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
        if (featureAttributesConfig == null) {
            return;
        }
        featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }

    /**
     * An id counts as set unless it is empty or equals the NO_DATA_YET marker. A null argument is
     * not handled.
     */
    @Override
    public boolean isClientUniqueIdSet(String clientUniqueIdValue) {
        if (clientUniqueIdValue.length() == 0 || clientUniqueIdValue.equals(NO_DATA_YET)) {
            return false;
        }
        return true;
    }


    /**
     * Grid limits are off, so gridSearchTerm returns null. Its fixed term would only be used if
     * this returned true.
     */
    @Override
    public boolean enforceGridLimits() { return false; }

    @Override
    public String gridSearchTerm() { if (enforceGridLimits()) { return "609"; } else { return null; }}

    @Override
    public int getColorGridLines() { return COLOR_GRID_LINES; }

    /**
     * Case-sensitive substring test. A null argument returns false.
     */
    @Override
    public boolean isGrid(String attrForFeatureName) {
        if (attrForFeatureName != null && attrForFeatureName.contains("Grid")) {
            return  true;
        } else {
            return false;
        }
    }

    /**
     * These three getters return null when no attributes object exists, and otherwise delegate to
     * it.
     */
    @Override
    public String getDefaultFeatureName() {
        if (featureAttributesConfig == null) {
            return null;
        }
        return featureAttributesConfig.getDefaultFeatureName();
    }
    @Override
    public String getDefaultLayerName() {
        if (featureAttributesConfig == null) {
            return null;
        }
        return featureAttributesConfig.getDefaultLayerName();
    }
    @Override
    public String getFeatureNameAbbreviated() {
        if (featureAttributesConfig == null) {
            return null;
        }
        return featureAttributesConfig.getFeatureNameAbbreviated();
    }

    /**
     * Returns true for the six civils names. It switches and rebuilds only when the name differs
     * from the active one, so repeated calls with the same name keep the existing maps. The query
     * therefore changes state, and newFeatureName must not be null.
     */
    @Override
    public boolean hasConfigForFeatureName(String newFeatureName) {

        if (newFeatureName.equals(CivilsCabinetAttributes.defaultFeatureName) ||
            newFeatureName.equals(CivilsChamberAttributes.defaultFeatureName) ||
            newFeatureName.equals(CivilsTrenchAttributes.defaultFeatureName) ||
            newFeatureName.equals(CivilsRiserAttributes.defaultFeatureName) ||
            newFeatureName.equals(CivilsSweptTAttributes.defaultFeatureName) ||
            newFeatureName.equals(CivilsMicroductAttributes.defaultFeatureName)) {
            if (!featureName.equals(newFeatureName)) {
                featureName  = newFeatureName;
                initAttributeConfig(isTeamLead, isEditEnable);
            }
            return true;
        }
        return  false;
    }

    /**
     * Every feature type gets the same prefix; the argument is not used.
     */
    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    /**
     * Unlike most getters here, it has no null guard on the attributes object.
     */
    @Override
    public String keyNameClientUniqueId() {
        return featureAttributesConfig.keyNameClientUniqueId();
    }

    /**
     * Builds both titles from string resources and the active feature's display name. The edit
     * title is the edit label, the name and the attributes label joined by spaces. A team lead
     * gets the edit title, anyone else the view title.
     */
    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead) {
        if (featureAttributesConfig == null) {
            return null;
        }
        String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String editTitle = activity.getString(R.string.lbl_edit)+" "+featureName+" "+activity.getString(R.string.lbl_attributes);
        String viewTitle = featureName+" "+activity.getString(R.string.lbl_attributes);

        if (isTeamLead) {
            return editTitle;
        } else {
            return viewTitle;
        }
    }

    /**
     * For non-leads the status is compared case-insensitively with the descriptions. "On hold" and
     * "Survey Completed" give the view title. "Yet to Start/New Assigned" gives the edit title
     * followed by ": " and the yet-to-start label. Any other status, such as In Progress, gives
     * the edit title.
     */
    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String qaStatusValue, boolean isTeamLead) {
        if (featureAttributesConfig == null) {
            return null;
        }
        String featureName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String editTitle = activity.getString(R.string.lbl_edit)+" "+featureName+" "+activity.getString(R.string.lbl_attributes);
        String viewTitle = featureName+" "+activity.getString(R.string.lbl_attributes);

        if (isTeamLead) {
            return editTitle;
        } else if (qaStatusValue.equalsIgnoreCase("On hold")) {
            return viewTitle;
        } else if (qaStatusValue.equalsIgnoreCase("Survey Completed")) {
            return viewTitle;
        } else if (qaStatusValue.equalsIgnoreCase("Yet to Start/New Assigned")) {
            return editTitle+": "+activity.getString(R.string.lbl_yet_to_start);
        } else {
            return editTitle;
        }
    }

    @Override
    public String getDateFormat() { return "dd/MM/yyyy"; }


    /**
     * The name is the configuration name, a space, then the current ISO 8601 date from
     * DateTimeUtil, so it changes day by day.
     */
    @Override
    public String getBlackLineCollectionName() {
        String collectionName = getConfigurationName()+" "+ DateTimeUtil.getISO8601CurrentDate();
        return  collectionName;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return true;
    }

    /**
     * Always true. It feeds initAttributeConfig, the edit-enabled check and the colour helper.
     */
    @Override
    public boolean isLowQA() {return true;}


    /**
     * Checks the name against the active feature's canConnectList. A null list or no match returns
     * false.
     */
    @Override
    public boolean canConnectFeatureName(String featureName) {
        ArrayList<String> canConnectFeatureNames = featureAttributesConfig.canConnectList();

        if (canConnectFeatureNames != null) {
            for (String featName : canConnectFeatureNames) {
                if (featureName.equals(featName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Splitting and merging are turned off for every civils feature type.
     */
    @Override
    public boolean isSplitRequiredAnyFeature() {return false; }
    @Override
    public boolean isMergeRequiredAnyFeature() {return false; }
}
