/*
 * Builds the app's map and editing configuration once, in the constructor: the advanced edition
 * reads the processed SDM config singleton, the lite edition parses a bundled JSON asset. Both
 * paths load HERE license codes first, then sort config layers into base, overlay and HERE-overlay
 * lists that are published on the shared Repository.mLayerConfigModel along with a home bounding
 * box. The advanced path also stores the tracking frequency and geolocation flag in the
 * "MyPreferences" shared preferences, builds feature-button links, and registers editing configs
 * keyed by consecutive ids. Results are read afterwards through the getters, the static
 * cloud-tracking helpers and setHereMapsLicensingCodes.
 */
package com.zalrobex.llgsdk.config.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.ButtonsItem;
import com.zalrobex.latlongo.plugin.model.config.EditingSpecificationsItem;
import com.zalrobex.latlongo.plugin.model.config.FormsItem;
import com.zalrobex.latlongo.plugin.model.config.HEREAndroidLicenses;
import com.zalrobex.latlongo.plugin.model.config.HomeLayers;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.latlongo.plugin.model.config.SDMConfig;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.latlongo.plugin.model.config.lite.LiteConfigResponse;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.model.ConfigAdapterForm;
import com.zalrobex.llgsdk.config.model.ConfigFeatureLink;
import com.zalrobex.llgsdk.config.model.HomeBoundingBox;
import com.zalrobex.llgsdk.config.model.fde.LayerConfigModel;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editingconfig.EditingConfigSDMData;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads and processes the SDM configuration data.
 */
public class ConfigAdapter
{
    /**
     * Set true only in loadHereLicenseCodes, when valid keys differ from those persisted by an
     * earlier run; nothing in this class resets it to false.
     */
    public boolean hereMapsLicensingInfoDidChange = false;
    private static final String TAG = ConfigAdapter.class.getSimpleName();
    private Context theContext;

    /**
     * One entry per comma-separated name of each button that has an Android URL; filled only on
     * the advanced path, so it stays null in the lite edition.
     */
    private List<ConfigFeatureLink> mFeatureButtonDetails;

    /**
     * Key under "MyPreferences" for the device location update frequency, stored as read from the
     * config and turned into milliseconds by cloudTrackingSampleTime.
     */
    private static final String CLOUD_TRACK_KEY              = "CloudTrackingSampleTime";
    public  static final String USE_GEOLOC_KEY               = "UseGeolocation";
    private static final String HERE_LICENSE_KEY             = "HereLicenseKey";
    public  static final String HERE_APP_ID = "HereAppId";
    public  static final String HERE_APP_CODE = "HereAppCode";
    public static final String UNITS_TYPE_METRIC = "metric";
    public static final String UNITS_TYPE_IMPERIAL = "imperial";
    /**
     * These three are nulled together when any license value is empty or a placeholder, which
     * makes dynamicLicensingCodesReceived return false.
     */
    private String mAppCode;
    private String mAppId;
    private String mLicenseKey;
    /**
     * When false, HERE congestion, traffic, street-coverage and POI layers are dropped in
     * layerClassification; it stays false if no license data was returned.
     */
    private boolean mIsLicenseAdvanced;
    /**
     * Nothing in this class clears these lists, so each processLayersForConfig call appends to
     * whatever they already hold.
     */
    private List<LayersItem> mOverlayLayerList = new ArrayList<>();
    private List<LayersItem> mBaseLayerList = new ArrayList<>();
    private List<LayersItem> mHEREOverlayLayerList = new ArrayList<>();
    private HomeBoundingBox mHomeBoundingBox;
    /**
     * Created on demand by getDownloadedEditingConfigs; keys start at
     * DOWNLOADED_CONFIGS_START_IDNUM and rise by one per non-null editing spec.
     */
    private HashMap<Integer, CompanyDataConfigInterface> mDownloadedEditingConfigs;

    public String navigation;

