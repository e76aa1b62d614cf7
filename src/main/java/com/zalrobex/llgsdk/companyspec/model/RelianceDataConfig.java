/*
 * Supplies a company configuration for a building survey: which attributes a building record has,
 * how each may be edited, which pick lists they offer, and how approval statuses map to names,
 * integer codes and colors. Every constructor calls initAttributeConfig. It builds the building
 * type to subtype map, copies the type pick list from the map's keys, fills the ordered attribute
 * edit map (adding read-only attributes for team leads) and loads the status option map last, so
 * all of these exist once construction ends. getDataInitialised produces default values for a new
 * feature. setFeatureValues pushes a feature's values into the stored AttributeEditConfig objects
 * and then narrows the subtype pick list to the chosen type. Status handling links three string
 * forms: descriptions shown in pick lists, status names stored in the approval attribute, and the
 * integer codes derived from those names.
 */
package com.zalrobex.llgsdk.companyspec.model;

import android.app.Activity;

import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.SurveyStatusOptions;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Instances hold mutable per-user state: surveyor, lead, the team-lead flag and the values inside
 * the attribute configs. The layer and feature names are static, so every instance shares them.
 */
public class RelianceDataConfig implements CompanyDataConfigInterface
{
    /**
     * Both start from the class constants until setCurrentSurveyor or setCurrentTeamLead replaces
     * them. Static final String constants with constant initializers are compile-time constants,
     * so reading them before their declaration compiles.
     */
    private String currentSurveyor = CURRENT_SURVEYOR, currentTeamLead = CURRENT_TEAM_LEADER;
    /**
     * Static and not final, so a single value is shared by every instance; getDefaultLayerName
     * returns it.
     */
    private static String defaultLayerName = "buildingData";
    /**
     * Also the only name hasConfigForFeatureName accepts, and the match must be exact and
     * case-sensitive, so "buildingData" is rejected.
     */
    private static String defaultFeatureName = "BuildingData";

    /**
     * First part of the collection name built by getBlackLineCollectionName, followed by an
     * underscore and the configuration name.
     */
    private static final String llgCompanyCode = "RIL";

    /**
     * CLIENT_UNIQUE_ID_PREFIX is returned for every feature name. NO_DATA_YET is the literal text
     * getDataInitialised writes into attributes that have no value, and isClientUniqueIdSet treats
     * that text as unset.
     */
    private static final String CLIENT_UNIQUE_ID_PREFIX = "TEMP_", CURRENT_SURVEYOR = "Jane Doe", CURRENT_TEAM_LEADER = "John Roe", NO_DATA_YET = "NULL";
    /**
     * Returned unchanged by getColorGridLines; nothing else here reads it.
     */
    private static final int COLOR_GRID_LINES = 0x660000ff;

    /**
     * Maps attribute name to its edit config. LinkedHashMap keeps insertion order, and that order
     * is the order getEditInfoForAttributes returns. Each initAttributeConfig call replaces the
     * whole map, so values pushed in earlier by setFeatureValues do not carry over.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;

    /**
     * Keyed by status name, such as "IN_PROGRESS". loadOptionsMap recreates it, and
     * QCStatusOptionForDescription searches it in insertion order.
     */
    private LinkedHashMap<String, SurveyStatusOptions> mStatusOptionsMap = null;

    /**
     * Maps a building type to its subtype list. It must be filled before mBuildingTypeList,
     * because that list is copied from this map's keys.
     */
    private LinkedHashMap<String, ArrayList<String>> mBuildingTypeAndSubTypeConfigMap = null;

    //arraylist for picklist of building type
    private ArrayList<String> mBuildingTypeList = null;

    /**
     * Set by initAttributeConfig and setIsTeamLead. Changing it through setIsTeamLead does not
     * rebuild the attribute map, so the team-lead-only attributes stay as they were when the map
     * was built.
     */
    private boolean isTeamLead = false;

    /**
     * Keys shared by mAttributeEditConfigMap and by the default map from getDataInitialised. They
     * must equal the stored feature attribute names exactly; note that SHAPE.AREA and SHAPE.LEN
     * contain a dot.
     */
    static final public String ATTR_NAME_RIL_UNIQUEID = "RILUNIQUEID",
            ATTR_NAME_RIL_FEATURECODE = "RILFEATURECODE",

            ATTR_NAME_SHAPE_AREA = "SHAPE.AREA", ATTR_NAME_SHAPE_LEN = "SHAPE.LEN",

            ATTR_NAME_BLDG_NAME = "BLDGNAME", ATTR_NAME_BLDGTYPE = "BLDGTYPE",ATTR_NAME_SOCIETYCOMPLEXNAME = "SOCIETYCOMPLEXNAME",
            ATTR_NAME_NUMBEROFFLATS = "NUMBEROFFLATS", ATTR_NAME_BLDGSIZE="BLDGSIZE",ATTR_NAME_NUMBEROFSHOPS="NUMBEROFSHOPS",
            ATTR_NAME_PLOTSURVEYNO="PLOTSURVEYNO", ATTR_NAME_BUILDING_RJID="BUILDING_RJID",ATTR_NAME_BLDG_NUM="BLDGNO",
            ATTR_NAME_BLDGSUBTYPE="BLDGSUBTYPE", ATTR_NAME_CABLEOPERATORNAME="CABLEOPERATORNAME", ATTR_NAME_NOOFCOMMERCIAL="NOOFCOMMERCIAL",
            ATTR_NAME_CITYNAME="CITYNAME",ATTR_NAME_PINCODE="PINCODE",ATTR_NAME_DISTRICTNAME="DISTRICTNAME";

    /**
     * Labels passed to AttributeEditConfig as each attribute's description, paired with the
     * matching ATTR_NAME constant in initAttributeConfig.
     */
    private static final String ATTR_DESC_RIL_UNIQUEID = "RIL Unique Id",
            ATTR_DESC_RIL_FEATURECODE = "RIL Feature Code",

            ATTR_DESC_SHAPE_AREA = "Shape Area", ATTR_DESC_SHAPE_LEN = "Shape Length",
            ATTR_DESC_OBJECT_ID = "Object Id",

