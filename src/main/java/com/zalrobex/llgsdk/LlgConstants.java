/*
 * Holds process-wide settings as static fields: map mode and map identifiers, integer
 * company-configuration codes, feature switches, redline geometry type codes, navigation request
 * codes and zoom limits. Most fields are compile-time constants. THE_COMPANY_CONFIG and
 * DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS are mutable statics that the zoom-limit getters and
 * rotationAllowed read on every call, so assigning either one changes what those methods return
 * from then on. Two methods look outside the class: one reads the current search item held in
 * Globals, the other reads the package name stored in the SDK shared preferences.
 */
package com.zalrobex.llgsdk;

import com.brivatec.ConstantsSDK;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;

import java.util.HashMap;

public class LlgConstants {

    /**
     * Mode codes are not in declaration order (photo editing is 11, measure is 3), so compare
     * against these constants rather than relying on ordering or contiguous values.
     */
    public static final int MODE_MAIN = 0;
    public static final int MODE_REDLINES = 1;
    public static final int MODE_BLACKLINES = 2;
    public static final int MODE_PHOTO_EDITING = 11;
    public static final int MODE_MEASURE = 3;
    public static final int MODE_INTERNALS = 4;
    public static final int MODE_SCHEMATICS = 5;
    public static final int MODE_ROUTING = 6;
    public static final int MODE_EDITING = 7;

    public static final int MAP_MAIN = 0;
    public static final int MAP_WORLD = 1;

    /**
     * Negative sentinel for "no cap", kept distinct from the 20.0 cap in
     * MAXIMUM_ZOOM_LIMIT_IMPOSED.
     */
    public static final double NO_ZOOM_LIMIT_IMPOSED = -1.0D;
    public static final double MAXIMUM_ZOOM_LIMIT_IMPOSED = 20.0d;

    /**
     * Company configuration codes run from 0 to 13, with -1 meaning none specified;
     * THE_COMPANY_CONFIG holds the active one.
     */
    public static final int COMPANY_CONFIG_DUMMY = 0;
    public static final int COMPANY_CONFIG_DEMO_UTIL = 1;
    public static final int COMPANY_CONFIG_MAINPOWER = 2;
    public static final int COMPANY_CONFIG_FIJIDEFENCE = 3;
    public static final int COMPANY_CONFIG_CFA = 4;
    public static final int COMPANY_CONFIG_RELIANCE = 5;
    public static final int COMPANY_CONFIG_FLOMATIK_CIVILS_1 = 6;
    public static final int COMPANY_CONFIG_FLOMATIK_RF_1 = 7;
    public static final int COMPANY_CONFIG_FLOMATIK_TELCO_1 = 8;
    public static final int COMPANY_CONFIG_FLOMATIK_FIBRE_1 = 9;
    public static final int COMPANY_CONFIG_FLOMATIK_CABINETS_1 = 10;
    public static final int COMPANY_CONFIG_FIBRE_PLAN_IT = 11;
    public static final int COMPANY_CONFIG_CROSS_PLAN_IT = 12;
    public static final int COMPANY_CONFIG_PNI_CIVILS = 13;
    public static final int COMPANY_CONFIG_NOT_SPECIFIED = -1;
    /**
     * Not final, so the active configuration can be reassigned at run time. rotationAllowed and
     * the internals zoom-limit getters compare against it on each call, so a new value takes
     * effect immediately. Defaults to code 1.
     */
    public static int THE_COMPANY_CONFIG = COMPANY_CONFIG_DEMO_UTIL;

    public static final boolean isDemoUtil = false;
    public static final boolean isDemoUtilAndFlomatik = false;

    public static final boolean isFlomatikBlackliningAPK = false;
    public static final boolean isCityFiberBlackliningAPK = false;
    public static final boolean isCrossPlanITBlackliningAPK = false;
    public static final boolean isFibrePlanITBlackliningAPK = false;

    public static final boolean isBLConfigFromMiddleTier = true;

    public static final boolean FOR_ROY_HILL_DEMO = false;
    public static final boolean INCL_SAP = true;


    public static final boolean SHOW_HISTORY_BUTTON = false;

    public final static boolean ALLOW_ROTATE_DEFAULT = false;

    public static final int BLACKLINES_TYPE_DEFAULT = 2;

    /**
     * First id number for downloaded configurations, placed above the built-in codes, which end at
     * 13.
     */
    public final static int DOWNLOADED_CONFIGS_START_IDNUM = 100;

    /**
     * Redline geometry type codes 0 to 9. MeasurementMenuProcessing uses POINT, POLYLINE and
     * POLYGON as the editing geometry type for its coordinate, distance and area measurements.
     */
    public final static int REDLINES_TYPE_SCRIBBLE = 0;
    public final static int REDLINES_TYPE_POLYLINE = 1;
    public final static int REDLINES_TYPE_POLYGON = 2;
    public final static int REDLINES_TYPE_TEXT = 3;
    public final static int REDLINES_TYPE_PHOTO = 4;
    public final static int REDLINES_TYPE_AUDIO = 5;
    public final static int REDLINES_TYPE_RELOC = 6;
    public final static int REDLINES_TYPE_FORM = 7;
    public final static int REDLINES_TYPE_FULCRUM = 8;
    public final static int REDLINES_TYPE_POINT = 9;

