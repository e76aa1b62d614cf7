/*
 * Describes the editable attributes of a building feature layer and keeps the building type to
 * subtype pick lists that go with them. initAttributeConfig must run first. It rebuilds the type
 * map, the feed and feed condition option lists, and an ordered map of AttributeEditConfig entries
 * keyed by attribute name, which every later call reads. setFeatureValues then copies a feature's
 * raw attribute values into those entries and narrows the subtype pick list to the chosen building
 * type. getDataInitialised supplies the starting values for a new feature, and the remaining
 * overrides return fixed names and flags.
 */
package com.zalrobex.llgsdk.companyspec.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-instance state built by initAttributeConfig, so each instance carries the values of
 * the feature last passed to its setFeatureValues. The static name fields below are shared by
 * every instance.
 */
public class DemoUtilityCompanyBuildingAttributes implements
        CompanyFeatureAttributesConfigInterface {

    // feature defaults
    private static String defaultLayerName = "buildingData";
    /**
     * These two names and the abbreviation are public static and not final, so any code can
     * reassign them, and the change is seen by every instance and by the getters that return them.
     */
    public static String defaultFeatureName = "BuildingData";
    public static String defaultFeatureDisplayName = "Building Data";
    /**
     * Returned as is by getFeatureNameAbbreviated.
     */
    public static String abbreviatedName = "B";

    /**
     * Insertion order is kept, which fixes the order getEditInfoForAttributes returns. It is null
     * until initAttributeConfig runs: before that, setFeatureValues and getEditInfoForAttributes
     * throw NullPointerException and getAttributeEditConfigMap returns null.
     */
    private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap = null;

    /**
     * Maps each building type to its allowed subtypes in insertion order. Its key set becomes the
     * BLDGTYPE pick list, and one value list becomes the BLDGSUBTYPE pick list once a type is
     * chosen.
     */
    private LinkedHashMap<String, ArrayList<String>> mBuildingTypeAndSubTypeConfigMap = null;
    /**
     * Copy of the map's keys taken in initAttributeConfig and passed as the BLDGTYPE pick list.
     */
    private ArrayList<String> mBuildingTypeList = null;
    /**
     * Options offered for FEEDTYPE, rebuilt on each initAttributeConfig call.
     */
    private ArrayList<String> mFeedTypeList = null;
    /**
     * Options offered for FEEDINFSTRCOND, rebuilt on each initAttributeConfig call.
     */
    private ArrayList<String> mFeedCondTypeList = null;

    /**
     * Attribute names as they appear in the feature data. setFeatureValues matches incoming keys
     * against them by exact string equality, so a key that differs in case or spelling is ignored.
     */
    private static final String ATTR_NAME_ASSETID          = "UNIQUEID";
    private static final String ATTR_NAME_ADDR             = "FMTADDRESS";
    private static final String ATTR_NAME_BLDG_NAME        = "BLDGNAME";
    private static final String ATTR_NAME_BLDGTYPE         = "BLDGTYPE";

    private static final String ATTR_NAME_NUMDWELLINGS     = "NUMDWELLINGS";
    private static final String ATTR_NAME_FEEDTYPE         = "FEEDTYPE";
    private static final String ATTR_NAME_BUILDYR          = "BUILD_YEAR";
    private static final String ATTR_NAME_BLDGHEIGHT       = "HEIGHT";
    private static final String ATTR_NAME_ID               = "Id";
    private static final String ATTR_NAME_EASTING          = "EASTING";
    private static final String ATTR_NAME_NORTHING         = "NORTHING";
    private static final String ATTR_NAME_BLDGSUBTYPE      = "BLDGSUBTYPE";
    private static final String ATTR_NAME_NUMFLOORS          = "FLOORS";
    private static final String ATTR_NAME_NOOFCOMMERCIAL   = "NOOFCOMMERCIAL";
    private static final String ATTR_NAME_NUMBEROFSHOPS    = "NUMBEROFSHOPS";
    private static final String ATTR_NAME_CABLEOPERATORNAME    = "CABLEOPERATORNAME";

    private static final String ATTR_NAME_CITYNAME         = "CITYNAME";
    /**
     * Incoming data must use the stored string FEEDINFSTRCOND for this attribute; the shorter
     * constant name is only used inside this class.
     */
    private static final String ATTR_NAME_FEEDCOND         = "FEEDINFSTRCOND";

    /**
     * Display labels paired with the names above when the AttributeEditConfig entries are built.
     */
    private static final String ATTR_DESC_FEAT_UNIQUEID        = "UNIQUE ID";
    private static final String ATTR_DESC_BLDG_NAME            = "Building Name";
    private static final String ATTR_DESC_BLDGTYPE             = "Building Type";
    private static final String ATTR_DESC_NUMDWELLINGS         = "Number of Apartments";
    private static final String ATTR_DESC_FEEDTYPE             = "Feed Type";
    private static final String ATTR_DESC_BUILDYR              = "Build Year";
    private static final String ATTR_DESC_BLDGHEIGHT           = "Height (m)";
    private static final String ATTR_DESC_ID                   = "Id";
    private static final String ATTR_DESC_EASTING              = "Easting";
    private static final String ATTR_DESC_NORTHING             = "Northing";
    private static final String ATTR_DESC_ADDR                 = "Address";
    private static final String ATTR_DESC_BLDGSUBTYPE          = "Building Subtype";
    private static final String ATTR_DESC_NUMFLOORS            = "Number of Floors";
    private static final String ATTR_DESC_NUMBEROFSHOPS        = "Number of Shops";
    private static final String ATTR_DESC_NOOFCOMMERCIAL        = "No. of Commercial";
    private static final String ATTR_DESC_CABLEOPERATORNAME        = "Cable Operator Name";
    private static final String ATTR_DESC_CITYNAME = "City Name";
    private static final String ATTR_DESC_FEEDCOND = "Feed Pit Condition";
    /**
     * Empty value that getDataInitialised gives to attributes a new feature has no data for yet.
     */
    private static final String NO_DATA_YET = "";


/*******************************************************************************************************
*                          Building Type & sub Type
********************************************************************************************************/
    private void fillBuildingTypeAndSubTypeMap(String buildingType, ArrayList<String> mappedBuildingSubTypeList)
    {
        // LinkedHashMap.put keeps a key's first insertion position, so the order of calls in
        // prepareBuildingTypeAndSubTypeDataMap sets the pick list order. A repeated type would
        // replace its subtype list rather than extend it. The list is stored by reference, not
        // copied.
        mBuildingTypeAndSubTypeConfigMap.put(buildingType, mappedBuildingSubTypeList);
    }

    /**
     * Returns a flat array of type and subtype pairs, each written as the type, a space, a hyphen,
     * a space, then the subtype, e.g. "Medical - Chemist". The array is built anew on each call
     * and has no link to mBuildingTypeAndSubTypeConfigMap, so changing one leaves the other as it
     * is.
     */
    private String[] getOptionDescriptionsBuildingSubType(){

        String[] buildingSubTypeConfigStrings = new String[]
        {
                "Unclassified - Unclassified",
                "Residential - ResidentialBldg",
                "Commercial - CommercialBldg",
                "Industrial - IndustrialBldg",
                "Mulitpurpose - MultipurposeBldg",
                "Government - Collector",
                "Government - CustomsOffice",
                "Government - Defence",
                "Government - DistTalukaOffice",
                "Government - ExciseOffice",
                "Government - FireStation",
                "Government - ForestOffice",
                "Government - ITOffice",
                "Government - IndustryPromoAgency",
                "Government - IntelligenceInvestigation",
                "Government - Judiciary",
                "Government - MetrologyDept",
                "Government - Ministries",
                "Government - Mulitpurpose",
                "Government - MunicipalCorporation",
                "Government - Police",
                "Government - Port",
                "Government - PostOffice",
                "Government - PSU",
                "Government - PWd",
                "Government - RailwaysOffice",
                "Government - SalesTaxOffice",
                "Government - TelephoneExchange",
                "Government - Telegraph",
                "Government - CircuitHouse",
                "Government - Other",
                "Private - PrivateBldg",
                "DemolishedAbandonded - DemolishedAbandonedBldg",
                "UnderConstruction - UnderConstructionBldg",
                "Medical - BloodBank",
                "Medical - Chemist",
                "Medical - HospitalOrNursingHome",
                "Medical - Laboratory",
                "Medical - Other",
                "Education - BoardOrUniversity",
                "Education - BoardingSchool",
                "Education - College",
                "Education - Hostel",
                "Education - Library",
                "Education - School",
                "Education - TrainingCenter",
                "Education - TrainingInstitute",
                "Education - Other",
                "Financial - ATM",
                "Financial - BankNationalised",
                "Financial - BankPrivate",
                "Financial - BankForeign",
                "Financial - BankScheduled",
                "Financial - CreditRatingAgencies",
                "Financial - DepositoryInstitution",
                "Financial - FinanceConsultants",
                "Financial - FinanceInstitution",
                "Financial - InsuranceCompany",
                "Financial - NonBankingFinancial",
                "Financial - StockBroker",
                "Financial - StockExchange",
                "Financial - Other",
                "Sports - GolfCourse",
                "Sports - Playground",
                "Sports - RaceCourse",
                "Sports - Stadium",
                "Sports - Other",
                "Religious - Church",
                "Religious - FireTemple",
                "Religious - Gurudwara",
                "Religious - Idgah",
                "Religious - Masjid",
                "Religious - Mosque",
                "Religious - Temple",
                "Religious - Other",
                "Embassy - EmbassyBldg",
                "ITorTelecom - Software Technology Park",
                "ITorTelecom - Telephone Exchange",
                "ITorTelecom - IT & Telecom Others",
                "Professional - ArchOrInterDec",
                "Professional - CharteredAccountants",
                "Professional - Doctor",
                "Professional - Lawyer",
                "Professional - Other",
                "Media - CATVOper",
                "Media - Print",
                "Media - Radio",
                "Media - Theater",
                "Media - TVChannel",
                "Media - Other",
                "Manufacturing - AutoAncillary",
                "Manufacturing - Automobile",
                "Manufacturing - Chemicals",
                "Manufacturing - ConsumerDurables",
                "Manufacturing - EqptAndMach",
                "Manufacturing - ExportPromoZone",
                "Manufacturing - Fertilizers",
                "Manufacturing - FMCG",
                "Manufacturing - Infrastructure",
                "Manufacturing - Leather",
                "Manufacturing - Metals",
                "Manufacturing - OilAndGas",
                "Manufacturing - Petrochemicals",
                "Manufacturing - PharmMedEqpt",
                "Manufacturing - PharmMedicine",
                "Manufacturing - Printing",
                "Manufacturing - Steel",
                "Manufacturing - TextileAndYarn",
                "Manufacturing - Watches",
                "Manufacturing - Diversified",
                "Manufacturing - Other",
                "Trade - AutoAncil",
                "Trade - BeautyParlor",
                "Trade - BookOrStat",
                "Trade - ConsumDurStore",
                "Trade - Cosmetic",
                "Trade - DeptStore",
                "Trade - DistWHole",
                "Trade - EqptOrMachDealer",
                "Trade - Florist",
                "Trade - FoodStore",
                "Trade - FurnitureFix",
                "Trade - GarmentStore",
                "Trade - GeneralStore",
                "Trade - Grocer",
                "Trade - HardwareStore",
                "Trade - IceCrmJceDrk",
                "Trade - Jewelers",
                "Trade - LiquorShop",
                "Trade - Opticians",
                "Trade - PanBidi",
                "Trade - PetrolPump",
                "Trade - RealEstateBrokers",
                "Trade - SanitaryWare",
                "Trade - ShoeStore",
                "Trade - SuperMkt",
                "Trade - WatchStore",
                "Trade - Other",
                "Services - AdPREvent",
                "Services - Airline:",
                "Services - BusinessCenter",
                "Services - Clubs",
                "Services - CourierServices",
                "Services - Dhaba",
                "Services - EntertainmentAmusement",
                "Services - ExportImport",
                "Services - FilmProducers",
                "Services - GymAerobicCenter",
                "Services - Halls",
                "Services - Hotel",
                "Services - ManagementConsultant",
                "Services - MarketResearch",
                "Services - NGO",
                "Services - PhotoStudio",
                "Services - ProductionHouse",
                "Services - PropertyDevOrBldr",
                "Services - RecruitmentConsultant",
                "Services - Resort",
                "Services - RestHouse",
                "Services - Restraurant",
                "Services - SecurityAgency",
                "Services - TransportRoad",
                "Services - TransportSea",
                "Services - TravelAgency",
                "Services - Toilets",
                "Services - Other",
                "Historic - ArtGallery",
                "Historic - Forts",
                "Historic - Museum",
                "Historic - Palace",
                "Historic - Statue",
                "Historic - Tombs",
                "Historic - Shrine",
                "Historic - Other",
                "Transportation - AutoTaxiStand",
                "Transportation - AirportBldg",
                "Transportation - BusTerminalOrDepot",
                "Transportation - ParkingLot",
                "Transportation - RailwayStation",
                "Transportation - Other",
                "CorporateHouse - CorporateHouseBldg",
                "Others - SlumBldg",
                "Others - Utility",
                "Others - Others"

        };
        return buildingSubTypeConfigStrings;

    }

    /**
     * Copies the key set into a new list, so the result keeps the map's insertion order
     * (Unclassified first, Chawl last) and later edits to the list do not touch the map. It throws
     * NullPointerException if the map has not been built yet.
     */
    private ArrayList<String> getOptionDescriptionsBuildingType(){
        return new ArrayList(mBuildingTypeAndSubTypeConfigMap.keySet());
    }

    /**
     * Looks up the subtypes for an exact, case-sensitive type name and returns the map's own list,
     * not a copy. A null or unknown type gives null. For example "Medical" yields BloodBank,
     * Chemist, HospitalOrNursingHome, Laboratory and Other, while "medical" yields null.
     */
    private ArrayList<String> getOptionDescriptionsBuildingSubType(String buildingType){
        return (ArrayList<String>) mBuildingTypeAndSubTypeConfigMap.get(buildingType);
    }


    /**
     * Rebuilds the type to subtype map from scratch on every call and drops any earlier map, so
     * changes made through getBuildingTypeAndSubTypeConfigMap do not survive a new
     * initAttributeConfig. The put order here becomes the BLDGTYPE pick list order.
     */
    private void prepareBuildingTypeAndSubTypeDataMap()
    {
        mBuildingTypeAndSubTypeConfigMap = new LinkedHashMap<String, ArrayList<String>>();
        ArrayList<String> list;

        // A new list is created before each type because the map keeps a reference to the list it
        // is given. Reusing one list would make every type share the same, growing set of
        // subtypes.
        list = new ArrayList<String>();
        list.add("Unclassified");
        fillBuildingTypeAndSubTypeMap("Unclassified", list);

        list = new ArrayList<String>();
        list.add("ResidentialBldg");
        fillBuildingTypeAndSubTypeMap("Residential", list);

        list = new ArrayList<String>();
        list.add("CommercialBldg");
        fillBuildingTypeAndSubTypeMap("Commercial", list);

        list = new ArrayList<String>();
        list.add("IndustrialBldg");
        fillBuildingTypeAndSubTypeMap("Industrial", list);

        list = new ArrayList<String>();
        list.add("MultipurposeBldg");
        fillBuildingTypeAndSubTypeMap("Mulitpurpose", list);


        // The same subtype name, such as Other, appears under several types. That is harmless
        // because subtypes are only ever looked up through their type.
        list = new ArrayList<String>();
        list.add("Collector");
        list.add("CustomsOffice");
        list.add("Defence");
        list.add("DistTalukaOffice");
        list.add("ExciseOffice");
        list.add("FireStation");
        list.add("ForestOffice");
        list.add("ITOffice");
        list.add("IndustryPromoAgency");
        list.add("IntelligenceInvestigation");
        list.add("Judiciary");
        list.add("MetrologyDept");
        list.add("Ministries");
        list.add("Mulitpurpose");
        list.add("MunicipalCorporation");
        list.add("Police");
        list.add("Port");
        list.add("PostOffice");
        list.add("PSU");
        list.add("PWD");
        list.add("RailwaysOffice");
        list.add("SalesTaxOffice");
        list.add("TelephoneExchange");
        list.add("Telegraph");
        list.add("CircuitHouse");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Government", list);

        list = new ArrayList<String>();
        list.add("PrivateBldg");
        fillBuildingTypeAndSubTypeMap("Private", list);

        list = new ArrayList<String>();
        list.add("DemolishedAbandonedBldg");
        fillBuildingTypeAndSubTypeMap("DemolishedAbandonded", list);

        list = new ArrayList<String>();
        list.add("UnderConstructionBldg");
        fillBuildingTypeAndSubTypeMap("UnderConstruction", list);

        list = new ArrayList<String>();
        list.add("BloodBank");
        list.add("Chemist");
        list.add("HospitalOrNursingHome");
        list.add("Laboratory");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Medical", list);

        list = new ArrayList<String>();
        list.add("BoardOrUniversity");
        list.add("BoardingSchool");
        list.add("College");
        list.add("Hostel");
        list.add("Library");
        list.add("School");
        list.add("TrainingCenter");
        list.add("TrainingInstitute");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Education", list);

        list = new ArrayList<String>();
        list.add("ATM");
        list.add("BankNationalised");
        list.add("BankPrivate");
        list.add("BankForeign");
        list.add("BankScheduled");
        list.add("CreditRatingAgencies");
        list.add("DepositoryInstitution");
        list.add("FinanceConsultants");
        list.add("FinanceInstitution");
        list.add("InsuranceCompany");
        list.add("NonBankingFinancial");
        list.add("StockBroker");
        list.add("StockExchange");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Financial", list);

        list = new ArrayList<String>();
        list.add("GolfCourse");
        list.add("Playground");
        list.add("RaceCourse");
        list.add("Stadium");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Sports", list);

        list = new ArrayList<String>();
        list.add("Church");
        list.add("FireTemple");
        list.add("Gurudwara");
        list.add("Idgah");
        list.add("Masjid");
        list.add("Mosque");
        list.add("Temple");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Religious", list);

        list = new ArrayList<String>();
        list.add("EmbassyBldg");
        fillBuildingTypeAndSubTypeMap("Embassy", list);

        list = new ArrayList<String>();
        list.add("Software Technology Park");
        list.add("Telephone Exchange");
        list.add("IT & Telecom Others");
        fillBuildingTypeAndSubTypeMap("ITorTelecom", list);

        list = new ArrayList<String>();
        list.add("ArchOrInterDec");
        list.add("CharteredAccountants");
        list.add("Doctor");
        list.add("Lawyer");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Professional", list);

        list = new ArrayList<String>();
        list.add("CATVOper");
        list.add("Print");
        list.add("Radio");
        list.add("Theater");
        list.add("TVChannel");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Media", list);

        list = new ArrayList<String>();
        list.add("AutoAncillary");
        list.add("Automobile");
        list.add("Chemicals");
        list.add("ConsumerDurables");
        list.add("EqptAndMach");
        list.add("ExportPromoZone");
        list.add("Fertilizers");
        list.add("FMCG");
        list.add("Infrastructure");
        list.add("Leather");
        list.add("Metals");
        list.add("OilAndGas");
        list.add("Petrochemicals");
        list.add("PharmMedEqpt");
        list.add("PharmMedicine");
        list.add("Printing");
        list.add("Steel");
        list.add("TextileAndYarn");
        list.add("Watches");
        list.add("Diversified");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Manufacturing", list);

        list = new ArrayList<String>();
        list.add("AutoAncil");
        list.add("BeautyParlor");
        list.add("BookOrStat");
        list.add("ConsumDurStore");
        list.add("Cosmetic");
        list.add("DeptStore");
        list.add("DistWHole");
        list.add("EqptOrMachDealer");
        list.add("Florist");
        list.add("FoodStore");
        list.add("FurnitureFix");
        list.add("GarmentStore");
        list.add("GeneralStore");
        list.add("Grocer");
        list.add("HardwareStore");
        list.add("IceCrmJceDrk");
        list.add("Jewelers");
        list.add("LiquorShop");
        list.add("Opticians");
        list.add("PanBidi");
        list.add("PetrolPump");
        list.add("RealEstateBrokers");
        list.add("SanitaryWare");
        list.add("ShoeStore");
        list.add("SuperMkt");
        list.add("WatchStore");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Trade", list);

        list = new ArrayList<String>();
        list.add("AdPREvent");
        list.add("Airline");
        list.add("BusinessCenter");
        list.add("Clubs");
        list.add("CourierServices");
        list.add("Dhaba");
        list.add("EntertainmentAmusement");
        list.add("ExportImport");
        list.add("FilmProducers");
        list.add("GymAerobicCenter");
        list.add("Halls");
        list.add("Hotel");
        list.add("ManagementConsultant");
        list.add("MarketResearch");
        list.add("NGO");
        list.add("PhotoStudio");
        list.add("ProductionHouse");
        list.add("PropertyDevOrBldr");
        list.add("RecruitmentConsultant");
        list.add("Resort");
        list.add("RestHouse");
        list.add("Restraurant");
        list.add("SecurityAgency");
        list.add("TransportRoad");
        list.add("TransportSea");
        list.add("TravelAgency");
        list.add("Toilets");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Services", list);

        list = new ArrayList<String>();
        list.add("ArtGallery");
        list.add("Forts");
        list.add("Museum");
        list.add("Palace");
        list.add("Statue");
        list.add("Tombs");
        list.add("Shrine");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Historic", list);

        list = new ArrayList<String>();
        list.add("AutoTaxiStand");
        list.add("AirportBldg");
        list.add("BusTerminalOrDepot");
        list.add("ParkingLot");
        list.add("RailwayStation");
        list.add("Other");
        fillBuildingTypeAndSubTypeMap("Transportation", list);

        list = new ArrayList<String>();
        list.add("CorporateHouseBldg");
        fillBuildingTypeAndSubTypeMap("CorporateHouse", list);

        list = new ArrayList<String>();
        list.add("SlumBldg");
        list.add("Utility");
        list.add("Others");
        fillBuildingTypeAndSubTypeMap("Others", list);

        // From here on, each type maps to a single subtype with the same name, so choosing one of
        // these types leaves exactly one subtype option.
        list = new ArrayList<String>();
        list.add("SocialProperty");
        fillBuildingTypeAndSubTypeMap("SocialProperty", list);

        list = new ArrayList<String>();
        list.add("Commercial(Retail)");
        fillBuildingTypeAndSubTypeMap("Commercial(Retail)", list);

        list = new ArrayList<String>();
        list.add("Commercial(Office)");
        fillBuildingTypeAndSubTypeMap("Commercial(Office)", list);

        list = new ArrayList<String>();
        list.add("Residential+Commercial(Retail)");
        fillBuildingTypeAndSubTypeMap("Residential+Commercial(Retail)", list);

        list = new ArrayList<String>();
        list.add("Residential+Commercial(Office)");
        fillBuildingTypeAndSubTypeMap("Residential+Commercial(Office)", list);

        list = new ArrayList<String>();
        list.add("Public");
        fillBuildingTypeAndSubTypeMap("Public", list);

        list = new ArrayList<String>();
        list.add("Slum");
        fillBuildingTypeAndSubTypeMap("Slum", list);

        list = new ArrayList<String>();
        list.add("Bunglow");
        fillBuildingTypeAndSubTypeMap("Bunglow", list);

        list = new ArrayList<String>();
        list.add("RowHouse");
        fillBuildingTypeAndSubTypeMap("RowHouse", list);

        list = new ArrayList<String>();
        list.add("Chawl");
        fillBuildingTypeAndSubTypeMap("Chawl", list);
    }
/*******************************************************************************************************
 *                          Building Type & sub Type ends here
 ********************************************************************************************************/



    @Override
    public String getFeatureNameAbbreviated() {
        return abbreviatedName;
    }

    @Override
    public String keyNameClientUniqueId() {
        // UNIQUEID is reported as the client unique id key, and its edit entry is always created
        // with editing turned off.
        return ATTR_NAME_ASSETID;
    }

    @Override
    public ArrayList<String> canConnectList() {
        // Returns null, not an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    /**
     * Copies the entry objects into a new list in insertion order. Callers can reorder or trim the
     * list without touching the map, but the AttributeEditConfig objects themselves are shared
     * with it.
     */
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        ArrayList<AttributeEditConfig> values = new ArrayList<>();
        values.addAll(mAttributeEditConfigMap.values());
        return values;
    }

    /**
     * Rebuilds all attribute state and returns the ordered entry map, which is also kept in
     * mAttributeEditConfigMap. Each call creates new AttributeEditConfig objects, so values set
     * earlier through setFeatureValues are lost. isEditable goes to the approval status and the
     * survey attributes. UNIQUEID, address, height, Id, build year, easting, northing and the four
     * audit entries get false. isTeamLead and isLowQA only shape the approval status pick list.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {

        //prepare Building Types and SubTypes data
        prepareBuildingTypeAndSubTypeDataMap();

        // building types
        mBuildingTypeList = getOptionDescriptionsBuildingType();

        // feed type
        List<String> options = Arrays.asList("Underground", "Arial");
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and the copy
        // can grow.
        mFeedTypeList = new ArrayList<>(options);

        //feeder condition type
        List<String> options1 = Arrays.asList("Ok", "Access Issues", "Hazardous");
        mFeedCondTypeList = new ArrayList<>(options1);


        // A fresh map on each call. The order of the put calls below is the order in which
        // getEditInfoForAttributes returns entries and getAttributeEditConfigMap iterates them.
        mAttributeEditConfigMap = new LinkedHashMap<>();

        // start adding the editable properties
        ArrayList<String> approvalStatusList = DemoUtilityCompanyDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
        // The approval status options come from DemoUtilityCompanyDataConfig and depend on the
        // team lead and low QA flags. A new feature starts at IN_PROGRESS, set in
        // getDataInitialised.
        mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, approvalStatusList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

        // The full constructor takes the name, the label, an editable flag, a pick list or null,
        // an integer argument and a maximum length. The entries further down use the shorter
        // three-argument form.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,        new AttributeEditConfig(ATTR_NAME_ASSETID,        ATTR_DESC_FEAT_UNIQUEID,        false, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
        mAttributeEditConfigMap.put(ATTR_NAME_FEEDTYPE,       new AttributeEditConfig(ATTR_NAME_FEEDTYPE,       ATTR_DESC_FEEDTYPE,             isEditable, mFeedTypeList,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
        mAttributeEditConfigMap.put(ATTR_NAME_FEEDCOND,       new AttributeEditConfig(ATTR_NAME_FEEDCOND,       ATTR_DESC_FEEDCOND,             isEditable, mFeedCondTypeList,1, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));

        mAttributeEditConfigMap.put(ATTR_NAME_BLDG_NAME,      new AttributeEditConfig(ATTR_NAME_BLDG_NAME,      ATTR_DESC_BLDG_NAME,            isEditable,  null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        // Only the building type gets a pick list here. The subtype entry on the next line starts
        // with null and gets its list in setFeatureValues once the type value is known.
        mAttributeEditConfigMap.put(ATTR_NAME_BLDGTYPE,       new AttributeEditConfig(ATTR_NAME_BLDGTYPE,       ATTR_DESC_BLDGTYPE,             isEditable,  mBuildingTypeList, 2, CompanyDataConfigInterface.AttributeMaxLength.LONG));
        mAttributeEditConfigMap.put(ATTR_NAME_BLDGSUBTYPE,    new AttributeEditConfig(ATTR_NAME_BLDGSUBTYPE,    ATTR_DESC_BLDGSUBTYPE,          isEditable,  null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
        mAttributeEditConfigMap.put(ATTR_NAME_NUMDWELLINGS,   new AttributeEditConfig(ATTR_NAME_NUMDWELLINGS,   ATTR_DESC_NUMDWELLINGS,         isEditable,  null, 2, CompanyDataConfigInterface.AttributeMaxLength.LONG));
        mAttributeEditConfigMap.put(ATTR_NAME_NUMFLOORS,      new AttributeEditConfig(ATTR_NAME_NUMFLOORS,      ATTR_DESC_NUMFLOORS,            isEditable,  null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_255));
        mAttributeEditConfigMap.put(ATTR_NAME_NUMBEROFSHOPS,  new AttributeEditConfig(ATTR_NAME_NUMBEROFSHOPS,  ATTR_DESC_NUMBEROFSHOPS,        isEditable,  null, 2, CompanyDataConfigInterface.AttributeMaxLength.LONG));
        // UNIQUEID was already added above. Putting the same key again replaces the entry object,
        // but LinkedHashMap keeps the key in its original position, second after approval status.
        mAttributeEditConfigMap.put(ATTR_NAME_ASSETID,        new AttributeEditConfig(ATTR_NAME_ASSETID,        ATTR_DESC_FEAT_UNIQUEID,        false,        null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
        mAttributeEditConfigMap.put(ATTR_NAME_CABLEOPERATORNAME,     new AttributeEditConfig(ATTR_NAME_CABLEOPERATORNAME,     ATTR_DESC_CABLEOPERATORNAME,     isEditable,  null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_50));
        mAttributeEditConfigMap.put(ATTR_NAME_NOOFCOMMERCIAL, new AttributeEditConfig(ATTR_NAME_NOOFCOMMERCIAL, ATTR_DESC_NOOFCOMMERCIAL,       isEditable,  null, 2, CompanyDataConfigInterface.AttributeMaxLength.SMALL_INT));
        mAttributeEditConfigMap.put(ATTR_NAME_CITYNAME,       new AttributeEditConfig(ATTR_NAME_CITYNAME,       ATTR_DESC_CITYNAME,             isEditable,  null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_24));

        // Built with the short constructor and editing turned off.
        mAttributeEditConfigMap.put(ATTR_NAME_ADDR,           new AttributeEditConfig(ATTR_NAME_ADDR,           ATTR_DESC_ADDR,                 false));
        mAttributeEditConfigMap.put(ATTR_NAME_BLDGHEIGHT,     new AttributeEditConfig(ATTR_NAME_BLDGHEIGHT,     ATTR_DESC_BLDGHEIGHT,           false));
        mAttributeEditConfigMap.put(ATTR_NAME_ID,             new AttributeEditConfig(ATTR_NAME_ID,             ATTR_DESC_ID,                   false));
        mAttributeEditConfigMap.put(ATTR_NAME_BUILDYR,        new AttributeEditConfig(ATTR_NAME_BUILDYR,        ATTR_DESC_BUILDYR,              false));

        mAttributeEditConfigMap.put(ATTR_NAME_EASTING,        new AttributeEditConfig(ATTR_NAME_EASTING,        ATTR_DESC_EASTING,              false));
        mAttributeEditConfigMap.put(ATTR_NAME_NORTHING,       new AttributeEditConfig(ATTR_NAME_NORTHING,       ATTR_DESC_NORTHING,             false));
        // Audit entries, also created with editing turned off. getDataInitialised fills them with
        // the surveyor and one shared timestamp.
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER",  new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
        mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE",  new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
        mAttributeEditConfigMap.put("LLG_CREATED_USER",      new AttributeEditConfig("LLG_CREATED_USER",      "User - Created", false));
        mAttributeEditConfigMap.put("LLG_CREATED_DATE",      new AttributeEditConfig("LLG_CREATED_DATE",      "Creation Date", false));


        // Returns the field itself, not a copy, so changes the caller makes are seen by
        // setFeatureValues and the getters.
        return mAttributeEditConfigMap;
    }

    @Override
    public boolean isSplitRequired() {
        return true;
    }

    @Override
    public boolean isMergeRequired() {
        return true;
    }


    /**
     * Copies raw values into the matching entries, then narrows the subtype pick list.
     * initAttributeConfig must have run first, or the first map lookup throws
     * NullPointerException. Keys without an entry are skipped silently, and entries missing from
     * the input keep their previous values.
     */
    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {

        // Raw Map types make the casts below necessary. A key or value that is not a String would
        // fail here with ClassCastException.
        Set entries = attrNameAndValuesHashMap.entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {

            Map.Entry thisEntry = (Map.Entry) iterator.next();
            String key = (String) thisEntry.getKey();
            String value = (String) thisEntry.getValue();

            AttributeEditConfig attr = mAttributeEditConfigMap.get(key);
            if (null != attr) {
                attr.setAttributesValue(value);
            }
        }

        // manipulate picklist for Building subtype on the basis of building type attribute
        AttributeEditConfig buildingTypeAtt = mAttributeEditConfigMap.get(ATTR_NAME_BLDGTYPE);
        // This runs after the loop so that the type value used is the one just copied in, not an
        // earlier one.
        AttributeEditConfig buildingSubTypeAtt = mAttributeEditConfigMap.get(ATTR_NAME_BLDGSUBTYPE);
        if(null != buildingTypeAtt && null != buildingSubTypeAtt){
            // Example: a BLDGTYPE of "Education" gives its nine subtypes, from BoardOrUniversity
            // to Other. A type that is not a map key, including one spelled differently, gives
            // null as the pick list.
            ArrayList<String> list = getOptionDescriptionsBuildingSubType(buildingTypeAtt.getAttributesValue());
            buildingSubTypeAtt.setPickList(list);
            // Sets the subtype's own current value again after its pick list is replaced, so the
            // value is applied once more against the new list.
            buildingSubTypeAtt.setAttributesValue(buildingSubTypeAtt.getAttributesValue());

        }
    }

    /**
     * Builds the starting values for a new feature, or returns null when no surveyor is given. It
     * creates a fresh map on each call and neither reads nor changes the edit entries, so it does
     * not depend on initAttributeConfig having run.
     */
    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {

        if(null == currentSurveyor)
            return null;
        // Read once, so the created date and the last edited date are identical.
        String timeNow = DateTimeUtil.getISO8601CurrentDate();
        HashMap<String, String> noData = new HashMap<String, String>();
        noData.put("LLG_APPR_STATUS",        "IN_PROGRESS");

        noData.put(ATTR_NAME_BLDG_NAME,      NO_DATA_YET);
        // Type and subtype both start as Unclassified. That is the first map entry, and its only
        // subtype is also Unclassified, so the pair matches the pick list setFeatureValues would
        // derive.
        noData.put(ATTR_NAME_BLDGTYPE,       "Unclassified");
        noData.put(ATTR_NAME_NUMDWELLINGS,   NO_DATA_YET);
        noData.put(ATTR_NAME_NUMFLOORS,      NO_DATA_YET);
        noData.put(ATTR_NAME_NUMBEROFSHOPS,  NO_DATA_YET);
        // UNIQUEID starts empty, and its edit entry does not allow editing.
        noData.put(ATTR_NAME_ASSETID,        NO_DATA_YET);
        noData.put(ATTR_NAME_BLDGSUBTYPE,    "Unclassified");
        noData.put(ATTR_NAME_CABLEOPERATORNAME,     NO_DATA_YET);
        noData.put(ATTR_NAME_NOOFCOMMERCIAL, NO_DATA_YET);
        noData.put(ATTR_NAME_CITYNAME,       NO_DATA_YET);

        // The same surveyor is recorded as both creator and last editor of a new feature.
        noData.put("LLG_CREATED_USER",   currentSurveyor);
        noData.put("LLG_CREATED_DATE",   timeNow);
        noData.put("LLG_LAST_EDITED_USER", currentSurveyor);
        noData.put("LLG_LAST_EDITED_DATE", timeNow);
        return noData;
    }

    @Override
    public String getDefaultLayerName() {
        return defaultLayerName;
    }

    /**
     * Reads the static field at call time, so a reassignment made anywhere changes what this
     * returns for every instance.
     */
    @Override
    public String getDefaultFeatureName() {
        return defaultFeatureName;
    }

    @Override
    public String getDefaultFeatureDisplayName() {
        return defaultFeatureDisplayName;
    }


    /**
     * Returns the live map, or null before initAttributeConfig. Changes made through it alter what
     * setFeatureValues looks up, until the next initAttributeConfig rebuilds it.
     */
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap(){
        return mBuildingTypeAndSubTypeConfigMap;
    }

    /**
     * Returns the type list built in initAttributeConfig, or null before that call. It was copied
     * from the map keys, so later changes to the map do not reach it.
     */
    public ArrayList<String> getBuildingTypeList(){
        return mBuildingTypeList;
    }


    /**
     * The same map initAttributeConfig returned, or null before that call.
     */
    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return mAttributeEditConfigMap;
    }
}