            ATTR_DESC_BLDG_NAME = "Building Name",ATTR_DESC_PLOTSURVEYNO = "Plot Survey No.",ATTR_DESC_BUILDING_RJID = "Building RJID",
            ATTR_DESC_BLDG_NUM = "Building No.",ATTR_DESC_BLDGSUBTYPE = "Building Subtype",ATTR_DESC_CABLEOPERATORNAME = "Cable Operator Name",
            ATTR_DESC_NOOFCOMMERCIAL = "No. of Commercial",ATTR_DESC_DISTRICTNAME = "District Name",ATTR_DESC_CITYNAME = "City Name",ATTR_DESC_NUMBEROFFLATS = "Number of Flats",
            ATTR_DESC_PINCODE = "Pin Code",ATTR_DESC_BLDGTYPE = "Building Type", ATTR_DESC_NUMBEROFSHOPS = "Number of Shops", ATTR_DESC_BLDGSIZE = "Building Size",
            ATTR_DESC_SOCIETYCOMPLEXNAME = "Society Complex Name";

    /**
     * Builds the team-lead configuration with edits applied. The approval list therefore has five
     * options and the four team-lead-only attributes are present.
     */
    public RelianceDataConfig()
    {
        initAttributeConfig(true, true);
    }

    /**
     * Uses the caller's team-lead choice but always passes true for applyAllEdits.
     */
    public RelianceDataConfig(boolean isTeamLead)
    {
        initAttributeConfig(isTeamLead, true);
    }

    /**
     * isEditableFiled becomes applyAllEdits, which is the third constructor argument of every
     * attribute except RJID, the audit fields and the team-lead-only fields. Those always get
     * false whatever is passed here.
     */
    public RelianceDataConfig(boolean isTeamLead, boolean isEditableFiled)
    {
        initAttributeConfig(isTeamLead, isEditableFiled);
    }

    /*********************** Building Type and subtype methods  ************************************/

    private void fillBuildingTypeAndSubTypeMap(String buildingType, ArrayList<String> mappedBuildingSubTypeList) {
        // put replaces the list of an existing type and keeps that type's original position. The
        // list is stored by reference, so each type needs its own list instance.
        mBuildingTypeAndSubTypeConfigMap.put(buildingType, mappedBuildingSubTypeList);
    }

    /**
     * Builds a new flat array on every call, each entry a type and a subtype joined by " - ". The
     * array is written out here and not read from mBuildingTypeAndSubTypeConfigMap, so changes to
     * one do not reach the other.
     */
    private String[] getOptionDescriptionsBuildingSubType() {
        String[] optionsList = new String[] {"Unclassified - Unclassified",
                "Residential - ResidentialBldg", "Commercial - CommercialBldg",
                "Industrial - IndustrialBldg", "Mulitpurpose - MultipurposeBldg",
                "Government - Collector", "Government - CustomsOffice",
                "Government - Defence", "Government - DistTalukaOffice",
                "Government - ExciseOffice", "Government - FireStation",
                "Government - ForestOffice", "Government - ITOffice",
                "Government - IndustryPromoAgency", "Government - IntelligenceInvestigation",
                "Government - Judiciary", "Government - MetrologyDept",
                "Government - Ministries", "Government - Mulitpurpose",
                "Government - MunicipalCorporation", "Government - Police", "Government - Port",
                "Government - PostOffice", "Government - PSU", "Government - PWd",
                "Government - RailwaysOffice", "Government - SalesTaxOffice",
                "Government - TelephoneExchange", "Government - Telegraph",
                "Government - CircuitHouse", "Government - Other",
                "Private - PrivateBldg", "DemolishedAbandonded - DemolishedAbandonedBldg",
                "UnderConstruction - UnderConstructionBldg",
                "Medical - BloodBank", "Medical - Chemist",
                "Medical - HospitalOrNursingHome",  "Medical - Laboratory", "Medical - Other",
                "Education - BoardOrUniversity",
                "Education - BoardingSchool", "Education - College",
                "Education - Hostel", "Education - Library", "Education - School",
                "Education - TrainingCenter", "Education - TrainingInstitute", "Education - Other",
                "Financial - ATM", "Financial - BankNationalised",
                "Financial - BankPrivate", "Financial - BankForeign",
                "Financial - BankScheduled", "Financial - CreditRatingAgencies",
                "Financial - DepositoryInstitution",  "Financial - FinanceConsultants", "Financial - FinanceInstitution",
                "Financial - InsuranceCompany", "Financial - NonBankingFinancial", "Financial - StockBroker",
                "Financial - StockExchange", "Financial - Other",
                "Sports - GolfCourse", "Sports - Playground", "Sports - RaceCourse", "Sports - Stadium", "Sports - Other",
                "Religious - Church", "Religious - FireTemple", "Religious - Gurudwara", "Religious - Idgah",
                "Religious - Masjid", "Religious - Mosque", "Religious - Temple",
                "Religious - Other",
                "Embassy - EmbassyBldg", "ITorTelecom - Software Technology Park",
                "ITorTelecom - Telephone Exchange", "ITorTelecom - IT & Telecom Others",
                "Professional - ArchOrInterDec", "Professional - CharteredAccountants",
                "Professional - Doctor", "Professional - Lawyer", "Professional - Other",
                "Media - CATVOper", "Media - Print", "Media - Radio", "Media - Theater",
                "Media - TVChannel", "Media - Other",
                "Manufacturing - AutoAncillary", "Manufacturing - Automobile", "Manufacturing - Chemicals",
                "Manufacturing - ConsumerDurables", "Manufacturing - EqptAndMach", "Manufacturing - ExportPromoZone",
                "Manufacturing - Fertilizers", "Manufacturing - FMCG", "Manufacturing - Infrastructure",
                "Manufacturing - Leather", "Manufacturing - Metals", "Manufacturing - OilAndGas",
                "Manufacturing - Petrochemicals", "Manufacturing - PharmMedEqpt", "Manufacturing - PharmMedicine",
                "Manufacturing - Printing", "Manufacturing - Steel", "Manufacturing - TextileAndYarn",
                "Manufacturing - Watches", "Manufacturing - Diversified", "Manufacturing - Other",
                "Trade - AutoAncil", "Trade - BeautyParlor", "Trade - BookOrStat",
                "Trade - ConsumDurStore", "Trade - Cosmetic", "Trade - DeptStore",
                "Trade - DistWHole", "Trade - EqptOrMachDealer", "Trade - Florist",
                "Trade - FoodStore", "Trade - FurnitureFix", "Trade - GarmentStore",
                "Trade - GeneralStore", "Trade - Grocer", "Trade - HardwareStore",
                "Trade - IceCrmJceDrk", "Trade - Jewelers", "Trade - LiquorShop",
                "Trade - Opticians", "Trade - PanBidi", "Trade - PetrolPump",
                "Trade - RealEstateBrokers", "Trade - SanitaryWare", "Trade - ShoeStore",
                "Trade - SuperMkt", "Trade - WatchStore", "Trade - Other",
                "Services - AdPREvent", "Services - Airline:", "Services - BusinessCenter",
                "Services - Clubs", "Services - CourierServices", "Services - Dhaba",
                "Services - EntertainmentAmusement", "Services - ExportImport", "Services - FilmProducers",
                "Services - GymAerobicCenter", "Services - Halls", "Services - Hotel",
                "Services - ManagementConsultant", "Services - MarketResearch", "Services - NGO",
                "Services - PhotoStudio", "Services - ProductionHouse", "Services - PropertyDevOrBldr",
                "Services - RecruitmentConsultant", "Services - Resort", "Services - RestHouse",
                "Services - Restraurant", "Services - SecurityAgency", "Services - TransportRoad",
                "Services - TransportSea", "Services - TravelAgency", "Services - Toilets", "Services - Other",
                "Historic - ArtGallery", "Historic - Forts", "Historic - Museum",
                "Historic - Palace", "Historic - Statue", "Historic - Tombs",
                "Historic - Shrine", "Historic - Other",
                "Transportation - AutoTaxiStand", "Transportation - AirportBldg", "Transportation - BusTerminalOrDepot",
                "Transportation - ParkingLot", "Transportation - RailwayStation", "Transportation - Other",
                "CorporateHouse - CorporateHouseBldg",
                "Others - SlumBldg", "Others - Utility", "Others - Others"};

        return optionsList;
    }

