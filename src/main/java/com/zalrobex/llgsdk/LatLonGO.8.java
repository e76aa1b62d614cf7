package com.zalrobex.llgsdk;
import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.application.ApplicationActivity;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.customviews.TextViewOutline;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.database.LlgSharedStoragePreferences;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocation;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.navigation.controller.RoutingMenuProcessing;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.MapGeoToGpsCoordinatesConversionUtils;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Map fragment that acts as the single listener for the add-on controls, dialogs, gestures,
 * positioning, async tasks and connectivity changes, so those callbacks all land here and share
 * its menu-mode and map-mode state.
 */
public class LatLonGO extends VenueMapFragment implements LlgAddonControlsFragment.ControlsFragmentListener,
        View.OnClickListener, LlgHMGestureRecogniser.LlgHMGestureListener, GestureDetector.OnGestureListener,
        Map.OnTransformListener, PassWordDialog.PassWordDialogListener, SetUpDialog.SetupDialogListener,
        SearchView.OnQueryTextListener, View.OnFocusChangeListener, FeatureSearchAsync.FeatureSearchAsyncListener,
        View.OnTouchListener, PositioningManager.OnPositionChangedListener,
        RedLineObjectListDialogFragmentView.OnRedLineObjectListDFCallback,
        FeaturesCanEditFragment.IOnEditFragmentCallback, SDMGetTileAsync.SDMGetTileAsyncListener,
        GeoRssLayer.IGeoRssLayerListener, GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener, TrackingAsync.TrackingAsyncListener,
        ConnectivityChangeReceiver.IConnectivityChangeListener, LatLonGOActivity.PermissionsObserveListener {

    private LlgAddonControlsFragment controlsFrag;
    private boolean mHaveData;
    private boolean ignoreTaps = false;
    private RoutingMenuProcessing mRoutingMenuProcessing;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    public AlertDialog mDialog;
    private Handler cameraDelayHandler;
    private Runnable delayedCameraLaunch;
    public MainMenuProcessingHereMaps mainMenuProcess;
    private Activity activity;
    private int mapMode;
    public LlgHereMapUtils mapUtils = null;
    public boolean hereMapsFragmentInitiated = false;
    private boolean rasterLayersLoaded = false;
    private boolean mIsNetworkAvailable = false;
    public boolean isGuiding = false;
    /* for validating map touch (geo) coordinates */
    public boolean mIsValidCoordinate = true;
    public TextView mGuidanceTv;
    public MeasurementMenuProcessing measurementProcess;
    private TextViewOutline mMeasureResultTv;
    private String mTempMeasureValue = "";
    private String mTempGpsCoordinates;
    private boolean mIsNavigationModeEnabled = false;
    private boolean mIsGuidanceChecked = false;
    public int currentMenuMode;
    public int currentDrawable_ActionRouteMap;
    public FeatureActionProcessing featureProcess;
    public SharedPreferences preferences;

    private boolean isNotificationAtLocation;
    private boolean isWorkOrderAtLocation;
    private boolean isSDMFeatureAtLocation;

    /**
     * Returns false when the permission is denied and fires an async request. The grant comes back
     * later under request code 103, so callers must not proceed on false.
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
        // The external-app request flag is cleared on every check, whatever the outcome.
        setReceivedRequestCallFromExternalApp(false);
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Request code 101 marks the result as the camera grant.
            sendPermissionRequest(Manifest.permission.CAMERA, 101);
            return false;
        } else {
            return true;
        }
    }

    public boolean isAccessEnableForLocation() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // Request code 102 marks the result as the location grant.
            sendPermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION, 102);
            return false;
        } else {
            return true;
        }
    }

    public boolean isCurrentModeInternalsOrSchematics() {
        return (
                // menu modes 4 (internals) and 5 (schematics)
                currentMenuMode == 4
                        || currentMenuMode == 5
        );
    }

    /**
     * Snapping is always on in menu mode 2. Otherwise it needs a selected config edit, geolocation
     * enabled and a non-zero geo-snap mode.
     */
    public boolean isEnabledSnapToGeolocation() {
        EditingRepository edM = EditingRepository.getInstance();
        return (currentMenuMode == 2
                || (edM.getEditingModel().isSelectedConfigEdit() && isGeoLocationEnabled()
                && edM.getConfigProcessing().getGeoSnapMode() != 0)
        );
    }

    public boolean isFeaturesAtLocation() {
        // Needs an SDM feature plus at least one work order or notification at the location.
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
        EditingRepository edM = EditingRepository.getInstance();
        // The snap zone is drawn only for geo-snap mode 2.
        return isEnabledSnapToGeolocation()
                && edM.getConfigProcessing().getGeoSnapMode() == 2;
    }

    @Override
    public boolean isTapsEnabled() {
        return !ignoreTaps;
    }

    /**
     * Exact, case-sensitive match against the stored names. An empty map gives false, and
     * configName must not be null.
     */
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
     * Returns true whenever it has shown a dialog or toast, so the caller should stop. A licensing
     * change is handled before the codes are checked, and false means the codes were set.
     */
    public boolean licensingCodeActionWasRequired(ApplicationContext appContext) {
        if (configAdapter().hereMapsLicensingInfoDidChange == true) {
            onHereMapsLicensingInfoChange(getMainActivity());
            return true;
        }

        // Otherwise, check to initiate code action for HERE Maps mapping data licensing model.
        if (configAdapter().setHereMapsLicensingCodes(appContext) == false) {
            // First-time setup gets a toast and goes straight to the server dialog. Later runs get
            // an error box that opens the server dialog on OK.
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
     * With overlay layers listed and the map fragment initiated, the password dialog opens only if
     * raster layers are not yet loaded. Otherwise nothing is shown.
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
     * Free space is whole MiB by integer division. For example, 5,767,168 bytes / 1,048,576 gives
     * 5, and with a warning level of 10 the alert reads "... 5 MByte.". A value of 9.9 MiB counts
     * as 9. Anything under 1 MiB is shown as "< 1".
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
     * Non-advanced builds skip the stored storage choice and add the map view straight away.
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

        // No saved path means this is a first run. If storageDirectoryToTarget returns null the
        // method stops. Otherwise askForPath later opens the file-op dialog instead of logging on.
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
        // Storage type 2 expects the storage directory at index 2. An empty entry there means the
        // expected volume is not mounted.
        if (targetType == 2
                && TextUtils.isEmpty(list.get(2))) {
            messageOnExpectedDataLocateOnUnMounted(getString(R.string.msg_unable_locate_data),
                    getString(R.string.msg_restart_or_reset_storage));
            return;
        }

        String llgDataPath = targetPath + "/llg_data";
        // Data counts as present only when the target directory is non-empty and its llg_data
        // folder holds LLG data.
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
     * The photo mode (11) limit overrides every map mode. In map mode 1 a world-map adapter value
     * wins over the internals/schematics constants. The adapter uses -1.0 as "not set", and -1.0
     * is also what is returned when no case applies.
     */
    @Override
    public double maxZoomLevel() {
        if (currentMenuMode == 11)
            return LlgConstants.getZoomLimitPhotoMax();

        if (mapMode == 0) {
            return mapUtils.getMaxZoomLevel();
        } else if (mapMode == 1) {
            if (featureProcess.worldMapAdapter != null
                    && featureProcess.worldMapAdapter.getMaximumZoom() != -1.0) {
                return featureProcess.worldMapAdapter.getMaximumZoom();
            } else if (currentMenuMode == 4) {
                return LlgConstants.getZoomLimitInternalsMax();
            } else if (currentMenuMode == 5) {
                return LlgConstants.getZoomLimitSchematicsMax();
            }
        }
        return -1.0;
    }

    /**
     * Stored text of 10 characters or fewer counts as nothing to show, so the display is cleared.
     * Longer text is re-rendered through measurementResultSetText, which applies the current
     * coordinate type again.
     */
    public void measureToggleCoordinate() {
        if (mTempMeasureValue.length() <= 10) {
            measurementProcess.clearNumericalDisplay();
        } else {
            measurementResultSetText(mTempMeasureValue);
        }
    }

    /**
     * Point measurements arrive as "label:lat,lon". For example, "Point:52.1,4.3" is split on ":"
     * and then on "," into latitude 52.1 and longitude 4.3. Other measurement types, and text
     * without a ":", are shown unchanged. The raw text is kept in mTempMeasureValue so a later
     * toggle can show it again. Null text is ignored.
     */
    public void measurementResultSetText(String text) {
        String latitude;
        String longitude;
        if (text != null) {
            mTempMeasureValue = text;
            String measureDescription = text;
            String delims = ":";
            String[] measurementDescriptionArry = text.split(delims);
            // Only segment [1] is parsed, so anything after a second ":" is dropped. A segment
            // without a "," or with a non-numeric value throws from the split index or
            // parseDouble.
            if (measurementProcess.measurementType == 0 && measurementDescriptionArry.length > 1) {// point
                delims = ",";
                String[] gpsCoordinatesArray = measurementDescriptionArry[1].split(delims);
                double tempLatitude = Double.parseDouble(gpsCoordinatesArray[0]);
                double tempLongitude = Double.parseDouble(gpsCoordinatesArray[1]);
                // Coordinate types other than 1 and 2 leave the raw text in place.
                switch (measurementProcess.mCoordinateType) {
                    case 1:
                        String[] gpsCoordinateString = MapGeoToGpsCoordinatesConversionUtils.geoToGpsCoordinateConversion(tempLatitude, tempLongitude);
                        latitude = gpsCoordinateString[0];
                        longitude = gpsCoordinateString[1];
                        measureDescription = String.format(getString(R.string.format_gps_coordinates), latitude, longitude);
                        mTempGpsCoordinates = measureDescription;
                        break;
                    case 2:
                        AtomicReference mapcode = new AtomicReference<>();
                        // getMapCodes takes longitude first, the reverse of the latitude/longitude
                        // order used above.
                        SpatialData.getInstance().getMapCodes(tempLongitude, tempLatitude,
                                mapcode::set,
                                error -> {});
                        measureDescription = "   Mapcode: " + (String) mapcode.get();
                        mTempGpsCoordinates = measureDescription;
                        break;
                }
            }
            // Rendered as HTML, so markup in the format strings takes effect.
            mMeasureResultTv.setText(Html.fromHtml(measureDescription));
        }
    }

    public void measurementsCancel() {
        // The guidance text stays visible while route guidance is running.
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
        // Guidance is switched off before line and area measuring. Point measuring keeps it.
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
     * Only one dialog is tracked in mDialog, so any previous one is dismissed first. The dialog
     * cannot be cancelled, so OK is the only way out.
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
                        // In menu mode 6, OK also ends navigation. Tablets swap the route/map
                        // icon, and phones reset the drawer. Routing is then cancelled unless a
                        // search model exists that did not come from an external app's request.
                        if (currentMenuMode == 6) {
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

                            if (Globals.cooeeSearchItemModel != null) {
                                if (Globals.cooeeSearchItemModel.isReceivedRequestCallFromExternalApp()) {
                                    routingCancel();
                                }
                            } else {
                                routingCancel();
                            }
                        } else {
                            // In any other mode, OK closes the feature progress dialog.
                            featureProcess.dismissProgressDialog(null);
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

        // Yes discards the edits. No has no listener and only closes the dialog.
        dialogBuilder.setPositiveButton(dlgYesButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editingMessageBoxConfirmNoSave();
            } // close onClick
        }); // close setPositiveButton chained

        dialogBuilder.setNegativeButton(dlgNoButton, null);

        dialogBuilder.create().show();
    }

    @Override
    public void messageBoxForLocationFailCase(final String title, final String message) {
        // The coordinate flag is reset at once, while the message box is posted to the UI thread
        // because this may be called from another thread.
        mIsValidCoordinate = true;
        activity.runOnUiThread(() -> _lambda$messageBoxForLocationFailCase$1(title, message));
    }

    /**
     * Dismisses any dialog held in mDialog. The dialog built here is not stored in mDialog.
     */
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
                        // FLAG_CANCEL_CURRENT replaces any pending restart intent with the same
                        // request code.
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
                        // Mounting is left to the user, and this option only closes the activity.
                        finish();
                    } // close onClick
                }); // close setPositiveButton chained

        dialogBuilder.create().show();
    }

    /**
     * Unlike maxZoomLevel, map mode 0 gives no minimum and returns -1.0 without asking mapUtils.
     */
    @Override
    public double minZoomLevel() {
        if (currentMenuMode == 11)
            return LlgConstants.getZoomLimitPhotoMin();

        if (mapMode == 0) {
            return -1.0;
        } else if (mapMode == 1) {
            if (featureProcess.worldMapAdapter != null
                    && featureProcess.worldMapAdapter.getMinimumZoom() != -1.0) {
                return featureProcess.worldMapAdapter.getMinimumZoom();
            } else if (currentMenuMode == 4) {
                return LlgConstants.getZoomLimitInternalsMin();
            } else if (currentMenuMode == 5) {
                return LlgConstants.getZoomLimitSchematicsMin();
            }
        }
        return -1.0;
    }

    public boolean navDrawerSpecified() {
        return (mDrawerLayout != null && mDrawerListView != null);
    }

    public void onAcceptCurrentEdit() {
        EditingRepository edM = EditingRepository.getInstance();
        // Edits are accepted only when transition 1 is valid. The menus switch only when
        // newButtonResponse succeeds.
        if (edM.getConfigProcessing().isModeTransitionValid(1) == false)
            return;

        if (edM.getConfigProcessing().newButtonResponse(null) == true) {
            edM.getEditingModel().getLlgAddonControlsFragment().dismissEditingConfigSelectedMenu();
            edM.getEditingModel().getLlgAddonControlsFragment().showEditingMenuItems();
            displayBlacklinesMode();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Trace.d("LatLonGO.class", "onActivityCreated");
        // The observer is tied to the activity's lifecycle rather than the fragment's, so updates
        // stop only when the activity is destroyed.
        GeoLocationManager.INSTANCE.getGeoLocationLiveData().observe(getMainActivity(), new Observer<GeoLocation>() {
            @Override
            public void onChanged(GeoLocation geoLocation) {
                updateGeoLocationState(geoLocation);
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 800 is the return from sharing. The external-app flag is cleared only when a search
        // model exists.
        if (requestCode == 800) {
            if (Globals.cooeeSearchItemModel != null) {
                setReceivedRequestCallFromExternalApp(false);
            }
            Trace.d("LatLonGO.class", "ReturnFromShare");
        }

        // result of the camera activity
        if (requestCode == 100) {
            // Camera results are handled only in editing mode.
            if (EditingRepository.getInstance().isEditingMode()) {
                // A pending delayed camera launch is cancelled and this fragment hidden once. The
                // handler is nulled so a later result skips this step.
                if (cameraDelayHandler != null) {
                    cameraDelayHandler.removeCallbacks(delayedCameraLaunch);
                    getFragmentManager().beginTransaction().hide(this).commit();
                    cameraDelayHandler = null;
                }
                EditingRepository.getInstance().getGeometriesWrapper().onCameraActivityResult(resultCode, data);
            }
        }
    }
}
