/*
 * Drives an on-map editor for survey edits held as LlgBlackline records, kept in two parallel
 * lists: blackLineStack holds the edits and mapObjectStack holds the map objects drawn for each,
 * with every push adding to both so that index i of one matches index i of the other. Taps and
 * long presses arrive through onTapEvent and longPressResponse. In the main and merge modes they
 * select and highlight edits; in the new, edit and split modes they feed constructObjectWithTap,
 * which grows currentBlackLine until a second press of the matching button response confirms it
 * and appends it to both lists. Merge, split and delete hide the original entry and append a
 * changed copy rather than altering its geometry in place. displayBlackLines loads a stored
 * collection and draws it, leaveWithSave serialises the lists back to storage, and dialog
 * callbacks are routed back here by their tag strings.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.controller.GridSection;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgConnection;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineNote;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.view.BlackLineStackManager;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.features.controller.Relation;
import com.zalrobex.llgsdk.features.model.LocationTolerances;
import com.zalrobex.llgsdk.features.view.FeaturesCanEditFragment;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geometry.controller.GeoConnect;
import com.zalrobex.llgsdk.geometry.model.Polygon;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.MultiPicklistAlertDlg;
import com.zalrobex.llgsdk.util.view.PicklistDialogFragment;
import com.zalrobex.llgsdk.util.view.SingleEditFieldDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class BlackLineMenuProcessing Responsibilities: This class is responsible for providing the necessary menu actions like New, Edit, Redline, Attributes etc.
 */

