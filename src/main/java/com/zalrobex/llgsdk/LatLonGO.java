/*
 * Controls the map screen. It starts the HERE map engine, attaches a controls fragment, and passes
 * taps, long presses, touches, map transforms, position updates and search text to the processors
 * for features, measurement, routing, editing, 3D venues and GeoRSS. Two state fields decide which
 * processor receives a gesture and which gestures and zoom limits apply: currentMenuMode (main,
 * measure, routing, internals, schematics, blacklines, photo editing) and mapMode (the geographic
 * map or a local "world" map). Startup runs in a fixed order: onCreate, then superInit, then the
 * engine callback, then onMapFragmentInitialisationCompleted, then manageStorageOptions or
 * onTargetSelection, then addMapView. theHereMap, mapUtils and the processing objects exist only
 * after that last step, and many methods use them directly. Shared state lives in static Globals
 * fields, the EditingRepository and GeoLocationManager singletons, and shared preferences such as
 * the saved map bounds that every search reads.
 */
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
import android.os.Looper;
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
import android.Manifest;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.brivatec.mworkordermanager.MWorkOrderManager;
import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.brivatec.mworkorderview.WorkOrderFeatureDialogPanel;
import com.google.android.material.snackbar.Snackbar;
import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.OnScreenCaptureListener;
import com.here.android.mpa.common.ViewRect;
import com.here.android.mpa.mapping.MapPolygon;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.mapping.MapProxyObject;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.mapping.MapState;
import com.here.android.mpa.mapping.TrafficEvent;
import com.here.android.mpa.mapping.TrafficEventObject;
import com.here.android.mpa.venues3d.SpatialObject;
import com.here.android.mpa.venues3d.VenueService;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.application.ApplicationActivity;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.FeatureGeomEditConfigAdapter;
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
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.database.LlgSharedStoragePreferences;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessing;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.FeaturesItem;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.features.model.FeatureMemento;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.georss.view.FeatureDialogPaneGeoRss;
import com.zalrobex.llgsdk.gps.GeoLocation;
import com.zalrobex.llgsdk.help.HelpManager;
import com.zalrobex.llgsdk.heremaps.controller.ImageTileGenerator;
import com.zalrobex.llgsdk.heremaps.controller.LlgHerePositioningManager;
import com.zalrobex.llgsdk.heremaps.search.view.HereSearchResultsFragment;
import com.zalrobex.llgsdk.layers.LayerManager;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.permissions.PermissionManager;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.search.SearchManager;
import com.zalrobex.llgsdk.search.SearchResult;
import com.zalrobex.llgsdk.settings.SettingsManager;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.tracking.model.TrackingData;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.MapGeoToGpsCoordinatesConversionUtils;
import com.zalrobex.llgsdk.util.controller.SketchImageFileUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.MethodExecutionTimeUtils;
import com.zalrobex.llgsdk.util.view.CameraAccessActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener,View.OnClickListener,
        LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener,
        Map.OnTransformListener, PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener,SearchView.OnQueryTextListener,LatLonGOActivity.PermissionsObserveListener,
        View.OnFocusChangeListener,FeatureSearchAsync.FeatureSearchAsyncListener,View.OnTouchListener,PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,FeaturesCanEditFragment.IOnEditFragmentCallback,
        SDMGetTileAsync.SDMGetTileAsyncListener,GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener, ConnectivityChangeReceiver.IConnectivityChangeListener {

    /**
     * Preference keys for the visible map bounds written by storeMapBounds into the
     * "MyPreferences" file. searchForString and executeSearchRequest read the same key strings as
     * literals, so renaming a key here alone would split writer and readers.
     */
    public static final String CURR_BOUNDS_X1_KEY = "CurrentBounds_X1";
    public static final String CURR_BOUNDS_X2_KEY = "CurrentBounds_X2";
    public static final String CURR_BOUNDS_Y1_KEY = "CurrentBounds_Y1";
    public static final String CURR_BOUNDS_Y2_KEY = "CurrentBounds_Y2";

    // Request codes
    public static final int DELETE_AND_UPDATE_REQUEST = 602;
    /**
     * Request codes exposed to other classes. The values 200, 300 and 400 below match the private
     * REQUEST_CODE_* constants that searchForString stores in requestCode, and
     * displaySearchResultView tests for 300 and 400 directly.
     */
    public static final int EDITING_GEOMETRY_DONE_REQUEST = 603;
    public static final int FORM_SUBMIT_FOR_FEATURE = 701;
    public static final int LAYER_SEARCH_REQUEST = 200;
    public static final int LAYER_SEARCH_REQUEST_W_FEATURE_DLG = 300;
    public static final int LAYER_SEARCH_REQUEST_W_FEATURE_DLG_EXT = 400;
    public static final int PHOTO_EDITING_REQUEST = 601;
    /**
     * Equals the literal 100 that dispatchTakePictureIntent passes to startActivityForResult and
     * that onActivityResult tests when the camera activity returns.
     */
    private static final int PHOTO_REQUEST = 100;
    /**
     * Equals the literal 800 that onActivityResult treats as the return from the share activity,
     * where the external-request flag is cleared.
     */
    public static final int SHARE_MAP_REQUEST = 800;

    /**
     * Static units setting, either "metric" or "imperial". resetConfiguredUnitsType reloads it
     * from the SDM config, tapping the scale bar toggles it in onClick, and the dialog callbacks
     * default it to metric while it is still null. Because it is static, it survives this fragment
     * being recreated.
     */
    public static String unitsType;
    /**
     * The activity from onAttach. It is used for runOnUiThread, progress dialogs and the editing
     * dialog, so those paths need the fragment to be attached.
     */
    private Activity activity;
    /**
     * Attachment backups keyed by edit unique id. Each value maps an attachment file name to the
     * bytes read just before deleteAttachments removed it from SpatialData, so
     * updateAttachmentsWithNewId can upload them again. It is created lazily and replaced with an
     * empty map when markup-only editing starts.
     */
    private HashMap<String, HashMap<String, byte[]>> backupAttachmentsMap;
    /**
     * Non-null only while a delayed camera launch is pending or a camera result is awaited.
     * takeAPicture posts a launch only when this is null, so several taps within the one-second
     * delay open the camera once.
     */
    private Handler cameraDelayHandler;
    private LlgAddonControlsFragment controlsFrag;
    /**
     * Icon resource for the routing map action. onPanStart and the routing branch of the
     * messageBox OK button set it back to the map icon and ask the activity to rebuild its menu.
     */
    public int currentDrawable_ActionRouteMap;
    /**
     * Holds one of the LlgConstants.MODE_* values. Some methods assign and compare the private
     * MENU_MODE_* constants below instead, so both sets are taken to hold the same numbers.
     */
    public int currentMenuMode;
    private LlgHMGestureRecogniser gestureRecogniser;
    /**
     * Set by geoLocationON before the permission check. When the location permission is granted
     * later, onObservePermissionResult sees this flag and turns geolocation on.
     */
    boolean isGeoLocateButtonTap;
    /**
     * Guidance helper. It is created on demand by engageGuidanceModeForLocation and dropped by
     * disengageGuidanceMode, so checks against null tell whether guidance has been set up.
     */
    private LlgGuidance llgGuidance;
    private LLGProgressDialog llgProgressDialog;
    /**
     * The single alert shown by messageBox and the share dialog. messageBox dismisses any earlier
     * one first, and the position-timeout runnable stays silent while it is non-null, so dialogs
     * do not pile up.
     */
    public AlertDialog mDialog;
    /**
     * Chooser dialog shown when a tap hits more than one kind of object. It is dismissed before
     * each new probe in onCheckMultiLayerAtLocation.
     */
    private AlertDialog mMultiCheckAlertDlg;
    private EditingDialogFragment mEditingDialogFragment;
    private FileOpDialogFragment mFileOpDialog;
    private MapCodeFeatureDialog mMapCodeFeatureDialog;
    private WorkOrderFeatureDialog mWorkOrderFeatureDialog;
    private HereSearchResultsDialogFragment mResultsDialogFragment;
    private Venue3DPresenter mVenue3DPresenter;
    private LlgBlackline mLlgBlackline;
    /**
     * HERE positioning singleton, fetched in addMapView. While it is null, startCloudTracking,
     * stopCloudTracking and start/stopPositioningManager do nothing.
     */
    private PositioningManager mPositioningManager;
    private MapGesture mapGesture;
    /**
     * The running feature search task, if any. A new text change or a tap in main, internals or
     * schematics mode cancels it, so a stale result cannot replace a newer one.
     */
    private FeatureSearchAsync runnerFeatureSearch;
    private String searchQuery;
    /**
     * Major-axis size of the first pointer, refreshed on every touch in onTouch. Long-press and
     * drag handlers pass it on so the processors can size the touch target to the finger.
     */
    private float touchAxisMajorLength;
    /**
     * Search request code set by searchForString: 200 for an ordinary search, 300 when a feature
     * dialog should open, 400 when that happens for an external call. displaySearchResultView and
     * onFeatureSearchComplete read it back when results arrive.
     */
    private int requestCode;
    private boolean mHaveData;
    private boolean mUserLoggedIn;
    /**
     * Tracks whether the positioning foreground service was last started. On API levels above 25
     * it lets each start or stop send exactly one intent, however often the state methods are
     * called.
     */
    private boolean mIsForegroundServiceEnabled;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * Items of the navigation drawer. setListItemsToNavigationDrawer clears and refills this list
     * for the current menu mode, and callers then call notifyDataSetChanged on the adapter built
     * from it.
     */
    private ArrayList<NavigationDrawerItem> mDrawerDataList;
    private CustomNavigationDrawerAdapter mDrawerAdapter;
    /**
     * Panel used on phones to host the feature, search result, GeoRSS and work order fragments.
     * Tablets show dialog fragments instead, and hideFeatureDialogSmallScreen animates the panel
     * away.
     */
    private FrameLayout mHiddenFeatureDialogFrame;

    // GeoRSS stuff
    private GeoRssLayer mGeoRssLayer = null;
    public ProgressBar mGeoRssProgress;
    /**
     * Bundle of the GeoRSS item last shown. showDialogOnNavigationToMain uses it for navigation
     * type 102 to reopen the GeoRSS dialog after routing.
     */
    public Bundle mGeoRssChannelBundle;
    private GeoRssDetailsFragment mGeoRssDetailsFragment;
    private GeoRssLayerDetailsView mGeoRssDetailsView;
    private LinearLayout navHeaderMain;

    /**
     * View objects last reported by the gesture recogniser through setViewObjects.
     */
    private List<ViewObject> viewObjects;

    /**
     * Edits found under the last tap by displayMultiLayerWindow, with duplicates removed.
     * getCombineEditingList exposes it to the dialogs opened from there.
     */
    private ArrayList<LlgBlackline> combineEditingList;

    public View llgFragmentRootView;

    /**
     * Feature JSON to highlight again when the user returns to the main map. It is set when
     * entering internals, schematics, editing or routing. displayMainMap clears it after
     * highlighting, and showFeatureDlgOnNavigateBackFromRedLines reopens the feature dialog with
     * it.
     */
    public String featureNeedsHighlightAwaitingMapDisplay;

    private static final String TAG = "LatLonGO.class";
    public SharedPreferences preferences;

    /**
     * Company configuration in use. getCompanyDataConfigInterface builds it lazily from
     * LlgConstants.THE_COMPANY_CONFIG, and setCompanyConfig replaces it and passes it to the
     * config editing processor.
     */
    public CompanyDataConfigInterface companyDataConfig;

    /**
     * Static flag. While it is true, addIntent and processExternalCall refuse external requests
     * with a toast instead of queuing them.
     */
    public static boolean isSynchronizing = false;

    private GeoRssListDialogFragmentView mGeoRssListDialogFragmentView;

    public TextView mGuidanceTv, mGeolockTv;
    private TextView mRssFeedTv, mEditModeTv, mConfigUsernameTv, mConfigServerNameTv;
    /**
     * Static so that a newly created fragment can, in onCreate, detach the previous instance's
     * root view from its parent. When that happens the stale controls fragment reference is
     * dropped as well.
     */
    private static View parentView;
    private FeatureDialogGeoRss mFeatureDialogGeoRss;
    /**
     * Receiver for location provider changes. It is registered only after a successful engine
     * init, which is why onDestroy guards its unregister call.
     */
    private GeoLocationBroadcastReceiver geoLocationBroadcast;
    private TextViewOutline mScaleTv, mZoomLevelTv, mMeasureResultTv;

    /**
     * True when a cloud tracking sample is due: at start and each time the sample timer fires.
     * onPositionUpdated sends one reading on the next update that has connectivity and then clears
     * the flag, so at most one reading goes out per period.
     */
    private boolean cloudTrackingReadingRequired = false;
    /**
     * When true, isTapsEnabled reports false to the gesture recogniser.
     */
    private boolean ignoreTaps = false;

    /**
     * Container passed to onCreateView. addControlsFragment puts the controls into it when it is
     * non-null, and otherwise appends a new layout to content_frame.
     */
    private ViewGroup mContainer = null;

    /**
     * Runs parallel to mSelectedMarkupEditsList: entry i holds the map objects drawn for edit i.
     * deleteAndUpdateRedLines and highlightSelectedRedLine depend on this index pairing, so both
     * lists must always be replaced together.
     */
    private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;
    private ArrayList<LlgBlackline> mSelectedMarkupEditsList = null;

    /**
     * The HERE map. It is null until addMapView and set back to null in onDestroy; several helpers
     * check it before drawing.
     */
    public Map theHereMap = null;
    /**
     * This same fragment, stored at the end of onCreate. Gesture, position indicator and capture
     * calls go through it.
     */
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    /**
     * True while an address lookup started by a long press is in flight. search() then asks HERE
     * places for the text instead of searching features, the search observer clears it on the
     * result, and openMainMenu refuses to open meanwhile.
     */
    private boolean isReverseGeoSearchEnabled = false;
    /**
     * Type of the pending external search: -1 for none, 0 for free text, 1 for GIS ids, 2 for the
     * second id kind. On tablets onMapTransformEnd resets it to -1 after the highlight move
     * finishes.
     */
    private int cooeeSearchQueryType = -1;
    /**
     * True between onPause and onResume. Position updates skip map work while it is set, and the
     * delayed re-show in onResume is abandoned if the fragment paused again.
     */
    public boolean paused = false;
    /**
     * MAP_MAIN for the geographic map, MAP_WORLD for the internals and schematics worlds. It
     * selects the zoom limits, the allowed gestures, the panning clamp in onTouch and whether the
     * scale bar is shown.
     */
    private int mapMode;
    /**
     * Scheme saved by rememberMapOnHome. When it is null, restoreMapOnHome leaves the scheme and
     * visible layers as they are; rememberMapOnHome nulls it while editing.
     */
    private String mSaveMapScheme = null;
    /**
     * Set on the first successful engine initialisation. manageStorageOptions, logon and
     * onTargetSelection will not add the map view before it is true.
     */
    public  boolean hereMapsFragmentInitiated = false;
    /**
     * Result of addMaps. In advanced builds onTapEventLlgHMGestureRecogniser ignores every tap
     * until it is true, and logon asks for the password only while it is false.
     */
    private boolean rasterLayersLoaded = false;
    private EnumSet<Map.LayerCategory> saveMapDisplayLayers;

    /**
     * Time stamp in System.nanoTime units. A long press arriving within half a second of it is
     * ignored after the address lookup step.
     */
    public long timeToLongPress;

    /**
     * Local store of SDM tiles. It is created in onMapFragmentInitialisationCompleted, and
     * addTileToLocalStore needs it to be non-null.
     */
    private ArrayList<SdmTile> sdmTiles = null;

    private double saveZoomLevel;
    /**
     * saveMapCentre is the home centre saved by rememberMapOnHome; changeMapDisplay clears it once
     * restored so the view is not restored twice. mapCentreAtZoomStart is taken when a pinch
     * begins and reused by setZoomLevelToLimit.
     */
    private LlgLocation saveMapCentre, mapCentreAtZoomStart;

    /**
     * Text of the last search. onQueryTextChange returns early when the new text equals it, so
     * code that wants to re-run the same search empties it first.
     */
    public StringBuilder searchText = new StringBuilder(50);

    private SearchView searchView;


    /**
     * True while an external request is being handled. It makes searchForString use request code
     * 400, and it is cleared by processingExternalCallComplete or resumeWork.
     */
    private boolean externalCallBeingProcessed = false;
    private ExternalCallStack externalCallStack = null;

    /**
     * Non-null from startProgressIndicator until stopProgressIndicator. It blocks a second
     * indicator and lets the delayed show step know the indicator was already stopped.
     */
    private ProgressDialog activityIndicatorDialog = null;

    /**
     * Map objects drawn for searches and highlights. The same list is given to mapUtils, and
     * clearCurrentlyDisplayedObjects removes each one from the map and empties it.
     */
    private ArrayList<MapObject> currentlyDisplayedMapObjects = new ArrayList<>();
    /**
     * Map location of the last long press that started a drag. While it is non-null, onTouch
     * passes move events to the measurement or editing drag handlers.
     */
    private LlgLocation dragOrigin = null;
    /**
     * Feature JSON being dragged, set by onFeatureLongPress for relocate edits and passed to the
     * drag handlers.
     */
    private String dragFeature = null;

    /**
     * Taps and long presses are ignored while the drawer is moving.
     */
    public boolean drawerIsSliding = false;

    private boolean mIsNetworkAvailable = false;

    //Connectivity change receiver object
    private ConnectivityChangeReceiver mReceiver;

    /**
     * Set at the end of instantiateControls. displayZoomLevel, setControlVisibility and
     * geoLocationON/OFF do nothing before then because the views they touch do not yet exist.
     */
    private boolean controlsInstantiated = false;


    public  boolean isGuiding = false;
    private Animation mAnimationHide;

    public MainMenuProcessingHereMaps mainMenuProcess;

    // Mode specific objects
    public MeasurementMenuProcessing measurementProcess;
    public FeatureActionProcessing featureProcess;
    /**
     * Routing processor, created once in initialiseOnFragmentAttached. isRouteCalculated reads its
     * maneuvers to decide whether routing actions may run.
     */
    private RoutingMenuProcessing mRoutingMenuProcessing;


    /*Measure*/

    public boolean isBlViewOnly = false;

    public boolean mIsValidCoordinate = true;
    /**
     * Last valid GPS coordinate recorded by saveValidCoordinate. currentGeolocation prefers it
     * over a fresh reading.
     */
    private GeoCoordinate mValidGeoCoordinate;

    /**
     * Last measurement text. measureToggleCoordinate treats ten characters or fewer as nothing
     * worth redisplaying, and shareObjectData shares it for non-point measurements.
     */
    private String mTempMeasureValue = "";
    /**
     * Converted text of the last point measurement, either GPS notation or map code;
     * shareObjectData shares it for point measurements.
     */
    private String mTempGpsCoordinates;

    /**
     * Images put on highlighted form markers. unHighlightRedLineNote recognises those markers by
     * comparing each marker's icon with these exact objects.
     */
    private Image mMapMarkerFormImage;
    private Image mMapMarkerFulcrumImage;
    /**
     * Extra text marker drawn for a highlighted label note. unHighlightRedLineNote removes it.
     */
    private MapMarker mMapMarkerTextImage;

    /**
     * Set on the first pinch event of a gesture. onMapTransformEnd clears it, re-registers the
     * gesture recogniser and refreshes guidance drawing.
     */
    private boolean mPinchZoomEventStarted = false;
    /**
     * Set by code that moves the map to highlight a feature. onMapTransformEnd sees it once,
     * repositions the map so the feature is not obscured, and clears it.
     */
    public boolean mFeatureHighlightWithMapMoveEventStarted = false;
    /**
     * Marker descriptions collected from the last map-object selection. They are shown by
     * showWorkOrderDialog directly or through the multi-layer chooser.
     */
    private List<String> mWorkOrderFeatures;
    private String mSelectedSearchItem;

    /*Reverse Geo Code Search*/
    private SearchRequest mDiscoveryRequest;
    /**
     * Search result list and selected position, saved by showHereSearchResultsDialog so that
     * showDialogOnNavigationToMain can reopen the same results for navigation type 101.
     */
    private List<PlaceLink> mHereSearchResultPlaceLink;
    private int mSelectedPlaceLinkPosition;

    public String mFeatureTitle;


    public  boolean sapUserLoggedIn;

    /*Reverse Geocoding with nearby features*/
    private String mSelectedFeatureProperties[];

    private boolean includeFeatureDetails = false;
    /**
     * Width-to-height ratio of the photo shown as tiles. It stays -1 until showPhotoAsTiles sets
     * it and feeds the photo world bounding box.
     */
    private double photoAspectRatio = -1f;

    public GeoPosition mCurrentGeoPosition = null;
    /**
     * mCurrentGeoPosition is the latest position in routing mode. mLastUpdatedGeoPosition becomes
     * the previous one on later updates.
     */
    private GeoPosition mLastUpdatedGeoPosition = null;

    /*Routing*/
    private boolean mIsNavigationModeEnabled = false;
    /**
     * Routing destination set by setMenuModeToRouting. Directions are requested from the current
     * position to it on the first usable position update.
     */
    public GeoCoordinate mDestinationCoordinate = null;
    /**
     * Map code dialog contents, kept so that navigation type 103 can reopen the dialog and refocus
     * its location after routing.
     */
    private String mCurrentRoutingMapCode;
    private double mCurrentRoutingLatitude;
    private double mCurrentRoutingLongitude;
    /**
     * Flags set before a location permission request, so that onObservePermissionResult knows
     * whether a grant should resume routing or guidance.
     */
    private boolean mIsRequestForGuidance;
    private boolean mIsRequestForRouting;
    /**
     * Tells showDialogOnNavigationToMain which dialog to reopen on returning to the main map: 100
     * feature, 101 search results, 102 GeoRSS, 103 map code. -1 means none, and it is reset to -1
     * after each return.
     */
    private int mNavigationRequestType;
    /**
     * Kept so that showRouteCalculationToast can tell whether its toast is still on screen and
     * avoid stacking another.
     */
    private Toast routeCalculatingToast;
    private Toast mTrafficIncidentToast;

    private boolean mIsGuidanceChecked = false;

    /**
     * Two-minute watchdog started for non-cancelable progress indicators. stopProgressIndicator
     * cancels it.
     */
    private Timer timerProgressDlgTimeout = null;

    private Timer timerProgressDlgShowDelay = null;

    /**
     * Marker descriptions that highlightSelectedRedLine and unHighlightRedLineNote use, as the
     * same literal strings, to find highlighted camera and audio markers.
     */
    private final String CAMARA_HIGHLIGHTED = "camera_highlighted";
    private final String AUDIO_HIGHLIGHTED = "audio_highlighted";


    /**
     * Cached config adapter. resetConfigAdapter drops it after the setup dialog so the next
     * configAdapter() call rebuilds it from the new settings.
     */
    private ConfigAdapter mConfigAdapter;

    /**
     * Posted by takeAPicture one second after the request. onActivityResult removes it if the
     * camera result comes back while it is still pending.
     */
    private Runnable delayedCameraLaunch = new Runnable() {
        public void run() {
            dispatchTakePictureIntent();
        }
    };

    /**
     * Handles the answer to the GPS settings prompt shown when guidance is wanted in measure mode
     * but GPS is off.
     */
    private DialogInterface.OnClickListener mDialogInterfaceOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // Opens the system location settings. Guidance stays selected, so the next tap
                    // can carry on once GPS is enabled.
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
    /**
     * Results of the last onCheckMultiLayerAtLocation probe.
     * onMapObjectsSelectedLlgHMGestureRecogniser and showMultiLayerSelectionDialog read them later
     * for the same tap.
     */
    private boolean isWorkOrderAtLocation;
    private boolean isNotificationAtLocation;
    private boolean isSDMFeatureAtLocation;
    private boolean isVenue3DAtLocation;
    private ScaleBarView mScaleBarView = null;


    /**
     * Handler for the position-timeout and cloud-tracking callbacks. Both are posted and removed
     * through this one instance, so removeCallbacks on it cancels them.
     */
    private final Handler mHandler = new Handler();
    /**
     * Runs 30 seconds after startTimer unless a position update restarts the timer first. It hides
     * the geolocating label and reports a lost position: in routing mode it always does, otherwise
     * only while geolocation is enabled.
     */
    private final Runnable mLocationServiceUpdateChecker = new Runnable() {
        @Override
        public void run() {

            mGeolockTv.setVisibility(View.GONE);

            // An alert already on screen suppresses the report, so repeated timeouts do not stack
            // dialogs.
            if (mDialog == null) {
                // Mode 6: route navigation
                if (currentMenuMode == LlgConstants.MODE_ROUTING) {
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
            // Removing first keeps one callback pending at a time, so the sample timer repeats at
            // ConfigAdapter.cloudTrackingSampleTime() intervals instead of multiplying.
            stopCloudTrackingTimer();
            startCloudTrackingTimer();
            cloudTrackingReadingRequired = true;
        }
    };

    /**
     * Whether the submit button of the editing dialog was used. It is exposed through
     * get/setEditingConfigSubmit.
     */
    private boolean clickedOnEditingSubmitButton = false;

    /**
     * requestCode values set by searchForString. REQUEST_CODE_EXTERNAL_CALL replaces
     * REQUEST_CODE_FEATURE_SEARCH only while externalCallBeingProcessed is true.
     */
    private static final int REQUEST_CODE_DEFAULT = 200;
    private static final int REQUEST_CODE_FEATURE_SEARCH = 300;
    private static final int REQUEST_CODE_EXTERNAL_CALL = 400;

    // the integers that identify the menu mode
    private static final int MENU_MODE_MAIN = 0;
    /**
     * Private menu mode values used in some comparisons alongside LlgConstants.MODE_*. Changing
     * either set alone would split mode checks.
     */
    private static final int MENU_MODE_INTERNALS = 4;
    private static final int MENU_MODE_SCHEMATICS = 5;
    private static final int MENU_MODE_ROUTE = 6;
    private static final int MENU_MODE_BLACKLINES = 7;

    /**
     * Adds the controls fragment to the container, or to a new layout in the content frame
     */
    @SuppressLint("ResourceType")
    private void addControlsFragment() {
        // The controls fragment takes this fragment as its listener and target, so it can call
        // instantiateControls and the menu actions back on it.
        controlsFrag = new LlgAddonControlsFragment(this);
        controlsFrag.setTargetFragment(this, 0);

        if (mContainer != null) {
            getFragmentManager().findFragmentById(mContainer.getId());
            getMainActivity().getFragmentManager().beginTransaction().add(mContainer.getId(), controlsFrag).commit();
        } else {
            // Without a container, a full-size RelativeLayout with fixed id 123 hosts the
            // controls. The replace transaction is only scheduled here, so it runs after the
            // layout has been added to content_frame two lines below.
            RelativeLayout fragmentContainer = new RelativeLayout(getMainActivity());
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fragmentContainer.setLayoutParams(rl);
            fragmentContainer.setId(123);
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
        // Queues an external-launch intent for later processing. An open forms dialog blocks the
        // request entirely, and the user is told it will only run on the main screen.
        if (featureProcess != null && featureProcess.formsDialogFragment != null) {
            messageBox(getString(R.string.msg_unable_to_process), getString(R.string.msg_request_will_process_only_in_mainscreen_mode));
            return;
        }
        Intent currentIntent = new Intent(intent);
        // Mode 0: main screen
        if (currentMenuMode == LlgConstants.MODE_MAIN && !EditingRepository.getInstance().isEditingMode()) {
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
     * Wires the initialised map into the fragment. It creates the GeoRSS layer, sets gesture and
     * projection options, builds mapUtils and the processors, registers touch, transform, gesture
     * and position listeners, applies cloud tracking, moves to the initial home view and stores
     * its bounds. Advanced builds then log on; other builds go straight to home. Callers reach it
     * only after the engine callback, because it uses getMap() and getView().
     */
    private void addMapView() {
        if (mGeoRssLayer == null) {
            mGeoRssLayer = new GeoRssLayer(getMainActivity(), getInstance());
        }

        LatLonGO.this.mapFragment.setCopyrightLogoPosition(CopyrightLogoPosition.BOTTOM_CENTER);
        LatLonGO.this.mapFragment.getMapGesture().setTiltEnabled(false);
        // Pinch rotation follows the global rotation setting. setRotateEnabled also turns world
        // and photo maps back to north when rotation is off.
        boolean allowPinchRotate = LlgConstants.rotationAllowed();
        setRotateEnabled(allowPinchRotate);

        // Set Listener for all touch events
        View decor_view = getView();
        // Raw touches on the fragment view go to onTouch, which drives drags, scribbles and the
        // world-map panning clamp.
        Objects.requireNonNull(decor_view);
        decor_view.setOnTouchListener(this);

        theHereMap = LatLonGO.this.mapFragment.getMap();
        // Globe projection with extended zoom levels, and extruded buildings hidden.
        theHereMap.setProjectionMode(Map.Projection.GLOBE);
        theHereMap.setExtendedZoomLevelsEnabled(true);
        theHereMap.setExtrudedBuildingsVisible(false);

        // Built only once, so later calls keep the existing utilities and the raster sources they
        // manage.
        if (mapUtils == null) {
            mapUtils = new LlgHereMapUtils(LatLonGO.this, new ArrayList<LlgRasterTileSource>(), currentlyDisplayedMapObjects, mGeoRssLayer);
        }

        // Must follow mapUtils creation, because the feature and measurement processors are
        // constructed with it.
        initiliaseWhenMapUtilsInstantiated();

        if (mGeoRssLayer != null ) {
            mGeoRssLayer.setCanUpdateUI(true);
            if(theHereMap != null) {
                mGeoRssLayer.onResume();
            }
        }
        addOnGestureListener();

        // The transform listener delivers onMapTransformStart/End, where zoom limits, north-up
        // orientation and the snap zone are applied.
        theHereMap.addTransformListener(LatLonGO.this);


        mPositioningManager = PositioningManager.getInstance();
        // Added through a WeakReference; onDestroy removes the listener again.
        mPositioningManager.addListener(new WeakReference<>(this));
        // Cloud tracking needs mPositioningManager, so it can only be applied after the line
        // above.
        handleCloudTracking();
        mapUtils.initialHome("normal.day");
        // Saves the home view's bounds so that the first search already has a region to search in.
        storeMapBounds("");

        if(SDKRepository.getInstance().isLatLonGOAdvanced()) {
            logon();
        } else {
            actionHome();
        }

    }

    /**
     * Loads map layers after a successful login. A licensing change takes priority: the user is
     * told to restart and nothing loads. rasterLayersLoaded records the result, which gates taps
     * in advanced builds.
     */
    private void addMaps() {
        if (configAdapter().hereMapsLicensingInfoDidChange) {
            onHereMapsLicensingInfoChange(getMainActivity());
            return;
        }
        if (actionHome()) {
            rasterLayersLoaded = true;
        } else {
            rasterLayersLoaded = false;
            messageBox(getString(R.string.msg_error), getString(R.string.msg_layer_tiles_failed_to_load));
        }
    }

    /**
     * Creates the gesture recogniser once and registers it with the map at priority
     * Integer.MAX_VALUE. actionHome calls this again and reuses the same recogniser.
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
     * Stores a tile keyed by its x, y and zoom. An existing match is swapped out only when
     * replaceExisting is true; for example, storing tile (3, 5, 10) twice with true leaves one
     * entry, the newer one. sdmTiles must already exist.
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

    /**
     * Leaves editing. Pending edits are discarded first, then main menu mode is set before the
     * saved view is restored, and any dialog recorded by the navigation request type is reopened.
     */
    private void closeEditingAndRestoreHome() {
        EditingManager.getInstance().discardChangesOnEditingClose();

        setMenuModeToMain();
        restoreMapOnHome();
        showDialogOnNavigationToMain();

        getControlsFrag().displayMainMenuSearchWidget();
    }

    /**
     * Shows the config editor's mode text, hiding the label when the text is empty. It does
     * nothing before the map exists.
     */
    private void displayBlacklinesMode() {

        if (theHereMap != null) {
            String modeDisplayText = EditingRepository.getInstance().
                    getConfigProcessing().modeDisplayText();
            if (TextUtils.isEmpty(modeDisplayText)) {
                mEditModeTv.setVisibility(View.GONE);

            } else {
                mEditModeTv.setVisibility(View.VISIBLE);
            }
            mEditModeTv.setText(modeDisplayText);
        }
    }

    /**
     * Ends an editing session after a save or sketch capture. Markup-only sessions reset the
     * geometries and take the markup cancel path, which asks for confirmation if changes remain.
     * Config sessions reset the config processor and cancel, then restore the default gestures.
     */
    private void closeEditingMenu() {

        EditingRepository editingRepository = EditingRepository.getInstance();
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

    /**
     * Cancels config editing. In a world map the mode is switched to internals first because
     * discardMarkupChanges passes currentMenuMode to the wrapper's cancel;
     * closeEditingAndRestoreHome then sets main mode.
     */
    private void editingConfigCancel() {
        if (mapMode == LlgConstants.MAP_WORLD) {
            currentMenuMode = LlgConstants.MODE_INTERNALS;
        }

        discardMarkupChanges();
        EditingRepository editingRepository = EditingRepository.getInstance();
        BlackLineMenuProcessing processing = editingRepository.getConfigProcessing();
        processing.cancelButtonResponse();
        closeEditingAndRestoreHome();
        setAllowedGestures();
        displayEditingModeVisible(false);
    }

    /**
     * Photo-type edits return early, so their markup is left untouched here.
     */
    private void discardMarkupChanges() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO) {
            return;
        }

        editingRepository.getGeometriesWrapper().cancelButtonResponse(currentMenuMode);
    }

    /**
     * Cancels markup editing and chooses where to go next. A world map goes back to internals
     * mode. Photo editing returns to the editing menu, with the photo tiles removed and the normal
     * geometries processor reinstated. Any other mode closes editing and restores home. Photo-type
     * geometry returns at once.
     */
    private void editingMarkupCancel() {

        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper geomProcWrapper = editingRepository.getGeometriesWrapper();
        if (geomProcWrapper.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO) {
            return;
        }

        geomProcWrapper.cancelButtonResponse(currentMenuMode);

        if (mapMode == LlgConstants.MAP_WORLD) {
            currentMenuMode = LlgConstants.MODE_INTERNALS;
        } else if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
            currentMenuMode = LlgConstants.MODE_EDITING;
            onReturnFromPhotoEditing();

            // Reinstalls the normal processor with argument 1; photoRedLineRequest installs the
            // photo processor with argument 2.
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

    /**
     * Routes a tap by edit model. Markup-only taps go to the geometries wrapper. Config edits with
     * markup go to both, geometry first. Config-only taps go to the config processor.
     */
    private void editingOnTapEventLlgHMGestureRecogniser(double mapLocLatitude, double mapLocLongitude, double zoom) {
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingModel editingModel = editingRepository.getEditingModel();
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

    /**
     * Returns true when an editor consumed the touch. Handlers are tried in order: scribble,
     * markup drag, config relocate (move, rotate, scale), then config drag. Every drag needs the
     * dragOrigin set by a preceding long press.
     */
    private boolean editingOnTouch(MotionEvent event) {
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper geomProcWrapper = editingRepository.getGeometriesWrapper();
        BlackLineMenuProcessing configMode = editingRepository.getConfigProcessing();

        if (editingRepository.getEditingModel().isMarkupEdit()) {
            if (geomProcWrapper.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE) {
                // scribbling responds to single-finger touches only
                return event.getPointerCount() < 2 && geomProcWrapper.scribbleTouchResponse(event);
            } else if (this.dragOrigin != null) {
                return geomProcWrapper.touchResponseForPointerDragMotion(event,
                        this.dragOrigin, dragFeature, touchAxisMajorLength);
            }
        }

        if (editingRepository.getEditingModel().isSelectedConfigEdit()) {
            // Relocate is tested before the generic drag below, so relocate edits get
            // move/rotate/scale handling rather than point dragging.
            if (configMode.getEditType() == EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE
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

    /**
     * Long press while editing. In markup relocate mode the feature processor picks the feature to
     * move. Other markup types and config edits record dragOrigin and the touch size before
     * passing the point on, so the touch moves that follow become drags.
     */
    private void editingOonLongPressEventLlgHMGestureRecogniser(double mapLocLatitude, double mapLocLongitude, double zoom) {
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getEditingModel().isMarkupEdit()) {
            if (editingRepository.getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE) {
                if (featureProcess != null) {
                    featureProcess.longPressResponse(
                            new LlgLocation(mapLocLatitude, mapLocLongitude), zoom);
                }
            } else {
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

    /**
     * Handles one external request held in Globals. URI-scheme requests restore layers, centre and
     * zoom, then finish at once. Other requests stop geolocation following and search by text
     * (type 0), GIS ids (1) or the second id kind (2). Only the URI path calls
     * processingExternalCallComplete here; for the text path the search result handler finishes
     * the request.
     */
    private void externalAppCallHandle() {
        externalCallBeingProcessed = true;
        if (featureProcess != null) {
            // Clears any typed query, so the request's results are not mixed with the user's own
            // search.
            if(searchView !=null){
                searchView.setQuery("", false);
                searchQuery = null;
                searchView.clearFocus();
                if (ThisDevice.isTablet(getApplicationContext())) {
                    hideFeatureDialogSmallScreen();
                }
                clearCurrentlyDisplayedObjects();
            }

        }
        dismissActiveDialogOnExternalCall();
        CooeeSearchItemModel itemModel = Globals.cooeeSearchItemModel;
        if (itemModel.isURISchemeRequest()) {
            if(itemModel.getLayers() == null || itemModel.getLayers().size() ==0){
                messageBox(getString(R.string.msg_load_permalink),"Layer not found.");
            }else{
                // Layer names come with the request; an empty list only shows a message, and
                // centre and zoom are still applied.
                mapUtils.layerList.layersHome(this,false);
            }
            // Zero in either component means no centre was supplied; for example, (0, 151.2) is
            // not applied.
            if (itemModel.getCenter().x != 0d && itemModel.getCenter().y != 0d ) {
                mapUtils.setCenter(itemModel.getCenter().x,
                        itemModel.getCenter().y, true);
            }
            // A zoom of 0 likewise means "not supplied".
            if (itemModel.getZoom() != 0d) {
                mapUtils.setZoomLevel(itemModel.getZoom());
            }
            processingExternalCallComplete();
            return;
        }
        Trace.d("LatLonGO.class", "highlightFeatureModel : "
                + itemModel.getSearchqueryType() + itemModel.getFeatureSearchTerm());
        cooeeSearchQueryType = itemModel.getSearchqueryType();
        // Any search type stops the map following GPS, so the highlight move is not undone by the
        // next position update.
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

    /**
     * Loads the saved edit collection for the current edit item name from SpatialData and draws it
     * through the geometries processor. A collection whose publish status is 2 sets isBlViewOnly.
     * With no edit item name nothing is loaded.
     */
    private void fetchExistingEditsFromSDM(EditingRepository editingRepository) {
        SpatialData sd = SpatialData.getInstance();
        String editGisID = null;
        String savedEdits = null;

        editGisID = editingRepository.getEditItemName();
        if (!TextUtils.isEmpty(editGisID)) {
            savedEdits = SpatialData.getInstance().getEditItem(editGisID);
            if (TextUtils.isEmpty(savedEdits)) {
                savedEdits = sd.getEditItem(editingRepository.getEditItemName());
            }
        } else {
            editGisID = editingRepository.getEditItemName();
            if (!TextUtils.isEmpty(editGisID)) {
                savedEdits = sd.getEditItem(editGisID);
            }
        }

        String roRecString = TextUtils.isEmpty(editGisID) ? null : sd.getEditItem(editGisID);
        if (TextUtils.isEmpty(roRecString) && !TextUtils.isEmpty(editGisID)) {
            roRecString = sd.getEditItem(editGisID);
        }

        if (!TextUtils.isEmpty(roRecString) && (LlgBlackline.getPublishStatusFromFeatureCollection(roRecString) ==
                2)) {
            isBlViewOnly = true;
        }
        if (!TextUtils.isEmpty(editGisID) && mapUtils != null) {
            editingRepository.getGeometriesProcessing().processEditingFeatureCollection(savedEdits);
        }
    }

    /**
     * Ends the whole process, not only the activity. It is used when the app must be restarted by
     * the user.
     */
    private void finish() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private HashMap<Integer, String> getCompanyConfigNamesMapFromConfigAdapter() {
        return configAdapter().getCompanyConfigNamesMap();
    }

    /**
     * Applies the current cloud tracking setting. It is called at map setup, on resume and after
     * server login.
     */
    private void handleCloudTracking() {
        if (ConfigAdapter.isCloudTrackingEnabled()){
            startCloudTracking();
        }else{
            stopCloudTracking();
        }
    }

    private void dismissEditingDialogFragment() {
        if (mEditingDialogFragment != null) {
            if(mEditingDialogFragment.isVisible()) {
                mEditingDialogFragment.dismiss();
            }
            mEditingDialogFragment.dismissEditingConfigDialogFragment();
        }
    }

    /**
     * Closes every feature-style panel and dialog. featureProcess must be non-null here.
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

    /**
     * Request code 100 is PHOTO_REQUEST; onActivityResult passes the result to the editing
     * geometries wrapper.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(getMainActivity(), CameraAccessActivity.class);
        startActivityForResult(takePictureIntent, 100);
    }

    /**
     * The survey flag of the first edit decides for the whole list: survey edits are not shown as
     * notes here.
     */
    private void displayEditNotes(ArrayList<LlgBlackline> editsList,
                                  ArrayList<ArrayList<MapObject>> markupMapObjectsStack) {

        if (editsList != null && editsList.size() != 0) {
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
        // Called on the main thread by the search observer. Request codes 300 and 400 mark
        // searches made for a feature dialog or an external call. For those, an empty result is
        // reported, the external request is completed, and the results are marked as not coming
        // from the search view. A null result only hides the progress views.
        mainMenuProcess.dismissPicklistDialogFragment();
        getControlsFrag().hideSearchProgressBar();
        mainMenuProcess.dismissSearchSuggestionsDialog();
        // Results count as coming from the search view unless this was an address lookup.
        boolean responseFromSearchView = !isReverseGeoSearchEnabled;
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
        if (cachedResults != null) {
            controlsFrag.displaySearchResultView(searchString, cachedResults,
                    responseFromSearchView, isReverseGeoSearchEnabled);
        }
    }

    private GeoCoordinate getValidCoordinate() {
        return mValidGeoCoordinate;
    }


    /**
     * Returns the fragment that last stored itself in Globals.fragmentPointer (in onCreate,
     * onStart, instantiateControls and after engine init), or null before that.
     */
    public static LatLonGO getInstance() {
        return Globals.fragmentPointer;
    }

    /**
     * True until a storage directory path has been saved; the path is set by
     * storageDirectoryToTarget.
     */
    private boolean firstTimeSetup() {
        SharedPreferences settings = getMainActivity().getSharedPreferences("StorageDirectoryPrefsFile",
                Context.MODE_PRIVATE);
        if (settings.getString("storageDirectoryPath", null) == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null while the fragment is detached, so toasts and context lookups need an attached
     * fragment.
     */
    private Context getApplicationContext() {
        return getMainActivity() != null ? getMainActivity().getApplicationContext() : null;
    }

    /**
     * Frames the edit item's bounding box, waits two seconds so the map can render the new view,
     * then captures the screen, saves the bitmap under the edit id and closes editing. Editing
     * stays open until the capture callback runs.
     */
    private void captureEditingSketch(final String editingGeomId) {
        showProgressDialog("Capturing Sketch for this edit...");

        EditingRepository editingRepository = EditingRepository.getInstance();
        editingRepository.prepareSketchBoundingBoxForEditItem(editingGeomId, mapUtils);

        Handler handler = new Handler();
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

    /**
     * Does nothing while guidance is active. Otherwise it hides the guidance label and resets the
     * guidance state in the measurement menu and the tablet drawer.
     */
    private void clearGuidanceText() {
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

    private boolean hasLockedLayers() {
        LlgSharedPreferences config = LlgSharedPreferences.getInstance(getApplicationContext());
        return config.getLockedLayers() != null && config.getLockedLayers().size() > 0;
    }

    /**
     * Creates the main menu, 3D venue and routing processors once, a fresh external call stack,
     * and main menu mode. Advanced builds restore the saved company config name; an unknown name
     * falls back to COMPANY_CONFIG_NOT_SPECIFIED and blanks the stored name, so the next start
     * does not retry it.
     */
    private void initialiseOnFragmentAttached() {
        if (mainMenuProcess == null) {
            mainMenuProcess = new MainMenuProcessingHereMaps(this);
        }
        if (mVenue3DPresenter == null) {
            mVenue3DPresenter = new Venue3DPresenter(this);
        }
        if (mRoutingMenuProcessing == null) {
            mRoutingMenuProcessing = new RoutingMenuProcessing(this);
        }

        externalCallStack = new ExternalCallStack();
        setMenuModeToMain();

        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            SharedPreferences companyDataSharedPf = getMainActivity().getSharedPreferences(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            String configName = companyDataSharedPf.getString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");
            if (isValidConfigName(configName)) {
                LlgConstants.THE_COMPANY_CONFIG = configIDforConfigName(configName);
            } else {
                LlgConstants.THE_COMPANY_CONFIG = LlgConstants.COMPANY_CONFIG_NOT_SPECIFIED;
                SharedPreferences.Editor companyDataEditor = companyDataSharedPf.edit();
                companyDataEditor.putString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");
                companyDataEditor.apply();
            }
            // Get Company configure data
            getCompanyDataConfigInterface();
        }

        mHaveData = false;
        mUserLoggedIn = false;

        mapMode = LlgConstants.MAP_MAIN;
    }

    private boolean isGeoLocationEnabled() {
        return GeoLocationManager.INSTANCE.isGeoLocationEnabled();
    }

    /**
     * Only intents whose data URI uses the app's own scheme or plain "http" count as external. An
     * intent without data, or one with an https URI, does not.
     */
    private boolean isIntentSourceExternal(Intent intent) {
        boolean isExternalIntent = false;
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data != null) {
            Uri uri = Uri.parse(data.toString());

            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null && (scheme.equals("latlongo") || scheme.equals("http"))) {
                    isExternalIntent = true;
                }
            }
        }

        return isExternalIntent;
    }

    private boolean isPendingIntent() {
        if (externalCallStack != null && !externalCallStack.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Maneuvers exist only once a route has been calculated. Until then every routing action shows
     * a wait toast and does nothing.
     */
    private boolean isRouteCalculated() {
        if (mRoutingMenuProcessing.getManeuvers() == null) {
            showRouteCalculationToast();
            return false;
        }
        return true;
    }

    private boolean isRouteCalculationToastShown() {
        if (routeCalculatingToast != null && routeCalculatingToast.getView() != null && routeCalculatingToast.getView().isShown()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs one second after changeMapDisplay. It needs the drawer adapter, so it is used only
     * where a drawer exists.
     */
    private void refreshMapAfterDisplayChange() {
        setListItemsToNavigationDrawer();
        mDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the location failure alert. messageBoxForLocationFailCase runs it on the UI thread,
     * and the OK button only closes it.
     */
    private void _lambda$messageBoxForLocationFailCase$1(String title, String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getMainActivity());
        mBuilder.setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.lbl_ok, (dialog, id) -> {

                });
        AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    /**
     * requestType is 0 when no storage path existed yet and 1 when opened from the storage menu
     * item. Any existing dialog with the same tag is removed in the same transaction.
     */
    private void launchFileOpDialog(int requestType) {

        FragmentTransaction ftFileOp = getMainActivity().getFragmentManager().beginTransaction();
        android.app.Fragment prevFileOp = getMainActivity().getFragmentManager().findFragmentByTag("StorageOptionsDailog");
        if (prevFileOp != null) {
            ftFileOp.remove(prevFileOp);
        }
        Bundle argFileOpDialog = new Bundle();
        argFileOpDialog.putInt("request_type", requestType);
        mFileOpDialog = FileOpDialogFragment.newInstance(argFileOpDialog);
        mFileOpDialog.setLlgFrag(this);
        mFileOpDialog.show(ftFileOp, "StorageOptionsDailog");

    }

    private void locateInCenter(GeoPosition geoPosition) {
        // Set the center of the map to the current position
        if (geoPosition != null) {
            theHereMap.setCenter(geoPosition.getCoordinate(),
                    Map.Animation.LINEAR);
        }
    }


    //used to test edge of movement possibility; recentres the map when it scrolls past the world edges
    private boolean newCentre(boolean moveWest, boolean moveSouth) {
        //get our bounding box
        ArrayList<LlgLocation> diagPoint = null;
        // Clamps panning to the bounds of a world map. diagPoint receives the world's north-west
        // and south-east corners for the current zoom, either from the world adapter or, in photo
        // editing, filled by deltaLatitudeAndBoundingBoxForPhotoWorld, which also returns the
        // photo's latitude offset.
        if (mapMode == LlgConstants.MAP_WORLD) {
            diagPoint = featureProcess.worldMapAdapter.boundingBoxDiagonal(theHereMap.getZoomLevel());
        }

        double deltaLatitudeAndBoundingBoxForPhotoWorld = 0;
        if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
            diagPoint = new ArrayList<>();
            deltaLatitudeAndBoundingBoxForPhotoWorld = WorldMapAdapter.deltaLatitudeAndBoundingBoxForPhotoWorld(diagPoint, theHereMap.getZoomLevel(), photoAspectRatio);
        }

        // Without world bounds, for example on the main map, there is nothing to clamp.
        if (diagPoint == null || diagPoint.isEmpty()) {
            return false;
        }
        LlgLocation nw = diagPoint.get(0);
        LlgLocation se = diagPoint.get(1);
        double diagNwLon = nw.lon;
        double diagSeLon = se.lon;
        double diagSeLat = se.lat;
        double diagNwLat = nw.lat;
        double deltaLon = diagSeLon - diagNwLon;
        double deltaLat = diagNwLat - diagSeLat;

        //our map bounding box
        GeoBoundingBox bb = theHereMap.getBoundingBox();
        if (bb == null) {
            return false;
        }
        GeoCoordinate northWest = bb.getTopLeft();
        GeoCoordinate southEast = bb.getBottomRight();
        double nwLon = northWest.getLongitude();
        double seLon = southEast.getLongitude();
        double nwLat = northWest.getLatitude();
        double seLat = southEast.getLatitude();
        double northSouth = nwLat - seLat;
        double eastWest = seLon - nwLon;
        // When the world is narrower than the view on an axis, that axis is centred rather than
        // clamped.
        if (deltaLon < eastWest) {
            //we can scroll left right on norm earth
            mapUtils.centreWorldMapOnlyLongitudeForZoom(theHereMap.getZoomLevel(), 0.0, false);
        }
        if (deltaLat < northSouth) { //we can scroll up down on norm world
            mapUtils.centreWorldMapOnlyLatitudeForZoom(theHereMap.getZoomLevel(), deltaLatitudeAndBoundingBoxForPhotoWorld, false);
        }

        // On a centred axis the coordinates are negated and the move direction inverted, so the
        // same overshoot tests below apply to the opposite edge; flip turns the offset back into
        // map terms.
        double flipUD = 1.0;
        double flipLR = 1.0;
        if (deltaLon < eastWest) {
            flipLR = -1.0;
        }//we can scroll left right on norm earth
        if (flipLR == -1.0) {
            seLon *= flipLR;
            nwLon *= flipLR;
            diagNwLon *= flipLR;
            diagSeLon *= flipLR;
            moveWest = !moveWest;
        }
        if (deltaLat < northSouth) {
            flipUD = -1.0;
        }//we can scroll up down on norm world
        if (flipUD == -1.0) {
            seLat *= flipUD;
            nwLat *= flipUD;
            diagNwLat *= flipUD;
            diagSeLat *= flipUD;
            moveSouth = !moveSouth;
        }

        double dx = 0.0;
        double dy = 0.0;
        // Example with no flip: moving west with the view's west edge at -12 and the world's at
        // -10 gives overshoot -2, so dx is -2 and the centre moves 2 degrees east until the edges
        // meet.
        if (moveWest) {//translate
            double overshootLon = nwLon - diagNwLon;
            if (overshootLon < 0.0) {
                dx = flipLR * overshootLon;
            }
        } else {
            double overshootLon = seLon - diagSeLon;
            if (overshootLon > 0) {
                dx = flipLR * overshootLon;
            }
        }
        if (moveSouth) {
            double overshootLat = seLat - diagSeLat;
            if (overshootLat < 0.0) {
                dy = flipUD * overshootLat;
            }
        } else {
            double overshootLat = nwLat - diagNwLat;
            if (overshootLat > 0) {
                dy = flipUD * overshootLat;
            }
        }

        boolean scrolled = false;
        if (dx != 0.0 || dy != 0.0) {
            scrolled = true;
            // The centre moves without animation so the clamp happens within the current pan.
            GeoCoordinate center = theHereMap.getCenter();
            GeoCoordinate newCenter = new GeoCoordinate(center.getLatitude() - dy, center.getLongitude() - dx);
            theHereMap.setCenter(newCenter, Map.Animation.NONE);
        }
        return scrolled;

    }

    /**
     * Toggles guidance. Turning it on hands over to the measurement processor, which waits for a
     * target; turning it off disengages guidance at once.
     */
    private void onGuidanceSelected() {

        if (mIsGuidanceChecked) {
            mIsGuidanceChecked = false;
            measurementProcess.specifyingGuideTarget = false;
            disengageGuidanceMode();
        } else {
            mIsGuidanceChecked = true;
            if (ThisDevice.isTablet(getApplicationContext())) {
                responseToTapOnTwoStateMenuItem();
            }
            measurementProcess.guideButtonResponse();
        }

    }

    /**
     * Removes the photo tile layer and restores the scheme remembered in showPhotoAsTiles, or
     * normal.day when none was kept.
     */
    private void onReturnFromPhotoEditing() {

        // Clear the photo tile layer off the map
        mapUtils.layerList.removeRasterLayer("Photo Tiles");
        EditingGeometriesProcessingWrapper editingGeoWrapper = EditingRepository.getInstance().getGeometriesWrapper();
        String rememberScheme = editingGeoWrapper.rememberThisScheme;
        if (rememberScheme == null || rememberScheme.equals(""))
            mapUtils.setScheme("normal.day", Map.LayerCategory.BACKGROUND);
        else
            mapUtils.setScheme(editingGeoWrapper.rememberThisScheme, Map.LayerCategory.BACKGROUND);
    }

    private void positionIndicatorVisibility(boolean status) {
        mapFragment.getPositionIndicator().setVisible(status);
        mapFragment.getPositionIndicator().setAccuracyIndicatorVisible(status);
    }

    /**
     * Used when edits are discarded. Each listed edit's attachment is backed up and deleted, then
     * every backup is uploaded again and the stored edit item named oldName is pointed at the new
     * ids.
     */
    private void processAttachments(ArrayList<LlgBlackline> allObjectEditsStackArrayList, String oldName) {

        for (LlgBlackline editItem : allObjectEditsStackArrayList) {
            deleteAttachments(editItem);
        }
        updateAttachmentsWithNewId(oldName);

    }

    /**
     * Removes duplicates by equals, keeping first occurrences in order; for example [a, b, a, c]
     * becomes [a, b, c]. The argument itself is changed and returned.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> inputList) {
        // Create a new LinkedHashSet
        Set<T> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(inputList);

        // Clear the list
        inputList.clear();

        // add the elements to arraylist
        inputList.addAll(set);

        return inputList;
    }

    private void resetConfigAdapter() {
        mConfigAdapter = null;
    }

    /**
     * Compares without regard to case; any value other than imperial gives metric.
     */
    private void resetConfiguredUnitsType() {
        unitsType = null;
        if (SDMConfigProcessor.getInstance().getUnits().equalsIgnoreCase("imperial"))
            unitsType = "imperial";
        else
            unitsType = "metric";
    }

    /**
     * Undoes rememberMapOnHome. Zoom is always restored; the centre only when saved; scheme and
     * visible layers only when a scheme was saved.
     */
    private void restoreMapOnHome() {
        mapUtils.setZoomLevel(saveZoomLevel);
        if (saveMapCentre != null)
            mapUtils.setCenter(saveMapCentre.lat, saveMapCentre.lon, true);
        if (mSaveMapScheme != null) {
            theHereMap.setMapScheme(mSaveMapScheme);
            theHereMap.setVisibleLayers(saveMapDisplayLayers, true);
        }
    }

    /**
     * Starts an address lookup for a long-pressed point. The flag set here makes the next search a
     * place search. Offline, a dialog explains the need for a connection and no flag is set.
     */
    private void reverseGeoCoordinateToAddress(double lat, double lon) {

        dismissDialogFragments();
        turnGeoLocationDoesNotFollow();

        if (ConnectivityChangeReceiver.isOnline(getApplicationContext())) {
            setReverseGeoSearchEnabled(true);
            mapUtils.requestAddressFromGeoCoordinate(lat, lon);
        } else {
            AlertDialogDisplay alertDialogDisplay = new AlertDialogDisplay(getMainActivity(), getApplicationContext());
            alertDialogDisplay.setTitle(getString(R.string.title_dlg_here_maps_offline_info));
            alertDialogDisplay.setMessage("This feature requires an internet connection or HERE offline maps downloaded.");
            alertDialogDisplay.show();
        }
    }

    private void saveValidCoordinate(GeoCoordinate geoCoordinate) {
        //set valid flag
        mIsValidCoordinate = true;
        mValidGeoCoordinate = geoCoordinate;
    }


    /**
     * Starts a search whose result arrives through LiveData. With isReverseGeoSearchEnabled set it
     * asks HERE places for the text; otherwise it searches features within the four stored bound
     * strings.
     */
    private void search(String searchString, String x1Str, String y1Str, String x2Str, String y2Str) {

        // A new manager each call, so each observer only sees the result of its own request.
        final SearchManager searchmanager = new SearchManager(theHereMap);
        if (isReverseGeoSearchEnabled) {
            searchmanager.hereSearchRequest(searchString);
        } else {
            searchmanager.requestSearch(searchString, x1Str, y1Str, x2Str, y2Str);
        }

        // LiveData observers must be added on the main thread. Each call adds one observer bound
        // to the activity lifecycle; it removes itself at its first result, which also clears the
        // reverse-geocode flag.
        activity.runOnUiThread(new Runnable() {
            public void run() {//set up an observer to look for results
                searchmanager.responseSearch().observe((LifecycleOwner) getActivity(), new Observer<SearchResult>() {
                    @Override
                    public void onChanged(SearchResult searchResult) {
                        searchmanager.responseSearch().removeObserver(this);
                        displaySearchResultView(searchString, searchResult);
                        setReverseGeoSearchEnabled(false);
                    }
                });
            }
        });
    }


    /**
     * A return other than -1 means the permission is already held, so the waiting action runs now:
     * 101 camera, 102 location, 103 microphone. Otherwise the grant arrives later through
     * onObservePermissionResult.
     */
    private void sendPermissionRequest(String permission, int requestCode) {
        PermissionManager permissionManager = new PermissionManager();
        int retCode = permissionManager.checkPermission(getApplicationContext(), getMainActivity(), permission, requestCode);
        if (retCode != -1) {
            //permission for this request has been granted
            switch (requestCode) {
                case 101:
                    //launch the camera
                    EditingRepository editingRepository = EditingRepository.getInstance();
                    EditingGeometriesProcessingWrapper editingGeometriesProcessing = editingRepository.getGeometriesWrapper();
                    editingGeometriesProcessing.photoButtonResponse();
                    break;
                case 102:
                    //turn on geolocation
                    toggleGeoLocation();
                    break;

                case 103:
                    //launch the microphone
                    editingRepository = EditingRepository.getInstance();
                    editingGeometriesProcessing = editingRepository.getGeometriesWrapper();
                    editingGeometriesProcessing.audioButtonResponse();
                    break;

            }
        }
    }

    /**
     * The measurement result label is only shown in measure mode; INVISIBLE keeps its layout
     * space.
     */
    private void setControlVisibility() {
        if (!controlsInstantiated) {
            return;
        }

        if (currentMenuMode == LlgConstants.MODE_MEASURE) {
            mMeasureResultTv.setVisibility(View.VISIBLE);

        } else {
            mMeasureResultTv.setVisibility(View.INVISIBLE);
        }
    }

    //Set the editing geometry type and update the allowed gestures
    private void setEditingGeometryType(int mEditingGeometryType) {
        // Changing the geometry type also changes the allowed gestures, for example scribble
        // disables panning.
        EditingRepository.getInstance().getGeometriesWrapper().setEditingGeometryType(mEditingGeometryType);
        setAllowedGestures();
    }

    /**
     * Rebuilds the drawer items for the current mode; modes other than main, internals and
     * schematics get an empty list. onSelectItemInNavigationDrawer identifies an item by its icon
     * resource, so no two items here may share an icon.
     */
    private void setListItemsToNavigationDrawer() {

        mDrawerDataList.clear();
        if (currentMenuMode == LlgConstants.MODE_MAIN) {
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_home), ImgRepo.menu_home));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_layer_control), ImgRepo.menu_layers));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_edits), ImgRepo.menu_edit_red));
            }

            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_measurements), ImgRepo.menu_measure_dark));

            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_storage), ImgRepo.menu_storage));
            if (LlgConstants.INCL_SAP) {
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_help_sap), ImgRepo.ic_sap_server_black));
            }
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_share), ImgRepo.menu_share));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_sync), ImgRepo.menu_refresh));
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_Settings), ImgRepo.ic_settings_white));
            }
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_help_help), ImgRepo.menu_help));

        } else if (currentMenuMode == LlgConstants.MODE_INTERNALS) {
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_back), ImgRepo.ic_internals_menu_back));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_map), ImgRepo.ic_map_internals));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_share), ImgRepo.menu_share));
        } else if (currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_back), ImgRepo.ic_internals_menu_back));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_map), ImgRepo.ic_map_internals));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_share), ImgRepo.menu_share));
        }
    }

    private void setReceivedRequestCallFromExternalApp(boolean isReceivedGeoCallFromAndroid) {
        if (Globals.cooeeSearchItemModel != null) {
            Globals.cooeeSearchItemModel.setReceivedRequestCallFromExternalApp(isReceivedGeoCallFromAndroid);
        }
    }

    /**
     * Turning rotation off also sets north-up on world and photo maps, where a rotated view would
     * break the panning clamp.
     */
    private void setRotateEnabled(boolean onOff) {
        mapFragment.getMapGesture().setRotateEnabled(onOff);
        if (!onOff)
            if (mapMode == LlgConstants.MAP_WORLD || currentMenuMode == LlgConstants.MODE_PHOTO_EDITING)
                theHereMap.setOrientation(0.0f);
    }

    /**
     * Turning traffic off removes its scheme and then reinstates the visible raster layers, since
     * the scheme switch may have covered them.
     */
    private void setTrafficLayerVisibility(boolean onOff) {
        String id = mapUtils.schemeNameForLayerType("here.traffic");
        if (onOff) {
            mapUtils.setScheme(id, Map.LayerCategory.BACKGROUND);
        } else {
            mapUtils.removeScheme(id);
            mapUtils.layerList.reInstateVisibleRasterLayers(this);
        }
    }

    /**
     * In main, internals and schematics modes the user may add the selected feature's details
     * first. Other modes capture the screen straight away, with mainMenuProcess as the capture
     * listener.
     */
    private void share() {
        hideFeatureDialogSmallScreen();
        mainMenuProcess.setHereMapUtils(mapUtils);
        // Menu modes 0, 4 and 5 offer to include the selected feature's details
        if (currentMenuMode != LlgConstants.MODE_MAIN &&
                currentMenuMode != LlgConstants.MODE_INTERNALS &&
                currentMenuMode != LlgConstants.MODE_SCHEMATICS  ) {
            getScreenCapture(mainMenuProcess);
        } else {
            showFeatureDetailsOnShareDlg();
        }
    }

    /**
     * Single-choice popup of all config names, with the stored one checked. A new choice is
     * refused, restoring the previous id, when there are unsaved changes, when a low-QA config
     * already has edits, or when it differs from the original collection's config. Otherwise grid
     * access is set up, shown edits and the stack are cleared, and the new config's collection is
     * displayed.
     */
    private void showCompanyConfigurationsPopupWindow() {

        final BlackLineMenuProcessing editingConfigProcessing = EditingRepository.getInstance().getConfigProcessing();

        if (!editingConfigProcessing.canSelectMenuItemConfigSelector())
            return;

        final HashMap<Integer, String> allCompanyConfigNamesMap = getAllCompanyConfigNamesMap();
        // List positions follow the map's value order, so the checked row is found by name rather
        // than by id.
        final ArrayList<String> allCompanyConfigNamesArray = new ArrayList(allCompanyConfigNamesMap.values());

        View popUpsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.geom_features_popup, null);

        final PopupWindow popup = new PopupWindow(getMainActivity());
        popup.setContentView(popUpsView);
        popup.setWidth(getResources().getDimensionPixelSize(R.dimen.dimen_popup_window_width));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popup.setFocusable(true);
        final Rect rect = new Rect();
        getMainActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        popup.showAtLocation(popUpsView, Gravity.TOP | Gravity.END, 0, rect.top+ThisDevice.actionBarHeightInPixels());

        ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(getMainActivity(), R.layout.simple_list_item_single_choice_llg, allCompanyConfigNamesArray);
        ListView theListView = (ListView)popUpsView;
        theListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        theListView.setAdapter(theAdapter);
        SharedPreferences mySharedPreferences = getMainActivity().getSharedPreferences(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String companyConfigName = mySharedPreferences.getString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");
        final int currentConfigID = configIDforConfigName(companyConfigName);
        if (currentConfigID != LlgConstants.COMPANY_CONFIG_NOT_SPECIFIED) {
            String configName = allCompanyConfigNamesMap.get(currentConfigID);
            int position = allCompanyConfigNamesArray.indexOf(configName);
            theListView.setItemChecked(position, true);
        }
        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();

                editingConfigProcessing.removeHighlights();
                CheckedTextView theCheckedTextView = (CheckedTextView) view;

                // The id is found by matching the displayed name. THE_COMPANY_CONFIG changes right
                // away and is put back on every refusal below.
                int theTempConfigID = LlgConstants.THE_COMPANY_CONFIG;
                final HashMap<Integer, String> theCompanyMap = getAllCompanyConfigNamesMap();
                Set<Integer> theKeys= theCompanyMap.keySet();
                for (Integer eachKey: theKeys) {
                    String theElement= theCompanyMap.get(eachKey);
                    if(theElement.equals(theCheckedTextView.getText().toString()))
                    {
                        LlgConstants.THE_COMPANY_CONFIG = eachKey;

                    }
                }
                // Picking the current config changes nothing.
                if (theTempConfigID == LlgConstants.THE_COMPANY_CONFIG)
                    return;

                if (companyDataConfig.isLowQA()) {
                    boolean areEdits = ((editingConfigProcessing.getBlackLineStack() != null)
                            && (editingConfigProcessing.getBlackLineStack().size() != 0));
                    if (editingConfigProcessing.isChange() || areEdits) {
                        LlgConstants.THE_COMPANY_CONFIG = theTempConfigID;
                        String title = getString(R.string.title_dlg_cannot_change_the_configuration);
                        String message = getString(R.string.msg_changes_in_survey_and_enter_with_new_survey);
                        messageBox(title, message);
                        return;
                    }
                }
                if(editingConfigProcessing.isChange()) {
                    LlgConstants.THE_COMPANY_CONFIG = theTempConfigID;
                    String title = getString(R.string.title_dlg_cannot_change_the_configuration);
                    String message = getString(R.string.msg_changes_in_survey_save_or_cancel_this_survey);
                    messageBox(title, message);
                    return;
                }

                if (!editingConfigProcessing.sameConfigAsOriginalCollection(theCheckedTextView.getText().toString())) {
                    LlgConstants.THE_COMPANY_CONFIG = theTempConfigID;
                    String title = getString(R.string.title_dlg_cannot_change_the_configuration);
                    String message = getString(R.string.msg_changes_in_survey_and_enter_with_new_survey);
                    messageBox(title, message);
                    return;
                }

                editingConfigProcessing.establishGridAccess();
                editingConfigProcessing.clearCurrentlyDisplayedEdits();

                if (editingConfigProcessing.getBlackLineStack() != null)
                    editingConfigProcessing.setBlackLineStack(null);

                setCompanyConfig(LlgConstants.THE_COMPANY_CONFIG);
                String ccn= getCompanyDataConfigInterface().getBlackLineCollectionName();
                editingConfigProcessing.displayBlackLines(ccn, null, null, null);
            }
        });
    }

    /**
     * Offers to include feature details only when properties are selected and one of the displayed
     * objects lies in the view rectangle. The rectangle starts at the view's top-left pixel; its
     * size is read only from KitKat on and is 0 before that.
     */
    private void showFeatureDetailsOnShareDlg() {
        boolean featureIsSelected = false;
        GeoBoundingBox visibleBox = theHereMap.getBoundingBox();
        if (visibleBox != null) {
            int theTopLeftX = (int) theHereMap.projectToPixel(visibleBox.getTopLeft()).getResult().x;
            int theTopLeftY = (int) theHereMap.projectToPixel(visibleBox.getTopLeft()).getResult().y;
            int theWidth = 0;
            int theHeight = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                theWidth = Objects.requireNonNull(mapFragment.getView()).getMeasuredWidth();
                theHeight = Objects.requireNonNull(mapFragment.getView()).getMeasuredHeight();
            }
            if (currentlyDisplayedMapObjects != null) {
                for (MapObject eachMapObject : currentlyDisplayedMapObjects) {
                    List<ViewObject> theObjects = theHereMap.getSelectedObjects(new ViewRect(theTopLeftX, theTopLeftY, theWidth, theHeight));
                    if (theObjects.contains(eachMapObject)) {
                        featureIsSelected = true;
                        break;
                    }
                }
            }
        }
        if ((mSelectedFeatureProperties != null) && featureIsSelected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
            View view = LayoutInflater.from(getMainActivity()).inflate(R.layout.li_server_history_item, null);
            view.setBackgroundResource(ImgRepo.ic_transp_24_24);

            TextView titleView = view.findViewById(R.id.server_user_name_tv);
            titleView.setText(getString(R.string.lbl_include_feature_details, mFeatureTitle));
            titleView.setClickable(false);

            final CheckBox selected = view.findViewById(R.id.history_selection_cb);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected.setChecked(!selected.isChecked());
                }
            });
            builder.setCancelable(false)
                    .setTitle(getString(R.string.title_dlg_share_map))
                    .setView(view)
                    .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is stored for shareObjectData, which builds the text once
                            // the capture completes.
                            includeFeatureDetails = selected.isChecked();
                            mainMenuProcess.shareButtonResponse();
                        }
                    });

            mDialog = builder.create();
            mDialog.show();
        } else {
            includeFeatureDetails = false;
            mainMenuProcess.shareButtonResponse();
        }
    }


    /**
     * Popup of the features the company config can edit. The tapped position indexes
     * companyDataConfig.getGeomEditInfoForFeatures(), so featuresArray is expected to be that same
     * list. A read-only result shows the mode text; otherwise the two-state handler runs again.
     */
    private void showFeatureGeometryPopupWindow(Activity activity, final ArrayList<FeatureGeometryEditConfig> featuresArray) {

        View popUpsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.geom_features_popup, null);
        final PopupWindow popup = new PopupWindow(activity);
        popup.setContentView(popUpsView);
        popup.setWidth(getResources().getDimensionPixelSize(R.dimen.dimen_popup_window_width));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);

        final ListView listView = (ListView) popUpsView;
        boolean whiteBackGround = companyDataConfig.isGeomImageBackgroundRequiredToBeWhite();
        FeatureGeomEditConfigAdapter theAdapter = new FeatureGeomEditConfigAdapter(this.getApplicationContext(), featuresArray, whiteBackGround);
        listView.setAdapter(theAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                int thePosition = position;

                final FeatureGeometryEditConfig config = companyDataConfig.getGeomEditInfoForFeatures().get(thePosition);
                if (!companyDataConfig.hasConfigForFeatureName(config.name))
                    return;

                responseToTapOnTwoStateMenuItem();

                boolean readOnly = EditingRepository.getInstance().getConfigProcessing().newButtonResponse(config);
                if (readOnly)
                    displayBlacklinesMode();
                else
                    responseToTapOnTwoStateMenuItem();
            }
        });
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        popup.showAtLocation(popUpsView, Gravity.TOP | Gravity.END, 0, rect.top + ThisDevice.actionBarHeightInPixels());

    }

    private void showGeoSnapModeSelectPopupWindow(Activity context) {
        controlsFrag.showGeoSnapModeSelectPopupWindow(context);
    }

    /**
     * This response is for when the 'edit password' dialog is to be displayed.
     * Any prior password dialog is looked up for removal, the SpatialData credentials
     * are read and set again, and the password dialog is reported as successfully done.
     */
    private void showPassWordEditDialog() {
        // Does nothing while paused.
        if (paused)
            return;

        FragmentTransaction toTransaction;
        android.app.Fragment priorDialog;

        toTransaction = getMainActivity().getFragmentManager().beginTransaction();
        priorDialog = getMainActivity().getFragmentManager().findFragmentByTag("edit_pw_dlg");
        if (priorDialog != null) {
            toTransaction.remove(priorDialog);
        }

        SpatialData.getInstance().getCredentials(sdmCredentials ->
                SpatialData.getInstance().setCredentials(sdmCredentials, s -> {
                }, s -> {
                }), s -> {
        });
        // Reports the dialog as done with OK and valid input straight away, so addMaps runs
        // without waiting for the credential callbacks.
        onDonePassWordDialog(true, true);
    }

    /**
     * This method creates and displays the 'Route calculating' toast if it is not already displayed
     */
    private void showRouteCalculationToast() {
        // A new toast is made only when none is on screen, so repeated taps do not queue toasts.
        if (routeCalculatingToast == null || !isRouteCalculationToastShown()) {
            routeCalculatingToast = Toast.makeText(getApplicationContext(), getString(R.string.wait_until_route_calculation_complete), Toast.LENGTH_SHORT);
            routeCalculatingToast.show();
        }
    }

    /**
     * Starts positioning if needed, marks a reading as due now, and schedules the next sample.
     */
    private void startCloudTracking() {
        if (mPositioningManager == null)
            return;

        if (!mPositioningManager.isActive()) {
            startPositioningManagerService();
        }
        cloudTrackingReadingRequired = true;
        startCloudTrackingTimer();
    }

    /**
     * Positioning keeps running when geolocation or redline mode still needs it; only the tracking
     * timer and flag are always cleared.
     */
    private void stopCloudTracking() {
        if (mPositioningManager == null)
            return;

        if (!positioningManagerIsRequiredForShortTerm()) {
            stopPositioningManagerService();
        }
        stopCloudTrackingTimer();
        cloudTrackingReadingRequired = false;
    }

    /**
     * A storageType of -1 means no storage was ever chosen. The snackbar is anchored to the drawer
     * list, so this is reached from the drawer.
     */
    private void storage() {
        SharedPreferences mySharedPreferences =
                getActivity().getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
        int theDefaultStorageTarget = mySharedPreferences.getInt("storageType", -1);

        if (theDefaultStorageTarget != -1) {
            launchFileOpDialog(1);
        } else {
            Snackbar snackbar = Snackbar.make(mDrawerListView, "Unable to perform operation as there is no storage data.", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * pos indexes FileUtil's storage directory list. An empty entry, such as an unmounted card, is
     * rejected with a message and null; otherwise the preferences are updated and the path is
     * returned.
     */
    private String storageDirectoryToTarget(int pos, boolean configureSDM) {

        String theTargetDir = FileUtil.getInstance().getStorageDirectories(getMainActivity()).get(pos);

        if (theTargetDir.isEmpty()) {
            String title = getString(R.string.title_unable_to_target_memory);
            String message = getString(R.string.msg_chose_another_target);
            messageBox(title, message);
            return null;
        }

        FileUtilities.updateStorageDirectoryPrefs(getMainActivity(), pos, theTargetDir, configureSDM);

        return theTargetDir;
    }

    /**
     * Starts the HERE engine unless licensing needs action first. On success it marks the engine
     * ready, attaches the work order observer, continues setup in
     * onMapFragmentInitialisationCompleted, and registers the provider-change receiver that
     * onDestroy unregisters. The 3D venue presenter is passed only in advanced builds.
     */
    private void superInit() {

        final ApplicationContext appContext = new ApplicationContext(getApplicationContext());
        boolean actionWasRequired = licensingCodeActionWasRequired(appContext);
        if (actionWasRequired)
            return;

        ToastIt(getString(R.string.lbl_initialising) + " ......");
        super.init( appContext, new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(final OnEngineInitListener.Error error) {
                if (error == OnEngineInitListener.Error.NONE) {
                    if (!hereMapsFragmentInitiated) {
                        hereMapsFragmentInitiated = true;
                    }
                    MWorkOrderManager.getInstance().mWorkOrderObserver(mapFragment.getMap());
                    LatLonGORepository.setMapInitialized(true);

                    Trace.d("LatLonGO.class", "Here Maps initialisation complete.");

                    onMapFragmentInitialisationCompleted();
                    getActivity().registerReceiver(geoLocationBroadcast, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

                } else {
                    onMapFragmentInitialisationFailed(error);
                }
            }
        }, SDKRepository.getInstance().isLatLonGOAdvanced() ? mVenue3DPresenter: null);

    }


    /**
     * Re-uploads each backed-up attachment and writes its new id into the matching feature of the
     * edit item named source. The edit item is re-read and rewritten once per attachment, so each
     * update keeps the earlier ones.
     */
    private void updateAttachmentsWithNewId(String source) {
        if(backupAttachmentsMap==null) return;
        for (java.util.Map.Entry<String, HashMap<String, byte[]>> each : backupAttachmentsMap.entrySet()) {
            String theGuidKey = each.getKey();
            HashMap<String, byte[]> item = each.getValue();
            for (java.util.Map.Entry<String, byte[]> settings : item.entrySet()) {
                byte[] attachmentBytes = item.get(settings.getKey());
                String uid = SpatialData.getInstance().sdmAddAttachment(attachmentBytes);
                // Update the edit item whose feature carries this unique id
                String edits = SpatialData.getInstance().getEditItem(source);
                JSONArray featuresArray = null;
                try {
                    JSONObject editsItem = new JSONObject(edits);
                    featuresArray = editsItem.getJSONArray("features");
                    for (int k = 0; k < featuresArray.length(); k++) {
                        JSONObject featureObject = new JSONObject(featuresArray.get(k).toString());
                        FeaturesItem eachFeatureItem = Json.to_Model(featureObject.toString(), FeaturesItem.class);
                        String id = eachFeatureItem.getLlgAdmin().getLlgUniqueID();

                        // Only the feature whose unique id equals the backup key is changed.
                        if (!id.equalsIgnoreCase(theGuidKey))
                            continue;

                        if (featureObject.has("properties")) {
                            JSONObject propertiesObj = (JSONObject) featureObject.get("properties");
                            // For example, properties {picture: old} become {picture: newId};
                            // properties without picture get the id under audio.
                            String attachmentType = propertiesObj.has("picture") ? "picture" : "audio";
                            propertiesObj.put(attachmentType, uid);
                            featureObject.put("properties", propertiesObj);
                        }

                        featuresArray.put(k, featureObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject editsItem = new JSONObject(edits).put("features", featuresArray);
                    SpatialData.getInstance().updateEdits(source, editsItem.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Applies the GeoLocationManager state. ON and DOES_NOT_FOLLOW map to their methods; any other
     * enabled state counts as a lost position; disabled turns everything off.
     */
    private void updateGeoLocationState(GeoLocation geoLocation) {
        if (geoLocation.isEnabled()) {
            final String currentState = geoLocation.getCurrentState();
            if (currentState.equalsIgnoreCase("GEO_LOCATION_ON"))
                geoLocationON();
            else if (currentState.equalsIgnoreCase("GEO_LOCATION_DOES_NOT_FOLLOW"))
                geoLocationDoesNotFollow();
            else
                geoLocationPositionLost();
        } else {
            geoLocationOFF();
        }
    }

    public void ToastIt(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the map to home. With geolocation as home, layers reset, geolocation turns on and
     * the zoom goes to 16; otherwise geolocation and guidance turn off and layers go home with the
     * flag true. Then drawn objects are cleared, gestures re-registered and units reloaded.
     * Returns true.
     */
    public boolean actionHome() {
        mainMenuProcess.setHereMapUtils(mapUtils);
        if (mapUtils.useGeolocationForHome()) {
            mapUtils.layerList.layersHome(this, false);
            turnGeoLocationON();
            theHereMap.setZoomLevel(16.0, Map.Animation.LINEAR);
        } else {
            turnGeoLocationOFF();
            disengageGuidanceMode();
            mapUtils.layerList.layersHome(this, true);
        }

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
        // Works only while the suggestions dialog is open; for example "pump" becomes "pum".
        // onQueryTextChange skips repeated text, so calling it after setQuery runs the search
        // once.
        if (mainMenuProcess.searchSuggestionsDialog == null) {
            return;
        }
        if (searchText != null && searchText.length() > 0) {
            String s1 = searchText.toString();
            s1 = s1.substring(0, s1.length() - 1);
            searchView.setQuery(s1, false);
            onQueryTextChange(s1);
        }
    }

    public void cancelDiscoveryRequest() {
        if (mDiscoveryRequest != null) {
            mDiscoveryRequest.cancel();
            mDiscoveryRequest = null;
        }
    }

    /**
     * Change the current map display according to the current menu mode.
     */
    public void changeMapDisplay(boolean goingBack) {

        // Rebuilds the map for currentMenuMode. Schematics and internals load related features,
        // for the previous feature when going back or the selected one when going deeper (which is
        // pushed on the history). Main restores the remembered view and raster layers. The drawer
        // refresh is deferred by one second.
        if (currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
            if (goingBack) {
                theHereMap.setOrientation(0);
                clearCurrentlyDisplayedObjects();
                // Schematics pass false and internals pass true to the related-feature loaders.
                featureProcess.loadWorldForRelatedFeaturesForPrevoiusSelectedFeature(false);
            } else {
                FeatureMemento fm = featureProcess.getCurrentlySelectedFeature();
                if (fm != null) {
                    featureProcess.getPreviouslyShownFeatures().push(fm);
                    Trace.d("LatLonGO.class", fm.toString());
                    featureProcess.loadWorldForRelatedFeaturesForCurrentlySelectedFeature(fm.getFeature(), false);
                }
            }
        } else {
            if (currentMenuMode == LlgConstants.MODE_INTERNALS) {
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
            if (currentMenuMode == LlgConstants.MODE_MAIN) {
                // saveMapCentre is cleared once used, so a later return does not restore an old
                // view.
                if (saveMapCentre!= null) {
                    mapUtils.layerList.clearWhiteTiles();
                    restoreMapOnHome();
                    saveMapCentre = null;
                }
                // Stores the restored view's bounds so searches target it again.
                storeMapBounds("");
                mapUtils.layerList.removeWorldMapRasterSource();
                mapUtils.layerList.reInstateVisibleRasterLayers(this);
                getControlsFrag().setGeoFABIconVisibility(true);
            }
        }

        setControlVisibility();
        setAllowedGestures();
        searchViewHideKeyboard();
        new Handler().postDelayed(this::refreshMapAfterDisplayChange, 1000);
    }

    /**
     * Also forgets the selected feature properties, so sharing offers no details afterwards.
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
     * Ids from DOWNLOADED_CONFIGS_START_IDNUM up are looked up in the config adapter first; if
     * none is found there, the switch is used, whose default is the dummy config. Every config
     * receives the current team lead flag.
     */
    public CompanyDataConfigInterface companyDataConfigInterfaceForConfigID(final int theConfigID) {
        CompanyDataConfigInterface theResult;
        boolean cTL = BlackLineMenuProcessing.isTeamLead;

        // Check to see if this is a derived configID and if it is get the configurable Config object
        if (theConfigID >= LlgConstants.DOWNLOADED_CONFIGS_START_IDNUM) {
            theResult = configAdapter().getBlackliningConfigInterface(theConfigID);
            if (theResult != null) {
                return theResult;
            }
        }

        switch (theConfigID) {
            case LlgConstants.COMPANY_CONFIG_DUMMY:
                theResult = new DummyCompanyDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_DEMO_UTIL:
                theResult = new DemoUtilityCompanyDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_MAINPOWER:
                theResult = new MainPowerDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FIJIDEFENCE:
                theResult = new FijiDefenceDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_CFA:
                theResult = new CFADataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_RELIANCE:
                theResult = new RelianceDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FLOMATIK_CIVILS_1:
                theResult = new FlomatikCivilsDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FLOMATIK_RF_1:
                theResult = new FlomatikRFDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FLOMATIK_TELCO_1:
                theResult = new FlomatikTelcoDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FLOMATIK_FIBRE_1:
                theResult = new FlomatikFibreDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FLOMATIK_CABINETS_1:
                theResult = new FlomatikCabinetSpecificDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_FIBRE_PLAN_IT:
                theResult = new FibrePlanITDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_CROSS_PLAN_IT:
                theResult = new CrossPlanITDataConfig(cTL);
                break;

            case LlgConstants.COMPANY_CONFIG_PNI_CIVILS:
                theResult = new CityFibreCivilsDataConfig(cTL);
                break;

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
        // Built lazily from the activity's base context, so it needs an attached fragment on first
        // use.
        if (mConfigAdapter == null) {
            mConfigAdapter = new ConfigAdapter(getMainActivity().getBaseContext());
        }
        return mConfigAdapter;
    }

    /**
     * Exact, case-sensitive name match. An unknown or empty name gives
     * COMPANY_CONFIG_NOT_SPECIFIED; if two ids share a name, HashMap iteration order decides.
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
        return LlgConstants.COMPANY_CONFIG_NOT_SPECIFIED;
    }

    /**
     * Builds a config object for every known id to ask it, so the cost grows with the number of
     * configs.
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
     * An unknown id gives an empty string, which setCompanyConfig stores as the config name.
     */
    public String configNameForConfigId(final int configId) {
        String configName = getAllCompanyConfigNamesMap().get(configId);
        return configName == null ? "" : configName;
    }

    /**
     * @return a String[] of configNames
     */
    public String[] configNamesForFeatureName(String featureName) {
        // Same scan as configIdsForFeatureName, returning names instead of ids.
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
        // Copy needs a selected object. The hint is shown only while config mode is idle (0). The
        // mode text is refreshed unless a geolocated scribble is running.
        EditingRepository repository = EditingRepository.getInstance();
        BlackLineMenuProcessing configProcessing = repository.getConfigProcessing();
        if (configProcessing.isObjectSelected(1)) {
            configProcessing.copyButtonResponse(false);
        } else {
            // If no object has been seleted display a msg...
            if (configProcessing.getMode() == 0) {
                messageBox(getString(R.string.msg_select_object_first),
                        getString(R.string.msg_tap_on_object_to_highlight_it_before_copy));
            }
        }
        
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

        // Returns true when the requested action must wait. While recording audio only the
        // microphone button passes. Select, new, photo, microphone, save and delete also need the
        // geometry in progress to have enough points.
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
        // Uses the saved valid coordinate, else the positioning manager's current one. When that
        // is not valid, the map centre is copied into it. Starting the manager here does not yield
        // a position on this call.
        if (!mPositioningManager.isActive()) {
            startPositioningManager();
            Trace.d("LatLonGO.class", getString(R.string.msg_positioning_manager_not_active));
        }
        GeoCoordinate gc = getValidCoordinate();
        if (gc == null) {
            gc = PositioningManager.getInstance().getPosition().getCoordinate();
            mIsValidCoordinate = gc.isValid();
        }

        if (mIsValidCoordinate) {
            return mapUtils.geoCoordinateTollgLocation(gc);
        } else {
            GeoBoundingBox gbb = theHereMap.getBoundingBox();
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

        // Removes the edit whose unique id matches redLineObject from the active stack (config or
        // markup), together with its map objects, attachment (backed up first) and generated name.
        // With changedText non-null the note is drawn again at the same place, so editing a note
        // is a delete followed by a re-add. mSelectedMarkupEditsList must be set.
        EditingGeometriesProcessingWrapper wrapper = EditingRepository.getInstance().getGeometriesWrapper();
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();

        // A null text (deletion) or changed text marks the session modified.
        if ((changedText == null) || !redLineObject.note.text.equals(changedText)) {
            wrapper.getGeometriesProcessing()
                    .setIsModified(true);
        }

        mLlgBlackline = redLineObject;
        String redLineObjectID = redLineObject.getLlgUniqueID();
        ArrayList<LlgBlackline> llgEditObjectStack;
        if (EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit()) {
            llgEditObjectStack = configProcessing.getBlackLineStack();
            // With several edits selected, the selection is replaced by the whole stack so its
            // indexes match the stack's map objects.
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
                // The geometry type is TEXT only while the note is redrawn, then back to NONE.
                wrapper.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_TEXT);
                wrapper.getGeometriesProcessing().loadandDisplayRedLineNote(changedText, name, lat, lon, inhibitUndo);
                wrapper.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_NONE);
            }
        }
    }

    /**
     * For picture and audio notes the note text is the attachment file name. The bytes are kept
     * under the edit's unique id before deletion, replacing any earlier backup for that id.
     */
    public void deleteAttachments(LlgBlackline editItem) {
        String type = editItem.note.type;
        if (type != null) {
            if (type.equalsIgnoreCase("picture") || type.equalsIgnoreCase("audio")) {
                String filename = editItem.note.text;
                // extract the file from the sdm
                byte[] data = SpatialData.getInstance().sdmGetAttachment(filename);
                String key = editItem.getLlgUniqueID();
                HashMap<String, byte[]> attachment = new HashMap<>();
                attachment.put(filename, data);
                if (this.backupAttachmentsMap == null) {
                    this.backupAttachmentsMap = new HashMap<>();
                }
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

        // llgGuidance is dropped, so the next guidance request builds a new one. The measurement
        // menu's guidance state is reset only while that menu is showing.
        if (isGuiding) {
            if (this.llgGuidance != null) {
                this.llgGuidance.disengageGuidanceMode();
                this.llgGuidance = null;
                if (!LlgConstants.rotationAllowed()) {
                    theHereMap.setOrientation(0);
                }
                displayGuidanceDistance();
            }
        }
        if (mGuidanceTv != null) {
            mGuidanceTv.setVisibility(View.GONE);
        }
        mIsGuidanceChecked = false;
        if (getControlsFrag().isAdded() && getControlsFrag().isMeasurementMenuDisplaying()) {
            getControlsFrag().disengageGuidanceMode();
        }
    }

    /**
     * Clears help, settings, feature, device and editing dialogs so an external request starts on
     * a bare map.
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

    public void dismissProgressDialog() {
        if (llgProgressDialog != null && llgProgressDialog.isShowing()) {
            llgProgressDialog.dismiss();
        }
    }

    /**
     * Shows the editing dialog, replacing any editing dialog already shown
     */
    public void displayEditingDialog(String featureName) {
        // Replaces any dialog tagged dlg_editing and adds to the back stack, so back closes it.
        mEditingDialogFragment = new EditingDialogFragment(activity, this, controlsFrag, featureName);
        androidx.fragment.app.FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        Fragment previousDialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dlg_editing");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack(null);
        mEditingDialogFragment.setCancelable(true);
        mEditingDialogFragment.show(transaction, "dlg_editing");
    }

    /**
     * Shows or hides the text view describing the current editing mode
     */
    public void displayEditingModeVisible(boolean isVisible) {
        // In audio mode the label becomes a large red clickable control; tapping it reaches
        // onClick case 700, which calls the audio button response. Other modes restore small
        // white, non-clickable text.
        if (theHereMap == null)
            return;

        if (isVisible) {
            EditingGeometriesProcessingWrapper geometriesWrapper = EditingRepository.getInstance().getGeometriesWrapper();
            String modeText = geometriesWrapper.getGeometriesProcessing().modeDisplayText();
            if (TextUtils.isEmpty(modeText)) {
                mEditModeTv.setVisibility(View.GONE);
            } else {
                mEditModeTv.setVisibility(View.VISIBLE);
                mEditModeTv.setText(modeText);
                if (geometriesWrapper.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO) {
                    mEditModeTv.setTextAppearance(getMainActivity(), android.R.style.TextAppearance_Large);
                    mEditModeTv.setTextColor(Color.RED);
                    mEditModeTv.setClickable(true);
                    mEditModeTv.setOnClickListener(this);
                } else {
                    mEditModeTv.setTextAppearance(getMainActivity(), android.R.style.TextAppearance_Small);
                    mEditModeTv.setTextColor(Color.WHITE);
                    mEditModeTv.setOnClickListener(null);
                    mEditModeTv.setClickable(false);
                }
            }
        } else {
            mEditModeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the guidance distance text, hiding the view when there is nothing to show
     */
    public void displayGuidanceDistance() {
        // The text comes from the measurement processor, which knows whether guidance is active.
        if (theHereMap == null)
            return;

        String text = measurementProcess.modeDisplayText(isGuiding, llgGuidance);
        if (TextUtils.isEmpty(text)) {
            mGuidanceTv.setVisibility(View.GONE);
        } else {
            mGuidanceTv.setVisibility(View.VISIBLE);
        }
        mGuidanceTv.setText(text);
    }

    /**
     * Enters a world map one level deeper. From main mode it first remembers the feature to
     * highlight on return and the home view. The menu mode is set before changeMapDisplay so the
     * chosen world loads.
     */
    public void displayInternalSchematicWorld(int selectedMenuMode) {
        disengageGuidanceMode();
        featureProcess.currentInternalsDepthIndex++;

        if (currentMenuMode == LlgConstants.MODE_MAIN) {
            featureNeedsHighlightAwaitingMapDisplay = featureProcess.getCurrentlySelectedFeature().getFeature();
            mapFragment.deselectVenue();
            rememberMapOnHome();
        }

        saveGeoLocationStateChange();
        getControlsFrag().setGeoFABIconVisibility(false);
        currentMenuMode = selectedMenuMode;
        mapMode = LlgConstants.MAP_WORLD;
        mapUtils.setSchemeZero();
        changeMapDisplay(false);
    }

    /**
     * Same entry as displayInternalSchematicWorld but fixed to internals mode.
     */
    public void displayInternals(String jsonFeature) {
        disengageGuidanceMode();
        featureProcess.currentInternalsDepthIndex++;

        if (currentMenuMode == LlgConstants.MODE_MAIN) {
            featureNeedsHighlightAwaitingMapDisplay = featureProcess.getCurrentlySelectedFeature().getFeature();
            mapFragment.deselectVenue();
            rememberMapOnHome();
        }

        currentMenuMode = LlgConstants.MODE_INTERNALS;
        mapMode = LlgConstants.MAP_WORLD;
        mapUtils.setSchemeZero();
        changeMapDisplay(false);
    }

    /**
     * Returns to the main map and highlights the given feature, if any
     */
    public void displayMainMap(String jsonFeature) {
        // Returns to the geographic map. usethisZoom makes the highlight keep the zoom saved on
        // leaving.
        Trace.d("LatLonGO.class", "displayMainMap");
        setMenuModeToMain();
        mapMode = LlgConstants.MAP_MAIN;
        changeMapDisplay(false);
        if (jsonFeature != null) {
            mapUtils.usethisZoom = saveZoomLevel;
            featureProcess.highlightFeature(jsonFeature, true);
            featureNeedsHighlightAwaitingMapDisplay = null;
        }
    }

    /**
     * to display  Measurement modes
     */
    public void displayMeasurementMenu() {
        // Saves the main-menu geolocation state before the mode changes, then shows measurement
        // controls and red spot markers and routes touches here.
        saveGeoLocationStateChange();
        getControlsFrag().displayMeasurementMenu();
        mapFragment.deselectVenue();
        currentMenuMode = LlgConstants.MODE_MEASURE;
        mapUtils.spotMarkerCircleColor = Color.RED;
        setControlVisibility();
        setAllowedGestures();

        measurementProcess.clearNumericalDisplay();
        getView().setOnTouchListener(this);

        hideFeatureDialogSmallScreen();
        getControlsFrag().hideMainMenuSearchWidget();
    }

    /**
     * Displays the given scale, zoom level and scale bar of the map
     */
    public void displayZoomLevel() {
        // Scale, zoom text and scale bar are hidden in world and photo maps. A scale factor of 0
        // hides only the scale text.
        if (theHereMap == null || !controlsInstantiated)
            return;

        if (mScaleBarView != null && mScaleTv != null && mZoomLevelTv != null) {
            if (mapMode == LlgConstants.MAP_WORLD || currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
                mScaleBarView.setVisibility(View.GONE);
                mScaleTv.setVisibility(View.GONE);
                mZoomLevelTv.setVisibility(View.GONE);
            } else {
                mScaleBarView.setVisibility(View.VISIBLE);
                mScaleTv.setVisibility(View.VISIBLE);
                mZoomLevelTv.setVisibility(View.VISIBLE);
                mScaleBarView.setOnClickListener(this);
            }
        }

        int scaleFactor = mapUtils.getScaleFactor();
        if (scaleFactor != 0) {
            String text = String.format(Locale.getDefault(), getString(R.string.lbl_scale), scaleFactor);
            mScaleTv.setText(text);
        } else {
            mScaleTv.setVisibility(View.INVISIBLE);
        }

        String text = String.format(Locale.getDefault(), getString(R.string.lbl_zoom), theHereMap.getZoomLevel());
        mZoomLevelTv.setText(text);
        if (mapMode != LlgConstants.MAP_WORLD && currentMenuMode != LlgConstants.MODE_PHOTO_EDITING) {
            mScaleBarView.setCurrentZoomLevel(mapUtils.getScaleFactor(), theHereMap.getZoomLevel(), unitsType);
        }
    }

    /**
     * Merges the selected polygons; returns false when the user must select polygons first
     */
    public boolean editingConfigMerge() {
        // Returns true when the merge was attempted or is not allowed now, and false when the user
        // was told to select polygons first; mode 4 means a merge is already waiting for
        // acceptance.
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
        boolean isValid = true;
        if (!configProcessing.isModeTransitionValid(4)) {
            return true;
        }
        if (configProcessing.isPolygonSelected(1)) {
            if (configProcessing.mergeButtonResponse()) {
                displayBlacklinesMode();
            }
        } else {
            if (configProcessing.getMode() == 0) {
                messageBox(getString(R.string.msg_select_polygon_first),
                        getString(R.string.msg_tap_on_polygon_to_highlight_before_merge));
                isValid = false;
            }
            if (configProcessing.getMode() == 4) {
                messageBox(getString(R.string.msg_select_polygon_first),
                        getString(R.string.msg_polygons_must_be_highlighted_before_accept));
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Cancels at once when neither editor has changes; otherwise asks first.
     */
    public void editingConfigProcessCancel() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        editingRepository.getConfigProcessing().dismissPicklistDialog();
        if (!editingRepository.getGeometriesWrapper().isChange(currentMenuMode)
                && !editingRepository.getConfigProcessing().isChange()) {
            editingConfigCancel();
        } else {
            messageBoxConfirmNoSave();
        }
        displayEditingModeVisible(false);
    }

    /**
     * Saves the config edits, then either captures a sketch, which closes editing when done, or
     * closes editing directly.
     */
    public void editingConfigSave(EditingSaveModel editingSaveModel) {
        EditingRepository.getInstance().getConfigProcessing()
                .saveButtonResponse(editingSaveModel.getName(), editingSaveModel);
        if (LlgSharedPreferences.getInstance(activity).isSketchEnabled()) {
            captureEditingSketch(editingSaveModel.getName());
        } else {
            closeEditingMenu();
        }
    }

    /**
     * Splits the selected polygon; returns false when the user must select a polygon first
     */
    public boolean editingConfigSplit() {
        // Returns false only when the user was told to select a polygon first.
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
        boolean isValid = true;
        if (!configProcessing.isModeTransitionValid(3)) {
            return true;
        }
        if (configProcessing.isPolygonSelected(1)) {
            if (configProcessing.splitButtonResponse()) {
                displayBlacklinesMode();
            }
        } else if (configProcessing.getMode() == 0) {
            messageBox(getString(R.string.msg_select_polygon_first),
                    getString(R.string.msg_tap_on_polygon_to_highlight_before_split));
            isValid = false;
        }
        return isValid;
    }

    /**
     * This function returns the geometry editing configurations of the company's features
     */
    public ArrayList<FeatureGeometryEditConfig> editingConfigurationsMenuItemList() {
        return companyDataConfig.getGeomEditInfoForFeatures();
    }

    public void editingDelete() {
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
        if (configProcessing.isObjectSelected(1)) {
            configProcessing.deleteButtonResponse();
        } else if (configProcessing.getMode() == 0) {
            messageBox(getString(R.string.msg_select_object_first),
                    getString(R.string.msg_tap_on_object_to_highlight_before_delete));
        }
    }

    /**
     * Markup-only sessions just toggle geolocation. Config sessions turning geolocation on with
     * edits allowed first ask for a snap mode; otherwise snap mode 0 is set and geolocation
     * toggled.
     */
    public void editingGeoLocate() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getEditingModel().isSelectedMarkupOnlyEdit()) {
            toggleGeoLocation();
            displayEditingModeVisible(true);
        } else if (!isGeoLocationEnabled() && !editingRepository.getConfigProcessing().isFeatureEditsDisabled()) {
            showGeoSnapModeSelectPopupWindow(getMainActivity());
        } else {
            editingRepository.getConfigProcessing().setGeoSnapMode(0);
            toggleGeoLocation();
            displayEditingModeVisible(true);
        }
    }

    public void editingMarkupProcessCancel() {
        if (EditingRepository.getInstance().getGeometriesWrapper().isChange(currentMenuMode)) {
            messageBoxConfirmNoSave();
        } else {
            editingMarkupCancel();
        }
    }

    /**
     * Saves markup, then leaves: world map to internals mode, photo editing back to the editing
     * menu, otherwise sketch capture or close.
     */
    public void editingMarkupSave(EditingSaveModel editingSaveModel) {
        EditingGeometriesProcessingWrapper geometriesWrapper = EditingRepository.getInstance().getGeometriesWrapper();
        geometriesWrapper.saveButtonResponse(editingSaveModel.getName(), currentMenuMode, editingSaveModel);
        if (mapMode == LlgConstants.MAP_WORLD) {
            currentMenuMode = LlgConstants.MODE_INTERNALS;
        } else if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
            // Back from photo markup to the editing menu
            currentMenuMode = LlgConstants.MODE_EDITING;
            onReturnFromPhotoEditing();
            geometriesWrapper.setEditingGeometriesProcessing(EditingRepository.getInstance().getGeometriesProcessing(), 1);
            displayEditingModeVisible(true);
            getControlsFrag().displayEditingMenuItemView();
        } else if (LlgSharedPreferences.getInstance(activity).isSketchEnabled()) {
            captureEditingSketch(editingSaveModel.getName());
        } else {
            closeEditingMenu();
        }
        cameraDelayHandler = null;
        setAllowedGestures();
        getMainActivity().invalidateOptionsMenu();
        if (navDrawerSpecified()) {
            setListItemsToNavigationDrawer();
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Discards the unsaved edits once the user has confirmed not to save them
     */
    public void editingMessageBoxConfirmNoSave() {
        // Discards unsaved edits after confirmation. Modified flags are reset first so the cancel
        // path does not ask again, and attachments are backed up and re-uploaded.
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getEditingModel().isSelectedMarkupOnlyEdit()) {
            if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
                editingRepository.getGeometriesWrapper().resetPhotoMarkupModifiedAtLeastOnce();
            } else {
                editingRepository.getGeometriesProcessing().resetIsModified();
            }
            processAttachments(editingRepository.getGeometriesWrapper().getGeometriesProcessing().getCurrentEditObjectsOnMap(),
                    editingRepository.getEditItemName());
            editingMarkupCancel();
        } else {
            FeaturesCanEditFragment.isAttributeGotModified = false;
            processAttachments(editingRepository.getConfigProcessing().getBlackLineStack(), editingRepository.getEditItemName());
            editingConfigCancel();
        }
    }

    public void editingShare() {
        mainMenuProcess.setHereMapUtils(mapUtils);
        getScreenCapture(mainMenuProcess);
    }

    /**
     * Collects the edits under a tapped point: config edits near it plus edits whose map objects
     * were hit, with duplicates removed. These become the selection. When the first is a survey
     * item its attribute dialog opens, offering recommendations for more than two edits.
     */
    public void displayMultiLayerWindow(PointF location, final List<ViewObject> objects) {
        combineEditingList = new ArrayList<>();
        final ArrayList<ArrayList<MapObject>> mapObjectStack = new ArrayList<>();
        ArrayList<LlgBlackline> blackLinesList = null;
        ArrayList<LlgBlackline> tappedEditsList = null;
        if (EditingRepository.getInstance().isEditingMode() && EditingAndroidUtil.isFeatureObjectSelectable()) {
            GeoCoordinate geoCoordinate = theHereMap.pixelToGeo(location);
            BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
            if (configProcessing != null)
                blackLinesList = configProcessing.getBlackLinesUnderTap(geoCoordinate.getLatitude(), geoCoordinate.getLongitude(), theHereMap.getZoomLevel());
            final ArrayList<ArrayList<MapObject>> mapObjectStackList = configProcessing.getMapObjectStack();
            if (mapObjectStackList != null) {
                getMapObjectStack(mapObjectStackList, mapObjectStack, objects);
                tappedEditsList = configProcessing.editsForMapObjects(mapObjectStack);
            }
            if (tappedEditsList != null) {
                // addAll changes tappedEditsList itself, so mSelectedMarkupEditsList below also holds
                // the blackline hits, while combineEditingList is the de-duplicated copy.
                tappedEditsList.addAll(blackLinesList);
                combineEditingList = removeDuplicates(tappedEditsList);
            }
            if (combineEditingList != null && combineEditingList.size() > 0) {
                boolean showRecommended = false;
                if (combineEditingList.size() > 2) {
                    showRecommended = true;
                }
                mSelectedMarkupEditsList = tappedEditsList;
                mSelectedMarkupMapObjectsStack = mapObjectStack;

                final boolean isSurvey = Boolean.parseBoolean(combineEditingList.get(0).getIsSurvey());
                if (isSurvey) {
                    configProcessing.showEditAttributeWindowDialog(combineEditingList.get(0).name, true, combineEditingList.get(0).getFeatureAttributes(), showRecommended, combineEditingList.get(0).getApprovalStatus(), combineEditingList.get(0));
                }
            }
        }

    }

    /**
     * Same entry as displayInternalSchematicWorld but fixed to schematics mode.
     */
    public void displaySchematics(String feature) {
        disengageGuidanceMode();
        featureProcess.currentInternalsDepthIndex++;

        if (currentMenuMode == LlgConstants.MODE_MAIN) {
            featureNeedsHighlightAwaitingMapDisplay = featureProcess.getCurrentlySelectedFeature().getFeature();
            mapFragment.deselectVenue();
            rememberMapOnHome();
        }

        currentMenuMode = LlgConstants.MODE_SCHEMATICS;
        mapMode = LlgConstants.MAP_WORLD;
        mapUtils.setSchemeZero();
        changeMapDisplay(false);
    }

    public void enableZoom(boolean enable) {
        if(gestureRecogniser != null)
            gestureRecogniser.zoomDisabled = !enable;
    }

    /**
     * Flags are set before the permission check, so a later grant resumes guidance in
     * onObservePermissionResult.
     */
    public void engageGuidanceModeForLocation(double lat, double lng, int reqType) {
        mIsGuidanceChecked = true;
        if (llgGuidance == null) {
            llgGuidance = new LlgGuidance(LatLonGO.this);
        }
        mIsRequestForGuidance = true;
        setNavigationRequestType(reqType);
        if (isAccessEnableForLocation()) {
            llgGuidance.engageGuidanceModeForLocation(lat, lng);
        }
    }

    /**
     * This function executes Search search item
     *
     * @param searchIdx is the text to search for within the current map bounds
     */
    public void executeSearchRequest(String searchIdx) {
        // Replaces any running place request; the new SearchRequest is kept so it can be
        // cancelled, while search() performs the lookup within the stored bounds. Nothing is
        // searched before the map exists.
        if (mDiscoveryRequest != null) {
            mDiscoveryRequest.cancel();
        }
        // Generate search request
        mDiscoveryRequest = new SearchRequest(searchIdx);

        if (theHereMap == null) return;

        SharedPreferences sp = getMainActivity().getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
        String x1 = sp.getString("CurrentBounds_X1", "");
        String y1 = sp.getString("CurrentBounds_Y1", "");
        String x2 = sp.getString("CurrentBounds_X2", "");
        String y2 = sp.getString("CurrentBounds_Y2", "");
        search(searchIdx, x1, y1, x2, y2);
    }

    /**
     * Finds a control view by id, or returns null while the controls fragment is missing
     */
    public View findControlViewByID(int id, View view) {
        // Returns null until the controls fragment exists, so early calls find no views.
        if (controlsFrag == null) {
            return null;
        }
        return view.findViewById(id);
    }

	@Override
	public void formEditRedLineRequest(LlgBlackline blackline) {
		featureProcess.formEditRedLineRequest(blackline);
	}

	/**
	 * Positioning stays on and the indicator visible; only the geolocating label is hidden.
	 * onPositionUpdated centres the map only in the ON state.
	 */
	public void geoLocationDoesNotFollow() {
		startPositioningManagerService();
		startTimer();
		mGeolockTv.setVisibility(View.GONE);
		mapUtils.displayPositionIndicator(true);
		removeSnapZone();
	}

	/**
	 * Cloud tracking keeps positioning running, so only the indicator, label and snap zone go away
	 * in that case.
	 */
	public void geoLocationOFF() {
		if (controlsInstantiated && mapUtils != null) {
			if (null != llgGuidance) {
				llgGuidance.unregisterListener();
			}
			if (mIsGuidanceChecked)
				mIsGuidanceChecked = false;

			disengageGuidanceMode();
			mainMenuProcess.setHereMapUtils(mapUtils);

			// the geo-tracking service keeps running in background while cloud tracking is enabled
			if (!ConfigAdapter.isCloudTrackingEnabled()) {
				stopPositioningManagerService();
				stopTimer();
			}

			mGeolockTv.setVisibility(View.GONE);
			mapUtils.displayPositionIndicator(false);
			removeSnapZone();
		}
	}

	/**
	 * Needs controls and mapUtils. It marks the button tap so a later permission grant can turn
	 * geolocation on. If GPS is off the user is sent to the settings and geolocation is turned off
	 * again.
	 */
	public void geoLocationON() {
		GeoLocationBroadcastReceiver.setFirstResponse(false);
		if (controlsInstantiated && mapUtils != null) {
			isGeoLocateButtonTap = true; // geo locate button tap
			if (!isAccessEnableForLocation()) {
				return;
			}
			if (isGuiding && null != llgGuidance) {
				llgGuidance.resisterListeners();
				mIsGuidanceChecked = true;
			}

			mainMenuProcess.setHereMapUtils(mapUtils);
			// If geo-oriented scribble in progress cancel it
			if (scribbleInGeoLocating()) {
				EditingRepository.getInstance().getGeometriesProcessing().editingTerminateInGeolocate();
				mapUtils.removeRedLineSpotMarker();
			}
			mGeolockTv.setVisibility(View.VISIBLE);
			startPositioningManagerService();
			startTimer();

			mapUtils.displayPositionIndicator(true);
			if (!ThisDevice.isGPSEnabled(getMainActivity())) {
				ThisDevice.askUserToOpenGPSSettings(getMainActivity());
				turnGeoLocationOFF(); // undo effects made in the preceding
				// calls
			}
		}
	}

	/**
	 * Stops positioning and its timeout, and hides the indicator and snap zone.
	 */
	public void geoLocationPositionLost() {
		stopPositioningManagerService();
		stopTimer();
		mGeolockTv.setVisibility(View.GONE);
		mapUtils.displayPositionIndicator(false);
		removeSnapZone();
	}

	/**
	 * Return a hashmap of all the company configs
	 *
	 * @return
	 */
	public HashMap<Integer, String> getAllCompanyConfigNamesMap() {
		// Merges built-in names with downloaded ones; downloaded names win on the same id. A fresh
		// map each call, so callers may change it.
		HashMap<Integer, String> allCompanyConfigMap = new HashMap<>();
		HashMap<Integer, String> hashMap = LlgConstants.getCompanyConfigNamesMap();
		if (hashMap != null) {
			for (HashMap.Entry<Integer, String> entry : hashMap.entrySet()) {
				allCompanyConfigMap.put(entry.getKey(), entry.getValue());
				Trace.d("LatLonGO.class", String.format("hardcoded : %d, %s", entry.getKey(), entry.getValue()));
			}
		}

		HashMap<Integer, String> hashMap1 = getCompanyConfigNamesMapFromConfigAdapter();
		for (HashMap.Entry<Integer, String> entry : hashMap1.entrySet()) {
			allCompanyConfigMap.put(entry.getKey(), entry.getValue());
			Trace.d("LatLonGO.class", String.format("downloaded : %d, %s", entry.getKey(), entry.getValue()));
		}
		return allCompanyConfigMap;
	}

	public ArrayList<LlgBlackline> getCombineEditingList() {
		return combineEditingList;
	}

	/**
	 * Built on first use from THE_COMPANY_CONFIG; setCompanyConfig replaces it.
	 */
	public CompanyDataConfigInterface getCompanyDataConfigInterface() {
		if (null != companyDataConfig) {
			return companyDataConfig;
		}
		companyDataConfig = companyDataConfigInterfaceForConfigID(LlgConstants.THE_COMPANY_CONFIG);
		return companyDataConfig;
	}

	public LlgAddonControlsFragment getControlFragmentInstance() {
		return controlsFrag;
	}

	public LlgAddonControlsFragment getControlsFrag() {
		return controlsFrag;
	}

	public int getCurrentMenuMode() {
		return currentMenuMode;
	}

	/**
	 * Takes the accuracy values from the same reading as the coordinate.
	 */
	public LlgLocation getCurrentPosition() {
		GeoPosition geoPosition = PositioningManager.getInstance().getPosition();
		GeoCoordinate geoCoordinate = geoPosition.getCoordinate();
		return new LlgLocation(geoCoordinate.getLatitude(), geoCoordinate.getLongitude(),
				geoPosition.getLatitudeAccuracy(), geoPosition.getLongitudeAccuracy());
	}

	public boolean getEditingConfigSubmit() {
		return clickedOnEditingSubmitButton;
	}

	public FeatureActionProcessing getFeatureProcessor() {
		return featureProcess;
	}

	public GeoRssLayer getGeoRssLayer() {
		return mGeoRssLayer;
	}

	public LlgHereMapUtils getHereMapUtils() {
		return mapUtils;
	}

	public AppCompatActivity getMainActivity() {
		return (AppCompatActivity) getActivity();
	}

	public MainMenuProcessingHereMaps getMainMenuProcess() {
		return mainMenuProcess;
	}

	public int getMapMode() {
		return mapMode;
	}

	/**
	 * Adds to the second list each group of the first list that contains any tapped view object,
	 * once each, in tap order.
	 */
	public void getMapObjectStack(ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack,
								  ArrayList<ArrayList<MapObject>> pSelectedMarkupMapObjectsStack, List<ViewObject> viewObjects) {
		if (mSelectedMarkupMapObjectsStack != null) {
			for (ViewObject tapedObjec : viewObjects) {
				for (ArrayList<MapObject> mArrayList : mSelectedMarkupMapObjectsStack) {
					if (mArrayList.contains(tapedObjec)) {
						if (!pSelectedMarkupMapObjectsStack.contains(mArrayList))
							pSelectedMarkupMapObjectsStack.add(mArrayList);
					}
				}
			}
		}
	}

	public MeasurementMenuProcessing getMeasurementProcessor() {
		return measurementProcess;
	}

	public int getNavigationRequestType() {
		return mNavigationRequestType;
	}

	@Override
	public void getScreenCapture(OnScreenCaptureListener onScreenCaptureListener) {
		super.getScreenCapture(onScreenCaptureListener);
	}

	public boolean getUserLoggedIn() {
		return mUserLoggedIn;
	}

	public List<ViewObject> getViewObjects() {
		return viewObjects;
	}

	public List<String> getWorkOrderFeatures() {
		return mWorkOrderFeatures;
	}

	/**
	 * Hidden first, then animated, so the frame does not take touches during the animation.
	 */
	public void hideFeatureDialogSmallScreen() {
		if (mHiddenFeatureDialogFrame != null && mHiddenFeatureDialogFrame.getVisibility() == View.VISIBLE) {
			mHiddenFeatureDialogFrame.setVisibility(View.GONE);
			mHiddenFeatureDialogFrame.startAnimation(mAnimationHide);
		}
	}

	/**
	 * Highlights the map objects of edit index: lines and polygons turn yellow, and markers get
	 * the selected icon for their note type. The note type is read from RedLineNoteSingleTon at
	 * the same index, so that list must match the selection order.
	 */
	@Override
	public void highlightSelectedRedLine(int index) {

		if (mSelectedMarkupMapObjectsStack.get(index) != null)
			for (MapObject mObject : mSelectedMarkupMapObjectsStack.get(index)) {
				try {
					if (mObject.getClass().equals(MapPolyline.class)) {
						((MapPolyline) mObject).setLineColor(Color.YELLOW);
					}
					if (mObject.getClass().equals(MapPolygon.class)) {
						((MapPolygon) mObject).setLineColor(Color.YELLOW);
					}
					if (mObject.getClass().equals(MapMarker.class)) {
						// change map marker accordingly to its type
						mLlgBlackline = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects().get(index);
						String redlineType = mLlgBlackline.note.type;
						if (redlineType != null) {
							if (redlineType.equalsIgnoreCase("picture")) {
								Image mapMarkerImage = new Image();
								Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_camera_selected);
								mapMarkerImage.setBitmap(bitMap);
								((MapMarker) mObject).setIcon(mapMarkerImage).setDescription("camera_highlighted");
							} else if (mLlgBlackline.note.type.equalsIgnoreCase("audio")) {
								Image mapMarkerImage = new Image();
								Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_micro_phone_selected);
								mapMarkerImage.setBitmap(bitMap);
								((MapMarker) mObject).setIcon(mapMarkerImage).setDescription("audio_highlighted");
							} else if (mLlgBlackline.note.type.equalsIgnoreCase("form")) {
								if (mLlgBlackline.isHtmlForm()) {
									mMapMarkerFormImage = new Image();
									Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_form_selected);
									mMapMarkerFormImage.setBitmap(bitMap);
									((MapMarker) mObject).setIcon(mMapMarkerFormImage);
								}
								if (mLlgBlackline.isFulcrum()) {
									mMapMarkerFulcrumImage = new Image();
									Bitmap bitMap = mapUtils.getBitMap(ImgRepo.menu_fulcrum_selected);
									mMapMarkerFulcrumImage.setBitmap(bitMap);
									((MapMarker) mObject).setIcon(mMapMarkerFulcrumImage);
								}
							} else if (mLlgBlackline.note.type.equalsIgnoreCase("label")) {
								// Label notes are drawn again as yellow text on a new bitmap
								// marker; the original marker is left in place.
								Canvas mCanvas = new Canvas();
								float scale = getMainActivity().getResources().getDisplayMetrics().scaledDensity;
								TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
								textPaint.setColor(Color.YELLOW);
								textPaint.setTextSize(scale * 16);
								int textWidth = (int) textPaint.measureText(mLlgBlackline.note.text);
								// For example, with scaledDensity 2 the text is 32 px and lines
								// wrap at 1000 px.
								int maxWidth = (int) (scale * 500.0f);
								int width = textWidth < maxWidth ? textWidth : maxWidth;
								StaticLayout mTextLayout = new StaticLayout(mLlgBlackline.note.text, textPaint,
										width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
								Bitmap measureMyMap = Bitmap.createBitmap(mTextLayout.getWidth(), mTextLayout.getHeight(),
										Bitmap.Config.ARGB_8888);
								mCanvas.setBitmap(measureMyMap);
								mTextLayout.draw(mCanvas);
								Image img = new Image();
								img.setBitmap(measureMyMap);
								GeoCoordinate geoCoordinate = new GeoCoordinate(mLlgBlackline.note.lat,
										mLlgBlackline.note.lon, 0);

								mMapMarkerTextImage = new MapMarker(geoCoordinate, img);
								theHereMap.addMapObject(mMapMarkerTextImage);
							}
						}
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
	}

	public void ignoreTaps(boolean status) {
		ignoreTaps = status;
	}

	/**
	 * Tell the user whether we are in geo-Locating mode or follow Location
	 */
	public void indicateCurrentGeoSnapMode() {
		// Shows the current editing mode text, which states the geolocation snap mode.
		responseToTapOnTwoStateMenuItem();
	}

	
	/**
	 * Start the Editing/Scribbling mode
	 */
	public void initEditingProcessing(String layerType, String featureJSON) {
		// Creates the editing processors on first use, records the feature being edited and the
		// home view, then opens the editing dialog.
		EditingRepository editingData = EditingRepository.getInstance();
		if(null == editingData.getConfigProcessing())
			editingData.editingProcessInitialise(this);

		editingData.getConfigProcessing().setReferencedFeature(featureJSON);
		rememberMapOnHome();
		displayEditingDialog(layerType);
	}

	public void initNavigationDrawer(View rootView) {
		mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
		mDrawerListView = (ListView) rootView.findViewById(R.id.left_drawer);
		mConfigServerNameTv = (TextView) rootView.findViewById(R.id.tv_server_address);
		mConfigUsernameTv = (TextView) rootView.findViewById(R.id.tv_username);
		navHeaderMain = (LinearLayout) rootView.findViewById(R.id.nav_header_main);
	}

	/**
	 * Creates the feature, editing and measurement processors once mapUtils exists and gives
	 * mapUtils to the main menu.
	 */
	public void initiliaseWhenMapUtilsInstantiated() {

		// Initialise the featureProcess object
		if (featureProcess == null) {
			featureProcess = new FeatureActionProcessing(this, mapUtils);
			featureProcess.setFeatureFrame(mHiddenFeatureDialogFrame);
		}

		if (null == EditingRepository.getInstance().getConfigProcessing()) {
			EditingRepository.getInstance().editingProcessInitialise(this);
			setEditingConfigFromSharedPrefs();
		}
		if (measurementProcess == null) {
			measurementProcess = new MeasurementMenuProcessing(this, mapUtils);
		}

		if (null != mainMenuProcess) {
			mainMenuProcess.setHereMapUtils(mapUtils);
		}
		displayZoomLevel();

		setControlVisibility();
	}

	/**
	 * Instantiate the controls for the fragment
	 * <p/>
	 */
	@Override
	public void instantiateControls(View v) {
		// Called by the controls fragment with its view. It finds the overlay views, sets up the
		// drawer, and marks the controls ready.
		Globals.fragmentPointer = this;
        
        if (navDrawerSpecified()) {
        mDrawerDataList = new ArrayList<>();
        setListItemsToNavigationDrawer();

			mDrawerAdapter = new CustomNavigationDrawerAdapter(getMainActivity(), mDrawerDataList);
			mDrawerListView.setAdapter(mDrawerAdapter);
			mDrawerListView.setOnItemClickListener(new ListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					onSelectItemInNavigationDrawer(position);
				}
			});
		}
        mHiddenFeatureDialogFrame = (FrameLayout)findControlViewByID(R.id.fd_frame_panel, v);
        // Initialise the featureProcess object
        if (featureProcess == null) {
            featureProcess = new FeatureActionProcessing(this, mapUtils);
        }
        featureProcess.setFeatureFrame(mHiddenFeatureDialogFrame);

        mAnimationHide = AnimationUtils.loadAnimation(getMainActivity(), R.anim.popup_hide);

        mGeoRssProgress = (ProgressBar) findControlViewByID(R.id.georss_progress, v);
        mGeoRssProgress.setVisibility(View.VISIBLE);

        mScaleTv = (TextViewOutline) findControlViewByID(R.id.scaleTv, v);
        mEditModeTv = (TextView) findControlViewByID(R.id.editmodeTv, v);
        mGuidanceTv = (TextView) findControlViewByID(R.id.guidanceTv, v);

        mZoomLevelTv = (TextViewOutline) findControlViewByID(R.id.zoomlevelTv, v);
        mMeasureResultTv = (TextViewOutline) findControlViewByID(R.id.measureresultTv, v);
        mGeolockTv = (TextView) findControlViewByID(R.id.geolocatingTv, v);

        mRssFeedTv = (TextView) findControlViewByID(R.id.rss_feed_msg, v);
        mRssFeedTv.setOnClickListener(this);
        mRssFeedTv = (TextView) findControlViewByID(R.id.rss_feed_msg, v);

        // Scalebar
        mScaleBarView = (ScaleBarView) findControlViewByID(R.id.scaleBar, v);
		mRoutingMenuProcessing.instantiateControlsRoutingView(v);
		if (SDKRepository.getInstance().isLatLonGOAdvanced())
			mVenue3DPresenter.instantiateControlsVenue3DView(v);

		// Set before the geolocation calls below, because geoLocationOFF and geoLocationON do
		// nothing until it is true.
		controlsInstantiated = true;

		// Force Geolocation off
		turnGeoLocationOFF();

		displayZoomLevel();
		setControlVisibility();
		mGeoRssProgress.setVisibility(View.GONE);

		// mapUtils must already exist here.
		if(mapUtils.useGeolocationForHome()){
			turnGeoLocationON();
			theHereMap.setZoomLevel(16, Map.Animation.LINEAR);
		}
	}

    /**
     * Returns false and starts a permission request when denied; the recording resumes through
     * code 103 once granted.
     */
    public boolean isAccessEnableForAudio() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            sendPermissionRequest(Manifest.permission.RECORD_AUDIO, 103);
            return false;
        } else {
            return true;
        }
    }

    public boolean isAccessEnableForCamera() {
        // Clears the external-request flag before a possible permission request.
        setReceivedRequestCallFromExternalApp(false);
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            sendPermissionRequest(Manifest.permission.CAMERA, 101);
            return false;
        } else {
            return true;
        }
    }

    public boolean isAccessEnableForLocation() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            sendPermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION, 102);
            return false;
        } else {
            return true;
        }
    }

    public boolean isCurrentModeInternalsOrSchematics() {
        return (
                // menu modes 4 (internals) and 5 (schematics)
                currentMenuMode == LlgConstants.MODE_INTERNALS
                        || currentMenuMode == LlgConstants.MODE_SCHEMATICS
        );
    }

    public boolean isEnabledSnapToGeolocation() {
        // True in blacklines mode, or in config editing with geolocation on and a snap mode other
        // than 0.
        EditingRepository edM = EditingRepository.getInstance();
        return (currentMenuMode == LlgConstants.MODE_BLACKLINES
                || (edM.getEditingModel().isSelectedConfigEdit() && isGeoLocationEnabled()
                && edM.getConfigProcessing().getGeoSnapMode() != 0)
        );
    }

    public boolean isFeaturesAtLocation() {
        // True when a feature and a marker are both under the last tap.
        return (isSDMFeatureAtLocation && (isWorkOrderAtLocation || isNotificationAtLocation));
    }

    public boolean isGuidanceEnabled() {
        return mIsGuidanceChecked;
    }

    public boolean isNavigationModeEnabled() {
        return mIsNavigationModeEnabled;
    }

    public boolean isNetworkAvailable() {
        return mIsNetworkAvailable;
    }

    public boolean isSnapZoneRequiredOnScreen() {
        // Snap mode 2 is the one that draws a snap zone around the position.
        EditingRepository edM = EditingRepository.getInstance();
        return isEnabledSnapToGeolocation()
                && edM.getConfigProcessing().getGeoSnapMode() == 2;
    }

    @Override
    public boolean isTapsEnabled() {
        return !ignoreTaps;
    }

    public boolean isValidConfigName(String configName) {
        // Check whether this config name matches an existing company config name.
        for (java.util.Map.Entry<Integer, String> mapEntry : getAllCompanyConfigNamesMap().entrySet()) {
            String existingName = mapEntry.getValue();
            if (configName.equals(existingName)) { // as soon as a match is found, exit
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValidGeoCoordinate() {
        return mIsValidCoordinate;
    }

    /**
     * Returns true when licensing blocked the engine start. A changed licence asks for a restart.
     * Codes not yet confirmed open the server connection dialog: directly on first setup, after an
     * error message otherwise.
     */
    public boolean licensingCodeActionWasRequired(ApplicationContext appContext) {
        if (configAdapter().hereMapsLicensingInfoDidChange == true) {
            onHereMapsLicensingInfoChange(getMainActivity());
            return true;
        }

        // Otherwise, check to initiate code action for HERE Maps mapping data licensing model.
        if (configAdapter().setHereMapsLicensingCodes(appContext) == false) {
            if (firstTimeSetup()) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.msg_license_yet_to_be_confirmed), Toast.LENGTH_LONG).show();
                mainMenuProcess.showServerConnectionDialog();
            } else {
                messageBoxShowServerConnectionDialogOnOK(getString(R.string.msg_error), getString(R.string.msg_license_yet_to_be_confirmed));
            }

            return true;
        }

        return false;
    }

    /**
     * With overlay layers configured and the engine ready, asks for the password unless layers
     * already loaded; otherwise opens the server connection dialog.
     */
    public void logon() {
        if (Repository.mLayerConfigModel.getOverlayLayerList() != null
                && hereMapsFragmentInitiated == true) {
            // there are overlay layers listed for the active configuration
            if (rasterLayersLoaded == false) {
                showPassWordEditDialog();
            }

        } else {
            // no server layer configs => show the server connection dialog.
            mHaveData = false;
            mainMenuProcess.showServerConnectionDialog();
        }
    }

    /**
     * For example, 20,971,520 free bytes is 20 MB; against a level of 25 that shows a warning with
     * "20 MByte.". Under 1 MB shows "< 1".
     */
    public void lowMemoryWarningMessageBox(long warningLevelMBytes) {
        // show remaining storage alert if below the given warning level.
        final long roundToMegaBytes = 1024L * 1024L;
        long freeMegabytes;
        String freeStorage;
        freeMegabytes = FileUtil.usableSpaceCurrentTarget(getMainActivity()) / (roundToMegaBytes);
        freeStorage = Long.toString(freeMegabytes);
        if (freeMegabytes < 1) {
            freeStorage = "< 1";
        }
        if (freeMegabytes < warningLevelMBytes) { // show alert
            freeStorage = getString(R.string.estimate_storage_msg) + " " + freeStorage + " MByte.";
            messageBox(getString(R.string.lo_memory_warning), freeStorage);
        }
    }

    /**
     * Decides how to continue after engine init. Basic builds add the map at once. Advanced builds
     * find or pick a storage path, stop if expected external storage is missing, and add the map
     * only when data already exists; otherwise they ask for a path or log on.
     */
    public void manageStorageOptions() {
        int targetType;
        boolean dataExists = true;
        boolean askForPath = false;
        String targetPath;

        // managing user response of map data placement selection.
        if (SDKRepository.getInstance().isLatLonGOAdvanced() == false) {
            addMapView();
            isAccessEnableForLocation();
            return;
        }

        preferences = getMainActivity().getSharedPreferences("StorageDirectoryPrefsFile", 0);
        targetPath = preferences.getString("storageDirectoryPath", null);
        targetType = preferences.getInt("storageType", 0);

        if (targetPath == null) {
            targetPath = storageDirectoryToTarget(0, true);
            if (targetPath == null) {
                return;
            } else {
                askForPath = true;
            }
        }

        // data expected on the external storage, which is not mounted
        ArrayList<String> list = FileUtil.getInstance().getStorageDirectories(getMainActivity());
        // Storage type 2 reads index 2 of the directory list; an empty entry means that storage is
        // not mounted.
        if (targetType == 2
                && TextUtils.isEmpty(list.get(2))) {
            messageOnExpectedDataLocateOnUnMounted(getString(R.string.msg_unable_locate_data),
                    getString(R.string.msg_restart_or_reset_storage));
            return;
        }

        String llgDataPath = targetPath + "/llg_data";
        if (FileUtil.isEmptyDirectory(targetPath)
                || !FileUtil.folderHasLLGData(llgDataPath))
            dataExists = false;

        // add the map view if the map fragment is initiated and the data exists
        if (hereMapsFragmentInitiated == false || dataExists == false) {
            if (askForPath == true) {
                launchFileOpDialog(0);
            } else {
                logon();
            }
        } else {
            addMapView();
            isAccessEnableForLocation();
        }
    }

    /**
     * -1 means no upper zoom limit. World maps use the adapter's limit when set, else the
     * internals or schematics constant.
     */
    @Override
    public double maxZoomLevel() {
        if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING)
            return LlgConstants.getZoomLimitPhotoMax();

        if (mapMode == LlgConstants.MAP_MAIN) {
            return mapUtils.getMaxZoomLevel();
        } else if (mapMode == LlgConstants.MAP_WORLD) {
            if (featureProcess.worldMapAdapter != null
                    && featureProcess.worldMapAdapter.getMaximumZoom() != -1.0) {
                return featureProcess.worldMapAdapter.getMaximumZoom();
            } else if (currentMenuMode == LlgConstants.MODE_INTERNALS) {
                return LlgConstants.getZoomLimitInternalsMax();
            } else if (currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
                return LlgConstants.getZoomLimitSchematicsMax();
            }
        }
        return -1.0;
    }

    /**
     * Ten characters or fewer counts as no stored measurement.
     */
    public void measureToggleCoordinate() {
        if (mTempMeasureValue.length() <= 10) {
            measurementProcess.clearNumericalDisplay();
        } else {
            measurementResultSetText(mTempMeasureValue);
        }
    }

    /**
     * Point text has the form "label:lat,lon". For example "Point:-36.85,174.76" with coordinate
     * type 1 shows converted GPS text and with type 2 a map code; other types show the text
     * unchanged.
     */
    public void measurementResultSetText(String text) {
        String latitude;
        String longitude;
        if (text != null) {
            mTempMeasureValue = text;
            String measureDescription = text;
            String delims = ":";
            String[] measurementDescriptionArry = text.split(delims);
            if (measurementProcess.measurementType == 0 && measurementDescriptionArry.length > 1) {// point
                delims = ",";
                String[] gpsCoordinatesArray = measurementDescriptionArry[1].split(delims);
                double tempLatitude = Double.parseDouble(gpsCoordinatesArray[0]);
                double tempLongitude = Double.parseDouble(gpsCoordinatesArray[1]);
                switch (measurementProcess.mCoordinateType) {
                    case 1:
                        String[] gpsCoordinateString = MapGeoToGpsCoordinatesConversionUtils.geoToGpsCoordinateConversion(tempLatitude, tempLongitude);
                        latitude = gpsCoordinateString[0];
                        longitude = gpsCoordinateString[1];
                        measureDescription = String.format(getString(R.string.format_gps_coordinates), latitude, longitude);
                        mTempGpsCoordinates = measureDescription;
                        break;
                    case 2:
                        // getMapCodes takes longitude first, the reverse of the latitude/longitude
                        // order used above. It answers on this thread; on an error the raw text
                        // stays.
                        AtomicReference<String> mapcode = new AtomicReference<>(measureDescription);
                        SpatialData.getInstance().getMapCodes(tempLongitude, tempLatitude,
                                code -> mapcode.set("   Mapcode: " + code),
                                error -> {});
                        measureDescription = mapcode.get();
                        mTempGpsCoordinates = measureDescription;
                        break;
                }
            }
            mMeasureResultTv.setText(Html.fromHtml(measureDescription));
        }
    }

    /**
     * Leaves measurement and returns to the main map with home view, drawer and search restored.
     */
    public void measurementsCancel() {
        if (!isGuiding) {
            mGuidanceTv.setVisibility(View.GONE);
            mIsGuidanceChecked = false;
        }

        setMenuModeToMain();
        restoreMapOnHome();
        measurementProcess.cancelButtonResponse();
        resetNavigationDrawer();
        controlsFrag.displayMainMenuSearchWidget();
        setAllowedGestures();
        setControlVisibility();
        clearGuidanceText();
    }

    public void measurementsGuidance() {
        onGuidanceSelected();
    }

    public void measurementsPoint() {
        measurementProcess.pointButtonResponse();
    }

    public void measurementsPolygon() {
        disengageGuidanceMode();
        measurementProcess.areaButtonResponse();
    }

    public void measurementsPolyline() {
        disengageGuidanceMode();
        measurementProcess.distanceButtonResponse();
    }

    public void measurementsShare() {
        share();
    }

    public void measurementsUndo() {
        measurementProcess.undoLatestEntry();
    }

    /**
     * One alert at a time. In routing mode, OK cancels navigation and possibly routing; elsewhere
     * it closes the feature processor's progress dialog.
     */
    @Override
    public void messageBox(String title, String message) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        final String _title = title;
        final String _message = message;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getMainActivity());

        dialogBuilder.setCancelable(false)
                .setTitle(_title)
                .setMessage(_message)
                .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentMenuMode == LlgConstants.MODE_ROUTING) {
                            if (isNavigationModeEnabled()) {
                                if (ThisDevice.isTablet(getApplicationContext())) {
                                    currentDrawable_ActionRouteMap = ImgRepo.menu_map_white;
                                    getMainActivity().invalidateOptionsMenu();
                                } else {
                                    resetNavigationDrawer();
                                }
                                mRoutingMenuProcessing.onCancelNavigation();
                                mIsNavigationModeEnabled = false;
                            }

                            // Routing is cancelled when no external request exists or when it came
                            // from an external app.
                            if (Globals.cooeeSearchItemModel != null) {
                                if (Globals.cooeeSearchItemModel.isReceivedRequestCallFromExternalApp()) {
                                    routingCancel();
                                }
                            } else {
                                routingCancel();
                            }
                        } else {
                            if (featureProcess != null) {
                                featureProcess.dismissProgressDialog(null);
                            }
                        }
                        mDialog = null;
                    } // close onClick
                }); // close setPositiveButton chained

        mDialog = dialogBuilder.create();
        mDialog.show();
    }

    public void messageBoxConfirmNoSave() {
        String dlgTitle = getString(R.string.title_dlg_there_have_been_changes);
        String dlgMsg = getString(R.string.msg_sure_you_want_to_leave_without_saving);
        String dlgYesButton = getString(R.string.lbl_yes_discard_changes);
        String dlgNoButton = getString(R.string.lbl_alert_dialog_no);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getMainActivity());
        dialogBuilder.setCancelable(false)
                .setTitle(dlgTitle)
                .setMessage(dlgMsg);

        dialogBuilder.setPositiveButton(dlgYesButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editingMessageBoxConfirmNoSave();
            } // close onClick
        }); // close setPositiveButton chained

        dialogBuilder.setNegativeButton(dlgNoButton, null);

        dialogBuilder.create().show();
    }

    /**
     * Resets the validity flag so currentGeolocation trusts the next coordinate again.
     */
    @Override
    public void messageBoxForLocationFailCase(final String title, final String message) {
        mIsValidCoordinate = true;
        activity.runOnUiThread(() -> _lambda$messageBoxForLocationFailCase$1(title, message));
    }

    public void messageBoxShowServerConnectionDialogOnOK(String title, String message) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        final String _title = title;
        final String _message = message;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getMainActivity());

        dialogBuilder.setCancelable(false)
                .setTitle(_title)
                .setMessage(_message)
                .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mainMenuProcess.showServerConnectionDialog();
                    } // close onClick
                }); // close setNegativeButton chained

        dialogBuilder.create().show();
    }

    /**
     * Reset points storage at the first directory, clears the stored path and config, schedules a
     * relaunch at time 0 (already past, so it fires at once) and kills the process.
     * Mount-and-restart just exits.
     */
    public void messageOnExpectedDataLocateOnUnMounted(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getMainActivity());

        dialogBuilder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.lbl_reset_options), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // reset the storage options and restart the app
                        storageDirectoryToTarget(0, true);
                        LlgSharedStoragePreferences.getInstance(getActivity()).setStoragePath(null);
                        LlgSharedPreferences.getInstance(getActivity()).setHasConfig(false);
                        Intent restartIntent = new Intent(getActivity(), ApplicationActivity.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 123456, restartIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE))
                                .set(AlarmManager.RTC, 0L, pendingIntent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } // close onClick
                }) // close setNegativeButton chained
                .setPositiveButton(getString(R.string.lbl_mount_and_restart_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    } // close onClick
                }); // close setPositiveButton chained

        dialogBuilder.create().show();
    }

    /**
     * -1 means no lower limit; the main map has none.
     */
    @Override
    public double minZoomLevel() {
        if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING)
            return LlgConstants.getZoomLimitPhotoMin();

        if (mapMode == LlgConstants.MAP_MAIN) {
            return -1.0;
        } else if (mapMode == LlgConstants.MAP_WORLD) {
            if (featureProcess.worldMapAdapter != null
                    && featureProcess.worldMapAdapter.getMinimumZoom() != -1.0) {
                return featureProcess.worldMapAdapter.getMinimumZoom();
            } else if (currentMenuMode == LlgConstants.MODE_INTERNALS) {
                return LlgConstants.getZoomLimitInternalsMin();
            } else if (currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
                return LlgConstants.getZoomLimitSchematicsMin();
            }
        }
        return -1.0;
    }

    public boolean navDrawerSpecified() {
        return (mDrawerLayout != null && mDrawerListView != null);
    }

    /**
     * Accepting is allowed only when mode transition 1 is valid; a successful new edit switches
     * the controls back to the editing menu.
     */
    public void onAcceptCurrentEdit() {
        EditingRepository edM = EditingRepository.getInstance();
        if (edM.getConfigProcessing().isModeTransitionValid(1) == false)
            return;

        if (edM.getConfigProcessing().newButtonResponse(null) == true) {
            edM.getEditingModel().getLlgAddonControlsFragment().dismissEditingConfigSelectedMenu();
            edM.getEditingModel().getLlgAddonControlsFragment().showEditingMenuItems();
            displayBlacklinesMode();
        }
    }

    /**
     * Every GeoLocationManager state change is applied through updateGeoLocationState; this is how
     * the turnGeoLocation* methods take effect.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Trace.d("LatLonGO.class", "onActivityCreated");
        GeoLocationManager.INSTANCE.getGeoLocationLiveData().observe(getMainActivity(), new Observer<GeoLocation>() {
            @Override
            public void onChanged(GeoLocation geoLocation) {
                updateGeoLocationState(geoLocation);
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only the camera result reaches editing, and only while editing mode is on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 800) {
            if (Globals.cooeeSearchItemModel != null) {
                setReceivedRequestCallFromExternalApp(false);
            }
            Trace.d("LatLonGO.class", "ReturnFromShare");
        }

        // result of the camera activity
        if (requestCode == 100) {
            if (EditingRepository.getInstance().isEditingMode()) {
                if (cameraDelayHandler != null) {
                    cameraDelayHandler.removeCallbacks(delayedCameraLaunch);
                    // A launch still pending is cancelled and this fragment hidden.
                    getFragmentManager().beginTransaction().hide(this).commit();
                    cameraDelayHandler = null;
                }
                EditingRepository.getInstance().getGeometriesWrapper().onCameraActivityResult(resultCode, data);
            }
        }
    }

    /**
     * @param activity Activity passed as context to be attached.
     */
    @Override
    public void onAttach(Activity activity) {
        // Stored for later use by dialogs and UI-thread calls.
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * In a world map it steps back one level. With more than one feature in the history the
     * previous level loads; otherwise the map returns to main and the feature dialog reopens for
     * the last feature.
     */
    public void onBackPressed() {
        if (featureProcess == null) {
            return;
        }
        if (mapMode != LlgConstants.MAP_WORLD)
            hideFeatureDialogSmallScreen();

        if (mapMode == LlgConstants.MAP_WORLD) {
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
        if (mapMode == LlgConstants.MAP_WORLD) {
            hideFeatureDialogSmallScreen();
        }
        mVenue3DPresenter.onBackPressedWhen3DVenue();
    }

    /**
     * @param coordinate screen point that was tapped
     * @return false if the multi-layer selection dialog was shown, true otherwise.
     */
    @Override
    public boolean onCheckMultiLayerAtLocation(PointF coordinate) {
        // Probes a tap for features, a 3D venue within radius 100, and titled markers. When two
        // kinds are present it shows a chooser and returns false so the normal tap handling stops.
        if (!SDKRepository.getInstance().isLatLonGOAdvanced())
            return true;

        if (currentMenuMode != LlgConstants.MODE_MAIN)
            return true;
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
                isVenue3DAtLocation = venueService.getVenueAt(panoramaCoord, 100f) != null;
            }

            List<ViewObject> objList = theHereMap.getSelectedObjects(coordinate);
            for (ViewObject viewObj : objList) {
                if (viewObj.getBaseType() == ViewObject.Type.USER_OBJECT) {
                    if (((MapObject) viewObj).getType() == MapObject.Type.MARKER) {
                        MapMarker marker = (MapMarker) viewObj;
                        if (null != marker.getTitle() && null != marker.getDescription()) {
                            isMarkerAtLocation = true;
                            // Markers titled "Work Orders" count as work orders; any other titled
                            // marker counts as a notification.
                            if (marker.getTitle().equalsIgnoreCase("Work Orders"))
                                isWorkOrderAtLocation = true;
                            else
                                isNotificationAtLocation = true;
                        }
                    }
                }
            }
        }
        if (currentMenuMode == LlgConstants.MODE_MAIN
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
        // View ids are mapped to codes: 700 audio label, 701 scale bar units toggle, 702 GeoRSS
        // feed label.
        switch (LLGMenuConstants.onMapClickItemConstant(v.getId())) {
            case 700:
                EditingGeometriesProcessingWrapper editWrapper = EditingRepository.getInstance().getGeometriesWrapper();
                int editingGeometryType = editWrapper.getGeometriesProcessing().getEditingGeometryType();
                if (editingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO) {
                    editWrapper.audioButtonResponse();
                }
                break;
            case 701:
                // The toggle needs units already set, which happens once a config or dialog has
                // run.
                if (unitsType == null)
                    return;
                // toggle between metric and imperial units
                if (unitsType.equalsIgnoreCase("metric")) {
                    unitsType = "imperial";
                } else {
                    unitsType = "metric";
                }

                mScaleBarView.setCurrentZoomLevel(mapUtils.getScaleFactor(), theHereMap.getZoomLevel(),
                        unitsType);
                if (currentMenuMode == LlgConstants.MODE_MEASURE
                        && measurementProcess.measurementType != 0) {
                    measurementProcess.updateResultsAndDisplay();
                }
                if (isGuiding) {
                    displayGuidanceDistance();
                }
                if (currentMenuMode == LlgConstants.MODE_ROUTING) {
                    mRoutingMenuProcessing.updateRoutingDistanceAndTime();
                }
                break;
            case 702:
                Bundle args = new Bundle();
                args.putStringArrayList("selectedLayers", mGeoRssLayer.getSelectedGeoRssLayers());
                args.putSerializable("layersLatestDown", mGeoRssLayer.getDownloadedAtTimeMap());
                args.putSerializable("isGeoRssLayerSuccess", mGeoRssLayer.getIsSuccessMap());
                FragmentTransaction fragmentTransaction = getMainActivity()
                        .getFragmentManager()
                        .beginTransaction();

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

    /**
     * Reapplies measurement text, menus and search suggestions after rotation, skipped while the
     * feature processor handles the change itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (featureProcess == null)
            return;
        if (featureProcess.processingConfigurationChange)
            return;
        if (currentMenuMode == LlgConstants.MODE_MEASURE) {
            measurementResultSetText(mTempMeasureValue);
        }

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

        // Reopening suggestions empties searchText first so the same text runs again.
        if (mainMenuProcess.searchSuggestionsDialog != null) {
            mainMenuProcess.dismissSearchSuggestionsDialog();
            if (searchText != null && searchText.length() > 0) {
                String currentText = searchText.toString();
                searchText.setLength(0);
                searchView.setQuery(currentText, false);
                onQueryTextChange(currentText);
            }
        }

        if (currentMenuMode == LlgConstants.MODE_MEASURE) {
            setControlVisibility();
        }
    }

    /**
     * Layers update only once mapUtils exists; routing mode also shows or hides the traffic scheme
     * to match.
     */
    @Override
    public void onConnectivityChange(boolean isNetworkAvailable) {
        mIsNetworkAvailable = isNetworkAvailable;
        if (mapUtils != null) {
            LayersProcessing layerInstance = new LayersProcessing(this);
            layerInstance.updateLayerOnConnectivityChange(mIsNetworkAvailable);
        }
        if (currentMenuMode == LlgConstants.MODE_ROUTING) {
            setTrafficLayerVisibility(mIsNetworkAvailable);
            getMainActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Order matters: the globals and processors are set up before the engine starts or storage is
     * checked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Globals.llgActivitycontext = this.activity;
        Globals.fragmentPointer = this;
        this.geoLocationBroadcast = new GeoLocationBroadcastReceiver();

        MWorkOrderManager.getInstance();
        initialiseOnFragmentAttached();

        LlgSharedPreferences llgPreferences = LlgSharedPreferences.getInstance(this.activity);
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            // With no SDM config or a known bad licence key, storage handling runs first, and the
            // engine is started later from the setup dialog.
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
        if (parentView != null) {
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                Trace.d("LatLonGO.class", "LatLonGO Class");
                parent.removeView(parentView);
            }
            controlsFrag = null;
        }
        // Set last, after the old root view has been detached.
        mapFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        parentView = view;
        mContainer = container;
        llgFragmentRootView = view;
        return view;
    }

    /**
     * Stops timers and positioning, detaches listeners and releases the map and editing singletons
     * before the receiver is removed.
     */
    @Override
    public void onDestroy() {

        stopTimer();
        stopCloudTrackingTimer();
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
        // The editing singletons are reset, so a new fragment starts with fresh editing state.
        EditingRepository.setmEditingRepositoryInstance(null);
        EditingManager.setEditingManagerInstance(null);
        // The receiver is registered only after a successful map init, and Android throws if it
        // was not, so that case is caught.
        try {
            getActivity().unregisterReceiver(geoLocationBroadcast);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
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
        // A null processor means the editing state was already released, so there is no highlight
        // left to clear.
        BlackLineMenuProcessing process = EditingRepository.getInstance().getConfigProcessing();
        // Null after onDestroy dropped the editing state: a dialog destroyed with this map reports
        // its dismissal later, when there is no highlight left to remove.
        if (process == null) {
            return;
        }
        process.removeHighlightForYetToStart();
        process.removeHighlightForSurveyComplete();
    }

    public void onDispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();

        int action = event.getAction();
        if (keycode == KeyEvent.KEYCODE_DEL && action == KeyEvent.ACTION_UP && featureProcess != null) {
            backSpacePressed();
        }

    }

    @Override
    public void onDone(boolean isModified) {
        EditingRepository.getInstance().getGeometriesProcessing().setIsModified(isModified);
    }

    /**
     * While the file-op dialog is showing, it gets the result. Otherwise valid input logs the user
     * in and loads the maps, a cancel clears the data flag, and units default to metric.
     */
    @Override
    public void onDonePassWordDialog(boolean okButtonTapped, boolean userInputWasOK) {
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
            if (unitsType == null) {
                unitsType = "metric";
            }
            getMainActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Before engine init, valid setup starts the engine and clears the bad-key flag; invalid setup
     * shows the licence error. After init, licensing checks run first. For the server connection
     * dialog, valid input refreshes credentials, marks the app launched, clears GeoRSS and loads
     * the maps.
     */
    @Override
    public void onDoneSetupDialog(String tag, boolean okButtonTapped, boolean userInputWasOK) {
        resetConfigAdapter();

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
                    if (mGeoRssLayer != null) {
                        mGeoRssLayer.clearRssLayer();
                    }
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

    /**
     * Starts config editing for the current edit item and warns when under 25 MB of storage is
     * left.
     */
    public void onEditingConfigSelected(String blackLineType) {
        disengageGuidanceMode();
        EditingRepository editRepository = EditingRepository.getInstance();

        editRepository.getGeometriesProcessing().setEditingFeatureCollectionOriginal(null);
        editRepository.getConfigProcessing().onBlackLineSelected(editRepository.getEditItemName(), blackLineType);
        lowMemoryWarningMessageBox(25L);
    }

    /**
     * Handles a long press on a feature: shows the touch origin marker and, when editing the
     * matching geometry type, remembers the drag origin and focuses the feature.
     */
    public void onFeatureLongPress(LlgLocation origin, String JSONFeature) {
        // Shows the touch origin marker. Only relocate edits keep dragOrigin and dragFeature and
        // freeze panning, so the drag moves the feature instead of the map.
        mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
        mapUtils.redlineMoveSpotMarkerForTouchOriginShow(origin.lat, origin.lon) ;

        dragOrigin = null ;

        if (EditingRepository.getInstance().isEditingMode()) {
            if (EditingRepository.getInstance().getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE ||
                    currentMenuMode == LlgConstants.MODE_BLACKLINES && (EditingRepository.getInstance().getConfigProcessing().getEditType() == EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE)) {
                dragOrigin = new LlgLocation(origin.lat, origin.lon) ;
                dragFeature = JSONFeature;

                // disable the map panning while the feature is dragged
                mapFragment.getMapGesture().setPanningEnabled(false);

                mapUtils.focusFeature(dragFeature, false, false, true, currentlyDisplayedMapObjects, null) ;
            }
        }
    }

    /**
     * Three outcomes: forward to a HERE place search, hand advanced builds the feature results
     * with the current requestCode, or show suggestions.
     */
    @Override
    public void onFeatureSearchComplete(String jsonResult, boolean searchResultExpected)
    {
        // Dismiss the pick list dialog fragment if present
        mainMenuProcess.dismissPicklistDialogFragment();
        getControlsFrag().hideSearchProgressBar();
        if (FeatureSearchAsync.isSearchOnHereEnable) {
            mainMenuProcess.dismissSearchSuggestionsDialog() ;
            executeSearchRequest(jsonResult) ;
        }
        else if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            mainMenuProcess.onFeatureSearchResult(requestCode, jsonResult, searchResultExpected);
            runnerFeatureSearch = null;
        }
        else {
            mainMenuProcess.manageShowSearchSuggestions(jsonResult) ;
        }
    }

    /**
     * When the search view gains focus, first dismiss any open dialog fragments, such as
     * the pick list or the search suggestions list.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus closes panels so they do not cover the suggestions.
        if (view instanceof SearchView) {
            if (hasFocus) {
                dismissDialogFragments();
            }
        }
    }

    @Override
    public void onGeoRssItemClickListenerForFragment(GeoRssDetailsFragment geoRssDetailsFragment) {
        this.mGeoRssDetailsFragment = geoRssDetailsFragment;
        // Set GeoRss data in GeoRssDetailsFragment object
        this.mGeoRssDetailsFragment.setGeoRssData(mGeoRssLayer);
    }

    @Override
    public void onGeoRssItemClickListenerForView(GeoRssLayerDetailsView geoRssDetailsView) {
        this.mGeoRssDetailsView = geoRssDetailsView;
        // Set GeoRss data in GeoRssLayerDetailsView object
        mGeoRssDetailsView.setGeoRssData(mGeoRssLayer);
    }

    @Override
    public void onGeoRssProgress(int visibility) {
        if(mGeoRssProgress != null)
            mGeoRssProgress.setVisibility(visibility);
    }

    /**
     * Skipped while detached, since the failure is shown as a dialog.
     */
    @Override
    public void onGeoRssTaskFailure(LayersItem configAdapterLayer, String e) {

        AppCompatActivity mainActivity = getMainActivity();
        if(mainActivity != null) {
            // Present task message
            mGeoRssLayer.presentGeoRssTaskFailure(mainActivity, configAdapterLayer.getName(), e);
        }
    }

    @Override
    public void onGeoRssTaskSuccess(String updatedTimeAt) {
        // update rss feed  updated message
        mRssFeedTv.setText(updatedTimeAt);
    }

    /**
     * Stores a received SDM tile locally.
     * If the tile does not have any data, a transparent tile is used instead.
     *
     * @param tileResult
     */
    @Override
    public void onGetTileComplete(SdmTile tileResult) {

        // Empty tiles are stored as transparent ones, so a missing tile draws nothing instead of
        // failing.
        SdmTile theTile = new SdmTile(tileResult);

        if ( (theTile.tileEncodedString == null) || (theTile.tileEncodedString.length() == 0) ) {
            theTile.tileEncodedString = LlgRasterTileSource.transparentBase64EncodedString;
        }

        addTileToLocalStore(theTile, true);
    }

    /**
     * Tells the user that the HERE Maps credentials changed and closes the app on confirmation.
     */
    public void onHereMapsLicensingInfoChange(final Activity activity) {
        // Closes the process on OK; the new credentials take effect on the next start.
        String title = getString(R.string.title_credentials_changed);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false).setTitle(title);
        builder.setMessage(getString(R.string.msg_app_will_close_please_restart))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // Create the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The controls fragment is added over this fragment, so it is hidden when this
     * fragment is hidden and shown when this fragment is shown.
     *
     * @param hidden passed by the system to us ( on or off )
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps the controls overlay in step with this fragment's visibility. Errors from the
        // transaction are logged.
        if(controlsFrag == null) {
            return ;
        }
        try {
            if(hidden) {
                if(!controlsFrag.isHidden())
                    getFragmentManager().beginTransaction().hide(controlsFrag).commit();
            } else {
                if (controlsFrag.isHidden())
                    getFragmentManager().beginTransaction().show(controlsFrag).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen point of the long press to a map location and handles it.
     */
    @Override
    public void onLongPress(MotionEvent ev) {
        // Converts the press point to a map location and handles it like a recogniser long press.
        isOurLongPressEnabled();

        PointF originPoint = new PointF(ev.getX(0), ev.getY(0)) ;

        LlgLocation longPressLocation = mapUtils.pixelToLlgLocation(originPoint) ;

        if (longPressLocation != null) {
            onLongPressEventLlgHMGestureRecogniser(longPressLocation.lat, longPressLocation.lon, mapUtils.getZoomLevel());
        }
    }


    /**
     * In the default menu mode a long press looks up the address of the location; in the
     * measurement and redline modes, or while editing, it is passed on to the matching processing.
     */
    @Override
    public void onLongPressEventLlgHMGestureRecogniser(double latitude, double longitude, double zoomLevel) {
        // In main mode a long press looks up the address first. Then, after debounce and drawer
        // checks, it goes to measurement, blacklines or the editors.
        Trace.d("LatLonGO.class", "onLongPressEventLlgHMGestureRecogniser ");
        if (currentMenuMode == LlgConstants.MODE_MAIN && !EditingRepository.getInstance().isEditingMode()) {
            searchViewHideKeyboard();
            reverseGeoCoordinateToAddress(latitude, longitude);
        }

        // ignore a long press that follows too soon after the last one (0.5 s)
        if (System.nanoTime() - timeToLongPress < 500000000L)
            return ;

        if (drawerIsSliding)
            return ;

        if (currentMenuMode != LlgConstants.MODE_MEASURE && !EditingRepository.getInstance().isEditingMode())
            return ;

        // Measure mode sets up a markup-only editing state so that dragging measurement points
        // works.
        if (currentMenuMode == LlgConstants.MODE_MEASURE) {
            EditingRepository.getInstance().markupOnlyProcessInitialise(this);
            if (EditingRepository.getInstance().getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE) {
                if (featureProcess != null) {
                    LlgLocation llgLocation = new LlgLocation(latitude, longitude);
                    featureProcess.longPressResponse(llgLocation, zoomLevel);
                }
            } else {
                mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
                LlgLocation llgLocation = new LlgLocation(latitude, longitude);
                dragOrigin = llgLocation;

                if (currentMenuMode == LlgConstants.MODE_MEASURE) {
                    measurementProcess.longPressResponse(llgLocation.lat, llgLocation.lon);
                }
            }
        }

        if (currentMenuMode == LlgConstants.MODE_BLACKLINES) {
            mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
            dragOrigin = new LlgLocation(latitude, longitude);

            EditingRepository.getInstance().getConfigProcessing().longPressResponse(dragOrigin.lat, dragOrigin.lon, zoomLevel);
        }

        editingOonLongPressEventLlgHMGestureRecogniser(latitude, longitude, zoomLevel);
    }

    /**
     * Pops history down to one entry, decreasing the depth each time, then goes back; for example
     * 3 entries lose 2 and the map returns to main.
     */
    public void onMapButtonPressed() {

        // Reset featureProcess and previouslyShownFeatures
        while (featureProcess.getPreviouslyShownFeatures().size() > 1) {
            featureProcess.getPreviouslyShownFeatures().pop();
            featureProcess.currentInternalsDepthIndex--;
        }

        onBackPressed();
    }

    /**
     * Engine is ready: add the controls, create the tile store, notify the activity's listener,
     * then choose the storage path.
     */
    public void onMapFragmentInitialisationCompleted() {

        addControlsFragment();
        Globals.fragmentPointer=this;
        sdmTiles = new ArrayList<>();

        // Map initialisation succeeded
        if (LatLonGOActivity.listener != null) {
            Response resp = new Response() ;
            resp.setMessage("HERE Map initialisation complete");
            resp.setResponseType(Response.MAP_INITIALISATION);
            resp.setDetailMessage(Json.to_String(resp));
            LatLonGOActivity.listener.onSuccess(resp);
        }

        // Set up the storage options
        manageStorageOptions() ;
    }

    /**
     * A bad licence key is remembered and the app exits; an unknown error restarts the app;
     * missing permission and expired usage show messages.
     */
    public void onMapFragmentInitialisationFailed(OnEngineInitListener.Error errorIn) {
        String hereMapsOnline = LlgHereMapUtils.onMapFragmentInitialisationErrorMessage(errorIn, getActivity());

        if (errorIn == OnEngineInitListener.Error.INCORRECT_LICENSE_KEY) {
            LlgSharedPreferences sharedPreferences = LlgSharedPreferences.getInstance(getApplicationContext());
            Trace.d("LatLonGO.class", "Error receiving form Here " + errorIn + " preferences.getIncorrectHereLicenceKey()" + sharedPreferences.getIncorrectHereLicenceKey());
            sharedPreferences.setIncorrectHereLicenceKey(true);
           AlertDialogDisplay alertDialogDisplay = new AlertDialogDisplay(getMainActivity(), getApplicationContext());
            alertDialogDisplay.setTitle(AlertDialogDisplay.INCORRECT_LICENSE_KEY);
            alertDialogDisplay.setMessage(AlertDialogDisplay.INCORRECT_LICENSE_KEY_MESSAGE);
            alertDialogDisplay.exitScreen();

        }else if (errorIn == OnEngineInitListener.Error.MISSING_PERMISSION) {
            messageBox(getString(R.string.title_dlg_app_will_close), getString(R.string.msg_here_maps_failed_to_load) + hereMapsOnline);

        } else if (errorIn == OnEngineInitListener.Error.UNKNOWN) {                // restart the activity
            ToastIt(getString(R.string.lbl_initialising) + " ......");
            Intent restartIntent = getMainActivity().getPackageManager()
                    .getLaunchIntentForPackage(getMainActivity().getPackageName());
            Objects.requireNonNull(restartIntent);
            Intent mStartActivity = Intent.makeRestartActivityTask(restartIntent.getComponent());
            getApplicationContext().startActivity(mStartActivity);
            Runtime.getRuntime().exit(0);
        } else  if (errorIn == OnEngineInitListener.Error.USAGE_EXPIRED){
            ToastIt(getString(R.string.lbl_initialising) + hereMapsOnline);
            messageBox("Initialisation Error", getString(R.string.msg_here_maps_failed_to_load) + hereMapsOnline);
        }

    }

    /**
     * Handles the map objects found at the touch point: markup objects while editing,
     * traffic events, calculated routes and custom markers otherwise.
     */
    @Override
    public void onMapObjectsSelectedLlgHMGestureRecogniser(List<ViewObject> mapObjects) {
        // While editing, only markup-only sessions react, showing notes for the hit markup.
        // Otherwise traffic events, routes and markers are handled.
        if (EditingRepository.getInstance().isEditingMode() && EditingAndroidUtil.isFeatureObjectSelectable()){

            ArrayList<ArrayList<MapObject>> selectedMapObjectStack = new ArrayList<>();

            EditingGeometriesProcessingWrapper geometriesWrapper = EditingRepository.getInstance()
                    .getGeometriesWrapper();

            if (EditingRepository.getInstance().getEditingModel().isSelectedMarkupOnlyEdit()) {

                ArrayList<ArrayList<MapObject>> mapObjectStack = geometriesWrapper.getMapObjectStack();
                if (mapObjectStack == null) {
                    return;
                }
                getMapObjectStack(mapObjectStack, selectedMapObjectStack, mapObjects);
                displayEditNotes(geometriesWrapper.getGeometriesProcessing().getMarkupMapObjects(selectedMapObjectStack), selectedMapObjectStack);

            }
            return;
        }

        mWorkOrderFeatures = new ArrayList<>();
        for (ViewObject object : mapObjects){

            if (object.getBaseType() == ViewObject.Type.PROXY_OBJECT){
                MapProxyObject proxyMapObject = (MapProxyObject)object;

                if (proxyMapObject.getType() == MapProxyObject.Type.TRAFFIC_EVENT){
                    TrafficEventObject trafficEventLayer = (TrafficEventObject) proxyMapObject;
                    TrafficEvent trafficEvent = trafficEventLayer.getTrafficEvent();
                    // do not show empty toasts
                    if (!trafficEvent.getEventText().isEmpty()){
                        if(mTrafficIncidentToast == null) {
                            mTrafficIncidentToast = Toast.makeText(getApplicationContext(), trafficEvent.getEventText(), Toast.LENGTH_LONG);
                            mTrafficIncidentToast.show();
                            mTrafficIncidentToast = null;
                        }
                    }

                    return;
                }
            } else if(object.getBaseType() == ViewObject.Type.USER_OBJECT) {

                MapObject mapItem = (MapObject) object;

                if(mapItem.getType() == MapObject.Type.ROUTE) {

                    mRoutingMenuProcessing.onSelectCalculatedMapRoute((MapRoute) object);
                    return;
                }
                else if(mapItem.getType() == MapObject.Type.MARKER) {
                    Trace.d("LatLonGO.class", "Clicked on custom marker");
                    MapMarker mapMarker = (MapMarker) object;
                    if(mapMarker.getDescription() != null) {
                        mWorkOrderFeatures.add(mapMarker.getDescription());
                        Trace.d("LatLonGO.class", "mapMarker.getDescription(): "+mapMarker.getDescription());
                    }
                }
            }

        }

        // The work order dialog opens only when no feature or venue competed for the tap.
        if(currentMenuMode == LlgConstants.MODE_MAIN && mWorkOrderFeatures.size() > 0
                && !EditingRepository.getInstance().isEditingMode() && !isSDMFeatureAtLocation
                && !isVenue3DAtLocation) {
            showWorkOrderDialog(mWorkOrderFeatures);
        }

    }

    /**
     * Called when a map move or zoom ends; finishes pending feature highlight and pinch zoom
     * handling, keeps the zoom level within its limits and updates the snap zone.
     */
    @Override
    public void onMapTransformEnd(MapState mapState) {

        // Runs after each map move or zoom. It finishes pending highlight and pinch handling,
        // clamps the zoom into its limits, forces north-up when rotation is not allowed, and
        // refreshes the snap zone.
        if(theHereMap == null)
            return ;

        Trace.d("LatLonGO.class", String.format("at onMapTransformEnd map cetnre at %f, %f",  mapUtils.getCenter().lat, mapUtils.getCenter().lon));

        // a programmatic move to highlight a feature has ended: reposition the map so the feature is not obscured
        if(mFeatureHighlightWithMapMoveEventStarted) {
            mFeatureHighlightWithMapMoveEventStarted = false ;
            Trace.d("LatLonGO.class", "onMapTransformEnd - reposition map");
            featureProcess.repositionMapToShowObscuredFeature();

            if(cooeeSearchQueryType != -1 ) {
                Trace.d("LatLonGO.class", "onMapTransformEnd - reposition map " + cooeeSearchQueryType);
                if(ThisDevice.isTablet(getMainActivity())) {
                    mapUtils.setTransformCenter();
                    cooeeSearchQueryType = -1;
                }
            }
        }

        if(mPinchZoomEventStarted) {
            // we've had a finger pinch, resume the gestureRecogniser
            mPinchZoomEventStarted = false ;

            if (isGeoLocationEnabled()) {
                mapGesture.addOnGestureListener(gestureRecogniser, Integer.MAX_VALUE, false);

                if (isGuiding && mapUtils.getZoomLevel() >= 4.0) {
                    llgGuidance.redrawGuidanceIndicator();
                    displayGuidanceDistance();
                }
            }
        }

        displayZoomLevel();

        // For example, with a maximum of 20 a zoom of 21.3 is set back to 20; -1 turns either
        // bound off.
        double currentZoomLevel = theHereMap.getZoomLevel() ;
        double minZoomLevel = minZoomLevel() ;
        double maxZoomLevel = maxZoomLevel() ;

        if(maxZoomLevel != -1) {
            if(currentZoomLevel > maxZoomLevel) {
                Trace.d("LatLonGO.class", String.format("onMapTransformEnd: limit zoom to max %f", maxZoomLevel));
                theHereMap.setZoomLevel(maxZoomLevel);
            }
        }
        if(minZoomLevel != -1) {
            if(currentZoomLevel < minZoomLevel) {
                Trace.d("LatLonGO.class", String.format("onMapTransformEnd: limit zoom to min %f", minZoomLevel));
                theHereMap.setZoomLevel(minZoomLevel);
            }
        }

        // keep the map north-up when rotation is not allowed
        if(!isGuiding && !LlgConstants.rotationAllowed() && theHereMap.getZoomLevel() >= 4.0) {
            if (theHereMap.getOrientation() != 0F) {
                theHereMap.setOrientation(0F);
            }
        }

        if(isSnapZoneRequiredOnScreen()) {
            updateSnapZone();
        }
    }

    @Override
    public void onMapTransformStart() {
        Trace.d("LatLonGO.class", "onMapTransformStart");
    }

    /**
     * Switches to markup-only editing: guidance off, positioning on, map touches handled here.
     */
    public void onMarkupsOnlySelected() {
        // Starts markup-only editing: guidance off, positioning on, geometry type NONE, touches
        // routed here, and existing edits loaded.
        disengageGuidanceMode();
        EditingRepository editingRepository = EditingRepository.getInstance();
        editingRepository.getGeometriesProcessing().setEditingFeatureCollectionOriginal(null);
        getHereMapUtils().spotMarkerCircleColor = 0xFF0000FF; // opaque blue
        MethodExecutionTimeUtils.startMethodTracing("onRedLineSelected");
        saveGeoLocationStateChange();
        mapFragment.deselectVenue();
        startPositioningManager();
        setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_NONE);
        View view = getView();
        Objects.requireNonNull(view);
        view.setOnTouchListener(this);
        clearCurrentlyDisplayedObjects();
        displayEditingModeVisible(true);
        backupAttachmentsMap = new HashMap<>();
        fetchExistingEditsFromSDM(editingRepository);
        MethodExecutionTimeUtils.stopMethodTracing("onRedLineSelected");
        lowMemoryWarningMessageBox(25L);
    }

    /**
     * Finishes the action that waited for a permission. Code 102 can resume routing or guidance
     * for navigation types 100 to 103, or turn geolocation on; a denial turns it off.
     */
    @Override
    public void onObservePermissionResult(int requestCode, int grantResult) {
        switch (requestCode){
            case 101 : // camera
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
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

                    turnGeoLocationOFF();
                }
                break;
            case 103 : // audio
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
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

    /**
     * A pan stops GPS following unless a geolocated scribble is running, guidance is waiting for
     * its first fix, or routing is simulated.
     */
    @Override
    public void onPanStart() {
        if (isGeoLocationEnabled() && !scribbleInGeoLocating()) {
            EditingRepository editingRepository = EditingRepository.getInstance();
            if (editingRepository.isEditingMode()) {
                editingRepository.getGeometriesProcessing().editingTerminateInGeolocate();
            }
            if (isGuiding) {
                if (!measurementProcess.awaitFirstPositionReading) {
                    turnGeoLocationDoesNotFollow();
                }
            } else if(!mRoutingMenuProcessing.isRoutingTypeSimulation()){
                turnGeoLocationDoesNotFollow();
            }
        }
        if(currentMenuMode == LlgConstants.MODE_ROUTING){
            currentDrawable_ActionRouteMap = ImgRepo.menu_map_white;
            getMainActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Hides the map, stops positioning unless background tracking is on, and unregisters the
     * connectivity receiver that onResume registers again.
     */
    @Override
    public void onPause() {
        Trace.d("LatLonGO.class", "onPause");

        if (isVisible() && !isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }

        if (mGeoRssLayer != null) {
            mGeoRssLayer.setCanUpdateUI(false);
            if (theHereMap != null) {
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

        // Background tracking keeps cloud tracking alive while paused.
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
        paused = true;
    }

    /**
     * Remembers the centre at the first pinch event so that setZoomLevelToLimit can keep it.
     */
    @Override
    public void onPinchZoomEvent() {
        displayZoomLevel();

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

        // Map work is skipped while paused; cloud tracking below still runs if background tracking
        // is on.
        if (!paused) {
            GeoCoordinate currentPositionGeoCoordinate =
                    PositioningManager.getInstance().getPosition().getCoordinate();
            if (currentPositionGeoCoordinate.isValid()) {
                saveValidCoordinate(currentPositionGeoCoordinate);
            }

            if(currentMenuMode == LlgConstants.MODE_ROUTING) {
                if (isGeoLocationEnabled() &&
                        geoPosition.isValid()) {
                    mGeolockTv.setVisibility(View.GONE);
                }

                stopTimer();
                GeoPosition currentPosition = PositioningManager.getInstance().getPosition();

                // mLastUpdatedGeoPosition keeps the previous position once there was one.
                if (currentPosition.isValid() || mCurrentGeoPosition != null) {
                    if (mLastUpdatedGeoPosition == null) {
                        mLastUpdatedGeoPosition = currentPosition;
                    } else {
                        mLastUpdatedGeoPosition = mCurrentGeoPosition;
                    }
                    mCurrentGeoPosition = currentPosition;

                    // Directions are requested only once: not after maneuvers exist, nor while
                    // info is shown or calculation runs.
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

                        // In editing, snap modes 0 and 1 follow the position.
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

        // Each reading restarts the 30-second lost-position timer.
        if (!paused || ConfigAdapter.isCloudTrackingEnabledWhenAppInBackground()) {
            if (!drawAndUpdatePerformedOnGPSReading) {
                // No map update was made on this reading; restart the timer anyway
                stopTimer();
                startTimer();
            }
            if (!ThisDevice.isGPSEnabled(getMainActivity())) {
                Trace.d("LatLonGO.class", "Tracking required but GPS disabled !");
                return;
            }

            boolean hasConnectivity = new ThisDevice().hasConnectivity();
            if (!hasConnectivity) {
                Trace.d("LatLonGO.class", "Cloud tracking error - no connectivity.");
            }

            // One reading per due period, sent only with connectivity; the flag waits until then.
            if (hasConnectivity && cloudTrackingReadingRequired) {
                // compose data needed
                if (geoPosition.isValid()) {
                    LlgLocation requestCoords =
                            mapUtils.geoCoordinateTollgLocation(geoPosition.getCoordinate());
                    String isoDateTime = DateTimeUtil.getISO8601UTC();
                    TrackingData trackingData = new TrackingData(requestCoords, isoDateTime);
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
                cloudTrackingReadingRequired = false;
            }
        }
    }

    /**
     * Action to do when the Query text field is changed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Starts a new search for changed text. Pending searches are cancelled and the new text
        // stored, so a repeat of the same text does nothing.
        if (newText.equals(searchText.toString())) {
            // Already performing a search based on this term
            return true;
        }

        mapFragment.deselectVenue();

        searchText.setLength(0);
        searchText.append(newText);

        if (runnerFeatureSearch != null) {
            runnerFeatureSearch.cancel(true);
            runnerFeatureSearch = null;
        }

        cancelDiscoveryRequest();
        // Views are touched on the main thread only; the controls hide the panel there before they
        // hand a text change to a background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideFeatureDialogSmallScreen();
        }

        searchForString(newText, false, false);

        if (newText.trim().length() == 0) {
            mainMenuProcess.dismissSearchSuggestionsDialog();
        }
        searchQuery = newText;
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empties searchText so onQueryTextChange runs the same text again.
        if (searchText != null && searchText.length() > 0) {
            String s = searchText.toString();

            /**
             * Cleared so that onQueryTextChange runs the search again for the same text
             */
            searchText.setLength(0);

            searchView.setQuery(s, false);
            onQueryTextChange(s);
        }
        return true;
    }

    /**
     * Registers a new connectivity receiver each time, then shows the map after 1 second if
     * hidden, unless paused again meanwhile.
     */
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

    /**
     * Blacklines menu ids; the handled ids return true.
     */
    public boolean onSelectBlacklinesMenuItem(int menuItemID) {
        boolean status = false;
        BlackLineMenuProcessing blackLineMenuProcessing;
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
                if (blackLineMenuProcessing.isModeTransitionValid(1)) {
                    if (blackLineMenuProcessing.getMode() == 0) {

                        ArrayList<FeatureGeometryEditConfig> featureArrayList = companyDataConfig.getGeomEditInfoForFeatures();

                        if (featureArrayList == null || featureArrayList.isEmpty()) {
                            messageBox(getString(R.string.title_geometry_editing), getString(R.string.msg_no_config_for_this_type_of_edit));
                        } else {
                            showFeatureGeometryPopupWindow(getMainActivity(), featureArrayList);
                        }
                    } else {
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

                        if (blackLineMenuProcessing.getMode() == 4) {
                            messageBox(getString(R.string.msg_select_polygon_first), getString(R.string.msg_polygons_must_be_highlighted_before_accept));
                        }
                    }
                }
                status = true;
                break;

            case 202:
                if (blackLineMenuProcessing.getMode() != 0) {
                    messageBox(getString(R.string.title_dlg_before_you_save), getString(R.string.msg_cancel_your_current_edit_prior_to_pressing_save));
                } else {    // return to main menu
                    if (mapMode == LlgConstants.MAP_WORLD) {
                        currentMenuMode = LlgConstants.MODE_INTERNALS;
                    }

                    // Saving is refused while an edit mode is active, because the current edit
                    // would be lost.
                    blackLineMenuProcessing.saveButtonResponse(blackLineMenuProcessing.getSurveyName(), null);
                    turnGeoLocationOFF();
                    setMenuModeToMain();
                    showDialogOnNavigationToMain();
                    setAllowedGestures();
                    getMainActivity().invalidateOptionsMenu();
                }
                status = true;
                break;

            case 306:
                if (blackLineMenuProcessing.isModeTransitionValid(2)) {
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
     * Starts editing from a feature dialog and remembers the feature for the return.
     */
    public void onSelectEditMenuFromFeatureDlg(String callFrom, String jResult, int requestType) {
        setNavigationRequestType(requestType);
        initEditingProcessing(callFrom, jResult);
        featureNeedsHighlightAwaitingMapDisplay = jResult;
    }

    /**
     * Item identified by icon id, so it follows setListItemsToNavigationDrawer; the drawer closes
     * afterwards.
     */
    public void onSelectItemInNavigationDrawer(int position) {
        NavigationDrawerItem nDrawerItem = mDrawerDataList.get(position);
        int menuItemID = LLGMenuConstants.menuDrawerItemConstant(nDrawerItem.imgResID);

        if (currentMenuMode == LlgConstants.MODE_MAIN) {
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

            case 527:
                mainMenuProcess.sapServerButtonResponse();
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

        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onStart() {
        super.onStart();

        // keep the soft keyboard hidden
        getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Globals.fragmentPointer = this;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dispatches a tap. Main, internals and schematics first cancel searches and close dialogs.
     * Main mode then asks features, the world modes ask schematics, editors get editing taps, and
     * measure mode needs GPS for guidance.
     */
    @Override
    public void onTapEventLlgHMGestureRecogniser(GeoCoordinate geo, double zoomLevel) {
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            if (!rasterLayersLoaded) {
                return;
            }
        }
        Trace.d("LatLonGO.class", "OnTap : " + String.format("lat= %f lon= %f zoom= %f",
                geo.getLatitude(), geo.getLongitude(), zoomLevel));

        if (drawerIsSliding) return;

        if (currentMenuMode == LlgConstants.MODE_MAIN
                || currentMenuMode == LlgConstants.MODE_INTERNALS
                || currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
            mainMenuProcess.dismissSearchSuggestionsDialog();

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

        if (currentMenuMode != LlgConstants.MODE_MEASURE
                && currentMenuMode != LlgConstants.MODE_ROUTING
                && EditingRepository.getInstance().isEditingMode() == false) {
            if (featureProcess != null) {
                if (currentMenuMode == LlgConstants.MODE_MAIN) {
                    if (!featureProcess.featureTouchResponse(geo.getLongitude(), geo.getLatitude(), zoomLevel)) {
                        hideFeatureDialogSmallScreen();
                    }
                } else {
                    // For example, a tap at lon 2.5, lat 1.25, zoom 17 gives
                    // ["world",2.5,1.25,17.0].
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

        if (currentMenuMode == LlgConstants.MODE_MEASURE) {
            if (mIsGuidanceChecked) {
                if (!ThisDevice.isGPSEnabled(getMainActivity())) {
                    ThisDevice.askUserToOpenGPSSettings(getMainActivity(), mDialogInterfaceOnClickListener);
                    return;
                }
            }

            measurementProcess.OnTapEvent(geo.getLatitude(), geo.getLongitude(), zoomLevel);
        }
    }

    /**
     * Continues after a storage choice: existing data is targeted and checked again, otherwise the
     * map is added or the user logs on.
     */
    @Override
    public void onTargetSelection() {
        SharedPreferences storageDirectoryPrefs = getMainActivity().getSharedPreferences("StorageDirectoryPrefsFile", 0);
        String storageDir = storageDirectoryPrefs.getString("storageDirectoryPath", null);
        int storageType = storageDirectoryPrefs.getInt("storageType", 0);
        String llgDataDir = storageDir + "/llg_data";
        boolean hasLlgData = !FileUtil.isEmptyDirectory(storageDir) && FileUtil.folderHasLLGData(llgDataDir);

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
     * Returns true when a drag handler consumed the touch. Single-finger pans on world or photo
     * maps are clamped through newCentre, passing didPanRight as moveWest and didPanUp as
     * moveSouth.
     */
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        touchAxisMajorLength = event.getTouchMajor(0);

        boolean shouldWeTrackPan = (mapMode == LlgConstants.MAP_WORLD && featureProcess.worldMapAdapter != null) ? true : false;

        if (mapFragment.getMapGesture().isPanningEnabled() && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getPointerCount() == 1
                && (shouldWeTrackPan || currentMenuMode == LlgConstants.MODE_PHOTO_EDITING)) {

            if (theHereMap.getBoundingBox() != null) {
                EditingGeometriesProcessingWrapper wrapper = EditingRepository.getInstance().getGeometriesWrapper();
                ArrayList<EditingGeometriesProcessingWrapper.PanDirection> panDirectionList =
                        wrapper.panDirection(event);
                if (panDirectionList.get(0) != EditingGeometriesProcessingWrapper.PanDirection.NONE
                        || panDirectionList.get(1) != EditingGeometriesProcessingWrapper.PanDirection.NONE) {
                    newCentre(wrapper.didPanRight, wrapper.didPanUp);
                }
            }
        } else if (currentMenuMode == LlgConstants.MODE_MEASURE && dragOrigin != null) {
            result = measurementProcess.touchResponseForPointerDragMotion(event, dragOrigin, dragFeature, touchAxisMajorLength);
        } else if (EditingRepository.getInstance().isEditingMode()) {
            result = editingOnTouch(event);
        }
        return result;
    }

    /**
     * Opens the drawer unless an address lookup is running, and shows the SDM server and user.
     */
    public void openMainMenu() {
        if (isReverseGeoSearchEnabled) {
            ToastIt("Please wait until Reverse Geocode Request complete.");
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
            if (navHeaderMain.getVisibility() == View.VISIBLE && SDKRepository.getInstance().isLatLonGOAdvanced()) {
                SDMCredentials credentials = SpatialData.getInstance().getSDMCredentials();
                mConfigServerNameTv.setText(credentials.getServer());
                mConfigUsernameTv.setText(credentials.getUsername());
            }
            dismissActiveDialogOnExternalCall();
        }
    }

    /**
     * Starts photo markup: a photo processor takes the edit's markup and the photo is cut into
     * tiles, which showPhotoAsTiles adds.
     */
    @Override
    public void photoRedLineRequest(String photoRedLineLlgUniqueId){
        EditingGeometriesProcessing editingGeometriesProcessing = new EditingGeometriesProcessing(this, mapUtils);
        editingGeometriesProcessing.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_NONE); // Photo RedLine

        editingGeometriesProcessing.setSelectedRedLineLlgUniqueId(photoRedLineLlgUniqueId);
        EditingRepository editingRepository = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper wrapper = editingRepository.getGeometriesWrapper();
        wrapper.setEditingGeometriesProcessing(editingGeometriesProcessing, 2);
        currentMenuMode = LlgConstants.MODE_PHOTO_EDITING;
        getControlsFrag().displayEditingMenuItemView();
        JSONObject jsonObject = (JSONObject) wrapper.getPhotoRedLineMap().get(photoRedLineLlgUniqueId);
        if (editingRepository.getEditingModel().isSelectedConfigEdit()) {
            editingRepository.getConfigProcessing().setSelectedRedLineLlgUniqueId(photoRedLineLlgUniqueId);
            jsonObject = (JSONObject) editingRepository.getConfigProcessing().getPhotoRedLineMap().get(photoRedLineLlgUniqueId);
        }

        editingGeometriesProcessing.processEditingFeatureCollection(jsonObject);
        ImageTileGenerator imageTileGenerator = new ImageTileGenerator();
        imageTileGenerator.processImageToTiles(photoRedLineLlgUniqueId, getMainActivity(),this::showPhotoAsTiles);
    }

    /**
     * Positioning must stay on while geolocation is enabled or in redline mode.
     */
    public boolean positioningManagerIsRequiredForShortTerm() {
        if (isGeoLocationEnabled() || currentMenuMode == LlgConstants.MODE_REDLINES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the external request only on the main screen without a download or sync; otherwise
     * tells the user and clears the request.
     */
    public void processExternalCall()
    {
        if( Globals.cooeeSearchItemModel == null)
        {
            Trace.d("LatLonGO.class", "highlightFeatureModel resumeWork : null value");
            return;
        }
        if (currentMenuMode == MENU_MODE_MAIN && ! EditingRepository.getInstance().isEditingMode())
        {
            // Close drawer if it is open
            mDrawerLayout.closeDrawer(GravityCompat.START);

            if (!MapDownloaderFragment.isMapLoaderInProgress && !isSynchronizing)
            {
                externalAppCallHandle();
            }
            else
            {
                // Tell the user why the request waits
                String mInProgress;
                if (isSynchronizing) mInProgress = getString(R.string.sync_in_progress);

                else
                    mInProgress = getString(R.string.maploader_in_progress);

                Toast.makeText(getApplicationContext(), mInProgress, Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            // Requests are only handled from the main screen
            if (Globals.cooeeSearchItemModel.isReceivedRequestCallFromExternalApp())
            {
                // Explain why we can't process now
                messageBox(getString(R.string.msg_unable_to_process),
                        getString(R.string.msg_request_will_process_only_in_mainscreen_mode));

            }
            setReceivedRequestCallFromExternalApp(false);
        }
    }

    /**
     * Drops the request and any queued intents, so only the latest launch is processed.
     */
    public void processingExternalCallComplete()
    {
        externalCallBeingProcessed = false;
        Globals.cooeeSearchItemModel = null; // It is time to throw away the processed request

        if (isPendingIntent()) // Are there any more requests ?
        {
            externalCallStack.clear(); // Get rid of the intents for good
        }
    }

    //Implementation of method to refresh UI elements in response to updating of geoRSS count detected
    @Override
    public void refreshUIOnGeoRssLatestUpdate(int color)
    {
        // Label is shown only when layers are selected; a colour of -1 keeps the background.
        mRssFeedTv.setVisibility(mGeoRssLayer.getSelectedGeoRssLayers().isEmpty() ? View.GONE : View.VISIBLE);
        if (color != -1) mRssFeedTv.setBackgroundResource(color);

        // Update the georss list and details if they are on screen
        if (mGeoRssListDialogFragmentView != null && mGeoRssListDialogFragmentView.isVisible())
        {
            mGeoRssListDialogFragmentView.notifyDataSetChanged();
            if (mGeoRssDetailsView != null) mGeoRssDetailsView.updateDetails(mGeoRssLayer);
            if (mGeoRssDetailsFragment != null) mGeoRssDetailsFragment.updateDetails(mGeoRssLayer);
        }
    }

    /**
     * Saves zoom, centre, scheme and layers for restoreMapOnHome. Editing keeps no scheme.
     */
    public void rememberMapOnHome()
    {
        saveZoomLevel = mapUtils.getZoomLevel();
        saveMapCentre = mapUtils.getCenter();
        mSaveMapScheme = theHereMap.getMapScheme();
        saveMapDisplayLayers = theHereMap.getVisibleLayers();
        // Don't keep a map scheme to restore while editing
        if (EditingRepository.getInstance().isEditingMode()) updateSavedMapScheme(null);
    }

    public void removeSnapZone()
    {
        mapUtils.showSnapZone(0, 0, false);
    }

    // main way of changing the contents of the default nav drawer
    public void resetNavigationDrawer()
    {
        if (navDrawerSpecified())
        {
            setListItemsToNavigationDrawer();
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    public void responseToTapOnTwoStateMenuItem()
    {
        if (EditingRepository.getInstance().isEditingMode())
        {
            displayEditingModeVisible(true);
        }
    }

    /**
     * Restarts positioning, timers and GeoRSS after resume, queues a fresh external launch once,
     * resumes routing, and reruns any open search.
     */
    public void resumeWork()
    {
        Trace.d("LatLonGO.class", "resumeWork");

        // Before anything else, if the map is not yet displayed all work is futile
        if (mapFragment == null)
        {
            return;
        }

        if (isGuiding && llgGuidance != null) llgGuidance.resisterListeners();

        externalCallBeingProcessed = false;

        if (mainMenuProcess != null && theHereMap != null)
        {
            if (positioningManagerIsRequiredForShortTerm() || ConfigAdapter.isCloudTrackingEnabled())
            {
                startPositioningManager();
            }
            if (isGeoLocationEnabled())
            {
                startTimer();
            }
        }

        // While idle, the calling app may have re-launched this one

        Intent intentThis = new Intent(getMainActivity().getIntent());

        // Ignore any intents that have already been used
        boolean isAlreadyUsed = intentThis.hasExtra("used");
        // The "used" extra marks the intent, so the same launch is not queued twice.
        if (isIntentSourceExternal(intentThis) && !isAlreadyUsed)
        {
            // Ensure that only non-adulterated external calls are ever added
            addIntent(intentThis);

            // stamp in the Intent
            getMainActivity().getIntent().putExtra("used", true);
        }

        if (isPendingIntent() && ! externalCallBeingProcessed)
        {
        }

        if (mainMenuProcess == null)
        {
            mainMenuProcess = new MainMenuProcessingHereMaps(this);
        }

        if (mGeoRssLayer != null)
        {
            mGeoRssLayer.setCanUpdateUI(true);
            if (theHereMap != null) mGeoRssLayer.onResume();
        }

        if (currentMenuMode == MENU_MODE_ROUTE)
        {
            // Routing needs the GPS
            if (! ThisDevice.isGPSEnabled(getMainActivity()))
            {
                ThisDevice.askUserToOpenGPSSettings(getMainActivity());
            }
            else
            {
                if (! mRoutingMenuProcessing.mIsInfoDialogShowing)
                {
                    startPositioningManagerService();

                    if (mCurrentGeoPosition == null || isNavigationModeEnabled()) startTimer();

                    mRoutingMenuProcessing.onResumeNavigation();
                }
            }
        }


        displayZoomLevel();

        // Re-open the search suggestions if they were showing
        if (mainMenuProcess.searchSuggestionsDialog != null)
        {
            mainMenuProcess.dismissSearchSuggestionsDialog();

            // if entered partial text then search again
            if (searchText != null && searchText.length()>0)
            {
                String st = searchText.toString();

                // reset the length to zero
                searchText.setLength(0);

                searchView.setQuery(st, false);

                // show search suggestions
                onQueryTextChange(st);
            }
        }
    }

    /**
     * Leaves routing: traffic off, main mode, navigation cancelled, menu and drawer reset, and the
     * previous dialog reopened.
     */
    public void routingCancel()
    {
        setTrafficLayerVisibility(false);
        setMenuModeToMain();
        mIsNavigationModeEnabled = false;

        mRoutingMenuProcessing.onCancelRouting();
        getControlsFrag().dismissRoutingMenu();

        // Reset navigation drawer with default items
        resetNavigationDrawer();

        // Remove navigation mode and show alert dialog to get confirmation to go back to previous position
        showDialogOnNavigationToMain();
    }

    public void routingDirections()
    {
        if (isRouteCalculated()) mRoutingMenuProcessing.showDirectionsDialog();
    }

    public void routingGeolocation()
    {
        if (isRouteCalculated())
        {
            toggleGeoLocation();

            if (isGeoLocationEnabled()) locateInCenter(mCurrentGeoPosition);
        }
    }

    /**
     * Shows the whole route and stops following GPS while it is shown.
     */
    public void routingMap()
    {
        if (isRouteCalculated()) // No way should we even think of doing this unless there's a valid route available
        {
            mRoutingMenuProcessing.zoomToGeoBoundingBox();

            // Stop the map following the position while the whole route is shown
            String geoLocationCurrentState = GeoLocationManager.INSTANCE.getGeoLocationCurrentState();
            if (!geoLocationCurrentState.equals("GEO_LOCATION_OFF") &&
                    !geoLocationCurrentState.equals("GEO_LOCATION_POSITION_LOST"))
            {
                turnGeoLocationDoesNotFollow();
            }

            mapFragment.getPositionIndicator().setVisible(true);
        }
    }

    public void routingMenuCancel()
    {
        if (isNavigationModeEnabled())
        {
            mRoutingMenuProcessing.onCancelNavigation();
            mIsNavigationModeEnabled = false;
        }
        else
        {
            routingCancel();
        }
    }

    /**
     * Starts turn-by-turn navigation with alternatives hidden and the position indicator on.
     */
    public void routingNavigation()
    {
        if (isRouteCalculated())
        {
            mIsNavigationModeEnabled = true;

            mRoutingMenuProcessing.setSecondaryRoutesVisibility(false);// To hide all alternative routes

            // Show the position indicator
            mapFragment.getPositionIndicator().setVisible(true);

            getControlsFrag().routingMenuItemsToggle(8);

            mRoutingMenuProcessing.startTurnByTurnNavigation();
        }
    }

    public void routingShare()
    {
        mainMenuProcess.setHereMapUtils(mapUtils);
        getScreenCapture(mainMenuProcess);
    }

    /**
     * Only main mode saves its geolocation state; setMenuModeToMain resets it.
     */
    public void saveGeoLocationStateChange()
    {
        if (currentMenuMode == MENU_MODE_MAIN)
        {
            GeoLocationManager.INSTANCE.saveGeoLocationMainMenuState();
        }
    }

    public boolean scribbleInGeoLocating()
    {
        EditingRepository edRep = EditingRepository.getInstance();
        return (isGeoLocationEnabled() && edRep.isEditingMode() && edRep.getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE);
    }

    // starts a search for the given text, with a request code depending on whether the feature dialog is wanted
    public void searchForString(String searchString, boolean displayFeatureDialog, boolean searchResultExpected)
    {
        // Sets the request code and reads the stored bounds; empty strings are used if none are
        // stored yet.
        setReverseGeoSearchEnabled(false);

        // Make sure search request code flag is set to 200
        requestCode = REQUEST_CODE_DEFAULT;
        if (displayFeatureDialog)
        {
            requestCode = REQUEST_CODE_FEATURE_SEARCH;
            if (externalCallBeingProcessed) requestCode = REQUEST_CODE_EXTERNAL_CALL;
        }

        // get the current display region saved in the preferences
        String x1Str, y1Str, x2Str, y2Str;
        x1Str = y1Str = x2Str = y2Str = "";

        SharedPreferences prefs = getMainActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        x1Str = prefs.getString("CurrentBounds_X1", x1Str);
        y1Str = prefs.getString("CurrentBounds_Y1", y1Str);
        x2Str = prefs.getString("CurrentBounds_X2", x2Str);
        y2Str = prefs.getString("CurrentBounds_Y2", y2Str);

        search(searchString, x1Str, y1Str, x2Str, y2Str);
    }

    public void searchViewHideKeyboard()
    {
        controlsFrag.resetSearchFocus();
    }

    /**
     * Resets all gestures, then restricts them for world maps, scribble and photo editing.
     */
    public void setAllowedGestures()
    {

        mapFragment.getMapGesture().setPanningEnabled(true);
        mapFragment.getMapGesture().setPinchEnabled(true);
        mapFragment.getMapGesture().setDoubleTapEnabled(true);
        mapFragment.getMapGesture().setTwoFingerTapEnabled(false);
        mapFragment.getMapGesture().setTwoFingerPanningEnabled(true);
        mapFragment.getMapGesture().setKineticFlickEnabled(true);

        setRotateEnabled(LlgConstants.rotationAllowed());
        enableZoom(true);

        if (mapMode == LlgConstants.MAP_WORLD)
        {
            setRotateEnabled(false);
            mapFragment.getMapGesture().setKineticFlickEnabled(false);
            mapFragment.getMapGesture().setTwoFingerPanningEnabled(false);
        }

        EditingRepository repo = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper geometriesWrapper = repo.getGeometriesWrapper();
        if (repo.isEditingMode() && geometriesWrapper != null)
        {
            if (geometriesWrapper.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE)
            {
                setRotateEnabled(false);
                mapFragment.getMapGesture().setPanningEnabled(false);

                mapFragment.getMapGesture().setPinchEnabled(true);
                mapFragment.getMapGesture().setDoubleTapEnabled(false);
                mapFragment.getMapGesture().setTwoFingerPanningEnabled(true);
                mapFragment.getMapGesture().setKineticFlickEnabled(false);
            }

            if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING)
            {
                setRotateEnabled(false);
                mapFragment.getMapGesture().setKineticFlickEnabled(false);
                mapFragment.getMapGesture().setTwoFingerPanningEnabled(false);
            }
        }
    }

    public void setBlackLinesType(int type)
    {
        EditingRepository.getInstance().getConfigProcessing().setEditType(type);
        setAllowedGestures();
    }

    /**
     * Stores the config name and builds a new config object for the editor.
     */
    public void setCompanyConfig(int configID)
    {
        LlgConstants.THE_COMPANY_CONFIG = configID;

        String configName = configNameForConfigId(configID);

        SharedPreferences.Editor prefsEditor = getMainActivity().getSharedPreferences(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();
        prefsEditor.putString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, configName);
        prefsEditor.apply();

        companyDataConfig = null;
        companyDataConfig = companyDataConfigInterfaceForConfigID(configID);
        EditingRepository.getInstance().getConfigProcessing().setCompanyConfig(companyDataConfig);
    }

    public void setDragOrigin(LlgLocation location)
    {
        dragOrigin = location;
    }

    /**
     * An empty stored name leaves the config unchanged.
     */
    public void setEditingConfigFromSharedPrefs()
    {
        if (EditingRepository.getInstance().getConfigProcessing() != null)
        {
            String configName;

            SharedPreferences sharedPreferences = getMainActivity().getSharedPreferences(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            configName = sharedPreferences.getString(BlackLineMenuProcessing.BLACK_LINES_COMPANY_CONFIG_NAME, "");

            if (!configName.isEmpty())
            {
                setCompanyConfig(configIDforConfigName(configName));
            }
        }
    }

    public void setEditingConfigSubmit(boolean setValue)
    {
        clickedOnEditingSubmitButton = setValue;
    }

    public void setEditingScribbleAllowedGestures()
    {
        setRotateEnabled(false);
        mapFragment.getMapGesture().setPanningEnabled(false);

        mapFragment.getMapGesture().setPinchEnabled(true);
        mapFragment.getMapGesture().setDoubleTapEnabled(false);
        mapFragment.getMapGesture().setTwoFingerPanningEnabled(true);
        mapFragment.getMapGesture().setKineticFlickEnabled(false);
    }

    // accepts string containing property A-values and location for blacklines
    public void setMenuModeToBlacklines(int choice, String surveyref, boolean isViewOnly, String referenceFeatureProperties)
    {
        // Turn off anything that needs switching off
        disengageGuidanceMode();
        // Enters blacklines editing with the given edit type and survey, and remembers the feature
        // for the return.
        saveGeoLocationStateChange();

        isBlViewOnly = isViewOnly;

        mapFragment.deselectVenue();

        // set new state for the map application
        currentMenuMode = MENU_MODE_BLACKLINES;

        setBlackLinesType(choice);

        getView().setOnTouchListener(this);

        // toggle off anything that's waiting to be displayed
        clearCurrentlyDisplayedObjects();

        EditingRepository.getInstance().getConfigProcessing().setSurveyName(surveyref);

        getMainActivity().invalidateOptionsMenu();

        featureNeedsHighlightAwaitingMapDisplay = referenceFeatureProperties;
    }

    public void setMenuModeToInternals()
    {
        currentMenuMode = MENU_MODE_INTERNALS;

    }

    /**
     * Resets the internals depth and the saved main geolocation state.
     */
    public void setMenuModeToMain()
    {
        // set new state for the map application
        currentMenuMode = MENU_MODE_MAIN;

        if (featureProcess != null) featureProcess.currentInternalsDepthIndex = 0;

        GeoLocationManager.INSTANCE.resetGeoLocationMainMenuState();
    }

    /**
     * Checks permission and GPS before routing. Without permission the flags wait for
     * onObservePermissionResult; without GPS the user is sent to the settings.
     */
    public void setMenuModeToRouting(double latitude, double longitude, String refFeatureProperty, int requestType)
    {
        // Set request flag to 'true'
        mIsRequestForRouting = true;


        // Ensure that any selected feature is de-selected
        mapFragment.deselectVenue();

        // Making sure the navigation request type is stored for later use
        setNavigationRequestType(requestType);

        // reference feature property to be stored to display a marker upon routing is cancelled
        featureNeedsHighlightAwaitingMapDisplay = refFeatureProperty;

        // Request access permission for location
        if (isAccessEnableForLocation())
        {
            // If location services is enabled, start routing
            if (ThisDevice.isGPSEnabled(getMainActivity()))
            {
                // Turn off anything that needs switching off
                saveGeoLocationStateChange();

                disengageGuidanceMode();

                // get the map state
                // restore when routing is cancelled
                rememberMapOnHome();

                // set new state for the map application
                currentMenuMode = MENU_MODE_ROUTE;

                // set device geolocation state
                GeoLocationManager.INSTANCE.setGeoLocationCurrentState("GEO_LOCATION_ON");

                turnGeoLocationDoesNotFollow();

                // assign destination coordinate
                mDestinationCoordinate = new GeoCoordinate(latitude, longitude);

                mGeolockTv.setText(getString(R.string.lbl_finding_route));
                mGeolockTv.setVisibility(View.VISIBLE);

                // remove augmented markup objects and anything else from the map
                clearCurrentlyDisplayedObjects();

                setTrafficLayerVisibility(true);

                // Routing menu
                getControlsFrag().displayRoutingMenu();
            }
            else
            {
                ThisDevice.askUserToOpenGPSSettings(getMainActivity());
            }
        }
    }

    public void setMenuModeToSchematics()
    {
        currentMenuMode = MENU_MODE_SCHEMATICS;

    }

    // setting variable for navigation request type
    public void setNavigationRequestType(int requestType)
    {
        mNavigationRequestType = requestType;
    }

    public void setPanningEnabled(boolean onOff)
    {
        mapFragment.getMapGesture().setPanningEnabled(onOff);
        isOurLongPressEnabled();
    }


    public void setReverseGeoSearchEnabled(boolean value)
    {
        isReverseGeoSearchEnabled = value;
    }

    public void setSelectedEditMapObjects(ArrayList<LlgBlackline> mMarkupEditsList, ArrayList<ArrayList<MapObject>> mMarkupMapObjectsStack)
    {
        // Assign current selections to global arraylists
        mSelectedMarkupEditsList = mMarkupEditsList;
        mSelectedMarkupMapObjectsStack = mMarkupMapObjectsStack;
    }

    public void setSelectedFeatureProperties(String title, String[] featureProperties)// Overload for handling selected geoJSON feature
    {
        if (featureProperties == null) return;
        mSelectedFeatureProperties = featureProperties;
        mFeatureTitle = title;// Title of the feature that was selected

        Trace.d("LatLonGO.class", "config name  " + LatLonGO.getInstance().featureProcess.getCurrentlySelectedFeature().getName());

    }

    @Override
    public void setViewObjects(List<ViewObject> viewObjects) {
        this.viewObjects = viewObjects;
    }

    @Override
    public void setZoomLevelToLimit(double zoomLevel, boolean isMin) {
        // Keeps the centre from the start of the zoom in world maps; in photo editing it recentres
        // on the photo.
        theHereMap.setZoomLevel(zoomLevel);
        // keep the centre the map had when zooming started
        if (mapMode == LlgConstants.MAP_WORLD && (currentMenuMode == LlgConstants.MODE_SCHEMATICS || currentMenuMode == LlgConstants.MODE_INTERNALS)
                && mapCentreAtZoomStart != null) {
            mapUtils.setCenter(mapCentreAtZoomStart.lat, mapCentreAtZoomStart.lon, false);
            return;
        }
        if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
            ArrayList<LlgLocation> emptyWorldVertices = new ArrayList<>();
            double deltaLatitude =
                    WorldMapAdapter.deltaLatitudeAndBoundingBoxForPhotoWorld(emptyWorldVertices,
                            theHereMap.getZoomLevel(), photoAspectRatio);
            mapUtils.centreWorldMapForZoom(zoomLevel, deltaLatitude, 0.0, false);
        }
    }

    /**
     * Builds the text shared along with the current map view.
     * - returns the text, or null when there is nothing to share
     */
    public String shareObjectData() {
        // Builds the share text for the current mode; returns null when nothing applies and
        // guidance is off.
        StringBuilder shareText = new StringBuilder();
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (currentMenuMode == LlgConstants.MODE_MEASURE) {
            boolean isCoordinateMeasure = measurementProcess.mCoordinateType == 1
                    || measurementProcess.mCoordinateType == 2;
            shareText.append(getString(R.string.lbl_measurements));
            shareText.append("-: ");
            if (measurementProcess.measurementType == 0 && isCoordinateMeasure) {
                shareText.append(mTempGpsCoordinates);
            } else {
                shareText.append(mTempMeasureValue);
            }
        } else if (currentMenuMode == LlgConstants.MODE_INTERNALS || currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
            if (includeFeatureDetails) {
                shareText.append("\t");
                shareText.append(String.format(getString(R.string.lbl_selected_properties), mFeatureTitle));
                shareText.append("\n");
                for (String property : mSelectedFeatureProperties) {
                    shareText.append("\t");
                    shareText.append(property);
                    shareText.append("\n");
                }
            }
        } else if (currentMenuMode == LlgConstants.MODE_ROUTING) {
            shareText.append(getString(R.string.lbl_routing));
        } else if (editingRepository.isEditingMode()) {
            String editItemName = EditingRepository.getInstance().getEditItemName();
            shareText.append(getString(R.string.lbl_edits));
            shareText.append(": ");
            if (editItemName != null && !editItemName.isEmpty()) {
                shareText.append(editItemName);
            } else {
                shareText.append(getString(R.string.lbl_unnamed));
            }
            if (editingRepository.getConfigProcessing().isChange()
                    || editingRepository.getGeometriesWrapper().isChange(currentMenuMode)) {
                shareText.append("\n");
                shareText.append(getString(R.string.lbl_screenshot_at));
                shareText.append(" ");
                shareText.append(timeStamp);
            }
        } else if (includeFeatureDetails) {
            shareText.append("\n");
            shareText.append(String.format(getString(R.string.lbl_selected_properties), mFeatureTitle));
            shareText.append("\n");
            for (String property : mSelectedFeatureProperties) {
                shareText.append("\t");
                shareText.append(property);
                shareText.append("\n");
            }
            // property separators are shared as colons
            for (int index = 0; index < shareText.length(); index++) {
                if (shareText.charAt(index) == ';') {
                    shareText.setCharAt(index, ':');
                }
            }
        } else {
            shareText = null;
        }
        if (isGuiding) {
            if (shareText == null) {
                shareText = new StringBuilder();
            }
            shareText.append("\n");
            shareText.append(mGuidanceTv.getText());
        }
        return shareText != null ? shareText.toString() : null;
    }

    /**
     * Reopens the dialog that was showing before the user navigated away
     * from the main map, then clears the navigation request type.
     */
    public void showDialogOnNavigationToMain() {
        // Reopens the dialog for the navigation type, then resets it to -1.
        switch (getNavigationRequestType()) {
            // back to red lines dialog
            case 100:
                showFeatureDlgOnNavigateBackFromRedLines();
                break;
            case 101:
                showHereSearchResultsDialog(mSelectedPlaceLinkPosition, mSelectedSearchItem, mHereSearchResultPlaceLink);
                break;
            // back to geoRss dialog
            case 102:
                restoreMapOnHome();
                showGeoRssFeatureDialog(mGeoRssChannelBundle);
                break;
            // back to routing dialog
            case 103:
                showMapCodeDialog(mCurrentRoutingMapCode, mCurrentRoutingLatitude, mCurrentRoutingLongitude);
                // focus on map code location when you return to mainMap
                GeoCoordinate geoCoordinate = new GeoCoordinate(mCurrentRoutingLatitude, mCurrentRoutingLongitude);
                mapUtils.focusHereResult(null, geoCoordinate);
                break;
        }
        setNavigationRequestType(-1); // Move to default.
    }

    public void showFeatureDlgOnNavigateBackFromRedLines() {
        /**
         * Shows the feature's dialog window after done marking a feature.
         */
        if (null != featureNeedsHighlightAwaitingMapDisplay) {
            featureProcess.dismissSingleFeatureDialog();
            featureProcess.clearStackAndShowFeatureDialog(featureNeedsHighlightAwaitingMapDisplay);
            displayMainMap(featureNeedsHighlightAwaitingMapDisplay);
        }
    }

    public void showGeoRssFeatureDialog(Bundle mChannelBundle) {
        // Tablets get a dialog; phones get the panel with a show animation.
        boolean isTablet = ThisDevice.isTablet(getMainActivity());
        mChannelBundle.putBoolean("isTablet", isTablet);
        FragmentManager fragmentManager = getMainActivity().getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        android.app.Fragment prev = fragmentManager.findFragmentByTag("single_feature_dlg");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        if (isTablet) { // tablet F D Frag
            mFeatureDialogGeoRss = FeatureDialogGeoRss.newInstance(mChannelBundle);
            mFeatureDialogGeoRss.setOnPickListener(featureProcess);
            mFeatureDialogGeoRss.show(ft, "single_feature_dlg");
        } else {
            FeatureDialogPaneGeoRss mFeatureDialogPaneGeoRss =
                    FeatureDialogPaneGeoRss.newInstance(mChannelBundle);
            mFeatureDialogPaneGeoRss.setOnPickListener(featureProcess);
            mHiddenFeatureDialogFrame.removeAllViews();
            mHiddenFeatureDialogFrame.setVisibility(View.VISIBLE);
            ft.replace(R.id.fd_frame_panel, mFeatureDialogPaneGeoRss); // Add the fragment
            ft.commit();
            final Animation animShow = AnimationUtils.loadAnimation(getMainActivity(),
                    R.anim.popup_show);
            mHiddenFeatureDialogFrame.startAnimation(animShow);
        }
    }

    public void showHereSearchResultsDialog
            (int selectedPlaceLinkPosition, String selectedSearchItem,
             List<PlaceLink> mResultList) {
        mSelectedPlaceLinkPosition = selectedPlaceLinkPosition;
        mSelectedSearchItem = selectedSearchItem;
        mHereSearchResultPlaceLink = mResultList;

        FragmentManager fragmentManager = getMainActivity().getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        android.app.Fragment prev = fragmentManager.findFragmentByTag("single_feature_dlg");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        Bundle mHereSearchResultsBundle = new Bundle();
        mHereSearchResultsBundle.putString("HereSearchResult_SelectedSeacrhItem", mSelectedSearchItem);
        mHereSearchResultsBundle.putInt("SelectedPlaceLinkPosition", mSelectedPlaceLinkPosition);
        mHereSearchResultsBundle.putInt("RequestCode", requestCode);
        if (ThisDevice.isTablet(getMainActivity())) {
            mResultsDialogFragment = HereSearchResultsDialogFragment.newInstance
                    (mHereSearchResultsBundle, mResultList);
            mResultsDialogFragment.setOnPickListener(featureProcess);
            mResultsDialogFragment.show(ft, "single_feature_dlg");
        } else {
            mHiddenFeatureDialogFrame.removeAllViews();
            mHiddenFeatureDialogFrame.setVisibility(View.VISIBLE);
            HereSearchResultsFragment mResultsFragment = HereSearchResultsFragment.newInstance
                    (mHereSearchResultsBundle, mResultList);
            mResultsFragment.setOnPickListener(featureProcess);
            ft.replace(R.id.fd_frame_panel, mResultsFragment);
            ft.commit();
            final Animation animShow = AnimationUtils.loadAnimation
                    (getMainActivity(), R.anim.popup_show);
            mHiddenFeatureDialogFrame.startAnimation(animShow);
        }
    }

    public void showMapCodeDialog(String mapCode, double latitude, double longitude) {
        mCurrentRoutingMapCode = mapCode;
        mCurrentRoutingLongitude = longitude;
        mCurrentRoutingLatitude = latitude;

        FragmentManager fragmentManager = getMainActivity().getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        android.app.Fragment prev = fragmentManager.findFragmentByTag("single_feature_dlg");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        mMapCodeFeatureDialog = new MapCodeFeatureDialog();
        mMapCodeFeatureDialog.setListener(featureProcess);
        mMapCodeFeatureDialog.setMapCode(mCurrentRoutingMapCode, mCurrentRoutingLongitude, mCurrentRoutingLatitude);
        mMapCodeFeatureDialog.show(ft, "single_feature_dlg");
    }

    /**
     * Stores the selection and shows the note list only when no geometry is being drawn.
     */
    public void showMarkupNotes(ArrayList<LlgBlackline> mResultList, ArrayList<ArrayList<MapObject>>
            mapObjectsStack) {
        // save edit stack
        setSelectedEditMapObjects(mResultList, mapObjectsStack);
        // if user in the middle of editing, we do not want to show data.
        if (mResultList != null &&
                mResultList.size() > 0 &&
                EditingRepository.getInstance().getGeometriesWrapper().getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_NONE) {
            RedLineNoteSingleTon.getInstance().setRedLineObjects(mResultList);
            FragmentManager fragmentManager = getMainActivity().getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            android.app.Fragment prev = fragmentManager.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Create and show the dialog.
            Bundle bundle = new Bundle();
            bundle.putBoolean("uploadComplete", isBlViewOnly);
            bundle.putInt("CurrentRedLineMode", currentMenuMode);
            DialogFragment newFragment2 = RedLineObjectListDialogFragmentView.newInstance(bundle);
            newFragment2.setTargetFragment(this, 0);
            newFragment2.show(ft, "dialog");
        }
    }

    /**
     * Shows only the options present at the tap; each option closes the dialog before acting.
     */
    public void showMultiLayerSelectionDialog(final GeoCoordinate geoCoordinate) {
        LayoutInflater inflater = LayoutInflater.from(getMainActivity());
        View layout = inflater.inflate(R.layout.multi_layer_selection_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getMainActivity());
        dialogBuilder.setView(layout);

        TextView menuTitleFeaturesTextView = layout.findViewById(R.id.lbl_features);
        menuTitleFeaturesTextView.setVisibility(isSDMFeatureAtLocation ? View.VISIBLE : View.GONE);
        menuTitleFeaturesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiCheckAlertDlg.dismiss();
                onTapEventLlgHMGestureRecogniser(geoCoordinate, theHereMap.getZoomLevel());
            }
        });

        TextView menuTitleVenuesTextView = layout.findViewById(R.id.lbl_3d_venues);
        menuTitleVenuesTextView.setVisibility(isVenue3DAtLocation ? View.VISIBLE : View.GONE);
        menuTitleVenuesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiCheckAlertDlg.dismiss();
                clearCurrentlyDisplayedObjects();
                getControlsFrag().hideMainMenuSearchWidget();
                SpatialObject venueAt = mapFragment.getVenueService().getVenueAt(geoCoordinate, 100f);
                mapFragment.selectVenueAsync(venueAt.getId());
            }
        });

        TextView menuTitleTextView = layout.findViewById(R.id.lbl_map_objects);
        menuTitleTextView.setVisibility(isWorkOrderAtLocation | isNotificationAtLocation ? View.VISIBLE : View.GONE);

        if (isWorkOrderAtLocation & isNotificationAtLocation) {
            menuTitleTextView.setText("WorkOrders/Notifications");
        } else if (isWorkOrderAtLocation & !isNotificationAtLocation) {
            menuTitleTextView.setText("Work Orders");
        } else if (isNotificationAtLocation) {
            menuTitleTextView.setText("Notifications");
        }
        menuTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiCheckAlertDlg.dismiss();
                // Fetch Work Orders/Notifications.
                List<String> results = getWorkOrderFeatures();
                showWorkOrderDialog(results);
            }
        });

        TextView cancelButton = layout.findViewById(R.id.lbl_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiCheckAlertDlg.dismiss();
            }
        });

        mMultiCheckAlertDlg = dialogBuilder.create();
        mMultiCheckAlertDlg.show();
        mMultiCheckAlertDlg.setCanceledOnTouchOutside(false);
    }

    /**
     * Adds the photo as an offline raster layer on a blank world, remembering the previous scheme
     * for onReturnFromPhotoEditing.
     */
    public void showPhotoAsTiles(double aspectRatio) {
        photoAspectRatio = aspectRatio;
        // switch geo location off
        turnGeoLocationOFF();

        LayersItem theLayer = new LayersItem();
        theLayer.setName("Photo Tiles");
        theLayer.setType("offline.overlay");
        theLayer.setUrl("");
        theLayer.setIsWorld(true);
        theLayer.setUniverse(0);
        theLayer.setWorld(0);
        theLayer.setPhotoTiling(true);

        // set zoom for world map
        mapUtils.setZoomLevel
                (LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS + 1);
        double deltaLatitude = 0.0;
        if (currentMenuMode == LlgConstants.MODE_PHOTO_EDITING) {
            ArrayList<LlgLocation> emptyWorldVertices = new ArrayList<>();
            deltaLatitude =
                    WorldMapAdapter.deltaLatitudeAndBoundingBoxForPhotoWorld(emptyWorldVertices,
                            theHereMap.getZoomLevel(), photoAspectRatio);
        }
        mapUtils.centreWorldMapForZoom(mapUtils.getZoomLevel(), deltaLatitude, 0, false);

        // remember the current scheme before switching to the photo scheme
        EditingRepository.getInstance().getGeometriesWrapper().rememberThisScheme =
                theHereMap.getMapScheme();
        mapUtils.setSchemeZero();
        setRotateEnabled(false);

        mapUtils.layerList.addRasterLayer(theLayer, false);
    }

    public void showProgressDialog(String progressMessage) {
        llgProgressDialog = new LLGProgressDialog(activity, progressMessage);
        llgProgressDialog.setCancelable(false);
        llgProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        llgProgressDialog.show();
    }

    public boolean isOurLongPressEnabled()
    {
        return true;
    }

    //--------------------------------------------------
    // GestureDetector.OnGestureListener methods
    //--------------------------------------------------

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    //--------------------------------------------------
    // TrackingAsync.TrackingAsyncListener methods
    //--------------------------------------------------

    @Override
    public void onTrackReportTaskFailure(String message) {
    }

    @Override
    public void onTrackReportTaskSuccess() {
    }

    /**
     * Shows the work order feature dialog: as a dialog on tablets, otherwise in the hidden side panel.
     */
    public void showWorkOrderDialog(List<String> workOrderFeatures) {
        // Tablets get a dialog; phones get the panel with a show animation.
        FragmentTransaction ft = getMainActivity().getFragmentManager().beginTransaction();
        android.app.Fragment prev = getMainActivity().getFragmentManager().findFragmentByTag("single_feature_dlg");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        if (!ThisDevice.isTablet(getMainActivity())) {

            mHiddenFeatureDialogFrame.removeAllViews();
            mHiddenFeatureDialogFrame.setVisibility(View.VISIBLE);

            WorkOrderFeatureDialogPanel frag = WorkOrderFeatureDialogPanel.getInstance();
            frag.setListener(workOrderFeatures, featureProcess, this);
            ft.replace(R.id.fd_frame_panel, frag);
            ft.commit();

            Animation showAnimation = AnimationUtils.loadAnimation(getMainActivity(), R.anim.popup_show);

            mHiddenFeatureDialogFrame.startAnimation(showAnimation);
        } else {

            mWorkOrderFeatureDialog = WorkOrderFeatureDialog.getInstance();
            mWorkOrderFeatureDialog.setListener(workOrderFeatures, featureProcess, this);

            mWorkOrderFeatureDialog.show(ft, "single_feature_dlg");

        }

    }

    /**
     * Schedules setCloudTrackingRequired after the cloud tracking sample time.
     */
    public void startCloudTrackingTimer() {
        // Schedules the next sample; stopCloudTrackingTimer cancels it.
        mHandler.postDelayed(setCloudTrackingRequired,
                ConfigAdapter.cloudTrackingSampleTime());
    }

    public void startPositioningManager() {
        if (mPositioningManager != null) {
            mPositioningManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR);
        }
    }

    /**
     * Starts positioning: through the foreground service on Android 8.0 and later,
     * otherwise by starting the Positioning Manager directly.
     */
    public void startPositioningManagerService() {
        // Android 8.0 and later
        if (Build.VERSION.SDK_INT > 25) {
            //Prevent duplicate calls to start
            if (!mIsForegroundServiceEnabled) {
                // Enable HERE positioning in foreground service.
                mIsForegroundServiceEnabled = true;
                // API levels above 25 use the foreground service; older ones start the manager
                // directly.
                Intent caller = new Intent(getMainActivity(),
                        LlgHerePositioningManager.class);
                caller.setAction(LlgHerePositioningManager.START_ACTION);
                getApplicationContext().startService(caller);
            }
        } else {
            // Before Android 8.0
            //PositioningManager must be started now!
            startPositioningManager();
        }
    }

    /**
     * Shows a "please wait" progress dialog after the given delay.
     * When it is not cancelable, it is closed with an error message after two minutes.
     */
    public void startProgressIndicator(final boolean setCancelable, int afterTimeoutMilliSec) {
        // Shows after the given delay. Non-cancelable indicators get a two-minute watchdog that
        // stops them and reports the delay.
        Trace.d("LatLonGO.class", "startProgressIndicator");

        /** Prevent duplicate requests for Activity Indicator */
        if (activityIndicatorDialog != null) {
            Trace.d("LatLonGO.class", "activityIndicatorDialog already on screen ?");
            return;
        }

        activityIndicatorDialog = new ProgressDialog(getMainActivity());
        activityIndicatorDialog.setMessage(getString(R.string.msg_updating));
        activityIndicatorDialog.setCancelable(setCancelable);

        /** Delayed showing of Activity Indicator */
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityIndicatorDialog != null) {
                    Trace.d("LatLonGO.class", "Show progress");

                    activityIndicatorDialog.show();
                }
            }
        }, afterTimeoutMilliSec);

        /** just to monitor if stopProgressIndicator was not called after 2 minutes */
        if (!setCancelable && timerProgressDlgTimeout == null) {
            Trace.d("LatLonGO.class", "Start timer for Progress timeout.");

            timerProgressDlgTimeout = new Timer();
            timerProgressDlgTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            stopProgressIndicator();
                            Trace.d("LatLonGO.class", "Progress timeout.");
                            messageBox(getString(R.string.title_aborting_task), getString(R.string.msg_unusual_processing_time));
                        }
                    });
                }
            }, 2 * 60 * 1000); // delay in milliseconds;
        }
    }

    /**
     * Schedules mLocationServiceUpdateChecker to run after 30 seconds.
     */
    public void startTimer() {
        // Restarts the 30-second lost-position check, keeping one callback pending.
        stopTimer();
        mHandler.postDelayed(mLocationServiceUpdateChecker, 30 * 1000);
    }

    /**
     * Cancels the pending setCloudTrackingRequired callback.
     */
    public void stopCloudTrackingTimer() {
        mHandler.removeCallbacks(setCloudTrackingRequired);
    }

    public void stopPositioningManager() {
        if (mPositioningManager != null) {
            mPositioningManager.stop();
        }
    }

    /**
     * Stops positioning: through the foreground service on Android 8.0 and later,
     * otherwise by stopping the Positioning Manager directly.
     */
    public void stopPositioningManagerService() {
        // Android 8.0 and later
        if (Build.VERSION.SDK_INT > 25) {
            //Prevent duplicate calls in quick succession to stop
            if (mIsForegroundServiceEnabled) {
                // Mirrors startPositioningManagerService.
                mIsForegroundServiceEnabled = false;
                // Stop HERE positioning in foreground service.
                Intent caller = new Intent(getMainActivity(),
                        LlgHerePositioningManager.class);
                caller.setAction(LlgHerePositioningManager.STOP_ACTION);
                getApplicationContext().startService(caller);
            }
        } else {
            // Before Android 8.0
            //PositioningManager must be stopped now!
            stopPositioningManager();
        }
    }

    /**
     * Cancels the progress timers and dismisses the progress dialog.
     */
    public void stopProgressIndicator() {
        Trace.d("LatLonGO.class", "Stop Progress Indicator.");

        if (timerProgressDlgShowDelay != null) {
            timerProgressDlgShowDelay.cancel();
            timerProgressDlgShowDelay = null;
        }
        if (timerProgressDlgTimeout != null) {
            timerProgressDlgTimeout.cancel();
            timerProgressDlgTimeout = null;
        }

        if (activityIndicatorDialog != null) {
            activityIndicatorDialog.dismiss();
            activityIndicatorDialog = null;
        }
    }

    /**
     * Cancels the pending mLocationServiceUpdateChecker callback.
     */
    public void stopTimer() {
        mHandler.removeCallbacks(mLocationServiceUpdateChecker);
    }

    /**
     * Stores the current map bounds in the shared preferences.
     */
    public void storeMapBounds(String boundsResult) {

        // Needs the map and its bounding box. For example, top-left (-36.8, 174.7) and
        // bottom-right (-36.9, 174.8) store X1 -36.9, X2 -36.8, Y1 174.7, Y2 174.8.
        if (theHereMap == null) {
            return;
        }
        GeoBoundingBox bb = theHereMap.getBoundingBox();
        if (bb == null) {
            return;
        }
        GeoCoordinate scPos = bb.getBottomRight();
        GeoCoordinate pcPos = bb.getTopLeft();

        //X1 is latitude of bottom right, X2 latitude of top left, Y1 longitude of top left, Y2 longitude of bottom right
        String x1Str = String.valueOf(pcPos.getLatitude());
        String y2Str = String.valueOf(scPos.getLongitude());

        String x2Str = String.valueOf(scPos.getLatitude());
        String y1Str = String.valueOf(pcPos.getLongitude());

        SharedPreferences prefs = getMainActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CurrentBounds_X1", x2Str);
        editor.putString("CurrentBounds_Y1", y1Str);
        editor.putString("CurrentBounds_X2", x1Str);
        editor.putString("CurrentBounds_Y2", y2Str);
        editor.apply();


    }

    /**
     * One pending launch at a time, one second after the request.
     */
    public void takeAPicture() {
        if (this.cameraDelayHandler == null) {
            this.cameraDelayHandler = new Handler();
            this.cameraDelayHandler.postDelayed(this.delayedCameraLaunch, 1000);   //delay for 1 second
        }
    }

    public void toggleGeoLocation() {
        GeoLocationManager.INSTANCE.toggleGeoLocation();
    }

    public void turnGeoLocationDoesNotFollow() {
        GeoLocationManager.INSTANCE.geoLocationDoesNotFollow();
    }

    public void turnGeoLocationOFF() {
        GeoLocationManager.INSTANCE.geoLocationOFF();
    }

    public void turnGeoLocationON() {
        GeoLocationManager.INSTANCE.geoLocationON();
    }

    /**
     * Restores the normal colours and icons of the selected markup objects.
     */
    @Override
    public void unHighlightRedLineNote() {
        // Restores red lines and icons, finding camera and audio markers by description and form
        // markers by icon identity, and removes the extra label marker.
        if (mSelectedMarkupMapObjectsStack != null) {
            for (ArrayList<MapObject> mlo : mSelectedMarkupMapObjectsStack) {
                for (MapObject mo : mlo) {
                    if (mo.getClass().equals(MapPolyline.class)) {
                        MapPolyline poly = (MapPolyline) mo;
                        poly.setLineColor(Color.RED);
                    }
                    if (mo.getClass().equals(MapPolygon.class)) {
                        MapPolygon poly = (MapPolygon) mo;
                        poly.setLineColor(Color.RED);
                    }
                    if (mo.getClass().equals(MapMarker.class)) {
                        MapMarker mk = (MapMarker) mo;

                        // Restoring the camera and audio note icons.
                        if (mk.getDescription() != null) {
                            if (mk.getDescription().equalsIgnoreCase("camera_highlighted")) {
                                Image imgRed = new Image();
                                imgRed.setBitmap(mapUtils.getBitMap(ImgRepo.menu_camera_red));
                                mk.setIcon(imgRed);
                            } else if (mk.getDescription().equalsIgnoreCase("audio_highlighted")) {
                                Image imgRed1 = new Image();
                                imgRed1.setBitmap(mapUtils.getBitMap(ImgRepo.menu_micro_phone_red));
                                mk.setIcon(imgRed1);
                            }
                        }
                        //Note Markers
                        if (mk.getIcon() == mMapMarkerFormImage) {
                            Bitmap formImageRed = mapUtils.getBitMap(ImgRepo.menu_form_red);
                            mMapMarkerFormImage.setBitmap(formImageRed);
                            mk.setIcon(mMapMarkerFormImage);
                        }
                        //Note Markers
                        if (mk.getIcon() == mMapMarkerFulcrumImage) {
                            Bitmap fulcrumImageRed = mapUtils.getBitMap(ImgRepo.menu_fulcrum_black);
                            mMapMarkerFulcrumImage.setBitmap(fulcrumImageRed);
                            mk.setIcon(mMapMarkerFulcrumImage);
                        }
                        if (mMapMarkerTextImage != null) {
                            theHereMap.removeMapObject(mMapMarkerTextImage);
                            mMapMarkerTextImage = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the current mapUtils to the processing classes that keep their own copy.
     */
    public void updateMapUtilsInProcessingClasses() {
        // Called after the setup dialog, so every processor uses the current mapUtils.
        if (featureProcess != null) {
            featureProcess.setHereMapsUtils(mapUtils);
        }
        EditingRepository editingRepo = EditingRepository.getInstance();
        if (editingRepo.getGeometriesProcessing() != null) {
            editingRepo.getGeometriesWrapper().setHereMapsUtils(mapUtils);
        }
        if (editingRepo.getConfigProcessing() != null) {
            editingRepo.getConfigProcessing().setHereMapsUtils(mapUtils);
        }
        if (measurementProcess != null) {
            measurementProcess.setHereMapUtils(mapUtils);
        }
        if (mainMenuProcess != null) {
            mainMenuProcess.setHereMapUtils(mapUtils);
        }
    }

    public void updateSavedMapScheme(String theCurrentMapScheme) {
        mSaveMapScheme = theCurrentMapScheme;
    }

    /**
     * Shows the snap zone at the current position while geolocating, hiding it otherwise.
     */
    public void updateSnapZone() {

        if (isGeoLocationEnabled()) {
            LlgLocation loc = getCurrentPosition();
            mapUtils.showSnapZone(loc.lat, loc.lon, true);
        } else {
            mapUtils.showSnapZone(0, 0, false);
        }
    }

    public void updateSnapZone(LlgLocation snapZoneObject) {

        if (isGeoLocationEnabled()) {
            mapUtils.showSnapZone(snapZoneObject.lat, snapZoneObject.lon, true);
        } else {
            mapUtils.showSnapZone(0, 0, false);
        }
    }

    //--------------------------------------------------
    // PositioningManager.OnPositionChangedListener methods
    //--------------------------------------------------

    @Override
    public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod,
                                     PositioningManager.LocationStatus status) {
    }

    /**
     * Moves the pending search text into the search view and runs the search on it.
     */
    public void onQueryTextSubmit(String query, SearchView searchView) {
        // Empties searchText so the same text searches again.
        if (searchText != null) {
            if (searchText.length() > 0) {
                String theSearchText = searchText.toString();
                searchText.setLength(0);
                searchView.setQuery(theSearchText, false);
                onQueryTextChange(theSearchText);
            }
        }
    }

    /**
     * Selects the company config with the given name, if it exists.
     */
    public void setCompanyConfig(String configName) {
        // Negative ids are not applied, so the stored config stays unchanged.
        int companyID = configIDforConfigName(configName);
        if (companyID >= 0) {
            setCompanyConfig(companyID);
        }
    }

}
