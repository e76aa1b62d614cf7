/*
 * Drives the indoor venue view of the map, reacting to the venue service finishing start-up, to
 * venues and spaces being selected, and to taps on the venue routing controls. A tapped space
 * becomes the start or end location, depending on which location button is armed. Once both are
 * set, a single pedestrian combined route is requested from the routing controller. The result
 * arrives in onCombinedRouteCompleted and is drawn when the show-route button is pressed.
 * instantiateControlsVenue3DView must run before the service completes and before any venue is
 * selected, because the views it looks up are used from then on.
 */
package com.zalrobex.llgsdk.venues3d.view;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.venues3d.BaseLocation;
import com.here.android.mpa.venues3d.CombinedRoute;
import com.here.android.mpa.venues3d.DeselectionSource;
import com.here.android.mpa.venues3d.Level;
import com.here.android.mpa.venues3d.RoutingController;
import com.here.android.mpa.venues3d.Space;
import com.here.android.mpa.venues3d.SpaceLocation;
import com.here.android.mpa.venues3d.Venue;
import com.here.android.mpa.venues3d.VenueController;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.here.android.mpa.venues3d.VenueRouteOptions;
import com.here.android.mpa.venues3d.VenueService;
import com.zalrobex.llgsdk.LLGMenuConstants;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.venues3d.model.VenueFloorsController;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Handles 3D Venue View</p>
 */
