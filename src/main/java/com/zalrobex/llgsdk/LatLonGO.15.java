package com.zalrobex.llgsdk;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SearchView;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolygon;
import com.here.android.mpa.mapping.MapPolyline;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.brivatec.mworkorderview.WorkOrderFeatureDialog;
import com.brivatec.mworkorderview.WorkOrderFeatureDialogPanel;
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
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.LlgHerePositioningManager;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Map fragment that acts as the listener for its own controls, dialogs, gestures, positioning and
 * background tasks; the callbacks it does not use are empty or return false.
 */
public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener, View.OnClickListener, LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener, Map.OnTransformListener, PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener, SearchView.OnQueryTextListener, View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener, View.OnTouchListener, PositioningManager.OnPositionChangedListener, RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback, FeaturesCanEditFragment.IOnEditFragmentCallback, SDMGetTileAsync.SDMGetTileAsyncListener, GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener, FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener, ConnectivityChangeReceiver.IConnectivityChangeListener, LatLonGOActivity.PermissionsObserveListener {

    private FrameLayout mHiddenFeatureDialogFrame;
    public FeatureActionProcessing featureProcess;

    private PositioningManager mPositioningManager;
    /**
     * True from sending START_ACTION to the positioning service until STOP_ACTION is sent.
     */
    private boolean mIsForegroundServiceEnabled;

    private MapMarker mMapMarkerTextImage;
    private Image mMapMarkerFormImage;
    private Image mMapMarkerFulcrumImage;
    // Collection to store selected markup chain.
    private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;

    public Map theHereMap = null;
    public LlgHereMapUtils mapUtils = null;

    private Handler cameraDelayHandler;
    private Runnable delayedCameraLaunch;

    private String mSaveMapScheme = null;

    /**
     * Pending search text, consumed and cleared by onQueryTextSubmit.
     */
    public StringBuilder searchText = new StringBuilder(50);

   private WorkOrderFeatureDialog mWorkOrderFeatureDialog;

    public MainMenuProcessingHereMaps mainMenuProcess;
    public MeasurementMenuProcessing measurementProcess;

    private Timer timerProgressDlgTimeout = null;
    private Timer timerProgressDlgShowDelay = null;

    /**
     * Non-null while a progress request is active; null means none is shown or pending.
     */
    private ProgressDialog activityIndicatorDialog = null;

    private final Handler mHandler;
    private Runnable setCloudTrackingRequired;

    private final Runnable mLocationServiceUpdateChecker;

    public boolean isOurLongPressEnabled()
    {
        // Always true: long press is always handled here.
        return true;
    }

    //--------------------------------------------------
    // GestureDetector.OnGestureListener methods
    //--------------------------------------------------

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves the event unconsumed for other handlers; the other gesture
        // callbacks below do the same.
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
        FragmentTransaction ft = getMainActivity().getFragmentManager().beginTransaction();
        // Any earlier fragment with this tag is removed in the same transaction, so two work order
        // dialogs never stack.
        android.app.Fragment prev = getMainActivity().getFragmentManager().findFragmentByTag("single_feature_dlg");
        if (prev != null) {
            ft.remove(prev);
        }
        // The back button reverses this transaction.
        ft.addToBackStack(null);

        if (!ThisDevice.isTablet(getMainActivity())) {

            // The frame is emptied and made visible before the panel is committed into it.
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

            // show() adds the dialog under the same tag and commits the transaction built above.
            mWorkOrderFeatureDialog.show(ft, "single_feature_dlg");

        }

    }

    /**
     * Schedules setCloudTrackingRequired after the cloud tracking sample time.
     */
    public void startCloudTrackingTimer() {
        // Calling this again before the callback runs queues a second run; stopCloudTrackingTimer
        // removes all pending runs.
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
                // A stopProgressIndicator call before the delay ends sets the field to null, so
                // the dialog is then never shown.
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
                    // TimerTask runs on the timer's own thread, so the dialog and message box must
                    // be handled on the UI thread.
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
        // Removing the pending checker first keeps at most one queued; 30 * 1000 = 30000 ms.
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
                // Cleared first, so a second stop call in quick succession sends no second
                // STOP_ACTION.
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

        // Each timer is cancelled and cleared, so a later startProgressIndicator can create a new
        // one.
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
            // Clearing the field lets the next startProgressIndicator create a new dialog and also
            // stops a pending delayed show.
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

        if (theHereMap == null) {
            return;
        }
        // With no map or no bounding box, nothing is written and the previously stored bounds
        // remain.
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
        // The stored keys, not the local names, follow the rule above: CurrentBounds_X1 gets the
        // bottom-right latitude and CurrentBounds_X2 the top-left latitude.
        editor.putString("CurrentBounds_X1", x2Str);
        editor.putString("CurrentBounds_Y1", y1Str);
        editor.putString("CurrentBounds_X2", x1Str);
        editor.putString("CurrentBounds_Y2", y2Str);
        // apply() writes asynchronously; the values are readable from the preferences at once.
        editor.apply();


    }

    public void takeAPicture() {
        // While cameraDelayHandler is non-null, calls do nothing, so repeated taps schedule only
        // one launch.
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
        if (mSelectedMarkupMapObjectsStack != null) {
            for (ArrayList<MapObject> mlo : mSelectedMarkupMapObjectsStack) {
                for (MapObject mo : mlo) {
                    // Matches the exact class only; subclass instances are not recoloured.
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
                        // The text marker is removed at most once; after that the field is null
                        // and later markers skip this.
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
        // Each processing class keeps its own mapUtils reference, so this must run whenever
        // mapUtils is replaced.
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

    public void updateSnapZone() {

        if (isGeoLocationEnabled()) {
            LlgLocation loc = getCurrentPosition();
            mapUtils.showSnapZone(loc.lat, loc.lon, true);
        } else {
            // With geolocation off, the zone is requested hidden, using zero coordinates.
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
        if (searchText != null) {
            if (searchText.length() > 0) {
                String theSearchText = searchText.toString();
                // The buffer is cleared before the query is set, so a nested submit finds it empty
                // and does nothing.
                searchText.setLength(0);
                // submit is false, so the search view does not submit; the search runs through the
                // explicit onQueryTextChange call.
                searchView.setQuery(theSearchText, false);
                onQueryTextChange(theSearchText);
            }
        }
    }

    /**
     * Selects the company config with the given name, if it exists.
     */
    public void setCompanyConfig(String configName) {
        int companyID = configIDforConfigName(configName);
        // A negative ID means no config has this name; nothing is changed then.
        if (companyID >= 0) {
            setCompanyConfig(companyID);
        }
    }
}
