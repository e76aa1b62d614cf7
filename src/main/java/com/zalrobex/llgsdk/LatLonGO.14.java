package com.zalrobex.llgsdk;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.venues3d.SpatialObject;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.config.view.PassWordDialog;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineObjectListDialogFragmentView;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.controller.FeatureSearchAsync;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.features.view.MapCodeFeatureDialog;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.georss.view.FeatureDialogGeoRss;
import com.zalrobex.llgsdk.georss.view.FeatureDialogPaneGeoRss;
import com.zalrobex.llgsdk.georss.view.GeoRssListDialogFragmentView;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.controller.SDMGetTileAsync;
import com.zalrobex.llgsdk.heremaps.model.LlgHMGestureRecogniser;
import com.zalrobex.llgsdk.heremaps.search.view.HereSearchResultsDialogFragment;
import com.zalrobex.llgsdk.heremaps.search.view.HereSearchResultsFragment;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.storageoptions.view.FileOpDialogFragment;
import com.zalrobex.llgsdk.tracking.controller.TrackingAsync;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.view.LLGProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * This class is the map app at its MVC core.
 *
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
        // use this for the list of geo rss layers
        GeoRssLayer.IGeoRssLayerListener,
        // use this to listen on user selecting an item from the geo rss layer list
        GeoRssListDialogFragmentView.IGeoRssLayerItemClickListener,
        FileOpDialogFragment.IOnTargetSelectedListener,
        TrackingAsync.TrackingAsyncListener,
        ConnectivityChangeReceiver.IConnectivityChangeListener,
        LatLonGOActivity.PermissionsObserveListener {

    public Map theHereMap = null;
    private LatLonGO mapFragment = null;
    private List<ViewObject> viewObjects;
    /**
     * Only value 1 is tested here, to keep the centre while zooming.
     */
    private int mapMode;
    public LlgHereMapUtils mapUtils = null;
    private int requestCode;
    private String mTempGpsCoordinates;
    private String mTempMeasureValue = "";
    public FeatureActionProcessing featureProcess;
    private FeatureDialogGeoRss mFeatureDialogGeoRss;
    private HereSearchResultsDialogFragment mResultsDialogFragment;
    private MapCodeFeatureDialog mMapCodeFeatureDialog;
    public boolean isGuiding = false;
    private boolean includeFeatureDetails = false;
    private int mSelectedPlaceLinkPosition;
    private FrameLayout mHiddenFeatureDialogFrame;
    private String mSelectedSearchItem;
    private double mCurrentRoutingLatitude;
    private double mCurrentRoutingLongitude;
    private String mCurrentRoutingMapCode;
    private String[] mSelectedFeatureProperties;
    private List<PlaceLink> mHereSearchResultPlaceLink;
    public String mFeatureTitle;
    public Bundle mGeoRssChannelBundle;
    public MeasurementMenuProcessing measurementProcess;
    public int currentMenuMode;
    /**
     * When null, zooming does not restore the centre.
     */
    private LlgLocation mapCentreAtZoomStart;
    // aspect ratio of the photo shown as tiles
    private double photoAspectRatio = -1;

    private LLGProgressDialog llgProgressDialog;
    private boolean isVenue3DAtLocation;
    private boolean isNotificationAtLocation;
    private boolean isWorkOrderAtLocation;
    public boolean isBlViewOnly = false;
    public TextView mGuidanceTv;
    private AlertDialog mMultiCheckAlertDlg;
    private boolean isSDMFeatureAtLocation;
    /**
     * When null, returning from red lines reopens nothing.
     */
    public String featureNeedsHighlightAwaitingMapDisplay;
    private Activity activity;

    @Override
    public void setViewObjects(List<ViewObject> viewObjects) {
        this.viewObjects = viewObjects;
    }

    @Override
    public void setZoomLevelToLimit(double zoomLevel, boolean isMin) {
        theHereMap.setZoomLevel(zoomLevel);
        // keep the centre the map had when zooming started
        if (mapMode == 1 && (currentMenuMode == 5 || currentMenuMode == 4)
                && mapCentreAtZoomStart != null) {
            mapUtils.setCenter(mapCentreAtZoomStart.lat, mapCentreAtZoomStart.lon, false);
            return;
        }
        if (currentMenuMode == 11) {
            // The vertex list is not read afterwards; only the returned latitude delta is used.
            ArrayList<LlgLocation> emptyWorldVertices = new ArrayList<>();
            // photoAspectRatio is still -1 here unless showPhotoAsTiles has run.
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
        StringBuilder shareText = new StringBuilder();
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        EditingRepository editingRepository = EditingRepository.getInstance();
        // Menu modes are checked before editing mode, so edits are only described when the mode is
        // not 3, 4, 5 or 6.
        if (currentMenuMode == 3) {
            boolean isCoordinateMeasure = measurementProcess.mCoordinateType == 1
                    || measurementProcess.mCoordinateType == 2;
            shareText.append(getString(R.string.lbl_measurements));
            shareText.append("-: ");
            // Coordinates are shared only for measurement type 0 with coordinate type 1 or 2;
            // otherwise the measured value is shared, which is empty until one is set.
            if (measurementProcess.measurementType == 0 && isCoordinateMeasure) {
                shareText.append(mTempGpsCoordinates);
            } else {
                shareText.append(mTempMeasureValue);
            }
        } else if (currentMenuMode == 4 || currentMenuMode == 5) {
            // In modes 4 and 5 the result is an empty string rather than null when there are no
            // feature details.
            if (includeFeatureDetails) {
                shareText.append("\t");
                shareText.append(String.format(getString(R.string.lbl_selected_properties), mFeatureTitle));
                shareText.append("\n");
                // mSelectedFeatureProperties must be non-null whenever includeFeatureDetails is
                // true, or the loop throws NullPointerException.
                for (String property : mSelectedFeatureProperties) {
                    shareText.append("\t");
                    shareText.append(property);
                    shareText.append("\n");
                }
            }
        } else if (currentMenuMode == 6) {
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
            // The timestamp is added only when the configuration or the geometries have changed.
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
            // The only path to null; guidance below can still turn it into text.
            shareText = null;
        }
        if (isGuiding) {
            if (shareText == null) {
                shareText = new StringBuilder();
            }
            // When nothing else was built, the shared text starts with this newline.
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
        switch (getNavigationRequestType()) {
            // back to red lines dialog
            case 100:
                showFeatureDlgOnNavigateBackFromRedLines();
                break;
            // Reopens from the position, item and list stored by the last
            // showHereSearchResultsDialog call.
            case 101:
                showHereSearchResultsDialog(mSelectedPlaceLinkPosition, mSelectedSearchItem, mHereSearchResultPlaceLink);
                break;
            // back to geoRss dialog
            case 102:
                // The map is restored before the dialog opens over it.
                restoreMapOnHome();
                showGeoRssFeatureDialog(mGeoRssChannelBundle);
                break;
            // back to routing dialog
            case 103:
                // Reuses the map code and coordinates stored by the last showMapCodeDialog call.
                showMapCodeDialog(mCurrentRoutingMapCode, mCurrentRoutingLatitude, mCurrentRoutingLongitude);
                // focus on map code location when you return to mainMap
                GeoCoordinate geoCoordinate = new GeoCoordinate(mCurrentRoutingLatitude, mCurrentRoutingLongitude);
                mapUtils.focusHereResult(null, geoCoordinate);
                break;
        }
        // Reset after every call, even for an unknown type, so each request reopens its dialog at
        // most once.
        setNavigationRequestType(-1); // Move to default.
    }

    public void showFeatureDlgOnNavigateBackFromRedLines() {
        /**
         * Shows the feature's dialog window after done marking a feature.
         */
        if (null != featureNeedsHighlightAwaitingMapDisplay) {
            // The open feature dialog is dismissed first so the stack is cleared and rebuilt
            // around the marked feature.
            featureProcess.dismissSingleFeatureDialog();
            featureProcess.clearStackAndShowFeatureDialog(featureNeedsHighlightAwaitingMapDisplay);
            displayMainMap(featureNeedsHighlightAwaitingMapDisplay);
        }
    }

    public void showGeoRssFeatureDialog(Bundle mChannelBundle) {
        boolean isTablet = ThisDevice.isTablet(getMainActivity());
        // Writes into the caller's bundle, so the flag stays in the bundle passed in.
        mChannelBundle.putBoolean("isTablet", isTablet);
        FragmentManager fragmentManager = getMainActivity().getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The GeoRSS, search result and map code dialogs share this tag, so opening one removes
        // whichever of them is showing.
        android.app.Fragment prev = fragmentManager.findFragmentByTag("single_feature_dlg");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        if (isTablet) { // tablet F D Frag
            mFeatureDialogGeoRss = FeatureDialogGeoRss.newInstance(mChannelBundle);
            mFeatureDialogGeoRss.setOnPickListener(featureProcess);
            // DialogFragment.show adds the fragment and commits the transaction; the phone path
            // below has to commit it explicitly.
            mFeatureDialogGeoRss.show(ft, "single_feature_dlg");
        } else {
            FeatureDialogPaneGeoRss mFeatureDialogPaneGeoRss =
                    FeatureDialogPaneGeoRss.newInstance(mChannelBundle);
            mFeatureDialogPaneGeoRss.setOnPickListener(featureProcess);
            // The phone pane is cleared and made visible before the fragment goes into it, then
            // animated into view.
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
        // Kept so that navigation request 101 can reopen the same results later.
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
        // Kept so that navigation request 103 can reopen this dialog and refocus the map.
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
        // setMapCode takes longitude before latitude, the reverse of this method's parameters.
        mMapCodeFeatureDialog.setMapCode(mCurrentRoutingMapCode, mCurrentRoutingLongitude, mCurrentRoutingLatitude);
        mMapCodeFeatureDialog.show(ft, "single_feature_dlg");
    }

    public void showMarkupNotes(ArrayList<LlgBlackline> mResultList, ArrayList<ArrayList<MapObject>>
            mapObjectsStack) {
        // save edit stack
        setSelectedEditMapObjects(mResultList, mapObjectsStack);
        // if user in the middle of editing, we do not want to show data.
        if (mResultList != null &&
                mResultList.size() > 0 &&
                EditingRepository.getInstance().getGeometriesWrapper().getEditingGeometryType() == -1) {
            // Stored before the dialog is created.
            RedLineNoteSingleTon.getInstance().setRedLineObjects(mResultList);
            FragmentManager fragmentManager = getMainActivity().getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Uses the tag "dialog", separate from the single feature dialog, so it does not
            // replace that dialog.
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
            // Makes this fragment the dialog's target, as it implements the red line list
            // callback.
            newFragment2.setTargetFragment(this, 0);
            newFragment2.show(ft, "dialog");
        }
    }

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
                // The field is assigned after these listeners are built, but they only run on a
                // click once the dialog is showing, so by then it already holds this dialog.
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
                // Every selection clears the displayed objects and hides the search widget before
                // loading the venue.
                SpatialObject venueAt = mapFragment.getVenueService().getVenueAt(geoCoordinate, 100f);
                mapFragment.selectVenueAsync(venueAt.getId());
            }
        });

        TextView menuTitleTextView = layout.findViewById(R.id.lbl_map_objects);
        menuTitleTextView.setVisibility(isWorkOrderAtLocation | isNotificationAtLocation ? View.VISIBLE : View.GONE);

        // With neither flag set the row is hidden and its text stays as the layout defines it.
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

    public void showPhotoAsTiles(double aspectRatio) {
        // Stored before anything else, because the delta calculation here and in
        // setZoomLevelToLimit reads it.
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
        // Outside menu mode 11 the world map is centred with no latitude offset.
        if (currentMenuMode == 11) {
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

        // The raster layer is added last, after the map has been positioned and its scheme
        // changed.
        mapUtils.layerList.addRasterLayer(theLayer, false);
    }

    public void showProgressDialog(String progressMessage) {
        // A new dialog is created on each call and replaces the stored reference; activity must
        // already be set.
        llgProgressDialog = new LLGProgressDialog(activity, progressMessage);
        // Not cancelable, so the dialog stays up until code dismisses it.
        llgProgressDialog.setCancelable(false);
        llgProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        llgProgressDialog.show();
    }

}
