package com.zalrobex.llgsdk;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.common.ViewRect;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.brivatec.mworkordermanager.MWorkOrderManager;
import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.FeatureGeomEditConfigAdapter;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel.FeaturesItem;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.gps.GeoLocation;
import com.zalrobex.llgsdk.gps.GeoLocationBroadcastReceiver;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.venues3d.view.Venue3DPresenter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map fragment built on the venue map that also serves as the listener for the add-on controls,
 * gestures, map transforms, dialogs, search, positioning, the async tasks, connectivity changes
 * and permission results, so most callbacks land here.
 */
public class LatLonGO extends VenueMapFragment implements
        LlgAddonControlsFragment.ControlsFragmentListener,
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
    /**
     * Compared against 0, 4 and 5 in share() to decide whether the feature-details prompt is
     * offered.
     */
    public int currentMenuMode;
    public String mFeatureTitle;
    private GeoLocationBroadcastReceiver geoLocationBroadcast;
    private LlgAddonControlsFragment controlsFrag = null;
    private ListView mDrawerListView;
    private String[] mSelectedFeatureProperties;
    private boolean includeFeatureDetails = false;
    public AlertDialog mDialog;
    private ArrayList<MapObject> currentlyDisplayedMapObjects = new ArrayList<>();
    public MainMenuProcessingHereMaps mainMenuProcess;
    public CompanyDataConfigInterface companyDataConfig;
    private PositioningManager mPositioningManager;
    private boolean cloudTrackingReadingRequired = false;
    private Toast routeCalculatingToast;
    public Map theHereMap = null;
    /**
     * Used for getMap() after engine init and for getView() when sizing the selection rectangle,
     * so it must be set before either runs.
     */
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    public boolean paused = false;
    private Venue3DPresenter mVenue3DPresenter;
    public boolean hereMapsFragmentInitiated = false;

    /**
     * Outer key is matched case-insensitively against a feature's unique id; inner values are
     * attachment bytes. Null means there is nothing to re-upload.
     */
    private HashMap<String, HashMap<String, byte[]>> backupAttachmentsMap;

    private void setTrafficLayerVisibility(boolean onOff) {
        String id = mapUtils.schemeNameForLayerType("here.traffic");
        if (onOff) {
            mapUtils.setScheme(id, Map.LayerCategory.BACKGROUND);
        } else {
            // Removing the traffic scheme is followed by restoring the raster layers the layer
            // list marks as visible.
            mapUtils.removeScheme(id);
            mapUtils.layerList.reInstateVisibleRasterLayers(this);
        }
    }

    private void share() {
        hideFeatureDialogSmallScreen();
        mainMenuProcess.setHereMapUtils(mapUtils);
        // Menu modes 0, 4 and 5 offer to include the selected feature's details
        if (currentMenuMode != 0 &&
                currentMenuMode != 4 &&
                currentMenuMode != 5  ) {
            getScreenCapture(mainMenuProcess);
        } else {
            showFeatureDetailsOnShareDlg();
        }
    }

    private void showCompanyConfigurationsPopupWindow() {

        final BlackLineMenuProcessing editingConfigProcessing = EditingRepository.getInstance().getConfigProcessing();

        // When the selector is unavailable no popup is shown at all.
        if (!editingConfigProcessing.canSelectMenuItemConfigSelector())
            return;

        final HashMap<Integer, String> allCompanyConfigNamesMap = getAllCompanyConfigNamesMap();
        // List order follows the HashMap's iteration order, not the order of the config ids.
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
        // The y offset is the top of the visible display frame plus the action bar height, so the
        // popup sits just under the action bar at the top end corner.
        popup.showAtLocation(popUpsView, Gravity.TOP | Gravity.END, 0, rect.top+ThisDevice.actionBarHeightInPixels());

        ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(getMainActivity(), R.layout.simple_list_item_single_choice_llg, allCompanyConfigNamesArray);
        ListView theListView = (ListView)popUpsView;
        theListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        theListView.setAdapter(theAdapter);
        SharedPreferences mySharedPreferences = getMainActivity().getSharedPreferences("black_lines_company_config_shared_preferences", Context.MODE_PRIVATE);
        String companyConfigName = mySharedPreferences.getString("black_lines_company_config_name", "");
        // -1 means the saved name matches no config (including the empty default), and then no row
        // is pre-checked.
        final int currentConfigID = configIDforConfigName(companyConfigName);
        if (currentConfigID != -1) {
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

                // THE_COMPANY_CONFIG is a shared static that is changed before the checks below;
                // this saved value is what every rejection writes back.
                int theTempConfigID = LlgConstants.THE_COMPANY_CONFIG;
                final HashMap<Integer, String> theCompanyMap = getAllCompanyConfigNamesMap();
                Set<Integer> theKeys= theCompanyMap.keySet();
                // Matching is by the row's displayed text; if two configs share a name, the last
                // one iterated wins.
                for (Integer eachKey: theKeys) {
                    String theElement= theCompanyMap.get(eachKey);
                    if(theElement.equals(theCheckedTextView.getText().toString()))
                    {
                        LlgConstants.THE_COMPANY_CONFIG = eachKey;

                    }
                }
                // Same config picked again, or no name matched: nothing to do.
                if (theTempConfigID == LlgConstants.THE_COMPANY_CONFIG)
                    return;

                // In low QA mode any pending change or a non-empty black line stack blocks
                // switching; otherwise only a pending change does.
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

                // The survey's original collection must belong to the chosen config, or the switch
                // is refused and the old config kept.
                if (!editingConfigProcessing.sameConfigAsOriginalCollection(theCheckedTextView.getText().toString())) {
                    LlgConstants.THE_COMPANY_CONFIG = theTempConfigID;
                    String title = getString(R.string.title_dlg_cannot_change_the_configuration);
                    String message = getString(R.string.msg_changes_in_survey_and_enter_with_new_survey);
                    messageBox(title, message);
                    return;
                }

                // Grid access is set up and displayed edits cleared before the stack is dropped
                // and the new config applied, so the new collection is displayed from an empty
                // stack.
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

    private void showFeatureDetailsOnShareDlg() {
        boolean featureIsSelected = false;
        GeoBoundingBox visibleBox = theHereMap.getBoundingBox();
        if (visibleBox != null) {
            // Top-left of the visible box in screen pixels; with the view's measured size it forms
            // a rectangle over the whole visible map.
            int theTopLeftX = (int) theHereMap.projectToPixel(visibleBox.getTopLeft()).getResult().x;
            int theTopLeftY = (int) theHereMap.projectToPixel(visibleBox.getTopLeft()).getResult().y;
            int theWidth = 0;
            int theHeight = 0;
            // Below KitKat width and height stay 0, giving an empty rectangle and so no selected
            // feature.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // requireNonNull throws if the map view has not been created or is already gone.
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
        // The prompt only appears when properties were captured and one of the displayed map
        // objects lies inside the visible rectangle; otherwise sharing proceeds without details.
        if ((mSelectedFeatureProperties != null) && featureIsSelected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
            View view = LayoutInflater.from(getMainActivity()).inflate(R.layout.li_server_history_item, null);
            view.setBackgroundResource(ImgRepo.ic_transp_24_24);

            TextView titleView = view.findViewById(R.id.server_user_name_tv);
            titleView.setText(getString(R.string.lbl_include_feature_details, mFeatureTitle));
            titleView.setClickable(false);

            final CheckBox selected = view.findViewById(R.id.history_selection_cb);
            // Tapping anywhere on the row toggles the checkbox, because the title itself is not
            // clickable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected.setChecked(!selected.isChecked());
                }
            });
            // Not cancellable and with only an OK button, so sharing always continues once the
            // dialog is shown.
            builder.setCancelable(false)
                    .setTitle(getString(R.string.title_dlg_share_map))
                    .setView(view)
                    .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
                // The position indexes the config's own geometry edit list, so it must line up
                // with the rows of featuresArray.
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
        // Nothing is done while the fragment is paused.
        if (paused)
            return;

        FragmentTransaction toTransaction;
        android.app.Fragment priorDialog;

        toTransaction = getMainActivity().getFragmentManager().beginTransaction();
        priorDialog = getMainActivity().getFragmentManager().findFragmentByTag("edit_pw_dlg");
        if (priorDialog != null) {
            toTransaction.remove(priorDialog);
        }

        // Both callbacks are empty, so the outcome of reading and re-setting the credentials is
        // ignored.
        SpatialData.getInstance().getCredentials(sdmCredentials ->
                SpatialData.getInstance().setCredentials(sdmCredentials, s -> {
                }, s -> {
                }), s -> {
        });
        // Reported as done straight after the credential request is issued, regardless of its
        // result.
        onDonePassWordDialog(true, true);
    }

    /**
     * This method creates and displays the 'Route calculating' toast if it is not already displayed
     */
    private void showRouteCalculationToast() {
        // The null check comes first so isRouteCalculationToastShown() is only asked about an
        // existing toast.
        if (routeCalculatingToast == null || !isRouteCalculationToastShown()) {
            routeCalculatingToast = Toast.makeText(getApplicationContext(), getString(R.string.wait_until_route_calculation_complete), Toast.LENGTH_SHORT);
            routeCalculatingToast.show();
        }
    }

    private void startCloudTracking() {
        // Without a positioning manager, cloud tracking is neither started nor stopped.
        if (mPositioningManager == null)
            return;

        if (!mPositioningManager.isActive()) {
            startPositioningManagerService();
        }
        // The reading flag is set before the timer starts, so the first tick already sees it
        // required.
        cloudTrackingReadingRequired = true;
        startCloudTrackingTimer();
    }

    private void stopCloudTracking() {
        if (mPositioningManager == null)
            return;

        // The positioning service is left running when something still needs it for the short
        // term; only the timer and the flag are always stopped.
        if (!positioningManagerIsRequiredForShortTerm()) {
            stopPositioningManagerService();
        }
        stopCloudTrackingTimer();
        cloudTrackingReadingRequired = false;
    }

    private void storage() {
        SharedPreferences mySharedPreferences =
                getActivity().getSharedPreferences("StorageDirectoryPrefsFile", Context.MODE_PRIVATE);
        // -1 is the default when no storage type was ever saved.
        int theDefaultStorageTarget = mySharedPreferences.getInt("storageType", -1);

        if (theDefaultStorageTarget != -1) {
            launchFileOpDialog(1);
        } else {
            Snackbar snackbar = Snackbar.make(mDrawerListView, "Unable to perform operation as there is no storage data.", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    private String storageDirectoryToTarget(int pos, boolean configureSDM) {

        // pos indexes the list of storage directories; an empty entry means that target cannot be
        // used.
        String theTargetDir = FileUtil.getInstance().getStorageDirectories(getMainActivity()).get(pos);

        if (theTargetDir.isEmpty()) {
            String title = getString(R.string.title_unable_to_target_memory);
            String message = getString(R.string.msg_chose_another_target);
            messageBox(title, message);
            // null tells the caller the target was rejected; preferences are left unchanged in
            // that case.
            return null;
        }

        FileUtilities.updateStorageDirectoryPrefs(getMainActivity(), pos, theTargetDir, configureSDM);

        return theTargetDir;
    }

    private void superInit() {

        final ApplicationContext appContext = new ApplicationContext(getApplicationContext());
        // When licensing needs action the engine is not initialised at all.
        boolean actionWasRequired = licensingCodeActionWasRequired(appContext);
        if (actionWasRequired)
            return;

        ToastIt(getString(R.string.lbl_initialising) + " ......");
        super.init( appContext, new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(final OnEngineInitListener.Error error) {
                if (error == OnEngineInitListener.Error.NONE) {
                    // The flag only ever goes from false to true, so repeated completions leave it
                    // set.
                    if (!hereMapsFragmentInitiated) {
                        hereMapsFragmentInitiated = true;
                    }
                    MWorkOrderManager.getInstance().mWorkOrderObserver(mapFragment.getMap());
                    LatLonGORepository.setMapInitialized(true);

                    Trace.d("LatLonGO.class", "Here Maps initialisation complete.");

                    onMapFragmentInitialisationCompleted();
                    // The provider-change receiver is registered only after a successful init, so
                    // failed inits never register it.
                    getActivity().registerReceiver(geoLocationBroadcast, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

                } else {
                    onMapFragmentInitialisationFailed(error);
                }
            }
        }, SDKRepository.getInstance().isLatLonGOAdvanced() ? mVenue3DPresenter: null);

    }


    private void updateAttachmentsWithNewId(String source) {
        if(backupAttachmentsMap==null) return;
        for (java.util.Map.Entry<String, HashMap<String, byte[]>> each : backupAttachmentsMap.entrySet()) {
            String theGuidKey = each.getKey();
            HashMap<String, byte[]> item = each.getValue();
            for (java.util.Map.Entry<String, byte[]> settings : item.entrySet()) {
                // Each attachment is uploaded and the returned uid replaces the attachment
                // reference in the matching feature.
                byte[] attachmentBytes = item.get(settings.getKey());
                String uid = SpatialData.getInstance().sdmAddAttachment(attachmentBytes);
                // Update the edit item whose feature carries this unique id
                String edits = SpatialData.getInstance().getEditItem(source);
                JSONArray featuresArray = null;
                try {
                    JSONObject editsItem = new JSONObject(edits);
                    featuresArray = editsItem.getJSONArray("features");
                    for (int k = 0; k < featuresArray.length(); k++) {
                        // Parsed from the element's string form into a separate object, hence the
                        // explicit write-back below.
                        JSONObject featureObject = new JSONObject(featuresArray.get(k).toString());
                        FeaturesItem eachFeatureItem = Json.to_Model(featureObject.toString(), FeaturesItem.class);
                        String id = eachFeatureItem.getLlgAdmin().getLlgUniqueID();

                        if (!id.equalsIgnoreCase(theGuidKey))
                            continue;

                        if (featureObject.has("properties")) {
                            JSONObject propertiesObj = (JSONObject) featureObject.get("properties");
                            // The uid goes into "picture" when that property exists, otherwise
                            // into "audio".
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
                    // The features array, changed or not, replaces the one in a freshly parsed
                    // edit item before it is stored back under the same source.
                    JSONObject editsItem = new JSONObject(edits).put("features", featuresArray);
                    SpatialData.getInstance().updateEdits(source, editsItem.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void updateGeoLocationState(GeoLocation geoLocation) {
        // A disabled location always maps to the off state, whatever its current state string.
        if (geoLocation.isEnabled()) {
            final String currentState = geoLocation.getCurrentState();
            // States are compared ignoring case; any unrecognised state is treated as position
            // lost.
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
}
