package com.zalrobex.llgsdk;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnScreenCaptureListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.brivatec.mworkorderview.WorkOrderFeatureDialog;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui.EditingDialogFragment;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.features.view.MapCodeFeatureDialog;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.FeatureDialogGeoRss;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.search.view.HereSearchResultsDialogFragment;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.search.SearchResult;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.SketchImageFileUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.CameraAccessActivity;
import java.util.ArrayList;
import java.util.HashMap;

public class LatLonGO extends VenueMapFragment
    implements LlgAddonControlsFragment.ControlsFragmentListener,
        View.OnClickListener,
        LlgHMGestureRecogniser.LlgHMGestureListener,
        GestureDetector.OnGestureListener,
        Map.OnTransformListener,
        PassWordDialog.PassWordDialogListener,
        SetUpDialog.SetupDialogListener, SearchView.OnQueryTextListener,
        View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener,
        View.OnTouchListener,PositioningManager.OnPositionChangedListener,
        RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
        FeaturesCanEditFragment.IOnEditFragmentCallback,
        SDMGetTileAsync.SDMGetTileAsyncListener,
        GeoRssLayer.IGeoRssLayerListener,
        GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener,
        ConnectivityChangeReceiver.IConnectivityChangeListener, LatLonGOActivity.PermissionsObserveListener {

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    private LlgAddonControlsFragment controlsFrag;

    private int mapMode;
    public int currentMenuMode;

    public MainMenuProcessingHereMaps mainMenuProcess;
    private HereSearchResultsDialogFragment mResultsDialogFragment;
    private MapCodeFeatureDialog mMapCodeFeatureDialog;
    private WorkOrderFeatureDialog mWorkOrderFeatureDialog;
    private FeatureDialogGeoRss mFeatureDialogGeoRss;
    private boolean isReverseGeoSearchEnabled = false;
    public TextView mGuidanceTv;
    private TextView mEditModeTv;
    private int cooeeSearchQueryType = -1;
    public FeatureActionProcessing featureProcess;
    private int requestCode;
    private boolean externalCallBeingProcessed = false;
    private LlgLocation dragOrigin = null;
    private String dragFeature = null;
    public boolean isGuiding = false;
    public boolean isBlViewOnly = false;
    private boolean mIsGuidanceChecked = false;
    private EditingDialogFragment mEditingDialogFragment;
    private GeoCoordinate mValidGeoCoordinate;
    private Handler cameraDelayHandler;
    private CustomNavigationDrawerAdapter mDrawerAdapter;

    private String searchQuery;
    private SearchView searchView;

    private float touchAxisMajorLength;
    private AlertDialog mMultiCheckAlertDlg;

    /**
     * Pending edits are discarded before the menu mode returns to main, so the home view never
     * shows unsaved edits.
     */
    private void closeEditingAndRestoreHome() {
        EditingManager.getInstance().discardChangesOnEditingClose();

        setMenuModeToMain();
        restoreMapOnHome();
        showDialogOnNavigationToMain();

        getControlsFrag().displayMainMenuSearchWidget();
    }

    private void displayBlacklinesMode() {

        if (theHereMap != null) {
            String modeDisplayText = EditingRepository.getInstance().
                    getConfigProcessing().modeDisplayText();
            // An empty mode text hides the label; the text is still set, so the label is empty if
            // it is shown again.
            if (TextUtils.isEmpty(modeDisplayText)) {
                mEditModeTv.setVisibility(View.GONE);

            } else {
                mEditModeTv.setVisibility(View.VISIBLE);
            }
            mEditModeTv.setText(modeDisplayText);
        }
    }

    private void closeEditingMenu() {

        EditingRepository editingRepository = EditingRepository.getInstance();
        // Markup-only editing resets the geometry processing. Every other case (config only, or
        // config with markup) resets the config processing and restores the allowed gestures.
        if (editingRepository.getEditingModel().isSelectedMarkupOnlyEdit()) {
            editingRepository.getGeometriesProcessing().resetOnExitEditing();
            editingMarkupProcessCancel();
            displayEditingModeVisible(false);

        } else { // config only or config selected with markup edit still
            BlackLineMenuProcessing processing = editingRepository.getConfigProcessing();
            processing.resetOnExitEditing();
            editingConfigProcessCancel();
            cameraDelayHandler = null;

            setAllowedGestures();
        }
    }

    private void editingConfigCancel() {
        // Markup changes are discarded before the config cancel runs; after that, editing closes
        // and gestures are restored.
        if (mapMode == 1) {
            currentMenuMode = 4;
        }

        discardMarkupChanges();
        EditingRepository editingRepository = EditingRepository.getInstance();
        BlackLineMenuProcessing processing = editingRepository.getConfigProcessing();
        processing.cancelButtonResponse();
        closeEditingAndRestoreHome();
        setAllowedGestures();
        displayEditingModeVisible(false);
    }

    private void discardMarkupChanges() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        // Geometry type 4 has nothing to discard, so cancel is skipped.
        if (editingRepository.getGeometriesWrapper().getEditingGeometryType() == 4) {
            return;
        }

        editingRepository.getGeometriesWrapper().cancelButtonResponse(currentMenuMode);
    }

    private void editingMarkupCancel() {

        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper geomProcWrapper = editingRepository.getGeometriesWrapper();
        // Geometry type 4 returns before any menu, gesture or drawer change.
        if (geomProcWrapper.getEditingGeometryType() == 4) {
            return;
        }

        geomProcWrapper.cancelButtonResponse(currentMenuMode);

        // Map mode 1 only switches the menu mode to 4 and does not close editing. Menu mode 11
        // returns to mode 7 and resets geometry processing to type 1. Any other mode closes
        // editing and restores the home map.
        if (mapMode == 1) {
            currentMenuMode = 4;
        } else if (currentMenuMode == 11) {
            currentMenuMode = 7;
            onReturnFromPhotoEditing();

            geomProcWrapper.setEditingGeometriesProcessing(editingRepository.
                    getGeometriesProcessing(), 1);
            unHighlightRedLineNote();
            mapUtils.resetPolygonInvalid();
            getControlsFrag().displayEditingMenuItemView();

        } else {
            displayEditingModeVisible(false);
            closeEditingAndRestoreHome();
        }

        setAllowedGestures();
        if (navDrawerSpecified()) {
            setListItemsToNavigationDrawer();
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    private void editingOnTapEventLlgHMGestureRecogniser(double mapLocLatitude, double mapLocLongitude, double zoom) {
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingModel editingModel = editingRepository.getEditingModel();
        // When a config edit is combined with markup editing, the tap goes to both handlers,
        // markup first, then config.
        if (editingModel.isSelectedMarkupOnlyEdit()) {
            editingRepository.getGeometriesWrapper().onTapEvent(mapLocLatitude,
                    mapLocLongitude, zoom);
        } else if (editingModel.isSelectedConfigEdit() && editingModel.isMarkupEdit()) {
            editingRepository.getGeometriesWrapper().onTapEvent(mapLocLatitude,
                    mapLocLongitude, zoom);
            editingRepository.getConfigProcessing().onTapEvent(mapLocLatitude,
                    mapLocLongitude, zoom, true);
        } else if (editingModel.isSelectedConfigEdit()) {
            editingRepository.getConfigProcessing().onTapEvent(mapLocLatitude,
                    mapLocLongitude, zoom, true);
        }
    }

    private boolean editingOnTouch(MotionEvent event) {
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper geomProcWrapper = editingRepository.getGeometriesWrapper();
        BlackLineMenuProcessing configMode = editingRepository.getConfigProcessing();

        // Markup editing is checked first. When it applies and a drag origin is set, config
        // editing never sees the event. With no drag origin the method returns false, so the event
        // is not consumed here.
        if (editingRepository.getEditingModel().isMarkupEdit()) {
            if (geomProcWrapper.getEditingGeometryType() == 0) {
                // scribbling responds to single-finger touches only
                return event.getPointerCount() < 2 && geomProcWrapper.scribbleTouchResponse(event);
            } else if (this.dragOrigin != null) {
                return geomProcWrapper.touchResponseForPointerDragMotion(event,
                        this.dragOrigin, dragFeature, touchAxisMajorLength);
            }
        }

        if (editingRepository.getEditingModel().isSelectedConfigEdit()) {
            // Edit type 6 with a drag origin goes to move/rotate/scale before the generic config
            // drag handler below.
            if (configMode.getEditType() == 6
                    && this.dragOrigin != null) {
                return configMode.touchResponseMoveRotateScale(event,
                        this.dragOrigin);
            }
        }

        if (editingRepository.getEditingModel().isSelectedConfigEdit()) {
            if (this.dragOrigin != null) {
                return configMode.touchResponseForPointerDragMotion(event,
                        this.dragOrigin, touchAxisMajorLength);
            }
        }

        return false;
    }

    private void editingOonLongPressEventLlgHMGestureRecogniser(double mapLocLatitude, double mapLocLongitude, double zoom) {
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getEditingModel().isMarkupEdit()) {
            // Geometry type 6 routes the long press to the feature handler and leaves dragOrigin
            // unchanged. All other branches set dragOrigin, which editingOnTouch needs before it
            // handles any drag.
            if (editingRepository.getGeometriesWrapper().getEditingGeometryType() == 6) {
                if (featureProcess != null) {
                    featureProcess.longPressResponse(
                            new LlgLocation(mapLocLatitude, mapLocLongitude), zoom);
                }
            } else {
                // The touch axis length is passed to mapUtils before the drag starts, so drag
                // handling uses the current finger size.
                mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
                dragOrigin = new LlgLocation(mapLocLatitude, mapLocLongitude);
                EditingGeometriesProcessingWrapper geometriesProcessingWrapper = editingRepository.getGeometriesWrapper();
                geometriesProcessingWrapper.longPressResponse(dragOrigin.lat,
                        dragOrigin.lon, zoom);
            }
        } else if (editingRepository.getEditingModel().isSelectedConfigEdit()) {
            mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
            dragOrigin = new LlgLocation(mapLocLatitude, mapLocLongitude);
            BlackLineMenuProcessing configProcessing = editingRepository.getConfigProcessing();
            configProcessing.longPressResponse(dragOrigin.lat,
                    dragOrigin.lon, zoom);
        }
    }

    private void externalAppCallHandle() {
        // Globals.cooeeSearchItemModel must be non-null here. The search box is cleared only when
        // both featureProcess and searchView exist.
        externalCallBeingProcessed = true;
        if (featureProcess != null) {
            if(searchView !=null){
                searchView.setQuery("", false);
                searchQuery = null;
                searchView.clearFocus();
                // hideFeatureDialogSmallScreen is called here only on tablets.
                if (ThisDevice.isTablet(getApplicationContext())) {
                    hideFeatureDialogSmallScreen();
                }
                clearCurrentlyDisplayedObjects();
            }

        }
        dismissActiveDialogOnExternalCall();
        CooeeSearchItemModel itemModel = Globals.cooeeSearchItemModel;
        // A URI-scheme request applies only layers, centre and zoom, then returns; no feature
        // search runs.
        if (itemModel.isURISchemeRequest()) {
            if(itemModel.getLayers() == null || itemModel.getLayers().size() ==0){
                messageBox(getString(R.string.msg_load_permalink),"Layer not found.");
            }else{
                mapUtils.layerList.layersHome(this,false);
            }
            // The centre is applied only when both coordinates are non-zero, so a centre with
            // either axis at exactly 0 is ignored.
            if (itemModel.getCenter().x != 0d && itemModel.getCenter().y != 0d ) {
                mapUtils.setCenter(itemModel.getCenter().x,
                        itemModel.getCenter().y, true);
            }
            // A zoom of 0 keeps the current zoom level.
            if (itemModel.getZoom() != 0d) {
                mapUtils.setZoomLevel(itemModel.getZoom());
            }

            return;
        }
        Trace.d("LatLonGO.class", "highlightFeatureModel : "
                + itemModel.getSearchqueryType() + itemModel.getFeatureSearchTerm());
        cooeeSearchQueryType = itemModel.getSearchqueryType();
        // A query type of -1 runs no search and leaves geolocation following unchanged. Types 0, 1
        // and 2 run a text search, a GIS id match and a SAP id match respectively.
        if (cooeeSearchQueryType != -1) {
            turnGeoLocationDoesNotFollow();
        }
        if (cooeeSearchQueryType == 0) {
            externalCallBeingProcessed = true;
            if (itemModel.getFeatureSearchTerm() != null) {

                searchForString(itemModel.getFeatureSearchTerm(), true, true);
            }

        } else if (cooeeSearchQueryType == 1) {
            externalCallBeingProcessed = true;
            String result = mainMenuProcess.highlightFeaturesMatchingIds(itemModel.getGisIdSearchTerm(),true, true);

            if (result != null) {
                messageBox(getString(R.string.msg_call_to_display_gis_id), result);
            }


        } else if (cooeeSearchQueryType == 2) {
            externalCallBeingProcessed = true;
            String result = mainMenuProcess.highlightFeaturesMatchingSAPIds(itemModel.getSapIdSearchTerm(), true);
            if (result != null) {
                messageBox(getString(R.string.msg_call_to_display_sap_id), result);
            }
        }
    }

    private void fetchExistingEditsFromSDM(EditingRepository editingRepository) {
        SpatialData sd = SpatialData.getInstance();
        String editGisID = null;
        String savedEdits = null;

        editGisID = editingRepository.getEditItemName();
        if (!TextUtils.isEmpty(editGisID) || editGisID.length() > 0) {
            savedEdits = SpatialData.getInstance().getEditItem(editGisID);
            if (savedEdits.length() <= 0) {
                savedEdits = sd.getEditItem(editingRepository.getEditItemName());
            }
        } else {
            editGisID = editingRepository.getEditItemName();
            if (!TextUtils.isEmpty(editGisID) || editGisID.length() > 0) {
                savedEdits = sd.getEditItem(editGisID);
            }
        }

        String roRecString = sd.getEditItem(editGisID);
        if (roRecString.length() <= 0) {
            roRecString = sd.getEditItem(editGisID);
        }

        // This method only ever sets isBlViewOnly to true (publish status 2); it never clears it.
        if (!TextUtils.isEmpty(roRecString) && (LlgBlackline.getPublishStatusFromFeatureCollection(roRecString) ==
                2)) {
            isBlViewOnly = true;
        }
        // Saved edits are processed only when an edit id exists and mapUtils is set.
        if (!TextUtils.isEmpty(editGisID) && mapUtils != null) {
            editingRepository.getGeometriesProcessing().processEditingFeatureCollection(savedEdits);
        }
    }

    private void finish() {
        // Ends the whole app process, not just this fragment or its activity; every screen and all
        // in-memory state in the process are lost, and no code after this call is expected to run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private HashMap<Integer, String> getCompanyConfigNamesMapFromConfigAdapter() {
        return configAdapter().getCompanyConfigNamesMap();
    }

    private void handleCloudTracking() {
        if (ConfigAdapter.isCloudTrackingEnabled()){
            startCloudTracking();
        }else{
            stopCloudTracking();
        }
    }

    private void dismissEditingDialogFragment() {
        // The config dialog is dismissed even when the main editing fragment is not visible.
        if (mEditingDialogFragment != null) {
            if(mEditingDialogFragment.isVisible()) {
                mEditingDialogFragment.dismiss();
            }
            mEditingDialogFragment.dismissEditingConfigDialogFragment();
        }
    }

    /**
     * featureProcess must be non-null here, unlike in externalAppCallHandle, which checks it.
     */
    private void dismissDialogFragments() {
        hideFeatureDialogSmallScreen();
        featureProcess.dismissSingleFeatureDialog();
        dismissGeoRssFeatureDialog();
        dismissWorkOrderFeatureDialog();
        dismissHereSearchResultsDialogFragment();
        dismissMapCodeFeatureDialog();
    }

    private void dismissHereSearchResultsDialogFragment() {
        if (mResultsDialogFragment != null) {
            if(mResultsDialogFragment.isVisible()) {
                mResultsDialogFragment.dismiss();
            }
        }
    }


    private void dismissMapCodeFeatureDialog() {
        if (mMapCodeFeatureDialog != null) {
            if(mMapCodeFeatureDialog.isVisible()) {
                mMapCodeFeatureDialog.dismiss();
            }
        }
    }

    private void dismissWorkOrderFeatureDialog() {
        if (mWorkOrderFeatureDialog != null) {
            if(mWorkOrderFeatureDialog.isVisible()) {
                mWorkOrderFeatureDialog.dismiss();
            }
        }
    }

    private void dismissGeoRssFeatureDialog() {
        if (mFeatureDialogGeoRss != null) {
            if(mFeatureDialogGeoRss.isVisible()) {
                mFeatureDialogGeoRss.dismiss();
            }
        }
    }

    private void dismissMultilayerSelectionDialog() {
        if (mMultiCheckAlertDlg != null && mMultiCheckAlertDlg.isShowing()) {
            mMultiCheckAlertDlg.dismiss();
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(getMainActivity(), CameraAccessActivity.class);
        // The camera result returns to onActivityResult with request code 100, so that value must
        // match there.
        startActivityForResult(takePictureIntent, 100);
    }

    private void displayEditNotes(ArrayList<LlgBlackline> editsList,
                                  ArrayList<ArrayList<MapObject>> markupMapObjectsStack) {

        if (editsList != null && editsList.size() != 0) {
            // Only the first item's survey flag is read, and it decides for the whole list.
            // parseBoolean gives false for null or anything but "true" (any case), so such lists
            // are shown as markup notes.
            Boolean isSurveyItem = Boolean.parseBoolean(editsList.get(0).getIsSurvey());

            if (!isSurveyItem) {
                showMarkupNotes(editsList, markupMapObjectsStack);
            }
        }
    }

    /*
    display of search result
    */
    private void displaySearchResultView(String searchString, SearchResult cachedResults) {
        mainMenuProcess.dismissPicklistDialogFragment();
        getControlsFrag().hideSearchProgressBar();
        mainMenuProcess.dismissSearchSuggestionsDialog();
        // Results count as coming from the search view only when reverse geo search is off.
        boolean responseFromSearchView = !isReverseGeoSearchEnabled;
        // Request codes 300 and 400 take the external-call path. An empty result shows a not-found
        // message, a null result shows nothing, and the external call is marked complete in both
        // cases.
        if (requestCode == 400 || requestCode == 300) {
            if (cachedResults != null && cachedResults.getCount() == 0) {
                String message = "";
                String title = "";
                title = getString(R.string.msg_external_search_feature_not_found);
                message = getString(R.string.msg_features_not_found_in_layers);
                messageBox(title, message);
            }
            processingExternalCallComplete();
            responseFromSearchView = false;
        }
        // Null results skip the result view entirely.
        if (cachedResults != null) {
            controlsFrag.displaySearchResultView(searchString, cachedResults,
                    responseFromSearchView, isReverseGeoSearchEnabled);
        }
    }

    private GeoCoordinate getValidCoordinate() {
        return mValidGeoCoordinate;
    }


    /**
     * Returns whatever Globals.fragmentPointer holds, which may be null before it is set.
     */
    public static LatLonGO getInstance() {
        return Globals.fragmentPointer;
    }

    private boolean firstTimeSetup() {
        SharedPreferences settings = getMainActivity().getSharedPreferences("StorageDirectoryPrefsFile",
                Context.MODE_PRIVATE);
        // Setup counts as first-time only when no storage path is saved; a saved empty string
        // counts as set.
        if (settings.getString("storageDirectoryPath", null) == null) {
            return true;
        } else {
            return false;
        }
    }

    private Context getApplicationContext() {
        // Returns null when the fragment has no activity.
        return getMainActivity() != null ? getMainActivity().getApplicationContext() : null;
    }

    private void captureEditingSketch(final String editingGeomId) {
        showProgressDialog("Capturing Sketch for this edit...");

        EditingRepository editingRepository = EditingRepository.getInstance();
        editingRepository.prepareSketchBoundingBoxForEditItem(editingGeomId, mapUtils);

        // The legacy Handler constructor binds to the calling thread's Looper, so this method must
        // run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        // The capture runs 2000 ms after the sketch bounding box is prepared. The progress dialog
        // stays up until the capture callback, and the editing menu closes only after the bitmap
        // has been saved under the edit's id.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapFragment.getScreenCapture(new OnScreenCaptureListener() {
                    @Override
                    public void onScreenCaptured(Bitmap bitmap) {
                        dismissProgressDialog();
                        new SketchImageFileUtil(getMainActivity()).
                                saveToInternalStorage(bitmap, editingGeomId);
                        closeEditingMenu();
                    }
                });
            }
        }, 2000);

    }

    private void clearGuidanceText() {
        // While guiding, nothing is cleared. The navigation drawer is refreshed only on tablets.
        if(!isGuiding) {
            mGuidanceTv.setVisibility(View.GONE);
            mIsGuidanceChecked = false;
            if (getControlsFrag().isAdded() && getControlsFrag().isMeasurementMenuDisplaying()) {
                getControlsFrag().disengageGuidanceMode();
            }
            if(ThisDevice.isTablet(getApplicationContext())) {
                setListItemsToNavigationDrawer();
                mDrawerAdapter.notifyDataSetChanged();
            }
        }
    }
}
