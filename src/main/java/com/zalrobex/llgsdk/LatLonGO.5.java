package com.zalrobex.llgsdk;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.search.SearchRequest;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyspec.model.DemoUtilityCompanyDataConfig;
import com.zalrobex.llgsdk.companyspec.model.DummyCompanyDataConfig;
import com.zalrobex.llgsdk.companyspec.model.RelianceDataConfig;
import com.zalrobex.llgsdk.companyspec_cfa.controller.CFADataConfig;
import com.zalrobex.llgsdk.companyspec_cityfibre.controller.CityFibreCivilsDataConfig;
import com.zalrobex.llgsdk.companyspec_crossplanit.controller.CrossPlanITDataConfig;
import com.zalrobex.llgsdk.companyspec_fibreplanit.controller.FibrePlanITDataConfig;
import com.zalrobex.llgsdk.companyspec_fijidefence.controller.FijiDefenceDataConfig;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikCabinetSpecificDataConfig;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikCivilsDataConfig;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikFibreDataConfig;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikRFDataConfig;
import com.zalrobex.llgsdk.companyspec_flomatik.controller.FlomatikTelcoDataConfig;
import com.zalrobex.llgsdk.companyspec_mainpower.controller.MainPowerDataConfig;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.model.FeatureMemento;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.help.HelpManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.settings.SettingsManager;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Map fragment that is also the listener for the controls, gestures, search, positioning, editing,
 * GeoRSS, tracking and connectivity callbacks, so their behaviour is implemented here against the
 * shared map state.
 */