public class BlackLineMenuProcessing implements BlackLineObjectMove.blackLineObjectMoveListener,
                              BlacklinePrecisonPointPlacement.blackLinePrecisonPointPlacementListener,
                              PicklistDialogFragment.PicklistAlertDlgListener,
                              SingleEditFieldDialog.SingleEditFieldDialogListener,
                              MultiPicklistAlertDlg.MultiPicklistAlertDlgListener,
                              ConnectionsManager.ConnectionsManagerListener
{
    /**
     * Log tag passed to every Trace call in this class.
     */
    private static final String TAG = BlackLineMenuProcessing.class.getSimpleName();

    /**
     * Private preferences file written by setGeoSnapMode; setGeoSnapModeFromPreferences reads the
     * same key back, but then forces the mode to none.
     */
    private static final String BLACK_LINES_MISC_SHARED_PREFERENCE = "black_lines_misc_shared_preferences";
    private static final String BLACK_LINES_GEO_SNAP_MODE = "black_lines_geosnap_mode";

    // This is a record of whether this user is a TeamLead or Surveyor (or QA !)
    public static boolean isTeamLead = false;

    /**
     * currently logged in user - relevant if isTeamLead == true
     */
    private static String surveyorName;

    /**
     * Blackline snap off options
     */
    public static final int GEOSNAP_MODE_NONE = 0;
    /**
     * Instant snapping: taps are replaced by the current GPS position, and constructObjectWithTap
     * refuses to add a vertex while HERE positioning has no valid fix.
     */
    public static final int GEOSNAP_MODE_INSTANT = 1;
    /**
     * In-zone snapping: snappedToGeolocationWhenEnabled replaces a tap by the current position
     * only when the tap lies within the zoom-dependent tolerance of that position; otherwise the
     * tap is kept.
     */
    public static final int GEOSNAP_MODE_IN_ZONE = 2;

    /**
     * modes of editor: main menu, new edit, edit, split, merge
     */
    public static final int BLACKLINES_MODE_MAIN = 0;
    /**
     * isModeTransitionValid allows any mode to be entered from here, and each sub-mode may only
     * return to main.
     */
    public static final int BLACKLINES_MODE_NEW = 1;
    /**
     * Same construction path as NEW, but it starts by replaying the vertices of the highlighted
     * edit, and the confirmed result goes through lockInGraphicalEdit instead of
     * blackLineTerminate.
     */
    public static final int BLACKLINES_MODE_EDIT = 2;
    /**
     * In split mode, taps build a two-point cutting line in currentBlackLine, and these taps are
     * never snapped to the geolocation.
     */
    public static final int BLACKLINES_MODE_SPLIT = 3;
    /**
     * In merge mode, taps select up to two polygons through highlightPolygonAllowTwo instead of
     * replacing the current highlight.
     */
    public static final int BLACKLINES_MODE_MERGE = 4;

    // CONSTANTS //
    public static final String BLACK_LINES_COMPANY_CONFIG_SHARED_PREFERENCE
            = "black_lines_company_config_shared_preferences";
    /**
     * Preference key holding the company configuration name, kept next to the preferences file
     * name above.
     */
    public static final String BLACK_LINES_COMPANY_CONFIG_NAME
            = "black_lines_company_config_name";

    /**
     * File name suffix for stored collections of these edits.
     */
    public static final String EXT_BLACKLINE = ".llg.bl";

    // color and width constants
    static final int BLACKLINE_HIGHLIGHT_LINE_COLOUR = Color.BLACK;
    /**
     * Outline colour passed to hereMapUtils.drawPolygon for merged and split polygons in
     * lockInMerge and lockInSplit.
     */
    private static final int BLACKLINE_POLYGON_LINE_COLOUR = Color.BLACK;
    /**
     * Fallback line colour used by drawGeom when highlighting, or when a line has no usable colour
     * or width of its own.
     */
    private static final int BLACKLINE_POLYLINE_SPINE_COLOUR = Color.BLACK;
    /**
     * Colour of the rubber-band segments drawn by drawNewPolyLineSegment while a line or split cut
     * is being built.
     */
    private static final int BLACKLINE_BUILD_LINE_COLOUR = Color.BLACK;
    /**
     * Used both for the outlines of the allowed grid sections and for the width of segments under
     * construction.
     */
    private static final int BLACKLINE_GRID_LINE_WIDTH = 8;
    /**
     * Normal outline width for finished edits; it is also the width passed when a point or line is
     * redrawn as complete.
     */
    private static final int BLACKLINE_POLYGON_LINE_WIDTH = 1;
    private static final int BLACKLINE_HIGHLIGHT_LINE_WIDTH = 8;
    /**
     * Public shade used for merge and split results; lockInMerge and lockInSplit pass it as the
     * fill colour.
     */
    public static final int BLACKLINE_POLYGON_SHADE_COLOUR = 0x66FFFF00;
    /**
     * Fill colour passed to drawGeom whenever an edit is highlighted by highlightObject.
     */
    private static final int BLACKLINE_HIGHLIGHT_SHADE_COLOUR = 0x66FFFF00;
    /**
     * Colour of the extra dashed line that highlightObjectOnlyOneDashedLine lays over an edit
     * chosen for relocation.
     */
    private static final int BLACKLINE_MOVE_HIGHLIGHT_LINE_COLOUR = 0x66FFFF00;
    /**
     * Fill used for edits whose isDeleted flag is set, both when drawBlackLines loads a collection
     * and when lockInDelete draws the deleted copy.
     */
    private static final int BLACKLINE_DELETED_SHADE_COLOUR = 0x77FF0000;

    // offset of a connection marker from the end of the line it belongs to
    private static final double CONNECTION_DISPLAY_OFFSET = 0.000025;

    ///// PROPERTIES /////

    // referenced llg instance
    private LatLonGO llgFrag;

    // referenced map page
    private Activity mainActivity;

    // for current configuration
    private CompanyDataConfigInterface companyConfig;

    /**
     * Name of the stored collection chosen for display; displayBlackLines() with no arguments
     * loads this name.
     */
    private String mCollectionName;

    /**
     * Candidate collection names; showBlackLineDeleteDlg offers every entry except index 0, so the
     * list must hold at least one entry before that dialog is built.
     */
    private List<String> blackLineSelectList;

    /**
     * Filled asynchronously by loadBlackLIneNameItems; containsEditsName checks a proposed survey
     * name against these items for duplicates.
     */
    private ArrayList<RedLineNameItem> mBlackLineNameItems = new ArrayList<>();

    // access to here maps all down the line
    private LlgHereMapUtils hereMapUtils;

    /**
     * Helper that performs drag, rotate and scale of highlighted edits; it calls back through the
     * blackLineObjectMove listener methods implemented here.
     */
    private BlackLineObjectMove editObjectMove;
    /**
     * Helper for precise vertex placement by dragging; it reports the final position through
     * OnPlacementComplete, which replays it as a tap.
     */
    private BlacklinePrecisonPointPlacement blacklinePrecisionPointPlacement;
    /**
     * Recreated on each confirmed construction so it can attach connections of the new edit to
     * edits already on the stacks.
     */
    private ConnectionsManager connectionsManager;

    // current mode: ie what sort of edit option mode one of: BLACKLINES_MODE_NEW/ BLACKLINES_MODE_EDIT etc
    private int mode;

    /// current edit ///
    // current collection name
    private String editName;
    /**
     * Name shown in the name dialog; displayBlackLines resets it to null, and getDisplayName then
     * falls back to editName.
     */
    private String displayName;

    // the feature collection as loaded from storage
    private String blackLinesFeatureCollectionOriginal;

    // config name to reinstate when leaving
    private String saveConfigName = "";

    /**
     * Passed as the dashed flag when drawing construction geometry, grid outlines and highlights.
     */
    private boolean dashEnabled = false;

    // color to use for current editing operation
    private int lineColor = BLACKLINE_HIGHLIGHT_LINE_COLOUR;

    /**
     * Starts as none, and both setGeoSnapModeFromPreferences and doBeforeLeaving put it back to
     * none, so snapping must be switched on each session through setGeoSnapMode.
     */
    private int currentGeoSnapMode = GEOSNAP_MODE_NONE;
    /**
     * One-shot flag: set when the snap mode changes or is reset, and cleared by the first
     * isGeolocationModeChangeActionRequired call that reads it.
     */
    private boolean actionGeolocationModeChange;

    /**
     * Set when the loaded collection carries publish status 2; it stops long-press selection,
     * switches the attribute dialog title, and limits who may undelete.
     */
    private boolean featureEditsDisabled = false;

    // for ref purposes - all grids in the local area
    private ArrayList<MapObject> mapObjectsGrids;

    // array of grids thats are limits when adding or editing blacklines
    private ArrayList<GridSection> allowedGridSections;

    ///// current edit properties //////

    /**
     * the geometry (vertex coordinate array) of the black line currently
     * being edited
     */
    private LlgBlackline currentBlackLine;

    /**
     * the map objects that go with the black line currently being constructed
     */
    private ArrayList<MapObject> currentlyDrawingMapObjects = new ArrayList<>();

    /**
     * Current array of all edits: used by editing fragment to display
     */
    private ArrayList<LlgBlackline> blackLineStack;

    // the array of arrays of map objects that is the redraw element of an edit (used for look up of redraw objects)
    protected ArrayList<ArrayList<MapObject>> mapObjectStack;

    // current edit of interest - under a given tap/ longpress etc event
    private LlgBlackline selectedEdit;

    /**
     * The edit that has been tapped on and is being highlighted
     */
    private ArrayList<LlgBlackline> currentlyHighlightedEdits;

    /**
     * All edits tapped on - which are available to select for user to select and make the current highlighted edit
     */
    private ArrayList<LlgBlackline> otherEditsArray;

    /**
     * The feature collection prepared for saving
     */
    private JSONObject toBeSavedFeatureCollection;

    /**
     * Map with photo names and redline json.
     */
    private HashMap<String, JSONObject> mEditingPhotoMarkupMap = RedLineNoteSingleTon.getInstance().getPhotoRedLineMap();

    /**
     * Key under which updatePhotoRedLineHashMap stores the prepared feature collection in
     * mEditingPhotoMarkupMap.
     */
    private String mSelectedRedLineLlgUniqueId;

    /**
     * The edit being graphically edited - hidden while editing and shown again on cancel
     */
    private LlgBlackline editSaveThis;

    /**
     * The ArrayList of MapObjects used to highlight edits
     */
    private ArrayList<MapObject> currentHighlighterMapObjects;

    /**
     * The originals of the edits currently being moved
     */
    private ArrayList<LlgBlackline> currentlyMovingEditsOriginal;

    // redline note stuff //

    // temp store prior to adding to collection
    private LlgBlackline currentBlackLineNote;

    // edit whose status is being converted
    private LlgBlackline editStatusConvert;

    // current edit type being used: ie: polygon/ polyline/ point
    private int editType;

    /**
     * Name of the collection as loaded; leaveWithSave compares it with the save name to detect a
     * rename, and containsEditsName skips the stored item with exactly this name.
     */
    private String originalSurveyName;

    /**
     * Passed to every LlgBlackline constructed for new vertices and notes in this class.
     */
    private boolean isBlackline = true;

    // delete handling
    private boolean hasUnDeletedEdit;

    /**
     * Chooses between NEW and EDIT when graphicalEditButtonResponse is entered from main;
     * newButtonResponse sets it true and editGraphicsButtonResponse sets it false.
     */
    private boolean isNew = true;

    /**
     * Feature the editor was opened for; together with the record id and location below it drives
     * one automatic tap at the end of displayBlackLines, after which all three are cleared.
     */
    private String referencedFeature = null;

    /**
     * While set, onTapEvent prefers edits and database features carrying this record id, and it
     * skips building the list of other candidates.
     */
    private String referencedFeatureRecordId;

    /**
     * Location tapped automatically by displayBlackLines when a referenced feature and record id
     * are both present; it must be non-null in that case.
     */
    private LlgLocation referencedFeatureLocation;

    /**
     * Geometry settings of the feature type being drawn; loadBlackLineTypeForGeomType maps its
     * geomType onto editType, and its name becomes the name of each terminated edit.
     */
    private FeatureGeometryEditConfig geomConfig;

    /**
     * Line whose surplus end connections are being resolved; validateConnectionsOnlyOneAllowed
     * sets it together with isConnectAtStartLine before opening a connections dialog, and
     * onPickAtPicklistAlertDlg reads both.
     */
    private LlgBlackline editLineConnect;
    private boolean isConnectAtStartLine;

    /**
     * Kept so that a repeated undelete prompt first dismisses the one already showing.
     */
    private AlertDialog mConfirmUndeleteAlertDialog;

    /**
     * One fragment is shared by the features and connections picklists; putBundleValues writes
     * into it, so it must be non-null before that call.
     */
    private PicklistDialogFragment mPicklistDialogFragment;

    /**
     * Sticky flag: setPhotoMarkupModifiedAtLeastOnce can only raise it, and only
     * resetPhotoMarkupModifiedAtLeastOnce lowers it again.
     */
    private boolean mIsPhotoMarkupModifiedAtLeastOnce = false;

    /**
     * Static, so it depends only on the static isTeamLead flag shared by every instance and on the
     * interface passed in.
     */
    public static String getLoggedInUser(CompanyDataConfigInterface configInterface)
    {
        // The surveyor is fetched in both cases; the team lead name replaces it only when
        // isTeamLead is set.
        String currentSurveyor = configInterface.getCurrentSurveyor();
        return isTeamLead ? configInterface.getCurrentTeamLead() : currentSurveyor;
    }

    /**
     * Constructor for BlackLineMenuProcessing class.
     *
     * @param llgFrag The instance of LatLonGO.
     * @param hereMapsUtils The instance of LlgHereMapUtils.
     */
    public BlackLineMenuProcessing(LatLonGO llgFrag, LlgHereMapUtils hereMapsUtils)
    {
        // store refs
        this.llgFrag = llgFrag;
        // Dialogs, string resources and preferences below all go through this activity.
        mainActivity = llgFrag.getMainActivity();

        // Must be set before setGeoSnapModeFromPreferences and before any grid or feature check,
        // as all of them read companyConfig.
        companyConfig = llgFrag.getCompanyDataConfigInterface();

        // keep track of this user
        surveyorName = companyConfig.getCurrentSurveyor();

        // The same map helper is handed to the move and precision-placement helpers created next.
        this.hereMapUtils = hereMapsUtils;
        // The editor starts in main mode, so the first tap selects an edit rather than adding a
        // vertex.
        mode = BLACKLINES_MODE_MAIN;

        // create handler for moving map objects / rotation / size
        editObjectMove = new BlackLineObjectMove(llgFrag, hereMapsUtils);
        // Registering this object lets the mover query features, draw edits and check grid limits
        // while dragging.
        editObjectMove.setListener(this);

        blacklinePrecisionPointPlacement = new BlacklinePrecisonPointPlacement(llgFrag, this.hereMapUtils);
        // Registration lets the placement helper ask which kind of geometry is being placed and
        // report the final position back.
        blacklinePrecisionPointPlacement.setListener(this);

        // initialise to polygon geometry being edited
        geomConfig = new FeatureGeometryEditConfig("", "", LlgBlackline.G_TYPE_POLYGON, FeatureGeometryEditConfig.NO_ICON_AVAIL, FeatureGeometryEditConfig.NO_ICON_AVAIL, FeatureGeometryEditConfig.NO_WIDTH_AVAIL, FeatureGeometryEditConfig.NO_COLOR_AVAIL);

        // This forces snapping off and raises actionGeolocationModeChange, so the first
        // isGeolocationModeChangeActionRequired call returns true.
        setGeoSnapModeFromPreferences();
    }

    /**
     * Cancels a merge by removing the highlights
     */
    private void abortMerge()
    {
        // Only the highlights are cleared here; the caller sets the mode back to main.
        removeHighlights();
    }

    /**
     * Boolean function whether a blackline contains the tapped point or not
     *
     * @param blackLine
     * @param nearLat: latitude value of the point
     * @param nearLon: longitude value of the point
     * @param zoomLevel
     * @return boolean: returns true if blackline contains point
     */
    private boolean blackLineContainsPoint(LlgBlackline blackLine, double nearLat, double nearLon, double zoomLevel)
    {
        // calc length error for zoom level
        double dFindDist = LocationTolerances.forZoomLevel((int) zoomLevel);

        // does this point match the location within a fuzzyness
        if (blackLine.isPoint())
        {
            // For a point, the tap matches when it lies in a square box of half-width dFindDist
            // around the point, compared in degrees for both latitude and longitude.
            double blacklineLat, blacklineLon;
            LlgLocation pt = new LlgLocation(blackLine.points.get(0).lat, blackLine.points.get(0).lon);
            blacklineLat = pt.lat;
            blacklineLon = pt.lon;

            // Example: a point at (10.0, 20.0) with dFindDist 0.001 matches a tap at (10.0008,
            // 19.9995) but not one at (10.0015, 20.0); a failed point test falls through to the
            // checks below.
            if (nearLat <= (blacklineLat + dFindDist) && nearLat >= (blacklineLat - dFindDist) && nearLon <= (blacklineLon + dFindDist) && nearLon >= (blacklineLon - dFindDist))
                return true;
        }
        // Lines use the helper's corridor test first and then an adjacent-point test with the same
        // tolerance; the result of these two is returned without trying the polygon test.
        if (blackLine.isLine())
        {
            boolean bContained;
            if (!(bContained = hereMapUtils.blackLinePolylineContainsPoint(blackLine, nearLat, nearLon, dFindDist)))
            {
                // if not contained try for the adjacent point contained
                bContained = hereMapUtils.blackLinePolylineContainsAdjacentPoint(blackLine, nearLat, nearLon, dFindDist);
            }
            return bContained;
        }
        // Polygons use a plain containment test through blackLinePolygonContainsPoint, with no
        // distance tolerance.
        if (blackLine.isPolygon)
        {
            if (blackLinePolygonContainsPoint(blackLine, nearLat, nearLon))
                return true;
        }
        return false;
    }

    /**
     * Completes the object under construction and adds it to the stack
     */
    private void blackLineTerminate()
    {
        // The spot marker of the construction is removed first, even when there turns out to be
        // nothing to terminate.
        hereMapUtils.removeRedLineSpotMarker();

        // With no vertices, nothing is added and both lists are left as they are.
        ArrayList<LlgLocation> polyPts = getCurrentEditPoints();
        if (polyPts == null || polyPts.size() <= 0)
            return;

        // The two lists are created together because every terminated edit appends to both at
        // matching positions.
        if (blackLineStack == null)
            blackLineStack = new ArrayList<>();
        if (mapObjectStack == null)
            mapObjectStack = new ArrayList<>();

        // Connection snapping is skipped in photo editing mode; otherwise a fresh
        // ConnectionsManager links the new edit to edits already on the stacks.
        if (llgFrag.getCurrentMenuMode() != LlgConstants.MODE_PHOTO_EDITING)
        {
            connectionsManager = new ConnectionsManager(this, companyConfig, hereMapUtils);
            connectionsManager.connectNewBlackLine(currentBlackLine, blackLineStack, mapObjectStack);
        }

        // redraw a point as complete
        if (geomConfig.geomType == LlgBlackline.G_TYPE_POINT || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POINT)
        {
            int fillColour = currentBlackLine.polyFillColor;
            drawGeom(currentBlackLine, currentlyDrawingMapObjects, BLACKLINE_HIGHLIGHT_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, dashEnabled, true, false);
        }

        // also repaint a line as complete
        if (geomConfig.geomType == LlgBlackline.G_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE)
        {
            // The construction segments are taken off the map before the line is redrawn into the
            // same list, so the list then holds only the finished drawing.
            for (MapObject ob: currentlyDrawingMapObjects)
            {
                hereMapUtils.removeMapObject(ob);
            }

            int fillColour = currentBlackLine.polyFillColor;
            drawGeom(currentBlackLine, currentlyDrawingMapObjects, BLACKLINE_HIGHLIGHT_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, dashEnabled, true, false);
        }

        // if we're a polygon close ourselves at this point
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            // If closing fails, currentBlackLine stays set; graphicalEditButtonResponse reads this
            // as a failed confirmation and keeps the construction open.
            if (!currentBlackLine.closePolygon())
            {
                return;
            }
        }

        // handle naming of polygon if in grid
        currentBlackLine.setClientsUniqueID(currentBlackLine.createClientsTempUniqueID(thisPolygonsGridName(currentBlackLine.points)));
        // The temporary client id set just before is built from the name of the first allowed grid
        // that fully contains the vertices, or from null when none does.
        currentBlackLine.name = geomConfig.name;

        // Every edit pushed onto the stack is stamped as a non-redline survey item with an
        // approval status taken from the submit setting.
        setPropertiesAttributes(currentBlackLine);

        // The edit and its map objects are appended together so their indices stay paired.
        blackLineStack.add(currentBlackLine);
        mapObjectStack.add(currentlyDrawingMapObjects);

        // Clearing both fields ends the construction, and the next tap in a construction mode
        // starts a new edit.
        currentBlackLine = null;
        currentlyDrawingMapObjects = null;
    }

    /**
     * Returns the first edit whose database feature id equals the given record id; a null list or
     * no match gives null.
     */
    private LlgBlackline blackLinesMatchingFeatureRecordId(ArrayList<LlgBlackline> blacklines, String featureRecordId)
    {
        if (blacklines == null)
            return null;

        for (LlgBlackline bl : blacklines)
        {
            if (bl.getLlgDbaseFeatureId() != null && bl.getLlgDbaseFeatureId().equals(featureRecordId))
                return bl;
        }
        return null;
    }

    /**
     * Resets the collection name, the blacklines array and the object under construction
     */
    private void blackLinesReset()
    {
        // Clears editName, the construction in progress, the pending note and the undelete flag.
        setSurveyName("");
        currentlyDrawingMapObjects = null;
        currentBlackLine = null;
        blackLineStack = null;

        currentBlackLineNote = null;
        hasUnDeletedEdit = false;
    }

    /**
     * Removes the in progress drawing mapObjects and
     * the in progress LlgBlackline which were still undone
     */
    private void clearTheDeck()
    {
        // Removes the spot marker and the construction segments from the map and drops the
        // unfinished edit; finished edits on the stacks are left alone.
        hereMapUtils.removeRedLineSpotMarker();

        if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0)
        {
            for (MapObject ob: currentlyDrawingMapObjects)
            {
                hereMapUtils.removeMapObject(ob);
            }
            currentlyDrawingMapObjects = null;
        }
        // reset
        currentBlackLine = null;

        // Highlights go as well, so cancelling a sub-mode leaves no selection behind.
        removeHighlights();
    }

    /**
     * Action when the user taps the screen. Used to manage construction of the next edit.
     *
     * @param theLocation
     * @param zoomLevel
     */
    private void constructObjectWithTap(LlgLocation theLocation, double zoomLevel)
    {
        // The raw tap coordinates are kept for the note branch below, which uses them without
        // snapping.
        double nearLat = theLocation.lat;
        double nearLon = theLocation.lon;

        // Only line and polygon types add vertices; point geometries also arrive here because
        // their editType is POLYLINE.
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            // add location to polyline data
            if (currentBlackLine == null)
            {
                // The first tap of a construction creates the edit using the geometry type of the
                // current config.
                currentBlackLine = new LlgBlackline(isBlackline, geomConfig.geomType);

                String tempTitle;

                // The provisional title is the edit name, a dash and the current date-time string,
                // so an edit named Fence gets the title Fence-<current date-time>.
                DateTimeUtil dateTimeUtil = new DateTimeUtil();
                String dateTimeVar = dateTimeUtil.getCurrentDateTime();

                tempTitle = currentBlackLine.name + "-" + dateTimeVar;
                currentBlackLine.setTitle(tempTitle);
            }

            // The list may have been nulled by a previous termination or undo, so it is created
            // again here.
            if (currentlyDrawingMapObjects == null)
            {
                currentlyDrawingMapObjects = new ArrayList<>();
            }

            LlgLocation newPt = new LlgLocation(theLocation);

            // A split cut keeps only two points: once it has two or more, the last one is undone
            // before the new tap is added. Example: points A and B, then tap C; B is removed and
            // the cut becomes A then C.
            if (mode == BLACKLINES_MODE_SPLIT)
            {
                // undo previous segment for splits
                if (currentBlackLine.points.size() > 1)
                {
                    undoLatestEdit(false);
                }
            }
            else
            {
                // a point only has one location - replace the previous one
                if (geomConfig.geomType == LlgBlackline.G_TYPE_POINT && currentBlackLine.points.size() > 0)
                {
                    undoLatestEdit(false);
                    if (currentBlackLine == null)
                        currentBlackLine = new LlgBlackline(isBlackline, geomConfig.geomType);
                    if (currentlyDrawingMapObjects == null)
                        currentlyDrawingMapObjects = new ArrayList<>();
                }
            }

            // Instant snap needs an active HERE positioning fix; without one the user is told and
            // the tap adds nothing.
            if (currentGeoSnapMode == GEOSNAP_MODE_INSTANT)
            {
                if (!PositioningManager.getInstance().isActive() || !PositioningManager.getInstance().hasValidPosition() ||
                        !PositioningManager.getInstance().getPosition().isValid())
                {
                    messageBox(mainActivity.getString(R.string.lbl_gps_failed),
                            mainActivity.getString(R.string.msg_gps_currently_unavailable_point_not_snap_to_current_location));
                    return;
                }

                // The same location as the last vertex is rejected, which stops repeated snaps to
                // an unmoved GPS fix from stacking identical vertices; the check only runs when
                // some existing vertex is on screen.
                if (hereMapUtils.anyLocationPointsOnScreen(currentBlackLine.points))
                {
                    if (currentBlackLine.points.size() > 0)
                    {
                        // don't allow a repeat of the last location added (as we are snapping to current locn)
                        if (currentBlackLine.points.get(currentBlackLine.points.size() - 1).isEqual(theLocation))
                        {
                            Trace.d(TAG, "Location is same - so not adding : " + currentBlackLine.points.size());
                            return;
                        }
                    }
                }
            }

            // The copy made above is stored, so later changes to the caller's location object do
            // not affect the vertex.
            currentBlackLine.points.add(newPt);

            // draw the new segment for lines and split lines
            if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mode == BLACKLINES_MODE_SPLIT)
            {
                if (mode == BLACKLINES_MODE_SPLIT)
                {
                    drawNewPolyLineSegment();
                }
                else
                {
                    drawNewPolyLineSegment();
                }
            }

            // redraw the polygon under construction
            if ((mode == BLACKLINES_MODE_NEW || mode == BLACKLINES_MODE_EDIT) && editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
            {
                // construct the fill
                int fillColour = currentBlackLine.polyFillColor;
                drawGeom(currentBlackLine, currentlyDrawingMapObjects, BLACKLINE_HIGHLIGHT_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, false, true, false);
            }
        }

        // note text + point
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_TEXT && currentBlackLineNote == null)
        {
            currentBlackLineNote = new LlgBlackline(isBlackline, geomConfig.geomType);
            if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_TEXT)
                currentBlackLineNote.note.type = "label";
            currentBlackLineNote.note.lat = nearLat;
            currentBlackLineNote.note.lon = nearLon;
            // The note text is still empty here; it is filled in when the note dialog returns
            // through onDoneSEFDialog.
            hereMapUtils.drawText(nearLat, nearLon, currentBlackLineNote.note.text, null, true);

            editTextTouchResponse(currentBlackLineNote.note);
        }
        getGeoSnapMode();
    }

    /**
     * Case-insensitive duplicate check, except that a stored item whose name exactly equals
     * originalSurveyName is skipped. Example: stored Survey A and Survey B, loaded as Survey A;
     * the input survey a returns false, while SURVEY B returns true.
     */
    private boolean containsEditsName(String name) {
        for (RedLineNameItem item : mBlackLineNameItems) {
            if ((originalSurveyName != null && originalSurveyName.length() > 0 && item.getName().equals(originalSurveyName))
                    || !item.getName().equalsIgnoreCase(name)) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove the picklist dialog if it is already attached to the recent feature activity.
     */
    private void dismissConnectionsDialog()
    {
        // Dismisses only when the fragment belongs to the current activity, and then also removes
        // any leftover first-stage or second-stage connections dialog from the fragment manager.
        if (mPicklistDialogFragment != null && mPicklistDialogFragment.getActivity() == mainActivity)
        {
            Trace.d(TAG, "did dismiss SingleFeatureDialog");
            mPicklistDialogFragment.dismiss();
            FragmentManager fm = mainActivity.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("connections_dlg_first");
            if (prev != null)
            {
                transaction.remove(prev);
            }
            Fragment prev2 = fm.findFragmentByTag("connections_dlg_second");
            if (prev2 != null)
            {
                transaction.remove(prev2);
            }

            transaction.commit();
            // Nulling the field makes the next display build a fresh fragment.
            mPicklistDialogFragment = null;
        }
    }

    /**
     * Shows a picklist of the connections to choose from
     */
    private void displayConnectionsDialog(String name, String tag)
    {
        // Nothing is shown without candidates; validateConnectionsOnlyOneAllowed fills
        // otherEditsArray with the connected edits before calling this method.
        if (otherEditsArray == null || otherEditsArray.size() == 0)
            return;

        String itemNames[] = new String[otherEditsArray.size()];

        int idx = 0;
        for (LlgBlackline bl : otherEditsArray)
        {
            // Each row reads as line name to edit name: client id, for example Pipe to Valve:
            // <client id>.
            itemNames[idx] = String.format("%s to %s: %s", name, bl.name, bl.clientsUniqueID);
            idx++;
        }

        // -1 means no icon in the title bar; the picklist is anchored at the top right.
        int iconResID = -1;
        int gravity = Gravity.TOP | Gravity.RIGHT;

        final String sTitle = mainActivity.getResources().getString(R.string.title_dlg_connections);

        String title = sTitle;
        // Mobile devices get a fixed shorter title in place of the resource string.
        if (ThisDevice.isMobile(mainActivity))
        {
            title = "Choose a Connection";
        }

        strResourceToStr(R.string.lbl_done);

        // clear prior attempts
        dismissConnectionsDialog();

        // The field is normally null after the dismissal just above; it stays set only when that
        // dismissal was skipped because the fragment belongs to another activity.
        if (mPicklistDialogFragment == null)
        {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }

        // Not modal and without disclosure arrows; the tag tells onPickAtPicklistAlertDlg whether
        // the start or the end of the line is being resolved.
        putBundleValues(title, iconResID, itemNames, null, null, false, false, "", gravity, tag);
        mPicklistDialogFragment.setOnPickListener(this);

        // Shown under the same tag, so the dismissal above can find it again by that tag.
        if (!mPicklistDialogFragment.isVisible())
        {
            FragmentManager fragmentManager = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fragmentManager, tag);
        }
    }

    /**
     * Handles abort of mode/ action
     */
    private void doBeforeLeaving()
    {
        // safety - ensure original config is reinstated
        if (saveConfigName.isEmpty() == false)
        {
            // A configuration swapped in by displayBlackLines for a loaded collection is swapped
            // back here.
            int configID = llgFrag.configIDforConfigName(saveConfigName);

            // Cleared before use, so a second call does nothing; a negative id means the saved
            // name is not known and no switch happens.
            saveConfigName = "";

            // revert to caller config if known
            if (configID >= 0)
            {
                llgFrag.setCompanyConfig(configID);
            }
        }

        // snap off off snap mode
        llgFrag.removeSnapZone();

        // Snapping is switched off on leaving; the indicator is refreshed only while geolocation
        // is enabled.
        currentGeoSnapMode = GEOSNAP_MODE_NONE;
        if (GeoLocationManager.INSTANCE.isGeoLocationEnabled())
        {
            llgFrag.indicateCurrentGeoSnapMode();
        }
    }

    /**
     * Defines the edit closest to the tapped point: lines and points are taken directly,
     * polygons by the distance to their centroid
     *
     * @param otherBlacklines
     * @param nearLat
     * @param nearLon
     * @return LlgBlackline
     */
    private LlgBlackline editPolygonClosestToPoint(ArrayList<LlgBlackline> otherBlacklines, double nearLat, double nearLon)
    {
        // no edits at all ??
        if (otherBlacklines == null)
        {
            return null;
        }

        // for each center calculate and find the (polygon) edit closest
        double dist;
        // Start value 100,000,000, meant to be larger than any real centroid distance.
        double nearest = (100000 * 1000);
        LlgBlackline closest = null;

        LlgLocation llgLoc = new LlgLocation(nearLat, nearLon);

        for (LlgBlackline bl : otherBlacklines)
        {
            // Geometry types 0 and 1 are taken as soon as they are met, so a later non-polygon
            // replaces an earlier pick. Example: [line, polygon A at 5, polygon B at 3] gives B,
            // while [polygon B, line] gives the line.
            if (bl.getGeomType() == 0 || bl.getGeomType() == 1)
            {
                closest = bl;
                continue;
            }
            // Type 2 edits compete by distance from the tap to their centroid; negative distances
            // are skipped, so a failed measurement never wins.
            if (bl.getGeomType() == 2)
            {
                dist = hereMapUtils.distanceToCentroid(llgLoc, bl.points);
                if (dist >= 0 && dist < nearest)
                {
                    nearest = dist;
                    closest = bl;
                }
            }
        }
        return closest;
    }

    /**
     * The note argument is not used; the note dialog starts empty and its result is matched by
     * tag.
     */
    private void editTextTouchResponse(RedLineNote rlNote) {
        showEditNoteDialog();
    }

    private ArrayList <LlgBlackline> featureListToBlackLines(String featureArray[])
    {
        // An empty or missing feature list gives null rather than an empty list, and so does a
        // missing list of visible layers.
        if (featureArray == null || featureArray.length == 0)
            return null;

        LayersProcessing layersProcess = new LayersProcessing(llgFrag);
        String visibleLayers[] = layersProcess.getVisibleOverlayLayerNamesArray();
        if (visibleLayers == null)
            return null;

        ArrayList<LlgBlackline> returnArray = new ArrayList<>();
        for (String feature: featureArray)
        {
            LlgBlackline blackline;
            try
            {
                // and then turn that into a LlgBlackline
                blackline = LlgBlackline.blackLineFromGeoJSON(new JSONObject(feature), companyConfig);
            } catch (JSONException ex)
            {
                ex.printStackTrace();
                continue;
            }

            if (blackline == null)
            {
                continue;
            }
            // Every converted database feature is marked as a blackline whatever the parsed value
            // was.
            blackline.isBlackline = true;

            // is blackline in a visible layer
            for (String lname : visibleLayers)
            {
                // The layer name must equal a visible overlay layer, ignoring case; grid layers
                // and feature names without config are skipped, since the continue statements only
                // move on to the next layer name.
                if (blackline.layerName.equalsIgnoreCase(lname))
                {
                    // if grid - ignore
                    if (companyConfig.isGrid(blackline.layerName))
                        continue;

                    // feature not in valid list ignore
                    if (!companyConfig.hasConfigForFeatureName(blackline.name))
                    {
                        continue;
                    }
                    returnArray.add(blackline);
                }
            }

            // Duplicates, as judged by LlgBlackline equality, are removed after each feature
            // through a HashSet, which also discards list order.
            HashSet hashSet = new HashSet();
            hashSet.addAll(returnArray);
            returnArray.clear();
            returnArray.addAll(hashSet);
        }
        return returnArray;
    }

    private String geomObjectName(boolean explicitCaps)
    {
        String type = "";

        // Polygon wins by edit type; lines are described as points when the geomConfig type is
        // point, because points are edited with the line edit type. Other edit types give an empty
        // string.
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            type = strResourceToStr(R.string.lbl_geom_polygon);
            if (explicitCaps)
                type = strResourceToStr(R.string.lbl_polygon);
        }
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE)
        {
            type = strResourceToStr(R.string.lbl_geom_line);
            if (explicitCaps)
                type = strResourceToStr(R.string.lbl_geom_line_cap);

            if (geomConfig.geomType == LlgBlackline.G_TYPE_POINT)
            {
                type = strResourceToStr(R.string.lbl_geom_point);
                if (explicitCaps)
                    type = strResourceToStr(R.string.lbl_geom_point_cap);
            }
        }
        return type;
    }

    /**
     * Returns current edit points for current blackline under construction/ edit etc
     *
     * @return the current blacklines edit points
     */
    private ArrayList<LlgLocation> getCurrentEditPoints()
    {
        // Returns the live vertex list, not a copy; callers such as the undo code remove points
        // from it directly.
        if (currentBlackLine == null)
            return null;
        return currentBlackLine.points;
    }

    /**
     * Searches the given blacklines to find the last one with the corresponding clientsUniqueId
     *
     * @param clientsUniqueID
     * @return LlgBlackline
     */
    private LlgBlackline getEditMatchingClientsUniqueID(String clientsUniqueID)
    {
        // The loop does not stop at the first match, so the edit added to the stack most recently
        // wins when several share a client id.
        if (clientsUniqueID == null)
            return null;

        LlgBlackline returnEdit = null;
        if (blackLineStack == null || blackLineStack.size() == 0)
            return null;

        for (LlgBlackline bl : blackLineStack)
        {
            if (bl.getClientsUniqueID() != null && bl.getClientsUniqueID().equals(clientsUniqueID))
            {
                returnEdit = bl;
            }
        }
        return returnEdit;
    }

    /**
     *  response when user starts or confirms a new object or a graphical edit
     */
    private boolean graphicalEditButtonResponse()
    {
        // The first press, in main mode, only opens the new or edit mode; a later press in that
        // mode confirms the construction.
        if (mode == BLACKLINES_MODE_MAIN)
        {
            boolean nextModeNew = isNew;

            // The mode is set before the points are replayed below, since constructObjectWithTap
            // depends on it.
            mode = nextModeNew ? BLACKLINES_MODE_NEW : BLACKLINES_MODE_EDIT;

            // Graphical edit expects a highlighted edit at index 0 of currentlyHighlightedEdits.
            if (nextModeNew == false)
            {
                // if highlighted obect is a point - then show an alert
                if (currentlyHighlightedEdits.get(0).isPoint())
                {
                    // Point objects cannot be reshaped here, so the mode goes back to main and
                    // false is returned.
                    messageBox(mainActivity.getString(R.string.msg_point_object),
                            String.format(strResourceToStr(R.string.msg_cannot_edit_point_object),
                                    geomObjectName(true)));
                    mode = BLACKLINES_MODE_MAIN;
                    return false;
                }

                // work with what we are given
                currentBlackLine = new LlgBlackline(currentlyHighlightedEdits.get(0), false);

                // clear any points
                currentBlackLine.points = new ArrayList<>();

                // ensure geomconfig is set to allow action mode
                String featName = this.currentBlackLine.name;
                if (featName != null && !featName.isEmpty())
                {
                    // Taking the geometry config of the edit's own feature type keeps geomConfig
                    // and editType in step with the edit being reshaped.
                    if (companyConfig.hasConfigForFeatureName(featName))
                    {
                        // we have config info
                        geomConfig = companyConfig.getGeomEditInfoForFeatureName(featName);
                        loadBlackLineTypeForGeomType();
                    }
                }

                // keep the original so it can be restored by the user
                editSaveThis = currentlyHighlightedEdits.get(0);

                // re-enter the points of the object onto our new object
                int idx;
                // Each vertex is replayed through constructObjectWithTap, which also draws it;
                // vertices equal to the first one are skipped. Example: a closed square A B C D A
                // is replayed as A B C D, and closePolygon closes it again on confirm.
                for (idx=0; idx < editSaveThis.points.size(); idx++)
                {
                    if (idx == 0)
                    {
                        constructObjectWithTap(new LlgLocation(editSaveThis.points.get(idx).lat, editSaveThis.points.get(idx).lon), hereMapUtils.getZoomLevel());
                    }
                    //don't add the first point again
                    else if (editSaveThis.points.get(0).lat != editSaveThis.points.get(idx).lat || (editSaveThis.points.get(0).lon != editSaveThis.points.get(idx).lon) )
                    {
                        constructObjectWithTap(new LlgLocation(editSaveThis.points.get(idx).lat, editSaveThis.points.get(idx).lon), hereMapUtils.getZoomLevel());
                    }
                }

                // hide old object
                BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, editSaveThis);
                removeHighlights();
            }
            else
            {
                // if autodetect current location enabled - then enter
                // location of object - as first location of new object
                if (llgFrag.isEnabledSnapToGeolocation() && getGeoSnapMode() == GEOSNAP_MODE_INSTANT)
                {
                    LlgLocation llgPos = hereMapUtils.getCenter();
                    onTapEvent(llgPos.lat, llgPos.lon, hereMapUtils.getZoomLevel(), false);
                }
            }
            return true;
        }

        // Minimum vertex counts: two for a line, one for a point (which also uses the line edit
        // type), three for a polygon.
        int pointsNeeded = (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE && geomConfig.geomType != LlgBlackline.G_TYPE_POINT) ? 2 : 1;

        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            pointsNeeded = 3;
        }

        // The fallback name only fills the not-enough-points message.
        String name = geomObjectName(true);
        if (name == null || name.isEmpty())
        {
            name = "polygon";
        }

        // tapped OK while doing edit
        if (currentBlackLine == null || currentBlackLine.points == null
                || currentBlackLine.points.size() < pointsNeeded)
        {
            messageBox(mainActivity.getString(R.string.msg_not_enough_points),
                    String.format(strResourceToStr(R.string.msg_add_points_to_object_or_choose_cancel), name));
            return false;
        }

        // validate - that the object is within an allowed grid area
        if (isBlacklineWithinAllowedGrids(currentBlackLine) == false) {
            messageBox(mainActivity.getString(R.string.msg_object_outside_assigned_or_off_screen), mainActivity.getString(R.string.msg_move_inside_assigned_grid));
            return false;
        }

        boolean terminated = false;

        // tapped OK when editing
        if (isNew)
        {
            // never show connections modal for new edit for point or polyline
            otherEditsArray = null;
            if ((editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON))
            {
                // process the OK when editing
                blackLineTerminate();
                if (currentBlackLine != null)
                    return false;
                terminated = true;
            }
        }
        else
        {
            if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
            {
                // An edit of an existing object is finished by lockInGraphicalEdit, which also
                // appends it to both stacks.
                if (!lockInGraphicalEdit())
                    return false;
            }
        }

        // The top of the stack is the edit just appended; for a line with more than one connection
        // at an end, a dialog opens and the count is returned.
        int amtOfConnections = validateConnectionsOnlyOneAllowed(blackLineStack.get(blackLineStack.size() - 1), "connections_dlg_first");

        // The mode returns to main only after the checks above; any earlier false return leaves
        // the construction open for more taps.
        mode = BLACKLINES_MODE_MAIN;

        llgFrag.isOurLongPressEnabled();

        // The new edit is selected, and its attributes dialog opened, only when no connections
        // dialog was opened for it.
        if (terminated && (amtOfConnections <= 1))
        {
            // highlight the new object
            this.responseToUserSelectOfEdit(blackLineStack.get(blackLineStack.size() - 1), true);
        }

        return true;
    }

    private boolean hasUnDeletedEdit()
    {
        // Counts as a pending change only when the stack is empty and an undelete has happened
        // since the last reset.
        boolean hasNoBlackLines = (blackLineStack == null || blackLineStack.size() == 0);
        return hasNoBlackLines && hasUnDeletedEdit;
    }

    /* highlight the grids that mark the currently allowed regions for editing */

    private void highlightAllowedGrids()
    {
        // could be called several times to repaint as we pan etc
        removeAllowedGrids();
        // Old outlines are removed first, so repeated calls while panning do not pile up copies.
        mapObjectsGrids = new ArrayList<>();

        if (allowedGridSections == null)
            return;

        for (GridSection grid: allowedGridSections)
        {
            if (grid != null && grid.points != null)
            {
                // Grid outlines are drawn unfilled, with the grid line colour from the company
                // config.
                hereMapUtils.drawPolygon(grid.points, mapObjectsGrids, companyConfig.getColorGridLines(), BLACKLINE_GRID_LINE_WIDTH, 0, dashEnabled, false);
            }
        }
    }

    /**
     * Sets the currently selected blackline as a highlighted edit (and sets an hightlighter map object)
     *
     * @param selectBL: The blackline tapped by the user
     */
    private void highlightObject(LlgBlackline selectBL)
    {
        // Null edits are logged and ignored rather than drawn.
        if (selectBL == null)
        {
            Trace.e("trying to highlight a null edit.", "!!!!");
            return;
        }
        if (currentHighlighterMapObjects == null) {
            currentHighlighterMapObjects = new ArrayList<>();
        }

        if (currentlyHighlightedEdits == null)
        {
            currentlyHighlightedEdits = new ArrayList<>();
        }

        // Appends to the highlight list, so single selection needs removeHighlights first, as
        // highlightObjectOnlyOne does.
        currentlyHighlightedEdits.add(selectBL);
        // Drawn with the highlighting flag, which makes drawGeom draw bitmap points with a square
        // and lines in the fallback colour.
        drawGeom(selectBL, currentHighlighterMapObjects, BLACKLINE_HIGHLIGHT_LINE_COLOUR, BLACKLINE_HIGHLIGHT_LINE_WIDTH, BLACKLINE_HIGHLIGHT_SHADE_COLOUR, dashEnabled, false, true);
    }

    /* highlights only the given edit - or allows a second polygon when merging */
    private void highlightObjectOnlyOne(LlgBlackline newEditCurrent)
    {
        // Merge mode keeps a first polygon highlighted and adds or replaces a second.
        if (mode == BLACKLINES_MODE_MERGE)
        {
            highlightPolygonAllowTwo(newEditCurrent);
            return;
        }

        removeHighlights();
        highlightObject(newEditCurrent);
    }

    /**
     *  A method which will also allow the addition of a second polygon to the shaded edits
     * */
    private void highlightPolygonAllowTwo(LlgBlackline newEditCurrent)
    {
        //no edits are yet highlighted :: then highlight this one first polygon/edit.
        if (currentlyHighlightedEdits == null || currentlyHighlightedEdits.size() == 0)
        {
            removeHighlights();
            highlightObject(newEditCurrent);
            return;
        }
        // clicked on an already current highlighted edit ?
        if (currentlyHighlightedEdits.contains(newEditCurrent))
        {
            return;
        }
        else
        {
            // clicked on something else
            int i = 1; // skip the first one
            // Map objects after the first polygon's drawing are taken off the map, two per pass
            // starting at position i + 1. Example: objects [o0 o1 o2 o3 o4] with two highlighted
            // edits: o2 and o3 are removed.
            while (i < currentlyHighlightedEdits.size())
            {
                if(currentHighlighterMapObjects != null && currentHighlighterMapObjects.size() > i+2)
                {
                    hereMapUtils.removeMapObject(currentHighlighterMapObjects.get(i + 1)); // marker inside marker
                    currentHighlighterMapObjects.remove(i + 1);

                    hereMapUtils.removeMapObject(currentHighlighterMapObjects.get(i + 1)); // usual marker
                    currentHighlighterMapObjects.remove(i + 1);
                }
                i++;
            }
            // remove anything after the first one:
            LlgBlackline firstObject = currentlyHighlightedEdits.get(0);
            currentlyHighlightedEdits.clear();
            currentlyHighlightedEdits.add(firstObject);

            // The highlight list is cut back to its first object, or its first two when the
            // watermark flag is set; these are taken as the drawing of the first polygon.
            MapObject mObject0 = currentHighlighterMapObjects.get(0);
            MapObject mObject1 = null;
            if(LlgConstants.IS_WATERMARK_FOR_BLACKLINE_POLYGON_READY && currentHighlighterMapObjects.size() > 1)
            {
                mObject1 = currentHighlighterMapObjects.get(1);
            }
            currentHighlighterMapObjects.clear();
            currentHighlighterMapObjects.add(mObject0);
            if(LlgConstants.IS_WATERMARK_FOR_BLACKLINE_POLYGON_READY && mObject1 != null) {
                currentHighlighterMapObjects.add(mObject1);
            }

            // The newly tapped polygon is drawn and appended as the second highlight.
            highlightObject(newEditCurrent);

            return;
        }
    }

    /**
     * Initialises all the missing attributes with default values.
     * @param edit The set to modify
     * @param attrAndValues The default values.
     */
    private void initialiseMissingProperties(HashMap<String, String> edit,HashMap<String, String> attrAndValues)
    {
        // Only keys missing from edit are added; existing values, even empty strings, are left
        // untouched. Example: edit {A=1}, defaults {A=0, B=2}, result {A=1, B=2}.
        Set<?> set = attrAndValues.entrySet();
        Iterator<?> i = set.iterator();
        while(i.hasNext())
        {
            Map.Entry me = (Map.Entry)i.next();
            String key = (String) me.getKey();
            if(!edit.containsKey(key)) {
                edit.put(key, (attrAndValues.get(key)));
            }
        }
    }

    /**
     * Boolean function which returns true if the blackline is within an allowed grid section
     *
     * @param blackLine
     * @return boolean: returns true if the blackline is within the assigned grid section
     */
    private boolean isBlacklineWithinAllowedGrids(LlgBlackline blackLine)
    {
        // the configuration may override the grid limits
        if (!companyConfig.enforceGridLimits())
            return true;

        if (allowedGridSections == null || allowedGridSections.size() == 0)
            return true;

        // One allowed section that contains the whole edit is enough; the test used follows the
        // edit's own geometry type.
        for (GridSection section : allowedGridSections) {
            if (blackLine.isPolygon) {
                if (section.isPolygonWithinGridSection(hereMapUtils, blackLine.points))
                    return true;
            }
            if (blackLine.isPoint()) {
                if (section.isPointWithinGridSection(hereMapUtils, blackLine.points.get(0)))
                    return true;
            }
            if (blackLine.isLine()) {
                if (section.isLineWithinGridSection(hereMapUtils, blackLine.points))
                    return true;
            }
        }
        return false;
    }

    /** functions returns true if the highlighted edit has an approvalStatus of 1 i.e then do not allow change */
    private boolean isCurrentlyHighlightedFeatureAwaitingApproval()
    {
        // Only the first highlighted edit is examined; approval status 1 is treated as awaiting
        // approval.
        if (currentlyHighlightedEdits == null || currentlyHighlightedEdits.size() <= 0)
            return false;

        if (currentlyHighlightedEdits.get(0).getApprovalStatus() == 1)
        {
            // cant change status - if approval is awaiting admin
            return true;
        }
        return false;
    }

    /** functions returns true if the highlighted edit has an approvalStatus of 2 i.e then do not allow change */
    private boolean isCurrentlyHighlightedFeatureSurveyComplete()
    {
        // Status 2 on the first highlighted edit marks a completed survey, which
        // isModeTransitionValid treats as locked.
        if (currentlyHighlightedEdits == null || currentlyHighlightedEdits.size() <= 0)
            return false;

        if (currentlyHighlightedEdits.get(0).getApprovalStatus() == 2)
        {
            // cant change status - if survey is complete
            return true;
        }
        return false;
    }

    /**
     * Checks whether the edit is allowed by confirming the information in the Company configuration file
     * @param obj The feature to check for
     * @param config The configuration file
     * @return true if feature is editable false otherwise
     */
    private boolean isEditableFeatureInConfig(LlgBlackline obj,CompanyDataConfigInterface config)
    {
        // A feature is editable under a config only when that config knows its feature name, its
        // layer is not a grid, and its points lie in an allowed grid.
        if(!config.hasConfigForFeatureName(obj.name))
        {
            return false;
        }
        if(config.isGrid(obj.layerName)) {
            return false;
        }
        if (isObjectWithinAllowedGrids(obj.points) == false)
        {
            return false;
        }
        return true;
    }

    /**
     * Boolean function which returns true if the object is contained within the assigned grid section
     *
     * @param pnts
     * @return boolean: returns true if the object is within the assigned grid section
     */
    private boolean isObjectWithinAllowedGrids(ArrayList<LlgLocation> pnts)
    {
        // the configuration may override the grid limits
        if (!companyConfig.enforceGridLimits())
        {
            // Without grid enforcement or without assigned sections, everything is allowed;
            // otherwise the point list must hold at least one point.
            return true;
        }

        if (allowedGridSections == null || allowedGridSections.size() == 0)
        {
            return true;
        }

        // test every grid section for containment
        for (GridSection grid : allowedGridSections)
        {
            // The geometry is inferred from the points alone: one point is tested as a point.
            if (pnts.size() == 1)
            {
                if (grid.isPointWithinGridSection(hereMapUtils, pnts.get(0)))
                {
                    return true;
                }
                continue;
            }

            // closed polygon
            if (pnts.get(0).lat == pnts.get(pnts.size() - 1).lat && pnts.get(0).lon == pnts.get(pnts.size() - 1).lon
                    && grid.isPolygonWithinGridSection(hereMapUtils, pnts))
            {
                return true;
            }

            if (grid.isLineWithinGridSection(hereMapUtils, pnts))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves (when enabled) the current edits and leaves the editing mode
     */
    private void leaveWithSave(boolean saveEnable, String blackLineName, HashMap<String, JSONObject> photoEditMap,
                               EditingSaveModel editingSaveModel)
    {
        // Logs the loaded name, the save flag and the requested name.
        Trace.d(TAG, "BlackLineMenuProcessing leaveWithSave : " + originalSurveyName + " : " + saveEnable + " : " + blackLineName);

        // From main mode this leaves the editor menu entirely; from a sub-mode it only returns the
        // editor to main.
        if (mode == BLACKLINES_MODE_MAIN)
        {
            llgFrag.currentMenuMode = LlgConstants.MODE_MAIN;
        }
        else
        {
            mode = BLACKLINES_MODE_MAIN;
        }

        // A null name becomes empty so the editName fallback below can detect it.
        if (blackLineName == null)
        {
            blackLineName = "";
        }

        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            // Any line or polygon still being drawn is terminated first so it is included in the
            // save.
            blackLineTerminate();
        }

        hereMapUtils.removeRedLineSpotMarker();

        // With no stack, nothing is saved and the editor state is reset.
        if (blackLineStack == null)
        {
            resetOnExitEditing();
            return;
        }

        setSurveyName(blackLineName);

        if (saveEnable)
        {
            // All stack entries are serialised into one feature collection, which is also kept in
            // toBeSavedFeatureCollection.
            toBeSavedFeatureCollection = LlgBlackline.blackLinesToFeatureCollection(blackLineStack, companyConfig,
                    photoEditMap, 0, editingSaveModel);

            // In photo editing mode the collection is not written to storage; it stays in
            // toBeSavedFeatureCollection for getToBeSavedFeatureCollection and
            // updatePhotoRedLineHashMap.
            if (llgFrag.getCurrentMenuMode() != LlgConstants.MODE_PHOTO_EDITING)
            {
                // Name order: the current survey name, then the config's collection name, then the
                // localized survey label, a space and a yyyy-MM-dd HH:mm:ss timestamp.
                String name = editName;
                if (name.equals(""))
                {
                    name = companyConfig.getBlackLineCollectionName();
                    if (name == null || name.equals(""))
                    {
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        name = mainActivity.getString(R.string.lbl_survey) + " " + dateFormat.format(date);
                    }
                }

                // Submit mode stamps the whole collection as Completed, otherwise IN_PROGRESS.
                String approvalStatus = llgFrag.getEditingConfigSubmit() ? "Completed" : "IN_PROGRESS";
                JSONObject collection = Json.addApprovalStatusToCollection(toBeSavedFeatureCollection.toString(), approvalStatus);

                // does an edit with this name already exist
                AtomicBoolean exists = new AtomicBoolean(false);
                final String finalName = name;
                SpatialData.getInstance().getEditsList(response -> {
                    try
                    {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++)
                        {
                            if (finalName.equals(array.get(i).toString()))
                            {
                                exists.set(true);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }, error -> {
                });

                if (exists.get())
                {
                    // When overwriting, the create time of the collection as originally loaded is
                    // carried into the new content.
                    String createTime = LlgBlackline.getCreateTimeFromFeatureCollection(blackLinesFeatureCollectionOriginal);
                    if (createTime != null && !createTime.isEmpty())
                    {
                        collection = LlgBlackline.setCreateTimeInFeatureCollection(collection, createTime);
                    }

                    // When the loaded name differs from the save name, the entry stored under the
                    // save name is deleted and added again; otherwise that entry is updated in
                    // place.
                    if (originalSurveyName != null && !originalSurveyName.equals(name))
                    {
                        Trace.d(TAG, "Name change - Del Bl: " + name);
                        SpatialData.getInstance().deleteEdits(name);
                        Trace.d(TAG, "Name change - Add Bl: " + SpatialData.getInstance().addEdits(name, collection.toString()));
                    }
                    else
                    {
                        Trace.d(TAG, "Update Bl Result : " + SpatialData.getInstance().updateEdits(name, collection.toString()));
                    }
                }
                else
                {
                    // A brand-new name is stored through addEdits with null passed as the create
                    // time.
                    JSONObject newCollection = LlgBlackline.setCreateTimeInFeatureCollection(collection, null);
                    Trace.d(TAG, "Add edit Result : " + SpatialData.getInstance().addEdits(name, newCollection.toString()));
                }

                // After a save, the attribute-modified flag, the pending collection and the
                // geometry-modified state are all reset.
                FeaturesCanEditFragment.isAttributeGotModified = false;
                toBeSavedFeatureCollection = null;
                EditingRepository.getInstance().getGeometriesProcessing().resetIsModified();
            }
        }
    }

    /**
     * Sets the edit type matching the geometry type of the current geometry config
     */
    private void loadBlackLineTypeForGeomType()
    {
        // Points map to the line edit type, so a point is built as a one-vertex line; other
        // geometry types leave editType unchanged.
        int geomType = geomConfig.geomType;
        if (geomType == LlgBlackline.G_TYPE_POLYGON)
        {
            editType = EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON;
        }
        if (geomType == LlgBlackline.G_TYPE_POLYLINE)
        {
            editType = EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE;
        }
        if (geomType == LlgBlackline.G_TYPE_POINT)
        {
            editType = EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE;
        }
    }

    /**
     * returns display text as per current mode
     *
     * @return the Display Text containing the current mode.
     */
    public String modeDisplayText()
    {
        // Main mode has no label and yields an empty string.
        String mode = "";
        if (this.mode == BLACKLINES_MODE_NEW)
        {
            mode = strResourceToStr(R.string.label_edmode_new);
        }
        if (this.mode == BLACKLINES_MODE_SPLIT)
        {
            mode = strResourceToStr(R.string.label_edmode_split);
        }
        if (this.mode == BLACKLINES_MODE_MERGE)
        {
            mode = strResourceToStr(R.string.label_edmode_merge);
        }
        if (this.mode == BLACKLINES_MODE_EDIT)
        {
            mode = strResourceToStr(R.string.lbl_edit);
        }
        return mode;
    }

    /**
     * response when user selects Edit Name from menus
     */
    public void nameButtonResponse()
    {
        showNameEditDialog();
    }

    /**
     * response when user selects "New" from Edit menu
     * receives relevant new geometry/ point configuration
     *
     * @param newFeatureGeomConfig the Feature Geometry Edit Config that is new
     * @return boolean: returns true if edit type is allowed current mode, False otherwise.
     */
    public boolean newButtonResponse(FeatureGeometryEditConfig newFeatureGeomConfig)
    {
        // stop tapping here while unsaved
        if (!isModeTransitionValid(BLACKLINES_MODE_NEW))
            return true;

        if (newFeatureGeomConfig != null)
        {
            // Polygon is the default edit type, replaced below when the config's geometry is a
            // line or point.
            editType = EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON;
            geomConfig = newFeatureGeomConfig;

            companyConfig.hasConfigForFeatureName(newFeatureGeomConfig.name);

            // loads the editType var for the geometry type
            loadBlackLineTypeForGeomType();
        }

        // New mode: graphicalEditButtonResponse opens construction on the first call and confirms
        // it on the next.
        isNew = true;
        return graphicalEditButtonResponse();
    }

    /**
     * Returns the red line edits whose map objects are among the selected map objects
     *
     * @param selectedMapObjectsStack
     * @return ArrayList<LlgBlackline>
     */
    public ArrayList<LlgBlackline> editsForMapObjects(ArrayList<ArrayList<MapObject>> selectedMapObjectsStack)
    {
        // Returns null when either side is empty; otherwise a possibly empty list.
        if (selectedMapObjectsStack == null || selectedMapObjectsStack.size() == 0)
        {
            return null;
        }

        if (mapObjectStack == null || mapObjectStack.size() == 0)
        {
            return null;
        }

        ArrayList<LlgBlackline> returnArray = new ArrayList<>();
        int index;
        // Each selected group is compared with every stored group using ArrayList equality, which
        // compares element by element, and a match picks the edit at the same index. Example:
        // selected group equal to stored group 3 returns blackLineStack entry 3 if it is a
        // redline.
        for (ArrayList<MapObject> mapObjects: selectedMapObjectsStack)
        {
            index = 0;
            for (ArrayList<MapObject> mapObjectsLL: mapObjectStack)
            {
                try
                {
                    // Only redline edits, flagged TRUE in any case, are returned; errors for one
                    // pair, such as a missing flag or index, are logged and the loop continues.
                    if (mapObjectsLL.equals(mapObjects) &&
                            blackLineStack.get(index).getFEATURE_IS_REDLINE().equalsIgnoreCase("TRUE"))
                    {
                        returnArray.add(blackLineStack.get(index));
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                index++;
            }
        }
        return returnArray;
    }

    /**
     * Method to establish which grids this user can edit in (depending on team lead or surveyor)
     */
    public void establishGridAccess()
    {
        // The allowed grids depend on the static team-lead flag; they limit where edits can be
        // placed and are drawn by highlightAllowedGrids.
        allowedGridSections = GridManage.allowedGridsThisUser(isTeamLead, companyConfig);
    }

    /**
     * The method to return the list of features under the tap.
     *
     * @param lat
     * @param lon
     * @return the features under the tap.
     */
    @Override
    public ArrayList<LlgBlackline> featuresAtLocation(double lat, double lon)
    {
        // Uses the map's current zoom to size the hit tolerance.
        return visibleBlackLinesContainingPoint(lat, lon, hereMapUtils.getZoomLevel());
    }

    public ArrayList<RedLineNameItem> getBlackLineNameItems() {
        return mBlackLineNameItems;
    }

    public ArrayList<LlgBlackline> getBlackLineStack()
    {
        // Created on demand, so callers never receive null.
        if (blackLineStack == null)
            blackLineStack = new ArrayList<>();
        return blackLineStack;
    }

    public ArrayList<LlgBlackline> getBlackLinesUnderTap(double lat, double lon, double zoom)
    {
        return visibleBlackLinesContainingPoint(lat, lon, zoom);
    }

    public String getCollectionName() {
        return mCollectionName;
    }

    /**
     * True when no stored collection is on display, or when the displayed one was made with the named config.
     */
    public boolean sameConfigAsOriginalCollection(String configName) {
        // With no collection loaded, any config counts as the same; otherwise configName must be
        // non-null.
        if (TextUtils.isEmpty(blackLinesFeatureCollectionOriginal)) {
            return true;
        }
        return configName.equals(LlgBlackline.getConfigUsedFromFeatureCollection(blackLinesFeatureCollectionOriginal));
    }

    public CompanyDataConfigInterface getCompanyConfig() {
        return this.companyConfig;
    }

    @Override
    public LlgBlackline getCurrentBlackLine() {
        return currentBlackLine;
    }

    @Override
    public void setCurrentBlackLine(LlgBlackline currentBlackLine)
    {
        this.currentBlackLine = currentBlackLine;
    }

    /**
     * Returns the edit which is currently highlighted.
     *
     * @return edit the specific user-selected edit object.
     */
    public LlgBlackline getCurrentlyHighlightedObject()
    {
        // Only the first highlighted edit is returned, the same one the menu actions work on.
        if (currentlyHighlightedEdits == null)
            return null;
        return currentlyHighlightedEdits.get(0);
    }

    public ArrayList<LlgBlackline> getCurrentlyMovingEditsOriginal()
    {
        return currentlyMovingEditsOriginal;
    }

    public String getDisplayName() {
        // Falls back to the survey name and also turns a null survey name into an empty string.
        if(displayName == null || displayName.isEmpty()) {
            if(editName == null)
                editName = "";
            displayName = editName;
        }

        return displayName;
    }

    public int getEditType() {
        return editType;
    }

    public int getGeoSnapMode()
    {
        return currentGeoSnapMode;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    public ArrayList<ArrayList<MapObject>> getMapObjectStack() {
        // Created on demand, like the edit stack, so callers never receive null.
        if (mapObjectStack == null) {
            mapObjectStack = new ArrayList<>();
        }
        return mapObjectStack;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Gets the PhotoRedLine Map
     * @return photo RedLine Map.
     */
    public HashMap<String, JSONObject> getPhotoRedLineMap()
    {
        return mEditingPhotoMarkupMap;
    }

    public String getReferencedFeature() {
        return referencedFeature;
    }

    /**
     * Gets the selected PhotoRedline's LLG unique ID.
     * @return Selected RedLine Object's Llg Unique Id.
     */
    public String getSelectedRedLineLlgUniqueId() {
        return mSelectedRedLineLlgUniqueId;
    }

    /**
     * Gets the survey name.
     * @return the survey name.
     */
    public String getSurveyName()
    {
        return this.editName;
    }

    /**
     * Gets the feature collection prepared for saving.
     * @return the feature collection
     */
    public JSONObject getToBeSavedFeatureCollection() { return toBeSavedFeatureCollection; }

    /**
     * Highlights only the selected object and draws a dashed line over it.
     *
     * @param selectedBl the selected blackline that needs to be highlighted.
     */
    @Override
    public void highlightObjectOnlyOneDashedLine(LlgBlackline selectedBl)
    {
        // The dashed overlay goes into the highlighter list, so removeHighlights clears it
        // together with the highlight.
        highlightObjectOnlyOne(selectedBl);
        hereMapUtils.drawLine(selectedBl.points, currentHighlighterMapObjects, BLACKLINE_MOVE_HIGHLIGHT_LINE_COLOUR
                , BLACKLINE_HIGHLIGHT_LINE_WIDTH, true, false, false);
    }

    /**
     * Checks whether there are unsaved changes in edits or photo markups
     */
    public boolean isChange()
    {
        // In photo editing mode only the current edit counts; elsewhere a photo markup changed at
        // any time also counts.
        if (llgFrag.currentMenuMode == LlgConstants.MODE_PHOTO_EDITING)
            return isChangeInCurrentEdit();

        boolean result = isChangeInCurrentEdit() || mIsPhotoMarkupModifiedAtLeastOnce;
        return result;
    }

    public boolean isChangeInCurrentEdit()
    {
        boolean isChangeLocal = false;

        // An undoable edit on top of the stack counts as a change; loaded edits keep their stored
        // inhibitUndo, while copy, merge, split and graphical edit set it false.
        if (blackLineStack != null && blackLineStack.size() > 0)
        {
            if (!blackLineStack.get(blackLineStack.size() - 1).inhibitUndo)
                return true;
        }
        // Otherwise a change is an unfinished construction, modified attributes, or an undelete
        // that left the stack empty.
        isChangeLocal = (currentBlackLine != null || FeaturesCanEditFragment.isAttributeGotModified || hasUnDeletedEdit());
        return isChangeLocal;
    }

    public boolean isEditableFeature(String featureJson)
    {
        // convert to BL
        JSONObject objBlackline;
        LlgBlackline blackline = null;
        try {
            // Bad JSON leaves blackline null, and the feature is then reported as not editable.
            objBlackline = new JSONObject(featureJson);

            // and then turn that into a LlgBlackline
            blackline = LlgBlackline.blackLineFromGeoJSON(objBlackline, companyConfig);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (blackline == null)
        {
           return false;
        }

        // check if there is any config with the specified feature
        HashMap<Integer, String>companyConfigNames = llgFrag.getAllCompanyConfigNamesMap();
        // The feature is editable if any installed config accepts it, though it was parsed with
        // the current config.
        for (Map.Entry<Integer, String> entry : companyConfigNames.entrySet())
        {
            int id = entry.getKey();
            CompanyDataConfigInterface config = llgFrag.companyDataConfigInterfaceForConfigID(id);
            if(isEditableFeatureInConfig(blackline,config))
                return true;
        }
        return false;
    }

    public boolean isFeatureEditsDisabled()
    {
        return featureEditsDisabled;
    }

    public boolean isGeolocationModeChangeActionRequired()
    {
        // Reading the flag clears it, so only the first caller after a change sees true.
        if (actionGeolocationModeChange)
        {
            actionGeolocationModeChange = false;
            return true;
        }
        return false;
    }

    /**
     * Checks whether a change to the given mode is allowed
     *
     * @param newMode the new edit mode
     * @return true if the transition is allowed
     */
    public boolean isModeTransitionValid(int newMode)
    {
        // Rules: a locked highlighted feature cannot be split, merged or edited. Otherwise from
        // main any mode is allowed, staying in the same mode is allowed, and any sub-mode may
        // return to main. A sub-mode may not switch directly to another sub-mode.
        if ((isCurrentlyHighlightedFeatureAwaitingApproval() || isCurrentlyHighlightedFeatureSurveyComplete()) && (newMode == BLACKLINES_MODE_SPLIT || newMode == BLACKLINES_MODE_MERGE || newMode == BLACKLINES_MODE_EDIT))
        {
            messageBox(mainActivity.getString(R.string.msg_select_another_feature), mainActivity.getString(R.string.msg_selected_feature_is_non_editable));
            return false;
        }

        // From main every mode is allowed; otherwise only staying in the same mode or returning to
        // main is. Example: split to merge is refused, split to split is allowed.
        if (mode == BLACKLINES_MODE_MAIN)
            return true;

        // while in subeditor modes we must return to the main editor mode first, before another sub mode is posible

        if (mode == newMode)
            return true;

        if (mode == BLACKLINES_MODE_NEW || mode == BLACKLINES_MODE_EDIT)
        {
            if (newMode == BLACKLINES_MODE_MAIN)
                return true;
        }

        if (mode == BLACKLINES_MODE_SPLIT)
        {
            if (newMode == BLACKLINES_MODE_MAIN)
                return true;
        }
        if (mode == BLACKLINES_MODE_MERGE)
        {
            if (newMode == BLACKLINES_MODE_MAIN)
                return true;
        }
        return false;
    }

    @Override
    public boolean isObjectAllowedAtCurrentLocation(ArrayList<LlgLocation> polygonPoints)
    {
        return isObjectWithinAllowedGrids(polygonPoints);
    }

    public boolean isObjectSelected(int required)
    {
        // returns true if we have enough edits selected
        if (currentlyHighlightedEdits == null)
            return false;
        else
            return currentlyHighlightedEdits.size() >= required;
    }

    public boolean isPolygonSelected(int required)
    {
        if (currentlyHighlightedEdits == null || currentlyHighlightedEdits.size() < required)
        {
            return false;
        }
        else
        {
            // Counts only highlighted polygons against the required number.
            int countPoly = 0;
            for (LlgBlackline bl : currentlyHighlightedEdits)
                if (bl.isPolygon == true)
                    countPoly++;
            return countPoly >= required;
        }
    }

    /**
     * Loads and displays the redline note on the map.
     * @param text Text to add.
     */
    public void loadAndDisplayRedLineNote(String text)
    {
        // Normally the note started by the tap already exists; one is created here if the dialog
        // result arrives without it.
        if (currentBlackLineNote == null)
        {
            currentBlackLineNote = new LlgBlackline(isBlackline, geomConfig.geomType);
        }
        currentBlackLineNote.note.text = text;

        //update the redline type as label or picture or voice note from editType
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_TEXT) {
            currentBlackLineNote.note.type = "label";
        }
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO) {
            currentBlackLineNote.note.type = "picture";
        }
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO) {
            currentBlackLineNote.note.type = "audio";
        }

        if (blackLineStack == null)
        {
            blackLineStack = new ArrayList<>();
        }

        // The note is stamped and appended to the edit stack before its marker list is appended,
        // keeping the two stacks paired.
        setPropertiesAttributes(this.currentBlackLineNote);
        blackLineStack.add(this.currentBlackLineNote);

        if (mapObjectStack == null)
        {
            mapObjectStack = new ArrayList<>();
        }

        ArrayList<MapObject> objectNote = new ArrayList<>();
        hereMapUtils.drawRedLineNote(currentBlackLineNote.note, objectNote, false);

        mapObjectStack.add(objectNote);
        // Clearing the pending note lets the next tap in text mode start a new note.
        currentBlackLineNote = null;
    }

    public void loadBlackLIneNameItems()
    {
        // Asynchronous: the list is cleared and refilled inside the callback, and errors are
        // ignored.
        SpatialData.getInstance().getEditsList(response -> {
            try
            {
                JSONArray array = new JSONArray(response);
                mBlackLineNameItems.clear();
                for (int i = 0; i < array.length(); i++)
                {
                    String name = array.get(i).toString();
                    RedLineNameItem item = new RedLineNameItem();
                    item.setName(name);
                    item.setIsBlackline(true);

                    // Each name is fetched separately to read its publish status, config and
                    // timestamps; items with empty content keep default values.
                    String str = SpatialData.getInstance().getEditItem(name);

                    if(!TextUtils.isEmpty(str)){
                        // Publish status 2 marks the collection as uploaded, the same status that
                        // displayBlackLines treats as locked.
                        boolean uploadComplete = LlgBlackline.getPublishStatusFromFeatureCollection(str) == 2;
                        item.setUploadComplete(uploadComplete);

                        String configName = LlgBlackline.getConfigNameFromFeatureCollection(str);
                        item.setConfigName(configName);

                        String createTimeStamp = LlgBlackline.getCreateTimeFromFeatureCollection(str);
                        item.setCreateDateTimeStamp(createTimeStamp);

                        String lastEditTimeStamp = LlgBlackline.getLastEditTimeFromFeatureCollection(str);
                        item.setLastEditDateTimeStamp(lastEditTimeStamp);
                    }

                    mBlackLineNameItems.add(item);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }, error -> {
        });
    }

    /**
     * long press actions
     *
     * @param nearLat
     * @param nearLon
     * @param zoom
     */
    public void longPressResponse(double nearLat, double nearLon, double zoom)
    {
        Trace.d(BlackLineMenuProcessing.class.getSimpleName(), "longPressResponse:" + String.format("lat %f, lon %f", nearLat, nearLon));

        // Any open picklist is closed first so a long press never stacks dialogs.
        dismissPicklistDialog();

        // A published collection accepts no long-press selection or marker placement.
        if (featureEditsDisabled)
            return;

        // we have no edit/ new or otherwise in progress - so offer
        // a chance to reselect a feature to work with
        if (mode == BLACKLINES_MODE_MAIN && blackLineStack != null)
        {
            ArrayList<LlgBlackline> newOtherEditsArray = visibleBlackLinesContainingPoint(nearLat, nearLon, zoom);

            // none - so no selection possible
            if (newOtherEditsArray == null || newOtherEditsArray.isEmpty())
                return;

            ArrayList<LlgBlackline> newOtherEditsArray2 = new ArrayList<>();

            for (LlgBlackline bl : newOtherEditsArray)
            {
                // skip the red line survey items
                if (Boolean.parseBoolean(bl.getFEATURE_IS_REDLINE())
                        && Boolean.parseBoolean(bl.getIsSurvey()))
                {
                    continue;
                }

                // skip the features that are not in progress
                if (bl.getApprovalStatus() != 0)
                {
                    continue;
                }

                if (bl.isDeleted)
                    continue;

                newOtherEditsArray2.add(bl);
            }

            if (newOtherEditsArray2.size() > 0)
            {
                // prefer the currently highlighted edit
                LlgBlackline currentEdit = newOtherEditsArray2.get(0);

                // When the currently highlighted edit is among the candidates, it keeps the
                // selection instead of the first candidate.
                if (currentlyHighlightedEdits != null && currentlyHighlightedEdits.size() > 0)
                {
                    for (LlgBlackline bl : newOtherEditsArray2)
                    {
                        if (bl == this.currentlyHighlightedEdits.get(0))
                            currentEdit = this.currentlyHighlightedEdits.get(0);
                    }
                }

                // The dashed highlight marks the edit chosen for moving, and
                // relocateButtonResponse then switches to the relocate edit type.
                highlightObjectOnlyOneDashedLine(currentEdit);

                // move should now be enabled - ie the relocate action
                relocateButtonResponse();
            }
        }

        // if we are in a editing mode then place the redline spot marker down
        if ((mode == BLACKLINES_MODE_NEW || mode == BLACKLINES_MODE_EDIT || mode == BLACKLINES_MODE_SPLIT || EditingRepository.getInstance().getEditingModel().isMarkupEdit()))
        {
            hereMapUtils.redlineMoveSpotMarkerForTouchOriginShow(nearLat, nearLon);

            llgFrag.setPanningEnabled(false);
        }
    }

    /**
     * Method to handle responses regarding Merging of two polygons
     */
    public boolean mergeButtonResponse()
    {
        // A refused transition is reported as handled.
        if (!isModeTransitionValid(BLACKLINES_MODE_MERGE))
            return true;

        // The first press only enters merge mode; polygons are then picked by tapping, and a
        // second press performs the merge.
        if (mode == BLACKLINES_MODE_MAIN)
        {
            // enter edit merge search mode
            mode = BLACKLINES_MODE_MERGE;
            editType = EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON;
            return true;
        }

        // must have at least two polys to progress
        if (!isObjectSelected(2))
        {
            messageBox(mainActivity.getString(R.string.msg_polygons_to_merge),
                    mainActivity.getString(R.string.msg_select_polygon_to_merge));
            return false;
        }
        else if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            if (currentlyHighlightedEdits != null && currentlyHighlightedEdits.size() > 1)
            {
                // The two polygons must be distinct edits of the same feature type, compared
                // ignoring case.
                if (currentlyHighlightedEdits.get(0) == null || currentlyHighlightedEdits.get(1) == null)
                {
                    return false;
                }
                if ((currentlyHighlightedEdits.get(0)) == (currentlyHighlightedEdits.get(1)))
                {
                    messageBox(mainActivity.getString(R.string.msg_merge_targets_identical),
                            mainActivity.getString(R.string.msg_please_select_another_polygon_to_merge));
                    return false;
                }
                // are the items of the same feature type
                if (currentlyHighlightedEdits.get(0).name.equalsIgnoreCase(currentlyHighlightedEdits.get(1).name) == false)
                {
                    messageBox(mainActivity.getString(R.string.msg_merge_features_different),
                            String.format(mainActivity.getString(R.string.msg_please_select_same_feature_type_to_merge),
                                    currentlyHighlightedEdits.get(0).name,
                                    currentlyHighlightedEdits.get(1).name));
                    return false;
                }

                ArrayList<PointF> poly, poly2, merged;
                // Both outlines are converted to PointF coordinates before Polygon.merge runs.
                poly = hereMapUtils.convertLlGLocationsToPointFs(currentlyHighlightedEdits.get(0).points);
                poly2 = hereMapUtils.convertLlGLocationsToPointFs(currentlyHighlightedEdits.get(1).points);
                if (poly == null || poly2 == null)
                {
                    messageBox(mainActivity.getString(R.string.msg_conversion_issue),
                            mainActivity.getString(R.string.msg_polygon_failed_to_convert_from_geocoordinates));
                    return false;
                }

                merged = Polygon.merge(poly, poly2);
                // A failed or empty merge leaves both polygons unchanged and returns to main mode
                // with true.
                if (!validateMergedPolygonResults(merged, poly, poly2))
                {
                    abortMerge();
                    mode = BLACKLINES_MODE_MAIN;

                    // Config-select editing swaps its config menu back to the normal editing menu
                    // whenever merge mode ends.
                    if(EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit())
                    {
                        EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().dismissEditingConfigSelectedMenu();
                        EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().showEditingMenuItems();
                    }
                    return true;
                }

                // close the merged polygon
                if (merged.get(0).x != merged.get(merged.size() - 1).x || merged.get(0).y != merged.get(merged.size() - 1).y)
                {
                    PointF pf = new PointF();
                    pf.x = merged.get(0).x;
                    pf.y = merged.get(0).y;
                    merged.add(pf);
                }

                // capture this to current polygon
                lockInMerge(hereMapUtils.convertPointFsToLlGLocations(merged));
            }
        }

        if(EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit())
        {
            EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().dismissEditingConfigSelectedMenu();
            EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().showEditingMenuItems();
        }

        // Any path that gets here ends merge mode.
        mode = BLACKLINES_MODE_MAIN;
        return true;
    }

    /**
     * The method to display when the blacklineName is selected or when the user doesnt have any blacklines.
     *
     * @param blackLineName
     * @param requestSource
     */
    public void onBlackLineSelected(String blackLineName, String requestSource)
    {
        // With a single installed config, the collection is shown directly with the current
        // referenced feature.
        if (llgFrag.getAllCompanyConfigNamesMap().size() == 1)
        {
            displayBlackLines(blackLineName, getReferencedFeature(), null,null);
        }
        else
        {
            setCollectionName(blackLineName);
            // With no name and no active config, the user picks a config first; the referenced
            // details are kept while that dialog is open.
            if (blackLineName == null && llgFrag.featureProcess.currentActiveBlacklineConfig() == null)
            {
                setReferencedFeatureDetails(getReferencedFeature(),null,null);
                llgFrag.mainMenuProcess.showConfigurationSelectDlg(null, llgFrag.featureProcess);
            }
            else if (requestSource != null)
            {
                displayBlackLines(blackLineName);
            }
            else
            {
                displayBlackLines(blackLineName, getReferencedFeature(), null,null);
            }
        }
    }

    @Override
    public void OnPlacementComplete(double lat, double lon, double zoom) {
        // The placement helper's final position is handled exactly as a tap, so it goes through
        // snapping and construction.
        onTapEvent(lat, lon, zoom, false);
    }

    ///// Listener implementation /////
    @Override
    public boolean blackLinePolygonContainsPoint(LlgBlackline polygon, double nearLat, double nearLon)
    {
        // Shared with the object mover and with the tap test, so both use the same polygon hit
        // logic.
        return hereMapUtils.blackLinePolygonContainsPoint(polygon, nearLat, nearLon);
    }

    public boolean canSelectMenuItemConfigSelector() {
        // The config selector is usable only in main mode, when no construction or sub-mode is
        // active.
        return mode == BLACKLINES_MODE_MAIN;
    }

    /**
     * what to do on cancel OK - from main menu only
     */
    public void cancelButtonResponse()
    {
        // Leaving without saving still terminates any construction and resets the mode before the
        // reset below.
        leaveWithSave(false, "", null, null);
        resetOnExitEditing();
        doBeforeLeaving();
    }

    public void cancelCurrentEditMode()
    {
        // For a graphical edit, the hidden original is shown again and the reference to it is
        // dropped.
        if (mode == BLACKLINES_MODE_NEW || mode == BLACKLINES_MODE_EDIT)
        {
            clearTheDeck();
            if (!isNew)
                if (editSaveThis != null)
                {
                    BlackLineStackManager.unHideEditObject(blackLineStack, mapObjectStack, editSaveThis);
                    editSaveThis = null;
                }
        }
        // Split and merge have nothing to restore; their partial cut and selection are cleared.
        if (mode == BLACKLINES_MODE_SPLIT)
        {
            clearTheDeck();
        }
        if (mode == BLACKLINES_MODE_MERGE)
        {
            clearTheDeck();
        }
        mode = BLACKLINES_MODE_MAIN;
    }

    public void clearCurrentlyDisplayedEdits()
    {
        // Only map objects are removed; both stacks keep their entries.
        if (mapObjectStack == null)
            return;

        for (ArrayList<MapObject> currentEdit : mapObjectStack)
        {
            hereMapUtils.removeMapObjects(currentEdit);
        }
    }

    public void copyButtonResponse(boolean isApprovedFeature)
    {
        // Copying is only possible in main mode with a highlighted edit as the source.
        if (mode != BLACKLINES_MODE_MAIN)
            return;

        // only allowed with a highlighted object (which will be the reference for the copy)
        if (currentlyHighlightedEdits == null || currentlyHighlightedEdits.size() <= 0)
            return;

        // clone the blackline for the currently highlighted object
        LlgBlackline copyOf = new LlgBlackline(currentlyHighlightedEdits.get(0), true);

        // The copy gets its own temporary client id, no database feature id and no connections,
        // and is flagged with edit status 1 and create origin 1.
        copyOf.setClientsUniqueID(copyOf.createClientsTempUniqueID(thisPolygonsGridName(copyOf.points)));
        copyOf.setLlgDbaseFeatureId(null);
        copyOf.resetConnections();

        copyOf.setEditStatus(1);
        copyOf.createOrigin = 1;
        // The copy can be undone, and it counts as a change for isChangeInCurrentEdit.
        copyOf.inhibitUndo = false;

        // Creator and editor fields are restamped with the current user and time.
        updateCreatedAndEditedDate(copyOf);

        ArrayList<MapObject> objectList = new ArrayList<>();

        // The copy is offset by 25 units in both x and y of the converted coordinates so it does
        // not sit exactly on the source.
        ArrayList<PointF> thePoints = hereMapUtils.convertLlGLocationsToPointFs(copyOf.points);
        if (thePoints == null || thePoints.isEmpty())
        {
            Trace.d(TAG, "points to copy is null or empty");
            return;
        }

        // offset the copy on screen so that it can be seen and dragged
        for (PointF pf : thePoints)
        {
            pf.x += 25;
            pf.y += 25;
        }
        copyOf.points = hereMapUtils.convertPointFsToLlGLocations(thePoints);

        // draw on the map
        int fillColour = copyOf.polyFillColor;
        // If drawGeom does not draw the copy, it is not added to the stacks.
        if (!drawGeom(copyOf, objectList, lineColor, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, false, false, false))
        {
            Trace.d(TAG, "draw geom unsuccessful");
            return;
        }

        if (blackLineStack == null)
            blackLineStack = new ArrayList<>();
        if (mapObjectStack == null)
            mapObjectStack = new ArrayList<>();

        setPropertiesAttributes(copyOf);

        blackLineStack.add(copyOf);
        mapObjectStack.add(objectList);

        // The copy becomes the only highlighted edit, ready to move.
        highlightObjectOnlyOne(blackLineStack.get(blackLineStack.size() - 1));
    }

    public void deleteButtonResponse()
    {
        // Deletion waits for confirmation and requires a highlighted edit.
        messageBoxConfirmDelete();
    }

    public void dismissPicklistDialog()
    {
        // Only a visible picklist is dismissed; the fragment object is kept for reuse.
        if (mPicklistDialogFragment != null && mPicklistDialogFragment.isVisible())
        {
            mPicklistDialogFragment.dismiss();
        }
    }

    public void displayBlackLines(String collectionName, String refFeature, String refFeatureRecordId, LlgLocation refFeatureLocation)
    {
        // The referenced details must be stored before loading, since displayBlackLines(String)
        // reads them to tap the referenced location.
        setReferencedFeatureDetails(refFeature, refFeatureRecordId, refFeatureLocation);
        displayBlackLines(collectionName);
    }

    public void displayFeaturesDialog()
    {
        if (otherEditsArray == null || otherEditsArray.size() == 0)
            return;

        String itemNames[] = new String[otherEditsArray.size()];
        int itemIcons[] = new int[otherEditsArray.size()];
        int idx = 0;
        for (LlgBlackline bl : otherEditsArray)
        {
            // Each row shows feature name and client id, or the LLG unique id when the client id
            // is null.
            String name = bl.clientsUniqueID;
            if (name == null)
                name = bl.getLlgUniqueID();
            name = String.format("%s: %s", bl.name, name);
            itemNames[idx] = name;
            itemIcons[idx] = ImgRepo.ic_transp_24_24;

            // add a marking for spurs
            if (selectedEdit != null)
            {
                if (bl.isConnectedToLLGUID(selectedEdit.getLlgUniqueID()))
                {
                    itemIcons[idx] = ImgRepo.ic_connect_icon_24;
                }
            }
            // add a marking for spurs
            if (selectedEdit != null)
            {
                if (selectedEdit.isConnectedToLLGUID(bl.getLlgUniqueID()))
                {
                    itemIcons[idx] = ImgRepo.ic_connect_icon_24;
                }
            }
            // mark the current object
            if (selectedEdit != null)
            {
                if (selectedEdit.getLlgUniqueID().equals(bl.getLlgUniqueID()))
                {
                    itemIcons[idx] = ImgRepo.ic_arrow_r_icon_24;
                }
            }
            idx++;
        }

        String title = mainActivity.getResources().getString(R.string.lbl_features);
        strResourceToStr(R.string.lbl_done);

        if (mPicklistDialogFragment == null)
        {
            mPicklistDialogFragment = new PicklistDialogFragment();
        }
        // The features list is modal with disclosure arrows, tagged features_dlg.
        putBundleValues(title, -1, itemNames, itemIcons, null, true, true, "", Gravity.TOP | Gravity.RIGHT, "features_dlg");
        mPicklistDialogFragment.setOnPickListener(this);

        // we need the dialog to be able to callback when save/cancel etc is hit ...
        mPicklistDialogFragment.setTargetFragment(llgFrag, 0);

        if (!mPicklistDialogFragment.isVisible())
        {
            FragmentManager fragmentManager = mainActivity.getFragmentManager();
            mPicklistDialogFragment.show(fragmentManager, "features_dlg");
        }
    }

    /* method will draw a blackline to a given mapObjectStack - any callers responsibility to handle alike/ deleted etc */
    @Override
    public void drawBlacklineObject(LlgBlackline bl, ArrayList<MapObject> mapObjects)
    {
        int fillColour = (bl.polyFillColor);
        // Drawn with the current line colour and the edit's own fill, without dashes or highlight.
        drawGeom(bl, mapObjects, lineColor, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, false, false, false);
    }

    public boolean editGraphicsButtonResponse()
    {
        // stop tapping here while unsaved
        if (!isModeTransitionValid(BLACKLINES_MODE_EDIT))
            return true;

        // Edit mode: graphicalEditButtonResponse replays the highlighted edit's vertices into a
        // new construction.
        isNew = false;

        return graphicalEditButtonResponse();
    }

    public boolean performRedLineEditingUndoOrNot()
    {
        boolean performRedLineEdits = true;

        // Returns true when the stack is empty or its top entry is protected from undo.
        if (blackLineStack != null && blackLineStack.size() > 0)
        {
            if(blackLineStack.get(blackLineStack.size()-1).inhibitUndo == true)
                performRedLineEdits = true;
            else
                performRedLineEdits = false;
        }

        return performRedLineEdits;
    }

    /**
     * Returns the currently highlighted blacklines.
     *
     * @return the highlighted blacklines.
     */
    public ArrayList<LlgBlackline> performUndoOrNot()
    {
        // Returns the live highlight list, which may be null.
        return currentlyHighlightedEdits;
    }

    @Override
    public boolean placingPrecisionPolyLine()
    {
        // Tells the placement helper what is being placed: a line vertex, a polygon vertex, or a
        // split cut.
        return (getMode() == BLACKLINES_MODE_NEW || getMode() == BLACKLINES_MODE_EDIT) && editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE;
    }

    @Override
    public boolean placingPrecisionPolygonVertex()
    {
        return (getMode() == BLACKLINES_MODE_NEW || getMode() == BLACKLINES_MODE_EDIT) && editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON;
    }

    @Override
    public boolean placingPrecisionSplitLine()
    {
        return getMode() == BLACKLINES_MODE_SPLIT;
    }

    /**
     * Method for moving selected objects (placing the red spot marker on a highlighted point)
     */
    public void relocateButtonResponse()
    {
        llgFrag.setPanningEnabled(false);
        // The relocate edit type routes later touches to moving the highlighted edit.
        setEditType(EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE);

        // re-adjust the new red spot marker to be over the point selected
        LlgLocation loc;
        // The spot marker is moved only onto an edit of geometry type 0, using its first point.
        if (currentlyHighlightedEdits != null && currentlyHighlightedEdits.size() > 0
                && (currentlyHighlightedEdits.get(0).getGeomType() == 0))
        {
            loc = currentlyHighlightedEdits.get(0).points.get(0);
            hereMapUtils.redlineMoveSpotMarkerForTouchOriginShow(loc.lat, loc.lon);
        }
    }

    public void removeCurrentlyMovingEditsOriginal(int index)
    {
        // The index refers to the mover's list of originals.
        editObjectMove.removeCurrentlyMovingEditsOriginal(index);
    }

    /**
     * Removes the current highlight in main mode when the highlighted feature is survey complete
     */
    public void removeHighlightForSurveyComplete()
    {
        // Only in main mode is a survey-complete (status 2) highlight dropped.
        LlgBlackline newEdit = getCurrentlyHighlightedObject();
        if (newEdit == null)
            return;

        int mode = getMode();

        if (mode != BLACKLINES_MODE_MAIN)
            return;

        if (newEdit.getApprovalStatus() == 2)
        {
            removeHighlights();
        }
    }

    /**
     * Removes the current highlight in main mode when the highlighted feature is yet to start
     */
    public void removeHighlightForYetToStart()
    {
        // Only in main mode is a yet-to-start (status 3) highlight dropped.
        LlgBlackline newEdit = getCurrentlyHighlightedObject();
        if (newEdit == null)
            return;

        int mode = getMode();

        if (mode != BLACKLINES_MODE_MAIN)
            return;

        if (newEdit.getApprovalStatus() == 3)
        {
            removeHighlights();
        }
    }

    @Override
    public void removeHighlights()
    {
        // Every highlighter object is taken off the map, then both highlight lists are dropped.
        if (currentHighlighterMapObjects != null)
        {
            for (MapObject ob: currentHighlighterMapObjects)
            {
                hereMapUtils.removeMapObject(ob);
            }
            currentHighlighterMapObjects = null;
        }
        currentlyHighlightedEdits = null;
    }

    /***
     * Resets these variables to their corresponding initial values.
     */
    public void resetOnExitEditing()
    {
        // Order: grid outlines, highlights, objects the main fragment displays, edit map objects,
        // then the editing fields.
        removeAllowedGrids();
        removeHighlights();
        llgFrag.clearCurrentlyDisplayedObjects();
        clearCurrentlyDisplayedEdits();
        blackLinesReset();
    }

    /**
     * Reset {@link #mIsPhotoMarkupModifiedAtLeastOnce}.
     */
    public void resetPhotoMarkupModifiedAtLeastOnce() {
        mIsPhotoMarkupModifiedAtLeastOnce = false;
    }

    public boolean rotateResponse(float angle)
    {
        // Rotation is not handled here and the result is always false.
        return false;
    }

    private void removeAllowedGrids()
    {
        // Nothing to remove when no outlines were drawn.
        if (mapObjectsGrids == null)
            return;

        for (MapObject mapObject:mapObjectsGrids)
        {
            hereMapUtils.removeMapObject(mapObject);
        }
        mapObjectsGrids = null;
    }

    /**
     *  method will remove the currently highlighted blackline and its map objects from the stacks
     * */
    private void removeCurrentlyHighlightedBlackline()
    {
        if (blackLineStack == null)
            blackLineStack = new ArrayList<>();
        if (mapObjectStack == null)
            mapObjectStack = new ArrayList<>();

        int i = -1;
        int index = 0;
        // The index of the last entry equal to the first highlight is found; if the highlight list
        // is missing the error is logged and nothing is removed.
        for (LlgBlackline bl: blackLineStack)
        {
            try
            {
                if(bl.equals(currentlyHighlightedEdits.get(0)))
                {
                    i = index;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            index++;
        }

        if (mapObjectStack==null || i < 0 || i >= mapObjectStack.size())
            return;

        // and remove the original marker objects
        for (MapObject ob: mapObjectStack.get(i))
        {
            hereMapUtils.removeMapObject(ob);
        }
        blackLineStack.remove(i);
        mapObjectStack.remove(i);
    }

    private void responseToUserSelectOfEdit(LlgBlackline newEdit, boolean isNewEdit)
    {
        // Candidates from the tap are kept; a tapped point adds the visible edits connected to it
        // that are not already listed by unique id.
        if (otherEditsArray == null)
        {
            otherEditsArray = new ArrayList<>();
        }

        // add the visible edits connected to a selected point
        if (newEdit.isPoint() && blackLineStack != null)
        {
            ArrayList<LlgBlackline> doesHave = new ArrayList<>();
            for (LlgBlackline bl : blackLineStack)
            {
                if (bl.isVisible && bl.isConnectedToLLGUID(newEdit.getLlgUniqueID()))
                {
                    boolean already = false;
                    for (LlgBlackline bl2 : otherEditsArray)
                    {
                        if (bl.getLlgUniqueID().equals(bl2.getLlgUniqueID()))
                        {
                            already = true;
                        }
                    }
                    if (!already)
                    {
                        doesHave.add(bl);
                    }
                }
            }
            otherEditsArray.addAll(doesHave);
        }
        // selectedEdit decides which rows of the features dialog get the connect and arrow icons.
        selectedEdit = newEdit;

        // does the tapped object go outside the grid
        if (isNewEdit)
        {
            if (isObjectWithinAllowedGrids(newEdit.points) == false)
            {
                messageBox(mainActivity.getString(R.string.msg_object_outside_assigned_or_off_screen),
                        mainActivity.getString(R.string.msg_cannot_select_object));
                removeHighlights();
                return;
            }
        }

        // The attribute dialog offers other candidates only when more than one edit was tapped.
        boolean showPickList = (otherEditsArray != null && otherEditsArray.size() > 1);

        // isNewEdit marks a database feature; an edit already cloned from it, found by client id,
        // is used in its place.
        if (isNewEdit)
        {
            // find out if we already have an edit that is cloned as selected
            LlgBlackline matchingBlack = getEditMatchingClientsUniqueID(newEdit.getClientsUniqueID());
            if (matchingBlack != null)
            {
                if (mode != BLACKLINES_MODE_MERGE)
                {
                    // Deleted clones lead to the undelete path; live ones are highlighted and
                    // their attributes shown.
                    if (matchingBlack.isDeleted)
                    {
                        tapOnDeletedResponse();
                    }
                    else
                    {
                        highlightObjectOnlyOne(matchingBlack);
                        editAttributesButtonResponse(showPickList);
                    }
                }
                else
                {
                    // Merge refuses deleted clones and clones not in progress.
                    if (matchingBlack.isDeleted)
                    {
                        messageBox(mainActivity.getString(R.string.msg_selection_error),
                                mainActivity.getString(R.string.msg_cannot_merge_with_deleted_polygon));
                    }
                    else if (matchingBlack.getApprovalStatus() != 0)
                    {
                        messageBox(mainActivity.getString(R.string.msg_selection_error),
                                mainActivity.getString(R.string.msg_selected_feature_is_non_editable));
                    }
                    else
                    {
                        highlightPolygonAllowTwo(matchingBlack);
                    }
                }
            } else
            {
                // An uncloned database feature is remembered; onEditOk pushes it onto the stacks
                // when its attributes are confirmed.
                editStatusConvert = newEdit;

                if (mode == BLACKLINES_MODE_MERGE)
                {
                    messageBox(mainActivity.getString(R.string.msg_polygon_cannot_merged),
                            "To merge a polygon, it's status must be In Progress, please tap cancel, change it's status by tapping on the Apply button on it's attributes window and try again.");
                }
                else
                {
                    highlightObjectOnlyOne(newEdit);
                    editAttributesButtonResponse(showPickList);
                }
            }
        }
        else
        {
            // An existing edit is highlighted, then either the undelete path or the attributes
            // dialog follows.
            if (mode != BLACKLINES_MODE_MERGE)
            {
                highlightObjectOnlyOne(newEdit);

                if (newEdit.isDeleted)
                {
                    tapOnDeletedResponse();
                }
                else
                {
                    editAttributesButtonResponse(showPickList);
                }
            }
            else
            {
                // Merge only accepts live, in-progress polygons.
                if (newEdit.isPolygon)
                {
                    if (newEdit.isDeleted)
                    {
                        messageBox(mainActivity.getString(R.string.msg_selection_error),
                                mainActivity.getString(R.string.msg_cannot_merge_with_deleted_polygon));
                    }
                    else if (newEdit.getApprovalStatus() != 0)
                    {
                        messageBox(mainActivity.getString(R.string.msg_selection_error),
                                mainActivity.getString(R.string.msg_selected_feature_is_non_editable));
                    }
                    else
                    {
                        highlightPolygonAllowTwo(newEdit);
                    }
                }
                else
                    messageBox(mainActivity.getString(R.string.msg_selection_error),
                            mainActivity.getString(R.string.msg_cannot_select_object));
            }
        }
    }

    private void setGeoSnapModeFromPreferences()
    {
        // The stored value is read but replaced with none straight after, so every session starts
        // without snapping.
        SharedPreferences bl_sp = this.mainActivity.getSharedPreferences(BLACK_LINES_MISC_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        currentGeoSnapMode = bl_sp.getInt(BLACK_LINES_GEO_SNAP_MODE, GEOSNAP_MODE_NONE);

        // the geosnap mode is always reset to NONE
        currentGeoSnapMode=GEOSNAP_MODE_NONE;

        // Raising the flag makes the next isGeolocationModeChangeActionRequired call report a
        // change.
        actionGeolocationModeChange = true;
    }

    /**
     * Sets photo's red lined modified at least once. This implies
     * toggle from false to true (Immutability)
     * @param bIsPhotoMarkupModifiedAtLeastOnce mark {@link #mIsPhotoMarkupModifiedAtLeastOnce} true
     */
    private void setPhotoMarkupModifiedAtLeastOnce(boolean bIsPhotoMarkupModifiedAtLeastOnce) {
        // A false argument leaves the flag unchanged, so the flag can only be raised here.
        if (bIsPhotoMarkupModifiedAtLeastOnce) {
            mIsPhotoMarkupModifiedAtLeastOnce = true;
        }
    }

    private void setPropertiesAttributes(LlgBlackline bLine)
    {
        // Every edit pushed onto the stack is marked as a non-redline survey item; submit mode
        // stamps it Complete, otherwise IN_PROGRESS.
        bLine.setFEATURE_IS_REDLINE("false");
        bLine.setIsSurvey("true");
        if(llgFrag.getEditingConfigSubmit()){
            bLine.setLLG_APPR_STATUS("Complete");
        }else {
            bLine.setLLG_APPR_STATUS("IN_PROGRESS");
        }
    }

    public static void setPublishStatusForUploadRequestsToComplete()
    {
        // Asynchronous and static: each stored collection with content is rewritten with publish
        // status 2, which displayBlackLines then treats as locked; names are walked from last to
        // first.
        SpatialData.getInstance().getEditsList(response -> {
            try
            {
                JSONArray array = new JSONArray(response);

                for (int i = array.length() - 1; i >= 0; i--)
                {
                    String name = array.get(i).toString();

                    String str = SpatialData.getInstance().getEditItem(name);

                    if(TextUtils.isEmpty(str)){
                        continue;
                    }

                    str = LlgBlackline.setPublishStatusInFeatureCollection(str, 2);
                    SpatialData.getInstance().updateEdits(name, str);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }, error -> {
        });
    }

    private void showBlackLineDeleteDlg()
    {
        String title = mainActivity.getResources().getString(R.string.title_dlg_surveys_del);

        // The dialog lists every candidate name except the first.
        String[] obList = new String[blackLineSelectList.size() - 1];
        for (int i = 0; i < blackLineSelectList.size() - 1; i++)
        {
            obList[i] = blackLineSelectList.get(i + 1);
        }

        // Three flag arrays sized to the names go to the multi-pick dialog: anArray0 all false,
        // anArray all true, anArray2 all false.
        boolean[] anArray0 = new boolean[obList.length];
        boolean[] anArray = new boolean[obList.length];

        for (int i = 0; i < obList.length; i++)
        {
            anArray0[i] = false;
            anArray[i] = true;
        }

        boolean[] anArray2 = new boolean[obList.length];

        for (int i = 0; i < obList.length; i++)
        {
            anArray2[i] = false;
        }

        String okTitle = strResourceToStr(R.string.lbl_delete);
        String cancelTitle = strResourceToStr(R.string.lbl_cancel);

        MultiPicklistAlertDlg dlg = new MultiPicklistAlertDlg(title, obList, null, anArray0, anArray, anArray2, false, okTitle, cancelTitle, Gravity.TOP | Gravity.RIGHT);
        dlg.setOnPickListener(this);

        FragmentManager fragmentManager = mainActivity.getFragmentManager();
        // OK is handled in onTapOKAtMultiPicklistAlertDlg by the redline_delete_dlg tag.
        dlg.show(fragmentManager, "redline_delete_dlg");
    }

    private void showEditNoteDialog()
    {
        FragmentManager fragmentManager = mainActivity.getFragmentManager();

        // The note dialog always starts empty; its result returns through onDoneSEFDialog as
        // redline_note_dlg.
        String oldText = "";
        SingleEditFieldDialog noteEditFragment = new SingleEditFieldDialog(mainActivity.getResources().getString(R.string.title_dlg_redline_note), oldText, this);
        noteEditFragment.show(fragmentManager, "redline_note_dlg");
    }

    private void showNameEditDialog()
    {
        FragmentManager fragmentManager = mainActivity.getFragmentManager();

        // Prefilled with the display name; the result returns as redline_name_dlg.
        String name = getDisplayName();

        SingleEditFieldDialog nameEditFragment = new SingleEditFieldDialog(mainActivity.getResources().getString(R.string.title_dlg_survey_name), name, this);
        nameEditFragment.show(fragmentManager, "redline_name_dlg");
    }

    private String strResourceToStr(int id)
    {
        return mainActivity.getResources().getString(id);
    }

    private void tapOnDeletedResponse()
    {
        // Needs one highlighted edit.
        if (!isObjectSelected(1))
        {
            return;
        }

        // team leads (and low QA when edits enabled) may undelete
        if (isTeamLead || (companyConfig.isLowQA() && !featureEditsDisabled))
        {
            messageBoxConfirmUnDelete();
        }
        else
        {
            messageBox(mainActivity.getString(R.string.lbl_status),
                    mainActivity.getString(R.string.msg_feature_marked_for_deletion));

            removeHighlights();
        }
    }

    private LlgBlackline thisBlacklineFromListHasBeenTapped(ArrayList<LlgBlackline> others, double nearLat, double nearLon, double zoom)
    {
        if (others == null || others.size() == 0)
            return null;

        // The nearest polygon or a non-polygon candidate is chosen; if none qualifies, the first
        // candidate is used.
        LlgBlackline blackLine = editPolygonClosestToPoint(others, nearLat, nearLon);

        // if nothing found then select first from the list
        if (blackLine == null && others.size() > 0)
        {
            for (LlgBlackline edit : others)
            {
                blackLine = edit;
                break;
            }
        }
        return blackLine;
    }

    /**
     * Returns grid name for given polygon (only a grid in which it is wholly contained)
     */
    private String thisPolygonsGridName(ArrayList<LlgLocation> polyPoints)
    {
        // The first allowed grid that wholly contains the points is named, otherwise null;
        // temporary client ids are built from this name.
        if (allowedGridSections == null)
            return null;

        for (GridSection grid : allowedGridSections)
        {
            if (grid.isPolygonWithinGridSection(hereMapUtils, polyPoints))
                return grid.name;
        }
        return null;
    }

    private void undoLastSegmentOfPolygon()
    {
        // All drawn construction objects are removed, since the polygon is redrawn from scratch
        // below.
        if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0)
        {
            for (MapObject ob: currentlyDrawingMapObjects)
            {
                hereMapUtils.removeMapObject(ob);
            }
            currentlyDrawingMapObjects = null;
        }

        // Drops the last vertex, then replays the rest through constructObjectWithTap to redraw
        // them. Example: A B C D becomes A B C.
        currentBlackLine.points.remove(currentBlackLine.points.size() - 1);

        // now replay the remaining vertices
        LlgBlackline replacer = new LlgBlackline(currentBlackLine, false);
        currentBlackLine.points = new ArrayList<>();

        for (int idx=0; idx < replacer.points.size(); idx++)
        {
            constructObjectWithTap(new LlgLocation(replacer.points.get(idx).lat, replacer.points.get(idx).lon), hereMapUtils.getZoomLevel());
        }
    }

    private void undoLastSegmentOfPolyline()
    {
        // remove the last point in the list
        if (currentBlackLine.points.size() > 0)
        {
            // Removes the last vertex and the newest drawn object.
            currentBlackLine.points.remove(currentBlackLine.points.size() - 1);

            if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0) {
                int pos = currentlyDrawingMapObjects.size() - 1;
                hereMapUtils.removeMapObject(currentlyDrawingMapObjects.get(pos));
                currentlyDrawingMapObjects.remove(pos);
            }

            // With no vertices left the edit is dropped, so the next tap starts a new one;
            // otherwise the spot marker moves to the new last vertex.
            if (currentBlackLine.points.size() == 0) {
                currentBlackLine = null;
            } else {
                //get last touch point and shift red spot to that point
                LlgLocation pt;
                pt = currentBlackLine.points.get(currentBlackLine.points.size() - 1);
                hereMapUtils.redlineSpotMarkerShow(pt.lat, pt.lon, false, false);
            }
        }
    }

    /**
     * Undo latest edit
     *
     * @param refresh when true the highlights are updated as well
     */
    private void undoLatestEdit(boolean refresh)
    {
        this.hereMapUtils.removeRedLineSpotMarker();

        // Undo of a construction segment or of a stack entry, depending on state.
        boolean undoOK = undoLatestEdit();

        if (refresh)
        {
            // In merge mode, a refresh removes the second polygon's highlight objects and returns
            // at the first removal.
            if (mode == BLACKLINES_MODE_MERGE && currentlyHighlightedEdits != null)
            {
                for (int i = 1; i < currentlyHighlightedEdits.size(); i++)
                {
                    if (currentHighlighterMapObjects != null && currentHighlighterMapObjects.size() > (i + 2))
                    {
                        hereMapUtils.removeMapObject(currentHighlighterMapObjects.get(i + 1)); // marker inside marker
                        currentHighlighterMapObjects.remove(i + 1);

                        hereMapUtils.removeMapObject(currentHighlighterMapObjects.get(i + 1)); // usual marker
                        currentHighlighterMapObjects.remove(i + 1);
                        return;
                    }
                }
            }
            // A successful undo clears highlights, since the highlighted edit may no longer match
            // the stack.
            if (undoOK)
            {
                removeHighlights();
            }
        }
    }

    /**
     * Updates created and edited user and date
     *
     * @param bLine the edit to update
     */
    private void updateCreatedAndEditedDate(LlgBlackline bLine)
    {
        SDMCredentials crd = SpatialData.getInstance().getSDMCredentials();
        // The same ISO 8601 timestamp is written to every date field updated here.
        String dateTime = DateTimeUtil.getISO8601CurrentDate();

        // Only keys already present are overwritten, with the current credentials as both creator
        // and last editor; absent keys are not added.
        if (bLine.featureAttributes.containsKey("LLG_CREATED_USER"))
        {
            bLine.featureAttributes.put("LLG_CREATED_USER", crd.getUsername());
        }
        if (bLine.featureAttributes.containsKey("LLG_CREATED_USER_ID"))
        {
            bLine.featureAttributes.put("LLG_CREATED_USER_ID", crd.getUserId());
        }
        if (bLine.featureAttributes.containsKey("LLG_CREATED_DATE"))
        {
            bLine.featureAttributes.put("LLG_CREATED_DATE", dateTime);
        }
        if (bLine.featureAttributes.containsKey("LLG_LAST_EDITED_USER"))
        {
            bLine.featureAttributes.put("LLG_LAST_EDITED_USER", crd.getUsername());
        }
        if (bLine.featureAttributes.containsKey("LLG_LAST_EDITED_USER_ID"))
        {
            bLine.featureAttributes.put("LLG_LAST_EDITED_USER_ID", crd.getUserId());
        }
        if (bLine.featureAttributes.containsKey("LLG_LAST_EDITED_DATE"))
        {
            bLine.featureAttributes.put("LLG_LAST_EDITED_DATE", dateTime);
        }
    }

    /***
     * Updates the PhotoRedlineMap.
     */
    private void updatePhotoRedLineHashMap()
    {
        // Stores the collection prepared by leaveWithSave under the selected photo markup's id.
        mEditingPhotoMarkupMap.put(getSelectedRedLineLlgUniqueId(), getToBeSavedFeatureCollection());
    }

    /**
     * Checks that the merge produced a polygon that differs from both inputs
     * @param poly0 merged polygon
     * @param poly1 first input polygon
     * @param poly2 second input polygon
     */
    private boolean validateMergedPolygonResults(ArrayList<PointF> poly0, ArrayList<PointF> poly1, ArrayList<PointF> poly2)
    {
        // An empty merge result means the merge failed outright.
        if (poly0 == null || poly0.size() == 0)
        {
            messageBox(mainActivity.getString(R.string.msg_error_could_not_merge_polygons),
                    mainActivity.getString(R.string.msg_please_select_and_try_again));
            return false;
        }
        // check if the result is identical to one of the inputs
        ArrayList<PointF> tst = new ArrayList<>();
        // The inputs are copied before unclosePolygon so the originals stay untouched.
        tst.addAll(poly1);
        Polygon.unclosePolygon(tst);
        ArrayList<PointF> tst2 = new ArrayList<>();
        tst2.addAll(poly2);
        Polygon.unclosePolygon(tst2);

        double precision = 0.000001;
        // A result identical to either input within 0.000001 means the polygons did not merge, for
        // example because they do not touch.
        boolean isInside1 = Polygon.polygonsIdentical(tst, poly0, precision);
        boolean isInside2 = Polygon.polygonsIdentical(tst2, poly0, precision);

        if (isInside1 || isInside2)
        {
            messageBox(mainActivity.getString(R.string.msg_could_not_merge_polygons),
                    mainActivity.getString(R.string.msg_relocate_so_they_touch_and_try_again));
            return false;
        }
        return true;
    }

    private boolean validateSplitPolygonResults(ArrayList<ArrayList<PointF>> candidates)
    {
        // A valid split gives exactly two parts: none or one means the cut failed, and more than
        // two means it crossed too many times.
        if (candidates == null || candidates.size() == 0)
        {
            messageBox(mainActivity.getString(R.string.msg_error_could_not_split_polygon),
                    mainActivity.getString(R.string.msg_please_undo_and_try_again));
            return false;
        }
        if (candidates.size() == 1)
        {
            logSplitInputs();

            messageBox(mainActivity.getString(R.string.msg_error_failed_to_split_polygon),
                    mainActivity.getString(R.string.msg_please_undo_and_try_again));
            return false;
        }
        if (candidates.size() > 2)
        {
            messageBox(mainActivity.getString(R.string.msg_error_could_not_split_polygon),
                    mainActivity.getString(R.string.msg_try_splitting_one_part_of_the_polygon));
            return false;
        }
        return true;
    }

    @Override
    public void onDoneAtPicklistAlertDlg(String tag)
    {
        // Closing the features list drops highlights on yet-to-start or survey-complete edits.
        if(tag.equals("features_dlg"))
        {
            removeHighlightForYetToStart();
            removeHighlightForSurveyComplete();
        }
    }

    @Override
    public void onDoneSEFDialog(String tag, boolean isOK, String text)
    {
        if (tag.equals("redline_name_dlg"))
        {
            if (isOK && text != null)
            {
                // The typed name is stored as the display name before the duplicate check, so a
                // reopened dialog shows it again.
                displayName =text;
                // A duplicate name opens an alert whose OK reopens the name dialog; the survey
                // name is not changed.
                if (containsEditsName(text))
                {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
                    builder.setCancelable(false)
                            .setTitle(llgFrag.getString(R.string.duplicate_name))
                            .setMessage(llgFrag.getString(R.string.name_already_exists_enter_another_name));

                    builder.setPositiveButton(llgFrag.getString(R.string.lbl_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            showNameEditDialog();
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
                else
                {
                    setSurveyName(text);
                }
            }
        }
        if (tag.equals("redline_note_dlg"))
        {
            // Empty text or a missing map helper is ignored; cancelling removes the marker and the
            // pending note.
            if (isOK == true && text != null)
            {
                if (hereMapUtils == null || text.length() <= 0)
                    return;

                loadAndDisplayRedLineNote(text);
            }
            else
            {
                hereMapUtils.removeRedLineSpotMarker();
                currentBlackLineNote = null;
            }
        }
    }

    public void onEditCancel(HashMap<String, String> originalData)
    {
        // Nothing highlighted: highlights are cleared.
        if (currentlyHighlightedEdits==null)
        {
            removeHighlights();
            return;
        }
        // In-progress edits stay highlighted as the first merge polygon; outside merge the
        // highlight is redrawn and then cleared.
        if (currentlyHighlightedEdits.get(0).getApprovalStatus() == 0)
        {
            if (mode == BLACKLINES_MODE_MERGE)
            {
                highlightPolygonAllowTwo(currentlyHighlightedEdits.get(0));
            }
            else
            {
                highlightObjectOnlyOne(currentlyHighlightedEdits.get(0));
                removeHighlights();
            }
        }
        else
        {
            removeHighlights();
        }
    }

    public void onEditOk(HashMap<String, String> data)
    {
        if (data == null)
            return;
        // Requires attribute data and a highlighted edit.
        if (currentlyHighlightedEdits==null || currentlyHighlightedEdits.size() == 0)
            return;
        LlgBlackline existingEdit = currentlyHighlightedEdits.get(0);

        // In-progress clones, and edits not yet in the database, return here without applying the
        // data.
        if ((existingEdit.isClonedFeature() || !existingEdit.isLlgDbaseExisting()) && existingEdit.getLLG_APPR_STATUS().equalsIgnoreCase("IN_PROGRESS"))
        {
            return;
        }

        editStatusConvert = existingEdit;

        //check whether the new approval status indicates a change in approval status
        String newApprovalStatus = data.get(companyConfig.getNameOfAttributeApprovalStatus());
        if (newApprovalStatus != null)
        {
            newApprovalStatus = companyConfig.getNameForApprovalStatusDescription(newApprovalStatus, isTeamLead);

            // update the approval status in data given to capture the updated status
            data.put(companyConfig.getNameOfAttributeApprovalStatus(), newApprovalStatus);

            // convert setting into blacklineApprovalStatus int
            existingEdit.setApprovalStatus(companyConfig.getBlacklineApprovalStatusForApprovalString(newApprovalStatus));
        }

        HashMap<String, String> updatedEdit = existingEdit.featureAttributes;
        // The dialog values overwrite the edit's attributes in place.
        for (Map.Entry<String, String> entry : data.entrySet())
        {
            updatedEdit.put(entry.getKey(), entry.getValue());
        }

        //check for duplicated
        if (getEditMatchingClientsUniqueID(existingEdit.getClientsUniqueID()) != null && existingEdit.isClonedFeature())
        {
            redrawCurrentlyHighlightedEdit();
        }
        else
        {
            // Otherwise an in-progress database feature gets edit status 7, is drawn and pushed
            // onto the stacks as a new edit.
            if (existingEdit.getApprovalStatus() == 0)
            {
                existingEdit.setEditStatus(7);
            }

            ArrayList<MapObject> mapObjects = new ArrayList<>();

            // draw the blackline on the map
            int fillColour = currentlyHighlightedEdits.get(0).polyFillColor;
            drawGeom(currentlyHighlightedEdits.get(0), mapObjects, lineColor, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, false, false, false);

            if (blackLineStack == null)
            {
                blackLineStack = new ArrayList<>();
            }
            if (mapObjectStack == null)
            {
                mapObjectStack = new ArrayList<>();
            }

            setPropertiesAttributes(editStatusConvert);
            blackLineStack.add(editStatusConvert);
            mapObjectStack.add(mapObjects);

            // highlight this object
            highlightObjectOnlyOne(blackLineStack.get(blackLineStack.size() - 1));
        }

        // Status 0 remains highlighted, as a merge polygon in merge mode; other statuses clear
        // highlights.
        if (existingEdit.getApprovalStatus() == 0)
        {
            if (mode == BLACKLINES_MODE_MERGE)
            {
                highlightPolygonAllowTwo(existingEdit);
            }
            else
            {
                highlightObjectOnlyOne(existingEdit);
            }
        }
        else
        {
            removeHighlights();
        }
    }

    @Override
    public void onOkAtPicklistAlertDlg(String tag)
    {
        if(tag.equals("blacklines_dlg"))
        {
            // OK on the collections list opens the multi-select delete dialog.
            showBlackLineDeleteDlg();
        }
    }

    public void onOkWhenEditDisabled()
    {
        // Drops highlights when the attribute dialog closes read-only.
        removeHighlights();
    }

    @Override
    public void onPickAtPicklistAlertDlg(String tag, int pickedIndex, String pickedString)
    {
        // A picked feature is treated as a database feature when its approval status is 3.
        if (tag.equals("features_dlg"))
        {
            if (otherEditsArray != null && otherEditsArray.size() > pickedIndex)
            {
                LlgBlackline picked = otherEditsArray.get(pickedIndex);

                boolean isNewEdit = picked.getApprovalStatus() == 3;
                picked.preProcessPolygon();

                responseToUserSelectOfEdit(picked, isNewEdit);
            }
        }

        if (tag.equals("connections_dlg_first") || tag.equals("connections_dlg_second"))
        {
            if (otherEditsArray != null && otherEditsArray.size() > pickedIndex)
            {
                LlgBlackline picked = otherEditsArray.get(pickedIndex);

                // Only the picked connection at the line end survives; the rest are removed and
                // the end snaps to the picked edit, vertex 0 at the start or the last vertex at
                // the end.
                if (isConnectAtStartLine)
                {
                    ArrayList<LlgConnection> remains = new ArrayList<>();
                    for (LlgConnection con : editLineConnect.getConnectionsStartOfLine())
                        if (!picked.getLlgUniqueID().equals(con.uniqueID))
                        {
                            remains.add(con);
                        }

                    editLineConnect.getConnectingFeatureIDs().removeAll(remains);
                    ConnectionsManager.snapLineEndToObjectConnectionPoint(picked, editLineConnect, 0, (int) hereMapUtils.getZoomLevel());
                }
                else
                {
                    ArrayList<LlgConnection> remains = new ArrayList<>();
                    for (LlgConnection con : editLineConnect.getConnectionsEndOfLine())
                        if (!picked.getLlgUniqueID().equals(con.uniqueID))
                        {
                            remains.add(con);
                        }

                    editLineConnect.getConnectingFeatureIDs().removeAll(remains);
                    ConnectionsManager.snapLineEndToObjectConnectionPoint(picked, editLineConnect, editLineConnect.points.size() - 1, (int) hereMapUtils.getZoomLevel());
                }
            }
            // The line is redrawn with its new connections; after the start choice, the end is
            // checked with the second-stage tag.
            redrawEdit(editLineConnect);

            if (tag.equals("connections_dlg_first"))
            {
                validateConnectionsOnlyOneAllowed(editLineConnect, "connections_dlg_second");
            }
        }

        if (tag.equals("blacklines_dlg"))
        {
            // Row 0 stands for the default, which loads as an empty name, a new collection.
            if (pickedIndex == 0) // pick 0 is always default
            {
                pickedString = "";
            }
            displayBlackLines(pickedString, getReferencedFeature(), null,null);
        }
    }

    /**
     * Responses to tap events (adding a new vertex when constructing, otherwise selecting an edit).
     *
     * @param lat
     * @param lon
     * @param zoom
     */
    public void onTapEvent(double lat, double lon, double zoom, boolean isSelectedConfigEdit)
    {
        llgFrag.isOurLongPressEnabled();

        // In construction modes a tap becomes a vertex, snapped unless splitting; in other
        // non-main, non-merge modes it is ignored.
        if (mode != BLACKLINES_MODE_MAIN && mode != BLACKLINES_MODE_MERGE)
        {
            if (mode == BLACKLINES_MODE_NEW || mode == BLACKLINES_MODE_EDIT || mode == BLACKLINES_MODE_SPLIT)
            {
                LlgLocation locationOfTap = new LlgLocation(lat, lon);
                if (mode != BLACKLINES_MODE_SPLIT)
                {
                    // replace the tap with the current geolocation when snapping is enabled
                    locationOfTap = snappedToGeolocationWhenEnabled(locationOfTap);
                }
                constructObjectWithTap(locationOfTap, zoom);
            }
            return;
        }

        // Main and merge taps start a fresh candidate list.
        otherEditsArray = null;

        // In editing mode, selection can be disabled entirely.
        if(EditingRepository.getInstance().isEditingMode())
        {
            if(!EditingAndroidUtil.isFeatureObjectSelectable()){
                return;
            }
        }

        // get any edits (existing)
        ArrayList<LlgBlackline> blackLinesUnderTapRaw = visibleBlackLinesContainingPoint(lat, lon, zoom);

        ArrayList<ArrayList<MapObject>> mapObjectsStackSelected = new ArrayList<>();
        ArrayList<ArrayList<MapObject>> mapObjectsStacks = getMapObjectStack();

        boolean layerViewPermission=llgFrag.getViewObjects() != null && llgFrag.getViewObjects().size() > 0;

        if (layerViewPermission==false)
            layerViewPermission=llgFrag.getViewObjects() != null && llgFrag.getViewObjects().size() > 0;

        // editable data only
        if (EditingAndroidUtil.isFeatureObjectSelectable() && layerViewPermission)
        {
            ArrayList<LlgBlackline> bls = null;
            if(mapObjectsStacks!=null)
            {
                llgFrag.getMapObjectStack(mapObjectsStacks, mapObjectsStackSelected, llgFrag.getViewObjects());

                bls = editsForMapObjects(mapObjectsStackSelected);
            }

            if (bls != null)
            {
                bls.addAll(blackLinesUnderTapRaw);

                blackLinesUnderTapRaw = EditingAndroidUtil.removeDuplicates(bls); // remove any duplicates
            }

            ArrayList<LlgBlackline> blRedlineSelected = new ArrayList<LlgBlackline>();

            if(blackLinesUnderTapRaw != null && blackLinesUnderTapRaw.size() > 0)
            {
                for (LlgBlackline bArrayFinal : blackLinesUnderTapRaw)
                {
                    if(bArrayFinal.getFEATURE_IS_REDLINE().equalsIgnoreCase("true"))
                    {
                        blRedlineSelected.add(bArrayFinal);
                    }
                }
            }
            if(blRedlineSelected.size()>0 )
            {
                // set the selected edit objects
                llgFrag.setSelectedEditMapObjects(blRedlineSelected, mapObjectsStackSelected);

                RedLineNoteSingleTon.getInstance().setRedLineObjects(blRedlineSelected);
            }
        }

        ArrayList<LlgBlackline> blackLinesUnderTap = blackLinesUnderTapRaw;

        // The nearest candidate is picked; an edit with the referenced record id overrides it.
        LlgBlackline blackLine = thisBlacklineFromListHasBeenTapped(blackLinesUnderTapRaw, lat, lon, zoom);

        // if we have referenced feature options - then if we find a result with the same record id - override
        if (referencedFeatureRecordId!=null)
        {
            LlgBlackline already = blackLinesMatchingFeatureRecordId(blackLineStack, referencedFeatureRecordId);
            if (already != null)
            {
                blackLine = already;
            }
        }

        ArrayList<LlgBlackline> featureArray;
        // Database features under the tap; in reference mode with none found, the referenced
        // feature JSON is used.
        String[] dbFeatureList = llgFrag.featureProcess.feature_touchResponseFromBlackLines(lat, lon, zoom);
        if ((referencedFeatureRecordId!=null) && (dbFeatureList == null || dbFeatureList.length == 0))
        {
            dbFeatureList = new String[] {getReferencedFeature()};
        }
        featureArray = featureListToBlackLines(dbFeatureList);

        LlgBlackline blackLineDbase = null;
        // The first visible configured database feature is used, or the one with the referenced
        // record id.
        if (featureArray != null && !featureArray.isEmpty())
        {
            blackLineDbase = featureArray.get(0);

            // in referencing mode prefer the feature with the referenced record id
            if (referencedFeatureRecordId != null)
            {
                LlgBlackline matching = blackLinesMatchingFeatureRecordId(featureArray, referencedFeatureRecordId);
                if (matching != null)
                {
                    blackLineDbase = matching;
                }
            }
        }

        // true when the database feature is chosen over an edit
        boolean useDatabaseFeature = false;

        if (blackLine == null)
        {
            blackLine = blackLineDbase;
        }
        else if (blackLineDbase != null)
        {
            // both exist - select the closest one
            ArrayList<LlgBlackline> bls0 = new ArrayList<>();
            bls0.add(blackLine);
            bls0.add(blackLineDbase);

            LlgBlackline tempBlack = editPolygonClosestToPoint(bls0, lat, lon);
            if (tempBlack == null)
            {
                tempBlack = blackLine;
            }

            if (tempBlack.getLlgUniqueID().equals(blackLine.getLlgUniqueID()) == false)
            {
                blackLine = blackLineDbase;
                useDatabaseFeature = true;
            }
        }

        if (blackLine!=null)
            blackLine.preProcessPolygon();

        // - if nothing - just deselect current
        if (blackLine == null)
        {
            removeHighlights();
            return;
        }

        boolean isRedLine = blackLine.getFEATURE_IS_REDLINE()!=null && blackLine.getFEATURE_IS_REDLINE().equalsIgnoreCase("true");
        // Redlines without view permission are not selectable.
        if (isRedLine && !layerViewPermission)
        {
            removeHighlights();
            return;
        }

        // now set the other edits tapped on list
        otherEditsArray = new ArrayList<>();

        // Outside reference mode, every candidate goes to otherEditsArray, deduplicated; a sole
        // candidate equal to the chosen one is removed so no picklist is offered.
        if(referencedFeatureRecordId ==null)
        {
            if (blackLinesUnderTap != null)
            {
                Trace.d(BlackLineMenuProcessing.class.getSimpleName(),"blackLinesUnderTap 2163 : " + blackLinesUnderTap.size()+ " otherBlacklinesArray: "+otherEditsArray.contains(blackLinesUnderTap));
                if (blackLinesUnderTap.size() > 0)
                    otherEditsArray.addAll(blackLinesUnderTap);
            }
            if (featureArray != null)
            {
                Trace.d(BlackLineMenuProcessing.class.getSimpleName(),"blackLinesUnderTap 2167 : " + featureArray.size());
                otherEditsArray.addAll(featureArray);

                HashSet hs = new HashSet();
                hs.addAll(otherEditsArray);
                otherEditsArray.clear();
                otherEditsArray.addAll(hs);
            }

            if (otherEditsArray.size() == 1)
            {
                // test if we have the same as the current blackline
                if (blackLine.getLlgUniqueID().equals(otherEditsArray.get(0).getLlgUniqueID()))
                {
                    otherEditsArray.remove(0);
                }
            }
        }

        // useDatabaseFeature makes responseToUserSelectOfEdit treat the pick as a new edit.
        responseToUserSelectOfEdit(blackLine, useDatabaseFeature);
    }

    @Override
    public void onTapOKAtMultiPicklistAlertDlg(String tag, String[] item_names, int[] item_icon_res_refs,
                                               boolean[] item_selections, boolean[] item_single_select_flag) {
        if(tag.equals("redline_delete_dlg"))
        {
            // Deletes the stored collection for each checked name.
            for(int i=0;i< item_selections.length;i++)
            {
                if(item_selections[i] == true)
                {
                    SpatialData.getInstance().deleteEdits(item_names[i]);
                }
            }
        }
    }

    @Override
    public void undoLastSegment()
    {
        // Lines and split cuts drop one vertex; polygons under three vertices do the same, larger
        // ones are replayed without the last vertex.
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mode == BLACKLINES_MODE_SPLIT)
        {
            undoLastSegmentOfPolyline();
        }
        else
        {
            if (currentBlackLine.points.size() < 3)
            {
                undoLastSegmentOfPolyline();
            }
            else
            {
                undoLastSegmentOfPolygon();
            }
        }
    }

    /***
     * Checks the connections at the start and end of a line - when more than one exists
     * a dialog lets the user choose one.
     *
     * @param line
     * @return the number of connections offered for choice, 0 if none
     */
    @Override
    public int validateConnectionsOnlyOneAllowed(LlgBlackline line, String tag)
    {
        // Only lines are checked; other geometries report 0.
        if (line.isLine() == false)
            return 0;

        ArrayList<LlgConnection> connections0 = line.getConnectionsStartOfLine();

        otherEditsArray = null;

        // More than one start connection opens the first-stage dialog listing the visible, live
        // edits at that end, and returns the count.
        if ((connections0.size() > 1) && Objects.equals(tag, "connections_dlg_first"))
        {
            otherEditsArray = new ArrayList<>();
            for (LlgConnection con : connections0)
            {
                for (LlgBlackline bl : blackLineStack)
                {
                    if (bl.isVisible && !bl.isDeleted)
                    {
                        if (con.uniqueID.equals(bl.getLlgUniqueID()))
                        {
                            otherEditsArray.add(bl);
                        }
                    }
                }
            }
            editLineConnect = line;
            isConnectAtStartLine = true;
            displayConnectionsDialog(line.name, "connections_dlg_first");

            return connections0.size();
        }

        ArrayList<LlgConnection> connectionsEnd = line.getConnectionsEndOfLine();
        ArrayList<LlgConnection> connections = new ArrayList<>();
        ArrayList<LlgConnection> removeThese = new ArrayList<>();

        // to remove a connection which is under both start of line and end of line.
        for (LlgConnection con : connectionsEnd)
        {
            if(connections0.isEmpty()){
                connections.add(con);
            }
            else {
                for (LlgConnection connectionOther : connections0) {
                    if (!con.uniqueID.equals(connectionOther.uniqueID)){
                        connections.add(con);
                    } else {
                        removeThese.add(con);
                    }
                }
            }
        }

        for (LlgConnection con : removeThese)
        {
            line.getConnectingFeatureIDs().remove(con);
        }

        // More than one remaining end connection opens the second-stage dialog, returning the
        // count.
        if (connections.size() > 1)
        {
            otherEditsArray = new ArrayList<>();
            for (LlgConnection con : connections)
            {
                for (LlgBlackline bl : blackLineStack)
                {
                    if (con.uniqueID.equals(bl.getLlgUniqueID()))
                    {
                        otherEditsArray.add(bl);
                    }
                }
            }
            editLineConnect = line;
            isConnectAtStartLine = false;
            displayConnectionsDialog(line.name, "connections_dlg_second");

            return connections.size();
        }
        return 0;
    }

    /**
     * Returns the visible edits containing the given location
     *
     * @param lat latitude of the tap
     * @param lon longitude of the tap
     * @param zoom current zoom level
     */
    public ArrayList<LlgBlackline> visibleBlackLinesContainingPoint(double lat, double lon, double zoom)
    {
        // Returns null without a stack; hidden edits are skipped.
        if (blackLineStack == null)
            return null;

        ArrayList<LlgBlackline> returnArray = new ArrayList<>();

        for (LlgBlackline blackline : blackLineStack) {
            if (blackline.isVisible == false)
                continue;

            if (blackLineContainsPoint(blackline, lat, lon, zoom)) {
                returnArray.add(blackline);
            }
        }
        // now remove duplicates
        HashSet hs = new HashSet();
        hs.addAll(returnArray);
        returnArray.clear();
        returnArray.addAll(hs);

        return returnArray;
    }

    /**
     * Displays the current collection.
     */
    public void displayBlackLines()
    {
        // Shows mCollectionName as set by setCollectionName.
        displayBlackLines(mCollectionName);
    }

    /**
     * Loads the named collection (or a new one when the name is empty) and displays it for editing.
     */
    public void displayBlackLines(String collectionName)
    {
        // Loading clears the display name so getDisplayName falls back to the survey name.
        displayName = null;

        // Reads the editing config from preferences when none is set.
        if (companyConfig.getConfigurationName() == null)
        {
            llgFrag.setEditingConfigFromSharedPrefs();
        }

        llgFrag.rememberMapOnHome();

        // show allowed grid regions
        highlightAllowedGrids();

        // Resets the spot marker colour and re-enables editing before loading.
        hereMapUtils.spotMarkerCircleColor = Color.RED;
        featureEditsDisabled = false;

        if (collectionName != null && !collectionName.isEmpty())
        {
            // Read twice if the first read is empty.
            blackLinesFeatureCollectionOriginal = SpatialData.getInstance().getEditItem(collectionName);

            if(blackLinesFeatureCollectionOriginal.length() <= 0)
            {
                blackLinesFeatureCollectionOriginal = SpatialData.getInstance().getEditItem(collectionName);
            }

            if(!TextUtils.isEmpty(blackLinesFeatureCollectionOriginal)) {

                // an uploaded collection can no longer be edited
                if (LlgBlackline.getPublishStatusFromFeatureCollection(blackLinesFeatureCollectionOriginal) == 2)
                {
                    featureEditsDisabled = true;
                }

                // identify the config used and apply
                String configNameUsed = LlgBlackline.getConfigUsedFromFeatureCollection(blackLinesFeatureCollectionOriginal);
                if (EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit()) {
                    EditingRepository.getInstance().getEditingModel().setEditingConfigSelectedItemName(configNameUsed);
                }
                if (configNameUsed == null) {
                    Trace.d(TAG, "displayEdits - configNameUsed is null ?");
                    configNameUsed = "";
                }

                // fetch the id of the config name
                int id = llgFrag.configIDforConfigName(configNameUsed);

                // do we have the config on the phone
                if (id < 0)
                {
                    messageBox(mainActivity.getString(R.string.msg_survey_config_not_found),
                            mainActivity.getString(R.string.msg_survey_config_not_avail));
                    return;
                }

                String configName = companyConfig.getConfigurationName();
                if (configName == null)
                {
                    messageBox(mainActivity.getString(R.string.msg_survey_config_not_found),
                            mainActivity.getString(R.string.msg_survey_config_not_avail));
                    return;
                }

                // change config if names are not same
                if (!configName.equals(configNameUsed)) {

                    saveConfigName = companyConfig.getConfigurationName(); // for rollback on leaving

                    llgFrag.setCompanyConfig(id);
                }

                // The collection is parsed with the now-active config and drawn onto fresh stacks.
                ArrayList<LlgBlackline> bWrap = LlgBlackline.featureCollectionToBlackLines(blackLinesFeatureCollectionOriginal, companyConfig);
                drawBlackLines(bWrap);
            }
        }
        else
        {
            // A new collection with an invalid current config switches to the last id the map
            // yields, or -1 if there are none.
            String str =companyConfig.getConfigurationName();
            if(str != null && !llgFrag.isValidConfigName(str))
            {
                HashMap<Integer, String>companyConfigNames = llgFrag.getAllCompanyConfigNamesMap();
                int id = -1;
                for (Map.Entry<Integer, String> entry : companyConfigNames.entrySet())
                {
                    id = entry.getKey();
                }
                llgFrag.setCompanyConfig(id);
            }
        }

        // Every load starts in polygon edit type with the collection name as survey and original
        // name.
        setEditType(EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON);

        setSurveyName(collectionName);
        originalSurveyName = collectionName;
        llgFrag.setMenuModeToBlacklines(EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON, collectionName, featureEditsDisabled, getReferencedFeature());

        // A referenced feature with a record id is tapped once, then all three referenced values
        // are cleared.
        if (getReferencedFeature() != null && referencedFeatureRecordId != null)
        {
            onTapEvent(referencedFeatureLocation.lat, referencedFeatureLocation.lon,
                    hereMapUtils.getZoomLevel(), false);

            setReferencedFeature(null);
            referencedFeatureRecordId =null;
            referencedFeatureLocation =null;
        }

        // Snapping is reset for each loaded collection.
        setGeoSnapModeFromPreferences();
    }

    private void drawBlackLines(ArrayList<LlgBlackline> bWrap)
    {
        // With nothing to draw, the map zooms to the allowed grids instead.
        if (bWrap == null || bWrap.size() == 0)
        {
            // zoom in on grid area
            ArrayList<LlgLocation> sections = new ArrayList<>();
            if(allowedGridSections != null)
            {
                for (GridSection section : allowedGridSections) {
                    if (section != null && section.points != null) {
                        sections.addAll(section.points);
                    }
                }
            }
            hereMapUtils.zoomToIncludePoints(sections);
            return;
        }
        // All vertices and note positions frame the zoom, unless a feature is referenced.
        ArrayList<LlgLocation> allPoints = new ArrayList<>();
        for (LlgBlackline blackline : bWrap)
        {
            if (blackline.points != null)
            {
                allPoints.addAll(blackline.points);
            }
            if (blackline.isNote())
            {
                allPoints.add(new LlgLocation(blackline.note.lat, blackline.note.lon));
            }
        }

        // zoom map only if we don't have referenced feature
        if (getReferencedFeature()==null && referencedFeatureRecordId==null)
        {
            hereMapUtils.zoomToIncludePoints(allPoints);
            hereMapUtils.usethisZoom = hereMapUtils.getZoomLevel();
        }

        // Both stacks are replaced, dropping earlier entries.
        blackLineStack = null;
        blackLineStack = new ArrayList<>();
        mapObjectStack = null;
        mapObjectStack = new ArrayList<>();

        for (LlgBlackline blackline : bWrap)
        {
            // Redline survey items are not drawn or stacked.
            if(Boolean.parseBoolean(blackline.getFEATURE_IS_REDLINE())
                    && Boolean.parseBoolean(blackline.getIsSurvey()))
            {
                continue;
            }

            if (!blackline.isNote())
            {
                // A copy is stacked, keeping the deletion, origin, undo and unique id of the
                // stored edit; the drawing itself uses the original.
                LlgBlackline copyOf = new LlgBlackline(blackline, true);
                copyOf.isDeleted = blackline.isDeleted;
                copyOf.createOrigin = blackline.createOrigin;

                // a deleted blackline is shaded in the deleted colour
                int fillColour = (copyOf.polyFillColor);

                // Deleted edits are filled with the deleted shade.
                if (blackline.isDeleted)
                    fillColour = BLACKLINE_DELETED_SHADE_COLOUR;

                ArrayList<MapObject> objectList = new ArrayList<>();

                drawGeom(blackline, objectList, lineColor, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, false, false, false);

                copyOf.inhibitUndo = blackline.inhibitUndo;

                copyOf.setLlgUniqueID((blackline.getLlgUniqueID()));

                setPropertiesAttributes(copyOf);

                blackLineStack.add(copyOf);
                mapObjectStack.add(objectList);
            }
            else
            {
                // Notes are drawn as markers and stacked as loaded.
                ArrayList<MapObject> objectList = new ArrayList<>();

                // draw object location
                hereMapUtils.drawRedLineNote(blackline.note, objectList, false);

                setPropertiesAttributes(blackline);
                blackLineStack.add(blackline);
                mapObjectStack.add(objectList);
            }
        }
        // Drops the zoom override after loading.
        hereMapUtils.usethisZoom = -1;
    }

    /**
     * Draws the given blackline into the given map objects.
     *
     * @param aBlackline
     * @param drawObjects
     * @param lineColor
     * @param lineWidth
     * @param polyFillColor
     * @param dashed
     * @param isConstructing true while the object is under construction
     * @param isHighlighting true when drawing a highlight
     * @return false if the geometry type was not drawn
     */
    private boolean drawGeom(LlgBlackline aBlackline, ArrayList<MapObject> drawObjects, int lineColor, int lineWidth, int polyFillColor, boolean dashed, boolean isConstructing, boolean isHighlighting)
    {
        // Redlines are not drawn here, yet report success.
        if (aBlackline.getFEATURE_IS_REDLINE()!=null && aBlackline.getFEATURE_IS_REDLINE().equalsIgnoreCase("true"))
        {
            return true;
        }
        if (aBlackline.isPolygon)
        {
            hereMapUtils.drawPolygon(aBlackline.points, drawObjects, lineColor, lineWidth, polyFillColor, dashed, isConstructing, aBlackline.tinyName);
            return true;
        }
        if (aBlackline.isPoint()) {
            // Points with an icon or bitmap show no caption.
            String cap = aBlackline.tinyName;
            if (aBlackline.iconResource != -1 || aBlackline.iconBitmap!=null)
                cap ="";

            boolean iconResizeOnZoom = companyConfig.iconsResizeOnZoom();

            double lat;
            double lon;
            // A null first point falls back to the anchor coordinates.
            if(aBlackline.points.get(0) == null)
            {
                lat = aBlackline.getAnchorLat();
                lon = aBlackline.getAnchorLon();
            }
            else
            {
                lat = aBlackline.points.get(0).lat;
                lon = aBlackline.points.get(0).lon;
            }

            if (aBlackline.iconResource != -1)
            {
                hereMapUtils.drawPoint(lat, lon, drawObjects, lineColor, lineWidth, polyFillColor, cap, iconResizeOnZoom);
                hereMapUtils.markLocationWithIcon(lat, lon, aBlackline.iconResource, drawObjects, iconResizeOnZoom);
            }
            else if(aBlackline.iconBitmap !=null)
            {
                // A highlighted bitmap point gets a square behind it; bitmaps over 80 in either
                // dimension are scaled to 82 by 82 and stored back. Example: 120 by 60 becomes 82
                // by 82.
                if(isHighlighting){
                    hereMapUtils.drawSquare(aBlackline.iconBitmap, lat, lon, drawObjects, lineColor, lineWidth, polyFillColor);
                }
                if(aBlackline.iconBitmap.getWidth() > 80 || aBlackline.iconBitmap.getHeight() > 80){
                    aBlackline.iconBitmap = Bitmap.createScaledBitmap(aBlackline.iconBitmap, 82, 82, false);
                }
                hereMapUtils.markLocationWithImage(lat, lon, aBlackline.iconBitmap, drawObjects, iconResizeOnZoom);
            }
            else
            {
                hereMapUtils.drawPoint(lat, lon, drawObjects, lineColor, lineWidth, polyFillColor, cap, iconResizeOnZoom);

                // Plain points with a caption also get a caption image when icons resize with
                // zoom.
                if(iconResizeOnZoom && cap != null && !cap.isEmpty())
                {
                    Bitmap resultIconBitmap = hereMapUtils.createTinyNameSymbology(cap);
                    hereMapUtils.markLocationWithImage(lat, lon, resultIconBitmap, drawObjects, iconResizeOnZoom);
                }
            }
            return true;
        }
        if (aBlackline.isLine())
        {
            // use the line's own colour and width unless highlighting or not set
            if(!isHighlighting && aBlackline.lineColor != 0 && aBlackline.lineWidth != 0
                    && (aBlackline.getApprovalStatus() == 0 || aBlackline.getApprovalStatus() == 2))
            {
                hereMapUtils.drawLine(aBlackline.points, drawObjects, aBlackline.lineColor, aBlackline.lineWidth, polyFillColor, 30, dashed, false, false);
            }
            else
            {
                hereMapUtils.drawLine(aBlackline.points, drawObjects, BLACKLINE_POLYLINE_SPINE_COLOUR, lineWidth, polyFillColor, 30, dashed, false, false);
            }

            // Live lines get a marker per connection, at the first vertex for index 0 and at the
            // last otherwise, shifted along the line by CONNECTION_DISPLAY_OFFSET.
            if (!aBlackline.isDeleted)
            {
                for (LlgConnection con: aBlackline.getConnectingFeatureIDs())
                {
                    LlgLocation displayPt = new LlgLocation(aBlackline.points.get(0).lat,aBlackline.points.get(0).lon);

                    if (con.index != 0)
                    {
                        displayPt = new LlgLocation(aBlackline.points.get(aBlackline.points.size() - 1).lat,aBlackline.points.get(aBlackline.points.size() - 1).lon); // last vertex of line
                    }
                    // draw the marker on this point
                    displayPt = GeoConnect.connectionDisplayPoint(displayPt, aBlackline.points, CONNECTION_DISPLAY_OFFSET, false);
                    hereMapUtils.drawConnectMarker(displayPt.lat, displayPt.lon, drawObjects);
                }
            }
            return true;
        }
        // Other geometries, such as notes, are not drawn and return false.
        return false;
    }

    /**
     * Draws the last segment of the line under construction.
     */
    private void drawNewPolyLineSegment()
    {
        // draw the last 2 points of the list
        ArrayList<LlgLocation> jusPoints = new ArrayList<>();

        // Draws from the second-last vertex to the last, or just the single point for the first
        // vertex.
        if (currentBlackLine.points.size() > 1)
            jusPoints.add(currentBlackLine.points.get(currentBlackLine.points.size()-2));
        jusPoints.add(currentBlackLine.points.get(currentBlackLine.points.size() - 1));

        hereMapUtils.drawLine(jusPoints, currentlyDrawingMapObjects, BLACKLINE_BUILD_LINE_COLOUR, BLACKLINE_GRID_LINE_WIDTH, dashEnabled, true, false);
    }

    /**
     * response when user selects "Attributes" from Edit menu
     * shows the attributes of the highlighted edit
     */
    private void editAttributesButtonResponse(boolean addPickList)
    {
        //get current edit
        if (!isObjectSelected(1))
        {
            return;
        }

        LlgBlackline currentEditBlackLine = currentlyHighlightedEdits.get(0);

        // default attributes from the config are added where they do not already exist
        String layerString = currentEditBlackLine.name;
        // Configured features get the config defaults for the current surveyor, filling missing
        // attributes only.
        if (layerString != null && companyConfig.hasConfigForFeatureName(layerString))
        {
            HashMap<String, String> confDefaultValues = companyConfig.getDataInitialised(surveyorName);
            if (currentEditBlackLine.featureAttributes == null)
            {
                currentEditBlackLine.featureAttributes = confDefaultValues;
            }
            // make sure attributes are added where missing with default values
            initialiseMissingProperties(currentEditBlackLine.featureAttributes, confDefaultValues);
        }

        HashMap<String, String> attributeAndValues = new HashMap<>();

        // Without attributes, only redlines get an empty attribute map; other edits show no
        // dialog.
        if (currentEditBlackLine.featureAttributes == null)
        {
            // if this is not a feature redline - then do not show the attributes window
            if (Boolean.parseBoolean(currentEditBlackLine.getFEATURE_IS_REDLINE()) == false)
                return;

            // setup a storage for redline attributes
            currentEditBlackLine.featureAttributes = new HashMap<>();
        }

        // Non-redline attributes are copied into the dialog map.
        if(!Boolean.parseBoolean(currentEditBlackLine.getFEATURE_IS_REDLINE())) {
            for (Map.Entry<String, String> att : currentEditBlackLine.featureAttributes.entrySet()) {
                attributeAndValues.put(att.getKey(), att.getValue());

                Relation.relationsForFeatureAttribute(att.getValue(), false, null);
            }
        }

        // Dashes when neither accuracy is known; otherwise formatted values, for example 4.26 and
        // 2.98 show as Lat: 4.3 Lon: 3.0.
        if (currentEditBlackLine.getGeolocationAccuracyLatitude() == -1 && currentEditBlackLine.getGeolocationAccuracyLongitude() == -1)
            attributeAndValues.put("LLG_GEOLOC_ACCURACY_AV", "----------");
        else
        {
            String latAcc = "";
            String lonAcc = "";

            if(currentEditBlackLine.getGeolocationAccuracyLatitude() != -1)
            {
                latAcc = String.format("Lat: %3.1f", currentEditBlackLine.getGeolocationAccuracyLatitude());
            }
            if(currentEditBlackLine.getGeolocationAccuracyLongitude() != -1)
            {
                lonAcc = String.format("Lon: %3.1f", currentEditBlackLine.getGeolocationAccuracyLongitude());
            }
            attributeAndValues.put("LLG_GEOLOC_ACCURACY_AV", latAcc + " " + lonAcc);
        }

        // The database feature id is shown when the config's client id key is LLG_FEATURE_ID.
        if (Objects.equals(companyConfig.keyNameClientUniqueId(),"LLG_FEATURE_ID") && currentEditBlackLine.getLlgDbaseFeatureId() != null) {
            attributeAndValues.put("LLG_FEATURE_ID", currentEditBlackLine.getLlgDbaseFeatureId());
        }

        int approvalStatus = currentEditBlackLine.getApprovalStatus();

        // The status is shown as its description, and the dialog title depends on status and role,
        // or on a published collection.
        String approvalStr = companyConfig.optionDescriptionForBlackLineApprovalCode(approvalStatus);

        attributeAndValues.put(companyConfig.getNameOfAttributeApprovalStatus(), approvalStr);

        String s = companyConfig.attrEditDialogTitleWhenStatusIs(mainActivity, approvalStr, isTeamLead);

        if(featureEditsDisabled)
            s = companyConfig.attrEditDialogTitleWhenEditsDisabled(mainActivity, isTeamLead);

        showEditAttributeWindowDialog(s, isTeamLead, attributeAndValues, addPickList, approvalStatus, currentEditBlackLine);
    }

    private void lockInDelete()
    {
        // create a new version of the currentlyHighlightedEdit (which is being deleted) - marked as deleted
        // hide the highlighted edit from map display
        // add the new version of the currentlyHighlightedEdit to the collection

        LlgBlackline thisOriginalEdit = currentlyHighlightedEdits.get(0);
        LlgBlackline copyOf = new LlgBlackline(thisOriginalEdit, true);
        copyOf.isVisible = true;

        copyOf.setEditStatus(4);
        copyOf.createOrigin = thisOriginalEdit.createOrigin;

        copyOf.isDeleted = true;

        // set unique ID to match
        copyOf.setLlgUniqueID((thisOriginalEdit.getLlgUniqueID()));

        // update
        SDMCredentials crd = SpatialData.getInstance().getSDMCredentials();
        String dateTime = DateTimeUtil.getISO8601CurrentDate();

        if(copyOf.featureAttributes.containsKey("LLG_LAST_EDITED_USER"))
        {
            copyOf.featureAttributes.put("LLG_LAST_EDITED_USER", crd.getUsername());
        }
        if (copyOf.featureAttributes.containsKey("LLG_LAST_EDITED_USER_ID"))
        {
            copyOf.featureAttributes.put("LLG_LAST_EDITED_USER_ID", crd.getUserId());
        }
        if (copyOf.featureAttributes.containsKey("LLG_LAST_EDITED_DATE"))
        {
            copyOf.featureAttributes.put("LLG_LAST_EDITED_DATE", dateTime);
        }

        // hide old blackline
        BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, thisOriginalEdit);
        removeHighlights();

        String blUniqueId = thisOriginalEdit.getLlgUniqueID();

        // also remove the connections of other edits to this object
        if (!thisOriginalEdit.isLine())
        {
            ArrayList<LlgConnection> myParent = new ArrayList<>();
            for (LlgBlackline blackLine : blackLineStack)
            {
                if (!blackLine.isVisible || blackLine.isDeleted)
                    continue;

                LlgConnection con = blackLine.connectionAtLLGUID(blUniqueId);
                if (con != null)
                {
                    // keep a copy of the connection referring to the connected edit
                    LlgConnection dupeConnection = new LlgConnection(con);
                    dupeConnection.uniqueID = blackLine.getLlgUniqueID();
                    myParent.add(dupeConnection);

                    blackLine.getConnections().remove(con);
                    redrawEdit(blackLine);
                }
            }
            copyOf.setConnections(myParent);
        }

        // draw
        ArrayList<MapObject> copyOfMapObjects = new ArrayList<>();
        // Only uncloned edits with edit status 7 draw the deleted shade; others get an empty
        // object list.
        if (!thisOriginalEdit.isClonedFeature() && (thisOriginalEdit.getEditStatus() == 7))
        {
            drawGeom(copyOf, copyOfMapObjects, lineColor, BLACKLINE_POLYGON_LINE_WIDTH, BLACKLINE_DELETED_SHADE_COLOUR, false, false, false);
        }

        setPropertiesAttributes(copyOf);
        blackLineStack.add(copyOf);
        mapObjectStack.add(copyOfMapObjects);

        // not in the database - hide it as well
        if (!copyOf.isLlgDbaseExisting())
        {
            BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, copyOf);
        }
    }

    /**
     * Completes a graphical edit of an existing object and adds the result to the stack.
     */
    private boolean lockInGraphicalEdit()
    {
        // Graphical edit finishes with edit status 6, undoable, and connections recalculated.
        hereMapUtils.removeRedLineSpotMarker();

        currentBlackLine.inhibitUndo = false;

        currentBlackLine.setEditStatus(6);

        ArrayList<LlgLocation> polyPts = getCurrentEditPoints();
        if (polyPts == null || polyPts.size() <= 0)
            return false;

        if (blackLineStack == null)
        {
            blackLineStack = new ArrayList<>();
        }
        if (mapObjectStack == null)
        {
            mapObjectStack = new ArrayList<>();
        }

        connectionsManager = new ConnectionsManager(this, companyConfig, hereMapUtils);
        connectionsManager.connectNewBlackLine(currentBlackLine, blackLineStack, mapObjectStack);

        // repaint a line as complete
        if (geomConfig.geomType == LlgBlackline.G_TYPE_POLYLINE)
        {
            for (MapObject ob: currentlyDrawingMapObjects)
            {
                hereMapUtils.removeMapObject(ob);
            }

            int fillColour = currentBlackLine.polyFillColor;
            drawGeom(currentBlackLine, currentlyDrawingMapObjects, BLACKLINE_HIGHLIGHT_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, dashEnabled, true, false);
        }

        // if we're a polygon close ourselves at this point
        if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            // A polygon that cannot close shows a message and keeps the construction open.
            if (!currentBlackLine.closePolygon())
            {
                messageBox(mainActivity.getString(R.string.msg_invalid_polygon),
                        mainActivity.getString(R.string.msg_please_modify_the_polygon));
                return false;
            }
        }

        setPropertiesAttributes(currentBlackLine);

        blackLineStack.add(currentBlackLine);
        mapObjectStack.add(currentlyDrawingMapObjects);

        currentBlackLine = null;
        currentlyDrawingMapObjects = null;

        // The highlight list is dropped, since the edited original is hidden.
        currentlyHighlightedEdits = null;

        return true;
    }

    /**
     * merges 2 blacklines into single blackline on OK press
     */
    private void lockInMerge(ArrayList<LlgLocation> polyPts)
    {
        // The two assignments below swap the first and second edits.
        if (!currentlyHighlightedEdits.get(0).isSourcedFromExisting() || currentlyHighlightedEdits.get(1).isSourcedFromExisting())
        {
            LlgBlackline temp0 = currentlyHighlightedEdits.get(0);
            LlgBlackline temp1 = currentlyHighlightedEdits.get(1);
            currentlyHighlightedEdits.set(0, temp1);
            currentlyHighlightedEdits.set(1, temp0);
        }

        String uniqueID = currentlyHighlightedEdits.get(0).getClientsUniqueID();

        // the merged result takes the ids of the first item
        LlgBlackline currEdit = new LlgBlackline(currentlyHighlightedEdits.get(0), true);

        currEdit.isVisible = true;
        currEdit.inhibitUndo = false;
        currEdit.setEditStatus(3);

        // retain the self clientsUniqueId
        currEdit.setClientsUniqueID(uniqueID);

        currEdit.setLlgUniqueID((currentlyHighlightedEdits.get(0).getLlgUniqueID()));

        // update new points
        currEdit.points = polyPts;

        String dateVar;

        DateTimeUtil dateTimeUtil = new DateTimeUtil();
        dateVar = dateTimeUtil.getCurrentDateTime();

        // The title is the name, a dash and the current date-time.
        currEdit.setTitle(currEdit.name + "-" + dateVar);
        currEdit.preProcessPolygon();
        updateCreatedAndEditedDate(currEdit);

        // Both inputs are hidden; the second takes the first's unique and associate ids.
        BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, currentlyHighlightedEdits.get(0));
        BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, currentlyHighlightedEdits.get(1));

        currentlyHighlightedEdits.get(1).setLlgUniqueID(currentlyHighlightedEdits.get(0).getLlgUniqueID());
        // matching the clientsAssociateID of both merged items
        currentlyHighlightedEdits.get(1).clientsAssociateID = currentlyHighlightedEdits.get(0).clientsAssociateID;
        removeHighlights();

        // display the new result
        ArrayList<MapObject> mapObjects = new ArrayList<>();
        // The merged polygon is drawn with the standard polygon colours and stacked.
        hereMapUtils.drawPolygon(currEdit.points, mapObjects, BLACKLINE_POLYGON_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, BLACKLINE_POLYGON_SHADE_COLOUR, false, false, currEdit.tinyName);

        setPropertiesAttributes(currEdit);
        blackLineStack.add(currEdit);
        mapObjectStack.add(mapObjects);
    }

    private void lockInSplit(ArrayList<LlgLocation> line1Pts, ArrayList<LlgLocation> line2Pts)
    {
        String uniqueID = currentlyHighlightedEdits.get(0).getClientsUniqueID();

        // first part keeps the ids of the original
        LlgBlackline currEdit = new LlgBlackline(currentlyHighlightedEdits.get(0), true);
        currEdit.isVisible = true;
        currEdit.inhibitUndo = false;

        currEdit.setEditStatus(2);

        // retain the self clientsUniqueId
        currEdit.setClientsUniqueID(uniqueID);
        currEdit.setLlgUniqueID((currentlyHighlightedEdits.get(0).getLlgUniqueID()));

        String dateVar;

        DateTimeUtil dateTimeUtil = new DateTimeUtil();
        dateVar = dateTimeUtil.getCurrentDateTime();

        currEdit.setTitle(currEdit.name + "-" + dateVar);

        // update new points
        currEdit.points = line1Pts;
        updateCreatedAndEditedDate(currEdit);

        // make a new object for the second part
        LlgBlackline currEdit2 = new LlgBlackline(currentlyHighlightedEdits.get(0), true);
        currEdit2.isVisible = true;
        currEdit2.inhibitUndo = false;
        currEdit2.setEditStatus(2);
        currEdit2.createOrigin = 2;
        currEdit2.setLlgUniqueID((currentlyHighlightedEdits.get(0).getLlgUniqueID()));
        // create a unique ID
        currEdit2.setClientsUniqueID(currEdit.createClientsTempUniqueID(thisPolygonsGridName(currEdit.points)));
        currEdit2.setTitle(currEdit2.name + "-" + dateVar);

        // update new points
        currEdit2.points = line2Pts;
        updateCreatedAndEditedDate(currEdit2);

        // The split cut's newest segment is removed and the cut discarded.
        if (currentBlackLine != null && currentBlackLine.points.size() > 1)
        {
            if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0)
            {
                int pos = currentlyDrawingMapObjects.size() - 1;
                hereMapUtils.removeMapObject(currentlyDrawingMapObjects.get(pos));
                currentlyDrawingMapObjects.remove(pos);
            }
            currentBlackLine = null;
            currentlyDrawingMapObjects = null;
        }

        // The original is hidden and both parts are drawn, stacked and unhighlighted.
        BlackLineStackManager.hideEditObject(blackLineStack, mapObjectStack, currentlyHighlightedEdits.get(0));

        // draw new object 1
        {
            ArrayList<MapObject> mapObjects = new ArrayList<>();

            hereMapUtils.drawPolygon(currEdit.points, mapObjects, BLACKLINE_POLYGON_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, BLACKLINE_POLYGON_SHADE_COLOUR, false, false, currEdit.tinyName);
            setPropertiesAttributes(currEdit);
            blackLineStack.add(currEdit);
            mapObjectStack.add(mapObjects);
        }
        // draw new object 2
        {
            ArrayList<MapObject> mapObjects = new ArrayList<>();

            hereMapUtils.drawPolygon(currEdit2.points, mapObjects, BLACKLINE_POLYGON_LINE_COLOUR, BLACKLINE_POLYGON_LINE_WIDTH, BLACKLINE_POLYGON_SHADE_COLOUR, false, false, currEdit2.tinyName);
            setPropertiesAttributes(currEdit2);
            blackLineStack.add(currEdit2);
            mapObjectStack.add(mapObjects);
        }

        removeHighlights();
    }

    private void lockInUnDelete()
    {
        // Counts stack entries with the highlighted edit's unique id.
        int copyCount = 0;
        String productLlgKey = currentlyHighlightedEdits.get(0).getLlgUniqueID();

        for (LlgBlackline blackLine : blackLineStack)
        {
            if (blackLine.getLlgUniqueID().equals(productLlgKey))
            {
                copyCount++;
            }
        }
        // only if we have more that one edit stored with this ID do we undo all its edits
        if (copyCount > 1)
        {
            BlackLineStackManager.undoAllEditsForID(productLlgKey, blackLineStack, this.mapObjectStack, hereMapUtils);
        }

        // The highlighted entry is removed, and the undelete recorded for isChangeInCurrentEdit.
        removeCurrentlyHighlightedBlackline();
        removeHighlights();

        hasUnDeletedEdit = true;
    }

    private void logSplitInputs() {
        ArrayList<PointF> objects, line;
        objects = hereMapUtils.convertLlGLocationsToPointFs(currentlyHighlightedEdits.get(0).points);
        line = hereMapUtils.convertLlGLocationsToPointFs(currentBlackLine.points);
    }

    /**
     * Displays an alert with the given title and message
     * @param title The title of the Alert Dailog Box
     * @param Message The message to be displayed on the Alert Dialogue box
     */
    private void messageBox(String title, String Message) {
        // All message boxes go through the main fragment.
        llgFrag.messageBox(title, Message);
    }

    /**
     * Defines the onClick events to positive and negative buttons
     * YES: Locks in delete event
     * NO: Aborts and does nothing
     * **/
    private void messageBoxConfirmDelete()
    {
        String title;

        int objEditStatus = currentlyHighlightedEdits.get(0).getApprovalStatus();
        title = mainActivity.getString(R.string.title_dlg_confirm_delete);

        // Status 1 uses the awaiting-approval title; Yes calls lockInDelete.
        if (objEditStatus == 1)
        {
            title = mainActivity.getString(R.string.msg_delete_feature_awaiting_approval);
        }

        String msg = mainActivity.getString(R.string.msg_want_to_delete_highlighted_feature);

        String yes = mainActivity.getString(R.string.lbl_alert_dialog_yes);
        String no = mainActivity.getString(R.string.lbl_alert_dialog_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setCancelable(false).setTitle(title).setMessage(msg);

        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // proceed with delete
                lockInDelete();
            }
        });
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // aborts call
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Defines the onClick events to positive and negative buttons
     * YES: Locks in UnDeleted event
     * NO: Removes the highlights
     * **/
    private void messageBoxConfirmUnDelete()
    {
        // Closes any open undelete prompt before building a new one.
        if(mConfirmUndeleteAlertDialog != null)
        {
            mConfirmUndeleteAlertDialog.dismiss();
            mConfirmUndeleteAlertDialog = null;
        }

        String title = mainActivity.getString(R.string.msg_feature_marked_for_deletion);
        String msg = mainActivity.getString(R.string.msg_do_you_want_to_undelete);
        String yes = mainActivity.getString(R.string.lbl_alert_dialog_yes);
        String no = mainActivity.getString(R.string.lbl_alert_dialog_no);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setCancelable(false).setTitle(title).setMessage(msg);
        // Yes undeletes; No only drops the highlight.
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // proceed with undelete
                lockInUnDelete();
            }
        });
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // aborts call
                removeHighlights();
            }
        });
        mConfirmUndeleteAlertDialog = builder.create();
        mConfirmUndeleteAlertDialog.show();
    }

    /**
     * Puts the picklist settings into the bundle of the picklist dialog
     */
    private void putBundleValues(String title, int titleBarIconRes,
                                 String[] itemNames, int[] itemIconResourceReference,
                                 boolean[] isPickable,
                                 boolean isModal,
                                 boolean isDisclosure, String backButtonTitle, int gravity, String tag)
    {
        // Fills the shared picklist fragment's settings bundle.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("titleBarIconRes", titleBarIconRes);
        bundle.putStringArray("itemNames", itemNames);
        bundle.putIntArray("itemIconResourceReference", itemIconResourceReference);
        bundle.putBooleanArray("isPickable", isPickable);
        bundle.putBoolean("isModal", isModal);
        bundle.putBoolean("isDisclosure", isDisclosure);
        bundle.putString("backButtonTitle", backButtonTitle);
        bundle.putInt("gravity", gravity);
        bundle.putString("tag",tag);

        mPicklistDialogFragment.setBundleValues(bundle);
    }

    private void redrawCurrentlyHighlightedEdit()
    {
        // Redraws the first highlighted edit; an empty list is logged and ignored.
        try
        {
            redrawEdit(currentlyHighlightedEdits.get(0));
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    private void redrawEdit(LlgBlackline redrawThis)
    {
        if (blackLineStack == null)
            blackLineStack = new ArrayList<>();
        if (mapObjectStack == null)
            mapObjectStack = new ArrayList<>();

        int i = -1;
        int index = 0;

        // Finds the last equal entry; with no matching map objects nothing is redrawn.
        for (LlgBlackline bl : blackLineStack)
        {
            if (bl.equals(redrawThis)) {
                i = index;
            }
            index++;
        }

        if (i < 0 || i >= mapObjectStack.size())
            return;
        ArrayList<MapObject> currentEditOrig = mapObjectStack.get(i);

        // and remove the original marker objects
        for (MapObject ob : currentEditOrig)
        {
            hereMapUtils.removeMapObject(ob);
        }

        // draw the blackline on the map into the same map objects list
        int fillColour = redrawThis.polyFillColor;
        drawGeom(redrawThis, currentEditOrig, lineColor, BLACKLINE_POLYGON_LINE_WIDTH, fillColour, false, false, false);
    }

    /**
     * undo the latest edit or segment
     */
    public void undoButtonResponse()
    {
        // In split mode with the spot marker shown, the undo does not refresh highlights.
        undoLatestEdit(!(mode == BLACKLINES_MODE_SPLIT && hereMapUtils.getRedLineSpotMarker() != null));
    }

    /**
     * Saves the current edits and leaves editing
     */
    public void saveButtonResponse(String surveyName, EditingSaveModel editingSaveModel)
    {
        // Saves, then restores the config and snap mode.
        leaveWithSave(true, surveyName, null, editingSaveModel);
        doBeforeLeaving();
    }

    public void setBlackLineStack(ArrayList<LlgBlackline> blackLines)
    {
        // Only the edit stack is replaced; the caller must keep mapObjectStack paired.
        blackLineStack = blackLines;
    }

    public void setCollectionName(String name) {
        mCollectionName = name;
    }

    public void setCompanyConfig(CompanyDataConfigInterface config)
    {
        // Updates the config and surveyor, and hands the config to the mover.
        companyConfig = config;
        surveyorName = companyConfig.getCurrentSurveyor();
        editObjectMove.setCompanyConfig(companyConfig);
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /**
     * Sets the current edit type
     */
    public void setEditType(int type)
    {
        editType = type;
    }

    /**
     * Sets the geo snap mode and stores it in the preferences
     */
    public void setGeoSnapMode(int modeToUse)
    {
        // The change flag is raised only when the mode actually changes; the mode is always
        // stored.
        int prevMode = currentGeoSnapMode;

        currentGeoSnapMode = modeToUse;

        if (currentGeoSnapMode != prevMode)
        {
            actionGeolocationModeChange = true;
        }

        SharedPreferences bl_sp = this.mainActivity.getSharedPreferences(BLACK_LINES_MISC_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bl_sp.edit();
        editor.putInt(BLACK_LINES_GEO_SNAP_MODE, currentGeoSnapMode);
        // apply writes the preference in the background.
        editor.apply();
    }

    public void setHereMapsUtils(LlgHereMapUtils hereMapUtils)
    {
        this.hereMapUtils = hereMapUtils;
    }

    public void setLineColor(int newColor) {
        lineColor = newColor;
    }

    public void setMapObjectStack(ArrayList<ArrayList<MapObject>> _mapObjectStack)
    {
        // Replaces the map object stack without touching the edit stack.
        mapObjectStack = _mapObjectStack;
    }

    public void setMode(int MenuMode)
    {
        // Sets the mode directly, without isModeTransitionValid checks.
        mode = MenuMode;
    }

    public void setReferencedFeature(String featurename)
    {
        referencedFeature = featurename;
    }

    public void setReferencedFeatureDetails(String featurename, String referenceID, LlgLocation refLocation)
    {
        // Sets all three referenced values used by displayBlackLines.
        setReferencedFeature(featurename);
        referencedFeatureRecordId = referenceID;
        referencedFeatureLocation = refLocation;
    }

    /**
     * Sets the LlgUnique ID of the selected photo redline
     * @param selectedLlgUniqueId The Unique id
     */
    public void setSelectedRedLineLlgUniqueId(String selectedLlgUniqueId) {
        mSelectedRedLineLlgUniqueId = selectedLlgUniqueId;
    }

    public void setSurveyName(String name) {
        editName = name;
    }

    public void showEditAttributeWindowDialog(String customTitle, boolean isTeamLead, HashMap<String, String> attrNameAndValuesHashMap, boolean hasOthers, int approvalStatus, LlgBlackline editObject)
    {
        // Closes the picklist and any earlier attributes dialog before showing a new one.
        dismissPicklistDialog();

        FragmentManager fm = mainActivity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("features_dlg_edit");
        if(prev != null)
        {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        // The bundle carries the title, role, other candidates, approval status and a view-only
        // flag.
        Bundle bundle = new Bundle();
        bundle.putString("Title Status", customTitle);
        bundle.putBoolean("is TeamLead", isTeamLead);
        bundle.putBoolean("is others exists", hasOthers);
        bundle.putInt("approval status", approvalStatus);
        bundle.putBoolean("uploadComplete", llgFrag.isBlViewOnly);

        // The main fragment is the target; the dialog gets the attributes and the edit.
        FeaturesCanEditFragment usernameFragment = FeaturesCanEditFragment.newInstance();
        usernameFragment.setTargetFragment(this.llgFrag, 0);
        usernameFragment.setArguments(bundle);
        usernameFragment.setAttrNameAndValuesHashMap(attrNameAndValuesHashMap);
        usernameFragment.setEditItem(editObject);
        usernameFragment.show(fragmentTransaction, "features_dlg_edit");
    }

    @Override
    public LlgLocation snappedToGeolocationWhenEnabled(LlgLocation locationOfTap)
    {
        // if snap to geolocation is enabled and a position is known - use the current position
        if (llgFrag.isEnabledSnapToGeolocation() && llgFrag.getCurrentPosition() != null )
        {
            LlgLocation currentPosition = llgFrag.getCurrentPosition();

            double zoomLevel = hereMapUtils.getZoomLevel();

            // in zone mode the tap must be near the current position
            if (getGeoSnapMode() == GEOSNAP_MODE_IN_ZONE)
            {
                boolean quallified = GeoConnect.isGeoConnectViable(locationOfTap, currentPosition, LocationTolerances.forZoomLevel((int) zoomLevel));

                if (quallified == false)
                {
                    return locationOfTap;
                }
                String accuracy = String.format("GeoPos: Lat: %f, Lon %f LatAcc: %f, LonAcc %f", currentPosition.lat,
                        currentPosition.lon, currentPosition.getGpsLatitudeAccuracy(),
                        currentPosition.getGpsLongitudeAccuracy());

                Trace.d(TAG, accuracy);
            }
            return currentPosition;
        }
        return locationOfTap;
    }

    public boolean splitButtonResponse()
    {
        // A refused transition is reported as handled.
        if (!isModeTransitionValid(BLACKLINES_MODE_SPLIT))
            return true;

        // The first press enters split mode; taps then draw the cut.
        if (mode == BLACKLINES_MODE_MAIN)
        {
            // enter split mode
            mode = BLACKLINES_MODE_SPLIT;
            editType = EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON;
        }
        else if (editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
        {
            // Needs a highlighted polygon and a cut of at least two points.
            if (currentlyHighlightedEdits == null || currentBlackLine == null || currentBlackLine.points.size() <= 1)
            {
                messageBox(mainActivity.getString(R.string.msg_no_split_line_entered),
                        mainActivity.getString(R.string.msg_tap_on_the_screen_to_split_polygon));
                return false;
            }

            if (currentlyHighlightedEdits.size() <= 0)
                return true;

            ArrayList<PointF> preObjects, line;

            preObjects = hereMapUtils.convertLlGLocationsToPointFs(currentlyHighlightedEdits.get(0).points);
            line = hereMapUtils.convertLlGLocationsToPointFs(currentBlackLine.points);

            if (preObjects==null || line ==null)
            {
                messageBox(mainActivity.getString(R.string.msg_conversion_issue),
                        mainActivity.getString(R.string.msg_polygon_failed_to_convert_from_geocoordinates));
                return false;
            }

            // the split line must not cross the polygon more than twice
            ArrayList<PointF> intersections = new Polygon().intersectionsWithLine(preObjects, line);
            if (intersections != null && intersections.size() > 2)
            {
                messageBox(mainActivity.getString(R.string.msg_error_could_not_split_polygon),
                        mainActivity.getString(R.string.msg_try_splitting_one_part_of_the_polygon));
                return false;
            }

            // perform the split of the given polygon
            ArrayList<ArrayList<PointF>> segments = Polygon.split(preObjects, line.get(0), line.get(1));

            // validate
            if (validateSplitPolygonResults(segments) == false)
            {
                return false;
            }

            // Two valid parts are stacked by lockInSplit, and the mode returns to main.
            lockInSplit(hereMapUtils.convertPointFsToLlGLocations(segments.get(0)),
                    hereMapUtils.convertPointFsToLlGLocations(segments.get(1)));

            mode = BLACKLINES_MODE_MAIN;

            if(EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit())
            {
                EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().dismissEditingConfigSelectedMenu();
                EditingRepository.getInstance().getEditingModel().getLlgAddonControlsFragment().showEditingMenuItems();
            }
            return true;
        }
        return true;
    }

    public void toggleUserType()
    {
        // Flips the shared team-lead flag and switches the user name.
        isTeamLead = !isTeamLead;
        if (isTeamLead)
        {
            surveyorName = companyConfig.getCurrentTeamLead();
        }
        else
        {
            surveyorName = companyConfig.getCurrentSurveyor();
        }
    }

    /**
     * Passes drag touches to the precision point placement while constructing objects
     */
    public boolean touchResponseForPointerDragMotion(MotionEvent event, LlgLocation llgPos, float touchAxisMajorLength)
    {
        Trace.d(TAG, "touchResponseForPointerDragMotion");

        // Drags only count while constructing or marking up.
        if (!(getMode() == BLACKLINES_MODE_NEW || getMode() == BLACKLINES_MODE_EDIT || getMode() == BLACKLINES_MODE_SPLIT || EditingRepository.getInstance().getEditingModel().isMarkupEdit()))
            return false;

        return blacklinePrecisionPointPlacement.touchResponseForPointerDragMotion(event, llgPos, touchAxisMajorLength);
    }

    /**
     * Passes move/ rotate/ scale touches to the object mover and keeps the originals of the moved edits
     */
    public boolean touchResponseMoveRotateScale(MotionEvent event, LlgLocation position)
    {
        // The mover gets the current highlights, stacks and drawing objects, then its moved
        // originals are kept.
        boolean result = this.editObjectMove.touchResponseMoveRotateScale(event, position, currentGeoSnapMode, currentlyHighlightedEdits, currentlyDrawingMapObjects, blackLineStack, mapObjectStack);

        this.currentlyMovingEditsOriginal = editObjectMove.getCurrentlyMovingEditsOriginal();
        return result;
    }

    /**
     * returns if there was an operation to undo
     */
    private boolean undoLatestEdit()
    {
        // With a construction underway, its last vertex is removed.
        if ((editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || editType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) && getCurrentEditPoints() != null)
        {
            undoLastSegment();
            return true;
        }

        // Outside main mode nothing more is undone and false is returned.
        if (mode != BLACKLINES_MODE_MAIN && (mode == BLACKLINES_MODE_NEW
                || mode == BLACKLINES_MODE_EDIT || mode == BLACKLINES_MODE_SPLIT || mode == BLACKLINES_MODE_MERGE
                || getCurrentEditPoints() == null))
        {
            return false;
        }

        // In main mode the newest stack edit is undone and any affected edits redrawn.
        ArrayList<LlgBlackline> undoEdits = BlackLineStackManager.undoLatestBlackLine(blackLineStack, mapObjectStack, this.hereMapUtils);

        if (undoEdits != null && undoEdits.size() > 0) {
            for (LlgBlackline bl : undoEdits) {
                redrawEdit(bl);
            }
        }
        return true;
    }

    @Override
    public void onPickAtMultiPicklistAlertDlg(String tag, int tappedOnThisRowIndex, String[] item_names, int[] item_icon_res_refs, boolean[] item_selections, boolean[] item_single_select_flag) {

    }

    @Override
    public void onTapCancelAtMultiPickListAlertDlg(String tag) {

    }
}