    private ArrayList<String> getOptionDescriptionsBuildingType() {

        // The ArrayList constructor copies the keys in insertion order, so the result starts with
        // "Unclassified" and later changes to the map's keys do not change it.
        return new ArrayList<>(mBuildingTypeAndSubTypeConfigMap.keySet());
    }

    private ArrayList<String> getOptionDescriptionsBuildingSubType(String buildingType){

        // Returns the map's own list, not a copy, so changes made through it reach the map. A type
        // missing from the map, or one that differs in case, gives null.
        return mBuildingTypeAndSubTypeConfigMap.get(buildingType);
    }

    /*************************** Approval Status methods  ******************************************/

    private ArrayList<String> getOptionDescriptionsApprovalStatus(boolean isTL) {
        // A team lead gets all five statuses; anyone else gets only "Survey In Progress" and
        // "Awaiting QC From Lead". Each entry equals a description in loadOptionsMap, so a picked
        // item can be turned back into a status option by QCStatusOptionForDescription.
        ArrayList<String> optionsList = new ArrayList<>();

        if (isTL == true)
        {
            optionsList.add("Survey Completed");
            optionsList.add("Survey In Progress");
            optionsList.add("Awaiting QC From Lead");
            optionsList.add("Yet to Start/New Assigned");
            optionsList.add("On hold");
        }
        else
        {
            optionsList.add("Survey In Progress");
            optionsList.add("Awaiting QC From Lead");
        }

        return optionsList;
    }

