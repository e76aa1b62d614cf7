package com.zalrobex.llgsdk;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssDetailsFragment;
import com.zalrobex.llgsdk.georss.view.GeoRssLayerDetailsView;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.heremaps.offline.view.MapDownloaderFragment;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.ExternalCallStack;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Map fragment that holds the app's screen state. currentMenuMode selects which menu applies, and
 * most methods check it before acting. The class is registered as the listener for map, gesture,
 * search, editing, GeoRSS, tracking and connectivity callbacks.
 */
public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener, View.OnClickListener, LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener, Map.OnTransformListener,
        PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener, SearchView.OnQueryTextListener, View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener,
        View.OnTouchListener, PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback, FeaturesCanEditFragment.IOnEditFragmentCallback,
        SDMGetTileAsync.SDMGetTileAsyncListener, GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener, FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener, ConnectivityChangeReceiver.IConnectivityChangeListener,
        LatLonGOActivity.PermissionsObserveListener
{
    /**
     * Chosen in searchForString. 200 is for a plain search, 300 when the feature dialog is wanted,
     * and 400 when the feature dialog is wanted while an external call is in progress.
     */
    private static final int REQUEST_CODE_DEFAULT = 200;
    private static final int REQUEST_CODE_FEATURE_SEARCH = 300;
    private static final int REQUEST_CODE_EXTERNAL_CALL = 400;

    // the integers that identify the menu mode
    private static final int MENU_MODE_MAIN = 0;
    private static final int MENU_MODE_INTERNALS = 4;
    private static final int MENU_MODE_SCHEMATICS = 5;
    private static final int MENU_MODE_ROUTE = 6;
    private static final int MENU_MODE_BLACKLINES = 7;

    /**
     * While true, processExternalCall does not handle a request. It only shows a toast, and the
     * request stays in Globals.cooeeSearchItemModel.
     */
    public static boolean isSynchronizing = false;

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    private DrawerLayout mDrawerLayout;

    private SearchView searchView;

    // the view in use
    private int mapMode;

    private EnumSet<Map.LayerCategory> saveMapDisplayLayers;

    private LlgLocation saveMapCentre;

    // the zoom level to use in normal view mode
    private double saveZoomLevel;

    // the variables that control displaying stuff over the map
    private boolean isReverseGeoSearchEnabled = false;

    private String mSaveMapScheme = null;

    public String featureNeedsHighlightAwaitingMapDisplay;

    // the current menu mode
    public int currentMenuMode;

    public MainMenuProcessingHereMaps mainMenuProcess;

    // The list to hold XY positions of any edits previously selected from the itemised list displayed in the Blacklining dialog
    private ArrayList<LlgBlackline> mSelectedMarkupEditsList = null;

    // ArrayList to hold MapObject-ID-Stacks that were previously selected from the itemised list displayed in the Blacklining dialog
    private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;

    public String mFeatureTitle;
    private String[] mSelectedFeatureProperties;

    public FeatureActionProcessing featureProcess;

    public StringBuilder searchText = new StringBuilder(50);// Used to store search text

    public TextView mGeolockTv;
    // RSS Feed items
    private TextView mRssFeedTv;

    private CustomNavigationDrawerAdapter mDrawerAdapter;

    // deals with geoRSS
    private GeoRssLayer mGeoRssLayer;

    // displays list for georss selection
    private GeoRssListDialogFragmentView mGeoRssListDialogFragmentView;

    private GeoRssLayerDetailsView mGeoRssDetailsView;

    private GeoRssDetailsFragment mGeoRssDetailsFragment;

    private boolean externalCallBeingProcessed = false;

    // Flag set when a route has been requested
    private boolean mIsRequestForRouting = false;

    // Variable used to determine the request call for search
    private int requestCode;

    public CompanyDataConfigInterface companyDataConfig;

    // Variable to hold current turn by turn navigation state
    private boolean mIsNavigationModeEnabled = false;

    // A variable to hold the destination coordinate when requesting for navigation
    public GeoCoordinate mDestinationCoordinate = null;

    // A variable to store current GeoPosition
    public GeoPosition mCurrentGeoPosition = null;

    // request type for routing request
    private int mNavigationRequestType;

    private ExternalCallStack externalCallStack = null;

    private RoutingMenuProcessing mRoutingMenuProcessing;

    private boolean clickedOnEditingSubmitButton;

    private LlgGuidance llgGuidance;
    // Variable to hold drag origin
    private LlgLocation dragOrigin = null;

    // the fragment handling the auxiliary menu and most of the dialog
    private LlgAddonControlsFragment controlsFrag;

    public boolean isGuiding = false;

    public boolean isBlViewOnly = false;

    /**
     * Handles a request only from the main menu and outside editing mode. In any other mode the
     * received flag is cleared, so the request is dropped, not deferred. When the map loader or a
     * sync is busy, the request is kept and only a toast is shown.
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
                // If both are busy, the sync message wins.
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
            // Cleared whether or not the message was shown, so the same request is not reported
            // twice.
            setReceivedRequestCallFromExternalApp(false);
        }
    }

    /**
     * Drops the handled request and every stacked intent with it. Queued calls are discarded, not
     * handled next.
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
        // Shown only while at least one GeoRSS layer is selected. A color of -1 keeps the current
        // background.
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
     * Snapshot of zoom, centre, scheme and visible layers, taken before routing so the map can be
     * restored afterwards. In editing mode the scheme is stored as null.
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
        // Zero size with false hides the snap zone.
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
     * Positioning and the timer start only if mainMenuProcess already existed on entry. On the
     * first resume it is created later in this method, so neither starts then.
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

        // Reset before the launch intent is examined. A call interrupted by pausing is therefore
        // not treated as still running.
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
        // The copy goes onto the stack, but the "used" mark is put on the activity's own intent.
        // Later resumes then skip the same launch.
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
            // The layer resumes only once the map exists. Before that it is just allowed to update
            // the UI.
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
                // Navigation is not resumed while the routing info dialog is open.
                if (! mRoutingMenuProcessing.mIsInfoDialogShowing)
                {
                    startPositioningManagerService();

                    // The timer restarts when no position is known yet or turn-by-turn navigation
                    // is running.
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
                // The text is copied out before the buffer is cleared, because the replayed query
                // is typed again into the same buffer.
                String st = searchText.toString();

                // reset the length to zero
                searchText.setLength(0);

                // false sets the text without submitting the query.
                searchView.setQuery(st, false);

                // show search suggestions
                onQueryTextChange(st);
            }
        }
    }

    public void routingCancel()
    {
        // Routing state is torn down before the drawer and the return dialog. The menu mode is
        // already main when the drawer is rebuilt.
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
        // Ignored until a route exists.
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

    public void routingMap()
    {
        if (isRouteCalculated()) // No way should we even think of doing this unless there's a valid route available
        {
            mRoutingMenuProcessing.zoomToGeoBoundingBox();

            // Stop the map following the position while the whole route is shown
            String geoLocationCurrentState = GeoLocationManager.INSTANCE.getGeoLocationCurrentState();
            // Following is turned off only while geolocation is active, so an off or lost state is
            // left as it is.
            if (!geoLocationCurrentState.equals("GEO_LOCATION_OFF") &&
                    !geoLocationCurrentState.equals("GEO_LOCATION_POSITION_LOST"))
            {
                turnGeoLocationDoesNotFollow();
            }

            // The indicator stays visible even though the map no longer follows it.
            mapFragment.getPositionIndicator().setVisible(true);
        }
    }

    /**
     * Cancelling takes two steps. While navigating, only navigation stops and the route stays. A
     * second cancel leaves routing.
     */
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

    public void routingNavigation()
    {
        if (isRouteCalculated())
        {
            mIsNavigationModeEnabled = true;

            // Only the chosen route stays visible during navigation.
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
        // All three conditions must hold: geolocation on, editing mode, and a geometry type of 0.
        return (isGeoLocationEnabled() && edRep.isEditingMode() && edRep.getGeometriesWrapper().getEditingGeometryType() == 0);
    }

    // starts a search for the given text, with a request code depending on whether the feature dialog is wanted
    public void searchForString(String searchString, boolean displayFeatureDialog, boolean searchResultExpected)
    {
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
        // If the bounds were never saved, empty strings are passed to the search.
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
     * Order matters because later calls override earlier ones. The defaults come first, then the
     * mapMode 1 limits, then the editing limits. Call this again after changing the map mode, menu
     * mode or edit type.
     */
    public void setAllowedGestures()
    {

        mapFragment.getMapGesture().setPanningEnabled(true);
        mapFragment.getMapGesture().setPinchEnabled(true);
        mapFragment.getMapGesture().setDoubleTapEnabled(true);
        mapFragment.getMapGesture().setTwoFingerTapEnabled(false);
        mapFragment.getMapGesture().setTwoFingerPanningEnabled(true);
        mapFragment.getMapGesture().setKineticFlickEnabled(true);

        // Set before the mapMode check so that mode 1 can switch rotation off again.
        setRotateEnabled(LlgConstants.rotationAllowed());
        enableZoom(true);

        if (mapMode == 1)
        {
            setRotateEnabled(false);
            mapFragment.getMapGesture().setKineticFlickEnabled(false);
            mapFragment.getMapGesture().setTwoFingerPanningEnabled(false);
        }

        EditingRepository repo = EditingRepository.getInstance();
        EditingGeometriesProcessingWrapper geometriesWrapper = repo.getGeometriesWrapper();
        if (repo.isEditingMode() && geometriesWrapper != null)
        {
            // Same gesture set as setEditingScribbleAllowedGestures. Keep the two in step.
            if (geometriesWrapper.getEditingGeometryType() == 0)
            {
                setRotateEnabled(false);
                mapFragment.getMapGesture().setPanningEnabled(false);

                mapFragment.getMapGesture().setPinchEnabled(true);
                mapFragment.getMapGesture().setDoubleTapEnabled(false);
                mapFragment.getMapGesture().setTwoFingerPanningEnabled(true);
                mapFragment.getMapGesture().setKineticFlickEnabled(false);
            }

            if (currentMenuMode == 11)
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
        // Gestures depend on the edit type, so they are recalculated right after it changes.
        setAllowedGestures();
    }

    public void setCompanyConfig(int configID)
    {
        // The global is set first, so code reading it sees the new id while the rest of this
        // method runs.
        LlgConstants.THE_COMPANY_CONFIG = configID;

        String configName = configNameForConfigId(configID);

        // Stores the name, not the id. setEditingConfigFromSharedPrefs maps it back with
        // configIDforConfigName.
        SharedPreferences.Editor prefsEditor = getMainActivity().getSharedPreferences("black_lines_company_config_shared_preferences", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("black_lines_company_config_name", configName);
        prefsEditor.apply();

        companyDataConfig = null;
        companyDataConfig = companyDataConfigInterfaceForConfigID(configID);
        // The editing config gets the freshly built object, so both hold the same config.
        EditingRepository.getInstance().getConfigProcessing().setCompanyConfig(companyDataConfig);
    }

    public void setDragOrigin(LlgLocation location)
    {
        dragOrigin = location;
    }

    public void setEditingConfigFromSharedPrefs()
    {
        // Without config processing, any saved name is left unapplied.
        if (EditingRepository.getInstance().getConfigProcessing() != null)
        {
            String configName;

            SharedPreferences sharedPreferences = getMainActivity().getSharedPreferences("black_lines_company_config_shared_preferences", Context.MODE_PRIVATE);
            configName = sharedPreferences.getString("black_lines_company_config_name", "");

            // An empty name means nothing was saved, and the current config stays.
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
        // This runs while the old menu mode is still set. saveGeoLocationStateChange only saves
        // when the mode is main, so moving it below the mode change would skip the save.
        saveGeoLocationStateChange();

        isBlViewOnly = isViewOnly;

        mapFragment.deselectVenue();

        // set new state for the map application
        currentMenuMode = MENU_MODE_BLACKLINES;

        // Called after currentMenuMode is set, because setAllowedGestures reads the menu mode.
        setBlackLinesType(choice);

        getView().setOnTouchListener(this);

        // toggle off anything that's waiting to be displayed
        clearCurrentlyDisplayedObjects();

        EditingRepository.getInstance().getConfigProcessing().setSurveyName(surveyref);

        getMainActivity().invalidateOptionsMenu();

        // Kept so the referenced feature can be highlighted once the map is displayed.
        featureNeedsHighlightAwaitingMapDisplay = referenceFeatureProperties;
    }

    public void setMenuModeToInternals()
    {
        currentMenuMode = MENU_MODE_INTERNALS;

    }

    public void setMenuModeToMain()
    {
        // set new state for the map application
        currentMenuMode = MENU_MODE_MAIN;

        // Leaving the menu resets the internals depth to the top level.
        if (featureProcess != null) featureProcess.currentInternalsDepthIndex = 0;

        // The main-menu geolocation state saved on leaving is reset here.
        GeoLocationManager.INSTANCE.resetGeoLocationMainMenuState();
    }

    /**
     * The request flag, request type and reference feature are stored even when location access is
     * refused or GPS is off. Only the switch to routing depends on those checks.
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

                // This and rememberMapOnHome must run before the mode becomes routing. The
                // geolocation state is saved only from main, and the snapshot has to be the
                // pre-routing map.
                disengageGuidanceMode();

                // get the map state
                // restore when routing is cancelled
                rememberMapOnHome();

                // set new state for the map application
                currentMenuMode = MENU_MODE_ROUTE;

                // set device geolocation state
                GeoLocationManager.INSTANCE.setGeoLocationCurrentState("GEO_LOCATION_ON");

                // Geolocation is switched on without the map following the position.
                turnGeoLocationDoesNotFollow();

                // assign destination coordinate
                mDestinationCoordinate = new GeoCoordinate(latitude, longitude);

                mGeolockTv.setText(getString(R.string.lbl_finding_route));
                mGeolockTv.setVisibility(View.VISIBLE);

                // remove augmented markup objects and anything else from the map
                clearCurrentlyDisplayedObjects();

                // Traffic is shown while routing and hidden again in routingCancel.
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
        // The long-press check is re-run after panning changes.
        isOurLongPressEnabled();
    }


    public void setReverseGeoSearchEnabled(boolean value)
    {
        isReverseGeoSearchEnabled = value;
    }

    /**
     * The lists are stored by reference, so later changes by the caller show up here.
     */
    public void setSelectedEditMapObjects(ArrayList<LlgBlackline> mMarkupEditsList, ArrayList<ArrayList<MapObject>> mMarkupMapObjectsStack)
    {
        // Assign current selections to global arraylists
        mSelectedMarkupEditsList = mMarkupEditsList;
        mSelectedMarkupMapObjectsStack = mMarkupMapObjectsStack;
    }

    public void setSelectedFeatureProperties(String title, String[] featureProperties)// Overload for handling selected geoJSON feature
    {
        // A null property array ignores the whole call, and the previous title and properties
        // stay.
        if (featureProperties == null) return;
        mSelectedFeatureProperties = featureProperties;
        mFeatureTitle = title;// Title of the feature that was selected

        Trace.d("LatLonGO.class", "config name  " + LatLonGO.getInstance().featureProcess.getCurrentlySelectedFeature().getName());

    }
}
