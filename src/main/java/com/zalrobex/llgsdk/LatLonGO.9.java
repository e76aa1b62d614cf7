package com.zalrobex.llgsdk;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.here.android.mpa.venues3d.VenueService;
import com.brivatec.mworkordermanager.MWorkOrderManager;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.customviews.ScaleBarView;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.model.FeatureMemento;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocationBroadcastReceiver;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.venues3d.view.Venue3DPresenter;
import java.util.HashMap;
import java.util.List;

public class LatLonGO extends VenueMapFragment
        implements LlgAddonControlsFragment.ControlsFragmentListener, View.OnClickListener,
                LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener,
                Map.OnTransformListener, PassWordDialog.PassWordDialogListener,
                SetUpDialog.SetupDialogListener, SearchView.OnQueryTextListener,
                View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener,
                View.OnTouchListener, PositioningManager.OnPositionChangedListener,
                RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
                FeaturesCanEditFragment.IOnEditFragmentCallback, SDMGetTileAsync.SDMGetTileAsyncListener,
                GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
                FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener,
                ConnectivityChangeReceiver.IConnectivityChangeListener, LatLonGOActivity.PermissionsObserveListener {

    /**
     * Static, so all instances share the units. It is null until a dialog sets it, and is then
     * "metric" or "imperial".
     */
    public static String unitsType;
    private static View parentView;
    private LlgAddonControlsFragment controlsFrag;
    public int currentMenuMode;
    public FeatureActionProcessing featureProcess;
    public MainMenuProcessingHereMaps mainMenuProcess;
    public MeasurementMenuProcessing measurementProcess;
    public View llgFragmentRootView;
    private GeoLocationBroadcastReceiver geoLocationBroadcast;
    private boolean isNotificationAtLocation;
    private boolean isSDMFeatureAtLocation;
    private boolean isVenue3DAtLocation;
    private boolean isWorkOrderAtLocation;
    private int mapMode;
    private RoutingMenuProcessing mRoutingMenuProcessing;
    private String[] mSelectedFeatureProperties;
    private ViewGroup mContainer = null;
    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    public boolean hereMapsFragmentInitiated = false;
    public StringBuilder searchText = new StringBuilder(50);
    public boolean isGuiding = false;
    private Venue3DPresenter mVenue3DPresenter;
    private MapGesture mapGesture;
    private LlgHMGestureRecogniser gestureRecogniser;
    private PositioningManager mPositioningManager;
    private boolean mUserLoggedIn;
    private boolean mHaveData;
    private Activity activity;
    private DrawerLayout mDrawerLayout;
    private String mTempMeasureValue = "";
    private FileOpDialogFragment mFileOpDialog;
    private TextView mRssFeedTv;
    private GeoRssListDialogFragmentView mGeoRssListDialogFragmentView;
    private GeoRssLayer mGeoRssLayer;
    private boolean mIsNetworkAvailable = false;
    private ScaleBarView mScaleBarView;
    private SearchView searchView;

    /**
     * @param activity Activity passed as context to be attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreate, which reads it for globals and preferences.
        this.activity = activity;
    }

    public void onBackPressed() {
        if (featureProcess == null) {
            return;
        }
        // The small-screen feature dialog is hidden before the history step in other modes and
        // after it in mode 1, so in mode 1 it also runs after showSingleFeatureDialog.
        if (mapMode != 1)
            hideFeatureDialogSmallScreen();

        // In mode 1 the feature history is walked back one step. With more than one entry the map
        // display is changed. With only one entry that feature is popped, the history is emptied,
        // the main map is shown for it and its single-feature dialog is reopened.
        if (mapMode == 1) {
            featureProcess.currentInternalsDepthIndex--;
            mDrawerLayout.closeDrawers();
            if (featureProcess.getPreviouslyShownFeatures().size() > 1)
                changeMapDisplay(true);
            else {
                String feature = ((FeatureMemento) featureProcess.getPreviouslyShownFeatures().pop()).getFeature();
                featureProcess.getPreviouslyShownFeatures().clear();
                featureProcess.dismissSingleFeatureDialog();
                displayMainMap(feature);
                featureProcess.showSingleFeatureDialog(feature, false);
            }
        }
        if (mapMode == 1) {
            hideFeatureDialogSmallScreen();
        }
        // This runs on every back press that gets past the null check above, whatever the map
        // mode.
        mVenue3DPresenter.onBackPressedWhen3DVenue();
    }

    /**
     * @param coordinate screen point that was tapped
     * @return false if the multi-layer selection dialog was shown, true otherwise.
     */
    @Override
    public boolean onCheckMultiLayerAtLocation(PointF coordinate) {
        if (!SDKRepository.getInstance().isLatLonGOAdvanced())
            return true;

        if (currentMenuMode != 0)
            return true;
        // Only the marker flags are cleared per tap. The SDM and venue flags keep their last value
        // when the tap does not resolve to a valid coordinate, or when the venue service is
        // missing or failed auth.
        isWorkOrderAtLocation = false;
        isNotificationAtLocation = false;

        boolean isMarkerAtLocation = false;
        dismissDialogFragments();
        dismissMultilayerSelectionDialog();
        searchViewHideKeyboard();
        GeoCoordinate panoramaCoord = theHereMap.pixelToGeo(coordinate);
        if (null != panoramaCoord && panoramaCoord.isValid()) {
            isSDMFeatureAtLocation = featureProcess.featuresAvailableUnderTap(panoramaCoord, theHereMap.getZoomLevel());
            final VenueService venueService = mapFragment.getVenueService();
            if (venueService != null
                    && venueService.getInitStatus() != VenueService.InitStatus.AUTH_FAILED) {
                // A 3D venue counts as hit if one lies within 100 of the tapped coordinate, and
                // only when a venue service exists and did not fail authorisation.
                isVenue3DAtLocation = venueService.getVenueAt(panoramaCoord, 100f) != null;
            }

            List<ViewObject> objList = theHereMap.getSelectedObjects(coordinate);
            for (ViewObject viewObj : objList) {
                if (viewObj.getBaseType() == ViewObject.Type.USER_OBJECT) {
                    if (((MapObject) viewObj).getType() == MapObject.Type.MARKER) {
                        MapMarker marker = (MapMarker) viewObj;
                        // Only markers with both a title and a description count. A title of "Work
                        // Orders" in any case marks a work order, and any other title marks a
                        // notification.
                        if (null != marker.getTitle() && null != marker.getDescription()) {
                            isMarkerAtLocation = true;
                            if (marker.getTitle().equalsIgnoreCase("Work Orders"))
                                isWorkOrderAtLocation = true;
                            else
                                isNotificationAtLocation = true;
                        }
                    }
                }
            }
        }
        // The multi-layer dialog is only offered outside editing, and only when at least two of
        // the three kinds are hit: SDM feature, 3D venue, titled marker. For example, a feature
        // plus a work-order marker shows the dialog, while two markers alone do not.
        if (currentMenuMode == 0
                && !EditingRepository.getInstance().isEditingMode()) {
            if ((isSDMFeatureAtLocation && isVenue3DAtLocation)
                    || (isSDMFeatureAtLocation && isMarkerAtLocation)
                    || (isVenue3DAtLocation && isMarkerAtLocation)) {
                showMultiLayerSelectionDialog(panoramaCoord);
                return false;
            }
        }

        return true;

    }

    @Override
    public void onCancelEdit(HashMap<String, String> entries) {
        BlackLineMenuProcessing process = EditingRepository.getInstance().getConfigProcessing();
        process.onEditCancel(entries);
    }

    @Override
    public void onClick(View v) {
        switch (LLGMenuConstants.onMapClickItemConstant(v.getId())) {
            case 700:
                EditingGeometriesProcessingWrapper editWrapper = EditingRepository.getInstance().getGeometriesWrapper();
                int editingGeometryType = editWrapper.getGeometriesProcessing().getEditingGeometryType();
                // The audio button only acts when the editing geometry type is 5.
                if (editingGeometryType == 5) {
                    editWrapper.audioButtonResponse();
                }
                break;
            case 701:
                // With no units chosen yet the toggle does nothing. Any value other than "metric"
                // switches to metric.
                if (unitsType == null)
                    return;
                // toggle between metric and imperial units
                if (unitsType.equalsIgnoreCase("metric")) {
                    unitsType = "imperial";
                } else {
                    unitsType = "metric";
                }

                // After a units change, every distance already on screen is redrawn: the scale
                // bar, active measurement results, guidance distance and routing distance and
                // time.
                mScaleBarView.setCurrentZoomLevel(mapUtils.getScaleFactor(), theHereMap.getZoomLevel(),
                        unitsType);
                if (currentMenuMode == 3
                        && measurementProcess.measurementType != 0) {
                    measurementProcess.updateResultsAndDisplay();
                }
                if (isGuiding) {
                    displayGuidanceDistance();
                }
                if (currentMenuMode == 6) {
                    mRoutingMenuProcessing.updateRoutingDistanceAndTime();
                }
                break;
            case 702:
                Bundle args = new Bundle();
                // The GeoRSS dialog gets the selected layers together with the download-time and
                // success maps of the layer.
                args.putStringArrayList("selectedLayers", mGeoRssLayer.getSelectedGeoRssLayers());
                args.putSerializable("layersLatestDown", mGeoRssLayer.getDownloadedAtTimeMap());
                args.putSerializable("isGeoRssLayerSuccess", mGeoRssLayer.getIsSuccessMap());
                FragmentTransaction fragmentTransaction = getMainActivity()
                        .getFragmentManager()
                        .beginTransaction();

                // Any GeoRSS dialog still tagged "geoRssDialog" is removed in the same
                // transaction, so only one is shown. The back stack entry lets back dismiss it.
                android.app.Fragment previousDialog = getMainActivity()
                        .getFragmentManager()
                        .findFragmentByTag("geoRssDialog");

                if (previousDialog != null) {
                    fragmentTransaction.remove(previousDialog);
                }
                fragmentTransaction.addToBackStack(null);
                mGeoRssListDialogFragmentView = GeoRssListDialogFragmentView.newInstance(args);
                mGeoRssListDialogFragmentView.show(fragmentTransaction, "geoRssDialog");
                mGeoRssListDialogFragmentView.setGeoRssListItemClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (featureProcess == null)
            return;
        // The whole handler is skipped while featureProcess reports it is already processing a
        // configuration change.
        if (featureProcess.processingConfigurationChange)
            return;
        if (currentMenuMode == 3) {
            // Measurement mode restores the last measured text, which is kept in
            // mTempMeasureValue.
            measurementResultSetText(mTempMeasureValue);
        }

        // On tablets the options menu is rebuilt for both portrait and landscape. Other
        // orientations and phones leave it unchanged.
        if (ThisDevice.isTablet(getApplicationContext())) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    getMainActivity().invalidateOptionsMenu();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    getMainActivity().invalidateOptionsMenu();
                    break;
                default:
                    break;
            }
        }

        if (searchView != null && !searchView.hasFocus()) {
            searchView.setFocusable(false);
        }

        if (mainMenuProcess.searchSuggestionsDialog != null) {
            mainMenuProcess.dismissSearchSuggestionsDialog();
            if (searchText != null && searchText.length() > 0) {
                String currentText = searchText.toString();
                // The text is copied before the shared builder is emptied, then re-applied and
                // re-run so that suggestions are rebuilt after the dialog is dismissed.
                searchText.setLength(0);
                searchView.setQuery(currentText, false);
                onQueryTextChange(currentText);
            }
        }

        if (currentMenuMode == 3) {
            setControlVisibility();
        }
    }

    @Override
    public void onConnectivityChange(boolean isNetworkAvailable) {
        mIsNetworkAvailable = isNetworkAvailable;
        // Layers only react to connectivity once map utils exist. The traffic layer and the menu
        // only follow connectivity in routing mode 6.
        if (mapUtils != null) {
            LayersProcessing layerInstance = new LayersProcessing(this);
            layerInstance.updateLayerOnConnectivityChange(mIsNetworkAvailable);
        }
        if (currentMenuMode == 6) {
            setTrafficLayerVisibility(mIsNetworkAvailable);
            getMainActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The globals point at the activity stored in onAttach, which Android calls before
        // onCreate, so they are set before any initialisation below uses them.
        Globals.llgActivitycontext = this.activity;
        Globals.fragmentPointer = this;
        this.geoLocationBroadcast = new GeoLocationBroadcastReceiver();

        MWorkOrderManager.getInstance();
        initialiseOnFragmentAttached();

        LlgSharedPreferences llgPreferences = LlgSharedPreferences.getInstance(this.activity);
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            // A stored bad licence flag sends startup to storage options instead of superInit,
            // even when an SDM config exists. The flag is set true in onDoneSetupDialog after a
            // failed key and cleared after a good one.
            if (SDMConfigProcessor.getInstance().getSDMConfig() == null || llgPreferences.getIncorrectHereLicenceKey()) {
                manageStorageOptions();
            } else {
                Trace.d("LatLonGO.class", "onAttach");
                superInit();
            }
        } else {
            superInit();
        }

        Trace.d("LatLonGO.class", "LatLonGO Class  parentView");
        // parentView is static and survives this fragment. A view left attached from an earlier
        // instance is detached from its old parent here, and the controls fragment is dropped with
        // it.
        if (parentView != null) {
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                Trace.d("LatLonGO.class", "LatLonGO Class");
                parent.removeView(parentView);
            }
            controlsFrag = null;
        }
        mapFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept in the static field so that the next onCreate can detach it from this container.
        parentView = view;
        mContainer = container;
        llgFragmentRootView = view;
        return view;
    }

    @Override
    public void onDestroy() {

        // Timer and positioning are stopped and listeners removed before the map reference is
        // dropped and the editing singletons are reset.
        stopTimer();
        stopPositioningManagerService();

        if (mPositioningManager != null)
            mPositioningManager.removeListener(this);

        if (mapGesture != null) {
            mapGesture.removeOnGestureListener(gestureRecogniser);
        }
        if (mGeoRssLayer != null) {
            mGeoRssLayer.onDestroy();
        }
        if (mVenue3DPresenter != null) {
            mVenue3DPresenter.onDestroyVenueService(getActivity());
        }
        theHereMap = null;
        EditingRepository.setmEditingRepositoryInstance(null);
        EditingManager.setEditingManagerInstance(null);
        // The receiver must have been registered for this activity, because Android throws if it
        // was not.
        getActivity().unregisterReceiver(geoLocationBroadcast);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDialogFrameMeasured(Rect dialogFrame) {
        featureProcess.onDialogFrameMeasured(dialogFrame);
    }

    public void onDiscardCurrentEdit() {
        EditingRepository.getInstance().getConfigProcessing().cancelCurrentEditMode();
        displayBlacklinesMode();
    }

    @Override
    public void onDismissEditDialog() {
        BlackLineMenuProcessing process = EditingRepository.getInstance().getConfigProcessing();
        process.removeHighlightForYetToStart();
        process.removeHighlightForSurveyComplete();
    }

    public void onDispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();

        int action = event.getAction();
        // This acts only on key up, so backSpacePressed runs once per delete press and only after
        // feature processing exists.
        if (keycode == KeyEvent.KEYCODE_DEL && action == KeyEvent.ACTION_UP && featureProcess != null) {
            backSpacePressed();
        }

    }

    @Override
    public void onDone(boolean isModified) {
        EditingRepository.getInstance().getGeometriesProcessing().setIsModified(isModified);
    }

    @Override
    public void onDonePassWordDialog(boolean okButtonTapped, boolean userInputWasOK) {
        // While the file-operation dialog is open, an OK result goes to that dialog and the login
        // state here is left unchanged.
        if (mFileOpDialog != null && mFileOpDialog.isShowing) {
            if (okButtonTapped) {                                // OK button tapped
                mFileOpDialog.onDonePassWordDialog(userInputWasOK);
            }
        } else {
            if (okButtonTapped) {                                // OK button tapped
                if (userInputWasOK == true) {
                    mUserLoggedIn = true;
                    mHaveData = true;
                    addMaps();

                } else {
                    mUserLoggedIn = false;
                }
            } else {
                mHaveData = false;
            }
            // Metric is the default once a password or setup dialog has finished without units
            // set.
            if (unitsType == null) {
                unitsType = "metric";
            }
            getMainActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDoneSetupDialog(String tag, boolean okButtonTapped, boolean userInputWasOK) {
        resetConfigAdapter();

        // Before the map is initialised, a good key runs superInit and returns at once, so the
        // units default, map utils update and server-connect handling below are skipped for that
        // call. A bad key shows the exit alert and continues with both login flags false.
        if (!hereMapsFragmentInitiated) {
            LlgSharedPreferences llgPreferences = LlgSharedPreferences.getInstance(getApplicationContext());
            if (userInputWasOK) {
                Trace.d("LatLonGO.class", "Here Maps super init from dialog");
                superInit();
                llgPreferences.setIncorrectHereLicenceKey(false);
                return;
            } else {
                AlertDialogDisplay alertDialogDisplay = new AlertDialogDisplay(getMainActivity(), getApplicationContext());
                alertDialogDisplay.setTitle(AlertDialogDisplay.INCORRECT_LICENSE_KEY);
                alertDialogDisplay.setMessage(AlertDialogDisplay.INCORRECT_LICENSE_KEY_MESSAGE);
                alertDialogDisplay.exitScreen();

                llgPreferences.setIncorrectHereLicenceKey(true);

                mUserLoggedIn = false;
                mHaveData = false;
            }
        } else if (licensingCodeActionWasRequired(new ApplicationContext(getApplicationContext()))) {
            return;
        }

        if (unitsType == null) {
            unitsType = "metric";
        }
        updateMapUtilsInProcessingClasses();
        if (tag.equals("server_connect_dlg")) {
            if (okButtonTapped) {                                // OK button tapped
                if (userInputWasOK == true) {

                    // Credentials are fetched and then written back through SpatialData. Both
                    // outcomes of each call are ignored, so the login below goes ahead whatever
                    // they return.
                    SpatialData.getInstance().getCredentials(data -> {
                        SpatialData.getInstance().setCredentials(data, response -> {

                        }, response -> {
                        });
                    }, response -> {
                    });

                    SharedPreferences proFile = getActivity().getSharedPreferences("ProLoginFile", Context.MODE_PRIVATE);

                    // Write the setting to a shared preferences file:
                    SharedPreferences.Editor editor = proFile.edit();
                    editor.putBoolean("hasLaunched", true);
                    editor.apply();
                    mUserLoggedIn = true;
                    mHaveData = true;
                    mSelectedFeatureProperties = null;
                    // A new server login drops the selected feature properties and the current
                    // GeoRSS layer before addMaps, so nothing from the previous session stays on
                    // the map.
                    mGeoRssLayer.clearRssLayer();
                    mRssFeedTv.setVisibility(View.GONE);
                    addMaps();
                    if (SDKRepository.getInstance().isLatLonGOAdvanced())
                        BlackLineMenuProcessing.setPublishStatusForUploadRequestsToComplete();
                    handleCloudTracking();
                } else {
                    mUserLoggedIn = false;
                }
            } else {
                if (mGeoRssLayer != null) {
                    mGeoRssLayer.onResume();
                }
            }
            if (mUserLoggedIn) {
                configAdapter();
            }
            getMainActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onDoubleTapEvent() {
        removeSnapZone();
        return false;
    }

    public void onEditingConfigSelected(String blackLineType) {
        // Guidance is turned off and the original feature collection reset before the blackline
        // type is applied.
        disengageGuidanceMode();
        EditingRepository editRepository = EditingRepository.getInstance();

        editRepository.getGeometriesProcessing().setEditingFeatureCollectionOriginal(null);
        editRepository.getConfigProcessing().onBlackLineSelected(editRepository.getEditItemName(), blackLineType);
        lowMemoryWarningMessageBox(25L);
    }


}
