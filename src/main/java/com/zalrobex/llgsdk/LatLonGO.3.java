package com.zalrobex.llgsdk;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;
import androidx.lifecycle.LifecycleOwner;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.customviews.TextViewOutline;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.permissions.PermissionManager;
import com.zalrobex.llgsdk.search.SearchManager;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.ExternalCallStack;
import com.zalrobex.llgsdk.venues3d.view.Venue3DPresenter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class LatLonGO extends VenueMapFragment implements
        LlgAddonControlsFragment.ControlsFragmentListener, View.OnClickListener,
        LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener,
        Map.OnTransformListener, PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener,
        SearchView.OnQueryTextListener, View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener,
        View.OnTouchListener, PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.
        OnRedLineObjectListDFCallback, FeaturesCanEditFragment.IOnEditFragmentCallback, SDMGetTileAsync.SDMGetTileAsyncListener,
        GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener,
        ConnectivityChangeReceiver.IConnectivityChangeListener, LatLonGOActivity.PermissionsObserveListener {

    public int currentMenuMode;

    public static String unitsType;
    public FeatureActionProcessing featureProcess;          //processing map Feature selection
    public MeasurementMenuProcessing measurementProcess;    //measurement
    public MainMenuProcessingHereMaps mainMenuProcess;      //processing main menu options
    private Venue3DPresenter mVenue3DPresenter;

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;

    public LlgHereMapUtils mapUtils = null;
    private boolean isReverseGeoSearchEnabled = false;

    // Saved map center, zoom level, scheme and layers used to restore the map
    private LlgLocation saveMapCentre;
    private double saveZoomLevel;
    private String mSaveMapScheme = null;
    private EnumSet<Map.LayerCategory> saveMapDisplayLayers;

    private ExternalCallStack externalCallStack = null;

    private boolean mUserLoggedIn;
    private boolean mHaveData;
    private ArrayList<NavigationDrawerItem> mDrawerDataList;
    private CustomNavigationDrawerAdapter mDrawerAdapter;
    private FileOpDialogFragment mFileOpDialog;
    private int mapMode;
    private boolean controlsInstantiated = false;
    private TextViewOutline mMeasureResultTv; // Shows the measurement result in measure mode
    private ConfigAdapter mConfigAdapter;
    public boolean mIsValidCoordinate = true;
    private RoutingMenuProcessing mRoutingMenuProcessing;

    private GeoCoordinate mValidGeoCoordinate;
    private double photoAspectRatio = -1;
    private boolean mIsGuidanceChecked = false;

    private Activity activity;

    private Toast routeCalculatingToast;

    /**
     * A missing locked-layer list and an empty one both count as no locked layers.
     */
    private boolean hasLockedLayers() {
        LlgSharedPreferences config = LlgSharedPreferences.getInstance(getApplicationContext());
        return config.getLockedLayers() != null && config.getLockedLayers().size() > 0;
    }

    /**
     * The presenters are created only once and kept across later attaches. The external call stack
     * is replaced every time, so pending external calls do not survive a reattach.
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
            SharedPreferences companyDataSharedPf = getMainActivity().getSharedPreferences("black_lines_company_config_shared_preferences", Context.MODE_PRIVATE);
            String configName = companyDataSharedPf.getString("black_lines_company_config_name", "");
            // A stored name that fails validation is overwritten and the config id set to -1, so
            // later attaches also see no company config.
            if (isValidConfigName(configName)) {
                LlgConstants.THE_COMPANY_CONFIG = configIDforConfigName(configName);
            } else {
                LlgConstants.THE_COMPANY_CONFIG = -1;
                SharedPreferences.Editor companyDataEditor = companyDataSharedPf.edit();
                companyDataEditor.putString("black_lines_company_config_name", "");
                companyDataEditor.apply();
            }
            // Get Company configure data
            getCompanyDataConfigInterface();
        }

        mHaveData = false;
        mUserLoggedIn = false;

        // Back to mode 0 after the menu mode has been set to main.
        mapMode = 0;
    }

    private boolean isGeoLocationEnabled() {
        return GeoLocationManager.INSTANCE.isGeoLocationEnabled();
    }

    /**
     * Only the schemes "latlongo" and "http" count as external, compared with exact case, so
     * "https" or "HTTP" do not. A null intent or one with no data is not external.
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
     * Showing the toast is a side effect of this check. It happens whenever there are no maneuvers
     * yet.
     */
    private boolean isRouteCalculated() {
        if (mRoutingMenuProcessing.getManeuvers() == null) {
            showRouteCalculationToast();
            return false;
        }
        return true;
    }

    /**
     * Returns false when no toast has been made yet or its view is gone.
     */
    private boolean isRouteCalculationToastShown() {
        if (routeCalculatingToast != null && routeCalculatingToast.getView() != null && routeCalculatingToast.getView().isShown()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list is rebuilt before the adapter is told, so the drawer redraws the new entries.
     */
    private void _lambda$changeMapDisplay$2() {
        setListItemsToNavigationDrawer();
        mDrawerAdapter.notifyDataSetChanged();
    }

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

    private void launchFileOpDialog(int requestType) {

        // The old dialog with the same tag is removed in the same transaction that shows the new
        // one, so only one storage dialog is ever attached. The tag must match in both places.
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
        if (mapMode == 1) {
            diagPoint = featureProcess.worldMapAdapter.boundingBoxDiagonal(theHereMap.getZoomLevel());
        }

        double deltaLatitudeAndBoundingBoxForPhotoWorld = 0;
        if (currentMenuMode == 11) {
            diagPoint = new ArrayList<>();
            deltaLatitudeAndBoundingBoxForPhotoWorld = WorldMapAdapter.deltaLatitudeAndBoundingBoxForPhotoWorld(diagPoint, theHereMap.getZoomLevel(), photoAspectRatio);
        }

        // With no world box there is nothing to clamp against, so the map is left alone.
        if (diagPoint == null || diagPoint.isEmpty()) {
            return false;
        }
        // The list needs at least two entries: index 0 is the north-west corner and index 1 the
        // south-east.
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
        // When the world is narrower than the view on an axis, the view cannot sit inside it, so
        // that axis is centred instead of clamped.
        if (deltaLon < eastWest) {
            //we can scroll left right on norm earth
            mapUtils.centreWorldMapOnlyLongitudeForZoom(theHereMap.getZoomLevel(), 0.0, false);
        }
        if (deltaLat < northSouth) { //we can scroll up down on norm world
            mapUtils.centreWorldMapOnlyLatitudeForZoom(theHereMap.getZoomLevel(), deltaLatitudeAndBoundingBoxForPhotoWorld, false);
        }

        // Negating the coordinates on an axis where the world is smaller than the view turns the
        // "view inside world" test into "world inside view" and swaps the direction being checked.
        // Multiplying the overshoot by the same factor later restores its real sign.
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
        // Example moving west: view edge at -185 and world edge at -180 gives an overshoot of -5,
        // so dx is -5 and the centre below moves 5 degrees east to put the edge back on -180.
        // Overshoot in the other direction is ignored.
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
        // Same rule north to south. A view bottom at -90 against a world bottom at -85 gives dy of
        // -5, which raises the centre by 5 degrees.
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
            GeoCoordinate cogs = theHereMap.getCenter();
            GeoCoordinate newCogs = new GeoCoordinate(cogs.getLatitude() - dy, cogs.getLongitude() - dx);
            // No animation, so the correction shows at once instead of being seen as a separate
            // pan.
            theHereMap.setCenter(newCogs, Map.Animation.NONE);
        }
        return scrolled;

    }

    private void onGuidanceSelected() {

        // Toggles guidance. Unchecking also stops target picking before guidance is disengaged.
        // Only tablets update the two-state menu item.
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

    private void onReturnFromPhotoEditing() {

        // Clear the photo tile layer off the map
        mapUtils.layerList.removeRasterLayer("Photo Tiles");
        EditingGeometriesProcessingWrapper editingGeoWrapper = EditingRepository.getInstance().getGeometriesWrapper();
        String rememberScheme = editingGeoWrapper.rememberThisScheme;
        // With no remembered scheme, or an empty one, the map falls back to "normal.day".
        if (rememberScheme == null || rememberScheme.equals(""))
            mapUtils.setScheme("normal.day", Map.LayerCategory.BACKGROUND);
        else
            mapUtils.setScheme(editingGeoWrapper.rememberThisScheme, Map.LayerCategory.BACKGROUND);
    }

    /**
     * The accuracy circle always follows the same flag as the position marker.
     */
    private void positionIndicatorVisibility(boolean status) {
        mapFragment.getPositionIndicator().setVisible(status);
        mapFragment.getPositionIndicator().setAccuracyIndicatorVisible(status);
    }

    private void processAttachments(ArrayList<LlgBlackline> allObjectEditsStackArrayList, String oldName) {

        for (LlgBlackline editItem : allObjectEditsStackArrayList) {
            deleteAttachments(editItem);
        }
        updateAttachmentsWithNewId(oldName);

    }

    /**
     * Changes the given list in place and returns that same list. The first occurrence of each
     * element is kept, and their order is kept. Equality follows equals and hashCode.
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
     * Any units value other than "imperial", ignoring case, gives metric.
     */
    private void resetConfiguredUnitsType() {
        unitsType = null;
        if (SDMConfigProcessor.getInstance().getUnits().equalsIgnoreCase("imperial"))
            unitsType = "imperial";
        else
            unitsType = "metric";
    }

    /**
     * Zoom is set before the centre. Scheme and visible layers are restored only together, and
     * only when a scheme was saved.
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

    private void reverseGeoCoordinateToAddress(double lat, double lon) {

        // Dialogs are closed and follow-me is turned off first so the map is not recentred under
        // the result. The reverse-geocode flag is set before the request because search reads it.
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

    /**
     * The flag and the coordinate are always set together.
     */
    private void saveValidCoordinate(GeoCoordinate geoCoordinate) {
        //set valid flag
        mIsValidCoordinate = true;
        mValidGeoCoordinate = geoCoordinate;
    }


    private void search(String searchString, String x1Str, String y1Str, String x2Str, String y2Str) {

        // In reverse-geocode mode the free-text HERE search is used and the four bounding values
        // are ignored.
        final SearchManager searchmanager = new SearchManager(theHereMap);
        if (isReverseGeoSearchEnabled) {
            searchmanager.hereSearchRequest(searchString);
        } else {
            searchmanager.requestSearch(searchString, x1Str, y1Str, x2Str, y2Str);
        }

        // LiveData observers must be added on the main thread. Every call adds another observer
        // bound to the activity lifecycle, and the reverse-geocode flag is cleared after each
        // result.
        activity.runOnUiThread(new Runnable() {
            public void run() {//set up an observer to look for results
                searchmanager.responseSearch().observe((LifecycleOwner) getActivity(), searchResult -> {
                    displaySearchResultView(searchString, searchResult);
                    setReverseGeoSearchEnabled(false);
                });
            }
        });
    }


    private void sendPermissionRequest(String permission, int requestCode) {
        PermissionManager permissionManager = new PermissionManager();
        int retCode = permissionManager.checkPermission(getApplicationContext(), getMainActivity(), permission, requestCode);
        // -1 means the permission is not granted yet, and nothing runs then. Codes other than 101,
        // 102 and 103 are ignored even when granted.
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

    private void setControlVisibility() {
        // The measure label exists only after the controls are set up, so nothing is done before
        // that.
        if (!controlsInstantiated) {
            return;
        }

        if (currentMenuMode == 3) {
            mMeasureResultTv.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the label's layout space, so the other controls do not shift when
            // measure mode is toggled.
            mMeasureResultTv.setVisibility(View.INVISIBLE);
        }
    }

    //Set the editing geometry type and update the allowed gestures
    private void setEditingGeometryType(int mEditingGeometryType) {
        EditingRepository.getInstance().getGeometriesWrapper().setEditingGeometryType(mEditingGeometryType);
        setAllowedGestures();
    }

    /**
     * The drawer is rebuilt from scratch. The number and order of main-menu entries depend on the
     * advanced flag, so positions are not fixed. Menu modes other than 0, 4 and 5 leave the drawer
     * empty.
     */
    private void setListItemsToNavigationDrawer() {

        mDrawerDataList.clear();
        if (currentMenuMode == 0) {
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_home), ImgRepo.menu_home));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_layer_control), ImgRepo.menu_layers));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_edits), ImgRepo.menu_edit_red));
            }

            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_measurements), ImgRepo.menu_measure_dark));

            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_storage), ImgRepo.menu_storage));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_share), ImgRepo.menu_share));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_sync), ImgRepo.menu_refresh));
                mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_Settings), ImgRepo.ic_settings_white));
            }
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_help_help), ImgRepo.menu_help));

        } else if (currentMenuMode == 4) {
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_back), ImgRepo.ic_internals_menu_back));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_map), ImgRepo.ic_map_internals));
            mDrawerDataList.add(new NavigationDrawerItem(getString(R.string.lbl_share), ImgRepo.menu_share));
        } else if (currentMenuMode == 5) {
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

    private void setRotateEnabled(boolean onOff) {
        mapFragment.getMapGesture().setRotateEnabled(onOff);
        // Turning rotation off in world map mode or menu mode 11 also resets the heading to
        // north-up. Other modes keep the current heading.
        if (!onOff)
            if (mapMode == 1 || currentMenuMode == 11)
                theHereMap.setOrientation(0.0f);
    }

}