    // ---------------------------------------------------------- //

    public static final boolean USE_SDM_FOR_WMTS_TILES = false;

    public final static boolean TRACK_WHEN_IN_BACKGROUND = true;

    public final static boolean INCLUDE_STORAGE_OPTION = true;

    public final static boolean TESTMODE_COMPCONFIG_ZERO = false;
    // Use only the mercator tilesets (ignore modern web and Robinson projections)
    public final static boolean TESTMODE_MERCATOR_ONLY = false;
    public final static boolean TESTMODE_CONNECT_TO_POLYGONS = true;

    public final static boolean ENABLE_REDLINE_RELOCATE = false;

    public final static boolean ENABLE_SURVEYOR_TEAMLEAD_TOGGLE = false;

    public final static boolean ENABLEAPP_FOR_BLACKLINING = true;
    public static final boolean ENABLEAPP_FOR_GUIDANCE = true;

    // ------------------------------------------------ //

    public final static boolean ENABLE_DISPL_TEXT_MAX_LEN = false;

    public final static boolean TRANSLATE_ZOOM_FOR_INTERNALS = true;

    public final static boolean HIDE_PHOTO_REDLINING_FEATURE = false;
    public static boolean IS_WATERMARK_FOR_BLACKLINE_POLYGON_READY = true;

    /**
     * Equatorial radius in metres, the WGS 84 semi-major axis.
     */
    public final static double EARTH_RADIUS = 6378137;

    // ------------------------------------------------ //

    public final static double ZOOM_LIMIT_INTERNALS_MIN = 0.5;
    /**
     * The internals range 0.5 to 4.0 is relative: getZoomLimitInternalsMin and
     * getZoomLimitInternalsMax add DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS to it.
     */
    public final static double ZOOM_LIMIT_INTERNALS_MAX = 4.0;

    // Offset added to the internals, photo and schematics zoom limits
    public static double DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS = 9.0;

    /**
     * Photo limits are relative to the same offset, as applied in getZoomLimitPhotoMin and
     * getZoomLimitPhotoMax.
     */
    public final static double ZOOM_LIMIT_PHOTO_MIN = 0;
    public final static double ZOOM_LIMIT_PHOTO_MAX = 2.0;

    public final static double ZOOMLIMIT_ORIENT_NORTH = 4.0;
    /**
     * Schematics limits are also relative to the internals offset; see getZoomLimitSchematicsMin
     * and getZoomLimitSchematicsMax.
     */
    public final static double ZOOM_LIMIT_SCHEMATICS_MIN = 3.0;
    public final static double ZOOM_LIMIT_SCHEMATICS_MAX = 7.0;

    // Internals zoom range used with the Mainpower company configuration
    public final static double MAIINPWR_ZOOM_LIMIT_INTERNALS_MIN = 0.0;
    /**
     * Alternative internals range, chosen by the internals getters only when THE_COMPANY_CONFIG is
     * code 2.
     */
    public final static double MAIINPWR_ZOOM_LIMIT_INTERNALS_MAX = 7.0;
    public final static double ZOOMLIMIT_GUIDANCE_MIN = 4.0;
    /**
     * Computed once, when the class initialises: 9 + 5 = 14, and the internals default below is 9
     * + 1 = 10. Later assignments to DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS do not update either
     * value, unlike the getters further down.
     */
    public static double DEFAULT_ZOOM_LEVEL_SCHEMATICS = DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS + 5;
    public static double DEFAULT_ZOOM_LEVEL_INTERNALS = DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS + 1;

    public static final double DEF_HIGHLIGHT_ZOOM_LEVEL_ON_SCHEMATIC_SEARCH = 18.2;
    public static final double DEF_HIGHLIGHT_ZOOM_LEVEL_ON_SEARCH = 19.5;

    // Allow / disallow snap-to-nearby
    public final static boolean ENABLE_SNAP_TO_GEOLOCATE = true;
    public final static boolean GEOSNAP_OK_DISMISSES_SETUP = false;
    public final static boolean ENABLE_HERE_SPECIALIST_OVERLAYS = true;

    public final static String HIGHLIGHT_DEFAULT_COLOR_HTMLMODE = "#ffe400";

    public final static boolean CREATE_POINTGEOM_AT_SNAP_TO_ZONE = false;
    public final static boolean CREATE_POINTGEOM_AT_SNAP_IMMED = false;

    public final static boolean INCLUDE_ITEM_ID_DEVICE_TRK_DIALOG = false;

    public final static boolean IS_LOG_NEEDED_IN_HELP_DIALOG = false;
    public final static boolean ENABLE_TEST_HELP_ITEM = false;

