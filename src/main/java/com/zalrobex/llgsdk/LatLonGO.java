package com.zalrobex.llgsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import com.here.android.mpa.common.CopyrightLogoPosition;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.SearchRequest;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.brivatec.mworkorderview.WorkOrderFeatureDialog;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.customviews.ScaleBarView;
import com.zalrobex.llgsdk.customviews.TextViewOutline;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui.EditingDialogFragment;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.features.view.MapCodeFeatureDialog;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.FeatureDialogGeoRss;
import com.zalrobex.llgsdk.georss.view.GeoRssDetailsFragment;
import com.zalrobex.llgsdk.georss.view.GeoRssLayerDetailsView;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocationBroadcastReceiver;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.LlgRasterTileSource;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.model.SdmTile;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.heremaps.offline.view.MapDownloaderFragment;
import com.zalrobex.llgsdk.heremaps.search.view.HereSearchResultsDialogFragment;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.util.ExternalCallStack;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.LLGProgressDialog;
import com.zalrobex.llgsdk.venues3d.view.Venue3DPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

/**
 * This is the map fragment. It owns the HERE map and its gestures and positioning, and it acts as
 * the listener for controls, dialogs, searches, tiles, GeoRSS, tracking and connectivity events.
 */
public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener,View.OnClickListener,
        LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener,
        Map.OnTransformListener, PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener,SearchView.OnQueryTextListener,LatLonGOActivity.PermissionsObserveListener,
        View.OnFocusChangeListener,FeatureSearchAsync.FeatureSearchAsyncListener,View.OnTouchListener,PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,FeaturesCanEditFragment.IOnEditFragmentCallback,
        SDMGetTileAsync.SDMGetTileAsyncListener,GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener, ConnectivityChangeReceiver.IConnectivityChangeListener {

    /**
     * These are the keys under which the corners of the current map bounds are stored.
     */
    public static final String CURR_BOUNDS_X1_KEY = "CurrentBounds_X1";
    public static final String CURR_BOUNDS_X2_KEY = "CurrentBounds_X2";
    public static final String CURR_BOUNDS_Y1_KEY = "CurrentBounds_Y1";
    public static final String CURR_BOUNDS_Y2_KEY = "CurrentBounds_Y2";

    // Request codes
    public static final int DELETE_AND_UPDATE_REQUEST = 602;
    /**
     * Request codes must stay distinct from one another so that results can be told apart by their
     * code.
     */
    public static final int EDITING_GEOMETRY_DONE_REQUEST = 603;
    public static final int FORM_SUBMIT_FOR_FEATURE = 701;
    public static final int LAYER_SEARCH_REQUEST = 200;
    public static final int LAYER_SEARCH_REQUEST_W_FEATURE_DLG = 300;
    public static final int LAYER_SEARCH_REQUEST_W_FEATURE_DLG_EXT = 400;
    public static final int PHOTO_EDITING_REQUEST = 601;
    private static final int PHOTO_REQUEST = 100;
    public static final int SHARE_MAP_REQUEST = 800;

    public static String unitsType;
    private Activity activity;
    private HashMap<String, HashMap<String, byte[]>> backupAttachmentsMap;
    private Handler cameraDelayHandler;
    private LlgAddonControlsFragment controlsFrag;
    public int currentDrawable_ActionRouteMap;
    public int currentMenuMode;
    private LlgHMGestureRecogniser gestureRecogniser;
    boolean isGeoLocateButtonTap;
    private LlgGuidance llgGuidance;
    private LLGProgressDialog llgProgressDialog;
    public AlertDialog mDialog;
    private AlertDialog mMultiCheckAlertDlg;
    private EditingDialogFragment mEditingDialogFragment;
    private FileOpDialogFragment mFileOpDialog;
    private MapCodeFeatureDialog mMapCodeFeatureDialog;
    private WorkOrderFeatureDialog mWorkOrderFeatureDialog;
    private HereSearchResultsDialogFragment mResultsDialogFragment;
    private Venue3DPresenter mVenue3DPresenter;
    private LlgBlackline mLlgBlackline;
    private PositioningManager mPositioningManager;
    private MapGesture mapGesture;
    private FeatureSearchAsync runnerFeatureSearch;
    private String searchQuery;
    private float touchAxisMajorLength;
    private int requestCode;
    private boolean mHaveData;
    private boolean mUserLoggedIn;
    private boolean mIsForegroundServiceEnabled;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private ArrayList<NavigationDrawerItem> mDrawerDataList;
    private CustomNavigationDrawerAdapter mDrawerAdapter;
    private FrameLayout mHiddenFeatureDialogFrame;

    // GeoRSS stuff
    private GeoRssLayer mGeoRssLayer = null;
    public ProgressBar mGeoRssProgress;
    public Bundle mGeoRssChannelBundle;
    private GeoRssDetailsFragment mGeoRssDetailsFragment;
    private GeoRssLayerDetailsView mGeoRssDetailsView;
    private LinearLayout navHeaderMain;

    private List<ViewObject> viewObjects;

    private ArrayList<LlgBlackline> combineEditingList;

    public View llgFragmentRootView;

    public String featureNeedsHighlightAwaitingMapDisplay;

    private static final String TAG = "LatLonGO.class";
    public SharedPreferences preferences;

    public CompanyDataConfigInterface companyDataConfig;

    /**
     * This is static, so it is shared by every instance. addIntent refuses to queue requests while
     * it is true.
     */
    public static boolean isSynchronizing = false;

    private GeoRssListDialogFragmentView mGeoRssListDialogFragmentView;

    public TextView mGuidanceTv, mGeolockTv;
    private TextView mRssFeedTv, mEditModeTv, mConfigUsernameTv, mConfigServerNameTv;
    private static View parentView;
    private FeatureDialogGeoRss mFeatureDialogGeoRss;
    private GeoLocationBroadcastReceiver geoLocationBroadcast;
    private TextViewOutline mScaleTv, mZoomLevelTv, mMeasureResultTv;

    private boolean cloudTrackingReadingRequired = false;
    private boolean ignoreTaps = false;

    private ViewGroup mContainer = null;

    private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;
    private ArrayList<LlgBlackline> mSelectedMarkupEditsList = null;

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    private boolean isReverseGeoSearchEnabled = false;
    private int cooeeSearchQueryType = -1;
    public boolean paused = false;
    private int mapMode;
    private String mSaveMapScheme = null;
    public  boolean hereMapsFragmentInitiated = false;
    private boolean rasterLayersLoaded = false;
    private EnumSet<Map.LayerCategory> saveMapDisplayLayers;

    public long timeToLongPress;

    private ArrayList<SdmTile> sdmTiles = null;

    private double saveZoomLevel;
    private LlgLocation saveMapCentre, mapCentreAtZoomStart;

    /**
     * 50 is only the starting capacity. The builder grows as needed.
     */
    public StringBuilder searchText = new StringBuilder(50);

    private SearchView searchView;


    private boolean externalCallBeingProcessed = false;
    private ExternalCallStack externalCallStack = null;

    private ProgressDialog activityIndicatorDialog = null;

    private ArrayList<MapObject> currentlyDisplayedMapObjects = new ArrayList<>();
    private LlgLocation dragOrigin = null;
    private String dragFeature = null;

    public boolean drawerIsSliding = false;

    private boolean mIsNetworkAvailable = false;

    //Connectivity change receiver object
    private ConnectivityChangeReceiver mReceiver;

    private boolean controlsInstantiated = false;


    public  boolean isGuiding = false;
    private Animation mAnimationHide;

    public MainMenuProcessingHereMaps mainMenuProcess;

    // Mode specific objects
    public MeasurementMenuProcessing measurementProcess;
    public FeatureActionProcessing featureProcess;
    private RoutingMenuProcessing mRoutingMenuProcessing;


    /*Measure*/

    public boolean isBlViewOnly = false;

    public boolean mIsValidCoordinate = true;
    private GeoCoordinate mValidGeoCoordinate;

    private String mTempMeasureValue = "";
    private String mTempGpsCoordinates;

    private Image mMapMarkerFormImage;
    private Image mMapMarkerFulcrumImage;
    private MapMarker mMapMarkerTextImage;

    private boolean mPinchZoomEventStarted = false;
    public boolean mFeatureHighlightWithMapMoveEventStarted = false;
    private List<String> mWorkOrderFeatures;
    private String mSelectedSearchItem;

    /*Reverse Geo Code Search*/
    private SearchRequest mDiscoveryRequest;
    private List<PlaceLink> mHereSearchResultPlaceLink;
    private int mSelectedPlaceLinkPosition;

    public String mFeatureTitle;


    public  boolean sapUserLoggedIn;

    /*Reverse Geocoding with nearby features*/
    private String mSelectedFeatureProperties[];

    private boolean includeFeatureDetails = false;
    private double photoAspectRatio = -1f;

    public GeoPosition mCurrentGeoPosition = null;
    private GeoPosition mLastUpdatedGeoPosition = null;

    /*Routing*/
    private boolean mIsNavigationModeEnabled = false;
    public GeoCoordinate mDestinationCoordinate = null;
    private String mCurrentRoutingMapCode;
    private double mCurrentRoutingLatitude;
    private double mCurrentRoutingLongitude;
    private boolean mIsRequestForGuidance;
    private boolean mIsRequestForRouting;
    private int mNavigationRequestType;
    private Toast routeCalculatingToast;
    private Toast mTrafficIncidentToast;

    private boolean mIsGuidanceChecked = false;

    private Timer timerProgressDlgTimeout = null;

    private Timer timerProgressDlgShowDelay = null;

    private final String CAMARA_HIGHLIGHTED = "camera_highlighted";
    private final String AUDIO_HIGHLIGHTED = "audio_highlighted";


    private ConfigAdapter mConfigAdapter;

    /**
     * This is kept as a field so that the same Runnable instance can be posted to a Handler and
     * later removed from it.
     */
    private Runnable delayedCameraLaunch = new Runnable() {
        public void run() {
            dispatchTakePictureIntent();
        }
    };

    /**
     * The positive button opens the system location settings. The negative button clears all
     * guidance state before disengaging guidance mode. That state is the label, the checked flag
     * and the measurement guide-target flag, and the options menu is rebuilt.
     */
    private DialogInterface.OnClickListener mDialogInterfaceOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                break;
                case DialogInterface.BUTTON_NEGATIVE: {
                    /*MeasurementMenuProcessing*/
                    mGuidanceTv.setVisibility(View.GONE);
                    mIsGuidanceChecked = false;
                    measurementProcess.specifyingGuideTarget = false;
                    getMainActivity().invalidateOptionsMenu();

                    // The drawer list is rebuilt only when a navigation drawer is in use.
                    if (navDrawerSpecified()) {
                        setListItemsToNavigationDrawer();
                        mDrawerAdapter.notifyDataSetChanged();
                    }
                    disengageGuidanceMode();
                }
                break;
            }
        }
    };
    private boolean isWorkOrderAtLocation;
    private boolean isNotificationAtLocation;
    private boolean isSDMFeatureAtLocation;
    private boolean isVenue3DAtLocation;
    private ScaleBarView mScaleBarView = null;


    private final Handler mHandler = new Handler();
    /**
     * This runs when no position update arrives in time. It always hides the geolock label first.
     * It reports the loss only when no dialog is held in mDialog, so repeated timeouts do not pile
     * up message boxes.
     */
    private final Runnable mLocationServiceUpdateChecker = new Runnable() {
        @Override
        public void run() {

            mGeolockTv.setVisibility(View.GONE);

            if (mDialog == null) {
                // Mode 6: route navigation
                if (currentMenuMode == 6) {
                    GeoLocationManager.INSTANCE.geoLocationPositionLost();
                    messageBox(getString(R.string.title_dlg_routing_lost_position), getString(R.string.msg_switch_off_routing));
                } else {
                    Trace.d(TAG, "Timeout without position update");
                    if (isGeoLocationEnabled()) {
                        GeoLocationManager.INSTANCE.geoLocationPositionLost();
                        messageBox(getString(R.string.msg_failure_positioning),
                                                    getString(R.string.msg_unable_to_receive_location_updates_please_try_again_later_));
                    }
                }
            }
        }
    };

    // Restarts the cloud tracking timer and flags that a new reading is required
    private Runnable setCloudTrackingRequired = new Runnable() {
        @Override
        public void run() {
            stopCloudTrackingTimer();
            startCloudTrackingTimer();
            cloudTrackingReadingRequired = true;
        }
    };

    private boolean clickedOnEditingSubmitButton = false;

    /**
     * Adds the controls fragment to the container, or to a new layout in the content frame
     */
    @SuppressLint("ResourceType")
    private void addControlsFragment() {
        controlsFrag = new LlgAddonControlsFragment(this);
        // The controls fragment is given this fragment as its target so it can reach it for
        // callbacks.
        controlsFrag.setTargetFragment(this, 0);

        if (mContainer != null) {
            getFragmentManager().findFragmentById(mContainer.getId());
            getMainActivity().getFragmentManager().beginTransaction().add(mContainer.getId(), controlsFrag).commit();
        } else {
            RelativeLayout fragmentContainer = new RelativeLayout(getMainActivity());
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fragmentContainer.setLayoutParams(rl);
            // A literal number is used as the view id, which is why the method suppresses the
            // ResourceType lint check.
            fragmentContainer.setId(123);
            // commitAllowingStateLoss lets this commit go ahead even after the activity has saved
            // its state. The cost is that the transaction can be lost on restore. The commit runs
            // asynchronously, so the container is already in the content frame when the fragment
            // is attached.
            getFragmentManager().beginTransaction().replace(fragmentContainer.getId(), controlsFrag, "fragment_controls").commitAllowingStateLoss();
            ((FrameLayout) getMainActivity().getWindow().getDecorView().findViewById(R.id.content_frame))
                    .addView(fragmentContainer);
        }
    }



    /***************************************** Private methods ****************************************/

    private void addIntent(Intent intent) {

        // Dismiss the dialog if it is showing
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Requests are refused while a forms dialog is open, even after the dialog above has been
        // dismissed.
        if (featureProcess != null && featureProcess.formsDialogFragment != null) {
            messageBox(getString(R.string.msg_unable_to_process), getString(R.string.msg_request_will_process_only_in_mainscreen_mode));
            return;
        }
        // The intent is copied before it is queued, so later changes by the caller to its own
        // intent do not reach the queued one.
        Intent currentIntent = new Intent(intent);
        // Mode 0: main screen
        if (currentMenuMode == 0 && !EditingRepository.getInstance().isEditingMode()) {
            if (!MapDownloaderFragment.isMapLoaderInProgress && !isSynchronizing)
                externalCallStack.pushIntent(currentIntent);
            else {
                String stringToDislay;
                if (isSynchronizing)
                    stringToDislay = getString(R.string.sync_in_progress);
                else
                    stringToDislay = getString(R.string.maploader_in_progress);
                Toast.makeText(getApplicationContext(), stringToDislay, Toast.LENGTH_LONG).show();
            }
        } else {
            messageBox(getString(R.string.msg_unable_to_process), getString(R.string.msg_request_will_process_only_in_mainscreen_mode));
        }
    }

    /**
     * The order here matters. The GeoRSS layer must exist before mapUtils is built, because
     * mapUtils takes it in its constructor. mapUtils must exist before
     * initiliaseWhenMapUtilsInstantiated and initialHome run.
     */
    private void addMapView() {
        if (mGeoRssLayer == null) {
            mGeoRssLayer = new GeoRssLayer(getMainActivity(), getInstance());
        }

        LatLonGO.this.mapFragment.setCopyrightLogoPosition(CopyrightLogoPosition.BOTTOM_CENTER);
        LatLonGO.this.mapFragment.getMapGesture().setTiltEnabled(false);
        boolean allowPinchRotate = LlgConstants.rotationAllowed();
        setRotateEnabled(allowPinchRotate);

        // Set Listener for all touch events
        View decor_view = getView();
        // This fails at once with a NullPointerException if the fragment has no view yet or has
        // lost it, rather than failing later at setOnTouchListener.
        Objects.requireNonNull(decor_view);
        decor_view.setOnTouchListener(this);

        theHereMap = LatLonGO.this.mapFragment.getMap();
        theHereMap.setProjectionMode(Map.Projection.GLOBE);
        theHereMap.setExtendedZoomLevelsEnabled(true);
        theHereMap.setExtrudedBuildingsVisible(false);

        // mapUtils is created only once. Later calls keep the raster source list, the displayed
        // objects list and the GeoRSS layer that were passed the first time.
        if (mapUtils == null) {
            mapUtils = new LlgHereMapUtils(LatLonGO.this, new ArrayList<LlgRasterTileSource>(), currentlyDisplayedMapObjects, mGeoRssLayer);
        }

        initiliaseWhenMapUtilsInstantiated();

        if (mGeoRssLayer != null ) {
            mGeoRssLayer.setCanUpdateUI(true);
            if(theHereMap != null) {
                mGeoRssLayer.onResume();
            }
        }
        addOnGestureListener();

        theHereMap.addTransformListener(LatLonGO.this);


        mPositioningManager = PositioningManager.getInstance();
        // The listener is held through a WeakReference, so this registration alone does not keep
        // the fragment reachable.
        mPositioningManager.addListener(new WeakReference<>(this));
        handleCloudTracking();
        mapUtils.initialHome("normal.day");
        storeMapBounds("");

        // Advanced mode goes through logon. Otherwise the map goes straight to the home view.
        if(SDKRepository.getInstance().isLatLonGOAdvanced()) {
            logon();
        } else {
            actionHome();
        }

    }

    private void addMaps() {
        // A licensing change takes priority. It returns before any layers are loaded and leaves
        // rasterLayersLoaded unchanged.
        if (configAdapter().hereMapsLicensingInfoDidChange) {
            onHereMapsLicensingInfoChange(getMainActivity());
            return;
        }
        // rasterLayersLoaded records whether actionHome succeeded. On failure the user is told
        // that the layer tiles did not load.
        if (actionHome()) {
            rasterLayersLoaded = true;
        } else {
            rasterLayersLoaded = false;
            messageBox(getString(R.string.msg_error), getString(R.string.msg_layer_tiles_failed_to_load));
        }
    }

    /**
     * The recogniser is created once and reused. Its listener is set again on every call.
     * Registering it with priority Integer.MAX_VALUE places it ahead of lower-priority gesture
     * listeners.
     */
    private void addOnGestureListener() {
        if (gestureRecogniser == null) {
            gestureRecogniser = new LlgHMGestureRecogniser(theHereMap);
        }
        gestureRecogniser.setListener(this);

        mapGesture = LatLonGO.this.mapFragment.getMapGesture();

        if (mapGesture != null) {
            mapGesture.addOnGestureListener(gestureRecogniser, Integer.MAX_VALUE, false);
        }
    }

    /**
     * Tiles are matched by x, y and zoom together, so the store holds at most one tile per key as
     * long as every add goes through this method. sdmTiles starts as null and must be assigned
     * before this is called. For example, if a tile with x=3, y=5, zoom=12 is already stored,
     * replaceExisting=false leaves the list unchanged. With true, the old tile is removed and the
     * new one is appended, so it moves to the end of the list.
     */
    private void addTileToLocalStore(SdmTile theTile, boolean replaceExisting) {
        SdmTile tile = null;
        for (SdmTile t : sdmTiles) {
            if ((t.xVal == theTile.xVal) && (t.yVal == theTile.yVal) && (t.zoomVal == theTile.zoomVal)) {
                tile = t;
                break;
            }
        }
        if (tile != null) {
            if (replaceExisting) {
                sdmTiles.remove(tile);
                sdmTiles.add(theTile);
            }
        } else {
            sdmTiles.add(theTile);
        }
    }

}
