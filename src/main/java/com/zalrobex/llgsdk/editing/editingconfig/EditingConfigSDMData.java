package com.zalrobex.llgsdk.editing.editingconfig;

import android.app.Activity;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.EditingSpecificationsItem;
import com.zalrobex.latlongo.plugin.model.config.FeaturesItem;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.SurveyStatusOptions;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec.model.DemoUtilityCompanyBuildingAttributes;
import com.zalrobex.llgsdk.companyspec_JSON.controller.LlgEditingFeatureAttributesConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration data required by Lat Long O to make work specific to a
 * particular utility company
 *
 * This config is required by classes in other packages.
 * The interface includes methods required by those classes.
 *
 */
public class EditingConfigSDMData implements CompanyDataConfigInterface
{
    /**
     * Hex color string for color white for icons and so on
     */
    public static final String COLOR_ARGB_STR_WHITE = "#FFFFFFFF";

    /**
     * Hex color string for color white for icons and so on
     */
    public static final String COLOR_RGB_STR_WHITE  = "#FFFFFF";

    /**
     * Color for grid lines
     */
    private static final int COLOR_GRID_LINES = 0x660000FF;

    /**
     * Hex color string for color black for icons and so on
     */
    private static final String     COLOR_RGB_STR_BLACK = "#000000";

    /**
     * For demo, when terms in a grid search match we limit to a single grid
     */
    private static final String QUICK_N_DIRTY_SEARCH_TERM  = "609";

    /**
     * For demo, hardcode person for testing
     */
    private  static final String CURRENT_SURVEYOR  = "Irma Collector";

    /**
     * For demo, hardcode person for testing
     */
    private static final String CURRENT_TEAM_LEADER = "Tim Leeda";

    /**
     * Generic empty string
     */
    private static final String NO_DATA_YET  = "";

    /**
     * The configured company feature attributes and so on
     */
    public CompanyFeatureAttributesConfigInterface featureAttributesConfig;

    /**
     * Indication whether merging is implemented
     */
    private boolean       mergeRequiredAnyFeature;

    /**
     * Indication whether splitting is implemented
     */
    private boolean      splitRequiredAnyFeature;

    /**
     * Name of the feature whose config is currently loaded
     */
    private  String        featureName = "Default Feature Name";

    /**
     * Map of attribute load / edit config information, keyed by attributes api name
     * Some attributes may not be displayed but this is useful info about each attribute
     * Note: Read carefully, don't get the configed api name mixed up with api name of a LLG System Attribute
     * like Approval Status.
     */
    private LinkedHashMap<String, AttributeEditConfig>   mAttributeEditConfigMap = null;

    /**
     * Map of available survey completion and quality options
     */
    private LinkedHashMap<String, SurveyStatusOptions>  mStatusOptionsMap = null;

    /**
     * Map of edit config information for geometry related editing
     */
    private LinkedHashMap<String, FeatureGeometryEditConfig> mFeatureGeometryEditConfigMap = null;

    /**
     * The configuration for the specific feature that is being edited / displayed
     */
    private EditingConfigFeature             configFeature;

    /**
     * Usually determined via auth and some api call and bearer token in the app environment but hardcode for demo
     */
    private String currentSurveyor = CURRENT_SURVEYOR;

    /**
     * Usually determined via auth and some api call and bearer token in the app environment but hardcode for demo
     */
    private String currentTeamLead = CURRENT_TEAM_LEADER;

    /**
     * Indication whether currently the user is logged on as a Team Leader
     */
    private boolean isTeamLead = false;

    /**
     * Indication whether we're in edit mode  - as against read only or draw mode
     */
    private boolean isEditEnable = false;

	/**
	 * The wrapped representation of the editing config
	 */
	private EditingSpecificationsItem    editingConfig;

    /**
     * Constructor with config JSON data
     */
	public EditingConfigSDMData(EditingSpecificationsItem config)
    {
	    editingConfig = config;

        //Initialise the attribute stuff
        initAttributeConfig(true, true);
    }


    private boolean colorIsWhite()
    {
        String bkndColorStr = getIconMenuBackgroundColor();
        // Only "#FFFFFF" or "#FFFFFFFF" count as white, compared case-sensitively, so "#ffffff" is
        // treated as non-white.
        if (bkndColorStr.equals(COLOR_RGB_STR_WHITE) || bkndColorStr.equals(COLOR_ARGB_STR_WHITE))
            return true;

        return false;
    }


