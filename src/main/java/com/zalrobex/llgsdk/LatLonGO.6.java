package com.zalrobex.llgsdk;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.search.SearchRequest;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.customviews.ScaleBarView;
import com.zalrobex.llgsdk.customviews.TextViewOutline;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessingWrapper;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui.EditingDialogFragment;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.LLGProgressDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LatLonGO extends VenueMapFragment
        implements LlgAddonControlsFragment.ControlsFragmentListener,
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
        LatLonGOActivity.PermissionsObserveListener {

    public static String unitsType;

    private ArrayList<ArrayList<MapObject>> mSelectedMarkupMapObjectsStack = null;
    private EditingDialogFragment mEditingDialogFragment;
    private ArrayList<LlgBlackline> mSelectedMarkupEditsList = null;
    private ArrayList<LlgBlackline> combineEditingList;
    private boolean mIsGuidanceChecked = false;
    private LlgGuidance llgGuidance;
    private ScaleBarView mScaleBarView;
    private TextViewOutline mScaleTv;
    private TextViewOutline mZoomLevelTv;
    private TextView mEditModeTv;
    public TextView mGuidanceTv;
    private Handler cameraDelayHandler;
    private SearchRequest mDiscoveryRequest;
    private double saveZoomLevel;

    private CustomNavigationDrawerAdapter mDrawerAdapter;

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    public LlgHereMapUtils mapUtils = null;
    public FeatureActionProcessing featureProcess;
    public CompanyDataConfigInterface companyDataConfig;

    public MeasurementMenuProcessing measurementProcess;
    public MainMenuProcessingHereMaps mainMenuProcess;

    private boolean controlsInstantiated = false;

    private LlgHMGestureRecogniser gestureRecogniser; //Handles the gestures made on the map

    public boolean isGuiding = false;

    public String featureNeedsHighlightAwaitingMapDisplay;
    private boolean mIsRequestForGuidance;
    private int mapMode; //1 is for schematic mode
    public int currentMenuMode;
    private LlgAddonControlsFragment controlsFrag;
    private Activity activity;
    private LLGProgressDialog llgProgressDialog;

    /**
     * Safe to call at any time; it does nothing when no dialog exists or it is already dismissed.
     */
    public void dismissProgressDialog() {
        if (llgProgressDialog != null && llgProgressDialog.isShowing()) {
            llgProgressDialog.dismiss();
        }
    }

    /**
     * Shows the editing dialog, replacing any editing dialog already shown
     */
    public void displayEditingDialog(String featureName) {
        // The activity must be a FragmentActivity, because the casts below throw
        // ClassCastException otherwise.
        mEditingDialogFragment = new EditingDialogFragment(activity, this, controlsFrag, featureName);
        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        // A dialog still tagged "dlg_editing" is removed in the same transaction, so only one
        // editing dialog is on screen and the back stack holds one entry for it.
        Fragment previousDialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dlg_editing");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        // Pressing back pops this transaction and so closes the dialog.
        transaction.addToBackStack(null);
        mEditingDialogFragment.setCancelable(true);
        mEditingDialogFragment.show(transaction, "dlg_editing");
    }

    /**
     * Shows or hides the text view describing the current editing mode
     */
    public void displayEditingModeVisible(boolean isVisible) {
        // Does nothing until the map exists, which also keeps the views below from being touched
        // too early.
        if (theHereMap == null)
            return;

        if (isVisible) {
            EditingGeometriesProcessingWrapper geometriesWrapper = EditingRepository.getInstance().getGeometriesWrapper();
            String modeText = geometriesWrapper.getGeometriesProcessing().modeDisplayText();
            // An empty mode text hides the view instead of showing an empty label.
            if (TextUtils.isEmpty(modeText)) {
                mEditModeTv.setVisibility(View.GONE);
            } else {
                mEditModeTv.setVisibility(View.VISIBLE);
                mEditModeTv.setText(modeText);
                // Geometry type 5 gets large red text, and a tap on it is routed to this
                // fragment's onClick.
                if (geometriesWrapper.getEditingGeometryType() == 5) {
                    mEditModeTv.setTextAppearance(getMainActivity(), android.R.style.TextAppearance_Large);
                    mEditModeTv.setTextColor(Color.RED);
                    mEditModeTv.setClickable(true);
                    mEditModeTv.setOnClickListener(this);
                } else {
                    mEditModeTv.setTextAppearance(getMainActivity(), android.R.style.TextAppearance_Small);
                    mEditModeTv.setTextColor(Color.WHITE);
                    // The listener is cleared before setClickable(false), because
                    // View.setOnClickListener marks the view clickable again even when passed
                    // null.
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
        if (theHereMap == null)
            return;

        String text = measurementProcess.modeDisplayText(isGuiding, llgGuidance);
        // The text is set even when empty, so stale distance text never stays behind a hidden
        // view.
        if (TextUtils.isEmpty(text)) {
            mGuidanceTv.setVisibility(View.GONE);
        } else {
            mGuidanceTv.setVisibility(View.VISIBLE);
        }
        mGuidanceTv.setText(text);
    }

    public void displayInternalSchematicWorld(int selectedMenuMode) {
        disengageGuidanceMode();
        // Each nested entry deepens the internals level by one.
        featureProcess.currentInternalsDepthIndex++;

        // The feature to re-highlight and the home map are remembered only when leaving the main
        // menu (mode 0), so nested entries keep the first saved state.
        if (currentMenuMode == 0) {
            featureNeedsHighlightAwaitingMapDisplay = featureProcess.getCurrentlySelectedFeature().getFeature();
            mapFragment.deselectVenue();
            rememberMapOnHome();
        }

        saveGeoLocationStateChange();
        getControlsFrag().setGeoFABIconVisibility(false);
        currentMenuMode = selectedMenuMode;
        // The mode fields are set before changeMapDisplay, which redraws for the schematic
        // display.
        mapMode = 1;
        mapUtils.setSchemeZero();
        changeMapDisplay(false);
    }

    public void displayInternals(String jsonFeature) {
        disengageGuidanceMode();
        featureProcess.currentInternalsDepthIndex++;

        if (currentMenuMode == 0) {
            featureNeedsHighlightAwaitingMapDisplay = featureProcess.getCurrentlySelectedFeature().getFeature();
            mapFragment.deselectVenue();
            rememberMapOnHome();
        }

        // Mode 4 is the internals menu that editingMarkupSave returns to while in schematic
        // display.
        currentMenuMode = 4;
        mapMode = 1;
        mapUtils.setSchemeZero();
        changeMapDisplay(false);
    }

    /**
     * Returns to the main map and highlights the given feature, if any
     */
    public void displayMainMap(String jsonFeature) {
        Trace.d("LatLonGO.class", "displayMainMap");
        setMenuModeToMain();
        // Map mode 0 is the main map; it is set before the display is rebuilt.
        mapMode = 0;
        changeMapDisplay(false);
        if (jsonFeature != null) {
            // The zoom saved when the main map was left is reused for the highlight, and the
            // pending highlight is then cleared so it is not applied twice.
            mapUtils.usethisZoom = saveZoomLevel;
            featureProcess.highlightFeature(jsonFeature, true);
            featureNeedsHighlightAwaitingMapDisplay = null;
        }
    }

    /**
     * to display  Measurement modes
     */
    public void displayMeasurementMenu() {
        saveGeoLocationStateChange();
        getControlsFrag().displayMeasurementMenu();
        mapFragment.deselectVenue();
        // The menu mode is switched to measurement (3) before control visibility and allowed
        // gestures are refreshed.
        currentMenuMode = 3;
        mapUtils.spotMarkerCircleColor = Color.RED;
        setControlVisibility();
        setAllowedGestures();

        measurementProcess.clearNumericalDisplay();
        // Touches on the map view now go to this fragment's onTouch while measuring.
        getView().setOnTouchListener(this);

        hideFeatureDialogSmallScreen();
        getControlsFrag().hideMainMenuSearchWidget();
    }

    /**
     * Displays the given scale, zoom level and scale bar of the map
     */
    public void displayZoomLevel() {
        // Nothing is shown until both the map and the controls exist.
        if (theHereMap == null || !controlsInstantiated)
            return;

        if (mScaleBarView != null && mScaleTv != null && mZoomLevelTv != null) {
            // Scale bar, scale text and zoom text are hidden in schematic display and in photo
            // markup (mode 11).
            if (mapMode == 1 || currentMenuMode == 11) {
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
        // A scale factor of 0 leaves the scale text INVISIBLE, keeping its layout space; the next
        // call in main display makes it visible again.
        if (scaleFactor != 0) {
            // Default-locale formatting follows the user's digit and separator conventions.
            String text = String.format(Locale.getDefault(), getString(R.string.lbl_scale), scaleFactor);
            mScaleTv.setText(text);
        } else {
            mScaleTv.setVisibility(View.INVISIBLE);
        }

        String text = String.format(Locale.getDefault(), getString(R.string.lbl_zoom), theHereMap.getZoomLevel());
        mZoomLevelTv.setText(text);
        if (mapMode != 1 && currentMenuMode != 11) {
            mScaleBarView.setCurrentZoomLevel(mapUtils.getScaleFactor(), theHereMap.getZoomLevel(), unitsType);
        }
    }

    /**
     * Merges the selected polygons; returns false when the user must select polygons first
     */
    public boolean editingConfigMerge() {
        // The methods below return false only when a "select first" message was shown; an invalid
        // transition returns true without any message.
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
        boolean isValid = true;
        // Mode 4 is the merge mode; transitions are checked against it first.
        if (!configProcessing.isModeTransitionValid(4)) {
            return true;
        }
        if (configProcessing.isPolygonSelected(1)) {
            if (configProcessing.mergeButtonResponse()) {
                displayBlacklinesMode();
            }
        } else {
            // Mode 0 and mode 4 each get their own explanation of why merge cannot go on.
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

    public void editingConfigProcessCancel() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        // Any open picklist is closed first so it does not outlive the edit session.
        editingRepository.getConfigProcessing().dismissPicklistDialog();
        // Cancel goes through directly only when neither the geometries nor the configuration
        // changed; otherwise the user confirms discarding.
        if (!editingRepository.getGeometriesWrapper().isChange(currentMenuMode)
                && !editingRepository.getConfigProcessing().isChange()) {
            editingConfigCancel();
        } else {
            messageBoxConfirmNoSave();
        }
        displayEditingModeVisible(false);
    }

    public void editingConfigSave(EditingSaveModel editingSaveModel) {
        // The edit is saved before the sketch capture or the menu is closed.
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
        BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
        boolean isValid = true;
        // Mode 3 is the split mode; an invalid transition returns true with no message.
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

    public void editingGeoLocate() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        // Markup-only edits toggle geolocation directly, with no snap mode choice.
        if (editingRepository.getEditingModel().isSelectedMarkupOnlyEdit()) {
            toggleGeoLocation();
            displayEditingModeVisible(true);
        } else if (!isGeoLocationEnabled() && !editingRepository.getConfigProcessing().isFeatureEditsDisabled()) {
            // With geolocation off and feature edits allowed, the user picks a snap mode in a
            // popup instead of toggling here.
            showGeoSnapModeSelectPopupWindow(getMainActivity());
        } else {
            // Snap mode 0 is set before toggling in every remaining case.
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

    public void editingMarkupSave(EditingSaveModel editingSaveModel) {
        EditingGeometriesProcessingWrapper geometriesWrapper = EditingRepository.getInstance().getGeometriesWrapper();
        // The save uses the current menu mode, so it runs before the mode changes below.
        geometriesWrapper.saveButtonResponse(editingSaveModel.getName(), currentMenuMode, editingSaveModel);
        if (mapMode == 1) {
            // In schematic display, saving returns to the internals menu (mode 4).
            currentMenuMode = 4;
        } else if (currentMenuMode == 11) {
            // Back from photo markup to the editing menu
            currentMenuMode = 7;
            onReturnFromPhotoEditing();
            geometriesWrapper.setEditingGeometriesProcessing(EditingRepository.getInstance().getGeometriesProcessing(), 1);
            displayEditingModeVisible(true);
            getControlsFrag().displayEditingMenuItemView();
        } else if (LlgSharedPreferences.getInstance(activity).isSketchEnabled()) {
            captureEditingSketch(editingSaveModel.getName());
        } else {
            closeEditingMenu();
        }
        // Drops the reference to any camera delay handler from the edit session.
        cameraDelayHandler = null;
        // Gestures and the options menu are refreshed for the menu mode chosen above.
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
        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getEditingModel().isSelectedMarkupOnlyEdit()) {
            // Photo markup (mode 11) keeps its own modified flag, separate from the geometries
            // one.
            if (currentMenuMode == 11) {
                editingRepository.getGeometriesWrapper().resetPhotoMarkupModifiedAtLeastOnce();
            } else {
                editingRepository.getGeometriesProcessing().resetIsModified();
            }
            // Attachments are processed for the current objects before the cancel.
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

    public void displayMultiLayerWindow(PointF location, final List<ViewObject> objects) {
        // Starts empty on every tap, so no earlier selection carries over.
        combineEditingList = new ArrayList<>();
        final ArrayList<ArrayList<MapObject>> mapObjectStack = new ArrayList<>();
        ArrayList<LlgBlackline> blackLinesList = null;
        ArrayList<LlgBlackline> gwunEditList = null;
        if (EditingRepository.getInstance().isEditingMode() && EditingAndroidUtil.isFeatureObjectSelectable()) {
            // The tap point in screen pixels is converted to map coordinates for the hit test at
            // the current zoom.
            GeoCoordinate geoCoordinate = theHereMap.pixelToGeo(location);
            BlackLineMenuProcessing configProcessing = EditingRepository.getInstance().getConfigProcessing();
            if (configProcessing != null)
                blackLinesList = configProcessing.getBlackLinesUnderTap(geoCoordinate.getLatitude(), geoCoordinate.getLongitude(), theHereMap.getZoomLevel());
            final ArrayList<ArrayList<MapObject>> mapObjectStackList = configProcessing.getMapObjectStack();
            if (mapObjectStackList != null) {
                getMapObjectStack(mapObjectStackList, mapObjectStack, objects);
                gwunEditList = configProcessing.editsForMapObjects(mapObjectStack);
            }
            if (gwunEditList != null) {
                // addAll changes gwunEditList itself, so mSelectedMarkupEditsList below also holds
                // the blackline hits, while combineEditingList is the de-duplicated copy.
                gwunEditList.addAll(blackLinesList);
                combineEditingList = removeDuplicates(gwunEditList);
            }
            if (combineEditingList != null && combineEditingList.size() > 0) {
                boolean showRecommended = false;
                // More than two candidates under the tap turn on the recommended view of the
                // attribute window.
                if (combineEditingList.size() > 2) {
                    showRecommended = true;
                }
                mSelectedMarkupEditsList = gwunEditList;
                mSelectedMarkupMapObjectsStack = mapObjectStack;

                // Only the first candidate is checked; Boolean.parseBoolean gives false for null
                // or any text other than "true" in any case, and then no window is shown.
                final boolean isGwun = Boolean.parseBoolean(combineEditingList.get(0).getIsSurvey());
                if (isGwun) {
                    configProcessing.showEditAttributeWindowDialog(combineEditingList.get(0).name, true, combineEditingList.get(0).getFeatureAttributes(), showRecommended, combineEditingList.get(0).getApprovalStatus(), combineEditingList.get(0));
                }
            }
        }

    }

    public void displaySchematics(String feature) {
        disengageGuidanceMode();
        featureProcess.currentInternalsDepthIndex++;

        if (currentMenuMode == 0) {
            featureNeedsHighlightAwaitingMapDisplay = featureProcess.getCurrentlySelectedFeature().getFeature();
            mapFragment.deselectVenue();
            rememberMapOnHome();
        }

        currentMenuMode = 5;
        mapMode = 1;
        mapUtils.setSchemeZero();
        changeMapDisplay(false);
    }

    public void enableZoom(boolean enable) {
        // Does nothing before the gesture recogniser exists.
        if(gestureRecogniser != null)
            gestureRecogniser.zoomDisabled = !enable;
    }

    public void engageGuidanceModeForLocation(double lat, double lng, int reqType) {
        mIsGuidanceChecked = true;
        // The guidance object is created once and reused for later requests.
        if (llgGuidance == null) {
            llgGuidance = new LlgGuidance(LatLonGO.this);
        }
        // The request flags stay set even when location access is off and guidance is not engaged
        // now.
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
        // Any request still running is cancelled before it is replaced.
        if (mDiscoveryRequest != null) {
            mDiscoveryRequest.cancel();
        }
        // Generate search request
        mDiscoveryRequest = new SearchRequest(searchIdx);

        // The new request is stored before this check, so even with no map the old request is
        // cancelled and replaced.
        if (theHereMap == null) return;

        SharedPreferences sp = getMainActivity().getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
        // Bounds are read as strings; a missing key gives "" and is passed on unchanged.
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
        // The given view is searched, not the controls fragment's view; the null check only gates
        // the lookup.
        if (controlsFrag == null) {
            return null;
        }
        return view.findViewById(id);
    }

}
