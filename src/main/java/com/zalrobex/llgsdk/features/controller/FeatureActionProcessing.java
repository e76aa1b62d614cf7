/*
 * Responds to taps, long presses and list picks on map features. It queries spatial data, plus
 * GeoRSS items under the tap, for the features at a point and keeps them as an array of GeoJSON
 * feature strings with a matching array of description labels. The first or picked feature's
 * attributes appear in a dialog fragment on tablets or in a slide-in panel otherwise. Picks on
 * relationship rows load related features back into the same arrays, and navigation stacks record
 * what was shown so later picks and back steps can return to it. It also moves between the
 * geographic map and internals or schematic worlds, fills HTML forms through generated JavaScript,
 * launches feature links (optionally after a GPS fix) and recentres the map when the dialog covers
 * the highlighted anchor.
 */
package com.zalrobex.llgsdk.features.controller;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.brivatec.mworkorderrepository.LatLonGORepository;
import com.zalrobex.geojson.model.Geometry;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.MainMenuProcessingHereMaps;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.SAP.model.SAPEquipment;
import com.zalrobex.llgsdk.SAP.model.SAPFunctionalLocation;
import com.zalrobex.llgsdk.SAP.model.SAPNotification;
import com.zalrobex.llgsdk.SAP.model.SAPNotifyDialog;
import com.zalrobex.llgsdk.SAP.model.SAPOrder;
import com.zalrobex.llgsdk.SAP.util.SAPAdapter;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.controller.ConfigAdapter;
import com.zalrobex.llgsdk.config.model.ConfigAdapterForm;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessing;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineNote;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.features.model.FeatureMemento;
import com.zalrobex.llgsdk.features.model.LocationTolerances;
import com.zalrobex.llgsdk.features.streetview.GoogleStreetView;
import com.zalrobex.llgsdk.features.util.FeatureDialogFragmentListener;
import com.zalrobex.llgsdk.features.view.FeatureDialogFragment;
import com.zalrobex.llgsdk.features.view.FeatureDialogPanel;
import com.zalrobex.llgsdk.features.view.SketchImageGalleryDialogFragment;
import com.zalrobex.llgsdk.forms.view.FormsDialogFragment;
import com.zalrobex.llgsdk.geojson.controller.GeoJSONGeometry;
import com.zalrobex.llgsdk.geojson.controller.GeometryObjectHelper;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;
import com.zalrobex.llgsdk.georss.controller.GeoRssSymbology;
import com.zalrobex.llgsdk.georss.model.GeoRssChannelParcelable;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.SketchImageFileUtil;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.ExtAppUrlRegExUtil;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.LLGProgressDialog;
import com.zalrobex.llgsdk.util.view.PicklistDialogFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picklist, SAP notify, feature dialog and forms dialog listener interfaces, so
 * every dialog created here reports its picks, taps and submissions back to this same instance.
 */