    public final static int REDLINES_NOTE_MAX_CHAR_LENGTH = 500;
    public final static int REDLINE_NOTE_TEXT_MARKER_MAX_WIDTH = 500;

    //------------------------------------------------------

    public final static boolean CONFIG_USE_SD_CARD = false;
    public final static boolean CONFIG_USE_EXT_ONBOARD_MEM = false;
    public final static boolean CONFIG_POLYX_REDUCE = true;

    //------------------------------------------------------

    public static int appIconID() {
        return ImgRepo.ic_latlongo;
    }

    public static int appNotificationIconID() {
        return ImgRepo.ic_latlongonotification;
    }

    /**
     * getCompanyConfigNamesMap returns this field directly rather than a copy, so entries any
     * caller adds are seen by every other caller. This class itself adds none.
     */
    private static HashMap<Integer, String> mCompanyConfigNamesMap = new HashMap<Integer, String>();

    public static HashMap<Integer, String> getCompanyConfigNamesMap() {

        return mCompanyConfigNamesMap;
    }

    /**
     * With the default offset of 9, this returns 9.0 and getZoomLimitPhotoMax returns 11.0.
     */
    public static double getZoomLimitPhotoMin() {
        return DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS + ZOOM_LIMIT_PHOTO_MIN;
    }

    public static double getZoomLimitPhotoMax() {
        return DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS + ZOOM_LIMIT_PHOTO_MAX;
    }

    /**
     * Uses base 0.0 when THE_COMPANY_CONFIG is code 2 and 0.5 otherwise, then adds the offset. At
     * the default offset of 9 this gives 9.0 versus 9.5.
     */
    public static double getZoomLimitInternalsMin() {
        return (THE_COMPANY_CONFIG == COMPANY_CONFIG_MAINPOWER ? MAIINPWR_ZOOM_LIMIT_INTERNALS_MIN
                : ZOOM_LIMIT_INTERNALS_MIN) + DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
    }

    /**
     * Same selection for the upper bound: 7.0 + 9 = 16.0 for code 2, otherwise 4.0 + 9 = 13.0.
     */
    public static double getZoomLimitInternalsMax() {
        return (THE_COMPANY_CONFIG == COMPANY_CONFIG_MAINPOWER ? MAIINPWR_ZOOM_LIMIT_INTERNALS_MAX
                : ZOOM_LIMIT_INTERNALS_MAX) + DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
    }

    /**
     * At the default offset this gives 3 + 9 = 12.0, and the max getter below gives 7 + 9 = 16.0.
     */
    public static double getZoomLimitSchematicsMin() {
        return ZOOM_LIMIT_SCHEMATICS_MIN + DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
    }

    public static double getZoomLimitSchematicsMax() {
        return ZOOM_LIMIT_SCHEMATICS_MAX + DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
    }

    /**
     * Rotation is allowed only under company config code 2. ALLOW_ROTATE_DEFAULT is not consulted
     * here.
     */
    public static boolean rotationAllowed() {
        return THE_COMPANY_CONFIG == COMPANY_CONFIG_MAINPOWER;
    }

    public static boolean isRequestFromAnotherApp() {
        // Returns false when Globals holds no search item model; otherwise it delegates to that
        // model's own flag.
        return Globals.cooeeSearchItemModel != null ? Globals.cooeeSearchItemModel.isRequestFromAnotherApp() : false;
    }

    public static boolean isThirdPartyPartnerSpecific() {
        // Any exception on the way is printed and the method falls back to false. This includes a
        // NullPointerException when the stored package name is null.
        try {
            // This is a substring match, not equality, so any package name that contains either
            // name supplied by ConstantsSDK counts.
            boolean isRequestFromMworkorderPackage = LlgSdkSharedPreferences.getInstance(LlgSdkSharedData.sdkContext).getPackageName().contains(ConstantsSDK.getPackageMworkorder());
            boolean isRequestFromLLGSDKDemoPackage = LlgSdkSharedPreferences.getInstance(LlgSdkSharedData.sdkContext).getPackageName().contains(ConstantsSDK.getPackageLlgSdkDemo());
            return isRequestFromMworkorderPackage || isRequestFromLLGSDKDemoPackage;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * Navigation request origin codes: -1 is the default, and specific sources use 100 to 104.
     */
    public static final int NAVIGATE_REQUEST_DEFAULT = -1;
    public static final int NAVIGATE_REQUEST_FROM_FEATURE_DIALOG = 100;
    public static final int NAVIGATE_REQUEST_FROM_HERE_ADDRESS_SEARCH = 101;
    public static final int NAVIGATE_REQUEST_FROM_GEO_RSS_FEATURE = 102;
    public static final int NAVIGATE_REQUEST_FROM_MAPCODE = 103;
    public static final int NAVIGATE_REQUEST_FROM_WORK_ORDER = 104;

    public final static boolean isDemoGeneral = false;

    public static final boolean IS_HERE_SEARCH_READY = true;

}