    private void loadOptionsMap() {
        // A new map on each call. Its keys are the same strings
        // getBlacklineApprovalStatusForApprovalString compares against, and getDataInitialised
        // stores one of them ("IN_PROGRESS") as the default status.
        mStatusOptionsMap = new LinkedHashMap<String, SurveyStatusOptions>();

        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600ffff));// cyan

        mStatusOptionsMap.put("IN_PROGRESS",new SurveyStatusOptions("IN_PROGRESS","Survey In Progress", 0x88ffff00));// yellow

        mStatusOptionsMap.put("AWAIT_APPR",new SurveyStatusOptions("AWAIT_APPR", "Awaiting QC From Lead", 0x6600ff00));// green

        mStatusOptionsMap.put("YET_TO_START",new SurveyStatusOptions("YET_TO_START","Yet to Start/New Assigned", 0x66ff9900));// orange

        mStatusOptionsMap.put("ON_HOLD",new SurveyStatusOptions("ON_HOLD","On hold", 0xaaa0a0a0));// grey
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description,boolean isTL) {

        // Puts the COMPLETED option again before searching. The key already exists, so
        // LinkedHashMap keeps its first position and only the value object is replaced. The map
        // must exist, which the constructors ensure.
        mStatusOptionsMap.put("COMPLETED", new SurveyStatusOptions("COMPLETED", "Survey Completed", 0x6600ffff));// cyan

        // Linear scan in insertion order that returns the first option whose description matches
        // exactly. For example, "Awaiting QC From Lead" returns the AWAIT_APPR option, while "on
        // hold" in lower case matches nothing and the method returns null.
        for (Map.Entry<String, SurveyStatusOptions> entry : mStatusOptionsMap.entrySet()) {
            if (entry.getValue().description.equals(description) == true) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public int colorForBlackLineApprovalCode(int approvStatusCode)
    {
        // Delegates to the static helper with isLowQA(), which is always false in this class.
        return SurveyStatusOptions.colorForBlackLineApprovalCode(approvStatusCode, isLowQA());
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int approvStatusCode)
    {
        // Both lookups by code go to static helpers in SurveyStatusOptions; this class adds no
        // mapping of its own.
        return SurveyStatusOptions.optionNameForBlackLineApprovalCode(approvStatusCode);
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int approvStatusCode)
    {
        return SurveyStatusOptions.optionDescriptionForBlackLineApprovalCode(approvStatusCode);
    }

    // Unknown values are treated as "yet to start"
    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvStatusFromBlackline)
    {
        // Maps a status name to a code: COMPLETED gives 2, IN_PROGRESS 0, AWAIT_APPR 1,
        // YET_TO_START 3 and ON_HOLD 4. The compare is case-sensitive, so "completed" falls to the
        // last branch and gives 3. The argument must be non-null because equals is called on it.
        if (approvStatusFromBlackline.equals("COMPLETED"))
            return 2;
        else if (approvStatusFromBlackline.equals("IN_PROGRESS"))
            return 0;
        else if (approvStatusFromBlackline.equals("AWAIT_APPR"))
            return 1;
        else if (approvStatusFromBlackline.equals("YET_TO_START"))
            return 3;
        else if(approvStatusFromBlackline.equals("ON_HOLD"))
            return 4;
        else
            return 3;
    }

    @Override
    public String getNameForApprovalStatusDescription(String description,boolean isTL)
    {
        // A null description returns null without a lookup. Otherwise the description is resolved
        // through QCStatusOptionForDescription, so "Survey In Progress" yields the name field of
        // the IN_PROGRESS option, and an unmatched description also yields null.
        String name = null;

        if (description != null)
        {
            SurveyStatusOptions tmpStatusOpts = QCStatusOptionForDescription(description,isTL);
            if (tmpStatusOpts != null)
                name = tmpStatusOpts.name;
        }

        return name;
    }

    @Override
    public String getNameOfAttributeApprovalStatus()
    {
        // Same key that initAttributeConfig uses for the approval attribute and that
        // getDataInitialised fills with "IN_PROGRESS".
        return "LLG_APPR_STATUS";
    }

    @Override
    public boolean enforceGridLimits() {
        // Because this returns true, gridSearchTerm returns its non-null term.
        return true;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        // Split and merge are both reported as available for any feature.
        return true;
    }

    @Override
    public boolean isMergeRequiredAnyFeature() {
        return true;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return false;
    }

    @Override
    public boolean isLowQA() {
        // Fixed at false. colorForBlackLineApprovalCode and editEnabledWhenBlacklineApprovalCodeIs
        // pass false, and getBlackLineCollectionName leaves the date out.
        return false;
    }

    @Override
    public String getCurrentSurveyor() {
        return currentSurveyor;
    }

    @Override
    public String getCurrentTeamLead() {
        return currentTeamLead;
    }

    @Override
    public void setCurrentSurveyor(String surv) {
        // The setters store what they are given without checks, so a null is stored and returned
        // later as null.
        currentSurveyor = surv;
    }

    @Override
    public void setCurrentTeamLead(String lead) {
        currentTeamLead = lead;
    }

    @Override
    public void setIsTeamLead(boolean isTL) {
        // Only the flag changes; call initAttributeConfig to rebuild the approval options and the
        // team-lead-only attributes.
        isTeamLead = isTL;
    }

    @Override
    public String gridSearchTerm()
    {
        String searchgridStr;
        // enforceGridLimits always returns true in this class, so the result is "609"; the null
        // branch runs only when enforceGridLimits returns false.
        if (enforceGridLimits() == true)
            searchgridStr = "609";
        else
            searchgridStr = null;
        return searchgridStr;
    }

    @Override
    public int getColorGridLines() {
        return COLOR_GRID_LINES;
    }

    @Override
    public String keyNameClientUniqueId() {
        // The client unique id lives in the BUILDING_RJID attribute. initAttributeConfig makes
        // that attribute non-editable, and getDataInitialised sets it to NO_DATA_YET, so a new
        // feature reports its id as unset.
        return ATTR_NAME_BUILDING_RJID;
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        // The feature name does not affect the result; every feature gets "TEMP_".
        return CLIENT_UNIQUE_ID_PREFIX;
    }

    @Override
    public boolean hasConfigForFeatureName(String featureName) {
        // Calls equals on the argument, so a null feature name throws instead of returning false.
        return featureName.equals(defaultFeatureName);
    }

    @Override
    public boolean canConnectFeatureName(String featureName) {
        return false;
    }

    @Override
    public boolean isClientUniqueIdSet(String uniqVal) {
        // Both checks must pass: "" gives false, "NULL" gives false, and "B123" gives true. A null
        // argument throws because length() is called on it.
        return ( (uniqVal.length() != 0) && ! uniqVal.equals(NO_DATA_YET) );
    }

    @Override
    public boolean isGrid(String featureName) {
        boolean isAGrid = false;
        // A null name is not a grid. Otherwise the check is a case-sensitive substring test, so
        // "BuildingGrid" is a grid and "grid1" is not.
        if (featureName != null)
            isAGrid = featureName.contains("Grid");
        return isAGrid;
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        // No geometry edit configuration is provided; callers receive null here and from the list
        // variant, not an empty list.
        return null;
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {

        return null;
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {

        // Returns the field itself, which initAttributeConfig sets, so it is non-null after
        // construction. It is also the exact list given to the BLDGTYPE attribute as its pick
        // list.
        return mBuildingTypeList;
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {

        // Returns the live map, so changes made by the caller change this configuration and the
        // subtype pick lists chosen by setFeatureValues.
        return mBuildingTypeAndSubTypeConfigMap;
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {

        return mAttributeEditConfigMap;
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes()
    {
        // A new list on each call, holding the same AttributeEditConfig objects as the map, in map
        // order: approval status, name, type, subtype, and so on, then the audit fields, then any
        // team-lead-only fields.
        ArrayList<AttributeEditConfig> listAttrConfigs = new ArrayList<AttributeEditConfig>();

        listAttrConfigs.addAll(mAttributeEditConfigMap.values());

        return listAttrConfigs;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity act, boolean isTL) {
        String title = act.getString(R.string.lbl_edit_attributes);
        String noeditTitle = act.getString(R.string.lbl_attributes);
        // The status is not consulted: a team lead gets the edit label and everyone else the plain
        // attributes label.
        if (isTL == true)
            return title;
        else
            return noeditTitle;
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalCode, boolean isTL) {
        // Delegates with isLowQA(), which is false here.
        return SurveyStatusOptions.editEnabledWhenBlacklineApprovalCodeIs(approvalCode, isTL, isLowQA());
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity act, String status,boolean isTL) {
        String editTitle = act.getString(R.string.lbl_edit_attributes);
        String viewTitle = act.getString(R.string.lbl_attributes);

        // A team lead always gets the edit title. For others the status is compared ignoring case:
        // "On hold" and "Survey Completed" give the plain label, "Yet to Start/New Assigned" gives
        // the edit label followed by ": " and the yet-to-start label, and any other status gives
        // the edit label. For a non-team-lead the status must be non-null, since equalsIgnoreCase
        // is called on it.
        if (isTL == true)
        {
            return editTitle;
        }
        else if (status.equalsIgnoreCase("On hold") == true)
        {
            viewTitle = act.getString(R.string.lbl_attributes);
        }
        else if (status.equalsIgnoreCase("Survey Completed") == true)
        {
            viewTitle = act.getString(R.string.lbl_attributes);
        }
        else if (status.equalsIgnoreCase("Yet to Start/New Assigned") == true)
        {
            viewTitle = editTitle + ": " + act.getString(R.string.lbl_current_status_yet_to_start);
        }
        else
        {
            return editTitle;
        }

        return viewTitle;
    }

    @Override
    public String getConfigurationId() {
        // No configuration id is provided; callers receive null.
        return null;
    }

    @Override
    public String getConfigurationName() {
        String configName;

        // Returns null when the constants map has no entry for the configuration key.
        configName = LlgConstants.getCompanyConfigNamesMap().get(LlgConstants.COMPANY_CONFIG_RELIANCE);

        return configName;
    }

    @Override
    public String getDateFormat() {

        // Two-digit day, two-digit month and four-digit year, separated by slashes.
        return "dd/MM/yyyy";

    }

    @Override
    public void initAttributeConfig(boolean forTeamLead, boolean applyAllEdits) {

        // Must run before the next line, which copies this map's keys into the type pick list.
        prepareBuildingTypeAndSubTypeDataMap();

        mBuildingTypeList = getOptionDescriptionsBuildingType();

        isTeamLead = forTeamLead;
        mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();

        ArrayList<String> optionsList;

        // Team leads get five approval options and others two, so rebuilding with a different
        // forTeamLead changes the approval pick list.
        optionsList = getOptionDescriptionsApprovalStatus(forTeamLead);

        // The numeric argument and the length constant are passed straight to AttributeEditConfig;
        // their effect is defined there.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status",
                applyAllEdits, optionsList, 1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        mAttributeEditConfigMap.put(ATTR_NAME_BLDG_NAME, new AttributeEditConfig(ATTR_NAME_BLDG_NAME,ATTR_DESC_BLDG_NAME,
                applyAllEdits , null, 1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // The type attribute gets mBuildingTypeList itself as its pick list, the same list
        // returned by getBuildingTypeList.
        optionsList = mBuildingTypeList;
        mAttributeEditConfigMap.put(ATTR_NAME_BLDGTYPE, new AttributeEditConfig(ATTR_NAME_BLDGTYPE, ATTR_DESC_BLDGTYPE,
                applyAllEdits , optionsList, 2,
                CompanyDataConfigInterface.AttributeMaxLength.LONG));

        // The subtype starts with no pick list; setFeatureValues fills it from the chosen building
        // type.
        mAttributeEditConfigMap.put(ATTR_NAME_BLDGSUBTYPE, new AttributeEditConfig(ATTR_NAME_BLDGSUBTYPE, ATTR_DESC_BLDGSUBTYPE,
                applyAllEdits, null, 1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_SOCIETYCOMPLEXNAME,new AttributeEditConfig(ATTR_NAME_SOCIETYCOMPLEXNAME,ATTR_DESC_SOCIETYCOMPLEXNAME,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
        mAttributeEditConfigMap.put(ATTR_NAME_NUMBEROFFLATS, new AttributeEditConfig(ATTR_NAME_NUMBEROFFLATS,ATTR_DESC_NUMBEROFFLATS,
                                 applyAllEdits,null,2,
                CompanyDataConfigInterface.AttributeMaxLength.LONG));
        mAttributeEditConfigMap.put(ATTR_NAME_BLDGSIZE,new AttributeEditConfig(ATTR_NAME_BLDGSIZE,ATTR_DESC_BLDGSIZE,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_255));

        mAttributeEditConfigMap.put(ATTR_NAME_NUMBEROFSHOPS, new AttributeEditConfig(ATTR_NAME_NUMBEROFSHOPS,ATTR_DESC_NUMBEROFSHOPS,
                applyAllEdits,null,2,
                CompanyDataConfigInterface.AttributeMaxLength.LONG));

        mAttributeEditConfigMap.put(ATTR_NAME_PLOTSURVEYNO, new AttributeEditConfig(ATTR_NAME_PLOTSURVEYNO,ATTR_DESC_PLOTSURVEYNO,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_10));

        // Always built with false, whatever applyAllEdits is. This attribute holds the client
        // unique id named by keyNameClientUniqueId.
        mAttributeEditConfigMap.put(ATTR_NAME_BUILDING_RJID, new AttributeEditConfig(ATTR_NAME_BUILDING_RJID,ATTR_DESC_BUILDING_RJID,
                                 false,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_13));

        mAttributeEditConfigMap.put(ATTR_NAME_BLDG_NUM, new AttributeEditConfig(ATTR_NAME_BLDG_NUM,ATTR_DESC_BLDG_NUM,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

        mAttributeEditConfigMap.put(ATTR_NAME_CABLEOPERATORNAME, new AttributeEditConfig(ATTR_NAME_CABLEOPERATORNAME,ATTR_DESC_CABLEOPERATORNAME,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_50));
        mAttributeEditConfigMap.put(ATTR_NAME_NOOFCOMMERCIAL, new AttributeEditConfig(ATTR_NAME_NOOFCOMMERCIAL,ATTR_DESC_NOOFCOMMERCIAL,
                                 applyAllEdits,null,2,
                CompanyDataConfigInterface.AttributeMaxLength.SMALL_INT));

        mAttributeEditConfigMap.put(ATTR_NAME_CITYNAME, new AttributeEditConfig(ATTR_NAME_CITYNAME,ATTR_DESC_CITYNAME,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_24));

        mAttributeEditConfigMap.put(ATTR_NAME_PINCODE, new AttributeEditConfig(ATTR_NAME_PINCODE,ATTR_DESC_PINCODE,
                                 applyAllEdits,null,2,
                CompanyDataConfigInterface.AttributeMaxLength.LONG));

        mAttributeEditConfigMap.put(ATTR_NAME_DISTRICTNAME, new AttributeEditConfig(ATTR_NAME_DISTRICTNAME,ATTR_DESC_DISTRICTNAME,
                                 applyAllEdits,null,1,
                CompanyDataConfigInterface.AttributeMaxLength.STRING_50));

        // The four audit attributes use the short constructor with false; getDataInitialised fills
        // them with the surveyor and the current date.
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER",
                new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE",
                new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER",
                new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE",
                new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

        // Only team leads get these four attributes. For other users setFeatureValues finds no
        // config for them and drops their values.
        if (forTeamLead == true)
        {
            mAttributeEditConfigMap.put(ATTR_NAME_RIL_UNIQUEID, new AttributeEditConfig(ATTR_NAME_RIL_UNIQUEID, ATTR_DESC_RIL_UNIQUEID,
                    false));
            mAttributeEditConfigMap.put(ATTR_NAME_RIL_FEATURECODE, new AttributeEditConfig(ATTR_NAME_RIL_FEATURECODE, ATTR_DESC_RIL_FEATURECODE,
                    false));

            mAttributeEditConfigMap.put(ATTR_NAME_SHAPE_AREA, new AttributeEditConfig(ATTR_NAME_SHAPE_AREA, ATTR_DESC_SHAPE_AREA, false));
            mAttributeEditConfigMap.put(ATTR_NAME_SHAPE_LEN, new AttributeEditConfig(ATTR_NAME_SHAPE_LEN, ATTR_DESC_SHAPE_LEN, false));
        }

        // The status map is loaded last; none of the steps above read it.
        loadOptionsMap();

    }

    /**
     * This function maintains the entries of features selected by the user
     * corresponding to the attributes defined in attributeNameAndValuesHashMap
     *
     * @param attributeNameAndValuesHashMap - values holding the attributes' names
     *                                      with their corresponding values
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attributeNameAndValuesHashMap) {

        // Applying a feature's values changes the shared config objects, which are the same
        // objects returned by getEditInfoForAttributes and getAttributeEditConfigMap.
        AttributeEditConfig attrForEdit;

        // Only names present in the config map are applied; others, such as SHAPE.AREA in a
        // non-team-lead configuration, are skipped. A null map throws.
        for (Map.Entry<String, String> entry : attributeNameAndValuesHashMap.entrySet()) {
            String attrName = entry.getKey();
            String attrValue = entry.getValue();

            attrForEdit = mAttributeEditConfigMap.get(attrName);
            if (attrForEdit != null) {
                attrForEdit.setAttributesValue(attrValue);
            }

        }

        AttributeEditConfig buildingtyp = mAttributeEditConfigMap.get(ATTR_NAME_BLDGTYPE);
        AttributeEditConfig buildingsubtyp = mAttributeEditConfigMap.get(ATTR_NAME_BLDGSUBTYPE);

        // Both entries are always added by initAttributeConfig, so this check fails only if the
        // map was changed from outside through getAttributeEditConfigMap.
        if(buildingtyp != null && buildingsubtyp != null){

            //gets all mapped subtype values of selected building-type and fill it to pick list of building subtype.
            buildingsubtyp.setPickList(mBuildingTypeAndSubTypeConfigMap.get(buildingtyp.getAttributesValue()));
            // The current subtype value goes back through setAttributesValue after its pick list
            // has been replaced.
            buildingsubtyp.setAttributesValue(buildingsubtyp.getAttributesValue());

        }

    }

    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;

    }

    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    @Override
    public String getFeatureNameAbbreviated()
    {
        // No abbreviation is configured; callers receive an empty string, not null.
        return "";
    }

    @Override
    public String getBlackLineCollectionName() {
        // isLowQA is false here, so the date branch does not run and the result is the company
        // code, an underscore and the configuration name. If that name lookup returned null,
        // string concatenation appends the text "null".
        if (isLowQA() == true)
        {
            return llgCompanyCode + "_" + getConfigurationName() + "_" + DateTimeUtil.getISO8601CurrentDate();
        }
        return llgCompanyCode + "_" + getConfigurationName();
    }

    // Default attribute values for a new feature
    @Override
    public HashMap<String,String> getDataInitialised(String surveyor) {
        String apprStatus;
        // No surveyor means no defaults: the caller gets null, not a map.
        if (surveyor == null)
            return null;
        // "IN_PROGRESS" is a key in the status map and maps to code 0 in
        // getBlacklineApprovalStatusForApprovalString.
        apprStatus = "IN_PROGRESS"; // new feature, in progress
        String currentUserDate;
        // Read once, so the created and last-edited dates below hold the same value.
        currentUserDate = DateTimeUtil.getISO8601CurrentDate();

        HashMap<String,String> attributesHasMap = new HashMap<String,String>();
        attributesHasMap.put("LLG_APPR_STATUS", apprStatus);
        attributesHasMap.put(ATTR_NAME_BLDG_NAME, NO_DATA_YET);
        // "Unclassified" is both a type key and that type's only subtype. Passing these defaults
        // to setFeatureValues therefore leaves the subtype pick list as just "Unclassified".
        attributesHasMap.put(ATTR_NAME_BLDGTYPE,"Unclassified");
        attributesHasMap.put(ATTR_NAME_SOCIETYCOMPLEXNAME,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_NUMBEROFFLATS,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_BLDGSIZE,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_NUMBEROFSHOPS,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_PLOTSURVEYNO,NO_DATA_YET);
        // Starting from NO_DATA_YET makes isClientUniqueIdSet return false until a real id
        // replaces it.
        attributesHasMap.put(ATTR_NAME_BUILDING_RJID,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_BLDG_NUM,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_BLDGSUBTYPE,"Unclassified");
        attributesHasMap.put(ATTR_NAME_CABLEOPERATORNAME,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_NOOFCOMMERCIAL,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_CITYNAME,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_PINCODE,NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_DISTRICTNAME,NO_DATA_YET);
        // The team-lead-only keys are filled for every user; setFeatureValues ignores them when
        // the configuration was built without them.
        attributesHasMap.put(ATTR_NAME_RIL_UNIQUEID, NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_RIL_FEATURECODE, NO_DATA_YET);

        attributesHasMap.put("LLG_CREATED_USER",   surveyor);
        attributesHasMap.put("LLG_CREATED_DATE",   currentUserDate);
        attributesHasMap.put("LLG_LAST_EDITED_USER",  surveyor);
        attributesHasMap.put("LLG_LAST_EDITED_DATE",  currentUserDate);
        attributesHasMap.put(ATTR_NAME_SHAPE_AREA,  NO_DATA_YET);
        attributesHasMap.put(ATTR_NAME_SHAPE_LEN,  NO_DATA_YET);

        return attributesHasMap;
    }

    @Override
    public boolean displayAllProperties() {
        // Only configured attributes are meant to be shown, not every stored property.
        return false;
    }

    private void prepareBuildingTypeAndSubTypeDataMap(){

        // Replaces any earlier map, so each initAttributeConfig call starts the type list from
        // scratch. Types appear in the pick list in the order they are added below.
        mBuildingTypeAndSubTypeConfigMap = new LinkedHashMap<String, ArrayList<String>>();

        ArrayList<String> buildingTypeAndSubTypeList;

        // Each type gets a fresh ArrayList because the map keeps the list reference. Reusing a
        // single list would make every type share the same subtypes.
        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Unclassified");
        fillBuildingTypeAndSubTypeMap("Unclassified",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("ResidentialBldg");
        fillBuildingTypeAndSubTypeMap("Residential",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("CommercialBldg");
        fillBuildingTypeAndSubTypeMap("Commercial",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("IndustrialBldg");
        fillBuildingTypeAndSubTypeMap("Industrial",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("MultipurposeBldg");
        // Keys are matched verbatim against the stored BLDGTYPE value, so changing the spelling of
        // any key, this one included, stops stored values from finding their subtypes.
        fillBuildingTypeAndSubTypeMap("Mulitpurpose",buildingTypeAndSubTypeList);

        // Government has the longest subtype list. "Other" appears under several types, but each
        // sits in its own list.
        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Collector");
        buildingTypeAndSubTypeList.add("CustomsOffice");
        buildingTypeAndSubTypeList.add("Defence");
        buildingTypeAndSubTypeList.add("DistTalukaOffice");
        buildingTypeAndSubTypeList.add("ExciseOffice");
        buildingTypeAndSubTypeList.add("FireStation");
        buildingTypeAndSubTypeList.add("ForestOffice");
        buildingTypeAndSubTypeList.add("ITOffice");
        buildingTypeAndSubTypeList.add("IndustryPromoAgency");
        buildingTypeAndSubTypeList.add("IntelligenceInvestigation");
        buildingTypeAndSubTypeList.add("Judiciary");
        buildingTypeAndSubTypeList.add("MetrologyDept");
        buildingTypeAndSubTypeList.add("Ministries");
        buildingTypeAndSubTypeList.add("Mulitpurpose");
        buildingTypeAndSubTypeList.add("MunicipalCorporation");
        buildingTypeAndSubTypeList.add("Police");
        buildingTypeAndSubTypeList.add("Port");
        buildingTypeAndSubTypeList.add("PostOffice");
        buildingTypeAndSubTypeList.add("PSU");
        buildingTypeAndSubTypeList.add("PWD");
        buildingTypeAndSubTypeList.add("RailwaysOffice");
        buildingTypeAndSubTypeList.add("SalesTaxOffice");
        buildingTypeAndSubTypeList.add("TelephoneExchange");
        buildingTypeAndSubTypeList.add("Telegraph");
        buildingTypeAndSubTypeList.add("CircuitHouse");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Government",buildingTypeAndSubTypeList);


        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("PrivateBldg");
        fillBuildingTypeAndSubTypeMap("Private",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("DemolishedAbandonedBldg");
        fillBuildingTypeAndSubTypeMap("DemolishedAbandonded",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("UnderConstructionBldg");
        fillBuildingTypeAndSubTypeMap("UnderConstruction",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("BloodBank");
        buildingTypeAndSubTypeList.add("Chemist");
        buildingTypeAndSubTypeList.add("HospitalOrNursingHome");
        buildingTypeAndSubTypeList.add("Laboratory");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Medical",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("BoardOrUniversity");
        buildingTypeAndSubTypeList.add("BoardingSchool");
        buildingTypeAndSubTypeList.add("College");
        buildingTypeAndSubTypeList.add("Hostel");
        buildingTypeAndSubTypeList.add("Library");
        buildingTypeAndSubTypeList.add("School");
        buildingTypeAndSubTypeList.add("TrainingCenter");
        buildingTypeAndSubTypeList.add("TrainingInstitute");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Education",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("ATM");
        buildingTypeAndSubTypeList.add("BankNationalised");
        buildingTypeAndSubTypeList.add("BankPrivate");
        buildingTypeAndSubTypeList.add("BankForeign");
        buildingTypeAndSubTypeList.add("BankScheduled");
        buildingTypeAndSubTypeList.add("CreditRatingAgencies");
        buildingTypeAndSubTypeList.add("DepositoryInstitution");
        buildingTypeAndSubTypeList.add("FinanceConsultants");
        buildingTypeAndSubTypeList.add("FinanceInstitution");
        buildingTypeAndSubTypeList.add("InsuranceCompany");
        buildingTypeAndSubTypeList.add("NonBankingFinancial");
        buildingTypeAndSubTypeList.add("StockBroker");
        buildingTypeAndSubTypeList.add("StockExchange");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Financial",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("GolfCourse");
        buildingTypeAndSubTypeList.add("Playground");
        buildingTypeAndSubTypeList.add("RaceCourse");
        buildingTypeAndSubTypeList.add("Stadium");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Sports",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Church");
        buildingTypeAndSubTypeList.add("FireTemple");
        buildingTypeAndSubTypeList.add("Gurudwara");
        buildingTypeAndSubTypeList.add("Idgah");
        buildingTypeAndSubTypeList.add("Masjid");
        buildingTypeAndSubTypeList.add("Mosque");
        buildingTypeAndSubTypeList.add("Temple");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Religious",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("EmbassyBldg");
        fillBuildingTypeAndSubTypeMap("Embassy",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        // Subtype values may contain spaces and "&"; they are stored exactly as written.
        buildingTypeAndSubTypeList.add("Software Technology Park");
        buildingTypeAndSubTypeList.add("Telephone Exchange");
        buildingTypeAndSubTypeList.add("IT & Telecom Others");
        fillBuildingTypeAndSubTypeMap("ITorTelecom",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("ArchOrInterDec");
        buildingTypeAndSubTypeList.add("CharteredAccountants");
        buildingTypeAndSubTypeList.add("Doctor");
        buildingTypeAndSubTypeList.add("Lawyer");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Professional",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("CATVOper");
        buildingTypeAndSubTypeList.add("Print");
        buildingTypeAndSubTypeList.add("Radio");
        buildingTypeAndSubTypeList.add("Theater");
        buildingTypeAndSubTypeList.add("TVChannel");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Media",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("AutoAncillary");
        buildingTypeAndSubTypeList.add("Automobile");
        buildingTypeAndSubTypeList.add("Chemicals");
        buildingTypeAndSubTypeList.add("ConsumerDurables");
        buildingTypeAndSubTypeList.add("EqptAndMach");
        buildingTypeAndSubTypeList.add("ExportPromoZone");
        buildingTypeAndSubTypeList.add("Fertilizers");
        buildingTypeAndSubTypeList.add("FMCG");
        buildingTypeAndSubTypeList.add("Infrastructure");
        buildingTypeAndSubTypeList.add("Leather");
        buildingTypeAndSubTypeList.add("Metals");
        buildingTypeAndSubTypeList.add("OilAndGas");
        buildingTypeAndSubTypeList.add("Petrochemicals");
        buildingTypeAndSubTypeList.add("PharmMedEqpt");
        buildingTypeAndSubTypeList.add("PharmMedicine");
        buildingTypeAndSubTypeList.add("Printing");
        buildingTypeAndSubTypeList.add("Steel");
        buildingTypeAndSubTypeList.add("TextileAndYarn");
        buildingTypeAndSubTypeList.add("Watches");
        buildingTypeAndSubTypeList.add("Diversified");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Manufacturing",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("AutoAncil");
        buildingTypeAndSubTypeList.add("BeautyParlor");
        buildingTypeAndSubTypeList.add("BookOrStat");
        buildingTypeAndSubTypeList.add("ConsumDurStore");
        buildingTypeAndSubTypeList.add("Cosmetic");
        buildingTypeAndSubTypeList.add("DeptStore");
        buildingTypeAndSubTypeList.add("DistWHole");
        buildingTypeAndSubTypeList.add("EqptOrMachDealer");
        buildingTypeAndSubTypeList.add("Florist");
        buildingTypeAndSubTypeList.add("FoodStore");
        buildingTypeAndSubTypeList.add("FurnitureFix");
        buildingTypeAndSubTypeList.add("GarmentStore");
        buildingTypeAndSubTypeList.add("GeneralStore");
        buildingTypeAndSubTypeList.add("Grocer");
        buildingTypeAndSubTypeList.add("HardwareStore");
        buildingTypeAndSubTypeList.add("IceCrmJceDrk");
        buildingTypeAndSubTypeList.add("Jewelers");
        buildingTypeAndSubTypeList.add("LiquorShop");
        buildingTypeAndSubTypeList.add("Opticians");
        buildingTypeAndSubTypeList.add("PanBidi");
        buildingTypeAndSubTypeList.add("PetrolPump");
        buildingTypeAndSubTypeList.add("RealEstateBrokers");
        buildingTypeAndSubTypeList.add("SanitaryWare");
        buildingTypeAndSubTypeList.add("ShoeStore");
        buildingTypeAndSubTypeList.add("SuperMkt");
        buildingTypeAndSubTypeList.add("WatchStore");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Trade",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("AdPREvent");
        buildingTypeAndSubTypeList.add("Airline");
        buildingTypeAndSubTypeList.add("BusinessCenter");
        buildingTypeAndSubTypeList.add("Clubs");
        buildingTypeAndSubTypeList.add("CourierServices");
        buildingTypeAndSubTypeList.add("Dhaba");
        buildingTypeAndSubTypeList.add("EntertainmentAmusement");
        buildingTypeAndSubTypeList.add("ExportImport");
        buildingTypeAndSubTypeList.add("FilmProducers");
        buildingTypeAndSubTypeList.add("GymAerobicCenter");
        buildingTypeAndSubTypeList.add("Halls");
        buildingTypeAndSubTypeList.add("Hotel");
        buildingTypeAndSubTypeList.add("ManagementConsultant");
        buildingTypeAndSubTypeList.add("MarketResearch");
        buildingTypeAndSubTypeList.add("NGO");
        buildingTypeAndSubTypeList.add("PhotoStudio");
        buildingTypeAndSubTypeList.add("ProductionHouse");
        buildingTypeAndSubTypeList.add("PropertyDevOrBldr");
        buildingTypeAndSubTypeList.add("RecruitmentConsultant");
        buildingTypeAndSubTypeList.add("Resort");
        buildingTypeAndSubTypeList.add("RestHouse");
        buildingTypeAndSubTypeList.add("Restraurant");
        buildingTypeAndSubTypeList.add("SecurityAgency");
        buildingTypeAndSubTypeList.add("TransportRoad");
        buildingTypeAndSubTypeList.add("TransportSea");
        buildingTypeAndSubTypeList.add("TravelAgency");
        buildingTypeAndSubTypeList.add("Toilets");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Services",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("ArtGallery");
        buildingTypeAndSubTypeList.add("Forts");
        buildingTypeAndSubTypeList.add("Museum");
        buildingTypeAndSubTypeList.add("Palace");
        buildingTypeAndSubTypeList.add("Statue");
        buildingTypeAndSubTypeList.add("Tombs");
        buildingTypeAndSubTypeList.add("Shrine");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Historic",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("AutoTaxiStand");
        buildingTypeAndSubTypeList.add("AirportBldg");
        buildingTypeAndSubTypeList.add("BusTerminalOrDepot");
        buildingTypeAndSubTypeList.add("ParkingLot");
        buildingTypeAndSubTypeList.add("RailwayStation");
        buildingTypeAndSubTypeList.add("Other");
        fillBuildingTypeAndSubTypeMap("Transportation",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("CorporateHouseBldg");
        fillBuildingTypeAndSubTypeMap("CorporateHouse",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("SlumBldg");
        buildingTypeAndSubTypeList.add("Utility");
        buildingTypeAndSubTypeList.add("Others");
        // The "Others" type has its own "Others" subtype, unlike the types that use "Other".
        fillBuildingTypeAndSubTypeMap("Others",buildingTypeAndSubTypeList);

        // From here on, each type maps to a one-element list holding the same text as the key.
        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("SocialProperty");
        fillBuildingTypeAndSubTypeMap("SocialProperty",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Commercial(Retail)");
        fillBuildingTypeAndSubTypeMap("Commercial(Retail)",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Commercial(Office)");
        fillBuildingTypeAndSubTypeMap("Commercial(Office)",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Residential+Commercial(Retail)");
        fillBuildingTypeAndSubTypeMap("Residential+Commercial(Retail)",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Residential+Commercial(Office)");
        fillBuildingTypeAndSubTypeMap("Residential+Commercial(Office)",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Public");
        fillBuildingTypeAndSubTypeMap("Public",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Slum");
        fillBuildingTypeAndSubTypeMap("Slum",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        // These last types are used as written, and each is its own only subtype.
        buildingTypeAndSubTypeList.add("Bunglow");
        fillBuildingTypeAndSubTypeMap("Bunglow",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("RowHouse");
        fillBuildingTypeAndSubTypeMap("RowHouse",buildingTypeAndSubTypeList);

        buildingTypeAndSubTypeList = new ArrayList<String>();
        buildingTypeAndSubTypeList.add("Chawl");
        fillBuildingTypeAndSubTypeMap("Chawl",buildingTypeAndSubTypeList);

    }
}