    /**
     * These descriptions must match the SurveyStatusOptions descriptions in loadStatusOptionsMap
     * character for character, because QCStatusOptionForDescription looks options up by exact
     * description. List order is the order shown to the user, and it differs between the two
     * non-lead lists.
     */
    public static ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTeamLeadUser, boolean isQAWBF)
    {
        ArrayList<String> optionsForTeamLead = new ArrayList<>();

        //If the user is a Team Leader then the survey status might be set to other values too
        if (isTeamLeadUser == true)
        {
            optionsForTeamLead.add("Survey Completed");
            optionsForTeamLead.add("Survey In Progress");
            optionsForTeamLead.add("Awaiting QC From Lead");
            optionsForTeamLead.add("Yet to Start/New Assigned");
            optionsForTeamLead.add("On hold");
        }
        else
        {
            if (isQAWBF == true)
            {
                optionsForTeamLead.add("Survey In Progress");
                optionsForTeamLead.add("Survey Completed");
            }
            else
            {
                optionsForTeamLead.add("Survey In Progress");
                optionsForTeamLead.add("Awaiting QC From Lead");
            }
        }

        return optionsForTeamLead;
    }


    private void loadFeatureGeomEditConfigMap()
    {
        mFeatureGeometryEditConfigMap = new LinkedHashMap<>();

        boolean atLeastOneMergableConfigFound = false;
        List<FeaturesItem> geomdata = this.getEditingConfig().getFeatures();
        for (FeaturesItem featureItem: geomdata)
        {
            EditingConfigFeature featureData = new EditingConfigFeature(featureItem);

            //Set the icons according to the map background (geometry type 1 = polyline, 2 = polygon)
            int menuPointIcon = ImgRepo.menu_point_black;
            int geometryType = featureData.getGeometryType();
            if (geometryType == 1)
                menuPointIcon = ImgRepo.menu_polyline;
            else if (geometryType == 2)
                menuPointIcon = ImgRepo.menu_polygon;

            // Any background other than white gets the white icon variants. Geometry types other
            // than 1 and 2 keep the point icon in both cases.
            if (colorIsWhite() == false)
            {
                menuPointIcon = ImgRepo.menu_point_white;
                if (geometryType == 1)
                    menuPointIcon = ImgRepo.menu_polyline_white;
                else if (geometryType ==    2)
                    menuPointIcon = ImgRepo.menu_polygon_white;
            }

            if (geometryType == 2)
            {
                atLeastOneMergableConfigFound   = true;

                //For demo we'll just do have either split or merge implemented for any feature config
                mergeRequiredAnyFeature =  featureData.isMergeRequired();
                splitRequiredAnyFeature =  featureData.isSplitRequired();
            }

            FeatureGeometryEditConfig geomEditConfig = new FeatureGeometryEditConfig(featureData.getName(), featureData.getDisplayName(),
                    geometryType, featureData.getMenuIconStr(), featureData.getMapIconStr(), menuPointIcon, -1,
                    featureData.getStrokeWidth(), featureData.getStrokeColor());
            // The map is keyed by feature name. A duplicate name replaces the earlier entry but
            // keeps the earlier insertion position.
            mFeatureGeometryEditConfigMap.put(featureItem.getName(), geomEditConfig);
        }

        //If we don't find a merge able config then ensure we so indicate
        if (atLeastOneMergableConfigFound == false)
        {
            mergeRequiredAnyFeature    = false;
            splitRequiredAnyFeature    = false;
        }

    }


    private void loadStatusOptionsMap()
    {
        // The map is rebuilt on every init. Its insertion order is the iteration order used by the
        // description lookup, with COMPLETED first.
        mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();

        //Description  is how the status is presented in the UI
        SurveyStatusOptions defaultOption = new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF);
        mStatusOptionsMap.put("COMPLETED", defaultOption);
        SurveyStatusOptions statusInProgress = new SurveyStatusOptions("IN_PROGRESS", "Survey In Progress", 0x88FFFF00);
        mStatusOptionsMap.put("IN_PROGRESS", statusInProgress);
        SurveyStatusOptions statusAwaitApproval = new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600FF00);
        mStatusOptionsMap.put("AWAIT_APPR", statusAwaitApproval);
        SurveyStatusOptions statusYetToStart = new SurveyStatusOptions("YET_TO_START", "Yet to Start/New Assigned", 0x66FF9900);
        mStatusOptionsMap.put("YET_TO_START", statusYetToStart);

        SurveyStatusOptions statusOnHold = new SurveyStatusOptions("ON_HOLD", "On hold", 0xAAA0A0A0);
        mStatusOptionsMap.put("ON_HOLD", statusOnHold);

    }


    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description, boolean isTeamLeadUser)
    {

        //Add default status if it's not already there.
        //We just add it up front to make our lookup here in for loop more convenient including that a feature may change status and want to go back to COMPLETED.
        //mStatusOptionsMap map works on name as key and there could be other entries too but the default is important
        SurveyStatusOptions defaultOption = new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600FFFF);
        // Putting COMPLETED again with an existing key replaces the value but keeps its first
        // position in the LinkedHashMap, so it is still checked first. The loop returns the first
        // option whose description matches exactly (case-sensitive), or null if none match.
        mStatusOptionsMap.put("COMPLETED", defaultOption);

        for (Map.Entry<String, SurveyStatusOptions> entry : mStatusOptionsMap.entrySet())
        {
            SurveyStatusOptions statusCurrent = entry.getValue();
            if (statusCurrent.description.equals(description))
                return statusCurrent;
        }

        return null;
    }


    @Override
    /**
     * Get the attribute edit dialog title for the default feature in the config
     */
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLeadUser)
    {
        if (featureAttributesConfig == null)
            return null;

        String titleText = featureAttributesConfig.getDefaultFeatureDisplayName();
        // The label is looked up even when the caller is not a Team Leader and the plain title is
        // returned.
        String nextTitleText = titleText + " " +activity.getString(R.string.lbl_edit);

        //Fill in the title, if Team Lead add word Edit to title
        if (isTeamLeadUser == true)
            titleText = nextTitleText;

        return titleText;
    }



    @Override
    /**
     * Get the attribute edit dialog title for the default feature in the config
     */
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String approvalName, boolean isTeamLeadUser)
    {
        if (featureAttributesConfig == null)
            return null;

        return featureAttributesConfig.getDefaultFeatureDisplayName();
    }


    @Override
    /**
     * Indication whether the feature with name featureName can be connected to another
     */
    public boolean canConnectFeatureName(String featureName)
    {
        // This requires a successful initAttributeConfig, because featureAttributesConfig is used
        // without a null check. A null connectable list means nothing can connect.
        ArrayList<String> connectableList = featureAttributesConfig.canConnectList();

        if (connectableList != null)
            for (String nextConnectableName: connectableList)
                if (featureName.equals(nextConnectableName) == true)
                    return true;

        return false;
    }


    @Override
    /**
     * Get the color in which black line should be drawn depending on the feature's approval code
     */
    public int colorForBlackLineApprovalCode(int approvalCode)
    {
        // The color depends on isLowQA as well as on the code.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(approvalCode, isLowQA());
    }


    @Override
    /**
     * Indication whether we should display all feature properties
     */
    public boolean displayAllProperties()
    {
        return configFeature.isDisplayAll();
    }


    @Override
    /**
     * E.g. Work completed or an archive location
     */
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalCode, boolean isTeamLead)
    {
        // The result depends on isLowQA as well as on the code and the role.
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(approvalCode, isTeamLead, isLowQA());
    }


    @Override
    /**
     * Get information for the attributes that we can edit or have and edit config for
     * The returned map values contain a string, editable, indication and the valid options
     * keyed by attributes api name
     * Note: Read through the comments on this and mAttributeEditConfigMap carefully, don't get the configed api name mixed up with api name of a LLG System Attribute
     * like Approval Status.
     */
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap()
    {
        // If an earlier init found no features, this retries with the last stored role and edit
        // flags, and returns null if that also fails.
        if (featureAttributesConfig == null)
            initAttributeConfig(isTeamLead, isEditEnable);

        if (featureAttributesConfig == null)
            return null;

        LinkedHashMap<String, AttributeEditConfig>  attributeEditConfigMap = featureAttributesConfig.getAttributeEditConfigMap();
        return attributeEditConfigMap;
    }


    @Override
    /**
     * The blackline collection / survey / project name has to always be newly created in this implementation
     */
    public String getBlackLineCollectionName()
    {
        // A new name on each call: the configuration name, one space, then the current date.
        return this.getConfigurationName() + " " + DateTimeUtil.getISO8601CurrentDate();
    }


    @Override
    /**
     * Demo has status like new etc so we'll get them a different way
     * Codes: 0 open / in progress, 1 awaiting approval, 2 approved / completed, 3 new, 4 on hold
     */
    public int getBlacklineApprovalStatusForApprovalString(String approvalStatus)
    {
        // Only COMPLETED is matched ignoring case; the other names must match exactly. Any unknown
        // or differently cased name maps to 3, the same code as YET_TO_START. A null status is not
        // accepted, because equalsIgnoreCase is called on it.
        if (approvalStatus.equalsIgnoreCase("COMPLETED") == true)
            return 2;

        if (approvalStatus.equals("IN_PROGRESS") == true)
            return 0;

        if (approvalStatus.equals("AWAIT_APPR") == true)
            return 1;

        if (approvalStatus.equals("YET_TO_START") == true)
            return 3;

        if (approvalStatus.equals("ON_HOLD") == true)
            return 4;

        return 3;
    }


    @Override
    /**
     * Get demo info
     */
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap()
    {
        DemoUtilityCompanyBuildingAttributes uncb = new DemoUtilityCompanyBuildingAttributes();
        return uncb.getBuildingTypeAndSubTypeConfigMap();
    }


    @Override
    public ArrayList<String> getBuildingTypeList()
    {
        DemoUtilityCompanyBuildingAttributes uncb = new DemoUtilityCompanyBuildingAttributes();
        return uncb.getBuildingTypeList();
    }


    @Override
    public String getConfigurationId()
    {
        EditingSpecificationsItem configWrapper = this.getEditingConfig();
        return configWrapper.getId();
    }


    @Override
    public String getConfigurationName()
    {
        EditingSpecificationsItem configWrapper = this.getEditingConfig();
        return configWrapper.getName();
    }


    @Override
    public String getCurrentSurveyor()
    {
        //Take the user name from the credentials, fall back to the demo value on error
        SpatialData.getInstance().getCredentials(
                credentials -> currentSurveyor = credentials.getUsername(),
                error -> currentSurveyor = CURRENT_SURVEYOR
        );

        return currentSurveyor;
    }


    @Override
    public String getCurrentTeamLead()
    {
        //Take the user name from the credentials, fall back to the demo value on error
        SpatialData.getInstance().getCredentials(
                credentials -> currentTeamLead = credentials.getUsername(),
                error -> currentTeamLead = CURRENT_TEAM_LEADER
        );

        return currentTeamLead;
    }


    @Override
    /**
     * Keyed by attribute name, start data to be displayed in feature edit sheet
     */
    public HashMap<String, String> getDataInitialised(String towerId)
    {
        return featureAttributesConfig.getDataInitialised(towerId);
    }

	
	@Override
    /**
     * The name of the feature we used by default when creating something on a map
     */
    public String getDefaultFeatureName()
    {
        if (featureAttributesConfig == null)
            return null;

        return featureAttributesConfig.getDefaultFeatureName();
    }


    @Override
    /**
     * The name of the layer that has the feature we use by default.
     */
    public String getDefaultLayerName()
    {
        if (featureAttributesConfig == null)
            return null;

        return featureAttributesConfig.getDefaultLayerName();
    }


    @Override
    /**
     * Get information for the attributes that we can edit or have and edit config for
     * The returned map values contain a string, editable, indication and the valid options
     * keyed by attributes api name
     * Note: Read through the comments on this and mAttributeEditConfigMap carefully,
     * don't get the configed api name mixed up with api name of a LLG System Attribute
     * like Approval Status.
     */
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes()
    {
        if (mAttributeEditConfigMap == null)
            return null;

        // This returns a new list in map insertion order, so changing the list does not change the
        // map.
        ArrayList<AttributeEditConfig> arrayList = new ArrayList<>(mAttributeEditConfigMap.values());
        return arrayList;
    }


    public EditingSpecificationsItem getEditingConfig()
    {
        return editingConfig;
    }


    @Override
    /**
     * An abbreviation for the type of feature that is edited. Only brief.
     */
    public String getFeatureNameAbbreviated()
    {
        if (featureAttributesConfig == null)
            return null;

        return featureAttributesConfig.getFeatureNameAbbreviated();
    }


    @Override
    /**
     * Get icon information for the geometry widget
     */
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName)
    {
        // Returns null for a feature name that is not in the config.
        FeatureGeometryEditConfig nextConfig = mFeatureGeometryEditConfigMap.get(featureName);
        return nextConfig;
    }


    @Override
    /**
     * Get icon information for the geometry widget
     */
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures()
    {
        // This requires the geometry map to be loaded by a successful initAttributeConfig. The
        // result is a new list in feature config order.
        ArrayList<FeatureGeometryEditConfig> listToReturn = new ArrayList<>(mFeatureGeometryEditConfigMap.values());
        return listToReturn;
    }


    /**
     * Get the background color to use for the icon menu
     */
    public String getIconMenuBackgroundColor()
    {
        EditingSpecificationsItem configWrapper = this.getEditingConfig();

        String rawEntryString = configWrapper.getIconMenuBkgndColor();
        // A missing color defaults to white. Only the exact uppercase words BLACK and WHITE are
        // translated to hex; any other value, such as "#FF0000", is returned unchanged.
        if (rawEntryString == null)
            rawEntryString = "WHITE";

        String valueToReturn = rawEntryString;
        if (rawEntryString.equals("BLACK") == true)
            valueToReturn = COLOR_RGB_STR_BLACK;
        else if (rawEntryString.equals("WHITE") == true)
            valueToReturn = COLOR_RGB_STR_WHITE;

        return valueToReturn;
    }


    @Override
    /**
     * Get the approval name for the approval description (if it's selectedable etc.)
     */
    public String getNameForApprovalStatusDescription(String description, boolean isTeamLeadUser)
    {
        String approvalName = null;
        if (description != null)
        {
            SurveyStatusOptions statusOption = QCStatusOptionForDescription(description, isTeamLeadUser);
            if (statusOption != null)
                approvalName = statusOption.name;
        }

        return approvalName;
    }


    @Override
    /**
     * If there's a grid involved then with this search term we limit search to a single grid.
     */
    public String gridSearchTerm()
    {
        // enforceGridLimits always returns false here, so this currently always returns null.
        if (enforceGridLimits() == true)
            return QUICK_N_DIRTY_SEARCH_TERM;

        return null;
    }


    @Override
    public boolean hasConfigForFeatureName(String featureNameToCheck)
    {
        List<FeaturesItem> geomdata = this.getEditingConfig().getFeatures();
        // A null feature list means no configured feature can match.
        if (geomdata == null)
            return false;

        //Iterate and check, initialise the config and related features etc. when found
        for (FeaturesItem feature: geomdata)
        {
            if (feature.getName().equals(featureNameToCheck) == true)
            {
                // featureName starts as "Default Feature Name" while the constructor loads the
                // first feature, so the first call that names a real feature always rebuilds.
                // After that, the config is rebuilt only when the requested name differs from the
                // one already loaded.
                if (featureName.equals(featureNameToCheck) == false)
                {
                    featureName = featureNameToCheck;
                    configFeature = new EditingConfigFeature(feature);
                    initAttributeConfig(isTeamLead, isEditEnable);
                }

                return true;
            }
        }

        return false;
    }


    @Override
    public boolean iconsResizeOnZoom()
    {
        String iconsResizeOnZoomStr = this.getEditingConfig().getIconsResizeOnZoom();
        // Only "yes", in any letter case, enables resizing; null or any other text disables it.
        if ((iconsResizeOnZoomStr != null) &&  (iconsResizeOnZoomStr.equalsIgnoreCase("yes") == true))
            return true;

        return false;
    }


    @Override
    /**
     * Initialise the map of feature editing config data
     */
    public void initAttributeConfig(boolean isTeamLeadUser, boolean editEnable)
    {
        // The role and edit flags are stored before the early return below. A later lazy call from
        // getAttributeEditConfigMap then reuses them even if this call loaded nothing.
        this.isTeamLead = isTeamLeadUser;
        this.isEditEnable = editEnable;

        // configFeature is picked from the first listed feature only when none is set yet. A
        // feature chosen by hasConfigForFeatureName is kept across later calls.
        if (configFeature == null)
        {
            List<FeaturesItem> geomdata = this.getEditingConfig().getFeatures();
            if ((geomdata != null) && (geomdata.size() > 0))
            {
                FeaturesItem firstFeature = geomdata.get(0);
                configFeature = new EditingConfigFeature(firstFeature);
            }
            else
            {
                //No features means the input data is in trouble
                Trace.e("Error", "no features in config !");
                // On this path featureAttributesConfig and all three maps stay as they were, which
                // is null right after construction. Callers that dereference them without checking
                // depend on at least one feature being configured.
                return;
            }
        }

        LlgEditingFeatureAttributesConfig featureConfig = new LlgEditingFeatureAttributesConfig();
        featureConfig.setEditingConfigFeature(configFeature);
        // featureAttributesConfig is assigned before the maps are built, because the attribute map
        // is read from it on the next line.
        this.featureAttributesConfig = featureConfig;

        //Init
        mAttributeEditConfigMap = featureAttributesConfig.initAttributeConfig(isTeamLeadUser, editEnable, isLowQA());

        loadFeatureGeomEditConfigMap();
        loadStatusOptionsMap();
    }


    @Override
    /**
     * Check id the client unique identifier for the tower is set in the attribute value hash
     *
     * Return true if set
     */
    public boolean isClientUniqueIdSet(String clientTowerId)
    {
        if ((clientTowerId.length() == 0) || (clientTowerId.equals(NO_DATA_YET) == true))
            return  false;

        return true;
    }


    @Override
    /**
     * Support different graphics library for whether or not background is white.
     */
    public boolean isGeomImageBackgroundRequiredToBeWhite()
    {
        return colorIsWhite();
    }


    @Override
    /**
     * Check if tile source is supposed to contain a grid.
     */
    public boolean isGrid(String tileSource)
    {
        // The match is a case-sensitive substring, so "Grid" anywhere in the source name counts
        // but "grid" does not.
        if ((tileSource != null) && (tileSource.contains("Grid") == true))
            return true;

        return false;
    }


    @Override
    /**
     * Indication whether we are able to merge pipes (and other things)
     */
    public boolean isMergeRequiredAnyFeature()
    {
        return this.mergeRequiredAnyFeature;
    }


    @Override
    /**
     * Indication whether we are able to split pipes (and other things)
     */
    public boolean isSplitRequiredAnyFeature()
    {
        return this.splitRequiredAnyFeature;
    }


    @Override
    /**
     * The attribute name used for the client feature identifier in this configuration
     */
    public String keyNameClientUniqueId()
    {
        return featureAttributesConfig.keyNameClientUniqueId();
    }


    @Override
    /**
     * Get the text description for the numeric approval code
     * Completed, in progress etc.
     */
    public String optionDescriptionForBlackLineApprovalCode(int approvalCode)
    {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(approvalCode);
    }


    @Override
    /**
     * Indication of the text shown for a feature approval status.
     * A meaningful description of status rather than a raw status code
     */
    public String optionNameForBlackLineApprovalCode(int approvalCode)
    {
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(approvalCode);
    }


    @Override
    /**
     * Set the current person name
     */
    public void setCurrentSurveyor(String surveyorName)
    {
        this.currentSurveyor = surveyorName;
    }


    @Override
    /**
     * Set the current person name
     */
    public void setCurrentTeamLead(String teamLName)
    {
        currentTeamLead = teamLName;
    }


    @Override
    /**
     * Set the attribute values from the hashmap, key is attribute name api
     */
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
    {
        if (featureAttributesConfig == null)
            return;

        featureAttributesConfig.setFeatureValues(attrNameAndValuesHashMap);
    }


    @Override
    /**
     * Indication whether currently the user is logged on as a Team Leader
     */
    public void setIsTeamLead(boolean isTeamLeaderIn)
    {
        isTeamLead = isTeamLeaderIn;
    }


    @Override
    /**
     * On create buildingFootprint of a feature we need to assign it a temp identifier until the client / company
     * has taken it into their databases and assigned it another identifier, which we then reference.
     */
    public String tempClientUniqueIDPrefixForFeatureName(String featureNameIn)
    {
        // The prefix always comes from the currently loaded feature. featureNameIn does not select
        // a feature.
        return configFeature.getTempGUIDPrefix();
    }


    @Override
	/**
	 * Indication whether we need to limit search results to a grid or set of grid
	 * to ensure good performance
	 */
    public boolean enforceGridLimits()
    {
        return false;
    }


    @Override
    /**
     * Get color (Int) lines used to draw grid
     */
    public   int getColorGridLines()
    {
        return COLOR_GRID_LINES;
    }


    @Override
    /**
     * Get the date format string to use
     */
    public   String getDateFormat()
    {
        //Note some client devices may have different date formatting anyway, depends on what it's set to
        return "dd/MM/yyyy";
    }


    @Override
    /**
     * Get the attribute name used by the SDM back end to store the survey / approval status.
     */
    public   String getNameOfAttributeApprovalStatus()
    {
        return "LLG_APPR_STATUS";
    }


    @Override
    /**
     * Support low frequency / quantity quality assurance.
     */
    public boolean isLowQA()
    {
        // Always true. The value feeds the attribute init, the approval colors and the
        // edit-enabled rule.
        return true;
    }

}
