package com.zalrobex.llgsdk;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapProxyObject;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.mapping.MapState;
import com.here.android.mpa.mapping.TrafficEvent;
import com.here.android.mpa.mapping.TrafficEventObject;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssDetailsFragment;
import com.zalrobex.llgsdk.georss.view.GeoRssLayerDetailsView;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.LlgRasterTileSource;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.model.SdmTile;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This is the venue map fragment that routes map gestures, searches, GeoRSS, SDM tiles, tracking
 * and editing callbacks to the matching processing objects.
 */
public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener,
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
                                                            LatLonGOActivity.PermissionsObserveListener
{
    // This is null until the map engine has initialised.
    public Map theHereMap= null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null ;
    private LlgGuidance llgGuidance ;
    private MapGesture mapGesture ;
    public FeatureActionProcessing featureProcess ;
    // This holds a System.nanoTime() value. Long presses within 0.5 s of it are ignored.
    public long timeToLongPress ;
    private LlgHMGestureRecogniser gestureRecogniser ;
    public MainMenuProcessingHereMaps mainMenuProcess ;
    public MeasurementMenuProcessing measurementProcess ;
    private LlgAddonControlsFragment controlsFrag;
    private float touchAxisMajorLength ;
    // -1 means no query type is pending for the next feature highlight move.
    private int cooeeSearchQueryType = -1;
    public int currentMenuMode;
    private int requestCode;
    private FeatureSearchAsync runnerFeatureSearch;

    // Sdm Stuff
    private ArrayList<SdmTile> sdmTiles = null;
    private ArrayList<MapObject> currentlyDisplayedMapObjects = new ArrayList<>();
    private boolean isSDMFeatureAtLocation;

    // Private member for Routing Menu Processing
    private RoutingMenuProcessing mRoutingMenuProcessing;

    private Toast mTrafficIncidentToast;

    // Origin and feature of a drag started by a long press on a feature in edit mode
    private LlgLocation dragOrigin = null;
    // This holds the JSON of the feature being dragged. It is set only together with dragOrigin in
    // onFeatureLongPress.
    private String dragFeature = null;

    private GeoRssDetailsFragment mGeoRssDetailsFragment;
    private GeoRssLayerDetailsView mGeoRssDetailsView;
    private GeoRssLayer mGeoRssLayer;
    public ProgressBar mGeoRssProgress;
    private TextView mRssFeedTv;

    private List<String> mWorkOrderFeatures;
    private boolean isVenue3DAtLocation;

    // While this is set, long presses are ignored.
    public boolean drawerIsSliding = false;
    public boolean isGuiding = false;

    // Set while a pinch zoom is in progress, cleared when the map transform ends
    private boolean mPinchZoomEventStarted = false ;

    // Set while a programmatic map move to highlight a feature is in progress, cleared when the map transform ends
    public boolean mFeatureHighlightWithMapMoveEventStarted = false ;

    /**
     * Handles a long press on a feature: shows the touch origin marker and, when editing the
     * matching geometry type, remembers the drag origin and focuses the feature.
     */
    public void onFeatureLongPress(LlgLocation origin, String JSONFeature) {
        mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
        mapUtils.redlineMoveSpotMarkerForTouchOriginShow(origin.lat, origin.lon) ;

        // This is cleared first, so a long press that does not start a drag leaves no origin from
        // an earlier drag.
        dragOrigin = null ;

        if (EditingRepository.getInstance().isEditingMode()) {
            // && binds tighter than ||, so this reads as geometry type 6, or config edit type 6 in
            // menu mode 2.
            if (EditingRepository.getInstance().getGeometriesWrapper().getEditingGeometryType() == 6 ||
                    currentMenuMode == 2 && (EditingRepository.getInstance().getConfigProcessing().getEditType() == 6)) {
                dragOrigin = new LlgLocation(origin.lat, origin.lon) ;
                dragFeature = JSONFeature;

                // disable the map panning while the feature is dragged
                mapFragment.getMapGesture().setPanningEnabled(false);

                mapUtils.focusFeature(dragFeature, false, false, true, currentlyDisplayedMapObjects, null) ;
            }
        }
    }

    @Override
    public void onFeatureSearchComplete(String jsonResult, boolean searchResultExpected)
    {
        // Dismiss the pick list dialog fragment if present
        mainMenuProcess.dismissPicklistDialogFragment();
        getControlsFrag().hideSearchProgressBar();
        // runnerFeatureSearch is cleared only on the advanced path. The other paths leave it as it
        // is.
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
        // Only a search view gaining focus closes the open dialogs. Losing focus does nothing.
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
        // The progress bar may not be set, and then visibility changes are ignored.
        if(mGeoRssProgress != null)
            mGeoRssProgress.setVisibility(visibility);
    }

    @Override
    public void onGeoRssTaskFailure(LayersItem configAdapterLayer, String e) {

        AppCompatActivity mainActivity = getMainActivity();
        // There may be no activity while the fragment is detached, and then no message is shown.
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

        SdmTile theTile = new SdmTile(tileResult);

        // A null or zero-length string is replaced, so the stored tile always carries an encoded
        // image.
        if ( (theTile.tileEncodedString == null) || (theTile.tileEncodedString.length() == 0) ) {
            theTile.tileEncodedString = LlgRasterTileSource.transparentBase64EncodedString;
        }

        addTileToLocalStore(theTile, true);
    }

    /**
     * Tells the user that the HERE Maps credentials changed and closes the app on confirmation.
     */
    public void onHereMapsLicensingInfoChange(final Activity activity) {
        String title = getString(R.string.title_credentials_changed);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, so the only way out is OK, which closes the app.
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
        // The controls fragment is only added after the map initialises, so this can be null
        // before then.
        if(controlsFrag == null) {
            return ;
        }
        try {
            // The visibility is checked first, so a hide or show transaction is only committed
            // when it changes something.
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
        isOurLongPressEnabled();

        // Pointer 0 is the first finger of the gesture.
        PointF originPoint = new PointF(ev.getX(0), ev.getY(0)) ;

        LlgLocation longPressLocation = mapUtils.pixelToLlgLocation(originPoint) ;

        // A point that cannot be converted to a location is ignored.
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
        Trace.d("LatLonGO.class", "onLongPressEventLlgHMGestureRecogniser ");
        // This address lookup runs before the 0.5 s and drawer checks below. A repeated long press
        // in the default mode therefore still looks up the address, even though the rest of this
        // method ignores it.
        if (currentMenuMode == 0 && !EditingRepository.getInstance().isEditingMode()) {
            searchViewHideKeyboard();
            reverseGeoCoordinateToAddress(latitude, longitude);
        }

        // ignore a long press that follows too soon after the last one (0.5 s)
        if (System.nanoTime() - timeToLongPress < 500000000L)
            return ;

        if (drawerIsSliding)
            return ;

        // Past this point only measurement mode (3) or editing mode continues, so the mode 2
        // branch below is reached only while editing.
        if (currentMenuMode != 3 && !EditingRepository.getInstance().isEditingMode())
            return ;

        if (currentMenuMode == 3) {
            EditingRepository.getInstance().markupOnlyProcessInitialise(this);
            if (EditingRepository.getInstance().getGeometriesWrapper().getEditingGeometryType() == 6) {
                if (featureProcess != null) {
                    LlgLocation llgLocation = new LlgLocation(latitude, longitude);
                    featureProcess.longPressResponse(llgLocation, zoomLevel);
                }
            } else {
                mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
                LlgLocation llgLocation = new LlgLocation(latitude, longitude);
                dragOrigin = llgLocation;

                if (currentMenuMode == 3) {
                    measurementProcess.longPressResponse(llgLocation.lat, llgLocation.lon);
                }
            }
        }

        // In config editing mode (2), the long press location becomes the drag origin before it is
        // passed to the config processing.
        if (currentMenuMode == 2) {
            mapUtils.setTouchAxisMajorLength(touchAxisMajorLength);
            dragOrigin = new LlgLocation(latitude, longitude);

            EditingRepository.getInstance().getConfigProcessing().longPressResponse(dragOrigin.lat, dragOrigin.lon, zoomLevel);
        }

        // Every long press that passes the checks above is also passed to the editing handler,
        // whatever the menu mode.
        editingOonLongPressEventLlgHMGestureRecogniser(latitude, longitude, zoomLevel);
    }

    public void onMapButtonPressed() {

        // Reset featureProcess and previouslyShownFeatures
        while (featureProcess.getPreviouslyShownFeatures().size() > 1) {
            featureProcess.getPreviouslyShownFeatures().pop();
            featureProcess.currentInternalsDepthIndex--;
        }

        onBackPressed();
    }

    public void onMapFragmentInitialisationCompleted() {

        addControlsFragment();
        Globals.fragmentPointer=this;
        // sdmTiles is null until initialisation completes, and it is replaced with an empty list
        // each time initialisation finishes.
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

    public void onMapFragmentInitialisationFailed(OnEngineInitListener.Error errorIn) {
        String hereMapsOnline = LlgHereMapUtils.onMapFragmentInitialisationErrorMessage(errorIn, getActivity());

        // The incorrect key is remembered in shared preferences before the exit dialog appears.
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
        // While editing with selectable features, this always returns here. Traffic events, routes
        // and markers are never handled, and markup is only shown for markup-only edits.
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

        // This is rebuilt on every selection, so it holds only the markers from this touch.
        mWorkOrderFeatures = new ArrayList<>();
        for (ViewObject object : mapObjects){

            if (object.getBaseType() == ViewObject.Type.PROXY_OBJECT){
                MapProxyObject proxyMapObject = (MapProxyObject)object;

                // The first traffic event ends the handling. Later objects in the list are
                // skipped, and no work order dialog is shown.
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

                    // A route selection also ends the handling before any work order dialog.
                    mRoutingMenuProcessing.onSelectCalculatedMapRoute((MapRoute) object);
                    return;
                }
                else if(mapItem.getType() == MapObject.Type.MARKER) {
                    Trace.d("LatLonGO.class", "Clicked on custom marker");
                    MapMarker mapMarker = (MapMarker) object;
                    // Markers without a description are not collected, so they cannot open the
                    // work order dialog.
                    if(mapMarker.getDescription() != null) {
                        mWorkOrderFeatures.add(mapMarker.getDescription());
                        Trace.d("LatLonGO.class", "mapMarker.getDescription(): "+mapMarker.getDescription());
                    }
                }
            }

        }

        // The dialog opens only in the default menu mode, outside editing, and when no SDM feature
        // or 3D venue was found at the touch point.
        if(currentMenuMode == 0 && mWorkOrderFeatures.size() > 0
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

        // theHereMap stays null until the map is initialised, and transforms before that are
        // ignored.
        if(theHereMap == null)
            return ;

        Trace.d("LatLonGO.class", String.format("at onMapTransformEnd map cetnre at %f, %f",  mapUtils.getCenter().lat, mapUtils.getCenter().lon));

        // a programmatic move to highlight a feature has ended: reposition the map so the feature is not obscured
        if(mFeatureHighlightWithMapMoveEventStarted) {
            mFeatureHighlightWithMapMoveEventStarted = false ;
            Trace.d("LatLonGO.class", "onMapTransformEnd - reposition map");
            featureProcess.repositionMapToShowObscuredFeature();

            // The pending query type is reset only on tablets. On other devices it stays set and
            // is seen again at the next highlight move.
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
                // The gesture recogniser is registered again at the highest priority once the
                // pinch is over. Without geolocation it is not added back, and guidance is not
                // redrawn.
                mapGesture.addOnGestureListener(gestureRecogniser, Integer.MAX_VALUE, false);

                // The guidance indicator is redrawn only at zoom 4 or above.
                if (isGuiding && mapUtils.getZoomLevel() >= 4.0) {
                    llgGuidance.redrawGuidanceIndicator();
                    displayGuidanceDistance();
                }
            }
        }

        displayZoomLevel();

        // The zoom is read once, and both limits are checked against that value. A limit of -1
        // means no limit. For example, with a max of 18, a zoom of 19.5 is set to 18. If the min
        // were above the max, the min would win because it is applied last.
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
            // The zoom is read again here, after the limits above. A north-up reset happens only
            // at zoom 4 or above.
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

}