public class FeatureActionProcessing implements
        PicklistDialogFragment.PicklistAlertDlgListener, SAPNotifyDialog.SAPNotifyDialogListener,
        FeatureDialogFragmentListener, FormsDialogFragment.IFormsDialogFragmentListener {
    /**
     * Argument bundle last built by the three-argument showSingleFeatureDialog and handed to the
     * tablet dialog or phone panel; it is rebuilt from scratch on every display.
     */
    public Bundle saveFeatureDialogBundle;
    public boolean processingConfigurationChange;
    /**
     * Shared forms list, loaded from the config adapter just before a forms dialog launches;
     * onSelectForm and onImmediateFormDisplayRequest index into it by list position, so it must be
     * filled before either runs.
     */
    public static ArrayList<ConfigAdapterForm> formsForCurrentFeature;
    /**
     * Form last written to disk by presentForm or getPresentForm; placeHolders reads its fields
     * JSON, so one of those two must run before placeholder values are built.
     */
    private static ConfigAdapterForm currentForm;
    public LlgBlackline redlineFormForEdit;
    public FormsDialogFragment formsDialogFragment;
    /**
     * Set while hierarchy navigation opens a schematic world rather than internals; it chooses the
     * fallback zoom when no world adapter exists and, in handleNonGeoSearchResult, whether the
     * target is only highlighted or also shown with its attributes.
     */
    public static boolean displayingSchematics = false;
    private static final String SAP_TYPE_EQUIPMENT = "Equipment";
    private static final String SAP_TYPE_FUNC_LOC = "Functional Location";
    public WorldMapAdapter worldMapAdapter;
    /**
     * Layer of the feature last shown in the dialog; it keeps the previous value when the new
     * feature JSON has no layername, and relationship lookups return early while it is null.
     */
    public String currentlySelectedFeatureLayerName;
    /**
     * Number of internals worlds the view is inside, with 0 meaning the geographic map;
     * handleNonGeoSearchResult calls the host's back handler until this drops to 0 or below.
     */
    public int currentInternalsDepthIndex;
    /**
     * When set, the next showSingleFeatureDialog builds its rows from this feature JSON instead of
     * the one it was given and then clears it; the memento still records the given feature.
     */
    public String displayAttributesForThisFeatureOverride;
    /**
     * Location the rows and editing refer to; set to the tap point by getFeatureData and to the
     * feature anchor when the edit button hands a feature to blackline editing.
     */
    public LlgLocation currentReferenceLocation;
    /**
     * Anchor of the shown feature, read from its anchor array or from a GeoRSS point; directions,
     * guidance, street view, link URLs and the latLon form placeholder all use it, and it keeps
     * its old value when a feature has no usable anchor.
     */
    public double anchorLat;
    public double anchorLon;
    /**
     * Index into the result array of the feature the user picked; reset to 0 whenever a new tap or
     * world load selects the first hit.
     */
    public int currentlySelectedFeatureIndex;
    private static final String LLG_GEORSS = "LLG_GEORSS";
    private static final String TAG = FeatureActionProcessing.class.getSimpleName();
    private final AppCompatActivity mainActivity;
    private LatLonGO llgFrag;
    /**
     * Tablet-only dialog fragment, created on first display and reused until
     * dismissSingleFeatureDialog drops it.
     */
    private FeatureDialogFragment singleFeatureDialog = null;
    /**
     * Assigned only inside setJsonResultFeaturesStringArray, which also rebuilds
     * featureDescriptionsArray and numOtherFeatures so the three stay in step.
     */
    private String[] jsonResultFeaturesStringArray = null;/** All json string features */

    /**
     * One label per entry of the result array at the same index, for example "Pole  Id ; 42";
     * shown as the Features list and pushed onto mainStack.
     */
    private String[] featureDescriptionsArray = null;
    private String[] featureDescriptionsArraySubList = null;
    private String mFeatureName = null;
    private boolean inhibitWebViewDisplay;
    /**
     * Snapshot of the feature the dialog currently describes, with the map and menu modes at the
     * time it was shown; most buttons and link handlers read the feature from here.
     */
    private FeatureMemento currentlySelectedFeatureMemento;
    private String currentlySelectedFeatureRecordId;
    /**
     * History of features shown across world changes; the bottom entry can be replaced by a
     * geographic target, and loadWorldForRelatedFeaturesForPrevoiusSelectedFeature reads the top
     * two entries.
     */
    private Stack<FeatureMemento> mPreviouslyShownFeatureStack = new Stack<>();
    /**
     * Flags describing where a display request came from; showSingleFeatureDialog and
     * showFeaturePanel read them to update the open dialog or panel in place rather than opening a
     * new one, and callers reset them after each display.
     */
    private boolean mIsPickFromOthers = false;
    private boolean mIsPictAtFeatureDialog = false;
    private boolean mIsJointFeature = false;
    /**
     * Toolbar flags recomputed by every showSingleFeatureDialog from the feature JSON and copied
     * into the dialog or panel toolbar.
     */
    private boolean isEditable;
    private boolean hasInternals;
    private boolean isSAPenabled;
    private boolean isGeographic;
    private boolean hasSchematic;
    private boolean hasStreetViewDirectionsGuidance;

    private String layerName;
    /**
     * Universe and world numbers of the world last loaded by loadWorld; schematic taps query that
     * world's features with them.
     */
    private int universe;
    private int world;
    private boolean mIsFeaturesAvailable;
    private FrameLayout mHiddenFeatureDialogFrame;
    private FeatureDialogPanel mFeatureDialogPanel;
    private String featureLinkInputUrl;
    /**
     * Screen frame of the feature dialog as last measured, or null when none is pending;
     * repositionMapToShowObscuredFeature consumes it.
     */
    private Rect featureDlgViewFrame;
    private LLGProgressDialog llgProgressDialog;
    private LlgHereMapUtils hereMapUtils;
    /**
     * When true, picks from lists highlight the feature and move the map to it; resetCallFromCooee
     * clears it.
     */
    public  boolean isCallFromCooee=false;
    /**
     * Back-navigation history for the dialog: each entry is either a one-element array holding a
     * feature shown earlier or a whole description list that was offered.
     */
    public Stack<String[]> mainStack = new Stack<>();
    /**
     * Result arrays matching the description lists on mainStack; onPickAtOtherFeatures reads the
     * top one so a row index maps to the list it was picked from.
     */
    public Stack<String[]> jsonResultFeaturesStringArrayStack = new Stack<>();
    /**
     * Feature currently on screen; before another feature replaces it, it is pushed onto mainStack
     * as a one-element array.
     */
    private String mJsonResultFeatureString = null;
    /**
     * Names of the feature links configured for the shown feature, or null; a non-empty array
     * enables the links button.
     */
    private String []   mLinkNames = null;
    /**
     * Property names in display order; the dialog row index equals the index in this list, and
     * properties maps each name to its value. Both are cleared on dismiss, so row picks after that
     * find nothing.
     */
    private ArrayList <String> propertyNames    = null;
    private Map <String, String> properties     = null;

    private ArrayList <String> serviceLocateProperty     = null;
    /**
     * Link name to link-config JSON for the shown feature, empty unless the SDK runs in advanced
     * mode.
     */
    private HashMap <String, String> featuresLinkMap;
    /**
     * Attribute display configuration keyed by property name, loaded when the dialog is built and
     * used to rename rows.
     */
    private LinkedHashMap <String, AttributeEditConfig> mAttrLinkedHashMap;
    /**
     * Relation entries behind the current result array, index-aligned with it so each description
     * can append the relation's precis; cleared at the start of every row pick.
     */
    private Relation[] relationArray;
    /**
     * SAP orders found for the shown feature's SAP id, kept so a row pick can open the order
     * selection dialog.
     */
    private SAPOrder[] ordersForSapID;
    /**
     * Number of features in the current result; the dialog offers a Features button only when it
     * is above 1.
     */
    private int numOtherFeatures;
    /**
     * Set by the schematic button so the next display shows the tablet dialog again even though it
     * is still visible.
     */
    private boolean isSchematicButtonClick = false;
    /**
     * Tap location of the last query, passed to link templates; cleared when the tablet dialog is
     * dismissed.
     */
    private GeoCoordinate lastTappedLocation;
    /**
     * Held in a field because the positioning manager receives only a WeakReference to it; without
     * this strong reference the listener could be garbage-collected before a fix arrives.
     */
    private PositioningManager.OnPositionChangedListener gpsFeatureLinkListener;

    /**
     * Binds to the host fragment and its activity; the map utilities can be replaced later through
     * setHereMapsUtils.
     */
    public FeatureActionProcessing(LatLonGO llgFrag, LlgHereMapUtils hmutils) {
        super();
        this.llgFrag = llgFrag;
        mainActivity = llgFrag.getMainActivity();
        hereMapUtils = hmutils;
        currentlySelectedFeatureIndex = 0;
    }

    private ConfigAdapter configAdapter() {
        return this.llgFrag.configAdapter();
    }

    /**
     * Trims and parses each entry as a decimal long; entries that fail to parse are logged and
     * skipped, so the list can be shorter than the input. Example: {" 12", "x", "7"} gives [12,
     * 7]; a null array gives an empty list.
     */
    private static ArrayList<Long> convertStringsToLongIntegers(String[] strArray) {
        ArrayList<Long> idList = new ArrayList<Long>();
        if (strArray != null) {
            for (String idString : strArray) {
                try {
                    long numericId = Long.parseLong(idString.trim());
                    idList.add(numericId);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        return idList;
    }

    private FeatureMemento createFeatureMemento(String JSONFeatureStr, int currentMapMode, int currentMenuMode) {
        FeatureMemento fm = new FeatureMemento(JSONFeatureStr, currentMapMode, currentMenuMode);
        return fm;
    }

    /**
     * Shows a picked feature. When nothing is shown yet, or the pick lies in the same world and
     * universe as the shown feature, it is displayed and highlighted here; otherwise
     * handleNavFeatureToFeature takes over, which may switch between the geographic map and a
     * schematic world.
     */
    private void displayFeaturePick(String featureJSONStr) {
        boolean pickFeatureInCurrentWorldAndUniverse = true; // default
        if ((null != currentlySelectedFeatureMemento) && (currentlySelectedFeatureMemento.hasFeatureString())) {
            int cWorld = currentlySelectedFeatureMemento.getWorld();
            int cUniv = currentlySelectedFeatureMemento.getUniverse();
            FeatureMemento fNew = new FeatureMemento(featureJSONStr, 0, 0); // values zero are not relevant to this call
            int fWorld = fNew.getWorld();
            int fUniv = fNew.getUniverse();
            pickFeatureInCurrentWorldAndUniverse = ((cWorld == fWorld) && (cUniv == fUniv));
        }

        if (pickFeatureInCurrentWorldAndUniverse) {
            boolean isCooee = isCallFromCooee;

            // A feature without geometry cannot be highlighted, so the same id is looked up in
            // other layers and the copy best matching name and source system replaces it, but only
            // when that copy has geometry.
            FeatureMemento jsonFM = new FeatureMemento(featureJSONStr, 0, 0);
            if (jsonFM.getGeometry() == null) {
                String[] alternateFeatureVersions = getFeaturesMatchingFeatureIdInOtherLayers(jsonFM.getFeature());
                if (alternateFeatureVersions != null && alternateFeatureVersions.length > 0) {
                    String alternateFeature = preferredFeatureMatchingNameAndSource(alternateFeatureVersions, jsonFM.getName(), jsonFM.getLayer());
                    FeatureMemento altF = new FeatureMemento(alternateFeature, 0, 0);
                    if (altF.getGeometry() != null) {
                        featureJSONStr = alternateFeature;
                    }
                }
            }
            if (featureJSONStr != null) {
                showSingleFeatureDialog(featureJSONStr,true);
            }

            // Cleared after display so the next request is not treated as an in-place update of
            // the open dialog.
            mIsPickFromOthers = false;
            mIsPictAtFeatureDialog = false;
            highlightFeature(featureJSONStr, isCooee);

        } else {
            handleNavFeatureToFeature(featureJSONStr);
        }
    }

    /**
     * Loads the Features list, one label per current result, into the open tablet dialog after
     * refreshing its toolbar flags; nothing happens without labels or without a dialog.
     */
    private void displayFeaturesDialog() {
        if (featureDescriptionsArray == null) {
            return;
        }
        String featureType = mainActivity.getResources().getString(R.string.lbl_features);
        Bundle listData = new Bundle();
        listData.putString("title", featureType);
        listData.putBooleanArray("isPickable", null);
        listData.putStringArray("featureDescriptionsArray", featureDescriptionsArray);

        if (null != singleFeatureDialog) {
            onCheckToolbarOptionsAvailability();
            singleFeatureDialog.setBundleValuesForPicklistDialog(listData);
        }
    }

    /**
     * Any gallery already shown under the same tag is removed in the same transaction, so a second
     * gallery does not stack on the first; the new fragment is also stored in Globals.
     */
    private void displaySketchImageGalleryDialogFragment(String featureLinkJson, String inputUrl) {
        FragmentTransaction ft = llgFrag.getActivity().getFragmentManager().beginTransaction();
        Fragment prev = llgFrag.getActivity().getFragmentManager().findFragmentByTag("SketchImageGalleryDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SketchImageGalleryDialogFragment newFragment = new SketchImageGalleryDialogFragment(this, getListOfImagesFromInternalMemory(), featureLinkJson, inputUrl);
        newFragment.show(ft, "SketchImageGalleryDialogFragment");
        Globals.issketchImageGalleryDialogFragmentShowing = newFragment;
    }

    /**
     * Malformed JSON counts as not geographic.
     */
    private boolean featureIsGeo(String jsonFeatureStr) {
        try {
            JSONObject jo = new JSONObject(jsonFeatureStr);
            return jsonFeatureIsGeo(jo);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds properties in the sequence given by the feature's order array, keeping only names
     * that exist and turning values into strings; unlisted properties are dropped. Android's
     * JSONObject keeps insertion order, so names() later returns this order. Example: properties
     * {b:1, a:2, c:3} with order [a, b] becomes {a:"2", b:"1"}. The same object is modified and
     * returned.
     */
    private JSONObject featureJSONWithOrderedProperties(JSONObject featureObj) throws JSONException {
        if (!featureObj.has("properties")) {
            return featureObj;
        }
        if (featureObj.has("properties") && featureObj.has("order")) {
            JSONObject jProperties = featureObj.getJSONObject("properties");
            JSONObject orderedJProperties = new JSONObject();
            JSONArray jOrder = featureObj.getJSONArray("order");
            for (int i = 0; i < jOrder.length(); i++) {
                String nameiProperty = jOrder.get(i).toString();
                if (jProperties.has(nameiProperty)) {
                    orderedJProperties.put(nameiProperty, jProperties.getString(nameiProperty));
                }
            }
            featureObj.put("properties", orderedJProperties);
        }
        return featureObj;
    }

    /**
     * True when some value in the link's properties equals exactly the token {$gps}; such links
     * wait for a fresh GPS fix before the URL is built.
     */
    private boolean featureLinkHasRequestedGPS(String inputUrl) {
        SDMConfigProcessor sdmConfigProcessor = SDMConfigProcessor.getInstance();
        Map <String, String> featureLinkProperties = sdmConfigProcessor.getFeatureLinkProperties(inputUrl);
        if (featureLinkProperties.containsValue("{$gps}")){
            return true;
        }
        return false;
    }

    /**
     * True when some value in the link's properties equals exactly "comgooglemaps"; such links
     * open street view at the anchor instead of a URL.
     */
    private boolean featureLinkHasRequestedGoogleSV(String inputUrl) {
        SDMConfigProcessor sdmConfigProcessor = SDMConfigProcessor.getInstance();
        Map <String, String> featureLinkProperties = sdmConfigProcessor.getFeatureLinkProperties(inputUrl);
        if (featureLinkProperties.containsValue("comgooglemaps")){
            return true;
        }
        return false;
    }

    /**
     * Starts positioning, shows a spinner that cannot be cancelled and remembers the link config.
     * The first valid fix received while the host is not paused stops the timer and calls
     * dismissProgressDialog, which processes the link; later fixes find the spinner gone and do
     * nothing.
     */
    private void fetchCurrentGPSToProcessFeatureLink(final String inputUrl) {

        final PositioningManager positioningManager =  PositioningManager.getInstance();
        positioningManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR);
        llgFrag.startTimer();
        showProgressDialog("Fetching current GPS coordinates...");

        featureLinkInputUrl = inputUrl;

        gpsFeatureLinkListener = new PositioningManager.OnPositionChangedListener() {
                    @Override
                    public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean isMapMatched) {

                        // Fixes arriving while the host fragment is paused are ignored and
                        // positioning keeps running.
                        if (!llgFrag.paused) {
                            GeoCoordinate currentGPS = positioningManager.getPosition().getCoordinate();

                            if (currentGPS.isValid()) {
                                llgFrag.stopTimer();
                                dismissProgressDialog(currentGPS);
                            }
                        }
                    }

                    @Override
                    public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {
                    }
                };
        positioningManager.addListener(
                new WeakReference<PositioningManager.OnPositionChangedListener>(gpsFeatureLinkListener));
    }

    /**
     * Turns each GeoRSS item of the selected channels into an in-memory blackline carrying its
     * text as attributes, then keeps those the tap hits. Hits are parsed into the shared result
     * array, and a copy is returned so getFeatureDataForLocation can append them after its spatial
     * query replaces that array. Returns null when nothing is hit.
     */
    private String[] georssUnderTap(double latitude, double longitude, int zoomLevel) {
        String[] georssHits = null;

        ArrayList<GeoRssItem> tappedOnGeoRss = llgFrag.getGeoRssLayer().getGeoRssItemsSelectedChannels();

        ArrayList<LlgBlackline> georssBlacklines = new ArrayList<>();

        // Convert the Georss rssItems into BlackLines

        for (GeoRssItem rssItem : tappedOnGeoRss) {

            LlgBlackline georssBL = new LlgBlackline(false, -1);

            georssBL.name = rssItem.getTitle();
            georssBL.layerName = rssItem.getLayerName();            // Store the collection name for handling

            georssBL.featureAttributes = new HashMap<String, String>();
            georssBL.featureAttributes.put("Title", rssItem.getTitle());
            georssBL.featureAttributes.put("Description", HtmlCompat.fromHtml(rssItem.getDescription(), 0).toString());
            georssBL.featureAttributes.put("Category", rssItem.getCategory());
            georssBL.featureAttributes.put("Publication Date", rssItem.getPubDate());
            georssBL.featureAttributes.put("Link", rssItem.getLink());

            // flag blackline is derived from GeoRSS
            georssBL.featureAttributes.put("type", LLG_GEORSS);
            // The type marker and this string copy are what prepareGeorssParcel later looks for to
            // rebuild the channel parcel for the dialog.
            georssBL.featureAttributes.put("LLgAsString", HtmlCompat.fromHtml(rssItem.toString(), 0).toString());

            ArrayList<LlgLocation> polyCoords = rssItem.getPolygon();

            georssBL.points = polyCoords;
            //let it be known that the anchor may be composed of 1 or more points
            if (null != polyCoords && polyCoords.size() > 0) {
                // Polygon items get the polygon and its anchor as two geometries; the anchor also
                // serves as a second tap target below.
                georssBL.isPolygon = true;
                LlgLocation anchor = GeoRssSymbology.polygonLocation(polyCoords);
                georssBL.setAnchorLat(anchor.lat);
                georssBL.setAnchorLon(anchor.lon);

                georssBL.geometries = new ArrayList<>();
                georssBL.geometries.add(new GeoJSONGeometry(georssBL.points));
                georssBL.geometries.add(new GeoJSONGeometry(anchor));
            } else {
                // A GeoRSS point string is "lat lon" split on a single space, latitude first; for
                // example "-33.86 151.2" gives latitude -33.86. Without it the item's separate
                // latitude and longitude are used.
                String anchorStr = rssItem.getGeoRssPoint();
                double anchorLat = 0.0;
                double anchorLon = 0.0;

                if (anchorStr != null) {
                    String[] coords = anchorStr.split(" ");
                    anchorLat = Double.valueOf(coords[0]);
                    anchorLon = Double.valueOf(coords[1]);
                } else {
                    anchorLat = rssItem.getGeoLat();
                    anchorLon = rssItem.getGeoLong();

                }
                LlgLocation anchor = new LlgLocation(anchorLat, anchorLon);
                polyCoords = new ArrayList<>();
                polyCoords.add(anchor);
                georssBL.points = polyCoords;
            }

            georssBlacklines.add(georssBL);
        }

        ArrayList<LlgBlackline> tapHits = new ArrayList<>();
        for (LlgBlackline bl : georssBlacklines) {
            // A point is hit when the tap lies in a square of half-width tapProximity degrees
            // around it. Example: with tolerance 0.001 and a point at latitude 10.0, a tap at
            // 10.0008 hits and a tap at 10.002 misses.
            double tapProximity = LocationTolerances.forZoomLevel(zoomLevel);

            if (bl.isPoint()) {
                LlgLocation pt = bl.points.get(0);
                double bl_lat = pt.lat;
                double bl_lon = pt.lon;

                // check hit
                if (latitude <= bl_lat + tapProximity
                        && latitude >= bl_lat - tapProximity
                        && longitude <= bl_lon + tapProximity
                        && longitude >= bl_lon - tapProximity) {
                    tapHits.add(bl);
                }
            } else if (bl.isPolygon) {

                // A polygon is hit when it contains the tap, or failing that when the tap falls in
                // the same tolerance square around its anchor.
                if (hereMapUtils.blackLinePolygonContainsPoint(bl, latitude, longitude)) {
                    tapHits.add(bl);
                } else {

                        /*Within proximity of anchor point?*/

                    double anchor_lat = bl.getAnchorLat();
                    double anchor_lon = bl.getAnchorLon();
                    if (latitude <= anchor_lat + tapProximity
                            && latitude >= anchor_lat - tapProximity
                            && longitude <= anchor_lon + tapProximity
                            && longitude >= anchor_lon - tapProximity) {
                        tapHits.add(bl);
                    }
                }
            }
        }
        if (tapHits.size() > 0) {
            // Hits go through the same feature-collection parsing as spatial results, so they show
            // in the same dialog and list code.
            String fcJSONStr = LlgBlackline.blackLinesToFeatureCollection(tapHits, llgFrag.getCompanyDataConfigInterface(), 0).toString();
            parseFeatureCollection(fcJSONStr);
            mIsFeaturesAvailable = (getJsonResultFeaturesStringArray() != null  &&  getJsonResultFeaturesStringArray().length > 0);
            if (mIsFeaturesAvailable) {
                currentlySelectedFeatureIndex = 0;
                String[] stringArray = getJsonResultFeaturesStringArray();
                if (stringArray != null)  {
                    georssHits = new String[stringArray.length];
                    System.arraycopy(stringArray, 0, georssHits, 0, stringArray.length);
                }
            }
        }
        return georssHits;
    }

    /**
     * Returns the configured display name for a property; names without configuration, or any name
     * when no configuration map is loaded, are shown unchanged.
     */
    private  String getBLconfigurationDisplayName(String langLabel) {
        AttributeEditConfig aec;
        if (mAttrLinkedHashMap == null)
            return langLabel;

        aec = mAttrLinkedHashMap.get(langLabel);
        if (aec == null)
            return langLabel;
        return aec.displayName;
    }

    private LinkedHashMap <String, String>  getChildIdsAllRelationships(String gisID, String layerName, boolean rolesOnly) {
        // The id is read as a decimal number, so "010" gives 10.
        return FeatureHierarchyUtilities.findChildrenIdsForParentId(Long.parseLong(gisID), layerName, "%", rolesOnly);
    }

    /**
     * Records the tap as the reference location and makes sure editing config processing exists,
     * since building labels and dialog rows uses it; the tap is stored for feature links only
     * after the query has run.
     */
    private void getFeatureData(double longitude, double latitude, double zoomLevel) {

        currentReferenceLocation = new LlgLocation(latitude, longitude);
        currentReferenceLocation.log("currentReferenceLocation after tap: ");

        EditingRepository editingRepository = EditingRepository.getInstance();
        if (editingRepository.getConfigProcessing() == null) {
            editingRepository.editingProcessInitialise(llgFrag);
        }

        getFeatureDataForLocation(longitude, latitude, zoomLevel);

        lastTappedLocation = new GeoCoordinate(latitude, longitude);
    }

    /**
     * Zoom is truncated, so 15.7 queries as 15. GeoRSS hits are gathered first; for zoom 0 to 23
     * visible overlay layers are queried (or the array is cleared when none are visible) and
     * GeoRSS hits are appended after the spatial features. Outside that range the array keeps
     * whatever georssUnderTap left in it.
     */
    private void getFeatureDataForLocation(double longitude, double latitude, double zoomLevel) {
        int izoomLevel = (int) zoomLevel;

        String[] georssHits = georssUnderTap(latitude, longitude, izoomLevel);
        if (izoomLevel >= 0 && izoomLevel <= 23) {
            double tapTolerance = LocationTolerances.forZoomLevel(izoomLevel);

            LayersProcessing lp = new LayersProcessing(llgFrag);
            String qualifiedCSVNames = lp.getVisibleOverlayLayerNamesTextTab();
            if (qualifiedCSVNames != null) {
                SpatialData spData = SpatialData.getInstance();
                String featureCollections = spData.getFeaturesAtPoint(longitude, latitude, tapTolerance, qualifiedCSVNames, izoomLevel);
                parseFeatureCollection(featureCollections);
            } else {
                setJsonResultFeaturesStringArray(null);
            }
                /* Add in georss under tap */
            if (georssHits != null && georssHits.length > 0){
                if (jsonResultFeaturesStringArray == null) {
                    setJsonResultFeaturesStringArray(georssHits);
                } else {
                    setJsonResultFeaturesStringArray(stringsArrayConcat(jsonResultFeaturesStringArray, georssHits));
                }
            }
        }
    }

    /**
     * Turns a relationship attribute value into the Relation entries it names for the current
     * layer and makes their features the result array. relationArray must be set before the setter
     * runs, because the setter rebuilds the labels that append each relation's precis.
     */
    private void getFeatureDataForRelationships(String relations) {

        if (null == currentlySelectedFeatureLayerName) {
            return;
        }
        ArrayList<Relation> availableRelations = Relation.relationsForFeatureAttribute(relations, true, currentlySelectedFeatureLayerName);
        relationArray = availableRelations.toArray(new Relation[availableRelations.size()]);
        String[] reqFeatureStrings = new String[relationArray.length];
        for (int i = 0; i < relationArray.length; i++) {
            reqFeatureStrings[i] = relationArray[i].jsonFeatureStr;
        }
        setJsonResultFeaturesStringArray(reqFeatureStrings);
    }

    /**
     * Handles a tap inside the loaded world; args are [action, longitude, latitude, zoom] and only
     * action "world" is served. The tapped map location becomes schematic coordinates through
     * worldMapAdapter, which loadWorld must have created, and that world's features near them
     * become the result array.
     */
    private void getFeatureDataSchematics(JSONArray argsArray) throws JSONException {
        if (worldMapAdapter == null) {
            return;
        }
        String actionType  = argsArray.getString(0);
        double longitude    = argsArray.getDouble(1);
        double latitude     = argsArray.getDouble(2);
        double zoomLevel    = argsArray.getDouble(3);

        if (!(actionType.equals("world"))) {
            return;
        }

        LlgLocation tappedLocation = new LlgLocation(latitude, longitude);

        // The query uses the map zoom reduced by the internals translation offset and rounded; for
        // example a zoom 3.6 above the offset gives level 4.
        double adjustedZoomLevel = zoomLevel - LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
        adjustedZoomLevel = (double) Math.round(adjustedZoomLevel);
        double tapTolerance = worldMapAdapter.getTolerance(zoomLevel);

        LlgLocation schematicPointForTap = WorldMapAdapter.schematicLocationFromZoomWorldLocationAtZoom(tappedLocation, zoomLevel);
        tapTolerance = worldMapAdapter.getTolerance(adjustedZoomLevel);
        int tapToleranceZoomLevel = (int)Math.round(zoomLevel - LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS);

        PointF schematicCoords = worldMapAdapter.schematicCordsFromLocation(schematicPointForTap);
        SpatialData spatialData = SpatialData.getInstance();
        String nearbyWorldFeatures = spatialData.getWorldFeaturesAtPoint(layerName, universe, world, schematicCoords.x, schematicCoords.y, tapTolerance, tapToleranceZoomLevel);

        // inject 'world' call result here
        JSONObject resultObject = new JSONObject(nearbyWorldFeatures);
        JSONArray featuresArray = resultObject.getJSONArray("features");
        String reqFeatureStrings[] = new String[featuresArray.length()];
        numOtherFeatures = featuresArray.length();

        for(int i = 0; i < featuresArray.length(); i++){
            reqFeatureStrings[i] = featuresArray.get(i).toString();
        }
        setJsonResultFeaturesStringArray(reqFeatureStrings);
        featureDescriptionsArray = getFeatureDescriptionsFromFeatureArray(false);

    }

    /**
     * Builds one label per result feature: its name, the relation precis when relationArray has an
     * entry at that index, and an id. A null entry makes the whole result null; a JSON error
     * leaves later labels null.
     */
    private String[] getFeatureDescriptionsFromFeatureArray(boolean compactFormat) {

        boolean geoRssFeature = false;

        if (getJsonResultFeaturesStringArray() == null) {
            return null;
        }
        if (getJsonResultFeaturesStringArray().length == 0) {
            return null;
        }
        String[] decsriptiveStrings = new String[getJsonResultFeaturesStringArray().length];
        try {
            CompanyDataConfigInterface companyConfig = llgFrag.getCompanyDataConfigInterface();

            for (int i = 0; i < getJsonResultFeaturesStringArray().length; i++) {
                String nextFeatureString = getJsonResultFeaturesStringArray()[i];
                if (nextFeatureString == null) {
                    return null;
                }

                JSONObject nextFeature = new JSONObject(nextFeatureString);
                String featureName = nextFeature.getString("name");
                if (relationArray != null && relationArray.length > i) {
                    featureName += String.format(" ; %s", relationArray[i].precis);   // Join Precis
                }

                // GeoRSS features get an empty id; an editable feature whose configuration uses a
                // client unique id shows that property's value instead of the stored id when it is
                // not empty.
                String featureID = "no id !"; // Default
                if (nextFeature.has("id")) {
                    featureID = nextFeature.getString("id");        // could be empty, null or no key - can't do much about that.
                }

                // first Test if GeoRSS feature
                GeometryObjectHelper geometryHelper = new GeometryObjectHelper(nextFeatureString, null);
                geoRssFeature = geometryHelper.isGeoRSSFeature();
                if(geoRssFeature) {
                    featureID = "";
                }
                if (companyConfig.hasConfigForFeatureName(featureName)) {
                    String keyClientUniqueId = null;
                    Boolean isClientUniqueIdSet = companyConfig.isClientUniqueIdSet(featureName);
                    if (isClientUniqueIdSet) {
                        BlackLineMenuProcessing blMenuProcessing = EditingRepository.getInstance().getConfigProcessing();
                        if (null != blMenuProcessing) {
                            blMenuProcessing.establishGridAccess();
                            // Editability is checked for this listed feature only.
                            boolean featureEditable = blMenuProcessing.isEditableFeature(nextFeatureString);
                            if (featureEditable) {  // lookup the primary key

                                keyClientUniqueId = companyConfig.keyNameClientUniqueId();
                                JSONObject propertiesJSON = nextFeature.optJSONObject("properties");
                                if (propertiesJSON != null) {
                                    keyClientUniqueId = propertiesJSON.optString(keyClientUniqueId);
                                    if (!TextUtils.isEmpty(keyClientUniqueId)) {
                                        featureID = keyClientUniqueId;
                                    }
                                }
                            }
                        }
                    }
                }

                // Real ids use the "Id" form, e.g. name "Pole" with id "42" gives "Pole  Id ; 42";
                // an empty id or one containing "no id" or "unknown" gives "Pole ; no id !" or
                // "Pole ; ".
                if (!featureID.isEmpty() && ! (featureID.contains("no id") || featureID.contains("unknown") ) ) {
                    decsriptiveStrings[i] = String.format("%s  Id ; %s", featureName, featureID);
                } else {
                    decsriptiveStrings[i] = String.format("%s ; %s", featureName, featureID);
                }

            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return decsriptiveStrings;
    }

    private static String getFeatureMatchingIdForLayer(String layerName, Long gisId) {
        String matchingFeature =  Relation.getFeatureMatchingIdForLayer(layerName, gisId);  // learn about the feature we are attempting to place.
        return matchingFeature;
    }

    /**
     * Looks up the feature's numeric id in every offline overlay layer except its own. Returns
     * null when the feature lacks id or layername, its JSON is malformed, or no layer returns a
     * match.
     */
    private String[] getFeaturesMatchingFeatureIdInOtherLayers(String locFeatureStr) {
        try {
            if (null != locFeatureStr && locFeatureStr.length() > 0) {
                JSONObject locFeature = new JSONObject(locFeatureStr);
                if (locFeature.has("id") && locFeature.has("layername")) {
                    String layerName = locFeature.getString("layername");
                    long refid = Long.parseLong(locFeature.getString("id"));
                    ArrayList<Long> idList = new ArrayList<Long>();
                    idList.add(refid);
                    String[] list = getFeaturesMatchingIdsAllLayers(idList,layerName);
                    if (null != list && list.length>0 && list[0] != null) {
                        return list;
                    }
                }
            }
        }
        catch (JSONException jse) {
            jse.printStackTrace();
        }
        return null;
    }

    private ArrayList<ConfigAdapterForm> getForms() {
        return configAdapter().getConfigForms();
    }

    private ArrayList<String> getListOfImagesFromInternalMemory() {
        SketchImageFileUtil sketchImageFileUtil = new SketchImageFileUtil(mainActivity);
        ArrayList<String> pathList = sketchImageFileUtil.getSketchesPathListForConfig();
        return pathList;
    }

    private  LinkedHashMap <String, String> getParentIds(String gisID, String layerName, boolean rolesOnly) {
        // The id is read as a decimal number, as above.
        return FeatureHierarchyUtilities.findParentIdsForChildId(Long.parseLong(gisID), layerName, rolesOnly);
    }

    /**
     * Static counterpart of the first half of presentForm: makes the form current for
     * placeHolders, writes its HTML to the form path and returns that path. Reading the file back
     * only logs its text.
     */
    public static String getPresentForm(ConfigAdapterForm form) {
        currentForm = form;

        String formFileName = EditingGeometriesProcessing.htmlFormPath(form.name);
        String htmlContent = form.html;
        FileUtilities.stringToFile(htmlContent, formFileName);
        try {
            String fileAsText = FileUtilities.textFileToString(formFileName);
            Trace.d("html file",fileAsText);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return formFileName;
    }

    private boolean handleNavFeatureToFeature(String toFeatureJSONStr) {
        return handleNavToFeatureUsingSearchTreatment(toFeatureJSONStr);
    }

    /**
     * In the main menu mode a non-geographic target is handed to the main menu as a one-item
     * search result and selected, reusing the search path to enter the target's world.
     */
    private boolean handleNavGeoMapToNonGeoFeature(String toFeatureJSONStr) {
        boolean handled = false;
        if ((llgFrag.currentMenuMode == LlgConstants.MODE_MAIN)  && !featureIsGeo(toFeatureJSONStr)) {
            String[] searchResultList = {toFeatureJSONStr};
            llgFrag.mainMenuProcess.setJsonResultFeaturesStringArray(searchResultList);
            llgFrag.mainMenuProcess.didSelectSearchSuggestion(0);
            handled = true;
        }
        return handled;
    }

    /**
     * Finds the target's geographic ancestor. No ancestor shows a message and counts as handled; a
     * geographic target on the geographic map is left alone; a geographic target seen from
     * internals goes back to the map. Otherwise the world one step below the ancestor is opened,
     * as internals or schematics from the relationship or the step's flags, and the target is
     * shown with attributes.
     */
    private boolean handleNavJoinFeatureToFeature(String toFeatureJSONStr) {

        FeatureHierarchyUtilities FH = new FeatureHierarchyUtilities(this);
        boolean handled = false;

        String geoFeatureJSON = FH.geoAncestorForFeature(toFeatureJSONStr);

        if (geoFeatureJSON == null) {
            messageBox("Unable to Highlight", "Geographic feature not found.");
            return true;
        }

        if (geoFeatureJSON.equals(toFeatureJSONStr)) {
            if (0 == currentInternalsDepthIndex) {
                return handled;
                // do nothing
            }
        }

        if (geoFeatureJSON.equals(toFeatureJSONStr)) {
            return handleNavNonGeoWorldToGeoFeature(toFeatureJSONStr);
        }

        // now consider reentering internals and descending to the feature
        if (FH.internalsStack != null) {
            int lastIndex = FH.internalsStack.size();
            lastIndex = 1; // descend just one step from geofeature to reach the intended feature
            for (int i = lastIndex; i > 0; i--) {

                // The entry at index i owns the world being opened and becomes the current
                // feature; the entry at i-1 is the one highlighted inside it.
                currentlySelectedFeatureMemento = createFeatureMemento(FH.internalsStack.get(i), llgFrag.getMapMode(), llgFrag.getCurrentMenuMode());
                displayingSchematics = false;
                if (FH.geoAncestorHasInternals && FH.geoAncestorHasSchematics) {
                    String cRelationship = FH.relationshipToAncestor();
                    if (cRelationship != null) {
                        if (cRelationship.equals("internals")) {
                            llgFrag.displayInternalSchematicWorld(4);   // internals
                        } else {
                            displayingSchematics = true;
                            llgFrag.displayInternalSchematicWorld(5);   // schematics
                        }
                    } else {
                        llgFrag.displayInternalSchematicWorld(4);
                    }
                } else if (FH.hasInternals.get(i).intValue() == 1) {
                    llgFrag.displayInternalSchematicWorld(4);
                } else if (FH.hasSchematics.get(i).intValue() == 1){
                    /* schematics */
                    displayingSchematics = true;
                    llgFrag.displayInternalSchematicWorld(5);
                } else {
                    // A step with neither internals nor schematics opens no world and is skipped
                    // without highlighting.
                    continue;
                }
                // Zoom comes from the loaded world's adapter when one exists, else from the
                // default for schematics or internals.
                if (worldMapAdapter != null){
                    hereMapUtils.usethisZoom = worldMapAdapter.getDefaultZoom(false);
                } else {
                    if (displayingSchematics) {
                        hereMapUtils.usethisZoom = LlgConstants.DEFAULT_ZOOM_LEVEL_SCHEMATICS;
                    } else {
                        hereMapUtils.usethisZoom = LlgConstants.DEFAULT_ZOOM_LEVEL_INTERNALS;
                    }
                }

                highlightWithAttributes(FH.internalsStack.get(i-1), true);
                handled = true;

            }
        }
        return handled;
    }

    /**
     * From inside internals or schematics a geographic target replaces the history and the map
     * button returns to the geographic map, where it can be shown.
     */
    private boolean handleNavNonGeoWorldToGeoFeature(String toFeatureJSONStr) {
        boolean handled = false;
        if ((llgFrag.isCurrentModeInternalsOrSchematics()) && (featureIsGeo(toFeatureJSONStr))) {
            insertInPreviouslyShownFeatureStackAtIndexZero(toFeatureJSONStr);
            mIsPickFromOthers = false;
            mIsPictAtFeatureDialog = false;
            llgFrag.onMapButtonPressed(); // takes care of relayering, clean up, reset buttons, stops search and displays search view
            handled = true;
        }
        return handled;
    }

    /**
     * From inside internals or schematics a non-geographic target goes through the main menu's
     * search selection, which loads its own world.
     */
    private boolean handleNavNonGeoWorldToNonGeoFeature(String toFeatureJSONStr) {
        boolean handled = false;
        if ((llgFrag.isCurrentModeInternalsOrSchematics()) && (!featureIsGeo(toFeatureJSONStr))) {
            String[] searchResult = {toFeatureJSONStr};
            llgFrag.mainMenuProcess.setJsonResultFeaturesStringArray(searchResult);
            llgFrag.mainMenuProcess.didSelectSearchSuggestion(0);
            handled = true;
        }
        return handled;
    }

    /**
     * Tries the three navigation cases in order and stops at the first that applies; returns false
     * when none does.
     */
    private boolean handleNavToFeatureUsingSearchTreatment(String toFeatureJSONStr) {
        boolean handled = handleNavGeoMapToNonGeoFeature(toFeatureJSONStr);
        if (!handled) {
            handled = handleNavNonGeoWorldToNonGeoFeature(toFeatureJSONStr);
            if (!handled) {
                handled = handleNavNonGeoWorldToGeoFeature(toFeatureJSONStr);
            }
        }
        return handled;
    }

    /**
     * Closes any dialog, restarts navigation history with this feature, shows its attributes and
     * highlights it.
     */
    private void highlightWithAttributes(String jsonFeatureStr, boolean zoomTo) {
        Trace.d(TAG, "highlightWithAttributes");
        dismissSingleFeatureDialog();
        clearStackAndShowFeatureDialog(jsonFeatureStr);
        highlightFeature(jsonFeatureStr, zoomTo);
    }

    /**
     * Pops the top entry, if any, and inserts the feature at the bottom. Example: stack [A, B]
     * with B on top becomes [T, A].
     */
    private void insertInPreviouslyShownFeatureStackAtIndexZero(String locJSONFeature) {
        if (null == mPreviouslyShownFeatureStack) {
            return;
        }
        if (mPreviouslyShownFeatureStack.size() > 0) {
            mPreviouslyShownFeatureStack.pop();
        }
        FeatureMemento fm = createFeatureMemento(locJSONFeature, llgFrag.getMapMode(), llgFrag.getCurrentMenuMode());
        mPreviouslyShownFeatureStack.insertElementAt(fm, 0);  // This should be the only element in the stack as this feature has been tapped on - now make display geo host as first element
    }

    /**
     * Geographic means universe and world keys both present and both 0, with a geometry object.
     * Missing keys return false; a geometry value that is not an object makes getJSONObject throw.
     * Example: universe 0, world 0 with geometry gives true; universe 0, world 3 gives false.
     */
    public static boolean jsonFeatureIsGeo(JSONObject jo)  throws JSONException {
        int universeNumber = 0;
        int worldNumber = 0;
        if (jo.has("universe") && jo.has("world")) {
            universeNumber = jo.getInt("universe");
            worldNumber = jo.getInt("world");
            if (!jo.has("geometry")) {
                return false;
            } else {
                JSONObject locGeom = jo.getJSONObject("geometry");
                if (locGeom == null) {
                    return false;
                }
            }

            if (universeNumber == 0  &&  worldNumber == 0){
                return true;
            }

        } else {
            return false;
        }
        return false;
    }

    /**
     * Replaces any forms dialog already shown under the same tag with a new one titled by
     * filename; the fragment reports back to this object through its callback.
     */
    private void launchFormsDialog(boolean edit, String filename) {
        // DialogFragment.show() will take care of adding the fragment

        // Create and show the dialog.
        FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
        Fragment prev = mainActivity.getFragmentManager().findFragmentByTag("Forms_Dialog_Fragment");
        if (prev != null) {
            ft.remove(prev);
        }
        Bundle bundle = new Bundle();
        bundle.putString("form_title", filename);
        formsDialogFragment = FormsDialogFragment.newInstance(bundle);
        formsDialogFragment.fragmentCallback = this;
        // SUPPRESS the displayFormList dialog when editing
        formsDialogFragment.inhibitFormListing = edit;
        formsDialogFragment.show(ft, "Forms_Dialog_Fragment");
    }

    /**
     * Opens the URL with ACTION_VIEW after checking that some installed activity can handle it; a
     * null URL or no handler shows an error box and returns false. The link JSON rides along as an
     * extra.
     */
    private boolean launchURL(String StringUrl, String featureLinkJson, String appName) {
        Uri url = null;
        if (null != StringUrl) {
            url = Uri.parse(StringUrl);
        }

        if (null == url) {
            String msg = mainActivity.getString(R.string.msg_url_unsuitable);
            llgFrag.messageBox(mainActivity.getString(R.string.title_dlg_error_uniform_res_indentifier), msg);
            return false;
        }

        Intent setwebURLActivity = new Intent(Intent.ACTION_VIEW, url);
        setwebURLActivity.putExtra("featureLinkJson", featureLinkJson);
        boolean isIntentSafe = mainActivity.getPackageManager().queryIntentActivities(setwebURLActivity, 0).size() > 0;

        if (!isIntentSafe) {
            String appLabel = appName;
            String msg = String.format(mainActivity.getString(R.string.msg_cannot_link_app), appLabel);
            llgFrag.messageBox(mainActivity.getString(R.string.title_dlg_app_unavailable), msg);
            return false;
        }
        mainActivity.startActivity(setwebURLActivity);
        return true;
    }

    /**
     * Strips leading zeros but keeps one digit for an all-zero value: "00042" gives "42", "000"
     * gives "0", and "A007" is unchanged. It runs on every displayed property value, so text
     * starting with zeros is shortened too, e.g. "007 Main" gives "7 Main".
     */
    private String leadingZeroesRemovedFrom(String featureName) {
        if (null != featureName) {
            Trace.d(TAG, featureName);
            return featureName.replaceFirst("^0+(?!$)", "");
        }
        Trace.d(TAG,  "from null !");
        return "error";      // shouldn't happen
    }

    /**
     * Appends SAP rows according to the SAP Type property. A functional location or an equipment
     * record adds five descriptive rows when found and an Orders count row when orders come back,
     * such as "Found 3"; ordersForSapID keeps those orders for a later row pick. Any other type
     * adds nothing and leaves ordersForSapID unchanged.
     */
    private void loadSapAttributes(ArrayList<String> propertyNames, Map <String, String> properties) {
        String sapId = properties.get("SAP Id");
        if (properties.get("SAP Type").equals(SAP_TYPE_FUNC_LOC)){
            SAPFunctionalLocation funcLoc = SAPAdapter.sharedInstance().getFunctionalLocation(sapId);
            if (funcLoc != null){
                propertyNames.add("Category");
                properties.put("Category",funcLoc.category);

                propertyNames.add("Description");
                properties.put("Description", funcLoc.description);

                propertyNames.add("Parent");
                properties.put("Parent", funcLoc.parentId);

                propertyNames.add("Install Single Equipment");
                properties.put("Install Single Equipment",funcLoc.installSingleEquipment);

                propertyNames.add("Install Multiple Equipment");
                properties.put("Install Multiple Equipment",funcLoc.installMultipleEquipment);
            }
            SAPOrder[] sapOrders = SAPAdapter.sharedInstance().getOrdersForFunctionalLocation(sapId);
            if (sapOrders != null){
                propertyNames.add("Orders");
                properties.put("Orders",String.format("Found %d", sapOrders.length));
            }
            ordersForSapID = sapOrders;
        } else if (properties.get("SAP Type").equals(SAP_TYPE_EQUIPMENT)){
            SAPEquipment equipment = SAPAdapter.sharedInstance().getEquipment(sapId);
            if (equipment != null) {
                propertyNames.add("Category");
                properties.put("Category",equipment.category);

                propertyNames.add("Description");
                properties.put("Description", equipment.description);

                propertyNames.add("Parent");
                properties.put("Parent", equipment.parentId);

                propertyNames.add("Construction Type");
                properties.put("Construction Type",equipment.constructionType);

                propertyNames.add("Object Type");
                properties.put("Object Type",equipment.objectType);
            }
            SAPOrder[] sapOrders = SAPAdapter.sharedInstance().getOrdersForEquipment(sapId);
            if (sapOrders != null){
                propertyNames.add("Orders");
                properties.put("Orders",String.format("Found %d", sapOrders.length));
            }
            ordersForSapID = sapOrders;
        }
    }

    /**
     * Reads layername, universe and world from the feature into fields used by later taps, fetches
     * the world's extent and rebuilds the map layers: a white background, a new WorldMapAdapter
     * for that extent and the world overlay. All extent parsing happens before layersClear, so a
     * bad extent number leaves the current layers untouched.
     */
    private void loadWorld(String jsonResultFeatureStr, boolean internals) {
        JSONObject jsonFeature;
        try {
            jsonFeature = new JSONObject(jsonResultFeatureStr);
            layerName = jsonFeature.getString("layername");
            String universeStr = jsonFeature.getString("universe");
            universe = Integer.parseInt(universeStr);
            String worldStr = jsonFeature.getString("world");
            world = Integer.parseInt(worldStr);

            SpatialData spatialData = SpatialData.getInstance();

            String worldJSON = spatialData.getWorldInfo(layerName, universe, world);
            JSONObject gridResult = new JSONObject(worldJSON);
            try {
                double minx = Double.parseDouble(gridResult.getString("minx"));
                double miny = Double.parseDouble(gridResult.getString("miny"));
                double maxx = Double.parseDouble(gridResult.getString("maxx"));
                double maxy = Double.parseDouble(gridResult.getString("maxy"));
                // minz and maxz stay -1 when the world info omits them, and the centre zoom passed
                // to the adapter is always -1 here.
                double minz = -1.0, defaultCentreZoomLevel = -1.0, maxz = -1.0;
                if (gridResult.has("minz")) {
                    minz = Double.parseDouble(gridResult.getString("minz"));
                }
                if (gridResult.has("maxz")) {
                    maxz = Double.parseDouble(gridResult.getString("maxz"));
                }

                hereMapUtils.layerList.layersClear();
                hereMapUtils.layerList.addRasterLayer(configAdapterLayerWhiteBackground(),false);

                worldMapAdapter = new WorldMapAdapter( minx, maxx, miny, maxy, minz, maxz, defaultCentreZoomLevel);
                LayersItem layersItem = new LayersItem();
                layersItem.setName(layerName);
                layersItem.setType("offline.overlay");
                layersItem.setUrl("");
                layersItem.setIsWorld(true);
                layersItem.setUniverse(universe);
                layersItem.setWorld(world);
                // Internals use the adapter's non-plain default zoom; a schematic world uses the
                // plain-world default. The map is centred at 0,0 in world coordinates before the
                // world raster is added.
                boolean vanillaWorld = !internals;

                double targetZoom = worldMapAdapter.getDefaultZoom(vanillaWorld);
                hereMapUtils.setZoomLevel(targetZoom);
                hereMapUtils.centreWorldMapForZoom(targetZoom, 0.0, 0.0, true);
                hereMapUtils.layerList.removeWorldMapRasterSource();
                hereMapUtils.setSchemeZero();

                hereMapUtils.layerList.addRasterLayer(layersItem, false);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

        } catch (JSONException jse) {
            jse.printStackTrace();
        }

    }

    private void messageBox(String title, String Message) {
        llgFrag.messageBox(title, Message);
    }

    /**
     * Copies the feature flags into the tablet dialog's toolbar switches. Guidance needs a
     * geographic feature with an anchor, and world map mode turns off directions, guidance,
     * redlines and main-map mode. Outside world mode mIsMainMapMode is set true outside internals
     * and schematics and otherwise left as it was.
     */
    private void onCheckToolbarOptionsAvailability() {

        if (null == singleFeatureDialog) {
            return;
        }
        singleFeatureDialog.isEnabledDirections = hasStreetViewDirectionsGuidance;
        singleFeatureDialog.isEnabledRedlines   = llgFrag.getUserLoggedIn();
        singleFeatureDialog.isEnabledGuidance   = isGeographic && hasStreetViewDirectionsGuidance;

        int currMenuMode = llgFrag.currentMenuMode;

        // not in internals (4) or schematics (5)
        if (currMenuMode != LlgConstants.MODE_INTERNALS && currMenuMode != LlgConstants.MODE_SCHEMATICS){
            singleFeatureDialog.mIsMainMapMode  = true;
        }

        if ( llgFrag.getMapMode() == LlgConstants.MAP_WORLD) {
            singleFeatureDialog.isEnabledDirections = false;
            singleFeatureDialog.isEnabledGuidance   = false;
            singleFeatureDialog.isEnabledRedlines   = false;
            singleFeatureDialog.mIsMainMapMode      = false;
        }

        singleFeatureDialog.isEnabledSchematic = hasSchematic;
        singleFeatureDialog.isEnabledInternals = hasInternals;
        singleFeatureDialog.isEnabledEditing = isEditable;
        singleFeatureDialog.isEnabledSap = isSAPenabled;
        singleFeatureDialog.mHasFeatureLinks = (mLinkNames != null && mLinkNames.length > 0);
    }

    /**
     * Chooses among copies of one feature found in different layers. A single copy is returned
     * directly. Otherwise the first copy matching both name and source system wins, then the last
     * copy matching only the source, then the last matching only the name, else the first copy.
     * Example: [A name only, B source only, C source only] gives C.
     */
    private String preferredFeatureMatchingNameAndSource(String[] alternateFeatureVersions, String name, String layerName) {
        String preferredVersion;
        if (alternateFeatureVersions.length == 1) {
            return alternateFeatureVersions[0];
        }
        int exactMatch = -1, matchNameMatch = -1, matchSource = -1;

        for(int i = 0; i < alternateFeatureVersions.length; i++){
            try {
                JSONObject feature = new JSONObject(alternateFeatureVersions[i]);
                String jLocName = "";
                if (feature.has("name")) {
                    jLocName = feature.getString("name");
                    // A name stored as the text "null" counts as empty, so it matches only an
                    // empty wanted name.
                    if (jLocName == null || jLocName.equals("null")) {
                        jLocName  = "";
                    }
                }
                boolean nameMatch = jLocName.equals(name);

                String jLayerName = feature.getString("layername");
                int libresorceType = SpatialData.getInstance().getSourceSystem(jLayerName);
                // The number returned for a layer is an ordinal of FeatureMemento.SourceSystem;
                // two copies share a source only when both are known and equal.
                FeatureMemento.SourceSystem jSS = FeatureMemento.SourceSystem.values()[libresorceType];

                libresorceType = SpatialData.getInstance().getSourceSystem(layerName);
                FeatureMemento.SourceSystem fSS = FeatureMemento.SourceSystem.values()[libresorceType];
                boolean sourceMatch = jSS != FeatureMemento.SourceSystem.UNKNOWN &&
                        fSS != FeatureMemento.SourceSystem.UNKNOWN &&
                        jSS == fSS;

                if (nameMatch && sourceMatch) {
                    exactMatch = i;
                    break;
                } else if (nameMatch) {
                    matchNameMatch = i;
                } else if (sourceMatch) {
                    matchSource = i;
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        if (exactMatch >= 0) {
            preferredVersion = alternateFeatureVersions[exactMatch];
        } else if (matchSource >= 0) {
            preferredVersion = alternateFeatureVersions[matchSource];
        } else if (matchNameMatch >= 0) {
            preferredVersion = alternateFeatureVersions[matchNameMatch];
        } else {
            preferredVersion = alternateFeatureVersions[0];
        }
        return preferredVersion;
    }

    /**
     * Returns null unless the feature's properties carry the LLG_GEORSS type and the LLgAsString
     * copy written by georssUnderTap; otherwise the channel parcel is rebuilt from that string and
     * the anchor moves to the item's point. JSON errors show a message and return null.
     */
    private GeoRssChannelParcelable prepareGeorssParcel(String jsonResultFeatureStr) {

        try {
            JSONObject jsonResultFeature = new JSONObject(jsonResultFeatureStr);
            if (!jsonResultFeature.has("properties")) {
                return null;
            }

            String jProperties = jsonResultFeature.getString("properties");
            if (jProperties.equals("null")) {
                return null;
            }

            JSONObject obj = new JSONObject(jProperties);
            if ((!obj.has("type")) || (!obj.has("LLgAsString"))) {
                return null;
            }
            String itemType = obj.getString("type");
            if (!itemType.equals(LLG_GEORSS)) {
                return null;
            }
            String rssItemString = obj.getString("LLgAsString");
            GeoRssChannelParcelable rssChannelParcelable = llgFrag.getGeoRssLayer().getGeoRssChannelParcelable(rssItemString);
            if (null != rssChannelParcelable) {
                GeoRssItem geoRssItem = (GeoRssItem) rssChannelParcelable.getRssChannel().getRssItems().get(0);
                setLatLonForGeoRss(geoRssItem);
            }
            return rssChannelParcelable;
        } catch (JSONException jse) {
            messageBox(mainActivity.getString(R.string.msg_error), "JSON - prepareGeorssParcel");
            jse.printStackTrace();
        }
        return null;
    }

    /**
     * Collects everything a link template may substitute: the link config, current properties, the
     * GPS fix (null when none was requested), the last tap, the anchor, the selected feature's
     * geometry, zoom, tolerance and visible layers. The selected feature memento must be set
     * before this runs.
     */
    private void processFeatureLink(String inputUrl, GeoCoordinate geoCoordinate) {

        FeatureLinkDataHolder providersLinkParams = new FeatureLinkDataHolder();

        providersLinkParams.setInputUrl(inputUrl);
        providersLinkParams.setProperties(properties);

        providersLinkParams.setCurrentGPS(geoCoordinate);
        providersLinkParams.setLastTappedLocation(lastTappedLocation);

        GeoCoordinate geoCoordinateEnable = new GeoCoordinate(getAnchorLat(), getAnchorLon());
        providersLinkParams.setGeometryCenter(geoCoordinateEnable);

        FeatureMemento currentlySelectedFeature = currentlySelectedFeatureMemento;

        Geometry geometry = Json.to_FeatureModel(currentlySelectedFeature.getGeometry(), Geometry.class);
        providersLinkParams.setGeometry(geometry);
        int zoomLevel = (int) hereMapUtils.getZoomLevel();
        providersLinkParams.setZoomLevel(zoomLevel);

        double tolerance = LocationTolerances.forZoomLevel(zoomLevel);
        providersLinkParams.setTolerance(tolerance);

        LayersProcessing lp = new LayersProcessing(llgFrag);
        String visibleLayers = lp.getVisibleOverlayLayerNamesTextTab();
        providersLinkParams.setVisibleLayers(visibleLayers);

        String featureLinkJson = null;

        // With links configured the template is filled; a result mentioning sketchFileName opens
        // the sketch gallery and hides the feature dialog, anything else is launched. With no
        // links a null link JSON is passed on.
        if (featuresLinkMap.size() > 0) {

            String newFeatureLinkJson = ExtAppUrlRegExUtil.updatedFeatureLinkJsonWithProperties(providersLinkParams);
            if (newFeatureLinkJson.contains("sketchFileName")){
                displaySketchImageGalleryDialogFragment(newFeatureLinkJson, inputUrl);
                hideFeatureDialog();
            } else {
                setFeatureLinkLaunchURL(newFeatureLinkJson, inputUrl);

            }
        } else {
            setFeatureLinkLaunchURL(featureLinkJson, inputUrl);
        }
    }

    /**
     * Same "lat lon" format as in georssUnderTap; for example "51.5 -0.12" gives anchorLat 51.5
     * and anchorLon -0.12.
     */
    private void setLatLonForGeoRss(GeoRssItem geoRssItem) {
        String anchorStr = geoRssItem.getGeoRssPoint();
        if (anchorStr != null) {
            String[] coords = anchorStr.split(" ");
            anchorLat = Double.valueOf(coords[0]);
            anchorLon = Double.valueOf(coords[1]);
        } else {
            anchorLat = geoRssItem.getGeoLat();
            anchorLon = geoRssItem.getGeoLong();

        }
    }

    /**
     * Phone path. A full feature bundle, one without othersSubList, gets toolbar flags computed
     * the same way as onCheckToolbarOptionsAvailability. The links flag comes from the mLinkNames
     * parameter, not the field.
     */
    private void showFeaturePanel(Bundle bundle, String[] mLinkNames, boolean isClickFromStack) {
        if (!bundle.containsKey("othersSubList")) {
            Bundle toolBarBundle = new Bundle();
            toolBarBundle.putBoolean("isEnabledDirections", hasStreetViewDirectionsGuidance);
            toolBarBundle.putBoolean("isEnabledRedlines", llgFrag.getUserLoggedIn());

            if (isGeographic) {
                toolBarBundle.putBoolean("isEnabledGuidance", hasStreetViewDirectionsGuidance);
            } else {
                toolBarBundle.putBoolean("isEnabledGuidance", false);
            }

            if (llgFrag.getMapMode() == LlgConstants.MAP_WORLD) {
                toolBarBundle.putBoolean("isEnabledDirections", false);
                toolBarBundle.putBoolean("isEnabledGuidance", false);
                toolBarBundle.putBoolean("isEnabledRedlines", false);
            }
            toolBarBundle.putBoolean("isEnabledSchematic", hasSchematic);
            toolBarBundle.putBoolean("isEnabledInternals", hasInternals);
            toolBarBundle.putBoolean("isEnabledEditing", isEditable);
            toolBarBundle.putBoolean("isEnabledSap", isSAPenabled);
            toolBarBundle.putBoolean("hasFeatureLinks",false);
            if (mLinkNames != null && mLinkNames.length > 0) {
                toolBarBundle.putBoolean("hasFeatureLinks", true);
            }
            bundle.putBundle("toolBarBundle", toolBarBundle);
        }

        // Requests from a pick inside the panel or from the history stack add a page to the panel
        // already shown, so mFeatureDialogPanel must exist from an earlier display. Otherwise the
        // hidden frame is emptied and shown, a new panel replaces the frame content on the back
        // stack and a pop-up animation runs.
        if (mIsPickFromOthers || mIsPictAtFeatureDialog || isClickFromStack) {
            mFeatureDialogPanel.addFragment(bundle);
            mIsPickFromOthers = false;
        } else {
            mHiddenFeatureDialogFrame.removeAllViews();
            mHiddenFeatureDialogFrame.setVisibility(View.VISIBLE);

            mFeatureDialogPanel = FeatureDialogPanel.getInstance(bundle);

            mFeatureDialogPanel.setListener(this, this);
            androidx.fragment.app.FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fd_frame_panel, mFeatureDialogPanel);
            ft.addToBackStack(null);
            ft.commit();

            Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.popup_show);
            mHiddenFeatureDialogFrame.startAnimation(animation);
        }
    }

    /**
     * The spinner cannot be cancelled by the user; dismissProgressDialog is what closes it.
     */
    private void showProgressDialog(String progressDialogText) {
        llgProgressDialog = new LLGProgressDialog(mainActivity,progressDialogText);
        llgProgressDialog.setCancelable(false);
        llgProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        llgProgressDialog.show();
    }

    private String strResourceToStr(int resNum) {
        return mainActivity.getResources().getString(resNum);
    }

    /**
     * Returns a followed by b in a new array; neither may be null. Example: lengths 2 and 1 give
     * an array of 3.
     */
    private static String[] stringsArrayConcat(String[] a, String[] b) {
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Shows features loaded by a relationship pick in the tablet dialog. One feature goes straight
     * to displayFeaturePick; several become an othersSubList in the open dialog, with the current
     * feature and the new lists pushed for back navigation. The flags are raised for the duration
     * so the dialog updates in place, then lowered.
     */
    private void updateDataToFeatureDialogFragment() {
        mIsPictAtFeatureDialog = true;
        mIsJointFeature = true;
        if (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length == 1) {
            displayFeaturePick(getJsonResultFeaturesStringArray()[0]);
        } else if (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length > 1) {
            if (mJsonResultFeatureString != null) {
                mainStack.push(new String[]{mJsonResultFeatureString});
            }
            Bundle bundle = new Bundle();
            bundle.putStringArray("othersSubList", featureDescriptionsArray);
            if (mIsPickFromOthers || mIsPictAtFeatureDialog) {
                singleFeatureDialog.updateDialogFragment(bundle);
                mIsPickFromOthers = false;
            }
            // Stack contains compares arrays by reference, so only the very same array object is
            // kept from being pushed twice.
            if (!mainStack.contains(featureDescriptionsArray)) {
                mainStack.push(featureDescriptionsArray);
            }
            if (!jsonResultFeaturesStringArrayStack.contains(getJsonResultFeaturesStringArray())) {
                jsonResultFeaturesStringArrayStack.push(getJsonResultFeaturesStringArray());
            }
        }
        mIsPictAtFeatureDialog = false;
        mIsJointFeature = false;
    }

    /**
     * Starts a fresh navigation history: clearing the current-feature marker means
     * showSingleFeatureDialog pushes nothing, and after the display the current labels and result
     * array become the bottom entries of the two stacks.
     */
    public void clearStackAndShowFeatureDialog(String jsonResultFeatureString) {
        mJsonResultFeatureString = null;
        if (mainStack == null) {
            mainStack = new Stack<>();
        }
        if (jsonResultFeaturesStringArrayStack == null) {
            jsonResultFeaturesStringArrayStack = new Stack<>();
        }
        mainStack.clear();
        jsonResultFeaturesStringArrayStack.clear();
        showSingleFeatureDialog(jsonResultFeatureString,true);
        mainStack.push(featureDescriptionsArray);
        jsonResultFeaturesStringArrayStack.push(jsonResultFeaturesStringArray);
    }

    /**
     * Background layer placed under a world overlay by loadWorld.
     */
    public LayersItem configAdapterLayerWhiteBackground() {
        LayersItem layerItem= new LayersItem();
        layerItem.setName("White Tiles");
        layerItem.setType("offline.overlay");
        layerItem.setUrl("");
        layerItem.setIsWorld(false);
        layerItem.setUniverse(0);
        layerItem.setWorld(0);
        return layerItem;
    }

    /**
     * Splits on commas and parses each part; for example "12, 7,x" gives [12, 7].
     */
    public ArrayList<Long> convertCommaDelimToLongIntegers(String locString) {
        String[] strArray = locString.split(",");
        ArrayList<Long> idList = FeatureActionProcessing.convertStringsToLongIntegers(strArray);
        return idList;
    }

    /**
     * Reloads the blackline name items and returns the name of the last blackline collection whose
     * upload is neither requested nor complete, or null when there is none.
     */
    public String currentActiveBlacklineCollection() {
        EditingRepository editingRepository = EditingRepository.getInstance();
        BlackLineMenuProcessing blMenuProcessing = editingRepository.getConfigProcessing();
        String configName = null;

        llgFrag.getCompanyDataConfigInterface();
        blMenuProcessing.loadBlackLIneNameItems();
        ArrayList<RedLineNameItem> blackLineNameItems = blMenuProcessing.getBlackLineNameItems();

        int iToRemove = -1;

        // the last blackline collection not yet requested or completed for upload
        for (int i = 0; i < blackLineNameItems.size(); i++) {
            RedLineNameItem rlni = blackLineNameItems.get(i);

            if (!rlni.isBlackline()) {
                continue;
            }
            if (rlni.isUploadRequested())  {
                continue;
            }
            if (rlni.isUploadComplete()) {
                continue;
            }
            iToRemove = i;
        }
        if (iToRemove >= 0) {
            configName = blackLineNameItems.get(iToRemove).getName();
        }
        return configName;
    }

    /**
     * Returns the current company config only while such an open collection exists, else null.
     */
    public CompanyDataConfigInterface currentActiveBlacklineConfig() {
        CompanyDataConfigInterface config = null;
        if (currentActiveBlacklineCollection() != null) {
            config = llgFrag.getCompanyDataConfigInterface();
        }
        return config;
    }

    /**
     * Acts only while the GPS spinner is showing, so only the first valid fix builds the link;
     * positioning is stopped before the link is processed.
     */
    public void dismissProgressDialog(GeoCoordinate currentGPS) {
        if (null != llgProgressDialog && llgProgressDialog.isShowing()) {
            llgProgressDialog.dismiss();
            PositioningManager.getInstance().stop();
            processFeatureLink(featureLinkInputUrl, currentGPS);
        }
    }

    /**
     * On tablets, when the dialog belongs to this activity, it is dismissed and forgotten, the
     * others-list flag goes down and the last tap is cleared. On phones the host hides the panel
     * instead. Either way the property rows are cleared.
     */
    public void dismissSingleFeatureDialog() {
        if (null != singleFeatureDialog && ThisDevice.isTablet(mainActivity) && (singleFeatureDialog.getActivity() == mainActivity)) {
            singleFeatureDialog.dismiss();
            FeatureDialogFragment.isOthersFeatureListVisible = false;
            lastTappedLocation = null;
            FragmentManager fm = mainActivity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("single_feature_dlg");

            if (null != prev) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            singleFeatureDialog = null;
        }
        if (!ThisDevice.isTablet(mainActivity)) {
            llgFrag.hideFeatureDialogSmallScreen();
        }
        propertyNames = null;
        properties = null;
    }

    /**
     * Tap handler for the geographic map: queries the point and, when something is found, selects
     * the first hit, restarts navigation history with it and highlights it without moving the map.
     * Returns whether any feature was found.
     */
    public boolean featureTouchResponse(double longitude, double latitude, double zoomLevel) {
        boolean isFeaturesAvailable;
        getFeatureData(longitude, latitude, zoomLevel);

        isFeaturesAvailable = (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length > 0);
        mIsFeaturesAvailable = isFeaturesAvailable;
        if (isFeaturesAvailable) {
            currentlySelectedFeatureIndex = 0;
            String _jsonString = getJsonResultFeaturesStringArray()[currentlySelectedFeatureIndex];
            clearStackAndShowFeatureDialog(_jsonString);
            highlightFeature(_jsonString, false);
        }
        return isFeaturesAvailable;
    }

    /**
     * Query only, for taps while editing blacklines: fills and returns the shared result array,
     * possibly null, without showing anything or recording the tap.
     */
    public String[] feature_touchResponseFromBlackLines(double latitude, double longitude, double zoomLevel) {
        getFeatureDataForLocation(longitude, latitude, zoomLevel);
        return jsonResultFeaturesStringArray;
    }

    /**
     * Tap handler inside internals or schematic worlds; the argument is a JSON array [action,
     * longitude, latitude, zoom]. The first hit is shown with attributes and highlighted;
     * malformed arguments show an error and return false.
     */
    public boolean feature_touchResponseSchematics(String argsArrayStr) {
        boolean isFeaturesAvailable = false;
        try {
            JSONArray argsArray = new JSONArray(argsArrayStr);
            getFeatureDataSchematics(argsArray);
            isFeaturesAvailable = (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length > 0);
            if (isFeaturesAvailable) {
                currentlySelectedFeatureIndex = 0;
                highlightWithAttributes(getJsonResultFeaturesStringArray()[currentlySelectedFeatureIndex], false);
            }
        } catch (JSONException jse) {
            messageBox(mainActivity.getString(R.string.msg_error), mainActivity.getString(R.string.msg_json_feature_touch_response));
            jse.printStackTrace();
        }
        return isFeaturesAvailable;
    }

    /**
     * Checks for features without touching the shared result state: queries visible overlay layers
     * at zoom 0 to 23 and reports whether the features array is non-empty. GeoRSS items and hidden
     * layers are not considered, and a JSON error gives false.
     */
    public boolean featuresAvailableUnderTap(GeoCoordinate reqCoordinates, double zoomD) {

        boolean isFeaturesAvailable = false;
        double latitude = reqCoordinates.getLatitude();
        double longitude = reqCoordinates.getLongitude();
        int zoomLevel =  (int) zoomD;

        LayersProcessing lp = new LayersProcessing(llgFrag);
        String qualifiedCSVNames = lp.getVisibleOverlayLayerNamesTextTab();

        if (zoomLevel >= 0 && zoomLevel <= 23 && qualifiedCSVNames != null) {

            double tapTolerance = LocationTolerances.forZoomLevel(zoomLevel);
                String featureCollectionsJson = SpatialData.getInstance().getFeaturesAtPoint(longitude, latitude, tapTolerance, qualifiedCSVNames, zoomLevel);
                JSONObject featureCollections;
                try {
                    featureCollections = new JSONObject(featureCollectionsJson);
                    JSONArray JS_features =  featureCollections.getJSONArray("features");
                    isFeaturesAvailable = JS_features != null && JS_features.length() > 0;
                } catch (JSONException jse) {
                    jse.printStackTrace();
                }
        }
        return isFeaturesAvailable;
    }

    /**
     * Starts editing an existing redline's form: loads the forms, remembers the redline for
     * onImmediateFormDisplayRequest, onFormSubmit and getCurrentFormObjectForEditing, and opens
     * the forms dialog on its template in edit mode.
     */
    public void formEditRedLineRequest(LlgBlackline redlineObj) {
        formsForCurrentFeature = getForms();
        redlineFormForEdit = redlineObj;
        Trace.d(TAG, "redlineFormForEdit set to an object");
        launchFormsDialog(true, redlineFormForEdit.htmlForm.templateName);
    }

    @Override
    public void dismissFormDialog() {
        if (formsDialogFragment != null) {
            formsDialogFragment.dismiss();
            formsDialogFragment = null;
        }
    }

    /**
     * The submitted values replace those of the redline form being edited, which then counts as
     * modified.
     */
    @Override
    public void onFormSubmit(Intent i, int operationType) {
        // Without a redline being edited the submission is ignored; the edit reference is cleared
        // either way. Extras that are not strings are stored as null, since getStringExtra returns
        // null for them.
        if (redlineFormForEdit != null && i.getExtras() != null) {
            for (String fieldName : i.getExtras().keySet()) {
                redlineFormForEdit.htmlForm.values.put(fieldName, i.getStringExtra(fieldName));
            }
            EditingRepository.getInstance().getGeometriesWrapper().getGeometriesProcessing().setIsModified(true);
        }
        redlineFormForEdit = null;
    }

    @Override
    public void onFormCancel() {
        redlineFormForEdit = null;
    }

    /**
     * Shows the form of the redline being edited, filled with its saved values.
     */
    @Override
    public void onImmediateFormDisplayRequest(FormsDialogFragment helpDialogFragInstance) {
        // Needs formsForCurrentFeature and redlineFormForEdit set by formEditRedLineRequest. The
        // form whose name equals the redline's template is launched pre-filled with its saved
        // values, with 701 passed as both the position code and the operation; when no form
        // matches nothing is shown.
        for (int position = 0; position < formsForCurrentFeature.size(); position++) {
            ConfigAdapterForm form = formsForCurrentFeature.get(position);
            if (form.name.equals(redlineFormForEdit.htmlForm.templateName)) {
                helpDialogFragInstance.launchFormsWebView(mainActivity, position, 701,
                        presentForm(form, 701, redlineFormForEdit));
                return;
            }
        }
    }

    public double getAnchorLat() {
        return anchorLat;
    }

    public double getAnchorLon() {
        return anchorLon;
    }

    public LlgBlackline getCurrentFormObjectForEditing() {
        return redlineFormForEdit;
    }

    /**
     * Returns null when nothing is selected or the selection has no feature string.
     */
    public FeatureMemento getCurrentlySelectedFeature() {
        if (currentlySelectedFeatureMemento == null) {
            return null;
        }
        String feature = currentlySelectedFeatureMemento.getFeature();
        if (feature == null) {
            return null;
        }
        return currentlySelectedFeatureMemento;
    }

    /**
     * Tries the given layer first and then every overlay layer; returns the first feature found,
     * or null.
     */
    public String getFeatureMatchingIdForLayersSearchPreferredLayerFirst(String layerName, Long gisID) {
        String matchingFeature =  getFeatureMatchingIdForLayer(layerName, gisID);  // learn about the feature we are switching from.
        if (null != matchingFeature && matchingFeature.length() != 0) {
            return matchingFeature;
        }

        ArrayList<Long> idList = new ArrayList<Long>();
        idList.add(0, gisID);
        String[] matchingFeatures = getFeaturesMatchingIdsAllLayers(idList, null);
        if (null != matchingFeatures && matchingFeatures.length>0 && matchingFeatures[0] != null) {
            return matchingFeatures[0];
        }
        return null;
    }

    public String getFeatureName(){
        return mFeatureName;
    }


    /**
     * Queries each offline overlay layer, skipping excludingLayer, for each id and gathers every
     * feature returned, in layer-then-id order; for example ids [5, 9] over layers L1 and L2 query
     * L1/5, L1/9, L2/5, L2/9. No layer list shows a message and returns null, a JSON error returns
     * null, and no match gives an empty array.
     */
    public String[] getFeaturesMatchingIdsAllLayers(ArrayList<Long> gisIdsLongArray, String excludingLayer) {
        ArrayList<String> jsfeatList = new ArrayList<>();
        int numGisIds = gisIdsLongArray.size();
        String[] featureArray;

        try {
            {
                List<LayersItem> listItems = Repository.mLayerConfigModel.getOverlayLayerList();
                if (listItems == null) {
                    String title = mainActivity.getString(R.string.msg_nothing_to_present);
                    String msg = mainActivity.getString(R.string.msg_no_layers_available);
                    messageBox(title, msg);
                    return null;
                }
                for (LayersItem layersitem : listItems) {
                    if (excludingLayer != null && layersitem.getName().equals(excludingLayer)) {
                        continue;
                    }
                    if (layersitem.getType().equals("offline.overlay")) {
                        for (int i = 0; i < numGisIds; i++) {

                            Trace.d(TAG, "Layer name - " + layersitem.getName());

                            String feature = SpatialData.getInstance().getFeatureForId(layersitem.getName(), gisIdsLongArray.get(i));
                            if (null != feature && feature.length() != 0) {

                                JSONObject jsonObject = new JSONObject(feature);
                                JSONArray jsonArray = jsonObject.getJSONArray("features");
                                if (jsonArray != null) {
                                    // iterate through the jsonarray and add each feature to our totalFeatureArray
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        String nextFeatureStr = jsonArray.get(j).toString();
                                        if (null != nextFeatureStr && nextFeatureStr.length() > 0) {
                                            jsfeatList.add(nextFeatureStr);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
            return null;
        }

        featureArray = jsfeatList.toArray(new String[jsfeatList.size()]);

        return featureArray;
    }

    public String[] getJsonResultFeaturesStringArray() {
        return jsonResultFeaturesStringArray;
    }

    public Stack <FeatureMemento> getPreviouslyShownFeatures() {
        return mPreviouslyShownFeatureStack;
    }

    /**
     * Navigates from a search result to a feature that may lie inside internals or schematic
     * worlds, returning true when the caller needs to do nothing more. It backs out to the
     * geographic map, then walks the chain from its ancestor down: each step i opens the world of
     * chain entry i and highlights entry i-1, so entry 0 is the target.
     */
    public boolean handleNonGeoSearchResult(String jsonFeatureStr) {
        // return TRUE if nothing more is neccessary to complete the processing
        try {
            JSONObject jo = new JSONObject(jsonFeatureStr);
            if (!jo.has("id") || !jo.has("layername") ) {
                return true;        // attempt ignore this - should never occur
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        FeatureHierarchyUtilities FH = new FeatureHierarchyUtilities(this);

        boolean handled = false;

        String geoFeatureJSON = FH.geoAncestorForFeature(jsonFeatureStr);

        if (geoFeatureJSON == null) {
            messageBox("Unable to Highlight", "Geographic feature not found.");
            return true;
        }

        if (geoFeatureJSON.equals(jsonFeatureStr)) {
            if (0 == currentInternalsDepthIndex) {
                return handled;
                // do nothing
            }
        }

        // Backing out calls the host's back handler repeatedly, keeping the attribute override
        // across each call and suppressing dialogs; the loop ends only because each back step
        // lowers currentInternalsDepthIndex.
        if (!(0 == currentInternalsDepthIndex)) {

            // we are searching from an existing internals world
            while (currentInternalsDepthIndex > 0) {
                inhibitWebViewDisplay = true;
                String holdDisplayOverride = displayAttributesForThisFeatureOverride;
                llgFrag.onBackPressed();
                displayAttributesForThisFeatureOverride = holdDisplayOverride;
                inhibitWebViewDisplay = false;
            }
        }

        // After the loop above this is at most 0, so the i >= numWorldHops test below passes for
        // every step from lastIndex down to 1.
        int numWorldHops = currentInternalsDepthIndex;

        // Now consider reentering internals and descending to the feature
        if (FH.internalsStack != null) {
            int lastIndex = FH.internalsStack.size() - 1;
            int firstIndex = 1;
            // firstIndex becomes one past the last step i, from 1 to size-2, whose entry shares
            // world and universe with the entry before it, or stays 1. Example: a chain of 4 whose
            // entries 2 and 1 share a world gives firstIndex 3.
            for (int i = 1; i < FH.internalsStack.size() - 1; i++) {
                boolean sameWorld =  (FH.worldNumberStack.get(i).intValue() == FH.worldNumberStack.get(i-1).intValue() &&
                        FH.universeNumberStack.get(i).intValue() == FH.universeNumberStack.get(i-1).intValue());
                if (sameWorld) {
                    firstIndex = i + 1;
                }
            }
            Trace.d(TAG, "Final Index is: " + String.format("%d", firstIndex ));
            for (int i = lastIndex; i > 0; i--) {

                boolean sameWorld = (FH.worldNumberStack.get(i).intValue() == FH.worldNumberStack.get(i-1).intValue() &&
                        FH.universeNumberStack.get(i).intValue() == FH.universeNumberStack.get(i-1).intValue());

                // Only step firstIndex lets its dialog appear; the other steps change worlds
                // silently so windows do not pile up.
                inhibitWebViewDisplay = false;
                if (i != firstIndex) {
                    inhibitWebViewDisplay = true;
                    Trace.d(TAG,"inhibitWebViewDisplay true");
                }

                if (i >= numWorldHops)  {           // only display relevant hops
                    currentlySelectedFeatureMemento = createFeatureMemento(FH.internalsStack.get(i), llgFrag.getMapMode(), llgFrag.getCurrentMenuMode());
                    boolean has_internals = false;
                    boolean has_schematics = false;
                    if (FH.hasInternals.get(i).intValue() == 1) {
                        has_internals = true;
                    }
                    if (FH.hasSchematics.get(i).intValue() == 1) {
                        has_schematics = true;
                    }
                    displayingSchematics = false;
                    if (has_internals && has_schematics) {

                        String cRelationship = FH.relationshipToAncestor();
                        if (cRelationship != null) {
                            if (cRelationship.equals("internals")) {
                                llgFrag.displayInternalSchematicWorld(4);   // internals
                            } else {
                                displayingSchematics = true;
                                llgFrag.displayInternalSchematicWorld(5);   // schematics
                            }
                        } else {
                            llgFrag.displayInternalSchematicWorld(4);
                        }
                    } else { // 1 or zero true
                        // Entries in the same world as the one before need no world switch.
                        if (sameWorld) {   // i.e. don't change world
                            Trace.d(TAG,"no worldChangeRequired");
                        } else if (has_internals) {
                            llgFrag.displayInternalSchematicWorld(4);
                        } else if (has_schematics) {
                            displayingSchematics = true;
                            llgFrag.displayInternalSchematicWorld(5);
                        }
                    }
                    if (worldMapAdapter != null){
                        hereMapUtils.usethisZoom = worldMapAdapter.getDefaultZoom(false);
                    } else {
                        if (displayingSchematics) {
                            hereMapUtils.usethisZoom = LlgConstants.DEFAULT_ZOOM_LEVEL_SCHEMATICS;
                        } else {
                            hereMapUtils.usethisZoom = LlgConstants.DEFAULT_ZOOM_LEVEL_INTERNALS;
                        }
                    }

                    // The last step, i == 1, always shows the target: in a schematic it is only
                    // highlighted, otherwise it becomes the sole result and is shown with its
                    // attributes.
                    if ((i == 1) || (!inhibitWebViewDisplay)) {
                        if (displayingSchematics) {
                            highlightFeature(FH.internalsStack.get(i - 1), true);
                        } else {
                            setJsonResultFeaturesStringArray(new String[]{FH.internalsStack.get(i - 1)});
                            highlightWithAttributes(FH.internalsStack.get(i - 1), true);
                        }
                    }
                    handled = true;
                }
            }
        }
        inhibitWebViewDisplay = false;
        Trace.d(TAG,"inhibitWebViewDisplay false");
        return handled;
    }

    /**
     * True only when fine location permission is granted to the app context held in Globals.
     */
    @Override
    public boolean hasAccessEnabledForLocation()
    {
         return (ContextCompat.checkSelfPermission(Globals.llgActivitycontext, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when the feature has a schematics count above 0; a non-numeric count makes getInt
     * throw.
     */
    public boolean hasSchematicRepresentation(JSONObject fjson) throws JSONException {
        return fjson.has("schematics") && (fjson.getInt("schematics") > 0);
    }

    @Override
    public void hideFeatureDialog() {
        llgFrag.hideFeatureDialogSmallScreen();
    }

    /**
     * ensureInView marks a map-moving highlight as started, which stops onDialogFrameMeasured from
     * moving the map again; in world mode the world adapter is passed so schematic coordinates map
     * onto the display.
     */
    public void highlightFeature(String jsonFeatureStr, boolean ensureInView) {
        if (hereMapUtils != null){
            if (ensureInView) {
                llgFrag.mFeatureHighlightWithMapMoveEventStarted = true;
            }
            if ( llgFrag.getMapMode() == LlgConstants.MAP_WORLD) {
                hereMapUtils.focusFeature(jsonFeatureStr, ensureInView, false, true, null,worldMapAdapter);
            } else {
                hereMapUtils.focusFeature(jsonFeatureStr, ensureInView, false, true, null,null);
            }
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Turns placeHolders(source) into one javascript: URL per field that assigns the value to the
     * element with that id. Entries are made only on KitKat and later, and empty ids and null
     * values are skipped; a null or empty map gives an empty list.
     */
    public ArrayList <String> javaScriptToPopulatePlaceHolders(int source) {
        ArrayList <String> jsStrings = new ArrayList<String>();

        Map<String, String> placeHoldersMap = placeHolders(source);
        if (null != placeHoldersMap && placeHoldersMap.size() > 0) {
            for (Map.Entry<String, String> entry : placeHoldersMap.entrySet()) {

                String placeHolder = entry.getKey();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && placeHolder != null && !Objects.equals(placeHolder, "")) {
                    String value = placeHoldersMap.get(placeHolder);
                    if (value != null) {
                        String jsValueForField = String.format("javascript:document.getElementById('%s').value = '%s';", escapeJsString(placeHolder), escapeJsString(value));
                        jsStrings.add(jsValueForField);
                    }
                }
            }
        }
        return jsStrings;
    }

    /**
     * Each saved field becomes one assignment, for example Field_B with value x gives
     * javascript:document.getElementById('Field_B').value = 'x';
     */
    public ArrayList<String> javaScriptToSetFormValues(LlgBlackline formObjForEditing) {     // field ID and values for editing existing forms
        ArrayList <String> jsStrings = new ArrayList<String>();
        if (null != formObjForEditing) {
            if (null != formObjForEditing.htmlForm.values) {
                for (Map.Entry<String, String> entry : formObjForEditing.htmlForm.values.entrySet()) {
                    String fieldName    = entry.getKey();   //This is just the field e.g. "Field_B"
                    String fieldValue   = entry.getValue();
                    String jsValueForField = String.format("javascript:document.getElementById('%s').value = '%s';", escapeJsString(fieldName), escapeJsString(fieldValue));
                    jsStrings.add(jsValueForField);
                }
            }
        }
        return jsStrings;
    }

    /**
     * Opens the internals or schematic world of a feature: its child features for that
     * relationship type become the result array and the world of the first child is loaded. For
     * schematics the dialog is also re-shown on that first child, the zoom is set and the child
     * highlighted; for internals nothing is shown here. The feature's name is kept in
     * mFeatureName.
     */
    public void loadWorldForRelatedFeaturesForCurrentlySelectedFeature(String jsonResultFeatureStr, boolean internals) {
        if (jsonResultFeatureStr == null || jsonResultFeatureStr.length() == 0) {
            return;
        }
        String relationshipType = "schematic";
        if (internals) {
            relationshipType = "internals";
        }

        JSONObject jsonFeature = null;
        try {
            jsonFeature = new JSONObject(jsonResultFeatureStr);
            String locLayerName = jsonFeature.getString("layername");
            mFeatureName = jsonFeature.getString("name");
            String recordIdStr = jsonFeature.getString("id");
            if (locLayerName != null && recordIdStr != null && mFeatureName != null) {
                long recordId = Long.valueOf(recordIdStr);
                SpatialData spData = SpatialData.getInstance();
                String relatedFeatures = spData.getChildFeatures(locLayerName, recordId, relationshipType);
                parseFeatureCollection(relatedFeatures);
                if (jsonResultFeaturesStringArray != null && jsonResultFeaturesStringArray.length !=  0) {
                    String firstFeatureJSON = jsonResultFeaturesStringArray[0];
                    if (firstFeatureJSON != null) {
                        currentlySelectedFeatureIndex = 0;
                        loadWorld(firstFeatureJSON, internals);
                        if (!internals) {
                            dismissSingleFeatureDialog();
                            if (ThisDevice.isTablet(mainActivity)) {
                                clearStackAndShowFeatureDialog(firstFeatureJSON);
                            }else {
                                // On phones the dialog is shown 1500 ms later through a Handler on
                                // the calling thread's looper, after the world has loaded.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearStackAndShowFeatureDialog(firstFeatureJSON);
                                    }
                                }, 1500);
                            }

                            if (worldMapAdapter != null) {
                                hereMapUtils.usethisZoom = worldMapAdapter.getDefaultZoom(!internals);
                            } else {
                                hereMapUtils.usethisZoom = LlgConstants.DEFAULT_ZOOM_LEVEL_SCHEMATICS;
                            }

                            highlightFeature(firstFeatureJSON,true);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back step through the history: the top entry's menu mode switches the host to internals or
     * schematics and overrides the argument, the entry below supplies the feature whose world is
     * reloaded, then the top entry is popped, shown and highlighted. Requires at least two
     * entries; get throws otherwise.
     */
    public void loadWorldForRelatedFeaturesForPrevoiusSelectedFeature( boolean internals) {   // otherwise schematics

        FeatureMemento  prevMemento = mPreviouslyShownFeatureStack.get(mPreviouslyShownFeatureStack.size() - 1);

        if (prevMemento.currentMenuMode == LlgConstants.MODE_SCHEMATICS) {
            llgFrag.setMenuModeToSchematics();
            internals = false;
        }
        if (prevMemento.currentMenuMode == LlgConstants.MODE_INTERNALS) {
            llgFrag.setMenuModeToInternals();
            internals = true;
        }

        FeatureMemento m = mPreviouslyShownFeatureStack.get(mPreviouslyShownFeatureStack.size() -2);
        String jsonFeatureStr = m.getFeature();
        loadWorldForRelatedFeaturesForCurrentlySelectedFeature(jsonFeatureStr, internals);
        String newFeature = mPreviouslyShownFeatureStack.pop().getFeature();   // ...and deplete stack
        dismissSingleFeatureDialog();
        showSingleFeatureDialog(newFeature,false);
        highlightFeature(newFeature, true);
    }

    /**
     * Long press reports the first feature under the point to the host with the pressed location;
     * nothing happens when no feature is found.
     */
    public void longPressResponse(LlgLocation locLocation, double zoomLevel) {
        getFeatureData(locLocation.lon, locLocation.lat, zoomLevel);

        if (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length > 0) {

            String primaryFeature = getJsonResultFeaturesStringArray()[0];
            llgFrag.onFeatureLongPress(locLocation, primaryFeature);
        }
    }

    /**
     * Stores the dialog's measured frame and, unless a highlight has already moved the map,
     * recentres now, which consumes the stored frame.
     */
    @Override
    public void onDialogFrameMeasured( Rect viewFrame) {
        featureDlgViewFrame = viewFrame;
        if ((viewFrame.left == 0) && (viewFrame.top == 0) && (viewFrame.right == 0) && (viewFrame.bottom == 0)) {
            // an empty frame means no dialog area to avoid
            featureDlgViewFrame = null;
        }

        if (!llgFrag.mFeatureHighlightWithMapMoveEventStarted) {
            repositionMapToShowObscuredFeature();
        }
    }

    /**
     * Sends an SAP notification for the shown feature when OK is tapped. The type is M1 when the
     * chosen type equals the maintenance request label, otherwise M2. A functional-location
     * feature sends its id as functional location and no equipment; other types send it as
     * equipment. Missing values go as empty strings.
     */
    @Override
    public void onDoneSAPNotifyDialog(boolean OkButtonTapped, String type,
                                      String title, String description) {
        if (!OkButtonTapped) {
            return;
        }
        String notificationType = "M2";
        if (type.equalsIgnoreCase(mainActivity.getResources().getString(R.string.info_maintenance_request))){
            notificationType = "M1";
        }
        boolean success = false;
        String sapId = null, sapType = null;
        String functionalLocation = null;
        if (null != currentlySelectedFeatureMemento && currentlySelectedFeatureMemento.hasFeatureString()) {
            try {
                String featureStr = currentlySelectedFeatureMemento.getFeature();
                JSONObject jsonFeature = new JSONObject(featureStr);
                String properties = jsonFeature.getString("properties");
                JSONObject jsonProperties = new JSONObject(properties);
                sapType = jsonProperties.getString("SAP Type");
                sapId = jsonProperties.getString("SAP Id");
                if (sapType.equals(SAP_TYPE_FUNC_LOC)) {
                    functionalLocation = sapId;
                    sapId = null;
                }
            } catch (JSONException jse) {
                messageBox(mainActivity.getString(R.string.msg_error), "JSON - Feature Dialog");
                jse.printStackTrace();
            }
        }
        if (functionalLocation == null) {
            functionalLocation = "";
        }
        if (sapId == null) {
            sapId = "";
        }
        SAPNotification notification = new SAPNotification();
        notification.type = notificationType;
        notification.title = title;
        notification.description = description;
        notification.functionalLocation = functionalLocation;
        notification.equipment = sapId;
        success = notification.send();

        // The success or failure message appears only when the feature's SAP Type was read, and is
        // titled with that type.
        if (null != sapType) {
            if (success) {
                messageBox(sapType, strResourceToStr(R.string.msg_send_notif_success));
            } else {
                messageBox(sapType, strResourceToStr(R.string.msg_send_notif_fail));
            }
        }
    }

    /**
     * Tablet row pick; the row index equals the index into propertyNames. A service-list row
     * naming relationships loads and shows those features and stops there; an attribute row naming
     * relationships does the same but carries on, so with SAP enabled and orders loaded the order
     * list opens as well.
     */
    @Override
    public void onPickAtFeatureDlg(String dlgTag, int selectedRowIndex, String[] item_names,
                                   int[] item_icon_res_refs, boolean[] item_selections,
                                   boolean[] item_single_select_flag) {
        Trace.d(TAG, "onPickAtFeatureDlg");
        if (dlgTag.equals("single_feature_dlg") && mainStack != null) {
            relationArray = null;
            //if service action
            if (singleFeatureDialog.mIsServiceListClick && serviceLocateProperty != null && serviceLocateProperty.size() > 0) {
                if (Relation.numRelationshipIds(serviceLocateProperty.get(selectedRowIndex)) > 0) {
                    getFeatureDataForRelationships(serviceLocateProperty.get(selectedRowIndex));
                    singleFeatureDialog.mIsServiceListClick = false;
                    if (null != currentlySelectedFeatureLayerName) {
                        updateDataToFeatureDialogFragment();
                    }
                    return;
                }
            }
            //if Attribute action
            if (properties != null && properties.size() > 0) {
                if (Relation.numRelationshipIds(properties.get(propertyNames.get(selectedRowIndex))) > 0) {
                    getFeatureDataForRelationships(properties.get(propertyNames.get(selectedRowIndex)));
                    updateDataToFeatureDialogFragment();
                }
            }
            if (isSAPenabled) {
                if (ordersForSapID != null) {
                    llgFrag.mainMenuProcess.displaySAPOrderSelectDialog(ordersForSapID);
                }
            }
        }
    }

    /**
     * Phone counterpart of onPickAtFeatureDlg: a row naming relationships loads those features,
     * one of them is shown directly, and several are offered as an othersSubList page in the
     * panel. Nothing happens while the property rows are empty, even for service-list rows.
     */
    @Override
    public void onPickAtFeaturePanel(String dlgTag, int selectedRowIndex, boolean mIsServiceListClick,
                                     String[] item_names, int[] item_icon_res_refs,
                                     boolean[] item_selections, boolean[] item_single_select_flag) {
        if (dlgTag.equals("single_feature_dlg") && mainStack != null) {
            relationArray = null;
            if (properties != null && properties.size() > 0) {
                int numRelationsHipIds = 0;

                if (mIsServiceListClick && (serviceLocateProperty != null && serviceLocateProperty.size() > 0)) {
                    numRelationsHipIds = Relation.numRelationshipIds(serviceLocateProperty.get(selectedRowIndex));
                    if (numRelationsHipIds > 0) {
                        getFeatureDataForRelationships(serviceLocateProperty.get(selectedRowIndex));
                    }
                } else {
                    numRelationsHipIds = Relation.numRelationshipIds(properties.get(propertyNames.get(selectedRowIndex)));
                    if (numRelationsHipIds > 0) {
                        getFeatureDataForRelationships(properties.get(propertyNames.get(selectedRowIndex)));
                    }
                }

                if (numRelationsHipIds > 0) {
                    mIsPictAtFeatureDialog = true;
                    mIsJointFeature = true;
                    if (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length == 1) {
                        displayFeaturePick(getJsonResultFeaturesStringArray()[0]);
                    } else if (getJsonResultFeaturesStringArray() != null && getJsonResultFeaturesStringArray().length > 1) {
                        if (mJsonResultFeatureString != null) {
                            mainStack.push(new String[]{mJsonResultFeatureString});
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("othersSubList", featureDescriptionsArray);

                        if (mIsPickFromOthers || mIsPictAtFeatureDialog) {
                            showFeaturePanel(bundle,featureDescriptionsArray,false);
                            mIsPickFromOthers = false;
                        }
                        if (!mainStack.contains(featureDescriptionsArray)) {
                            mainStack.push(featureDescriptionsArray);
                        }
                        if (!jsonResultFeaturesStringArrayStack.contains(getJsonResultFeaturesStringArray())) {
                            jsonResultFeaturesStringArrayStack.push(getJsonResultFeaturesStringArray());
                        }
                    }
                    mIsPictAtFeatureDialog = false;
                    mIsJointFeature = true;
                }
            }
        }


    }

    /**
     * Map taps are ignored for 2000 ms after a pick from the Features list. The row index is
     * applied to the result array on top of the stack, the list the row came from, rather than the
     * shared array, which a relationship pick may have replaced.
     */
    @Override
    public void onPickAtOtherFeatures(String dlgTag, final int selectedRowIndex, boolean isPickFromOthers) {
        Trace.d(TAG, "onPickAtOtherFeatures");
        llgFrag.ignoreTaps(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                llgFrag.ignoreTaps(false);
            }
        }, 2000);
        if (dlgTag.equals("features_dlg")) {
            mIsPickFromOthers = isPickFromOthers;
            mIsPictAtFeatureDialog = true;
            currentlySelectedFeatureIndex = selectedRowIndex;
            mJsonResultFeatureString = null;
            String[] popedJsonResultFeaturesStringArray = jsonResultFeaturesStringArrayStack.lastElement();
            if (null != popedJsonResultFeaturesStringArray) {
                if (popedJsonResultFeaturesStringArray.length > currentlySelectedFeatureIndex) {
                    displayFeaturePick(popedJsonResultFeaturesStringArray[currentlySelectedFeatureIndex]);
                    mIsPickFromOthers = false;
                    mIsPictAtFeatureDialog = false;
                } else {
                    Trace.e(TAG, String.format("stack index (%d) out of bounds (size = !)", selectedRowIndex));
                }
            }
        }
    }
    /**
     * A Features row shows and highlights that result. A configuration-set row selects the company
     * configuration by name and redraws the blacklines under it.
     */
    @Override
    public void onPickAtPicklistAlertDlg(final String tagName, int selectedRowIndex, String selectedRowString) {
        if (tagName.equals("features_dlg")) {
            currentlySelectedFeatureIndex = selectedRowIndex;
            String _jsonString = getJsonResultFeaturesStringArray()[currentlySelectedFeatureIndex];
            showSingleFeatureDialog(_jsonString, true);
            highlightFeature(_jsonString, isCallFromCooee);
        }
        if (tagName.equals("bl_config_set_dlg")) {
            // selectedRowString holds the name of the selected configuration
            int configId = llgFrag.configIDforConfigName(selectedRowString);

            llgFrag.setCompanyConfig(configId);

            EditingRepository editingRepository = EditingRepository.getInstance();
            BlackLineMenuProcessing blMenuProcessing = editingRepository.getConfigProcessing();


            blMenuProcessing.displayBlackLines();
        }
    }

    /**
     * Starts positioning, then returns the JavaScript that fills the chosen form with placeholder
     * values for currentOperation; null when no forms are loaded or nothing needs filling.
     */
    public String[] onSelectForm(final int position, int currentOperation) {
        llgFrag.startPositioningManagerService();

        String[] nextDialogStrings = null;
        if (formsForCurrentFeature != null && formsForCurrentFeature.size() != 0) {
            ConfigAdapterForm selectedForm = formsForCurrentFeature.get(position);
            nextDialogStrings = presentForm(selectedForm, currentOperation, null);
        }
        return nextDialogStrings;
    }

    /**
     * Back returns to whichever main-menu dialog is recorded as the one to go back to, if any.
     */
    @Override
    public void onTapBackAtFeatureDlg(String dlgTag) {
        if (dlgTag.equals("single_feature_dlg")) {
            MainMenuProcessingHereMaps mainMenuProcess = llgFrag.mainMenuProcess;
            String degTag = mainMenuProcess.backToThisDialogTag;
            if (degTag != null) {
                mainMenuProcess.displayDialogWithTag(degTag);
            }
        }
        llgFrag.searchViewHideKeyboard();
    }

    @Override
    public void onTapCancelAtFeatureDlg(String dlgTag) {
        llgFrag.searchViewHideKeyboard();
    }

    /**
     * Op types 101, 103 and 104 go to navigation setup instead of editing. For other types the
     * feature is read as a blackline to find its config name; with no result features the empty
     * string fails to parse and nothing happens.
     */
    @Override
    public void onTapCombinedEditButtonAtFeatureDlg(int opType) {

        if (opType != 101 && opType != 103 && opType != 104) {
            String configName = "";
            String featureStrForConfig;

            CompanyDataConfigInterface companyDataConfigInterface = llgFrag.getCompanyDataConfigInterface();

            if (getJsonResultFeaturesStringArray() == null || getJsonResultFeaturesStringArray().length <= 0) {
                featureStrForConfig = "";
            } else {
                // large feature (context) dialog
                featureStrForConfig = currentlySelectedFeatureMemento.getFeature();
            }

            try {
                JSONObject jsonObject = new JSONObject(featureStrForConfig);
                LlgBlackline llgBlackline = LlgBlackline.blackLineFromGeoJSON(jsonObject, companyDataConfigInterface);
                if (null != llgBlackline) {
                    configName = llgBlackline.name;
                }
            } catch (JSONException je) {
                je.printStackTrace();
                return;
            }

            boolean hasConfig = companyDataConfigInterface.hasConfigForFeatureName(configName);

            String fixedCollectionName = currentActiveBlacklineCollection();
            boolean collectionLocked = (null != fixedCollectionName);   // editing only in 1 collection

            boolean haveSelectedFeature = (null != featureStrForConfig);

            // With an open collection, features without configuration go straight to editing;
            // without one, the config's own collection name is used.
            if (collectionLocked) {
                companyDataConfigInterface.getConfigurationName();

                if (!hasConfig) {
                    llgFrag.onSelectEditMenuFromFeatureDlg(configName, featureStrForConfig,  opType);
                    return;
                }
            } else if (!hasConfig) {
                fixedCollectionName = companyDataConfigInterface.getBlackLineCollectionName();   // may not actually be a match
            }

            // Features with no config id go straight to editing. Otherwise editing gets the
            // referenced feature and collection, except that a single config id switches to that
            // config and uses its collection without a referenced feature.
            if (haveSelectedFeature && !featureStrForConfig.isEmpty()) {

                Integer [] configIds = llgFrag.configIdsForFeatureName(configName);

                if (configIds.length == 0) {
                    // no configuration for this feature name
                    llgFrag.onSelectEditMenuFromFeatureDlg(configName, featureStrForConfig, opType);
                    return;
                }

                // The reference location is moved to the feature's anchor before it is handed to
                // editing.
                currentReferenceLocation = new LlgLocation( anchorLat, anchorLon);

                EditingRepository editingRepository = EditingRepository.getInstance();
                BlackLineMenuProcessing blMenuProcessing = editingRepository.getConfigProcessing();

                if (collectionLocked) {
                    blMenuProcessing.setReferencedFeatureDetails(featureStrForConfig, currentlySelectedFeatureRecordId, currentReferenceLocation);
                    blMenuProcessing.setCollectionName(fixedCollectionName);

                } else if (configIds.length == 1) {
                    llgFrag.setCompanyConfig(configIds[0].intValue());
                    // Set the collection name in the active config
                    CompanyDataConfigInterface cdConfig = llgFrag.getCompanyDataConfigInterface();
                    blMenuProcessing.setCollectionName(cdConfig.getBlackLineCollectionName());
                } else {
                    blMenuProcessing.setReferencedFeatureDetails(featureStrForConfig, currentlySelectedFeatureRecordId, currentReferenceLocation);
                    blMenuProcessing.setCollectionName(fixedCollectionName);
                }
            }
            llgFrag.onSelectEditMenuFromFeatureDlg(configName, featureStrForConfig, opType);
        } else {
            llgFrag.setNavigationRequestType(opType);
            llgFrag.initEditingProcessing("FROM_HERE_ADDRESS_SEARCH",null);
        }
    }
    /**
     * Routing starts from the anchor of the shown feature, with an empty feature string when
     * nothing is selected; nothing happens without map utilities.
     */
    @Override
    public void onTapDirectionsButtonAtFeatureDlg(int opType) {
        Trace.d(TAG,  "Directions button tapped.");

        if (null != hereMapUtils) {
            String jsonFeatureStr = "";
            if (currentlySelectedFeatureMemento != null)  {
                jsonFeatureStr = currentlySelectedFeatureMemento.getFeature();
            }
            llgFrag.setMenuModeToRouting(anchorLat, anchorLon, jsonFeatureStr, opType);
        }
    }

    /**
     * Starts positioning and opens the form list for a new form when forms are configured.
     */
    public void onTapFormButtonAtRedlinesScreen() {
        llgFrag.startPositioningManagerService();
        formsForCurrentFeature = getForms();
        if (null != formsForCurrentFeature) {
            launchFormsDialog(false, null);
        }
    }

    @Override
    public void onTapGuidanceButtonAtFeatureDlg(int opType) {
        llgFrag.engageGuidanceModeForLocation(anchorLat, anchorLon, opType);
    }

    /**
     * Opens the internals world only when a feature is selected.
     */
    @Override
    public void onTapInternalsButtonAtFeatureDlg() {
        if (currentlySelectedFeatureMemento != null && currentlySelectedFeatureMemento.hasFeatureString()) {
            llgFrag.displayInternalSchematicWorld(4);   // internals
        }
    }

    /**
     * The link config is found by name. Street-view links open at the anchor; GPS links need
     * location permission and enabled GPS, otherwise the user is sent to GPS settings and nothing
     * else happens; other links are processed at once without a fix.
     */
    @Override
    public void onTapLinkButtonAtFeatureDlg(int index, String name) {
        String featureLinkJson = featuresLinkMap.get(name);

        if (featureLinkHasRequestedGoogleSV(featureLinkJson)) {
            GoogleStreetView googleStreetView = new GoogleStreetView();
            googleStreetView.launchStreetView(mainActivity, getAnchorLat(), getAnchorLon());
            return;
        }
        if (featureLinkHasRequestedGPS(featureLinkJson)) {


            if(!llgFrag.isAccessEnableForLocation()) {
                return;
            }
            if(!ThisDevice.isGPSEnabled(mainActivity)) {
                ThisDevice.askUserToOpenGPSSettings(mainActivity);
            } else {
                fetchCurrentGPSToProcessFeatureLink(featureLinkJson);
            }
        } else {
            processFeatureLink(featureLinkJson, null);
        }
    }

    /**
     * OK on the feature dialog opens the Features list for the current results.
     */
    @Override
    public void onTapOKAtFeatureDlg(String dlgTag, String[] item_names, int[] item_icon_res_refs,
                                    boolean[] item_selections, boolean[] item_single_select_flag)  {
        if (dlgTag.equals("single_feature_dlg")) {
            displayFeaturesDialog();
        }
        llgFrag.searchViewHideKeyboard();
    }

    /**
     * Opens the SAP notification dialog, which reports back through onDoneSAPNotifyDialog.
     */
    @Override
    public void onTapSapButtonAtFeatureDlg() {
        SAPNotifyDialog sapNotifyDialog = new SAPNotifyDialog(true);
        sapNotifyDialog.setListener(this);
        sapNotifyDialog.show( mainActivity.getFragmentManager(),"SAP_notify_dlg");
    }

    /**
     * Marks the request so the next dialog display shows the tablet dialog again even though it is
     * still visible, then opens the schematic world.
     */
    @Override
    public void onTapSchematicButtonAtFeatureDlg() {
        Trace.d(TAG,  "Schematic button.");

        if (currentlySelectedFeatureMemento != null && currentlySelectedFeatureMemento.hasFeatureString()) {
            isSchematicButtonClick = true;
            llgFrag.displayInternalSchematicWorld(5);   // schematics
        }
    }

    /**
     * Splits a spatial-data feature collection into one string per feature and makes them the
     * result array; the setter recounts numOtherFeatures from the rebuilt labels.
     */
    protected void parseFeatureCollection(String resultSDM) {
        JSONFastParse jsonFastParse = new JSONFastParse();
        String featureArray[] = jsonFastParse.ParseJSONSDMResults(resultSDM);

        if (featureArray != null) {
            numOtherFeatures = featureArray.length;
        }
        setJsonResultFeaturesStringArray(featureArray);
        featureDescriptionsArray = getFeatureDescriptionsFromFeatureArray(false);
    }
    /**
     * Maps form element ids to prefill values from the current form's field definitions. A
     * placeholder in braces uses the text between the first { and the first }, so "{Pole Id}"
     * gives "Pole Id"; one without braces is used as is. A JSON error returns null.
     */
    public Map<String, String> placeHolders(int source) {
        String thisFieldName;

        Map<String, String> placeHolderMap = new LinkedHashMap<>();

        JSONObject jsonForm;

        try {
            jsonForm = new JSONObject(currentForm.fields);

            JSONArray keysArray = jsonForm.names();

            for (int i = 0; i < keysArray.length(); i++) {
                thisFieldName = keysArray.getString(i);
                String formObjectStr = jsonForm.getString(thisFieldName);
                JSONObject json_formObject = new JSONObject(formObjectStr);
                if (json_formObject.has("placeholder")) {
                    // placeholders may be given with or without {} curlies
                    String labelStr = json_formObject.getString("placeholder");
                    String cleanStr = null;
                    Trace.d(TAG, String.format("placeholder: %s", labelStr));
                    // test for the case in which the strings do include {} curlies ..
                    int iCL = labelStr.indexOf("{");
                    int iCR = labelStr.indexOf("}");
                    if ((iCL >=0) && (iCR > 0)) {
                        cleanStr = labelStr.substring(labelStr.indexOf("{") + 1, labelStr.indexOf("}"));
                        Trace.d(TAG, String.format("no curlies %s", cleanStr));
                    } else {
                        cleanStr = labelStr;
                        Trace.d(TAG,  "includes curlies");
                    }
                    if (cleanStr.length() > 0) {
                        // Values are filled only for source 701 with properties loaded: "latLon"
                        // becomes the anchor as "%f / %f", e.g. 51.5 and -0.12 give "51.500000 /
                        // -0.120000", and a name matching a property gets that property's value;
                        // other names are left out.
                        if ((source == 701) && (null != properties)) {
                            if (cleanStr.equals("latLon")) {
                                String latlon = String.format("%f / %f", anchorLat, anchorLon);
                                placeHolderMap.put(json_formObject.getString("id"), latlon);

                            } else if (properties.containsKey(cleanStr)) {
                                // is a straight field reference
                                String fieldValue = properties.get(cleanStr);
                                placeHolderMap.put(json_formObject.getString("id"), fieldValue);

                            }
                        }
                    }
                }
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
            return null;
        }
        return placeHolderMap;

    }

    /**
     * Makes the form current, writes its HTML to its file path and returns the JavaScript to fill
     * it: the saved values of an existing redline, else placeholder values. Returns null rather
     * than an empty array when there is nothing to fill.
     */
    public String[] presentForm(ConfigAdapterForm selectedForm, int currentOperation, LlgBlackline formObjectForExistingRedline) {

        currentForm = selectedForm;

        String formFileName = EditingGeometriesProcessing.htmlFormPath(selectedForm.name);
        String htmlContent = selectedForm.html;
        FileUtilities.stringToFile(htmlContent, formFileName);
        try {
            String fileAsText = FileUtilities.textFileToString(formFileName);
            Trace.d("html file",fileAsText);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList <String> jsStrings;

        if (null != formObjectForExistingRedline) {
            jsStrings = javaScriptToSetFormValues(formObjectForExistingRedline);
        } else {
            jsStrings = javaScriptToPopulatePlaceHolders(currentOperation);
        }

        String[] formsJS = null;
        if ((jsStrings != null) && (jsStrings.size() > 0)) {
            formsJS =  jsStrings.toArray(new String[jsStrings.size()]);
        }

        return formsJS;
    }

    /**
     * Clears the stored frame after use, so each measurement moves the map at most once.
     */
    public boolean repositionMapToShowObscuredFeature() {
        if (null != featureDlgViewFrame) {
            boolean ret = repositionMapToShowObscuredFeature(featureDlgViewFrame);
            featureDlgViewFrame = null;
            return ret;
        }
        return false;
    }

    /**
     * Clears the list-pick flag and resets the shared search model's query type to -1.
     */
    @Override
    public void resetCallFromCooee()
    {
        isCallFromCooee = false;
        CooeeSearchItemModel model = Globals.cooeeSearchItemModel;
        if(model != null)
            model.setSearchqueryType(-1);
    }

    public void setAnchorLat(double lat) {
        anchorLat = lat;
    }

    public void setAnchorLon(double lon) {
        anchorLon = lon;
    }

    /**
     * The phone panel frame must be set before the first showFeaturePanel call.
     */
    public void setFeatureFrame(FrameLayout hiddenFeatureDialogFrame) {
        mHiddenFeatureDialogFrame = hiddenFeatureDialogFrame;
    }

    /**
     * Hands the link JSON to the host and opens the URL that it returns, if any.
     */
    public void launchHostFeatureLink(String featureLinkJson) {
        String hostUrl = LatLonGORepository.setFeatureLink(featureLinkJson);
        if (hostUrl != null) {
            launchURL(hostUrl, hostUrl, "App");
        }
    }

    public void setFeatureLinkLaunchURL(String featureLinkJson, String inputUrl) {

        // Partner builds hand the link JSON to the host and open the URL it returns. Other builds
        // turn it into a URL using the current anchor and launch it.
        if(LlgConstants.isThirdPartyPartnerSpecific()) {
            launchHostFeatureLink(featureLinkJson);
        } else {
            Json.jsonToLinkedHashMap(featureLinkJson);

            // The URL is built from the link template with the current anchor as text, and is also
            // passed as the link extra.
            String launchUrl = ExtAppUrlRegExUtil.changeFeatureLinkJsonToURL(inputUrl, Json.jsonToLinkedHashMap(featureLinkJson), String.valueOf(anchorLat), String.valueOf(anchorLon));
            Trace.d(FeatureActionProcessing.class.getName(), "featureLinkJson" + launchUrl);
            launchURL(launchUrl, launchUrl, "App");
        }
        Trace.d(TAG, "featureLinkJson" + featureLinkJson);
    }

    public void setHereMapsUtils(LlgHereMapUtils hmutils){
        hereMapUtils = hmutils;
    }

    /**
     * The one place the result array changes; labels and numOtherFeatures are recomputed from it,
     * so null or empty input leaves labels null and the count 0. Relation precis come from
     * relationArray as it stands at this call.
     */
    public void setJsonResultFeaturesStringArray(String[] ResultFeaturesStringArray) {

        jsonResultFeaturesStringArray = null;
        jsonResultFeaturesStringArray = ResultFeaturesStringArray;
        featureDescriptionsArray = null;
        featureDescriptionsArray = getFeatureDescriptionsFromFeatureArray(false);
        numOtherFeatures = 0;
        if (null != featureDescriptionsArray) {
            numOtherFeatures = featureDescriptionsArray.length;
        }
    }

    @Override
    public void setSelectedFeatureProperties(String title, String[] itemNames) {
        llgFrag.setSelectedFeatureProperties(title, itemNames);
    }

    /**
     * Before a new feature is shown, the one on screen is pushed onto mainStack as a one-element
     * array for back navigation. The new feature becomes current unless this is a plain pick from
     * the others list, one with mIsPickFromOthers set and mIsPictAtFeatureDialog clear. A null
     * feature only updates the stack.
     */
    public void showSingleFeatureDialog(String jsonResultFeatureStr, boolean processOtherFeature) {
        Trace.d(FeatureActionProcessing.class.getSimpleName(), "json result " + jsonResultFeatureStr);
        if (mJsonResultFeatureString != null) {
            mainStack.push(new String[]{mJsonResultFeatureString});
        }
        if (mIsPictAtFeatureDialog || !mIsPickFromOthers) {
            mJsonResultFeatureString = jsonResultFeatureStr;
        }

        if (null != jsonResultFeatureStr) {
            showSingleFeatureDialog(jsonResultFeatureStr, processOtherFeature, false);
        }
    }

    /**
     * Chooses an anchor: in config editing mode the highlighted object's anchor, or a note's own
     * position for label, picture and audio notes on redlines; otherwise the shown feature's
     * anchor point. An anchor on screen outside the dialog frame needs no move; an off-screen
     * anchor becomes the map centre.
     */
    public boolean repositionMapToShowObscuredFeature(Rect featureViewFrame) {
        // returns true if re-positioning was performed

        Trace.d(TAG, "repositionMapToShowObscuredFeature call");

        boolean isEditingMode;
        boolean isEditConfig;
        EditingRepository editingRepository = EditingRepository.getInstance();
        isEditingMode = editingRepository.isEditingMode();
        isEditConfig = false;
        if (isEditingMode){
            isEditConfig = editingRepository.getEditingModel().isSelectedConfigEdit();
        }
        if (editingRepository.getConfigProcessing() == null) {
            editingRepository.editingProcessInitialise(llgFrag);
        }
        LlgBlackline currentlyHighlightedObject = editingRepository.getConfigProcessing().getCurrentlyHighlightedObject();

        if (isEditConfig) {
            if (currentlyHighlightedObject == null) {
                return false;
            }
        } else {
            if (currentlySelectedFeatureMemento == null) {
                return false;
            }
        }

        int statusBarHeight = ThisDevice.statusBarHeightInPixels(mainActivity);
        LlgLocation pointAsLocation;

        if (!isEditConfig) {
            JSONObject featureJSON = currentlySelectedFeatureMemento.getFeatureJSONObject();

            GeometryObjectHelper geometryObjectHelper;
            int currentMapMode = llgFrag.getMapMode();
            if (currentMapMode == LlgConstants.MAP_WORLD)  {
                geometryObjectHelper = new GeometryObjectHelper(featureJSON, worldMapAdapter);
            } else {
                geometryObjectHelper = new GeometryObjectHelper(featureJSON, null);
            }
            pointAsLocation = geometryObjectHelper.anchorPoint;
            if (pointAsLocation == null) {
                return false;   // no point indicator
            }
        } else {
            double anchorLat = currentlyHighlightedObject.getAnchorLat();
            double anchorLon = currentlyHighlightedObject.getAnchorLon();
            pointAsLocation = new LlgLocation(anchorLat, anchorLon);

            if (Boolean.parseBoolean(currentlyHighlightedObject.getFEATURE_IS_REDLINE())) {
                if (currentlyHighlightedObject.isNote()) {
                    RedLineNote note = currentlyHighlightedObject.note;
                    String noteType = note.type;
                    if (noteType.equalsIgnoreCase("label") ||
                            noteType.equalsIgnoreCase("picture") ||
                            noteType.equalsIgnoreCase("audio")) {
                        anchorLat = note.lat;
                        anchorLon = note.lon;
                        pointAsLocation = new LlgLocation(anchorLat, anchorLon);
                    }
                }
            }
        }

        Trace.d(TAG, String.format("anchor in lat, lon is %f, %f", pointAsLocation.lat, pointAsLocation.lon));
        PointF anchorScreen = hereMapUtils.convertLlGLocationToPointF(pointAsLocation);
        ArrayList<PointF> anchorPoints = new ArrayList<PointF>();
        anchorPoints.add(anchorScreen);
        Trace.d(TAG, " Anchor from Here Maps x,y " + anchorScreen.toString());
        // Map points are offset by the status bar height to compare with the dialog frame in
        // screen terms; for example anchor (500, 300) with a 50 px bar becomes (500, 350).
        anchorScreen = new PointF(anchorScreen.x, anchorScreen.y + (float) statusBarHeight);
        Trace.d(TAG, " Anchor Screen Adjust x,y " + anchorScreen.toString());
        ArrayList<LlgLocation> aListLoc = new ArrayList<>();
        aListLoc.add(pointAsLocation);
        boolean anchorVisible = hereMapUtils.anyLocationPointsOnScreen(aListLoc);

        if (!featureViewFrame.contains(Math.round(anchorScreen.x), Math.round(anchorScreen.y)) && anchorVisible) {
            Trace.d(TAG, "Actually no reposition required - feature not obscured. Anchor :" + anchorScreen.toString());
            return false;
        }

        if (!anchorVisible) {
            Trace.d(TAG, String.format("noPoints on screen - setting center to: %f, %f", pointAsLocation.lat, pointAsLocation.lon));
            hereMapUtils.setCenter(pointAsLocation.lat, pointAsLocation.lon, true);
            return true;
        }

        // The map centre is shifted by the anchor's offset from the centre of the largest area the
        // dialog leaves free, raised by half the bar; for example a free centre (300, 400) becomes
        // (300, 375), giving offset (200, -25) for the anchor above.
        Rect safeRect = ThisDevice.largestNonOverlappingRect(featureViewFrame,mainActivity);
        PointF safeCenter = new PointF(safeRect.exactCenterX(), safeRect.exactCenterY());
        PointF safeCenterAdjusted = new PointF(safeCenter.x, safeCenter.y - (float) statusBarHeight/2);

        PointF mapOffset = new PointF(anchorScreen.x - safeCenterAdjusted.x, anchorScreen.y - safeCenterAdjusted.y);
        Trace.d(TAG, String.format("map offset required: %f, %f", mapOffset.x, mapOffset.y));

        ArrayList <LlgLocation> listLlgLocations = new ArrayList<LlgLocation>();
        listLlgLocations.add(hereMapUtils.getCenter());
        Trace.d(TAG, String.format("center before adjust: %f, %f", hereMapUtils.getCenter().lat, hereMapUtils.getCenter().lon));
        listLlgLocations = hereMapUtils.translateLocationsUsingCartesianOffset(listLlgLocations,mapOffset);

        if (null != listLlgLocations && !listLlgLocations.isEmpty()) {
            Trace.d(TAG, String.format("setting center to: %f, %f", listLlgLocations.get(0).lat, listLlgLocations.get(0).lon));
            hereMapUtils.setCenter(listLlgLocations.get(0).lat, listLlgLocations.get(0).lon, true);
        }
        return true;
    }

    /**
     * Array form of highlightFeature for several features at once, with the same ensureInView and
     * world-mode handling.
     */
    public void highlightFeature(String[] jsonFeatureStr, boolean ensureInView) {
        if (hereMapUtils != null) {
            if (ensureInView) {
                llgFrag.mFeatureHighlightWithMapMoveEventStarted = true;
            }
            if ( llgFrag.getMapMode() == LlgConstants.MAP_WORLD) {
                hereMapUtils.focusFeature(jsonFeatureStr, ensureInView, false, null,worldMapAdapter);
            } else {
                hereMapUtils.focusFeature(jsonFeatureStr, ensureInView, false, null,null);
            }
        }
    }

    /**
     * Builds and shows the attribute dialog for one feature. The feature becomes the current
     * memento; then name, layer, id and ordered properties are read and the toolbar flags derived.
     * SAP rows and Parent and Children relationship rows are added, each row becomes "display name
     * ; value" with a selectable flag, and the bundle also carries feature links and, for GeoRSS
     * items, the channel parcel. Tablets show or update the dialog, phones use the panel.
     */
    public void showSingleFeatureDialog(String jsonResultFeatureStr, boolean processOtherFeature,
                                         boolean isClickFromStack) {

        Trace.d(TAG, "ring display json " + jsonResultFeatureStr);
        if (isClickFromStack) {
            mJsonResultFeatureString = jsonResultFeatureStr;
        }
        llgFrag.searchViewHideKeyboard();
        propertyNames   = null;
        properties      = null;
        currentlySelectedFeatureMemento = createFeatureMemento(jsonResultFeatureStr, llgFrag.getMapMode(), llgFrag.getCurrentMenuMode());

        String featureStr = jsonResultFeatureStr;
        if (displayAttributesForThisFeatureOverride != null)  {     // for hierarchy navigation
            featureStr = displayAttributesForThisFeatureOverride;
            displayAttributesForThisFeatureOverride = null;
        }
        String featureName = null;

        try {
            JSONObject strJSONobj = new JSONObject(featureStr);
            featureName = strJSONobj.getString("name");
            // Layer name and record id keep their previous values when the feature lacks them.
            if (strJSONobj.has("layername")) {
                currentlySelectedFeatureLayerName = strJSONobj.getString("layername");
            }
            if (strJSONobj.has("id")) {
                currentlySelectedFeatureRecordId = strJSONobj.getString("id");
            }

            JSONObject J2 = featureJSONWithOrderedProperties(strJSONobj);
            String J_str_properties = J2.getString("properties");
            JSONObject jsonObjProps = new JSONObject(J_str_properties);
            JSONArray Jnames        = jsonObjProps.names();

            // names() is null for an empty properties object, which gives zero rows.
            int len                 = (Jnames != null ? Jnames.length() : 0);
            propertyNames           = new ArrayList<>(len);
            properties              = new LinkedHashMap<>(len);

            for(int i = 0; i < len; i++) {
                propertyNames.add(Jnames.getString(i));
            }
            for (int i = 0; i < len; i++) {
                String thisPropName = propertyNames.get(i);
                String thisPropVal = jsonObjProps.getString(thisPropName);
                if (thisPropVal == null) {
                    thisPropVal = "";
                }
                properties.put(thisPropName, thisPropVal);
            }

            // Geographic uses the same universe 0 and world 0 rule as jsonFeatureIsGeo, without
            // the geometry check.
            isGeographic = false;
            if (J2.has("universe") && J2.has("world")) {
                int K_Universe = J2.getInt("universe");
                int K_World = J2.getInt("world");
                if (K_Universe == 0 && K_World == 0) {
                    isGeographic = true;
                }
            }
            // Geographic features with a mapcode get it as an extra row under the localized label.
            if (isGeographic && J2.has("mapcode")) {
                String str_mapcode = strResourceToStr(R.string.lbl_mapcode);
                String val_mapcode = J2.getString("mapcode");
                propertyNames.add(str_mapcode);
                properties.put(str_mapcode,val_mapcode);
            }
            EditingRepository editingRepository = EditingRepository.getInstance();
            if (editingRepository.getConfigProcessing() == null) {
                editingRepository.editingProcessInitialise(llgFrag);
            }
            BlackLineMenuProcessing blMenuProcessing = editingRepository.getConfigProcessing();
            blMenuProcessing.establishGridAccess();
            isEditable = false;
            // Editing is offered only in the main menu mode and only for features the editing
            // config accepts.
            if ((llgFrag.currentMenuMode == LlgConstants.MODE_MAIN)&& blMenuProcessing.isEditableFeature(featureStr)) {
                isEditable = true;
            }
            hasSchematic = hasSchematicRepresentation(J2);
            hasInternals = false;
            if (J2.has("internals")) {
                if (J2.getInt("internals")>0){
                    hasInternals = true;
                }
            }
            isSAPenabled = false;
            if (SAPAdapter.sharedInstance().sapUserLoggedIn() && properties.containsKey("SAP Id")){
                isSAPenabled = true;
            }
            hasStreetViewDirectionsGuidance = false;
            // The anchor array is [longitude, latitude]; for example [151.2, -33.86] gives
            // anchorLon 151.2 and anchorLat -33.86. Any null entry leaves the anchor and the
            // directions flag unset.
            if (J2.has("anchor")) {
                JSONArray anchorJSON = J2.getJSONArray("anchor");
                if (!anchorJSON.toString().contains("null")) {
                    if (!anchorJSON.get(0).equals("null")) {
                        if (!anchorJSON.get(1).equals("null")) {
                            hasStreetViewDirectionsGuidance = true;
                            anchorLon = anchorJSON.getDouble(0);
                            anchorLat = anchorJSON.getDouble(1);

                        }
                    }
                }
            }
        } catch (Exception jse) {
            messageBox(mainActivity.getString(R.string.msg_error), "JSON - Feature Dialog");
            jse.printStackTrace();
        }
        // SAP rows need the property rows; without them a data message is shown and the display
        // stops.
        if (isSAPenabled) {
            if (propertyNames != null && properties != null) {
                llgFrag.startProgressIndicator(false, 300);
                loadSapAttributes(propertyNames, properties);
                llgFrag.stopProgressIndicator();
            } else {
                messageBox(mainActivity.getString(R.string.msg_data_issue), mainActivity.getString(R.string.msg_data_missing));
                llgFrag.stopProgressIndicator();
                return;
            }
        }
        if (propertyNames == null || properties == null) {
            return;
        }
        boolean hasRelationshipId = false;
        boolean hasRelationships = false;
        String currentRelationshipType = "";
        String thisRelationshipValue = "";
        // One empty slot per existing property, then one relation label per added relationship
        // row, so slot j lines up with propertyNames at j.
        ArrayList<String> thisPropertyValues = new ArrayList<>(properties.size());
        for (int i = 0; i < properties.size(); i++) {
            thisPropertyValues.add("");
        }

        // Relationship rows need both a record id and a layer name.
        hasRelationshipId = (currentlySelectedFeatureRecordId != null && !currentlySelectedFeatureRecordId.isEmpty());
        hasRelationships = hasRelationshipId && (null != currentlySelectedFeatureLayerName && !currentlySelectedFeatureLayerName.isEmpty());

        if (hasRelationshipId && hasRelationships) {

            LinkedHashMap <String, String> parentIdMap = getParentIds(currentlySelectedFeatureRecordId, currentlySelectedFeatureLayerName, false);

            if (null != parentIdMap && parentIdMap.size() > 0) {
                String[] parentIds = new String[parentIdMap.size()];
                int iVal = 0;
                // Every id goes into the join, while the label kept is the map value of the last
                // id.
                for (Map.Entry<String, String> idEntry : parentIdMap.entrySet()) {
                    parentIds[iVal] = String.valueOf(idEntry.getKey());
                    thisRelationshipValue = String.valueOf(idEntry.getValue());
                    ++iVal;
                }
                currentRelationshipType = "relationship";
                JSONObject targetJoin = Relation.createJoin(currentRelationshipType, parentIds, null);
                if (null != targetJoin) {
                    String propertyRef = strResourceToStr(R.string.lbl_parent_s);
                    propertyNames.add(propertyRef);
                    properties.put(propertyRef, targetJoin.toString());
                    thisPropertyValues.add(thisRelationshipValue);
                }
            }

            LinkedHashMap <String, String> childIdMap = getChildIdsAllRelationships(currentlySelectedFeatureRecordId, currentlySelectedFeatureLayerName, false);

            if (null != childIdMap && childIdMap.size() > 0) {
                String[] childIds = new String[childIdMap.size()];
                int iVal = 0;
                for (Map.Entry<String, String> idEntry : childIdMap.entrySet()) {
                    childIds[iVal] = String.valueOf(idEntry.getKey());
                    thisRelationshipValue = String.valueOf(idEntry.getValue());
                    ++iVal;
                }
                currentRelationshipType = "relationship";
                JSONObject targetJoin = Relation.createJoin(currentRelationshipType, childIds, null);
                if (null != targetJoin) {
                    String propertyRef = strResourceToStr(R.string.lbl_child_ren);
                    propertyNames.add(propertyRef);
                    properties.put(propertyRef, targetJoin.toString());
                    thisPropertyValues.add(thisRelationshipValue);
                }
            }

        }   // properties list available

        String[] item_names = new String[properties.size()];
        boolean[] propertySelectable = new boolean[properties.size()];

        CompanyDataConfigInterface companyDataConfigInterface = llgFrag.getCompanyDataConfigInterface();
        companyDataConfigInterface.setIsTeamLead(true); //unlock hidden attributes for displaying feature json
        mAttrLinkedHashMap = companyDataConfigInterface.getAttributeEditConfigMap();

        // Values are shown with leading zeros removed.
        for (int j = 0; j < properties.size(); j++) {

            String thisPropVal = properties.get(propertyNames.get(j));
            if (thisPropVal != null) {
                thisPropVal = leadingZeroesRemovedFrom(thisPropVal);  // remove unecessary zeroes from ids
            }

            String thisFormattedPropVal = "";

            // A join-format value shows its relationship count instead, for example a join naming
            // 3 ids shows "3"; a join naming one id shows its relation label when one was recorded
            // for that row.
            if (Relation.attribHasJoinFormat(properties.get(propertyNames.get(j)))) {
                int numRelationships = Relation.numRelationshipIds(properties.get(propertyNames.get(j)));
                if (numRelationships > 0){
                    thisFormattedPropVal = String.valueOf(numRelationships);
                }

                if (numRelationships == 1 && j < thisPropertyValues.size()) {
                    String mID = thisPropertyValues.get(j);
                    if (mID != null && !mID.isEmpty()) {
                        thisFormattedPropVal = mID;         // override ..
                    }
                }
                thisPropVal = thisFormattedPropVal;
            }
            item_names[j] = String.format("%s ; %s", getBLconfigurationDisplayName(propertyNames.get(j)) , thisPropVal);

            // Rows are selectable when they are the SAP Orders row or name at least one
            // relationship.
            propertySelectable[j] = (propertyNames.get(j).equals("Orders") ||
                    Relation.numRelationshipIds(properties.get(propertyNames.get(j))) > 0);
        }

        String others_button_name = "";
        // The Features button appears only when other features were offered and there is more than
        // one result.
        if (processOtherFeature) {
            if (numOtherFeatures > 1) {
                others_button_name = mainActivity.getString(R.string.lbl_features);
            }
        }

        String backToThisDlgTitle = "";
        boolean hasPreviousDialog = llgFrag.mainMenuProcess.backToThisDialogTag != null ;
        if (hasPreviousDialog) {
            backToThisDlgTitle = strResourceToStr(R.string.lbl_back);
        }
        String cancelButtonTitleStr = strResourceToStr(R.string.lbl_done);

        // Feature links are loaded only in advanced SDK mode; otherwise the map stays empty and
        // the links button is off.
        featuresLinkMap = new HashMap<>();

        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            featuresLinkMap = SDMConfigProcessor.getInstance().getFeatureLinksForFeature(featureName);
        }
        /*Fetch link map */
        if(!featuresLinkMap.isEmpty()) {
            mLinkNames =  featuresLinkMap.keySet().toArray(new String[featuresLinkMap.keySet().size()]);
        } else {
            mLinkNames = null;
        }
        saveFeatureDialogBundle = new Bundle();
        saveFeatureDialogBundle.putString("featuresLink",Json.hashMapToJson(featuresLinkMap));
        saveFeatureDialogBundle.putString("title", featureName);
        saveFeatureDialogBundle.putStringArray("itemNames", item_names);
        saveFeatureDialogBundle.putIntArray("itemIconResourceRefs", null);
        saveFeatureDialogBundle.putBooleanArray("isPickable", propertySelectable);
        saveFeatureDialogBundle.putBooleanArray("itemSelectionStatus", null);
        saveFeatureDialogBundle.putBooleanArray("itemSingleSelectFlag", null);
        saveFeatureDialogBundle.putBooleanArray("itemStatusModifyDisabled", null);
        saveFeatureDialogBundle.putStringArray("linkOptionsArray",mLinkNames);
        saveFeatureDialogBundle.putBoolean("isModal", false);
        saveFeatureDialogBundle.putString("backButtonTitle", others_button_name);
        saveFeatureDialogBundle.putString("cancelButtonTitle", cancelButtonTitleStr);
        saveFeatureDialogBundle.putString("backToThisDialogTitle", backToThisDlgTitle);
        saveFeatureDialogBundle.putInt("Gravity", Gravity.TOP | Gravity.RIGHT);
        saveFeatureDialogBundle.putBoolean("retainCurrentFocus", true);
        saveFeatureDialogBundle.putStringArray("featureDescriptionsArray", featureDescriptionsArray);
        saveFeatureDialogBundle.putStringArray("featureDescriptionsArraySubList", featureDescriptionsArraySubList);

        // GeoRSS features carry their channel parcel so the dialog can show the item's details.
        GeoRssChannelParcelable rssChannelParcelable = prepareGeorssParcel(jsonResultFeatureStr);
        if (null != rssChannelParcelable) {
            saveFeatureDialogBundle.putParcelable(GeoRssChannelParcelable.GEO_RSS_PARCELABLE_CHANNEL_DATA, rssChannelParcelable);
        }

        // Tablets create the dialog once and reuse it; onCheckToolbarOptionsAvailability copies
        // the fresh flags into it before display.
        if (ThisDevice.isTablet(mainActivity)) {
            if (singleFeatureDialog == null) {
                singleFeatureDialog = FeatureDialogFragment.newInstance(saveFeatureDialogBundle);
            }
            singleFeatureDialog.setOnPickListener(this, this);
            onCheckToolbarOptionsAvailability();

            // A visible dialog is updated in place for history clicks, relationship picks, and
            // picks from the others list made at the dialog.
            if (singleFeatureDialog.isVisible() && (isClickFromStack || mIsJointFeature || (mIsPickFromOthers && mIsPictAtFeatureDialog))) {
                Trace.d(TAG,"ShowSingleDG singleFeatureDialog.updateDialogFragment");
                singleFeatureDialog.updateDialogFragment(saveFeatureDialogBundle);
                mIsPickFromOthers = false;
                mIsJointFeature = false;
            } else {

                singleFeatureDialog.setBundleValues(saveFeatureDialogBundle);
                // Otherwise the dialog is shown when it is hidden or after the schematic button,
                // replacing any fragment already under the same tag.
                if (!singleFeatureDialog.isVisible() || isSchematicButtonClick) {
                    Trace.d(TAG,"ShowSingleDG singleFeatureDialog.show");
                    isSchematicButtonClick = false;
                    FragmentManager fm = mainActivity.getFragmentManager();
                    // inhibit displaying multiple overlapping windows during hierarchy navigation
                    if (!inhibitWebViewDisplay) {
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment prev = fm.findFragmentByTag("single_feature_dlg");

                        if (null != prev) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        singleFeatureDialog.show(fm, "single_feature_dlg");  // STAGE 1. launch initial dialog
                    }
                }
            }
        }else {
           // Phones show the same bundle in the panel, passing whether the request came from the
           // history stack.
           showFeaturePanel(saveFeatureDialogBundle,mLinkNames,isClickFromStack);

        }
    }

    @Override
    public void onOkAtPicklistAlertDlg(String dlgTag) {
    }

    @Override
    public void onDoneAtPicklistAlertDlg(String dlgTag) {
    }

}
