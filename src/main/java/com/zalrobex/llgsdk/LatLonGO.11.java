package com.zalrobex.llgsdk;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.tracking.model.TrackingData;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.MethodExecutionTimeUtils;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.HashMap;
import java.util.Objects;

/**
 * Map fragment that also takes the callbacks of its controls, gestures, search, positioning,
 * editing dialogs, GeoRSS, tracking, connectivity and permission results, so most of its state is
 * shared between these handlers.
 */
public class LatLonGO extends VenueMapFragment implements
        LlgAddonControlsFragment.ControlsFragmentListener,
        View.OnClickListener,
        LlgHMGestureRecogniser.LlgHMGestureListener,
        GestureDetector.OnGestureListener,
        Map.OnTransformListener, PassWordDialog.PassWordDialogListener,
        SetUpDialog.SetupDialogListener,
        SearchView.OnQueryTextListener, View.OnFocusChangeListener,
        FeatureSearchAsync.FeatureSearchAsyncListener,
        View.OnTouchListener, PositioningManager.OnPositionChangedListener,
        RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
        FeaturesCanEditFragment.IOnEditFragmentCallback,
        SDMGetTileAsync.SDMGetTileAsyncListener, GeoRssLayer.IGeoRssLayerListener,
        GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener, FileOpDialogFragment.IOnTargetSelectedListener,
        TrackingAsync.TrackingAsyncListener,
        ConnectivityChangeReceiver.IConnectivityChangeListener,
        LatLonGOActivity.PermissionsObserveListener {

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;

    public boolean paused = false; // set and unset in onPause and onResume
    private boolean cloudTrackingReadingRequired = false; // unset once a tracking reading has been sent

    /**
     * Search mechanism for Here Maps
     */
    public StringBuilder searchText = new StringBuilder(50);
    private FeatureSearchAsync runnerFeatureSearch;

    /**
     * Guidance class
     */
    private LlgGuidance llgGuidance;
    public boolean isGuiding = false;

    /**
     * Holds request for Guidance or Routing
     */
    private boolean mIsRequestForGuidance;
    /**
     * Both flags are set before a location permission request and read in
     * onObservePermissionResult.
     */
    private boolean mIsRequestForRouting;

    public int currentDrawable_ActionRouteMap;

    public TextView mGeolockTv;

    /**
     * search views for the app bar
     */
    private android.widget.SearchView searchView;
    private String searchQuery;

    /**
     * Map centre when a pinch zoom started.
     */
    private LlgLocation mapCentreAtZoomStart;

    /**
     * pinch gesture change in zoom level flag
     */
    private boolean mPinchZoomEventStarted = false;

    private RoutingMenuProcessing mRoutingMenuProcessing;

    public MeasurementMenuProcessing measurementProcess;

    public FeatureActionProcessing featureProcess;

    public MainMenuProcessingHereMaps mainMenuProcess;

    public int currentMenuMode;

    public String featureNeedsHighlightAwaitingMapDisplay;

    public GeoPosition mCurrentGeoPosition = null;
    /**
     * In mode 6, the position before the current one; on the first reading it is the same as the
     * current one.
     */
    private GeoPosition mLastUpdatedGeoPosition = null;
    public GeoCoordinate mDestinationCoordinate = null;

    boolean isGeoLocateButtonTap;

    private boolean mIsGuidanceChecked = false;

    private GeoRssLayer mGeoRssLayer;

    private HashMap<String, HashMap<String, byte[]>> backupAttachmentsMap;

    private ConnectivityChangeReceiver mReceiver;

    /**
     * Switches to markup-only editing: guidance off, positioning on, map touches handled here.
     */
    public void onMarkupsOnlySelected() {
        // Guidance is disengaged first, before positioning restarts for editing.
        disengageGuidanceMode();
        EditingRepository editingRepository = EditingRepository.getInstance();
        editingRepository.getGeometriesProcessing().setEditingFeatureCollectionOriginal(null);
        getHereMapUtils().spotMarkerCircleColor = 0xFF0000FF; // opaque blue
        MethodExecutionTimeUtils.startMethodTracing("onRedLineSelected");
        saveGeoLocationStateChange();
        mapFragment.deselectVenue();
        startPositioningManager();
        setEditingGeometryType(-1);
        View view = getView();
        // Throws NullPointerException if the fragment has no view yet; touches must reach this
        // fragment for markup editing.
        Objects.requireNonNull(view);
        view.setOnTouchListener(this);
        clearCurrentlyDisplayedObjects();
        displayEditingModeVisible(true);
        // A fresh map for each markup session, created before existing edits are fetched.
        backupAttachmentsMap = new HashMap<>();
        fetchExistingEditsFromSDM(editingRepository);
        MethodExecutionTimeUtils.stopMethodTracing("onRedLineSelected");
        lowMemoryWarningMessageBox(25L);
    }

    @Override
    public void onObservePermissionResult(int requestCode, int grantResult) {
        switch (requestCode){
            case 101 : // camera
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // The photo is taken only with GPS on; otherwise the user is sent to the GPS
                    // settings.
                    if (ThisDevice.isGPSEnabled(getMainActivity())) {
                        EditingRepository.getInstance().getGeometriesWrapper().photoButtonResponse();
                    } else {
                        ThisDevice.askUserToOpenGPSSettings(getMainActivity());
                    }
                } else {
                    ToastIt("Camera access denied.");
                }
                break;
            case 102 : // location
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Request types 100 to 103 route to the anchor of the selected feature;
                    // routing takes precedence over guidance when both flags are set.
                    if (getNavigationRequestType() == 100 ||
                            getNavigationRequestType() == 101 ||
                            getNavigationRequestType() == 102 ||
                            getNavigationRequestType() == 103) {
                        if (mIsRequestForRouting){
                            setMenuModeToRouting(
                                    featureProcess.getAnchorLat(),
                                    featureProcess.getAnchorLon(),
                                    featureNeedsHighlightAwaitingMapDisplay,
                                    getNavigationRequestType());
                            // Flags are cleared after use so a later location grant does not
                            // repeat the request.
                            mIsRequestForRouting = false;
                        } else if (mIsRequestForGuidance) {
                            engageGuidanceModeForLocation(
                                    featureProcess.getAnchorLat(),
                                    featureProcess.getAnchorLon(),
                                    getNavigationRequestType());
                            mIsRequestForGuidance = false;
                        }
                        dismissActiveDialogOnExternalCall();
                        hideFeatureDialogSmallScreen();
                    } else if (isGeoLocateButtonTap) {
                        turnGeoLocationON();
                    } else if (mIsRequestForGuidance && mIsGuidanceChecked){
                        llgGuidance.engageGuidanceModeForLocation(
                                measurementProcess.latResult,
                                measurementProcess.lonResult);
                    }
                } else {
                    ToastIt(getString(R.string.msg_location_service_not_active));

                    // Geolocation is switched off when location permission is refused, so the map
                    // does not wait for readings it cannot get.
                    turnGeoLocationOFF();
                }
                break;
            case 103 : // audio
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Same GPS rule as for the camera.
                    if (ThisDevice.isGPSEnabled(getMainActivity())) {
                        EditingRepository.getInstance().getGeometriesWrapper().audioButtonResponse();
                    } else {
                        ThisDevice.askUserToOpenGPSSettings(getMainActivity());
                    }
                } else {
                    ToastIt("Audio access denied.");
                }
                break;
        }
    }

    @Override
    public void onOkWhenEditDisabled() {
        EditingRepository.getInstance().getConfigProcessing().onOkWhenEditDisabled();
    }

    @Override
    public void onOthersEdit() {
        EditingRepository.getInstance().getConfigProcessing().displayFeaturesDialog();
    }

    @Override
    public void onPanEnd() {
        Trace.d("LatLonGO.class", "onPanEnd");
    }

    @Override
    public void onPanStart() {
        if (isGeoLocationEnabled() && !scribbleInGeoLocating()) {
            EditingRepository editingRepository = EditingRepository.getInstance();
            if (editingRepository.isEditingMode()) {
                editingRepository.getGeometriesProcessing().editingTerminateInGeolocate();
            }
            if (isGuiding) {
                // During guidance the map stops following only after the first position reading
                // has arrived; before that a pan leaves following on.
                if (!measurementProcess.awaitFirstPositionReading) {
                    turnGeoLocationDoesNotFollow();
                }
            } else if(!mRoutingMenuProcessing.isRoutingTypeSimulation()){
                turnGeoLocationDoesNotFollow();
            }
        }
        // In mode 6 a pan swaps the route/map action icon, and the options menu is invalidated so
        // the new icon is drawn.
        if(currentMenuMode == 6){
            currentDrawable_ActionRouteMap = ImgRepo.menu_map_white;
            getMainActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPause() {
        Trace.d("LatLonGO.class", "onPause");

        // Hidden here and shown again in onResume after a delay.
        if (isVisible() && !isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }

        if (mGeoRssLayer != null) {
            mGeoRssLayer.setCanUpdateUI(false);
            if (theHereMap != null) {
                // With background cloud tracking enabled, positioning and the timer keep running
                // while paused so onPositionUpdated can still send readings.
                if (!ConfigAdapter.isCloudTrackingEnabledWhenAppInBackground()) {
                    PositioningManager.getInstance().stop();
                    stopTimer();
                }
                mGeoRssLayer.onPause();
            }
        }

        if (llgGuidance != null) {
            llgGuidance.unregisterListener();
        }

        /**
         * Clear the search query when the search view is empty
         */
        if (searchView != null && searchView.getQuery().length() == 0) {
            searchQuery = null;
        }

        if (!ConfigAdapter.isCloudTrackingEnabledWhenAppInBackground()) {
            stopCloudTracking();
        }

        // Stop observing connectivity changes
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

        this.stopPositioningManagerService();
        // Set last; onPositionUpdated and the delayed show in onResume both check this flag.
        paused = true;
    }

    @Override
    public void onPinchZoomEvent() {
        displayZoomLevel();

        // The centre is captured once per pinch; later events of the same gesture leave it
        // unchanged while the flag is set.
        if (!mPinchZoomEventStarted) {
            mPinchZoomEventStarted = true;
            mapCentreAtZoomStart = getHereMapUtils().getCenter();
        }

        removeSnapZone();
    }

    /**
     * Interface Method implementation: called when the position service gets a needed reading
     */
    @Override
    public void onPositionUpdated(PositioningManager.LocationMethod locationMethod,
                                  GeoPosition geoPosition,
                                  boolean isMapMatched) {
        /**
         * A position service has picked up a new position.
         * - Store the valid position
         * - In routing mode, request directions from the current position
         * - In geolocation mode, update the map
         * - Send a cloud tracking reading when one is required
         */
        boolean drawAndUpdatePerformedOnGPSReading = false;

        if (!paused) {
            GeoCoordinate currentPositionGeoCoordinate =
                    PositioningManager.getInstance().getPosition().getCoordinate();
            // The stored coordinate comes from the PositioningManager, not from the geoPosition
            // argument, and an invalid reading is never saved.
            if (currentPositionGeoCoordinate.isValid()) {
                saveValidCoordinate(currentPositionGeoCoordinate);
            }

            // Mode 6 is the branch that requests route directions from the current position; every
            // other mode centres the map or feeds editing.
            if(currentMenuMode == 6) {
                if (isGeoLocationEnabled() &&
                        geoPosition.isValid()) {
                    mGeolockTv.setVisibility(View.GONE);
                }

                stopTimer();
                GeoPosition currentPosition = PositioningManager.getInstance().getPosition();

                // On the first reading the previous and current positions are the same object;
                // after that the previous one holds the reading before this one.
                if (currentPosition.isValid() || mCurrentGeoPosition != null) {
                    if (mLastUpdatedGeoPosition == null) {
                        mLastUpdatedGeoPosition = currentPosition;
                    } else {
                        mLastUpdatedGeoPosition = mCurrentGeoPosition;
                    }
                    mCurrentGeoPosition = currentPosition;

                    // Directions are requested only while no maneuvers exist, no info dialog is
                    // showing and no calculation has started, so a stream of readings starts at
                    // most one route calculation.
                    if (mRoutingMenuProcessing.getManeuvers() == null && !mRoutingMenuProcessing.mIsInfoDialogShowing
                            && !mRoutingMenuProcessing.mIsRouteCalculateStarted) {
                        positionIndicatorVisibility(true);
                        mRoutingMenuProcessing.getDirections(mCurrentGeoPosition.getCoordinate(), mDestinationCoordinate);
                    }
                }
                startTimer();
                drawAndUpdatePerformedOnGPSReading = true;
            } else {
                if (isGeoLocationEnabled() && geoPosition.isValid()) {
                    mGeolockTv.setVisibility(View.GONE);

                    EditingRepository editingRepository = EditingRepository.getInstance();
                    if (editingRepository.isEditingMode()) {
                        LlgLocation llgCoordinate = mapUtils.geoCoordinateTollgLocation(geoPosition.getCoordinate());
                        editingRepository.getGeometriesWrapper().scribbleTouchResponse(llgCoordinate);
                    }

                    if (isGuiding) {
                        theHereMap.setCenter(geoPosition.getCoordinate(),
                                Map.Animation.NONE);

                        llgGuidance.drawGuidanceIndicatorFromLocation(
                                geoPosition.getCoordinate().getLatitude(),
                                geoPosition.getCoordinate().getLongitude());

                        displayGuidanceDistance();

                        measurementProcess.awaitFirstPositionReading = false;
                    } else {

                        LlgLocation llgGpsUpdate = new LlgLocation(
                                geoPosition.getCoordinate().getLatitude(),
                                geoPosition.getCoordinate().getLongitude());

                        if (isSnapZoneRequiredOnScreen()) {
                            Trace.d("LatLonGO.class", "position update: updateSnapZone");
                            updateSnapZone(llgGpsUpdate);
                        }

                        if (editingRepository.isEditingMode()) {
                            if (editingRepository.getConfigProcessing().isGeolocationModeChangeActionRequired()) {
                                theHereMap.setCenter(geoPosition.getCoordinate(), Map.Animation.LINEAR);

                            } else {
                                int snapSetting = editingRepository.getConfigProcessing().getGeoSnapMode();
                                if (snapSetting == 0 ||
                                        snapSetting == 1) {

                                    theHereMap.setCenter(geoPosition.getCoordinate(),
                                            Map.Animation.LINEAR);

                                }
                            }
                        } else {
                            if (GeoLocationManager.INSTANCE.getGeoLocationCurrentState().equalsIgnoreCase("GEO_LOCATION_ON")) {
                                theHereMap.setCenter(geoPosition.getCoordinate(),
                                        Map.Animation.LINEAR);
                            }
                        }
                    }
                    stopTimer();
                    startTimer();
                    drawAndUpdatePerformedOnGPSReading = true;
                }
            }
        }

        // While paused this block still runs if background cloud tracking is enabled, which keeps
        // the timer and tracking going; the map code above is skipped.
        if (!paused || ConfigAdapter.isCloudTrackingEnabledWhenAppInBackground()) {
            if (!drawAndUpdatePerformedOnGPSReading) {
                // No map update was made on this reading; restart the timer anyway
                stopTimer();
                startTimer();
            }
            // With GPS off nothing is sent, and cloudTrackingReadingRequired stays set for a later
            // reading.
            if (!ThisDevice.isGPSEnabled(getMainActivity())) {
                Trace.d("LatLonGO.class", "Tracking required but GPS disabled !");
                return;
            }

            boolean hasConnectivity = new ThisDevice().hasConnectivity();
            if (!hasConnectivity) {
                Trace.d("LatLonGO.class", "Cloud tracking error - no connectivity.");
            }

            if (hasConnectivity && cloudTrackingReadingRequired) {
                // compose data needed
                if (geoPosition.isValid()) {
                    LlgLocation requestCoords =
                            mapUtils.geoCoordinateTollgLocation(geoPosition.getCoordinate());
                    String isoDateTime = DateTimeUtil.getISO8601UTC();
                    TrackingData trackingData = new TrackingData(requestCoords, isoDateTime);
                    // Values are passed by position: slot 0 is the base URL, 1 the request, 2 the
                    // API key and 3 the device id.
                    String[] arrayForAsync = new String[4];
                    arrayForAsync[0] = trackingData.getBaseUrl();
                    arrayForAsync[1] = trackingData.getRequest();
                    arrayForAsync[2] = trackingData.getApikey();
                    arrayForAsync[3] = trackingData.getDeviceId();
                    TrackingAsync trackingAsync = new TrackingAsync(this);
                    trackingAsync.execute(arrayForAsync);

                } else {
                    Trace.d("LatLonGO.class", "geoPosition reading is not valid");
                }
                // Cleared even when the reading was invalid, so each requirement gets a single
                // attempt.
                cloudTrackingReadingRequired = false;
            }
        }
    }

    /**
     * Action to do when the Query text field is changed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Repeated text returns early without starting a new search; onQueryTextSubmit clears
        // searchText so that it gets past this check.
        if (newText.equals(searchText.toString())) {
            // Already performing a search based on this term
            return true;
        }

        mapFragment.deselectVenue();

        searchText.setLength(0);
        searchText.append(newText);

        // The running search task is cancelled before the next one starts, so results of an older
        // term are not delivered.
        if (runnerFeatureSearch != null) {
            runnerFeatureSearch.cancel(true);
            runnerFeatureSearch = null;
        }

        cancelDiscoveryRequest();
        hideFeatureDialogSmallScreen();

        searchForString(newText, false, false);

        // Whitespace-only text still runs the search but also closes the suggestions dialog.
        if (newText.trim().length() == 0) {
            mainMenuProcess.dismissSearchSuggestionsDialog();
        }
        searchQuery = newText;
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchText != null && searchText.length() > 0) {
            String s = searchText.toString();

            /**
             * Cleared so that onQueryTextChange runs the search again for the same text
             */
            searchText.setLength(0);

            // Passing false sets the text without submitting, so this handler is not entered
            // again.
            searchView.setQuery(s, false);
            onQueryTextChange(s);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        Trace.d("LatLonGO.class", "onResume");

        if (searchView != null && paused) {
            searchView.clearFocus();
            searchView.setFocusable(false);
        }

        /**
         * Begin observing for data connectivity change.
         */
        mReceiver = new ConnectivityChangeReceiver(this);
        getActivity().registerReceiver(mReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Cleared before the delayed task is posted so the task sees the current state; if onPause
        // runs within the 1000 ms, the task skips both the show and resumeWork.
        paused = false;
        // Show the hidden map after a delay, unless paused again meanwhile
        if (LatLonGO.this.mapFragment != null && LatLonGO.this.mapFragment.isHidden()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        getFragmentManager().beginTransaction().show(LatLonGO.this.mapFragment).commitAllowingStateLoss();
                        resumeWork();
                    }
                }
            }, 1000);
        } else {
            resumeWork();
        }
        handleCloudTracking();
    }

    @Override
    public void onRotateEventLlgHMGestureRecogniser(final float angleDegrees) {
        EditingRepository.getInstance().getConfigProcessing().rotateResponse(angleDegrees);
    }

    @Override
    public void onSaveEdit(HashMap<String, String> updatedData) {
        EditingRepository.getInstance().getConfigProcessing().onEditOk(updatedData);
    }

    /**
     * From the FeatureSearchAsync interface. Search starting: show the progress bar.
     */
    @Override
    public void onSearchInProgress(boolean defaultResultsExpected) {
        getControlsFrag().displaySearchProgressBar();
    }

}