    public ConfigAdapter(Context aContext)
    {
        theContext = aContext;

        // The reset runs before initLatLonGOAdvanced so that the config it reads from the same
        // processor singleton is the one produced after the reset.
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            SpatialData.getInstance().initialize(FileUtilities.getDataDirectory(), FileUtilities.getTempDirectory(), ThisDevice.getDeviceInfo());
            SDMConfigProcessor.getInstance().resetSDMConfig();
            initLatLonGOAdvanced();
        } else {
            initLatLonGOLite();
        }
    }

    private void initLatLonGOAdvanced()
    {
        SDMConfig sdmConfig = SDMConfigProcessor.getInstance().getSDMConfig();
        // License codes are loaded before layers are classified because layerClassification
        // filters HERE layers on mIsLicenseAdvanced.
        loadHereLicenseCodes();
        loadEditingConfigs(sdmConfig.getEditingSpecifications());

        // A units type already set on the shared static field takes precedence over the config's
        // units.
        if (LatLonGO.unitsType == null) {
            LatLonGO.unitsType = sdmConfig.getUnits();
        }

        // Stored as-is; cloudTrackingSampleTime multiplies it by 60000 later, so 5 becomes 300000
        // ms and 0 turns cloud tracking off.
        int cloudTrackingSampleTime = sdmConfig.getDeviceLocationUpdateFrequency();
        SharedPreferences prefs     = theContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor     = prefs.edit();

        prefsEditor.putInt(CLOUD_TRACK_KEY, cloudTrackingSampleTime);
        prefsEditor.apply();

        processLayersForConfig(sdmConfig.getLayers(), sdmConfig.getHomeLayers());

        mFeatureButtonDetails = new ArrayList<>();
        for (ButtonsItem featureButton : sdmConfig.getButtons()) {
            String buttonLabel = featureButton.getLabel();

            // SDMs configuration may contain features from both Android and iOS. Only use Android's
            if (!TextUtils.isEmpty(featureButton.getUrlAndroid())) {
                String url = featureButton.getUrlAndroid();

                // Name may be a combination of Grid, Line Pattern and others. Need to create a record for all
                String[] names = featureButton.getName().split(",");
                // A name such as "Grid,Line Pattern" yields two links sharing the same label and
                // url; split keeps surrounding spaces, so "Grid, Line Pattern" would give " Line
                // Pattern" with a leading space.
                for (String featureName : names) {
                    ConfigFeatureLink featureLink = new ConfigFeatureLink();
                    featureLink.label = buttonLabel;
                    featureLink.url = url;
                    featureLink.name = featureName;
                    mFeatureButtonDetails.add(featureLink);
                }
            }
        }

        // Any nonzero value from the config enables geolocation; it is saved as a boolean under
        // USE_GEOLOC_KEY.
        int useGeoLocation = sdmConfig.getHomeLayers().getUseGeoLocation();

        SharedPreferences geoLocPrefs = theContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor geolocPrefsEditor = geoLocPrefs.edit();

        geolocPrefsEditor.putBoolean(USE_GEOLOC_KEY, (useGeoLocation != 0) );
        // commit() writes synchronously, so reads right after this see the new value
        geolocPrefsEditor.commit();
    }

    // parses the bundled json asset and builds the map layers from it...
    private void initLatLonGOLite()
    {
        loadHereLicenseCodes();
        // This model is replaced again inside processLayersForConfig once home layers are found.
        Repository.mLayerConfigModel=new LayerConfigModel();
        // In the lite edition the home region comes from the SDK repository, not from the asset,
        // and becomes the bounding box through setHomeBoundingBox.
        List<Double> regionBoundries=SDKRepository.getInstance().getHomeBoundingBox();
        CustomAndroidUtil customAndroidUtil=new CustomAndroidUtil();
        String resJson=customAndroidUtil.getAssetJsonData(theContext,"latlongo_lite_configuration.json");
        LiteConfigResponse config_Lite= (LiteConfigResponse) Json.to_Model(resJson,LiteConfigResponse.class);
        // Wraps the asset's home layer names and the repository region in a HomeLayers so both
        // editions go through the same processLayersForConfig.
        HomeLayers homeLayers=new HomeLayers(0, config_Lite.getLiteHomeLayers(),regionBoundries);

        processLayersForConfig(config_Lite.getLiteLayers(), homeLayers);// Processes layers for LatLonGO Lite...
    }

    /**
     * Adds two synthetic overlay layers whose home and checkbox state mirror the visibility flags
     * in SDKRepository; they go straight onto the overlay list, bypassing the locked-layer check
     * and layerClassification.
     */
    private void addMWorkOrderOnFlyLayers() {
        // Work Orders
        LayersItem workOrdersLayer = new LayersItem();
        workOrdersLayer.setName("Work Orders");
        workOrdersLayer.setType("brivatec.onfly");
        boolean checkBoxVisibility = SDKRepository.getInstance().getWorkOrderVisibility();
        workOrdersLayer.setIsHomeLayer(checkBoxVisibility);
        workOrdersLayer.setUserConfigCheckBox(checkBoxVisibility);
        mOverlayLayerList.add(workOrdersLayer);


        // Notifications
        LayersItem notificationLayer = new LayersItem();
        notificationLayer.setName("Notifications");
        notificationLayer.setType("brivatec.onfly");
        checkBoxVisibility = SDKRepository.getInstance().getNotificationVisibility();
        notificationLayer.setIsHomeLayer(checkBoxVisibility);
        notificationLayer.setUserConfigCheckBox(checkBoxVisibility);
        mOverlayLayerList.add(notificationLayer);
    }

    // used in tracking to enable or disable location updates
    public static int cloudTrackingSampleTime()
    {
        // Uses the static Globals.llgActivitycontext rather than an instance context, so that
        // context must be set before this is called.
        SharedPreferences prefs = Globals.llgActivitycontext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // stored value is in minutes, returned in milliseconds; zero disables cloud tracking
        return prefs.getInt(CLOUD_TRACK_KEY, 0)*60*1000;
    }

    // cloud tracking is enabled when the configured sample time is not zero
    public static boolean isCloudTrackingEnabled() {
        if (cloudTrackingSampleTime() > 0) {
            Trace.d(TAG, "Cloud Tracking is on.");
            return true;
        }
        return false;
    }

    /**
     * Background tracking follows the same sample-time rule as foreground tracking.
     */
    public static boolean isCloudTrackingEnabledWhenAppInBackground() {
        return isCloudTrackingEnabled();
    }

    // All raster layers are base layers
    private String getLayerType(String layersItemType)
    {
        // Defaults to base; only the listed overlay types and the two HERE offline overlays switch
        // it, so "here.traffic" is an overlay while "here.street.coverage" would stay base.
        String layerType = "base";

        if (layersItemType.equalsIgnoreCase("offline.overlay") ||
            layersItemType.equalsIgnoreCase("hybrid.overlay") ||
            layersItemType.equalsIgnoreCase("georss") ||
            layersItemType.equalsIgnoreCase("wmts.overlay") ||
            layersItemType.equalsIgnoreCase("here.traffic") ||
            layerTypeIsHereMapsOfflineOverlay(layersItemType) ||
            layersItemType.equalsIgnoreCase("brivatec.onfly"))
        {
            layerType = "overlay";
        }

        // Side effect on the shared layer model: a type containing none of these markers counts as
        // a raster layer, while any "here." type marks HERE maps as available. Unlike the check
        // above, contains is case-sensitive.
        if (!layersItemType.contains("here.")
                && !layersItemType.contains("georss")
                && !layersItemType.contains("wmts.overlay")//mappables WMTS overlay
                && !layersItemType.contains("brivatec.onfly")
                )
            Repository.mLayerConfigModel.setRasterLayerAvailable(true);
        else if (layersItemType.contains("here."))
            Repository.mLayerConfigModel.setHereMapsAvailable(true);

        return layerType;
    }

    private boolean layerTypeIsHereMapsOfflineOverlay(String layerType)
    {
        return (layerType.equalsIgnoreCase("here.congestion") ||
                layerType.equalsIgnoreCase("here.poi"));
    }

    // determines if theString is a placeholder for a user license code
    private boolean isPlaceHolder(String theString)
    {
        // Case-sensitive substring test; the caller reaches it only for non-empty values because
        // isEmpty is checked first in the same condition.
        return (theString.contains("placeholder"));
    }

    // user editable licenses are a part of the SDM configuration.
    private void loadHereLicenseCodes()
    {
        HEREAndroidLicenses sdmHEREData = SDMConfigProcessor.getInstance().getHEREAndroidLicenses(theContext);

        if(sdmHEREData!=null) {
            mAppCode = sdmHEREData.getAppCode();
            mAppId = sdmHEREData.getAppId();
            mLicenseKey = sdmHEREData.getLicenseKey();
            mIsLicenseAdvanced = sdmHEREData.getAdvanced();
        } else {
            // With no license data a restart dialog is shown through the main activity, and
            // execution continues below with the fields still unset, so the codes count as
            // missing.
            AppCompatActivity mainActivity = (AppCompatActivity) Globals.fragmentPointer.getMainActivity();
            AlertDialogDisplay alertDialogDisplay = new AlertDialogDisplay(mainActivity, theContext);
            alertDialogDisplay.setTitle("HERE license expired/invalid");
            alertDialogDisplay.setMessage("Please contact Example Support and restart the app to continue.");
            alertDialogDisplay.restartApplication();
        }

        boolean someMissingHereLicenseInfo = false;

        // Missing license values come as empty strings; "placeholder" values are treated as missing too.
        if (TextUtils.isEmpty(mAppCode) || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mLicenseKey) ||
            isPlaceHolder(mAppCode) || isPlaceHolder(mAppId) || isPlaceHolder(mLicenseKey)) {
            someMissingHereLicenseInfo = true;
            // Nulling all three keeps setHereMapsLicensingCodes from applying a partial set of
            // codes.
            mAppCode = null; mAppId = null; mLicenseKey = null;
        }

        SharedPreferences prefs = theContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        String previouslyLoadedHereAppCode = prefs.getString(HERE_APP_CODE, null);
        String previouslyLoadedHereAppId = prefs.getString(HERE_APP_ID, null);
        String previouslyLoadedHereLicenseKey = prefs.getString(HERE_LICENSE_KEY, null);
        // True if any one of the three persisted values is absent, even when the other two are
        // stored.
        boolean haveZeroPreviouslyUsedLicenseInfo = (previouslyLoadedHereAppCode == null ||
                previouslyLoadedHereAppId == null ||
                previouslyLoadedHereLicenseKey == null);

        if (someMissingHereLicenseInfo && haveZeroPreviouslyUsedLicenseInfo) {// No usable license keys, neither in the SDM config nor persisted, so HERE maps can't be initialized yet.
            // This won't happen on subsequent runs because the license keys are persisted.
            return;
        }

        // if the keys are good, update the persisted license information with what's being used now
        if (!someMissingHereLicenseInfo) {
            android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(HERE_APP_CODE,mAppCode);
            prefsEditor.putString(HERE_APP_ID, mAppId);
            prefsEditor.putString(HERE_LICENSE_KEY, mLicenseKey);
            prefsEditor.apply();

            if (!haveZeroPreviouslyUsedLicenseInfo) {// If have previously used license keys and now using different ones, app will need to be restarted.
                // Any single difference is enough; for example, the same app id and code with a
                // new license key still flags a change.
                if (previouslyLoadedHereAppCode.equals(mAppCode) == false ||
                    previouslyLoadedHereAppId.equals(mAppId) == false ||
                    previouslyLoadedHereLicenseKey.equals(mLicenseKey) == false) {
                    hereMapsLicensingInfoDidChange = true;
                }
            }
        }
    }

    private void processLayersForConfig(List<LayersItem> layersFromConfig, HomeLayers homeLayers)
    {
        // With no home layers it shows a toast and returns before touching the layer model, so the
        // lists, model and home bounding box are left as they were.
        if(homeLayers.getLayers().size()==0)
        {
            Toast.makeText(theContext,"Home layers are not found. Unable to proceed further.",Toast.LENGTH_SHORT).show();
            return;
        }
        // A new model per call, so the raster and HERE availability flags set by getLayerType land
        // on this model.
        Repository.mLayerConfigModel = new LayerConfigModel();

        for (LayersItem layersItem : layersFromConfig) {
            // Locked layers are skipped entirely: they reach no list and don't affect the
            // availability flags.
            if (isLayerLocked(layersItem)) {
                continue;
            }
            layerClassification(layersItem,homeLayers);
        }

        // The two extra overlays are added after the config layers, so they sit at the end of the
        // overlay list.
        if (LlgConstants.isThirdPartyPartnerSpecific()) {
            addMWorkOrderOnFlyLayers();
        }
        Repository.mLayerConfigModel.setOverlayLayerList(mOverlayLayerList);
        Repository.mLayerConfigModel.setBaseLayerList(mBaseLayerList);
        Repository.mLayerConfigModel.setHEREOverlayLayerList(mHEREOverlayLayerList);

        setHomeBoundingBox(homeLayers.getRegion());
    }

    // Classifies a layer as base or overlay according to the configuration specified on SDM...
    private void layerClassification(LayersItem layersItem, HomeLayers homeLayers)
    {
        // Without an advanced license four HERE types are dropped; with one, only street coverage
        // is dropped, so that type never reaches a list either way.
        if(!mIsLicenseAdvanced && (layersItem.getType().equalsIgnoreCase("here.congestion")
                || layersItem.getType().equalsIgnoreCase("here.traffic")
                ||layersItem.getType().equalsIgnoreCase("here.street.coverage")
                ||layersItem.getType().equalsIgnoreCase("here.poi")
                )){
            return;
        }
        else if(layersItem.getType().equalsIgnoreCase("here.street.coverage"))
            return;

        // Home-layer names match case-insensitively, and a match becomes both a home layer and
        // pre-checked; non-matching layers keep the flags they came with.
        for (String aLayer : homeLayers.getLayers()) {
            if (layersItem.getName().equalsIgnoreCase(aLayer)) {
                layersItem.setIsHomeLayer(true);
                layersItem.setUserConfigCheckBox(true);
            }
        }

        // getLayerType also updates the model's availability flags, once per layer that gets this
        // far.
        if (getLayerType(layersItem.getType()).equalsIgnoreCase("overlay")) {
            mOverlayLayerList.add(layersItem);
            if (layersItem.getType().contains("here.")) {
                // HERE map overlays are also kept in a separate list
                mHEREOverlayLayerList.add(layersItem);
            }
        }
        else {
            mBaseLayerList.add(layersItem);
        }
    }

    // if the configuration contains 'editing specs', then configure.
    private void loadEditingConfigs(List<EditingSpecificationsItem> editingSpecificationsItems)
    {
        // A null or empty list returns before anything changes, leaving the saved master name and
        // any earlier configs untouched.
        if (editingSpecificationsItems == null || editingSpecificationsItems.size() == 0) {
            return;
        }

        int configurationId = LlgConstants.DOWNLOADED_CONFIGS_START_IDNUM;

        // Drops configs from any earlier call so ids restart at the start number.
        mDownloadedEditingConfigs = null;

        for (EditingSpecificationsItem item : editingSpecificationsItems) {
            if (item == null) {
                continue;
            }

            EditingConfigSDMData sdmData = new EditingConfigSDMData(item);
            // With start id N, three specs give keys N, N+1 and N+2; a null spec is skipped
            // without using up an id.
            getDownloadedEditingConfigs().put(configurationId,sdmData);
            configurationId = configurationId + 1;
        }

        // Can be zero only when every item was null, since an empty list already returned above.
        int configurationsFound = getDownloadedEditingConfigs().size();

        SharedPreferences editingConfigPrefs = theContext.getSharedPreferences(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String masterConfigName = editingConfigPrefs.getString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");

        //Have master configuration
        if(!masterConfigName.isEmpty()){
            // With no usable configs the saved name is cleared and the company config is marked
            // not specified.
            if (configurationsFound == 0) {
                LlgConstants.THE_COMPANY_CONFIG = LlgConstants.COMPANY_CONFIG_NOT_SPECIFIED;
                android.content.SharedPreferences.Editor companyConfigPrefsEditor = editingConfigPrefs.edit();
                companyConfigPrefsEditor.putString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");
                companyConfigPrefsEditor.apply();
                return;
            }

            // Names compare case-sensitively; a saved name missing from the new set gets the same
            // reset as having no configs.
            boolean isExists = false;
            for (Map.Entry<Integer, CompanyDataConfigInterface> entry : getDownloadedEditingConfigs().entrySet())
            {
                if(masterConfigName.equals(entry.getValue().getConfigurationName())){
                    isExists = true;
                    break;
                }
            }

            if(!isExists){
                LlgConstants.THE_COMPANY_CONFIG = LlgConstants.COMPANY_CONFIG_NOT_SPECIFIED;
                android.content.SharedPreferences.Editor companyConfigPrefsEditor = editingConfigPrefs.edit();
                companyConfigPrefsEditor.putString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");
                companyConfigPrefsEditor.apply();
            }

        }
        else {
            // Have no master configuration
            if (configurationsFound > 0) {
                // With no saved name, the config at the start id becomes current and its name is
                // saved for later runs.
                LlgConstants.THE_COMPANY_CONFIG = LlgConstants.DOWNLOADED_CONFIGS_START_IDNUM;//default starting index of configuration name
                CompanyDataConfigInterface  companyDataConfigInterface = getDownloadedEditingConfigs().get(LlgConstants.DOWNLOADED_CONFIGS_START_IDNUM);
                String defaultConfigName= companyDataConfigInterface.getConfigurationName();
                android.content.SharedPreferences.Editor companyConfigPrefsEditor = editingConfigPrefs.edit();
                companyConfigPrefsEditor.putString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, defaultConfigName);
                companyConfigPrefsEditor.apply();
            }
        }
    }

    public CompanyDataConfigInterface getBlackliningConfigInterface(int configId)
    {
        // Returns null when nothing was downloaded or when configId isn't a key; the call also
        // creates the empty map if needed.
        if (!getDownloadedEditingConfigs().isEmpty()) {
            return mDownloadedEditingConfigs.get(configId);
        } else {
            return null;
        }
    }

    private boolean isLayerLocked(LayersItem layersItem)
    {
        // Names compare case-insensitively against the locked set from app preferences; a null or
        // empty set locks nothing.
        Set<String> lockedLayers = LlgSharedPreferences.getInstance(theContext.getApplicationContext()).getLockedLayers();

        if (lockedLayers != null && lockedLayers.size() > 0) {
            for (String lockedLayer : lockedLayers) {
                if (lockedLayer.equalsIgnoreCase(layersItem.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private HashMap<Integer, CompanyDataConfigInterface> getDownloadedEditingConfigs()
    {
        if (mDownloadedEditingConfigs == null) {
            mDownloadedEditingConfigs = new HashMap<>();
        }

        return mDownloadedEditingConfigs;
    }

    /**
     * The forms of the SDM configuration (advanced edition), as a new list.
     */
    public ArrayList<ConfigAdapterForm> getConfigForms()
    {
        ArrayList<ConfigAdapterForm> forms = new ArrayList<>();
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            for (FormsItem item : SDMConfigProcessor.getInstance().getSDMConfig().getForms()) {
                ConfigAdapterForm form = new ConfigAdapterForm();
                form.name = item.getName();
                form.html = item.getHtml();
                // fields is kept as the string form of getFields' result.
                form.fields = String.valueOf(item.getFields());
                forms.add(form);
            }
        }
        return forms;
    }

    public HomeBoundingBox getHomeBoundingBox()
    {
        // Null until processLayersForConfig gets past its home-layer check.
        return mHomeBoundingBox;
    }

    private void setHomeBoundingBox(List<Double> region)
    {
        mHomeBoundingBox = new HomeBoundingBox();

        // Any other size leaves a box whose coordinates are never set.
        if (region.size() == 4) {
            // Region order: bottom-left lon, bottom-left lat, top-right lon, top-right lat
            mHomeBoundingBox.setBottomLeftLon(region.get(0));
            mHomeBoundingBox.setBottomLeftLat(region.get(1));
            mHomeBoundingBox.setTopRightLon(region.get(2));
            mHomeBoundingBox.setTopRightLat(region.get(3));
        }
    }

    private boolean dynamicLicensingCodesReceived()
    {
        return (mAppCode != null && mAppId != null && mLicenseKey != null);
    }

    /**
     * Returns false and leaves the HERE context untouched unless all three codes survived
     * loadHereLicenseCodes; otherwise it applies the id, code and key and selects the global map
     * variant.
     */
    public boolean setHereMapsLicensingCodes(ApplicationContext theHereAppContext)
    {
        if (dynamicLicensingCodesReceived() == false) {
            return false;
        }

        theHereAppContext.setAppIdCode(mAppId, mAppCode);
        theHereAppContext.setLicenseKey(mLicenseKey);
        theHereAppContext.setMapVariant(MapEngine.MapVariant.GLOBAL);

        return true;
    }

    public HashMap<Integer, String> getCompanyConfigNamesMap(){

        HashMap<Integer, String> companyConfigNamesMap = new HashMap<>();
        // Uses the same ids as the editing config map, so any key here can be passed to
        // getBlackliningConfigInterface.
        for (Map.Entry<Integer, CompanyDataConfigInterface> entry : getDownloadedEditingConfigs().entrySet())
        {
            companyConfigNamesMap.put(entry.getKey(), entry.getValue().getConfigurationName());
        }

        return companyConfigNamesMap;
    }
}
