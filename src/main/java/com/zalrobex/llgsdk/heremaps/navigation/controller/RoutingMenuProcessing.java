/*
 * Drives route calculation and turn-by-turn guidance on a HERE map for a host LatLonGO fragment.
 * instantiateControlsRoutingView binds the views, and getDirections sends a CoreRouter request.
 * mRouteManagerEventListener then draws the returned routes, picks mMapRoute and stores its
 * maneuvers. Clicks on the routing menu go through onClick, which changes transport mode, truck
 * size or guidance type and clears the drawn route. startTurnByTurnNavigation hands mMapRoute to
 * the shared NavigationManager and attaches the navigation listeners, and the cancel methods undo
 * this. The route objects, the flags and the views are shared by all of these paths, so the views
 * must be bound before any route result arrives.
 */
package com.zalrobex.llgsdk.heremaps.navigation.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolyline;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.guidance.VoiceCatalog;
import com.here.android.mpa.guidance.VoicePackage;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.DynamicPenalty;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteElement;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.RoutingError;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.LLGMenuConstants;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.navigation.util.FormatterUtil;
import com.zalrobex.llgsdk.heremaps.navigation.view.DirectionsDialogFragment;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Acts as click handler for every routing-menu control and as the maneuver-selection listener of
 * the directions dialog. It keeps all routing and navigation state for one host fragment.
 */
public class RoutingMenuProcessing implements DirectionsDialogFragment.IDirectionSelectionListener, View.OnClickListener {

    /**
     * Tag under which the directions dialog is shown, and under which a previous copy is looked up
     * and removed before a new one is shown.
     */
    private static final String DIRECTIONS_DIALOG = "Directions Dialog";
    /**
     * Passed as the speed argument to NavigationManager.simulate when the simulation guidance type
     * is chosen.
     */
    private static final int SIMULATION_SPEED = 30;
    public static final int GET_GPS_POSITION_WITH_IN = 30000;

    /**
     * Set by getDirections. It is cleared on cancel, on a mode or truck-size change and by the
     * retry button of the failure dialog. It is public so the host can read it.
     */
    public boolean mIsRouteCalculateStarted;
    /**
     * False from construction and during each calculation, and onClick ignores every selection
     * while it is false. It becomes true at the end of onCalculateRouteFinished on success and on
     * failure. It stays false when that callback returns early for a missing map or a cancelled
     * calculation.
     */
    private boolean mIsRouteCalculateFinished;
    /**
     * True while the route-failure dialog is up, so a second failure does not open another dialog
     * on top of it.
     */
    public boolean mIsInfoDialogShowing = false;

    /**
     * Set by onCancelRouting and cleared by getDirections, so progress callbacks from a
     * calculation that was cancelled do not write a percentage into the result text.
     */
    private boolean mIsCanceledRoutingMode;

    /**
     * Stays false until the user taps a routing-menu control. While it is false, each successful
     * calculation calls initialiseRoutingControls, which re-applies the default selection.
     * onCancelRouting sets it back to false.
     */
    private boolean isTransportModeSelected;

    /**
     * Static, so it is shared by all instances. Holds the maneuvers of the selected route, without
     * a leading maneuver at distance 0. It is null before the first route and after
     * removeMapRoute.
     */
    private static List<Maneuver> mManeuvers = null;

    private final String TAG = "RoutingMenuProcessing";
    //Toast
    private Toast routeCalculatingToast;

    //TMC Routing
    private CoreRouter mRouteManager;
    /**
     * FASTEST by default; only the pedestrian branch of onClick switches it to SHORTEST.
     */
    private RouteOptions.Type mTransportRouteType = RouteOptions.Type.FASTEST;

    public RouteOptions.TransportMode mTransportMode = RouteOptions.TransportMode.CAR;

    //routing typing
    public int mRoutingType = 808;

    //routing vehicle type
    private int mTruckType = 811;


    //routing type content layer
    public LinearLayout mRoutingMenuToolbarView;
    private TextView mResultTv;
    private TextView mNavigationManeuverTv;
    private LinearLayout mRoutingModeView;

    //red layout...
    private LinearLayout mCarRoutingLayout;
    private LinearLayout mPedestrianRoutingLayout;
    private LinearLayout mPublicTransitRoutingLayout;
    private LinearLayout mTruckRoutingLayout;

    private ImageView mCarRouting;
    private ImageView mPedestrianRouting;
    private ImageView mPublicTransitRouting;
    private ImageView mTruckRouting;

    private TextView mRoutingNavigation;
    private TextView mRoutingSimulation;

    private LinearLayout mRoutingNavigationTypeView;


    //truck
    private LinearLayout mRoutingTruckType;
    private TextView mRoutingSmall;
    private TextView mRoutingMedium;
    private TextView mRoutingLarge;

    //routing distance and time use delay
    private TextView mRoutingDelayTv;

    //Activity and map
    public Activity mainActivity;
    private Map mMap;

    //navigation
    private long mVoiceSkinId = -1;
    /**
     * Assigned from NavigationManager.getInstance when navigation starts. Until then it is null,
     * and the attach, detach and stop helpers do nothing.
     */
    private NavigationManager mNavigationManager = null;
    /**
     * The route shown as primary. Navigation, the distance and time text and the bounding-box zoom
     * all read it.
     */
    private MapRoute mMapRoute;
    /**
     * Every MapRoute drawn from the last result, the primary one included. removeMapRoute uses it
     * for cleanup, and setSecondaryRoutesVisibility for hiding the gray alternatives.
     */
    private ArrayList<MapRoute> currentMapRoutes = new ArrayList<>();
    /**
     * Per-element polylines drawn for a public-transport result, kept so removeMapRoute can take
     * them off the map.
     */
    private ArrayList<MapPolyline> currentMapPolyline = new ArrayList<>();
    /**
     * Set only when simulate is chosen. It is reset when starting fails or navigation stops.
     */
    private boolean mIsRoutingTypeSimulation = false;

    /**
     * Created lazily on the first instruction event and reused after that.
     */
    private DirectionManeuversPresenter mDirectionManeuversPresenter;

    private LatLonGO llgFrag;