public class Venue3DPresenter implements VenueService.VenueServiceListener, VenueMapFragment.VenueListener,
        RoutingController.RoutingControllerListener, View.OnClickListener {
    private static final String TAG = "Venue3DPresenter";
    /**
     * Set in onVenueSelected and onVenueTapped, and cleared when back leaves the venue.
     * onResetControls and addToRoute dereference it without a null check.
     */
    private VenueController mVenueController;

    /**
     * Route endpoints filled from tapped spaces. A route is requested only once both are non-null,
     * and clearing or re-arming a button nulls the matching one.
     */
    private BaseLocation mStartLocation = null;
    private BaseLocation mEndLocation = null;
    /**
     * Last error-free route result. It is nulled whenever an endpoint changes or the controls
     * reset, so the show-route button has nothing to draw until a new result arrives.
     */
    private CombinedRoute mCombinedRoute;

    private RelativeLayout mVenueRoutingControls;
    private Button mShowVenueRoute;
    private Button mVenueRoutingStartButton;
    private Button mVenueRoutingEndButton;
    private TextView mVenueRoutingStartLocationTv;
    private TextView mVenueRoutingEndLocationTv;
    private ImageView mStartLocationClearView;
    private ImageView mEndLocationClearView;
    /**
     * True from onVenueSelected until onVenueDeselected; the back handler acts only while it is
     * set.
     */
    private boolean is3DVenueMode;
    private LatLonGO llgFrag;
    private Activity mainActivity;
    private AtomicBoolean mInitCompleted;

    private ListView mFloorListView;

    private VenueFloorsController mFloorsController;

    public Venue3DPresenter(LatLonGO activity) {
        this.mFloorsController = null;
        this.mInitCompleted = new AtomicBoolean(false);
        this.llgFrag = activity;
        this.mainActivity = activity.getMainActivity();
    }

    private void addToRoute(BaseLocation spaceLocation, String spaceName) {
        // A non-null typeface marks the armed button, since arming one button calls
        // setTypeface(null, NORMAL) on the other, which leaves it null. The start button is
        // checked first. If neither is armed the space is not stored, though a route is still
        // requested if both ends are already set.
        if (mVenueRoutingStartButton.getTypeface() != null) {
            mStartLocation = spaceLocation;
            // The label appends the floor synonym of the space selected in mVenueController, not
            // one read from the given location.
            mVenueRoutingStartLocationTv.setText(spaceName + " (" + mainActivity.getString(R.string.lbl_level) + " : "
                    + mVenueController.getSelectedSpace().getFloorSynonym() + ")");
        } else if (mVenueRoutingEndButton.getTypeface() != null) {
            mEndLocation = spaceLocation;
            mVenueRoutingEndLocationTv.setText(spaceName + " (" + mainActivity.getString(R.string.lbl_level) + " : "
                    + mVenueController.getSelectedSpace().getFloorSynonym() + ")");
        }

        /* CALC VENUE ROUTE WHEN START & END LOCATION IS SELECTED */
        mCombinedRoute = null;
        // The old result was dropped just above, so pressing show route before the new result
        // arrives draws nothing; the recalculation reports back through onCombinedRouteCompleted.
        if (mStartLocation != null && mEndLocation != null)
            onCalculateIndoorVenueRoute();
    }

    /* DISPLAY CALCULATED VENUE ROUTE */
    private boolean displayIndoorVenueRoute(final CombinedRoute combinedRoute) {
        // Returns true whenever showRoute returns normally; a failure surfaces as an exception for
        // the caller to catch. The button is re-enabled and relabelled so its next press clears
        // the route.
        RoutingController routingController = llgFrag.getRoutingController();
        Objects.requireNonNull(routingController);
        routingController.showRoute(combinedRoute);
        mShowVenueRoute.setClickable(true);
        mShowVenueRoute.setText(mainActivity.getString(R.string.lbl_clear_route));
        return true;
    }

    /**
     * Puts the routing panel in its idle state each time a venue is entered: both location rows
     * hidden, the button labelled show route, and this presenter set as the click handler of every
     * control.
     */
    private void initialiseVenue3DControls() {
        // MAKE 3D VENUE ROUTING CONTROLS VISIBLE
        mVenueRoutingControls.setVisibility(View.VISIBLE);
        mShowVenueRoute.setText(mainActivity.getString(R.string.lbl_show_route));

        // INITIALLY HIDE START & END LOCATION TEXTVIEW POINTS
        mVenueRoutingStartLocationTv.setVisibility(View.GONE);
        mStartLocationClearView.setVisibility(View.GONE);
        mVenueRoutingEndLocationTv.setVisibility(View.GONE);
        mEndLocationClearView.setVisibility(View.GONE);

        // SET OnClickListener for  CONTROLS IN 3D VENUE-MAP VIEW
        mVenueRoutingStartButton.setClickable(true);
        mVenueRoutingEndButton.setClickable(true);
        mVenueRoutingStartButton.setOnClickListener(this);
        mVenueRoutingEndButton.setOnClickListener(this);
        mStartLocationClearView.setOnClickListener(this);
        mEndLocationClearView.setOnClickListener(this);
        mShowVenueRoute.setOnClickListener(this);
    }

    /**
     * Looks up the floor list and the routing views under the given root. Must run before
     * onInitializationCompleted, which hands the floor list to VenueFloorsController, and before
     * any venue is selected.
     */
    public void instantiateControlsVenue3DView(View v) {
        mFloorListView = (ListView) llgFrag.findControlViewByID(R.id.floorListView, v);
        mVenueRoutingControls = (RelativeLayout) llgFrag.findControlViewByID(R.id.venue_routing_controls, v);
        mVenueRoutingStartButton = (Button) llgFrag.findControlViewByID(R.id.start_location_button, v);
        mVenueRoutingEndButton = (Button) llgFrag.findControlViewByID(R.id.end_location_button, v);
        mVenueRoutingStartLocationTv = (TextView) llgFrag.findControlViewByID(R.id.start_location_tv, v);
        mStartLocationClearView = (ImageView) llgFrag.findControlViewByID(R.id.start_location_clear, v);
        mEndLocationClearView = (ImageView) llgFrag.findControlViewByID(R.id.end_location_clear, v);
        mVenueRoutingEndLocationTv = (TextView) llgFrag.findControlViewByID(R.id.end_location_tv, v);
        mShowVenueRoute = (Button) llgFrag.findControlViewByID(R.id.show_venue_route, v);

    }

    /* CALL WHEN BACK-PRESSED OCCURS & MAP IS IN 3D VENUE MODE*/
    public void onBackPressedWhen3DVenue() {
        // Deselect the selected space first, otherwise leave the venue
        if (is3DVenueMode) {
            // Back works in two steps: a selected space is deselected first, and only a press with
            // no space selected leaves the venue and drops the cached controller.
            VenueController venueController = llgFrag.getVenueController(llgFrag.getSelectedVenue());
            if (venueController != null) {
                if (venueController.getSelectedSpace() == null) {
                    llgFrag.deselectVenue();
                    if (mVenueController != null)
                        mVenueController = null;
                } else
                    venueController.deselectSpace();
            }
        }
    }

    // onClickListeners
    @Override
    public void onClick(View v) {
        // The view id is mapped to a menu constant. By their bodies, the branches arm the start
        // (703), arm the end (704), show or clear the route (705), and clear the start (706) or
        // the end (707).
        int buttonID = LLGMenuConstants.onMapClickItemConstant(v.getId());
        switch (buttonID) {
            case 703:
                // Arming the start shows a prompt in its row, drops any old start, and hides the
                // end row unless an end is already set. Bolding this button and nulling the
                // other's typeface is what addToRoute reads to send the next tapped space here.
                mVenueRoutingStartLocationTv.setVisibility(View.VISIBLE);
                mStartLocationClearView.setVisibility(View.VISIBLE);
                mStartLocationClearView.setClickable(true);
                mStartLocation = null;
                mVenueRoutingStartLocationTv.setText(mainActivity.getString(R.string.msg_tap_for_start_location));
                if (mEndLocation == null) {
                    mVenueRoutingEndLocationTv.setVisibility(View.GONE);
                    mEndLocationClearView.setVisibility(View.GONE);
                }
                mVenueRoutingStartButton.setTypeface(mVenueRoutingStartButton.getTypeface(), Typeface.BOLD);
                mVenueRoutingEndButton.setTypeface(null, Typeface.NORMAL);
                // Also hides any drawn route and deselects the space, so the next tap starts from
                // a blank map.
                onResetControls();
                break;
            case 704:
                mVenueRoutingEndLocationTv.setVisibility(View.VISIBLE);
                mEndLocationClearView.setVisibility(View.VISIBLE);
                mEndLocationClearView.setClickable(true);
                mEndLocation = null;
                mVenueRoutingEndLocationTv.setText(mainActivity.getString(R.string.msg_tap_for_end_location));
                if (mStartLocation == null) {
                    mVenueRoutingStartLocationTv.setVisibility(View.GONE);
                    mStartLocationClearView.setVisibility(View.GONE);
                }
                mVenueRoutingEndButton.setTypeface(mVenueRoutingEndButton.getTypeface(), Typeface.BOLD);
                mVenueRoutingStartButton.setTypeface(null, Typeface.NORMAL);
                onResetControls();
                break;
            case 705:
                // The label doubles as state: show route means nothing is drawn, and any other
                // label means this press clears the route.
                if (mShowVenueRoute.getText().equals(mainActivity.getString(R.string.lbl_show_route))) {
                    if (mStartLocation != null && mEndLocation != null) {
                        // The button stays disabled until a route is drawn or a result arrives. If
                        // no result is stored yet, showCalculatedIndoorVenueRoute only hides the
                        // route, and onCombinedRouteCompleted re-enables the button later.
                        mShowVenueRoute.setClickable(false);
                        showCalculatedIndoorVenueRoute();
                    } else {
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.msg_set_start_and_stop_point), Toast.LENGTH_SHORT).show();
                        // This break skips the typeface reset below, so the armed button stays
                        // armed for the next tap.
                        break;
                    }
                } else {
                    // Clearing resets both endpoints and hides both rows but keeps the stored
                    // route, which addToRoute drops once new endpoints are picked.
                    mVenueRoutingStartLocationTv.setVisibility(View.GONE);
                    mStartLocationClearView.setVisibility(View.GONE);
                    mVenueRoutingEndLocationTv.setVisibility(View.GONE);
                    mEndLocationClearView.setVisibility(View.GONE);
                    RoutingController routingController = llgFrag.getRoutingController();
                    routingController.hideRoute();
                    mShowVenueRoute.setText(mainActivity.getString(R.string.lbl_show_route));
                    mVenueRoutingStartButton.setClickable(true);
                    mVenueRoutingEndButton.setClickable(true);
                    mStartLocationClearView.setClickable(true);
                    mEndLocationClearView.setClickable(true);
                    mStartLocation = null;
                    mEndLocation = null;
                }
                // After showing or clearing, neither button is armed, so tapped spaces are not
                // stored until one is pressed again.
                mVenueRoutingStartButton.setTypeface(null, Typeface.NORMAL);
                mVenueRoutingEndButton.setTypeface(null, Typeface.NORMAL);
                break;
            case 706:
                // Clears only the start: the null typeface disarms it, and onResetControls drops
                // the route because it no longer has two ends.
                mStartLocation = null;
                mVenueRoutingStartLocationTv.setVisibility(View.GONE);
                mStartLocationClearView.setVisibility(View.GONE);
                mVenueRoutingStartButton.setTypeface(null, Typeface.NORMAL);
                onResetControls();
                break;
            case 707:
                mEndLocation = null;
                mVenueRoutingEndLocationTv.setVisibility(View.GONE);
                mEndLocationClearView.setVisibility(View.GONE);
                mVenueRoutingEndButton.setTypeface(null, Typeface.NORMAL);
                onResetControls();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCombinedRouteCompleted(CombinedRoute combinedRoute) {
        Trace.d(TAG, "Error : " + combinedRoute.getError().name());
        // Only an error-free result is kept. If the button already reads clear route, a route is
        // on screen, so that label is left alone.
        if (combinedRoute.getError() == CombinedRoute.VenueRoutingError.NO_ERROR) {
            // Save Result
            mCombinedRoute = combinedRoute;
            mShowVenueRoute.setClickable(true);
            if (!mShowVenueRoute.getText().equals(mainActivity.getString(R.string.lbl_clear_route)))
                mShowVenueRoute.setText(mainActivity.getString(R.string.lbl_show_route));
        } else {
            // A failed calculation disables the button and shows the message in its label until
            // the controls are reset or an error-free result arrives.
            mShowVenueRoute.setClickable(false);
            mShowVenueRoute.setText("No route available between selected spaces");
        }

    }

    /* CALCULATE INDOOR/VENUE ROUTE */
    private void onCalculateIndoorVenueRoute() {
        // Requests one fastest pedestrian route. The route options are read from a fresh
        // VenueRouteOptions, changed, then set back.
        VenueRouteOptions venueRouteOptions = new VenueRouteOptions();
        RouteOptions options = venueRouteOptions.getRouteOptions();
        options.setRouteType(RouteOptions.Type.FASTEST);
        options.setTransportMode(RouteOptions.TransportMode.PEDESTRIAN);
        options.setRouteCount(1);
        venueRouteOptions.setRouteOptions(options);

        RoutingController routingController = llgFrag.getRoutingController();
        Objects.requireNonNull(routingController);
        // Registers this presenter so the result reaches onCombinedRouteCompleted;
        // onVenueDeselected removes it again.
        routingController.addListener(this);

        // Calculate the combined route
        llgFrag.getRoutingController().calculateCombinedRoute(mStartLocation, mEndLocation, venueRouteOptions);
    }

    /**
     * Needs mVenueController to be set, since it deselects the current space. Restoring the
     * show-route label makes the next press show a route rather than clear one.
     */
    private void onResetControls() {
        mCombinedRoute = null;
        llgFrag.getRoutingController().hideRoute();
        mVenueController.deselectSpace();
        mShowVenueRoute.setText(mainActivity.getString(R.string.lbl_show_route));
    }

    private void showCalculatedIndoorVenueRoute() {
        // The stored route is drawn only when it has at least one section. Otherwise, or if
        // drawing throws, the route layer is hidden so nothing stale stays on the map.
        boolean isStartPtTagView_Added = false;
        try {
            if (mCombinedRoute != null && mCombinedRoute.getRouteSections().size() > 0)
                isStartPtTagView_Added = displayIndoorVenueRoute(mCombinedRoute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isStartPtTagView_Added) {
            RoutingController routingController = llgFrag.getRoutingController();
            Objects.requireNonNull(routingController);
            routingController.hideRoute();
        }
    }

    /**
     * Unregisters through VenueService.getInstance for the given activity, but only while the host
     * still holds a venue service. Failures are printed, not thrown.
     */
    public void onDestroyVenueService(Activity activity) {
        VenueService venueService = llgFrag.getVenueService();
        if (venueService != null) {
            try {
                VenueService.getInstance(activity).removeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* VenueServiceListener */
    @Override
    public void onInitializationCompleted(VenueService.InitStatus status) {
        // Venue features are wired up only in main menu mode after an online or offline start. Any
        // other status or mode leaves mInitCompleted false and creates no floors controller.
        if (llgFrag.currentMenuMode == LlgConstants.MODE_MAIN && (status == VenueService.InitStatus.ONLINE_SUCCESS || status == VenueService.InitStatus.OFFLINE_SUCCESS)) {
            llgFrag.addListener(this);
            llgFrag.setFloorChangingAnimation(true);
            llgFrag.setVenueEnteringAnimation(true);
            llgFrag.setVenuesInViewportCallback(true);
            // mFloorListView must already be set by instantiateControlsVenue3DView.
            mFloorsController = new VenueFloorsController(mainActivity, llgFrag, mFloorListView);
            mInitCompleted.set(true);
        }
    }

    @Override
    public void onSpaceSelected(Venue venue, Space space) {
        // Each selected space is announced in a toast, then passed to addToRoute as a
        // SpaceLocation bound to its venue's controller.
        String spaceName = space.getContent().getName();
        Toast.makeText(mainActivity, mainActivity.getString(R.string.lbl_selected_space) + " " + spaceName, Toast.LENGTH_SHORT).show();

        VenueController venueController = llgFrag.getVenueController(venue);
        Objects.requireNonNull(venueController);

        SpaceLocation spaceLocation = new SpaceLocation(space, venueController);
        addToRoute(spaceLocation, spaceName);
    }

    @Override
    public void onSpaceDeselected(Venue venue, Space space) {
    }

    @Override
    public void onVenueDeselected(Venue venue, DeselectionSource deselectionSource) {
        // Leaving a venue undoes the routing setup. The route is hidden, the listener removed and
        // the tilt flattened. Endpoints and result are dropped, both buttons disarmed and the
        // panel hidden, and then the main search widget is shown again.
        RoutingController routingController = llgFrag.getRoutingController();
        Objects.requireNonNull(routingController);
        routingController.hideRoute();
        llgFrag.getRoutingController().removeListener(this);
        llgFrag.theHereMap.setTilt(0);
        mStartLocation = null;
        mEndLocation = null;
        mCombinedRoute = null;
        mVenueRoutingStartButton.setTypeface(null, Typeface.NORMAL);
        mVenueRoutingEndButton.setTypeface(null, Typeface.NORMAL);
        mVenueRoutingControls.setVisibility(View.GONE);
        is3DVenueMode = false;
        llgFrag.getControlsFrag().displayMainMenuSearchWidget();
    }

    @Override
    public void onVenueSelected(Venue venue) {
        // Entering a venue turns on venue mode, closes the search UI, and caches the controller
        // that onResetControls and addToRoute use.
        is3DVenueMode = true;
        llgFrag.searchViewHideKeyboard();
        llgFrag.mainMenuProcess.dismissSearchSuggestionsDialog();
        mVenueController = llgFrag.getVenueController(venue);

        /* INITIALISE 3D VENUE CONTROLS */
        initialiseVenue3DControls();

    }

    /* VenueListener */
    @Override
    public void onVenueTapped(Venue venue, float x, float y) {
        GeoCoordinate geoCoordinate = llgFrag.theHereMap.pixelToGeo(new PointF(x, y));
        // A tap selects the venue only when it maps to a valid coordinate, no other features lie
        // there, the main menu is active, and editing mode is off.
        if (geoCoordinate != null && geoCoordinate.isValid() && !llgFrag.isFeaturesAtLocation() && llgFrag.currentMenuMode == LlgConstants.MODE_MAIN &&
                !EditingRepository.getInstance().isEditingMode()) {
            llgFrag.dismissActiveDialogOnExternalCall();
            llgFrag.hideFeatureDialogSmallScreen();
            mVenueController = llgFrag.getVenueController(venue);
            llgFrag.theHereMap.pixelToGeo(new PointF(x, y));
            mVenueController.getVenue().getId();
            llgFrag.selectVenue(venue);
            // The search widget hidden here is shown again in onVenueDeselected.
            llgFrag.getControlsFrag().hideMainMenuSearchWidget();
        }
    }

    @Override
    public void onVenueVisibleInViewport(Venue venue, boolean isVisible) {
        // Tilt is reset only when the callback reports no venue and not visible.
        if (venue == null && !isVisible) {
            llgFrag.theHereMap.setTilt(0);
        }
    }

    @Override
    public void onFloorChanged(Venue venue, Level oldLevel, Level newLevel) {

    }
}