public class LatLonGO extends VenueMapFragment
        implements
        LlgAddonControlsFragment.ControlsFragmentListener,
        View.OnClickListener,
        LlgHMGestureRecogniser.LlgHMGestureListener,
        GestureDetector.OnGestureListener,
        Map.OnTransformListener,
        PassWordDialog.PassWordDialogListener,
        SetUpDialog.SetupDialogListener,
        SearchView.OnQueryTextListener,
        View.OnFocusChangeListener,
        FeatureSearchAsync.FeatureSearchAsyncListener,
        View.OnTouchListener,
        PositioningManager.OnPositionChangedListener,
        RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
        FeaturesCanEditFragment.IOnEditFragmentCallback,
        SDMGetTileAsync.SDMGetTileAsyncListener,
        GeoRssLayer.IGeoRssLayerListener,
        GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener,
        TrackingAsync.TrackingAsyncListener,
        ConnectivityChangeReceiver.IConnectivityChangeListener,
        LatLonGOActivity.PermissionsObserveListener {

    public int currentMenuMode;
    public MainMenuProcessingHereMaps mainMenuProcess;
    public FeatureActionProcessing featureProcess;
    public boolean isGuiding = false;
    public boolean mIsValidCoordinate = true;
    public TextView mGuidanceTv;
    public StringBuilder searchText = new StringBuilder(50);
    public Map theHereMap = null;
    public LlgHereMapUtils mapUtils = null;
    
    private PositioningManager mPositioningManager;
    private SearchRequest mDiscoveryRequest;
    private ConfigAdapter mConfigAdapter;
    private LlgLocation saveMapCentre;
    private LlgGuidance llgGuidance;
    private SearchView searchView;
    private ArrayList<MapObject> currentlyDisplayedMapObjects = new ArrayList<>();
    private boolean mIsGuidanceChecked = false;
    private ArrayList<LlgBlackline> mSelectedMarkupEditsList = null;
    private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;
    private String[] mSelectedFeatureProperties;
    private HashMap<String, HashMap<String, byte[]>> backupAttachmentsMap;
    private LlgBlackline mLlgBlackline;

    public boolean actionHome() {
        mainMenuProcess.setHereMapUtils(mapUtils);
        if (mapUtils.useGeolocationForHome()) {
            mapUtils.layerList.layersHome(this, false);
            turnGeoLocationON();
            // Geolocated home zooms to a fixed level 16, and the non-geolocated home does not
            // change zoom here.
            theHereMap.setZoomLevel(16.0, Map.Animation.LINEAR);
        } else {
            turnGeoLocationOFF();
            disengageGuidanceMode();
            mapUtils.layerList.layersHome(this, true);
        }

        // Runs after both branches, because disengageGuidanceMode only releases the guidance
        // object while isGuiding is set.
        if (this.llgGuidance != null) {
            this.llgGuidance.disengageGuidanceMode();
        }
        clearCurrentlyDisplayedObjects();
        addOnGestureListener();
        resetConfiguredUnitsType();
        return true;
    }

    /**
     * Remove the last character of the search text and refresh the search suggestions.
     */
    public void backSpacePressed() {
        // Without the suggestions dialog open, backspace does nothing.
        if (mainMenuProcess.searchSuggestionsDialog == null) {
            return;
        }
        if (searchText != null && searchText.length() > 0) {
            String s1 = searchText.toString();
            // Drops exactly one character and pushes the shorter text through onQueryTextChange so
            // suggestions match; with empty text nothing happens.
            s1 = s1.substring(0, s1.length() - 1);
            searchView.setQuery(s1, false);
            onQueryTextChange(s1);
        }
    }

    public void cancelDiscoveryRequest() {
        if (mDiscoveryRequest != null) {
            mDiscoveryRequest.cancel();
            // Nulled after cancelling so a second call is a no-op.
            mDiscoveryRequest = null;
        }
    }

    /**
     * Change the current map display according to the current menu mode.
     */
    public void changeMapDisplay(boolean goingBack) {

        // In mode 5 the map is cleared and turned to north only when going back. Mode 4 always
        // does both before loading.
        if (currentMenuMode == 5) {
            if (goingBack) {
                theHereMap.setOrientation(0);
                clearCurrentlyDisplayedObjects();
                featureProcess.loadWorldForRelatedFeaturesForPrevoiusSelectedFeature(false);
            } else {
                FeatureMemento fm = featureProcess.getCurrentlySelectedFeature();
                if (fm != null) {
                    // The feature being left is pushed onto the history first, so a later
                    // going-back call can reload from it; with no current feature nothing is
                    // loaded.
                    featureProcess.getPreviouslyShownFeatures().push(fm);
                    Trace.d("LatLonGO.class", fm.toString());
                    featureProcess.loadWorldForRelatedFeaturesForCurrentlySelectedFeature(fm.getFeature(), false);
                }
            }
        } else {
            if (currentMenuMode == 4) {
                theHereMap.setOrientation(0);
                clearCurrentlyDisplayedObjects();
                if (goingBack) {
                    featureProcess.loadWorldForRelatedFeaturesForPrevoiusSelectedFeature(true);
                } else {
                    FeatureMemento fm = featureProcess.getCurrentlySelectedFeature();
                    if (fm != null) {
                        featureProcess.getPreviouslyShownFeatures().push(fm);
                        Trace.d("LatLonGO.class", fm.toString());
                        featureProcess.loadWorldForRelatedFeaturesForCurrentlySelectedFeature(fm.getFeature(), true);
                    }
                }
            }
            if (currentMenuMode == 0) {
                // The saved centre is restored only once and then cleared, so returning home again
                // keeps the current view.
                if (saveMapCentre!= null) {
                    mapUtils.layerList.clearWhiteTiles();
                    restoreMapOnHome();
                    saveMapCentre = null;
                }
                storeMapBounds("");
                mapUtils.layerList.removeWorldMapRasterSource();
                mapUtils.layerList.reInstateVisibleRasterLayers(this);
                getControlsFrag().setGeoFABIconVisibility(true);
            }
        }

        setControlVisibility();
        setAllowedGestures();
        searchViewHideKeyboard();
        // Refresh runs one second later on the Looper of the calling thread, so this must be
        // called from a thread that has one.
        new Handler().postDelayed(this::refreshMapAfterDisplayChange, 1000);
    }

    /**
     * Also forgets the selected feature's properties. The list is emptied after removal so the
     * same objects are not removed twice.
     */
    public void clearCurrentlyDisplayedObjects() {
        mSelectedFeatureProperties = null;
        if (currentlyDisplayedMapObjects != null) {
            for (MapObject mo: currentlyDisplayedMapObjects) {
                theHereMap.removeMapObject(mo);
            }
            currentlyDisplayedMapObjects.clear();
        }
    }

    /**
     * Returns a new config object on every call, built with the team-lead flag as it is at call
     * time.
     */
    public CompanyDataConfigInterface companyDataConfigInterfaceForConfigID(final int theConfigID) {
        CompanyDataConfigInterface theResult;
        boolean cTL = BlackLineMenuProcessing.isTeamLead;

        // Check to see if this is a derived configID and if it is get the configurable Config object
        if (theConfigID >= 100) {
            theResult = configAdapter().getBlackliningConfigInterface(theConfigID);
            if (theResult != null) {
                return theResult;
            }
        }

        switch (theConfigID) {
            case 0:
                theResult = new DummyCompanyDataConfig(cTL);
                break;

            case 1:
                theResult = new DemoUtilityCompanyDataConfig(cTL);
                break;

            case 2:
                theResult = new MainPowerDataConfig(cTL);
                break;

            case 3:
                theResult = new FijiDefenceDataConfig(cTL);
                break;

            case 4:
                theResult = new CFADataConfig(cTL);
                break;

            case 5:
                theResult = new RelianceDataConfig(cTL);
                break;

            case 6:
                theResult = new FlomatikCivilsDataConfig(cTL);
                break;

            case 7:
                theResult = new FlomatikRFDataConfig(cTL);
                break;

            case 8:
                theResult = new FlomatikTelcoDataConfig(cTL);
                break;

            case 9:
                theResult = new FlomatikFibreDataConfig(cTL);
                break;

            case 10:
                theResult = new FlomatikCabinetSpecificDataConfig(cTL);
                break;

            case 11:
                theResult = new FibrePlanITDataConfig(cTL);
                break;

            case 12:
                theResult = new CrossPlanITDataConfig(cTL);
                break;

            case 13:
                theResult = new CityFibreCivilsDataConfig(cTL);
                break;

            // Unknown or negative IDs also get the dummy config, so the result is never null.
            default:
                theResult = new DummyCompanyDataConfig(cTL);
                break;
        }
        return theResult;
    }

    /** Use the main activity's context to get a ConfigAdapter in this class
     * @return the ConfigAdapter
     */
    public ConfigAdapter configAdapter() {
        // Created lazily from the main activity's context, so the first call needs the fragment
        // attached to it.
        if (mConfigAdapter == null) {
            mConfigAdapter = new ConfigAdapter(getMainActivity().getBaseContext());
        }
        return mConfigAdapter;
    }

    /**
     * Returns -1 when no name matches. If two IDs share a name, which one is returned depends on
     * HashMap iteration order.
     */
    public int configIDforConfigName(String configName) {
        HashMap<Integer,String> configNamesMap = getAllCompanyConfigNamesMap();
        for (java.util.Map.Entry<Integer,String> entry : configNamesMap.entrySet()) {
            int configID = entry.getKey();
            String eConfigName = entry.getValue();
            if (configName.equals(eConfigName)) {
                return configID;
            }
        }
        return -1;
    }

    /**
     * Builds one config object per known config to test it. The order of the returned IDs follows
     * HashMap iteration, and the array is empty when none match.
     */
    public Integer[] configIdsForFeatureName(String featureName) {
        ArrayList<Integer> result = new ArrayList<>();

        HashMap<Integer,String> configNamesMap = getAllCompanyConfigNamesMap();
        for (java.util.Map.Entry<Integer,String> entry : configNamesMap.entrySet()) {
            CompanyDataConfigInterface cdc = companyDataConfigInterfaceForConfigID(entry.getKey());

            if (cdc.hasConfigForFeatureName(featureName) ) {
                result.add(entry.getKey());
            }
        }

        Integer[] resultArray = new Integer[result.size()];
        return result.toArray(resultArray);
    }

    /**
     * An unknown ID gives an empty string, never null.
     */
    public String configNameForConfigId(final int configId) {
        String configName = getAllCompanyConfigNamesMap().get(configId);
        return configName == null ? "" : configName;
    }

    /**
     * @return a String[] of configNames
     */
    public String[] configNamesForFeatureName(String featureName) {
        ArrayList<String> result = new ArrayList<>();


        HashMap<Integer,String> configNamesMap = getAllCompanyConfigNamesMap();
        for (java.util.Map.Entry<Integer,String> entry : configNamesMap.entrySet()) {

            String configName = entry.getValue();
            CompanyDataConfigInterface cdc = companyDataConfigInterfaceForConfigID(entry.getKey());

            if (cdc.hasConfigForFeatureName(featureName) ) {
                result.add(configName);
            }
        }

        String[] resultArray = new String[result.size()];
        return result.toArray(resultArray);
    }

    /**
     * copy object
     */
    public void copyEditingMenu() {
        EditingRepository repository = EditingRepository.getInstance();
        BlackLineMenuProcessing configProcessing = repository.getConfigProcessing();
        // Copies only when an object is selected. The prompt to select one is shown only in mode
        // 0.
        if (configProcessing.isObjectSelected(1)) {
            configProcessing.copyButtonResponse(false);
        } else {
            // If no object has been seleted display a msg...
            if (configProcessing.getMode() == 0) {
                messageBox(getString(R.string.msg_select_object_first),
                        getString(R.string.msg_tap_on_object_to_highlight_it_before_copy));
            }
        }
        
        // The blacklines display is redrawn unless scribbling is tied to geolocation.
        if (!scribbleInGeoLocating()) {
            this.displayBlacklinesMode();
        }
    }

    /**
     * Checks if a current edit is in process
     *
     * @param menuId The ID of the required function for example delete or undo
     * @return TRUE  current edit in process
     * FALSE no current edit in progress
     */
    public boolean currentEditIsInProcess(final int menuId) {

        EditingGeometriesProcessingWrapper wrapper = EditingRepository.getInstance().getGeometriesWrapper();

        // Should we stop recording
        if (wrapper.isRecording() && menuId != R.drawable.ic_micro_phone_white) {
            messageBox(getString(R.string.msg_currently_recording_audio), getString(R.string.msg_to_stop_recording));
            return true;
        }

        // If currently editing points have been selected the selected points must be added to the geometry
        // before the requested function is performed!
        if ((menuId == R.id.iv_editing_select) || (menuId == R.id.iv_editing_new) ||
                (menuId == R.drawable.ic_photo_white) ||
                (menuId == R.drawable.ic_micro_phone_white) || (menuId == R.drawable.ic_save_white_36dp) ||
                (menuId == R.drawable.ic_action_delete_white)) {

            // For the listed actions, a geometry that still lacks enough points counts as an edit
            // in progress and blocks them; other menus return false here.
            if (!wrapper.getGeometriesProcessing().haveEnoughPointsForGeometry()) {
                return true;
            }
        }
        // No current edit in process!

        return false;
    }

    /**
     * Get the current GPS location from the positioning manager. Return a new LlgLocation based on this.
     * If the position is not valid, the centre of the map is used instead.
     */
    public LlgLocation currentGeolocation() {
        if (!mPositioningManager.isActive()) {
            startPositioningManager();
            Trace.d("LatLonGO.class", getString(R.string.msg_positioning_manager_not_active));
        }
        GeoCoordinate gc = getValidCoordinate();
        // mIsValidCoordinate is only updated when getValidCoordinate returns null; otherwise its
        // previous value decides the branch below.
        if (gc == null) {
            gc = PositioningManager.getInstance().getPosition().getCoordinate();
            mIsValidCoordinate = gc.isValid();
        }

        if (mIsValidCoordinate) {
            return mapUtils.geoCoordinateTollgLocation(gc);
        } else {
            GeoBoundingBox gbb = theHereMap.getBoundingBox();
            // Falls back to the centre of the visible map; throws if the map has no bounding box
            // yet.
            GeoCoordinate center = Objects.requireNonNull(gbb).getCenter();
            gc.setLatitude(center.getLatitude());
            gc.setLongitude(center.getLongitude());
        }
        return mapUtils.geoCoordinateTollgLocation(gc);
    }

    /**
     * Common method to delete and update redline from the UI(RedLineObjectListDialogFragmentView)
     * or Blackline delete menu popup.
     *
     * @param redLineObject The red line to be deleted from application
     * @param changedText   Newly modified note as a multi-line String
     */
    @Override
    public void deleteAndUpdateRedLines(LlgBlackline redLineObject, final String changedText) {

        EditingGeometriesProcessingWrapper wrapper = EditingRepository.getInstance().getGeometriesWrapper();
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();

        // Any delete, or an update whose text really changed, marks the geometry as modified; an
        // update with identical text does not.
        if ((changedText == null) || !redLineObject.note.text.equals(changedText)) {
            wrapper.getGeometriesProcessing()
                    .setIsModified(true);
        }

        mLlgBlackline = redLineObject;
        String redLineObjectID = redLineObject.getLlgUniqueID();
        ArrayList<LlgBlackline> llgEditObjectStack;
        if (EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit()) {
            llgEditObjectStack = configProcessing.getBlackLineStack();
            // When more than one markup is selected, both selection lists are replaced by the full
            // stacks, so the index i below must address the same entry in the edit list and in the
            // map object list.
            if (mSelectedMarkupEditsList.size() > 1) {
                mSelectedMarkupEditsList = configProcessing.getBlackLineStack();
                mSelectedMarkupMapObjectsStack = configProcessing.getMapObjectStack();
            }
        } else {
            llgEditObjectStack = wrapper.getEditObjectStack();
            if (mSelectedMarkupEditsList.size() > 1) {
                mSelectedMarkupEditsList = wrapper.getEditObjectStack();
                mSelectedMarkupMapObjectsStack = wrapper.getMapObjectStack();
            }
        }
        
        for (int i = 0; i < mSelectedMarkupEditsList.size(); i++) {
            LlgBlackline editItem = mSelectedMarkupEditsList.get(i);

            if (editItem.getLlgUniqueID().equals(redLineObjectID)) {
                if (llgEditObjectStack.contains(editItem)) {

                    ArrayList<MapObject> mapObjects = mSelectedMarkupMapObjectsStack.get(i);
                    theHereMap.removeMapObjects(mapObjects);
                    unHighlightRedLineNote();
                    if (EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit()) {
                        configProcessing.getMapObjectStack().remove(mapObjects);
                        configProcessing.removeHighlights();
                    } else {
                        wrapper.getMapObjectStack().remove(mapObjects);
                    }
                    // Attachments are backed up and removed from the store before the object
                    // leaves the stack.
                    deleteAttachments(editItem);
                    llgEditObjectStack.remove(editItem);
                    RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().removeRedLineObjectName(editItem.getTitle(), currentMenuMode);
                }
            }
        }

        // Newly added red line note
        if (changedText != null) {
            String name = mLlgBlackline.name;
            double lat = mLlgBlackline.note.lat;
            double lon = mLlgBlackline.note.lon;
            boolean inhibitUndo = mLlgBlackline.inhibitUndo;
            if (EditingRepository.getInstance().isEditingMode()) {
                // Geometry type 3 is set just for this load and reset to -1 afterwards, so later
                // edits do not inherit it.
                wrapper.setEditingGeometryType(3);
                wrapper.getGeometriesProcessing().loadandDisplayRedLineNote(changedText, name, lat, lon, inhibitUndo);
                wrapper.setEditingGeometryType(-1);
            }
        }
    }

    /**
     * Only notes typed picture or audio (any case) have an attachment, and for these note.text
     * holds its file name.
     */
    public void deleteAttachments(LlgBlackline editItem) {
        String type = editItem.note.type;
        if (type != null) {
            if (type.equalsIgnoreCase("picture") || type.equalsIgnoreCase("audio")) {
                String filename = editItem.note.text;
                // extract the file from the sdm
                byte[] data = SpatialData.getInstance().sdmGetAttachment(filename);
                // The backup is keyed by the object's unique ID with one file per entry, so
                // deleting the same object again replaces the earlier backup.
                String key = editItem.getLlgUniqueID();
                HashMap<String, byte[]> attachment = new HashMap<>();
                attachment.put(filename, data);
                this.backupAttachmentsMap.put(key, attachment);
                // delete the file in the sdm
                SpatialData.getInstance().sdmDeleteAttachment(filename);
            }
        }
    }

    /**
     * Exit guidance mode and hide the guidance distance text.
     */
    public void disengageGuidanceMode() {

        // The guidance object is only released while guiding; isGuiding itself is not cleared
        // here.
        if (isGuiding) {
            if (this.llgGuidance != null) {
                this.llgGuidance.disengageGuidanceMode();
                this.llgGuidance = null;
                // Without rotation allowed the map is turned back to north when guidance ends.
                if (!LlgConstants.rotationAllowed()) {
                    theHereMap.setOrientation(0);
                }
                displayGuidanceDistance();
            }
        }
        // The distance text and the checked flag are reset even when guidance was not active.
        if (mGuidanceTv != null) {
            mGuidanceTv.setVisibility(View.GONE);
        }
        mIsGuidanceChecked = false;
        // The controls fragment is told only when it is attached and showing its measurement menu.
        if (getControlsFrag().isAdded() && getControlsFrag().isMeasurementMenuDisplaying()) {
            getControlsFrag().disengageGuidanceMode();
        }
    }

    /**
     * Closes every dialog this screen may have open. Objects that may not exist yet are
     * null-checked, and the device dialog is closed only while showing.
     */
    public void dismissActiveDialogOnExternalCall() {

        HelpManager.dismissHelpScreen();
        new SettingsManager().dismissSettingsScreen();
        if (featureProcess != null) {
            featureProcess.dismissSingleFeatureDialog();
        }
        dismissDialogFragments();
        if (ThisDevice.mDialog != null && ThisDevice.mDialog.isShowing()) {
            ThisDevice.mDialog.dismiss();
        }

        if (mainMenuProcess != null) {
            mainMenuProcess.dismissDialogsOnExternalCall();
        }

        dismissEditingDialogFragment();
    }

}