    /**
     * Keeps the host and its activity. No views are bound here, so instantiateControlsRoutingView
     * must run before anything that touches them.
     */
    public RoutingMenuProcessing(LatLonGO llgFrag){
        this.llgFrag = llgFrag;
        this.mainActivity = llgFrag.getMainActivity();

    }


    /**
     * Applies the default look: car outlined, navigation toggle highlighted and the truck-size row
     * hidden. It does not change mTransportMode itself, which is CAR after construction or
     * resetRouteOptions.
     */
    private void defaultRoutingItemSelection(){
        resetRoutingTypeSelection();

        resetNavigationToggleSelection();
        mCarRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.primarycolor_out_line));
        mRoutingNavigation.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));
        mRoutingNavigationTypeView.setVisibility(View.VISIBLE);
        mRoutingTruckType.setVisibility(View.GONE);

    }

    /**
     * Shows the routing toolbar and mode row and routes every control's clicks to onClick. It then
     * applies the default selection. The truck icon is shown only when both the HERE advanced
     * licence and the SDK's advanced flag are true.
     */
    private void initialiseRoutingControls(){

        mRoutingMenuToolbarView.setVisibility(View.VISIBLE);
        //check hereAndroidSDK license, if not allow advance level license not display truck routing

        if(SDMConfigProcessor.getInstance().getHEREAndroidLicenses(mainActivity).getAdvanced() &&
                SDKRepository.getInstance().isLatLonGOAdvanced()){
            mTruckRouting .setVisibility(View.VISIBLE);
        }else{
            mTruckRouting .setVisibility(View.GONE);
        }
        mRoutingModeView.setVisibility(View.VISIBLE);

        //red border layout of routing type
        mCarRouting.setOnClickListener(this);
        mRoutingTruckType.setOnClickListener(this);
        mPedestrianRouting.setOnClickListener(this);
        mPublicTransitRouting.setOnClickListener(this);
        mTruckRouting.setOnClickListener(this);

        //routing type
        mRoutingNavigation.setOnClickListener(this);
        mRoutingSimulation.setOnClickListener(this);

        //truck bottom layer
        mRoutingSmall.setOnClickListener(this);
        mRoutingMedium.setOnClickListener(this);
        mRoutingLarge.setOnClickListener(this);

        defaultRoutingItemSelection();
    }

    /**
     * Stops positioning and the host timer before anything else. If the host is paused it returns
     * with no dialog, and mIsInfoDialogShowing then stays true. The dialog cannot be dismissed by
     * tapping outside, so the user must pick one of the two buttons.
     */
    private void messageBox(String title, String message) {
        mIsInfoDialogShowing = true;
        llgFrag.stopPositioningManagerService();
        llgFrag.stopTimer();

        if(llgFrag.paused)
            return;

        android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
        dialog.setCancelable(false)
                .setTitle(title)
                .setMessage(message).setPositiveButton(mainActivity.getString(R.string.lbl_try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                mIsInfoDialogShowing = false;
                mIsRouteCalculateStarted = false;
                llgFrag.startPositioningManagerService();
                llgFrag.startTimer();
                llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.lbl_finding_route));
                llgFrag.mGeolockTv.setVisibility(View.VISIBLE);
            }
        }).setNegativeButton(mainActivity.getString(R.string.lbl_switch_off), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mIsInfoDialogShowing = false;
                llgFrag.routingCancel();
            }
        });
        // Hides the failure text that onCalculateRouteFinished just wrote, so only the dialog
        // reports the error.
        setResultTv(null);
        dialog.create().show();
    }

    /**
     * Attach navigation listeners for the routing.
     */
    private void onAttachNavigationListeners() {

        // The listeners are passed inside WeakReferences. The fields of this object hold the
        // strong references, so the listeners live as long as this object does.
        if (mNavigationManager != null) {
            mNavigationManager.addPositionListener(new WeakReference<>(mNavigationPositionListener));
            mNavigationManager.addNewInstructionEventListener(new WeakReference<>(mNavigationInstructionEventListener));
            mNavigationManager.addNavigationManagerEventListener(new WeakReference<>(mNavigationManagerEventListener));
            mNavigationManager.addRerouteListener(new WeakReference<>(mNavigationRerouteListener));
        }
    }

    /**
     * Draws the first result leg by leg, because a transit route is not added as a MapRoute.
     * Elements with a transit part use the line's primary colour, or a fixed fallback colour when
     * that is 0. Other elements are gray and dashed, 25 on and 15 off. Every polyline is 15 wide
     * and is recorded in currentMapPolyline. The coordinates from each element are changed in
     * place to altitude 0 before use.
     */
    private void onCalculatePublicTransitRoute(RouteResult routingResult) {

        List<RouteElement> elements = routingResult.getRoute().getRouteElements().getElements();
        for (int i = 0; i < elements.size(); i++) {
            RouteElement element = elements.get(i);
            ArrayList<GeoCoordinate> routeGeometry = new ArrayList<>();

            for (GeoCoordinate geoCoordinate : element.getGeometry()) {
                geoCoordinate.setAltitude(0.0);
                routeGeometry.add(geoCoordinate);
            }

            GeoPolyline polyPath = new GeoPolyline(routeGeometry);
            MapPolyline mapTransitDirect = new MapPolyline(polyPath);
            if (element.getTransitElement() != null) {
                if (element.getTransitElement().getPrimaryLineColor() != 0) {
                    mapTransitDirect.setLineColor(element.getTransitElement().getPrimaryLineColor());
                }
                else
                {
                    mapTransitDirect.setLineColor(Color.parseColor("#1652B4"));
                }
            }
            else
            {
                mapTransitDirect.setLineColor(Color.GRAY);
                mapTransitDirect.setDashPrimaryLength(25);
                mapTransitDirect.setDashSecondaryLength(15);
            }
            mapTransitDirect.setLineWidth(15);

            mMap.addMapObject(mapTransitDirect);
            currentMapPolyline.add(mapTransitDirect);
        }
    }

    /**
     * Detaches the navigation listeners
     */
    private void onDetachNavigationListeners() {
        // Removes the same listener objects that onAttachNavigationListeners registered, so attach
        // and detach must stay paired.
        if (mNavigationManager != null) {
            mNavigationManager.removePositionListener(mNavigationPositionListener);
            mNavigationManager.removeNewInstructionEventListener(mNavigationInstructionEventListener);
            mNavigationManager.removeNavigationManagerEventListener(mNavigationManagerEventListener);
            mNavigationManager.removeRerouteListener(mNavigationRerouteListener);
        }
    }

    /**
     * initialise the local voice skin
     */
    private void onInitialiseLocalVoiceSkin() {
        // The catalog download is asynchronous. Without a local catalog the search below runs once
        // the download is done, and mVoiceSkinId stays -1 when no English TTS package is found.
        if (!VoiceCatalog.getInstance().isLocalCatalogAvailable()) {
            VoiceCatalog.getInstance().downloadCatalog(new VoiceCatalog.OnDownloadDoneListener() {

                @Override
                public void onDownloadDone(VoiceCatalog.Error error) {
                    if (error == VoiceCatalog.Error.NONE) {
                        Trace.d(TAG, "Voice catalog download successful");
                        onInitialiseLocalVoiceSkin();
                    }
                }
            });
            return;
        }

        // Takes the first catalog entry that is a TTS package with MARC code "eng", compared
        // without regard to case. Later matches are ignored.
        for (VoicePackage voicePackage : VoiceCatalog.getInstance().getCatalogList()) {
            if (voicePackage.getMarcCode().compareToIgnoreCase("eng") == 0 && voicePackage.isTts()) {
                mVoiceSkinId = voicePackage.getId();
                break;
            }
        }

        // Downloads the chosen skin when it is not stored locally. setVoiceSkinToNavigationManager
        // runs after a successful download, or right away when the skin is already local. If the
        // download fails nothing is applied.
        if (!(VoiceCatalog.getInstance().isLocalVoiceSkin(mVoiceSkinId))) {
            VoiceCatalog.getInstance().downloadVoice(mVoiceSkinId, new VoiceCatalog.OnDownloadDoneListener() {
                @Override
                public void onDownloadDone(VoiceCatalog.Error error) {
                    if (error == VoiceCatalog.Error.NONE) {
                        Trace.d(TAG, "Voice skin download successful");
                        setVoiceSkinToNavigationManager();
                    }
                }
            });
        } else {
            setVoiceSkinToNavigationManager();
        }
    }

    /**
     * Runs after each new or newly selected primary route. It zooms to the route, refreshes the
     * distance and time text and stores the maneuvers. For example, five maneuvers with the first
     * at distance 0 are stored as four, and the toast reports 4.
     */
    @SuppressLint("StringFormatMatches")
    private void onUpdateCalculatedRoute() {

        zoomToGeoBoundingBox(); // New route so zoom to the route
        // bounds

        updateRoutingDistanceAndTime();//update routing bottom overview

        List<Maneuver> maneuver = mMapRoute.getRoute().getManeuvers();
        if (maneuver != null && maneuver.size() > 0) {
            if (maneuver.get(0).getDistanceFromStart() == 0) {
                maneuver.remove(0);
            }
        }

        Toast.makeText(mainActivity.getApplicationContext(),String.format(mainActivity.getString(R.string.msg_route_with_x_maneuvers), maneuver.size()), Toast.LENGTH_SHORT).show();
        setManeuvers(maneuver);
    }

    /**
     * Takes every drawn route and transit polyline off the map, skipping null entries. It then
     * drops all route references, the static maneuvers included, and cancels any calculation still
     * running. onCalculateRouteFinished ignores a ROUTING_CANCELLED result.
     */
    private void removeMapRoute(){
        for (MapRoute mapRoute:currentMapRoutes){
            if (mapRoute != null) {
                mMap.removeMapObject(mapRoute);
            }
        }

        for (MapPolyline mapPolyline:currentMapPolyline){
            if (mapPolyline != null) {
                mMap.removeMapObject(mapPolyline);
            }
        }
        mMapRoute = null;
        mManeuvers = null;

        currentMapRoutes.clear();
        currentMapPolyline.clear();

        //Stop Routing
        if(mRouteManager != null) {
            mRouteManager.cancel();
        }
    }

    /**
     * Clears both guidance toggles and sets mRoutingType back to 808. Callers then highlight the
     * toggle they want.
     */
    private void resetNavigationToggleSelection(){
        mRoutingNavigation.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        mRoutingSimulation.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        mRoutingType = 808;
        mRoutingNavigationTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * Used after a transport-mode or truck-size change. It clears the drawn route and the result
     * text and shows the finding-route label. Geolocation is set to ON and then to not-follow. No
     * new calculation is started here.
     */
    private void resetOptionsOnRouteModeChanged(){
        removeMapRoute();
        setResultTv(null);

        mIsRouteCalculateStarted = false;


        GeoLocationManager.INSTANCE.setGeoLocationCurrentState("GEO_LOCATION_ON");
        GeoLocationManager.INSTANCE.geoLocationDoesNotFollow();

        llgFrag.mGeolockTv.setVisibility(View.VISIBLE);
        llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.lbl_finding_route));
    }

    /**
     * Clears all four mode outlines. It also tells the host controls whether navigation is
     * offered, which is hidden for public transport. mTransportMode must be set before this call,
     * as every onClick branch does.
     */
    private void resetRoutingTypeSelection(){

        mCarRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.white_color_out_line));
        mPedestrianRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.white_color_out_line));
        mPublicTransitRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.white_color_out_line));
        mTruckRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.white_color_out_line));

        //no one choice Public Transport
        if(mTransportMode == RouteOptions.TransportMode.PUBLIC_TRANSPORT){
            llgFrag.getControlsFrag().setNavigationAllowed(View.GONE);
        }else{
            llgFrag.getControlsFrag().setNavigationAllowed(View.VISIBLE);
        }
    }

    /**
     * Clears all three truck-size highlights; callers highlight one afterwards.
     */
    private void resetTruckTypeToggleSelection(){

        mRoutingSmall.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        mRoutingMedium.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        mRoutingLarge.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
    }

    /**
     * Writes the static field, so every instance sees the new list.
     */
    private void setManeuvers(List<Maneuver> maneuver) {
        mManeuvers = maneuver;
    }


    /**
     * Uses mNavigationManager without a null check. The call paths here reach it only from
     * startTurnByTurnNavigation, after the manager is assigned, or from the voice download
     * callback. When no local skin exists for mVoiceSkinId, including -1, it only shows a toast.
     */
    private void setVoiceSkinToNavigationManager() {
        if ((VoiceCatalog.getInstance().getLocalVoiceSkin(mVoiceSkinId)) != null) {
            mNavigationManager.getVoiceGuidanceOptions().setVoiceSkin(VoiceCatalog.getInstance().getLocalVoiceSkin(mVoiceSkinId));
        } else {

            // The mVoiceSkinId was not set as voice package, so
            // use the voice package that was set by default.
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.msg_failed_to_download_voice_skin), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Calls stop only when the manager is running or paused, that is, not IDLE.
     */
    private void stopNavigationManager() {

        if (mNavigationManager == null) {
            return;
        }

        if (mNavigationManager.getRunningState() != NavigationManager.NavigationState.IDLE) {
            mNavigationManager.stop();
        }
    }

    /**
     * Cancels any calculation and resets the voice skin and simulation state. It shows the routing
     * toolbar again, then detaches the listeners before stopping the shared manager.
     */
    private void stopTurnByTurnNavigation() {

        if(mRouteManager != null) {
            mRouteManager.cancel();
        }
        mVoiceSkinId = -1;
        mIsRoutingTypeSimulation = false;

        mRoutingMenuToolbarView.setVisibility(View.VISIBLE);
        onDetachNavigationListeners();
        stopNavigationManager();
    }

    /**
     * Centres on the maneuver at zoom 18, turned to its map orientation, and then tilts the camera
     * to 60 degrees for a driving view.
     */
    private void updateMapManeuver(Maneuver maneuver){
        mMap.setCenter(maneuver.getCoordinate(), Map.Animation.NONE, 18, maneuver.getMapOrientation(), 0);
        //60 degree of tilt
        mMap.setTilt(60.0F);
    }





    /**
     * This method will be called when turn by turn navigation is selected
     * This method creates the route plan and route options required for calculating the route
     * then requests for a route calculation to the CoreRouter object
     */
    public void getDirections(GeoCoordinate startPos, GeoCoordinate endPos) {

        // The map is taken from the host on the first call and kept after that.
        if(mMap == null){
            mMap = llgFrag.theHereMap;
        }

        mIsRouteCalculateStarted = true;
        mIsRouteCalculateFinished = false;
        mIsCanceledRoutingMode = false;

        // Clears the previous result from the map and cancels any calculation still running before
        // a new one starts.
        removeMapRoute();


        llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.lbl_finding_route));
        llgFrag.mGeolockTv.setVisibility(View.VISIBLE);

        // 1. Select routing options via RoutingMode
        mRouteManager = new CoreRouter();
        DynamicPenalty dynamicPenalty;
        dynamicPenalty = new DynamicPenalty();
        dynamicPenalty.setTrafficPenaltyMode(Route.TrafficPenaltyMode.OPTIMAL);
        mRouteManager.setDynamicPenalty(dynamicPenalty);

        RoutePlan plan = new RoutePlan();
        RouteOptions options = new RouteOptions();
        options.setTransportMode(mTransportMode);
        options.setRouteType(mTransportRouteType);
        // Asks for up to three alternatives. onCalculateRouteFinished draws all of them, except
        // for public transport, where only the first is drawn.
        options.setRouteCount(3);

        // Truck routing turns on the congestion layer and forces mRoutingType back to 808. A truck
        // route is therefore always started with real navigation, never simulated.
        if (mTransportMode == RouteOptions.TransportMode.TRUCK) {

            llgFrag.mapUtils.setCongestionLayerVisibility(true);

            mRoutingType = 808;

            //truck dimensions by selected vehicle size
            if(mTruckType  == 810){

                options.setTruckTunnelCategory(RouteOptions.TunnelCategory.E).setTruckLength(25.25F).setTruckHeight(2.6F).setTruckWidth(3.0F);

            }else if(mTruckType == 811){
                options.setTruckTunnelCategory(RouteOptions.TunnelCategory.E).setTruckLength(40.0F).setTruckHeight(2.6F).setTruckWidth(4.0F);

            }else if(mTruckType == 812){
                options.setTruckTunnelCategory(RouteOptions.TunnelCategory.E).setTruckLength(60.0F).setTruckHeight(3.6F).setTruckWidth(5.0F);
            }

        }else{

            llgFrag.mapUtils.setCongestionLayerVisibility(false);
        }

        plan.setRouteOptions(options);

        // 2. Add waypoints to the plan
        plan.addWaypoint(new RouteWaypoint(startPos));
        plan.addWaypoint(new RouteWaypoint(endPos));

        // 3. Calculate the route
        mRouteManager.calculateRoute(plan, mRouteManagerEventListener);
    }


    /**
     * Get Maneuvers details
     */
    public List<Maneuver> getManeuvers() {
        // Null before the first route, after onCancelRouting and after any removeMapRoute,
        // including one done by a reroute.
        return mManeuvers;
    }

    /**
     * initial the controls view
     */
    public void instantiateControlsRoutingView(View rootView){

        mResultTv = (TextView) llgFrag.findControlViewByID(R.id.routing_description_tv, rootView);
        mNavigationManeuverTv = (TextView) llgFrag.findControlViewByID(R.id.routing_maneuver_display_tv, rootView);

        mRoutingMenuToolbarView = (LinearLayout)llgFrag.findControlViewByID(R.id.routing_menu_bottom_view, rootView);
        mRoutingModeView = (LinearLayout)llgFrag.findControlViewByID(R.id.routing_mode_view, rootView);

        //car
        mCarRoutingLayout = (LinearLayout)llgFrag.findControlViewByID(R.id.ll_car_routing, rootView);
        mCarRouting = (ImageView) llgFrag.findControlViewByID(R.id.car_routing, rootView);

        //pedestrian
        mPedestrianRoutingLayout = (LinearLayout)llgFrag.findControlViewByID(R.id.ll_pedestrian_routing, rootView);
        mPedestrianRouting =(ImageView) llgFrag.findControlViewByID(R.id.pedestrian_routing, rootView);

        //transit
        mPublicTransitRoutingLayout = (LinearLayout)llgFrag.findControlViewByID(R.id.ll_public_transit_routing, rootView);
        mPublicTransitRouting = (ImageView) llgFrag.findControlViewByID(R.id.public_transit_routing, rootView);

        mTruckRoutingLayout = (LinearLayout)llgFrag.findControlViewByID(R.id.ll_truck_routing, rootView);
        mTruckRouting = (ImageView) llgFrag.findControlViewByID(R.id.truck_routing, rootView);

        //navigation type
        mRoutingNavigationTypeView = (LinearLayout)llgFrag.findControlViewByID(R.id.routing_navigation_type_view, rootView);
        mRoutingNavigation =(TextView) llgFrag.findControlViewByID(R.id.routing_navigation, rootView);
        mRoutingSimulation = (TextView) llgFrag.findControlViewByID(R.id.routing_simulation, rootView);

        //Routing Truck type
        mRoutingTruckType = (LinearLayout)llgFrag.findControlViewByID(R.id.truck_route_type, rootView);
        mRoutingSmall = (TextView)llgFrag.findControlViewByID(R.id.route_small, rootView);
        mRoutingMedium =(TextView) llgFrag.findControlViewByID(R.id.route_medium, rootView);
        mRoutingLarge = (TextView)llgFrag.findControlViewByID(R.id.route_large, rootView);


        mRoutingDelayTv = (TextView) llgFrag.findControlViewByID(R.id.tv_routing_delay, rootView);


    }

    public boolean isRoutingTypeSimulation() {
        return mIsRoutingTypeSimulation;
    }

    /**
     * Clears the instruction banner, flattens the map and shows the gray alternatives again, then
     * stops guidance.
     */
    public void onCancelNavigation() {
        setNavigationManeuverTv(null);
        mMap.setTilt(0);
        setSecondaryRoutesVisibility(true);

        stopTurnByTurnNavigation();
    }


    /**
     * Resets everything for leaving routing mode: the drawn routes, the options, the banner, the
     * result text, the maneuvers and the toolbars. Because isTransportModeSelected goes back to
     * false, the next successful route re-initialises the controls with defaults.
     */
    public void onCancelRouting() {

        removeMapRoute();
        resetRouteOptions();

        mIsCanceledRoutingMode = true;
        setNavigationManeuverTv(null);//update navigation bar
        mResultTv.setVisibility(View.GONE);

        setManeuvers(null);
        mIsRouteCalculateStarted = false;

        mVoiceSkinId = -1;

        mRoutingMenuToolbarView.setVisibility(View.GONE);
        mRoutingTruckType.setVisibility(View.GONE);

        isTransportModeSelected = false;
    }

    /**
     * listen for click events
     */
    @Override
    public void onClick(View view) {

        // Every selection is ignored while a calculation is running. The wait toast is recreated
        // only when none is showing, so repeated taps do not queue copies of it.
        if(!mIsRouteCalculateFinished){

            if (routeCalculatingToast == null || routeCalculatingToast.getView() == null || !(routeCalculatingToast.getView().isShown())){
                if (routeCalculatingToast != null) {
                    routeCalculatingToast.cancel();
                }
                routeCalculatingToast = Toast.makeText(mainActivity, mainActivity.getString(R.string.wait_until_route_calculation_complete), Toast.LENGTH_SHORT);
                routeCalculatingToast.show();
            }

            return;
        }

        // Set before the switch, so any tap after a finished calculation counts as a selection,
        // even for an id that matches no case.
        isTransportModeSelected=true;

        // LLGMenuConstants turns the view id into a code. In the cases below, 804 to 807 pick the
        // transport mode, 808 and 809 the guidance type and 810 to 812 the truck size.
        switch (LLGMenuConstants.routingMenuItemConstant(view.getId())){

            // Car: outlined, guidance reset to navigation, FASTEST route type, and the current
            // route cleared.
            case 804 : {

                mTransportMode = RouteOptions.TransportMode.CAR;

                resetRoutingTypeSelection();
                mCarRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.primarycolor_out_line));

                //reset navigation
                resetNavigationToggleSelection();
                mRoutingNavigation.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                mRoutingTruckType.setVisibility(View.GONE);

                mTransportRouteType = RouteOptions.Type.FASTEST;

                resetOptionsOnRouteModeChanged();

                break;
            }

            // Pedestrian: like car but with the SHORTEST route type.
            case 805 : {

                mTransportMode = RouteOptions.TransportMode.PEDESTRIAN;

                resetRoutingTypeSelection();
                mPedestrianRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.primarycolor_out_line));

                //reset navigation
                resetNavigationToggleSelection();
                mRoutingNavigation.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                mRoutingTruckType.setVisibility(View.GONE);


                mTransportRouteType = RouteOptions.Type.SHORTEST;

                resetOptionsOnRouteModeChanged();
                break;
            }
            // Public transport hides the guidance-type row and leaves mRoutingType as it was;
            // resetRoutingTypeSelection has already hidden navigation on the host.
            case 806 : {

                mTransportMode = RouteOptions.TransportMode.PUBLIC_TRANSPORT;

                resetRoutingTypeSelection();
                mPublicTransitRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.primarycolor_out_line));

                mRoutingNavigationTypeView.setVisibility(View.GONE);

                mRoutingTruckType.setVisibility(View.GONE);

                mTransportRouteType = RouteOptions.Type.FASTEST;

                resetOptionsOnRouteModeChanged();


                break;
            }
            // Truck hides the guidance-type row and shows the size row with the medium size (811)
            // preselected. getDirections later forces guidance to 808.
            case 807 : {

                mTransportMode = RouteOptions.TransportMode.TRUCK;

                resetRoutingTypeSelection();
                mTruckRoutingLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.primarycolor_out_line));

                mRoutingNavigationTypeView.setVisibility(View.GONE);
                mRoutingTruckType.setVisibility(View.VISIBLE);

                resetTruckTypeToggleSelection();
                mRoutingMedium.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));
                mTruckType = 811;

                mTransportRouteType = RouteOptions.Type.FASTEST;

                resetOptionsOnRouteModeChanged();

                break;
            }
            // Only changes the highlight; resetNavigationToggleSelection already wrote 808. The
            // current route is kept.
            case 808 : {

                resetNavigationToggleSelection();
                mRoutingNavigation.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                break;
            }
            // 809 must be written after the reset, which sets mRoutingType to 808.
            case 809 : {

                resetNavigationToggleSelection();
                mRoutingType = 809;
                mRoutingSimulation.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                break;
            }
            // A size change clears the route, since the dimensions are read only when
            // getDirections builds the next request.
            case 810 : {

                resetTruckTypeToggleSelection();
                mRoutingSmall.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                mTruckType = 810;

                resetOptionsOnRouteModeChanged();
                break;
            }
            case 811 : {
                resetTruckTypeToggleSelection();
                mRoutingMedium.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                mTruckType = 811;

                resetOptionsOnRouteModeChanged();
                break;
            }
            case 812 : {
                resetTruckTypeToggleSelection();
                mRoutingLarge.setBackgroundColor(mainActivity.getResources().getColor(R.color.listItemSelectedColor));

                mTruckType = 812;

                resetOptionsOnRouteModeChanged();
                break;
            }
        }
    }


    /**
     * Called by the directions dialog. It zooms to the maneuver's bounding box when there is one,
     * and otherwise centres on its coordinate at zoom 18.
     */
    @Override
    public void onManeuverSelection(Maneuver maneuver) {
        if (maneuver.getBoundingBox() != null) {
            mMap.zoomTo(maneuver.getBoundingBox(), Map.Animation.NONE, maneuver.getMapOrientation(), 0);
        } else {
            mMap.setCenter(maneuver.getCoordinate(), Map.Animation.NONE, 18, maneuver.getMapOrientation(), 0);
        }
    }

    /**
     * Acts only on a PAUSED manager. It re-attaches the listeners before resuming, and on success
     * it fires the instruction listener by hand so the banner shows the current next maneuver at
     * once.
     */
    public void onResumeNavigation() {

        if (mNavigationManager != null && mNavigationManager.getRunningState() == NavigationManager.NavigationState.PAUSED) {
            onAttachNavigationListeners();
            NavigationManager.Error resumeError = mNavigationManager.resume();

            if (resumeError != NavigationManager.Error.NONE) {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.msg_nav_resume_failed) + " " + resumeError.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            mNavigationInstructionEventListener.onNewInstructionEvent();
        }
    }

    /**
     * Hands the primary colour over to the newly picked route and grays all the others. For
     * example, with A primary in blue and B gray, picking B makes B blue and A gray. The picked
     * route is removed, re-added after the loop and rendered as PRIMARY. The maneuvers are then
     * rebuilt from it.
     */
    public void onSelectCalculatedMapRoute(MapRoute selectedMapRoutes){
        int primaryColor = mMapRoute != null ? mMapRoute.getColor() : selectedMapRoutes.getColor();
        mMapRoute = selectedMapRoutes;

        for (MapRoute mapRouses:currentMapRoutes) {
            if (mapRouses == mMapRoute) {
                mMap.removeMapObject(mapRouses);
                mapRouses.setColor(primaryColor);
            }else{
                mapRouses.setColor(Color.GRAY);
            }
        }
       mMap.addMapObject(mMapRoute);
       mMapRoute.setRenderType(MapRoute.RenderType.PRIMARY);

       onUpdateCalculatedRoute();
    }

    /**
     * Restores the default option values (car, FASTEST, 808, 811) and clears the delay text. The
     * highlights are not touched; the caller or the next initialiseRoutingControls handles those.
     */
    public void resetRouteOptions(){

        //transport mode
        mTransportMode = RouteOptions.TransportMode.CAR;
        mTransportRouteType = RouteOptions.Type.FASTEST;

        mRoutingType = 808;

        mTruckType = 811;

        llgFrag.mapUtils.setCongestionLayerVisibility(false);
        mRoutingDelayTv.setText("");
    }

    /**
     * Also hides the host's geolock label and sets its text back. A null instruction hides the
     * banner.
     */
    public void setNavigationManeuverTv(String maneuverInstruction){

        llgFrag.mGeolockTv.setVisibility(View.GONE);
        llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.geolocate_initialising));

        if(maneuverInstruction != null) {

            mNavigationManeuverTv.setVisibility(View.VISIBLE);
            mNavigationManeuverTv.setText(maneuverInstruction);
        }else{

            mNavigationManeuverTv.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view and clears it; anything else shows it.
     */
    public void setResultTv(String resultString){

        if(TextUtils.isEmpty(resultString)){
            mResultTv.setVisibility(View.GONE);
            mResultTv.setText("");

        }else{

            mResultTv.setVisibility(View.VISIBLE);
            mResultTv.setText(resultString);
        }
    }

    /**
     * Set the visibility of secondary routes while in turn by turn navigation mode
     * @param visibility Route visibility
     */
    public void setSecondaryRoutesVisibility(boolean visibility) {

        // Alternatives are recognised only by their gray colour, so the primary route, drawn in
        // another colour, is never hidden here.
        for (MapRoute mapRoute:currentMapRoutes) {
            if (mapRoute != null && mapRoute.getColor() == Color.GRAY) {
                mapRoute.setVisible(visibility);
            }
        }
    }

    /**
     * Removes any dialog already shown under the same tag and adds the transaction to the back
     * stack before showing a new one with this object as its listener.
     */
    public void showDirectionsDialog() {
        FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
        Fragment prev = mainActivity.getFragmentManager().findFragmentByTag(DIRECTIONS_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DirectionsDialogFragment dialogFragment = DirectionsDialogFragment.newInstance(null);
        dialogFragment.setDirectionSelectionListener(this);
        dialogFragment.show(ft, DIRECTIONS_DIALOG);
    }



    /**
     * startTurnByTurnNavigation
     */
    public void startTurnByTurnNavigation() {

        // Does nothing until a map and a primary route exist.
        if (mMap == null || mMapRoute == null) {
            return;
        }

        mNavigationManager = NavigationManager.getInstance();
        mNavigationManager.setMap(mMap);
        mNavigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);

        llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.navigate_initialising));
        llgFrag.mGeolockTv.setVisibility(View.VISIBLE);

        mRoutingMenuToolbarView.setVisibility(View.GONE);

        onAttachNavigationListeners();
        onInitialiseLocalVoiceSkin();

        NavigationManager.Error error;

        // Pedestrians get no traffic avoidance; the other modes get it back, as the shared manager
        // keeps the last mode set.
        if (mTransportMode == RouteOptions.TransportMode.PEDESTRIAN) {
            mNavigationManager.setTrafficAvoidanceMode(NavigationManager.TrafficAvoidanceMode.DISABLE);
        } else {
            mNavigationManager.setTrafficAvoidanceMode(NavigationManager.TrafficAvoidanceMode.DYNAMIC);
        }

        // 808 starts real navigation; any other value simulates at SIMULATION_SPEED and marks
        // simulation as active.
        if (mRoutingType == 808) {
            error = mNavigationManager.startNavigation(mMapRoute.getRoute());
        } else {
            mIsRoutingTypeSimulation = true;
            error = mNavigationManager.simulate(mMapRoute.getRoute(), SIMULATION_SPEED);
        }

        // On success, geolocation and positioning are switched on and natural guidance is enabled
        // for junctions, traffic lights and stop signs.
        if (error == NavigationManager.Error.NONE) {

            GeoLocationManager.INSTANCE.geoLocationON();

            llgFrag.startPositioningManagerService();

            mNavigationManager.setNaturalGuidanceMode(EnumSet.of(NavigationManager.NaturalGuidanceMode.JUNCTION, NavigationManager.NaturalGuidanceMode.TRAFFIC_LIGHT, NavigationManager.NaturalGuidanceMode.STOP_SIGN));

        } else {
            // On failure, the steps above are undone: the label is hidden, the map is detached
            // from the manager, the toolbar comes back and the listeners are removed.
            Toast.makeText(mainActivity, mainActivity.getString(R.string.msg_nav_failed_to_start) + " " + error, Toast.LENGTH_LONG).show();

            llgFrag.mGeolockTv.setVisibility(View.GONE);
            llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.geolocate_initialising));

            mNavigationManager.setMap(null);
            mRoutingMenuToolbarView.setVisibility(View.VISIBLE);
            onDetachNavigationListeners();
            mIsRoutingTypeSimulation = false;
        }
    }


    /**
     * Returns "" when no route exists. The values come from the whole route (Route.WHOLE_ROUTE)
     * and not from the current position. A delay appears only when the traffic and no-traffic
     * durations differ and the network is up. For example, 1500 s with traffic and 1200 s without
     * gives a 300 s delay. Otherwise the text says there is no delay.
     */
    public String updateRemainingNavigationMeasurements(boolean isNetworkAvailable) {

        if (mMapRoute == null || mMapRoute.getRoute() == null) {
            return "";
        }

        Route route = mMapRoute.getRoute();
        double mTripRemainingTimeTraffic = route.getTtaIncludingTraffic(Route.WHOLE_ROUTE).getDuration();
        double mTripRemainingTime = route.getTtaExcludingTraffic(Route.WHOLE_ROUTE).getDuration();

        String distance = FormatterUtil.formatUnitsForDistance(mainActivity.getBaseContext(), LatLonGO.unitsType, route.getLength());
        String time = FormatterUtil.formatSeconds(route.getTtaIncludingTraffic(Route.WHOLE_ROUTE).getDuration());
        String distanceAndTime = distance + "  -  " + time;

        String delay = " (" + mainActivity.getString(R.string.lbl_no_delay) + ") ";
        if (mTripRemainingTimeTraffic != mTripRemainingTime && isNetworkAvailable)//if no network, not show the delay
            delay = " (" + mainActivity.getString(R.string.lbl_include) +" "+ FormatterUtil.formatSeconds((int) (mTripRemainingTimeTraffic - mTripRemainingTime)) + " " + mainActivity.getString(R.string.lbl_delay) + ") ";

        return distanceAndTime + delay;
    }




    /**
     * Uses the host's network check to decide whether the delay part is shown.
     */
    public void updateRoutingDistanceAndTime(){

        String distanceTimeUseDelay = updateRemainingNavigationMeasurements(llgFrag.isNetworkAvailable());

        mRoutingDelayTv.setText(distanceTimeUseDelay);
    }

    /**
     * Helper method to zoom to the geo Bounding box surrounding the calculated
     * route. This method is called when a new route has been calculated.
     * */
    public void zoomToGeoBoundingBox() {

        // Does nothing without a primary route. Otherwise it switches geolocation to not-follow,
        // unless it is already in that state. It then zooms to the route's bounding box with the
        // orientation kept, centres on the box and sets the tilt to 0.
        if (mMapRoute == null) {
            return;
        }

        if(!GeoLocationManager.INSTANCE.getGeoLocationCurrentState().equalsIgnoreCase("GEO_LOCATION_DOES_NOT_FOLLOW")){
            GeoLocationManager.INSTANCE.geoLocationDoesNotFollow();
        }

        GeoBoundingBox box = mMapRoute.getRoute().getBoundingBox();
        mMap.zoomTo(box, Map.Animation.LINEAR, Map.MOVE_PRESERVE_ORIENTATION);

        mMap.setCenter(box.getCenter(), Map.Animation.LINEAR);
        mMap.setTilt(0);
    }

    private NavigationManager.NavigationManagerEventListener mNavigationManagerEventListener = new NavigationManager
            .NavigationManagerEventListener() {
        @Override
        public void onEnded(NavigationManager.NavigationMode navigationMode) {

            setNavigationManeuverTv(mainActivity.getString(R.string.lbl_destination_reached));
            mNavigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.NONE);
            mNavigationManager.setTrafficAvoidanceMode(NavigationManager.TrafficAvoidanceMode
                    .DISABLE);
            mNavigationManager.setMap(mMap);

            llgFrag.stopPositioningManagerService();

        }

        /**
         * Navigation manager will notify when route has been updated during the
         * navigation.
         * @param route Updated route
         */
        @Override
        public void onRouteUpdated(Route route) {
            // Replaces only the primary MapRoute, in both the list and the map. The new object
            // uses the default MapRoute colour. Alternatives stay as they were, and the map zooms
            // to the updated route.
            Toast.makeText(mainActivity, mainActivity.getString(R.string.lbl_route_updated),Toast.LENGTH_LONG).show();
            currentMapRoutes.remove(mMapRoute);
            mMap.removeMapObject(mMapRoute);
            mMapRoute = new MapRoute(route);
            mMap.addMapObject(mMapRoute);
            currentMapRoutes.add(mMapRoute);

            Route MapRouteForBoundingBox = mMapRoute.getRoute();
            GeoBoundingBox  mGeoBoundingBox = MapRouteForBoundingBox.getBoundingBox();
            mMap.zoomTo(mGeoBoundingBox, Map.Animation.BOW, Map.MOVE_PRESERVE_ORIENTATION);
        }
    };

    private NavigationManager.RerouteListener mNavigationRerouteListener =
            new NavigationManager.RerouteListener() {
                @Override
                public void onRerouteBegin() {
                    super.onRerouteBegin();
                }

                @Override
                public void onRerouteEnd(@NonNull RouteResult routeResult, RoutingError error) {
                    super.onRerouteEnd(routeResult, error);
                    // A failed reroute, or one with no route, leaves the current route in place.
                    if (error != RoutingError.NONE || routeResult.getRoute() == null) {
                        return;
                    }

                    Toast.makeText(mainActivity, mainActivity.getString(R.string.lbl_route_updated),Toast.LENGTH_LONG).show();
                    // removeMapRoute clears the alternatives, the transit polylines and the static
                    // maneuvers and cancels mRouteManager. The rerouted path then becomes the only
                    // entry in currentMapRoutes.
                    removeMapRoute();
                    mMapRoute = new MapRoute(routeResult.getRoute());
                    mMap.addMapObject(mMapRoute);
                    currentMapRoutes.add(mMapRoute);
                }
            };

    private CoreRouter.Listener mRouteManagerEventListener = new CoreRouter.Listener() {

        @Override
        public void onProgress(int percentage) {
            // Progress text is written only on tablets, and never after onCancelRouting has marked
            // routing as cancelled.
            if(!ThisDevice.isTablet(mainActivity.getApplicationContext())){
                return;
            }

            if(!mIsCanceledRoutingMode) {
                setResultTv(String.format("... %d ", percentage) + mainActivity.getResources().getString(R.string.lbl_percent_done) + " ...");
            }
        }

        @Override
        public void onCalculateRouteFinished(List<RouteResult> routingResult, RoutingError routingError) {


            // Both early returns skip setting mIsRouteCalculateFinished, so clicks stay blocked
            // until a later calculation finishes.
            if(mMap == null){
                return;
            }

            if(routingError == RoutingError.ROUTING_CANCELLED) {
                return;
            }

            RouteResult mFirstRouteResult = null;
            // An empty result list is handled as a failure even when routingError is NONE.
            if(routingResult.size() > 0){
                mFirstRouteResult = routingResult.get(0);

            }
            if(routingError == RoutingError.NONE && mFirstRouteResult != null) {

                // Render the route on the map
                if (mTransportMode == RouteOptions.TransportMode.PUBLIC_TRANSPORT) {

                    // For public transport only the polylines are drawn. mMapRoute is built from
                    // the first result for measurements and navigation, but it is not added to the
                    // map or to currentMapRoutes.
                    onCalculatePublicTransitRoute(mFirstRouteResult);
                    mMapRoute = new MapRoute(mFirstRouteResult.getRoute());
                }

                else {

                    //Multiple route render on the map
                    for (int i = 0; i < routingResult.size(); i++) {
                        if (routingResult.get(i).getRoute() != null) {

                            MapRoute mapRouses = new MapRoute(routingResult.get(i).getRoute());
                            if (i != 0) {
                                mMap.addMapObject(mapRouses);
                                mapRouses.setColor(Color.GRAY);
                            }

                            currentMapRoutes.add(mapRouses);
                        }
                    }

                    mMapRoute = currentMapRoutes.get(0);
                    mMap.addMapObject(mMapRoute);
                    mMapRoute.setRenderType(MapRoute.RenderType.PRIMARY);
                }


                onUpdateCalculatedRoute();

                // Before the user has made any selection, a successful result sets up the routing
                // controls with their defaults.
                if(!isTransportModeSelected) {
                    initialiseRoutingControls();
                }

            }else {
                // The failure text carries the error name. The dialog opens only when none is
                // already showing.
                setResultTv( mainActivity.getString(R.string.title_dlg_route_calc_failed) +
                        String.format(": %s", routingError.toString()));

                    if(!mIsInfoDialogShowing) {

                        messageBox(mainActivity.getString(R.string.title_dlg_route_calc_failed) ,
                                mainActivity.getString(R.string.msg_path_not_determined));
                    }


            }

            // Reached on success and on failure, which re-enables onClick and hides the
            // finding-route label.
            mIsRouteCalculateFinished = true;

            llgFrag.mGeolockTv.setVisibility(View.GONE);
            llgFrag.mGeolockTv.setText(mainActivity.getString(R.string.geolocate_initialising));
        }
    };

    private NavigationManager.NewInstructionEventListener
            mNavigationInstructionEventListener = new NavigationManager
            .NewInstructionEventListener(){

        @Override
        public void onNewInstructionEvent() {

            // The presenter is made on the first event and reused after that.
            if(mDirectionManeuversPresenter == null){
                mDirectionManeuversPresenter = new DirectionManeuversPresenter(mainActivity);
            }

            String maneuverPrompt = null;
            Maneuver theManeuver = mNavigationManager.getNextManeuver();

            if (theManeuver != null) {

                // END shows the destination message without moving the camera. Any other maneuver
                // recentres and tilts the map before its instruction is formatted. A null maneuver
                // leaves the prompt null, which hides the banner.
                if (theManeuver.getAction() == Maneuver.Action.END) {
                    maneuverPrompt = mainActivity.getString(R.string.lbl_destination_reached);
                } else {

                    updateMapManeuver(theManeuver);

                    maneuverPrompt = mDirectionManeuversPresenter.instructionForManeuver(theManeuver);

                }

            }

            setNavigationManeuverTv(maneuverPrompt);//set the maneuver details
        }
    };

    private NavigationManager.PositionListener mNavigationPositionListener =
            new NavigationManager.PositionListener() {
                @Override
                public void onPositionUpdated(GeoPosition loc) {
                    // Called by the manager on each position update; it returns at once while no
                    // manager has been assigned.
                    if (mNavigationManager == null) {
                        return;
                    }

                    loc.getCoordinate();
                    loc.getHeading();
                    loc.getSpeed();

                    mNavigationManager.getTta(Route.TrafficPenaltyMode.DISABLED, true);
                    mNavigationManager.getDestinationDistance();

                }



    };



}
