/*
 * Supplies the survey configuration for fibre cable and fibre joint features: attribute edit
 * settings, geometry edit settings, survey status options and the display rules that depend on
 * team-lead and edit flags. The field featureName selects which attribute class backs
 * featureAttributesConfig, and initAttributeConfig rebuilds that object and the three lookup maps
 * from it. Every constructor calls initAttributeConfig, so the maps are ready once an instance
 * exists. hasConfigForFeatureName is the only method shown that changes featureName, and it
 * reinitialises the configuration when the name changes. Status text, status names and numeric
 * approval codes are translated through the status map and through SurveyStatusOptions.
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
import com.zalrobex.llgsdk.companyspec_flomatik.model.FibreCableAttributes;
import com.zalrobex.llgsdk.companyspec_flomatik.model.FibreJointAttributes;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlomatikFibreDataConfig implements CompanyDataConfigInterface {


    /**
     * Empty marker for a client unique id that has no value yet.
     */
    private static final String NO_DATA_YET = "";
    /**
     * Fallback surveyor name, used until credentials supply one or when they fail to parse.
     */
    private static final String CURRENT_SURVEYOR = "Irma Collector";
    private static final String CURRENT_TEAM_LEAD = "Tim Leeda";
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_";

    /**
     * ARGB colour returned by getColorGridLines.
     */
    private static final int COLOR_GRID_LINES = 0x660000FF;

    private static final String llgCompanyCode = "Flomatik";

    /**
     * Attribute edit settings built by the current featureAttributesConfig, keyed by attribute
     * name. Insertion order is kept so getEditInfoForAttributes lists them in a stable order.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * Attribute configuration for the feature named by featureName. It is replaced whenever
     * initAttributeConfig runs.
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;

    //by default start with Cable feature name
    private String featureName = FibreCableAttributes.defaultFeatureName;

    private String currentSurveyor = CURRENT_SURVEYOR;
    private String currentTeamLead = CURRENT_TEAM_LEAD;

    private boolean isTeamLead;
    private boolean isEditEnable;

    /**
     * Defaults to team-lead and edit-enabled mode. Field initialisers have already run, so
     * featureName is the cable name when initAttributeConfig picks the attribute class.
     */
    public FlomatikFibreDataConfig() {
        isTeamLead = true;
        isEditEnable = true;
        initAttributeConfig(isTeamLead, isEditEnable);
    }

    /**
     * Registers geometry edit settings for exactly the cable and joint features, keyed by feature
     * name. getGeomEditInfoForFeatureName returns null for any other name.
     */
    private void loadFeatureGeomEditConfigMap() {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<String, FeatureGeometryEditConfig>();
        mFeatureGeometryEditConfigMap.put(FibreCableAttributes.defaultFeatureName, new FeatureGeometryEditConfig(FibreCableAttributes.defaultFeatureName, FibreCableAttributes.defaultFeatureDisplayName, 1, ImgRepo.menu_polyline, -1, 6, 0xAA000088));
        mFeatureGeometryEditConfigMap.put(FibreJointAttributes.defaultFeatureName,   new FeatureGeometryEditConfig(FibreJointAttributes.defaultFeatureName, FibreJointAttributes.defaultFeatureDisplayName, 0, ImgRepo.ic_flomatik_ic_joint, ImgRepo.ic_flomatik_ic_joint, 0, 0x00000000));
    }

    //region				================  INITIALIZERS ================

    public FlomatikFibreDataConfig(boolean isTeamLead) {

        this.isTeamLead = isTeamLead;
        this.isEditEnable = true;

        initAttributeConfig(isTeamLead, this.isEditEnable);
    }

    public FlomatikFibreDataConfig(boolean isTeamLead, boolean isEditableField) {

        this.isTeamLead = isTeamLead;
        this.isEditEnable = isEditableField;

        initAttributeConfig(isTeamLead, isEditableField);
    }

    //endregion

    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
            return CLIENT_UNIQUE_ID_PREFIX;

    }

    /**
     * Returns true only when currentFeatureName equals an entry of the current feature's connect
     * list. A null or empty list gives false without touching currentFeatureName, while a null
     * name with a non-empty list throws.
     */
    public boolean canConnectFeatureName(String currentFeatureName) {

        ArrayList<String> canConnectFeatureList = featureAttributesConfig.canConnectList();

        if (canConnectFeatureList != null && canConnectFeatureList.size() > 0) {

            for (String featureName : canConnectFeatureList) {
                if(currentFeatureName.equals(featureName)) return true;
            }
        }
        return false;
    }

    /**
     * Builds a new building-attributes object on each call and returns its type list.
     */
    public ArrayList<String> getBuildingTypeList() {

        DemoUtilityCompanyBuildingAttributes buildAmenity = new DemoUtilityCompanyBuildingAttributes();
        return buildAmenity.getBuildingTypeList();
    }

    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {

        DemoUtilityCompanyBuildingAttributes buildAmenity = new DemoUtilityCompanyBuildingAttributes();
        return buildAmenity.getBuildingTypeAndSubTypeConfigMap();
    }

    /**
     * A null id throws NullPointerException. Any non-empty id that differs from the empty marker
     * counts as set.
     */
    public boolean isClientUniqueIdSet(String clientUniqueId) {

        return clientUniqueId.length() != 0 && !clientUniqueId.equals(NO_DATA_YET);
    }

    public String keyNameClientUniqueId() {

        return featureAttributesConfig.keyNameClientUniqueId();
    }


    public String getConfigurationName() {

        return LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_FLOMATIK_FIBRE_1);
    }

    /**
     * Stores the flags, then picks the attribute class from featureName. The attribute maps are
     * rebuilt from that class, using isLowQA, and the geometry and status maps are reloaded. If
     * featureName matched neither name, the previous featureAttributesConfig would be kept; on a
     * first call it would still be null.
     */
    public void initAttributeConfig(boolean isTeamLead, boolean isEditEnable) {
        this.isTeamLead = isTeamLead;// for edits
        this.isEditEnable = isEditEnable;//for edits

        if(featureName.equals(FibreCableAttributes.defaultFeatureName))
            featureAttributesConfig = new FibreCableAttributes();
        if(featureName.equals(FibreJointAttributes.defaultFeatureName))
            featureAttributesConfig = new FibreJointAttributes();

        this.mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLead, isEditEnable, isLowQA());
        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }

    //========  Survey ID ========
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {

        return featureAttributesConfig.getDataInitialised(currentSurveyor);
    }

    //region				==================== QA QC ====================

    //descriptions that can be selected/displayed from the main consolidated list of all available options for blacklines.
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLead, boolean isLowQA) {

        ArrayList<String> descriptionsArray = new ArrayList<>();

        if (isTeamLead) {

            descriptionsArray.add("Survey Completed");
            descriptionsArray.add("Survey In Progress");
            descriptionsArray.add("Awaiting QC From Lead");
            descriptionsArray.add("Yet to Start/New Assigned");
            descriptionsArray.add("On hold");
            return descriptionsArray;

        } else if (isLowQA) {

            descriptionsArray.add("Survey In Progress"); // needs rework
            descriptionsArray.add("Survey Completed"); // done after survey, ready for team lead confirmation
        } else {
            //else this is approve/reject by the actual QAQC, and NOT by team lead.
            descriptionsArray.add("Survey In Progress"); // needs rework
            descriptionsArray.add("Awaiting QC From Lead"); // done after survey, ready for team lead confirmation
        }

        return descriptionsArray;
    }


    /**
     * Scans the status map in insertion order and returns the first option whose description
     * equals the text exactly, or null. The COMPLETED entry is put again before the scan. The
     * isTeamLead argument is not used.
     */
    public SurveyStatusOptions QCStatusOptionForDescription(String surveyStatusDescription, boolean isTeamLead) {
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        for(Map.Entry<String, SurveyStatusOptions> statusOptionMap : mStatusOptionsMap.entrySet()) {
            if(statusOptionMap.getValue().description.equals(surveyStatusDescription)) {
                return statusOptionMap.getValue();
            }
        }
        return null;
    }

    /**
     * Keys are the status names that getBlacklineApprovalStatusForApprovalString recognises.
     * Descriptions must match those in getOptionDescriptionsApprovalStatus, since lookups compare
     * description text.
     */
    private void loadStatusOptionsMap() {

        mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF));
        mStatusOptionsMap.put("IN_PROGRESS", new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", 0x88FFFF00));

        mStatusOptionsMap.put("AWAIT_APPR", new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600FF00));

        mStatusOptionsMap.put("YET_TO_START", new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 0x66FF9900));

        mStatusOptionsMap.put("ON_HOLD", new SurveyStatusOptions("ON_HOLD", "On hold", 0xAAA0A0A0));
    }

    //maps the received approval status name to its enumerated code; unknown names count as "yet to start"
    public int getBlacklineApprovalStatusForApprovalString(String approvalStatusString) {

        // Comparison is case-sensitive, and a null string throws. For example, "ON_HOLD" gives 4,
        // while "on_hold" or "DONE" fall through to 3.
        if (approvalStatusString.equals("COMPLETED")) {
            return 2;
        } else if (approvalStatusString.equals("IN_PROGRESS")) {
            return 0;
        } else if (approvalStatusString.equals("AWAIT_APPR")) {
            return 1;
        } else if (approvalStatusString.equals("YET_TO_START")) {
            return 3;
        } else if (approvalStatusString.equals("ON_HOLD")) {
            return 4;
        }
        return 3;
    }

    public String optionDescriptionForBlackLineApprovalCode(int qaqcStatus) {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(qaqcStatus);
    }


    /**
     * Passes isLowQA so the colour follows the same QA mode as the edit rules.
     */
    public int colorForBlackLineApprovalCode(int qaqcStatus) {
        return SurveyStatusOptions.colorForBlackLineApprovalCode(qaqcStatus, isLowQA());
    }

    public boolean editEnabledWhenBlacklineApprovalCodeIs(int qaqcStatus, boolean isTeamLead) {

        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(qaqcStatus, isTeamLead, isLowQA());
    }

    public String optionNameForBlackLineApprovalCode(int qaqcStatus) {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(qaqcStatus);
    }

    /**
     * Reads the stored credentials JSON and takes its "username" value. If the credentials string
     * is empty, the last value is returned, which is either the one set through setCurrentSurveyor
     * or the default. If parsing fails, the value is reset to the default.
     */
    public String getCurrentSurveyor() {

            String credString = SpatialData.getInstance().getCredentials();
            if (credString.length() > 0) {
                // get the current user name from the stored user credentials
                try {
                    JSONObject credentials = new JSONObject(credString);
                    currentSurveyor = credentials.getString("username");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    currentSurveyor = CURRENT_SURVEYOR;
                }
            }
        return currentSurveyor;
    }

    public void setCurrentSurveyor(String currentSurveyor) {

            this.currentSurveyor = currentSurveyor;
    }

    /**
     * Same lookup as getCurrentSurveyor, so the team lead and surveyor both resolve to the
     * logged-in username whenever credentials are present.
     */
    public String getCurrentTeamLead() {

            String credString = SpatialData.getInstance().getCredentials();
            if (credString.length() > 0) {
                // get the current user name from the stored user credentials
                try {
                    JSONObject credentials = new JSONObject(credString);
                    currentTeamLead = credentials.getString("username");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    currentTeamLead = CURRENT_TEAM_LEAD;
                }
            }
        return currentTeamLead;
    }

    public void setCurrentTeamLead(String currentTeamLead) {

            this.currentTeamLead = currentTeamLead;
    }

    //will tell to show all the properties from polygon in the results screen.
    public boolean displayAllProperties() {
        return false;
    }

    //grid will be searched only if this is returned non-null
    public String gridSearchTerm() {

        // enforceGridLimits returns false here, so the result is always null and no grid search
        // runs.
        String searchTerm = enforceGridLimits() ? "609" : null;
        return searchTerm;
    }

    public String getDateFormat() {
        return "dd/MM/yyyy";
    }

    public String getNameOfAttributeApprovalStatus() {
        return "LLG_APPR_STATUS";
    }

    /**
     * Rejects names other than cable or joint without changing state. A different supported name
     * switches featureName and rebuilds all configuration with the stored flags; asking again for
     * the current name does nothing.
     */
    public boolean hasConfigForFeatureName(String featureName) {

        if(!featureName.equals(FibreCableAttributes.defaultFeatureName) && !featureName.equals(FibreJointAttributes.defaultFeatureName)) {
            return false;
        }

        if(!this.featureName.equals(featureName)) {
            this.featureName = featureName;
            initAttributeConfig(isTeamLead, isEditEnable);
        }

        return true;
    }

    public boolean enforceGridLimits() {

        return false;
    }

    public boolean isGeomImageBackgroundRequiredToBeWhite() {

        return true;
    }

    /**
     * Always true, so every QA-dependent choice in this class takes the low-QA path.
     */
    public boolean isLowQA() {

        return true;
    }

    /**
     * Returns null when no attribute class is set. A team lead gets the "edit" form of the title;
     * anyone else gets the display-only form.
     */
    public String attrEditDialogTitleWhenEditsDisabled(Activity context, boolean isTeamLead) {
        if(featureAttributesConfig == null) {
            return null;
        }

        String fName = featureAttributesConfig.getDefaultFeatureDisplayName();

        String title = context.getString(R.string.lbl_edit) + " " + fName + " " + context.getString(R.string.lbl_attributes);
        String titleDisplay = fName + " " + context.getString(R.string.lbl_attributes);

        if(isTeamLead) {
            return title;
        }
        else {
            return titleDisplay;
        }
    }

    /**
     * Team leads always get the edit title. For others, "On hold" and "Survey Completed" (ignoring
     * case) give the display-only title. "Yet to Start/New Assigned" gives the edit title followed
     * by ": " and the yet-to-start label, and any other status gives the plain edit title.
     */
    public String attrEditDialogTitleWhenStatusIs(Activity context, String approvStatusStr, boolean isTeamLead) {
        if(featureAttributesConfig == null) {
            return null;
        }

        String fName = featureAttributesConfig.getDefaultFeatureDisplayName();
        String title = context.getString(R.string.lbl_edit) + " " + fName + " " + context.getString(R.string.lbl_attributes);
        String titleDisplay = fName + " " + context.getString(R.string.lbl_attributes);

        if(isTeamLead) {
            return title;
        }
        else {
            // On hold and completed features only display their attributes
            if (approvStatusStr.equalsIgnoreCase("On hold")) {
                return titleDisplay;
            } else if (approvStatusStr.equalsIgnoreCase("Survey Completed")) {
                return titleDisplay;
            } else {

                if (approvStatusStr.equalsIgnoreCase("Yet to Start/New Assigned")) {
                    return title + ": " + context.getString(R.string.lbl_yet_to_start);
                } else {
                    return title;
                }
            }
        }
    }
    //endregion

    //region				==================== Attribute Edit Dialog ====================

    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {

        // Returns a new list copied from the map values, so callers can change the list without
        // affecting the map.
        if(mAttributeEditConfigMap == null) {
            return null;
        }
        ArrayList<AttributeEditConfig> attrEditInfoList = new ArrayList<AttributeEditConfig>();
        attrEditInfoList.addAll(mAttributeEditConfigMap.values());

        return attrEditInfoList;
    }

    /**
     * Reads from featureAttributesConfig rather than from mAttributeEditConfigMap. It initialises
     * first if no attribute class exists yet, and returns null only if that still leaves none.
     */
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        if(featureAttributesConfig == null) {
            initAttributeConfig(isTeamLead, isEditEnable);
        }
        if(featureAttributesConfig == null) {
            return null;
        }
        return featureAttributesConfig.getAttributeEditConfigMap();
    }

    /**
     * Lists cable and then joint settings, in insertion order.
     */
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        ArrayList<FeatureGeometryEditConfig> geomEditInfoList = new ArrayList<FeatureGeometryEditConfig>();
        geomEditInfoList.addAll(mFeatureGeometryEditConfigMap.values());

        return geomEditInfoList;
    }

    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        return mFeatureGeometryEditConfigMap.get(featureName);
    }

    public boolean isGrid(String layerName) {
        // Case-sensitive substring test: "Grid_A" gives true, "grid" gives false, and null gives
        // false.
        return layerName != null && layerName.contains("Grid");
    }

    public String getBlackLineCollectionName() {
        // Combines the configuration name, a space and the current ISO 8601 date from
        // DateTimeUtil.
        return getConfigurationName() + " " + DateTimeUtil.getISO8601CurrentDate();
    }

    /**
     * Maps a description back to its status name through the status map. For example, "On hold"
     * gives "ON_HOLD"; an unknown description or null gives null.
     */
    public String getNameForApprovalStatusDescription(String approvalStatusDescriptionRead, boolean isTeamlead) {
        String approvalStatusName = null;
        if (null != approvalStatusDescriptionRead) {
            SurveyStatusOptions statusOptions = QCStatusOptionForDescription(approvalStatusDescriptionRead, isTeamlead);
            if (statusOptions != null) {
                approvalStatusName = statusOptions.name;
            } else {
                approvalStatusName = null;
            }
        }
        return approvalStatusName;
    }

    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }


    @Override
    public boolean isMergeRequiredAnyFeature() {
        return false;
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        return false;
    }


    public String getConfigurationId() {
        return null;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    /**
     * Null when no attribute class is set; otherwise the selected feature's layer name.
     */
    public String getDefaultLayerName() {
        if(featureAttributesConfig == null) {
            return null;
        }
        return featureAttributesConfig.getDefaultLayerName();
    }

    public String getDefaultFeatureName() {
        if(featureAttributesConfig == null ) {
            return null;
        }
        return featureAttributesConfig.getDefaultFeatureName();
    }

    public String getFeatureNameAbbreviated() {
        if(featureAttributesConfig == null) {
            return null;
        }

        return featureAttributesConfig.getFeatureNameAbbreviated();
    }

    //endregion

    public void setFeatureValues(HashMap<String, String> featureValues){

        if(featureAttributesConfig == null) {
            return;
        }

        featureAttributesConfig.setFeatureValues(featureValues);
    }

    /**
     * Only stores the flag. The attribute maps built earlier keep the old flag until
     * initAttributeConfig runs again.
     */
    public void setIsTeamLead(boolean isTeamLead){

        this.isTeamLead = isTeamLead;
    }
}
