package com.zalrobex.llgsdk;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.search.SearchRequest;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessing;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.help.HelpManager;
import com.zalrobex.llgsdk.heremaps.controller.ImageTileGenerator;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.layers.LayerManager;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.settings.SettingsManager;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.ArrayList;
import org.json.JSONObject;

public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener,
        View.OnClickListener, LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener, Map.OnTransformListener,
        PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener, SearchView.OnQueryTextListener,
        View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener, View.OnTouchListener,
        PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
        FeaturesCanEditFragment.IOnEditFragmentCallback, SDMGetTileAsync.SDMGetTileAsyncListener, GeoRssLayer.IGeoRssLayerListener,
        GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener, FileOpDialogFragment.IOnTargetSelectedListener,
        TrackingAsync.TrackingAsyncListener, ConnectivityChangeReceiver.IConnectivityChangeListener,
        LatLonGOActivity.PermissionsObserveListener {

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    private int mapMode;
    private boolean isReverseGeoSearchEnabled = false;
    private SearchRequest mDiscoveryRequest;
    private FeatureSearchAsync runnerFeatureSearch;
    public boolean hereMapsFragmentInitiated = false;
    private boolean rasterLayersLoaded = false;
    private CustomNavigationDrawerAdapter mDrawerAdapter;
    private ArrayList<NavigationDrawerItem> mDrawerDataList;
    private DrawerLayout mDrawerLayout;
    public int currentMenuMode;
    private float touchAxisMajorLength;

    public String featureNeedsHighlightAwaitingMapDisplay;
    private LlgLocation dragOrigin = null;
    private String dragFeature = null;

    public FeatureActionProcessing featureProcess;
    public MainMenuProcessingHereMaps mainMenuProcess;
    public MeasurementMenuProcessing measurementProcess;
    public CompanyDataConfigInterface companyDataConfig;
    public boolean drawerIsSliding = false;
    private LinearLayout navHeaderMain;
    private TextView mConfigServerNameTv;
    private TextView mConfigUsernameTv;
    public GeoPosition mCurrentGeoPosition = null;
    private boolean mIsGuidanceChecked = false;
    private DialogInterface.OnClickListener mDialogInterfaceOnClickListener;
    private GeoRssLayer mGeoRssLayer;

    /**
     * Dispatches blackline menu IDs; returns true for every ID listed and false for any other.
     */
    public boolean onSelectBlacklinesMenuItem(int menuItemID) {
        boolean status = false;
        BlackLineMenuProcessing blackLineMenuProcessing;
        // Looked up on every call, so it reflects whatever config processing the repository holds
        // now.
        blackLineMenuProcessing = EditingRepository.getInstance().getConfigProcessing();

        switch (menuItemID) {
            //Blacklines Menu
            case 200:
                blackLineMenuProcessing.undoButtonResponse();
                status = true;
                break;
            case 201:
                blackLineMenuProcessing.dismissPicklistDialog();
                if (blackLineMenuProcessing.getMode() != 0) {
                    responseToTapOnTwoStateMenuItem();
                    blackLineMenuProcessing.cancelCurrentEditMode();
                }
                displayBlacklinesMode();
                status = true;
                break;
            case 301:
                // When the transition is not valid nothing happens, but the item still counts as
                // handled.
                if (blackLineMenuProcessing.isModeTransitionValid(1)) {
                    if (blackLineMenuProcessing.getMode() == 0) {

                        ArrayList<FeatureGeometryEditConfig> featureArrayList = companyDataConfig.getGeomEditInfoForFeatures();

                        // A null list and an empty list both show the message instead of the
                        // popup.
                        if (featureArrayList == null || featureArrayList.isEmpty()) {
                            messageBox(getString(R.string.title_geometry_editing), getString(R.string.msg_no_config_for_this_type_of_edit));
                        } else {
                            showFeatureGeometryPopupWindow(getMainActivity(), featureArrayList);
                        }
                    } else {
                        // The two-state call is made before the action and repeated only when the
                        // action returns false, so a successful action leaves it applied once.
                        responseToTapOnTwoStateMenuItem();
                        if (blackLineMenuProcessing.newButtonResponse(null) == true) {
                            displayBlacklinesMode();
                        } else {
                            responseToTapOnTwoStateMenuItem();
                        }
                    }
                }
                status = true;
                break;
            case 302:
                if (blackLineMenuProcessing.isObjectSelected(1)) {
                    blackLineMenuProcessing.deleteButtonResponse();
                } else if (blackLineMenuProcessing.getMode() == 0) {
                    messageBox(getString(R.string.msg_select_object_first), getString(R.string.msg_tap_on_object_to_highlight_before_delete));
                }
                status = true;
                break;

            case 305:
                if (blackLineMenuProcessing.isObjectSelected(1)) {
                    blackLineMenuProcessing.copyButtonResponse(false);
                } else if (blackLineMenuProcessing.getMode() == 0) {
                    messageBox(getString(R.string.msg_select_object_first), getString(R.string.msg_tap_on_object_to_highlight_it_before_copy));
                }
                // Runs whether or not a copy took place.
                displayBlacklinesMode();
                status = true;
                break;

            case 303:
                if (blackLineMenuProcessing.isModeTransitionValid(3)) {
                    if (blackLineMenuProcessing.isPolygonSelected(1)) {
                        responseToTapOnTwoStateMenuItem();
                        if (blackLineMenuProcessing.splitButtonResponse() == true) {
                            displayBlacklinesMode();
                        } else {
                            responseToTapOnTwoStateMenuItem();
                        }
                    } else if (blackLineMenuProcessing.getMode() == 0) {
                        messageBox(getString(R.string.msg_select_polygon_first), getString(R.string.msg_tap_on_polygon_to_highlight_before_split));
                    }
                }
                status = true;
                break;

            case 304:
                if (blackLineMenuProcessing.isModeTransitionValid(4)) {
                    if (blackLineMenuProcessing.isPolygonSelected(1)) {
                        responseToTapOnTwoStateMenuItem();
                        if (blackLineMenuProcessing.mergeButtonResponse()) {
                            displayBlacklinesMode();
                        } else {
                            responseToTapOnTwoStateMenuItem();
                        }
                    } else {
                        if (blackLineMenuProcessing.getMode() == 0) {
                            messageBox(getString(R.string.msg_select_polygon_first), getString(R.string.msg_tap_on_polygon_to_highlight_before_merge));
                        }

                        // Evaluated separately from the mode-0 check, so mode 4 gets its own hint
                        // about highlighting before accept.
                        if (blackLineMenuProcessing.getMode() == 4) {
                            messageBox(getString(R.string.msg_select_polygon_first), getString(R.string.msg_polygons_must_be_highlighted_before_accept));
                        }
                    }
                }
                status = true;
                break;

            case 202:
                // Saving is refused while any edit mode is active.
                if (blackLineMenuProcessing.getMode() != 0) {
                    messageBox(getString(R.string.title_dlg_before_you_save), getString(R.string.msg_cancel_your_current_edit_prior_to_pressing_save));
                } else {    // return to main menu
                    // Set before saving and before the switch to the main menu below, and only
                    // when mapMode is 1.
                    if (mapMode == 1) {
                        currentMenuMode = 4;
                    }

                    blackLineMenuProcessing.saveButtonResponse(blackLineMenuProcessing.getSurveyName(), null);
                    turnGeoLocationOFF();
                    setMenuModeToMain();
                    showDialogOnNavigationToMain();
                    setAllowedGestures();
                    // Runs last so the options menu is rebuilt after all the mode changes above.
                    getMainActivity().invalidateOptionsMenu();
                }
                status = true;
                break;

            case 306:
                if (blackLineMenuProcessing.isModeTransitionValid(2)) {
                    // A non-zero mode allows editing graphics even with nothing selected.
                    if (blackLineMenuProcessing.getMode() != 0 || blackLineMenuProcessing.isObjectSelected(1) == true) {
                        responseToTapOnTwoStateMenuItem();
                        if (blackLineMenuProcessing.editGraphicsButtonResponse() == true) {
                            displayBlacklinesMode();
                        } else {
                            responseToTapOnTwoStateMenuItem();
                        }
                    } else {
                        messageBox(getString(R.string.msg_select_object_first), getString(R.string.msg_tap_on_object_to_highlight_before_edit));
                    }
                }
                status = true;
                break;

            case 212:
                blackLineMenuProcessing.nameButtonResponse();
                status = true;
                break;

            case 10:
                HelpManager.displayHelpScreen(getActivity());
                status = true;
                break;

            case 5:
                // The current mapUtils is handed over before each use.
                mainMenuProcess.setHereMapUtils(mapUtils);
                LayerManager.displayLayersDialog(this);
                status = true;
                break;

            case 7:
                mainMenuProcess.setHereMapUtils(mapUtils);
                getScreenCapture(mainMenuProcess);
                status = true;

                break;


            case 307:
                showCompanyConfigurationsPopupWindow();
                status = true;
                break;

        }
        return status;
    }

    /**
     * The request type is set before editing starts, and the JSON is kept after it for
     * highlighting once the map is shown.
     */
    public void onSelectEditMenuFromFeatureDlg(String callFrom, String jResult, int requestType) {
        setNavigationRequestType(requestType);
        initEditingProcessing(callFrom, jResult);
        featureNeedsHighlightAwaitingMapDisplay = jResult;
    }

    /**
     * The ID comes from the item's icon resource, not its position, so reordering the drawer does
     * not change dispatch; an out-of-range position throws.
     */
    public void onSelectItemInNavigationDrawer(int position) {
        NavigationDrawerItem nDrawerItem = mDrawerDataList.get(position);
        int menuItemID = LLGMenuConstants.menuDrawerItemConstant(nDrawerItem.imgResID);

        // isCallFromCooee is reset only in menu mode 0.
        if (currentMenuMode == 0) {
            featureProcess.isCallFromCooee = false;
        }

        switch (menuItemID) {
            //Drawer menu item
            case 502:
                mapFragment.deselectVenue();

                mainMenuProcess.setHereMapUtils(mapUtils);
                LayerManager.displayLayersDialog(this);
                hideFeatureDialogSmallScreen();
                break;

            case 501:
                // Acts only when mapUtils exists; the small-screen feature dialog is hidden either
                // way.
                if (mapUtils != null) {
                    CooeeSearchItemModel cooeeSearchItemModel = Globals.cooeeSearchItemModel;
                    if (cooeeSearchItemModel != null) {
                        cooeeSearchItemModel.setURISchemeRequest(false);
                    }
                    getControlsFrag().setGeoFABIconVisibility(true);
                    actionHome();
                }
                hideFeatureDialogSmallScreen();
                break;

            case 13:
                initEditingProcessing(null, null);
                break;

            case 519:
                onGuidanceSelected();
                // The list is rebuilt before notifying the adapter so the drawer shows items that
                // depend on the guidance state.
                setListItemsToNavigationDrawer();
                mDrawerAdapter.notifyDataSetChanged();
                break;

            case 12:
                storage();
                break;

            case 507:
                share();
                break;

            case 522:
                // Passed as is; it is still null until a position has been received.
                locateInCenter(mCurrentGeoPosition);
                break;

            case 504:
                rememberMapOnHome();
                displayMeasurementMenu();
                break;

            case 506:
                mainMenuProcess.serverButtonResponse();
                mGeoRssLayer.onPause();
                hideFeatureDialogSmallScreen();
                break;

            case 526:
                SettingsManager settingsManager = new SettingsManager();
                settingsManager.displaySettingsScreen(getActivity());
                break;

            case 525:
                onBackPressed();
                break;

            case 524:
                onMapButtonPressed();
                break;

            case 518:
                HelpManager.displayHelpScreen(getActivity());
                break;
        }

        // Runs for every position, including IDs that match no case.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onStart() {
        super.onStart();

        // keep the soft keyboard hidden
        getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Reassigned on every start, after super.onStart(), so the global refers to this instance.
        Globals.fragmentPointer = this;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTapEventLlgHMGestureRecogniser(GeoCoordinate geo, double zoomLevel) {
        // In advanced mode every tap is dropped until raster layers are loaded, before any logging
        // or dialog dismissal.
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            if (!rasterLayersLoaded) {
                return;
            }
        }
        Trace.d("LatLonGO.class", "OnTap : " + String.format("lat= %f lon= %f zoom= %f",
                geo.getLatitude(), geo.getLongitude(), zoomLevel));

        // Taps during a drawer slide are logged but otherwise ignored.
        if (drawerIsSliding) return;

        // In modes 0, 4 and 5, pending searches are cancelled and dialogs dismissed before the hit
        // test below, so stale results cannot appear after the tap.
        if (currentMenuMode == 0
                || currentMenuMode == 4
                || currentMenuMode == 5) {
            mainMenuProcess.dismissSearchSuggestionsDialog();

            // The reference is cleared after cancelling so a later tap does not cancel the same
            // task again.
            if (runnerFeatureSearch != null) {
                runnerFeatureSearch.cancel(true);
                runnerFeatureSearch = null;
            }
            if (mDiscoveryRequest != null) {
                mDiscoveryRequest.cancel();
                mDiscoveryRequest = null;
            }
            searchViewHideKeyboard();
            if (featureProcess != null) {
                featureProcess.dismissSingleFeatureDialog();
                featureProcess.resetCallFromCooee();
            }
            dismissDialogFragments();
        }

        // Feature hit testing is skipped in modes 3 and 6 and while editing; mode 0 uses world
        // coordinates, every other mode the schematic string.
        if (currentMenuMode != 3
                && currentMenuMode != 6
                && EditingRepository.getInstance().isEditingMode() == false) {
            if (featureProcess != null) {
                if (currentMenuMode == 0) {
                    if (!featureProcess.featureTouchResponse(geo.getLongitude(), geo.getLatitude(), zoomLevel)) {
                        hideFeatureDialogSmallScreen();
                    }
                } else {
                    // Builds the schematic tap string with longitude before latitude: a tap at lon
                    // 151.2, lat -33.8, zoom 15.0 gives ["world",151.2,-33.8,15.0].
                    String tapResponse = String.format("[%s,%s,%s,%s]", "\"world\"", String.valueOf(geo.getLongitude()),
                            String.valueOf(geo.getLatitude()), String.valueOf(zoomLevel));
                    if (!featureProcess.feature_touchResponseSchematics(tapResponse)) {
                        hideFeatureDialogSmallScreen();
                    }
                }
            }
        }

        if (EditingRepository.getInstance().isEditingMode()) {
            editingOnTapEventLlgHMGestureRecogniser(geo.getLatitude(), geo.getLongitude(), zoomLevel);
        }

        // With guidance on and GPS off, the tap is used up by the settings prompt and never
        // reaches the measurement processing.
        if (currentMenuMode == 3) {
            if (mIsGuidanceChecked) {
                if (!ThisDevice.isGPSEnabled(getMainActivity())) {
                    ThisDevice.askUserToOpenGPSSettings(getMainActivity(), mDialogInterfaceOnClickListener);
                    return;
                }
            }

            measurementProcess.OnTapEvent(geo.getLatitude(), geo.getLongitude(), zoomLevel);
        }
    }

    @Override
    public void onTargetSelection() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences storageDirectoryPrefs = getMainActivity().getSharedPreferences("StorageDirectoryPrefsFile", 0);
        String storageDir = storageDirectoryPrefs.getString("storageDirectoryPath", null);
        int storageType = storageDirectoryPrefs.getInt("storageType", 0);
        String llgDataDir = storageDir + "/llg_data";
        // folderHasLLGData is checked only when the storage directory is not empty.
        boolean hasLlgData = !FileUtil.isEmptyDirectory(storageDir) && FileUtil.folderHasLLGData(llgDataDir);

        // Existing data leads to storage setup, an initiated map without data adds the map view,
        // and anything else goes to logon.
        if (hereMapsFragmentInitiated && hasLlgData) {
            storageDirectoryToTarget(storageType, true);
            manageStorageOptions();
        } else if (hereMapsFragmentInitiated) {
            addMapView();
        } else {
            logon();
        }
    }

    /**
     * Returns true only from the measurement-drag or editing branch; the pan-tracking branch
     * always returns false, leaving the move to the map as well.
     */
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        // Recorded on every event, including ones no branch handles, for the measurement drag
        // below.
        touchAxisMajorLength = event.getTouchMajor(0);

        // The && short-circuits, so featureProcess is dereferenced only when mapMode is 1.
        boolean shouldWeTrackPan = (mapMode == 1 && featureProcess.worldMapAdapter != null) ? true : false;

        // Only single-pointer moves with panning enabled are tracked, so pinches and multi-finger
        // gestures never recentre.
        if (mapFragment.getMapGesture().isPanningEnabled() && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getPointerCount() == 1
                && (shouldWeTrackPan || currentMenuMode == 11)) {

            if (theHereMap.getBoundingBox() != null) {
                EditingGeometriesProcessingWrapper wrapper = EditingRepository.getInstance().getGeometriesWrapper();
                ArrayList<EditingGeometriesProcessingWrapper.PanDirection> panDirectionList =
                        wrapper.panDirection(event);
                // Recentres when either of the two returned directions is not NONE.
                if (panDirectionList.get(0) != EditingGeometriesProcessingWrapper.PanDirection.NONE
                        || panDirectionList.get(1) != EditingGeometriesProcessingWrapper.PanDirection.NONE) {
                    newCentre(wrapper.didPanRight, wrapper.didPanUp);
                }
            }
        } else if (currentMenuMode == 3 && dragOrigin != null) {
            result = measurementProcess.touchResponseForPointerDragMotion(event, dragOrigin, dragFeature, touchAxisMajorLength);
        } else if (EditingRepository.getInstance().isEditingMode()) {
            result = editingOnTouch(event);
        }
        return result;
    }

    public void openMainMenu() {
        // The drawer stays shut while a reverse geocode request is flagged as running.
        if (isReverseGeoSearchEnabled) {
            ToastIt("Please wait until Reverse Geocode Request complete.");
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
            // Credentials are shown only when the header is visible and in advanced mode.
            if (navHeaderMain.getVisibility() == View.VISIBLE && SDKRepository.getInstance().isLatLonGOAdvanced()) {
                SDMCredentials credentials = SpatialData.getInstance().getSDMCredentials();
                mConfigServerNameTv.setText(credentials.getServer());
                mConfigUsernameTv.setText(credentials.getUsername());
            }
            // Active dialogs are dismissed after the drawer opens.
            dismissActiveDialogOnExternalCall();
        }
    }

    @Override
    public void photoRedLineRequest(String photoRedLineLlgUniqueId){
        EditingGeometriesProcessing editingGeometriesProcessing = new EditingGeometriesProcessing(this, mapUtils);
        editingGeometriesProcessing.setEditingGeometryType(-1); // Photo RedLine

        editingGeometriesProcessing.setSelectedRedLineLlgUniqueId(photoRedLineLlgUniqueId);
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper wrapper = editingRepository.getGeometriesWrapper();
        wrapper.setEditingGeometriesProcessing(editingGeometriesProcessing, 2);
        // Mode 11 makes onTouch track single-finger pans, so this is set only after the processing
        // is registered with the wrapper.
        currentMenuMode = 11;
        getControlsFrag().displayEditingMenuItemView();
        JSONObject jsonObject = (JSONObject) wrapper.getPhotoRedLineMap().get(photoRedLineLlgUniqueId);
        // With a selected config edit, both the id and the JSON come from the config processing,
        // replacing the wrapper's entry.
        if (editingRepository.getEditingModel().isSelectedConfigEdit()) {
            editingRepository.getConfigProcessing().setSelectedRedLineLlgUniqueId(photoRedLineLlgUniqueId);
            jsonObject = (JSONObject) editingRepository.getConfigProcessing().getPhotoRedLineMap().get(photoRedLineLlgUniqueId);
        }

        // Processes the JSON chosen above, before tiles are made from the photo.
        editingGeometriesProcessing.processEditingFeatureCollection(jsonObject);
        ImageTileGenerator imageTileGenerator = new ImageTileGenerator();
        // showPhotoAsTiles is passed as the callback for the generated tiles.
        imageTileGenerator.processImageToTiles(photoRedLineLlgUniqueId, getMainActivity(),this::showPhotoAsTiles);
    }

    /**
     * True when geolocation is enabled or the menu mode is 1.
     */
    public boolean positioningManagerIsRequiredForShortTerm() {
        if (isGeoLocationEnabled() || currentMenuMode == 1) {
            return true;
        } else {
            return false;
        }
    }
}
