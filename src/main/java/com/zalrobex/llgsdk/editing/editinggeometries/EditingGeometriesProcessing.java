/*
 * Runs a map markup (redline) editing session. It turns taps, drags, touch moves and geolocation
 * fixes into LlgBlackline records, each with the map objects drawn for it, and keeps them on two
 * parallel stacks. It then saves them through SpatialData as a GeoJSON feature collection. The
 * current tool in mEditingGeometryType decides what each input does, and setEditingGeometryType
 * remembers the tool it replaced so audio and photo capture can restore it. A polyline, polygon or
 * scribble that is still being drawn lives in currentRedLinePoints and currentlyDrawingMapObjects
 * until redLineTerminate moves it onto the stacks through addToEditingConfigStack. Loading goes
 * the other way: processEditingFeatureCollection parses stored GeoJSON and drawRedLines rebuilds
 * the stacks from it.
 */
package com.zalrobex.llgsdk.editing.editinggeometries;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaRecorder;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolygon;
import com.here.android.mpa.mapping.MapPolyline;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingModel;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingandroidutil.EditingAndroidUtil;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlackLineMenuProcessing;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller.BlacklinePrecisonPointPlacement;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineNote;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.geojson.controller.GeometryObjectHelper;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.storageoptions.util.FileUtil;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.ImageUtil;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.SingleEditFieldDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the single-field name and note dialogs and for precision point
 * placement. The placement helper reads the current line and tool from this object and sends
 * finished placements back through OnPlacementComplete.
 */
public class EditingGeometriesProcessing implements SingleEditFieldDialog.SingleEditFieldDialogListener, BlacklinePrecisonPointPlacement.blackLinePrecisonPointPlacementListener {

    private String TAG = EditingGeometriesProcessing.class.getSimpleName();
    private LatLonGO llgFrag;
    private Activity mainActivity;
    private String mEditingSessionName;
    private ArrayList<RedLineNameItem> mEditingNameItemsList = new ArrayList<RedLineNameItem>();
    public String rememberThisScheme;
    private boolean isRecording = false;
    /**
     * Full path of the recording, built in the constructor under the external cache directory, so
     * each recording overwrites the same file.
     */
    private String audioFile;
    private MediaRecorder mRecorder;
    /**
     * Auto-stop timer for a recording. startRecording creates it and stopRecording cancels it and
     * sets it back to null.
     */
    private Timer timer_10Sec = null;
    /**
     * Largest accepted recording in bytes. stopRecording compares the file length with it, so a
     * 200001-byte file is refused and a 200000-byte file is uploaded.
     */
    private static final int MAX_AUDIO_FILE_SIZE = 200000;
    /**
     * When true, finished precision placements go to the measurement processor instead of
     * onTapEvent.
     */
    public boolean isMeasurement = false;
    private boolean dashEnabled = false;
    /**
     * Copied into every blackline that newRedLine creates. drawRedLines sets it from loaded lines
     * and redLinesReset clears it.
     */
    private String referencedFeature;
    /**
     * Colour for geometry still being drawn. redLineTerminate and editingTerminateInGeolocate
     * recolour the drawn objects with a fixed colour once the geometry is finished.
     */
    private int lineColor = 0xFF0000FF; //Blue
    /**
     * Edge width passed to drawPolygon. Line segments are drawn with a literal width of 8 instead.
     */
    private int lineWidth = 8;
    /**
     * Current tool, where NONE is select mode. Taps, scribble touches, termination and save all
     * branch on it.
     */
    private int mEditingGeometryType = EditingRepository.EDITING_GEOMETRY_TYPE_NONE;
    /**
     * Tool that was active before the last accepted setEditingGeometryType call.
     * reinstateEditingGeometryType restores it after audio capture, and onCameraActivityResult
     * restores it after photo capture.
     */
    private int mEditingPreviousGeometryType;
    /**
     * Sticky modified flag. setIsModified can only raise it and resetIsModified lowers it. While
     * it is up, isChange reports true.
     */
    private boolean mIsModified = false;
    private CompanyDataConfigInterface companyConfig;
    // --------------------------------------- edit stacks --------------------------------------------------------
    public LlgBlackline currentRedLineNote;
    /**
     * Polyline, polygon, touch scribble or relocate drag currently being drawn, or null when
     * nothing is in progress.
     */
    private LlgBlackline currentRedLinePoints;
    /**
     * Scribble built from geolocation fixes. It is kept apart from the touch scribble and is
     * closed by editingTerminateInGeolocate.
     */
    private LlgBlackline currentRedLinePointsInGeolocate;
    /**
     * Finished edits in creation order. Entry i pairs with entry i of mapObjectStack, and undo,
     * hit-testing and save all rely on that pairing. Undo and reset set it to null when it
     * empties.
     */
    private ArrayList<LlgBlackline> mEditObjectStack;
    /**
     * Map objects for the geometry in progress. For lines there is one object per segment, so
     * undoing a segment removes the last entry.
     */
    private ArrayList<MapObject> currentlyDrawingMapObjects = new ArrayList<>();
    /**
     * Map objects for the geolocation scribble, paired with currentRedLinePointsInGeolocate.
     */
    private ArrayList<MapObject> currentlyDrawingMapObjectsInGeolocate;
    private LlgHereMapUtils hereMapUtils;
    private String mSelectedRedLineLlgUniqueId;
    /**
     * Last scribble point accepted, used to drop consecutive repeats. It is reset to null when a
     * scribble is terminated.
     */
    private LlgLocation mPrevScribbleLocation = null;
    /**
     * Result of the last save conversion. A non-photo save sets it back to null after writing; in
     * photo-editing mode it is left here.
     */
    private JSONObject toBeSavedFeatureCollection;
    // ----------------------------------------------------------------------------------------------------------------
    private ArrayList<ArrayList<MapObject>> mapObjectStack;
    /**
     * Handles precision drags for point, polyline and polygon tools and reports the result back
     * through OnPlacementComplete.
     */
    private BlacklinePrecisonPointPlacement editPrecisionPointPlacement;
    /**
     * Save uses this to estimate the extra storage needed and to carry the creation time over when
     * updating an existing edit.
     */
    private String editingFeatureCollectionOriginal; // this is the version that was initially read in, if any
    // ----------------------------------------------------------------------------------------------------------------

    public EditingGeometriesProcessing(LatLonGO theFragment, LlgHereMapUtils hereMapUtils) {
        // Registers this object as the placement listener before any touch can reach it.
        // requireNonNull throws if the external cache directory is unavailable, so construction
        // fails instead of recording to an invalid path.
        llgFrag = theFragment;
        mainActivity = llgFrag.getMainActivity();
        companyConfig = llgFrag.getCompanyDataConfigInterface();
        this.hereMapUtils = hereMapUtils;
        this.editPrecisionPointPlacement = new BlacklinePrecisonPointPlacement(theFragment, hereMapUtils);
        this.editPrecisionPointPlacement.setListener(this);
        audioFile = Objects.requireNonNull(mainActivity.getExternalCacheDir()).getAbsolutePath();
        audioFile += "/LLG_RL_rec_audio.mp3";
    }

    /**
     * Pulls point lists out of the LineString and Polygon features of a GeoJSON string and skips
     * every other geometry type. GeoJSON positions are [longitude, latitude], so index 1 becomes
     * the latitude and index 0 the longitude. Any JSON error shows a message box and returns null,
     * never a partial list.
     */
    private ArrayList<ArrayList<LlgLocation>> FeatureCollectionToLineStrings(String theFeatureCollection) {
        ArrayList<ArrayList<LlgLocation>> theLineStrings = new ArrayList<ArrayList<LlgLocation>>();

        // dig in to the internals and parse out what's needed
        try {
            JSONObject c = new JSONObject(theFeatureCollection);
            JSONArray theFeatures = c.getJSONArray("features");

            //Extract linestring geometries from the features
            for (int i = 0; i < theFeatures.length(); i++) {
                JSONObject theFeature = theFeatures.getJSONObject(i);
                JSONObject theGeometry = theFeature.getJSONObject("geometry");
                String theGeometryType = theGeometry.getString("type");
                if (theGeometryType.equals("LineString")) {
                    ArrayList<LlgLocation> theLineString = new ArrayList<LlgLocation>();
                    JSONArray theCoordinates = theGeometry.getJSONArray("coordinates");
                    for (int j = 0; j < theCoordinates.length(); j++) {
                        JSONArray theCoordinate = theCoordinates.getJSONArray(j);
                        LlgLocation aPoint = new LlgLocation(theCoordinate.getDouble(1), theCoordinate.getDouble(0));
                        theLineString.add(aPoint);
                    }
                    theLineStrings.add(theLineString);
                }
                if (theGeometryType.equals("Polygon")) {
                    ArrayList<LlgLocation> theLineString = new ArrayList<LlgLocation>();
                    JSONArray theOuterCoordinates = theGeometry.getJSONArray("coordinates");
                    for (int j = 0; j < theOuterCoordinates.length(); j++) {
                        JSONArray theCoordinates = theOuterCoordinates.getJSONArray(j);
                        for (int k = 0; k < theCoordinates.length(); k++) {
                            JSONArray theCoordinate = theCoordinates.getJSONArray(k);
                            LlgLocation aPoint = new LlgLocation(theCoordinate.getDouble(1), theCoordinate.getDouble(0));
                            theLineString.add(aPoint);

                        }
                        theLineStrings.add(theLineString);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            messageBox(mainActivity.getString(R.string.msg_json_error), mainActivity.getString(R.string.msg_failed_to_parse_redline_feature_collection));
            return null;
        }

        return theLineStrings;
    }

    /**
     * Stamps a finished blackline with redline, survey and approval attributes and pushes it
     * together with its map objects. When the repository's selected-config-edit flag is set, both
     * go onto the config processing stacks; otherwise they go onto this object's parallel stacks,
     * which callers must create first.
     */
    private void addToEditingConfigStack(LlgBlackline blackline, ArrayList<MapObject> mapObjects) {
        EditingRepository repository = EditingRepository.getInstance();
        boolean editConfig = repository.getEditingModel().isSelectedConfigEdit();
        blackline.setFEATURE_IS_REDLINE("true");
        blackline.setIsSurvey(String.valueOf(editConfig));
        if (llgFrag.getEditingConfigSubmit()) {
            blackline.setLLG_APPR_STATUS("Complete");
        } else {
            blackline.setLLG_APPR_STATUS("IN_PROGRESS");
        }
        // Geometries carry no note text, so they get creator and last-editor stamps from the SDM
        // credentials and the current ISO 8601 time. Notes with text get no user stamps; their
        // accuracy and course fields are set to 1 << 30 instead.
        if (blackline.note == null || blackline.note.text == null) {
            SDMCredentials sdmCredentials = SpatialData.getInstance().getSDMCredentials();
            blackline.setLLG_CREATED_USER(sdmCredentials.getUsername());
            blackline.setLLG_CREATED_USER_ID(sdmCredentials.getUserId());
            blackline.setLLG_CREATED_DATE(DateTimeUtil.getISO8601CurrentDate());
            blackline.setLLG_LAST_EDITED_USER(sdmCredentials.getUsername());
            blackline.setLLG_LAST_EDITED_USER_ID(sdmCredentials.getUserId());
            blackline.setLLG_LAST_EDITED_DATE(DateTimeUtil.getISO8601CurrentDate());
        } else {
            blackline.setLatitudeAccuracy(1 << 30);
            blackline.setLongitudeAccuracy(1 << 30);
            blackline.setCourse(1 << 30);
        }

        if (editConfig) {
            repository.getConfigProcessing().getBlackLineStack().add(blackline);
            repository.getConfigProcessing().getMapObjectStack().add(mapObjects);
        } else {
            mEditObjectStack.add(blackline);
            mapObjectStack.add(mapObjects);
        }
    }

    /**
     * Rebuilds the stacks from loaded blacklines. It first collects every point worth zooming to,
     * then draws each redline and pushes it. Both stacks are replaced by new empty lists, so
     * earlier stack entries are dropped from the stacks, though not from the map. A null list
     * returns before either stack is touched.
     */
    private void drawRedLines(ArrayList<LlgBlackline> blackLines) {
        if (blackLines == null) {
            return;
        }
        // a collection of all the points we process in order to point the map at the relevant spot
        ArrayList<LlgLocation> interestingPoints = new ArrayList<LlgLocation>();
        // The zoom points include every vertex and every note position, whether or not the line is
        // marked as a redline.
        for (LlgBlackline theBlackLine : blackLines) {
            if (theBlackLine.points != null) {
                interestingPoints.addAll(theBlackLine.points);
            }
            if (theBlackLine.isNote()) {
                LlgLocation theLocation = new LlgLocation(theBlackLine.note.lat, theBlackLine.note.lon);
                interestingPoints.add(theLocation);
                // for "move" notes, add a further point taken from the GeoJSON geometry held in the note text
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String theGeoJSONGeometry = null;
                    if (Objects.equals(theBlackLine.note.type, "move")) {
                        theGeoJSONGeometry = theBlackLine.note.text;
                        GeometryObjectHelper aGeoJSONGeometryObjectHelper = new GeometryObjectHelper(theGeoJSONGeometry, null);
                        // Only the first geometry in the note's GeoJSON is looked at. A Point
                        // target hits continue, which ends this blackline's turn in the loop.
                        String theKindOfGeometryForZoom = aGeoJSONGeometryObjectHelper.geoJSONGeometryArray.get(0).geomType;
                        if (theKindOfGeometryForZoom != null) {
                            if (theKindOfGeometryForZoom.equals("Point")) {
                                continue;
                            }
                            LlgLocation pointForZoom = aGeoJSONGeometryObjectHelper.anchorPoint;
                            if (pointForZoom == null) {
                                pointForZoom = theLocation;  // default is the position origin
                            }
                            interestingPoints.add(pointForZoom);
                        }
                    }
                }
            }
        }

        // Render the redlines on the map
        mEditObjectStack = null;
        mEditObjectStack = new ArrayList<LlgBlackline>();
        mapObjectStack = null;
        mapObjectStack = new ArrayList<ArrayList<MapObject>>();
        for (LlgBlackline theBlackLine : blackLines) {
            // Lines whose FEATURE_IS_REDLINE attribute does not parse as true are logged and
            // skipped. parseBoolean treats null and any text other than "true" (ignoring case) as
            // false.
            if (!Boolean.parseBoolean(theBlackLine.getFEATURE_IS_REDLINE())) {
                Trace.d(EditingGeometriesProcessing.class.getSimpleName(), "processEditingFeatureCollection : " + theBlackLine.getFEATURE_IS_REDLINE());
                continue;
            }
            if (theBlackLine.referencedFeature != null) {
                referencedFeature = theBlackLine.referencedFeature;
            }
            ArrayList<MapObject> mapObjects = new ArrayList<MapObject>();

            // Plain geometries are drawn here. HTML forms, Fulcrum forms and notes each have their
            // own drawer below.
            if (!theBlackLine.isHtmlForm() && !theBlackLine.isFulcrum() && !theBlackLine.isNote()) {
                ArrayList<LlgLocation> redlineLocations = theBlackLine.points;
                boolean isPolygon = theBlackLine.isPolygon;

                ArrayList<LlgLocation> pointList = new ArrayList<LlgLocation>();
                // Open lines are drawn one segment per point, so each segment is its own map
                // object. The first point draws a one-point segment and each later point joins the
                // previous point to itself. For points A, B, C this draws [A], [A,B], [B,C].
                for (LlgLocation redlineLocation : redlineLocations) {
                    pointList.add(redlineLocation);
                    if (!isPolygon) {
                        ArrayList<LlgLocation> segmentList = new ArrayList<LlgLocation>();
                        if (pointList.size() > 1) {
                            segmentList.add(pointList.get(pointList.size() - 2));
                        }
                        segmentList.add(pointList.get(pointList.size() - 1));
                        hereMapUtils.drawLine(segmentList, mapObjects, 0xFFFF0000, 8, dashEnabled, false, false);
                    }

                }
                // A polygon is drawn once from the complete point list, with the same fill that
                // onTapEvent uses.
                if (isPolygon) {
                    hereMapUtils.drawPolygon(pointList, mapObjects, 0xFFFF0000, lineWidth, 0x66FFFF00, dashEnabled, false);
                }
                if (theBlackLine.referencedFeature != null) {
                    referencedFeature = theBlackLine.referencedFeature;
                }
            } else if (theBlackLine.isHtmlForm()) {
                hereMapUtils.drawRedLineForm(theBlackLine.htmlForm, mapObjects);
            } else if (theBlackLine.isFulcrum()) {
                hereMapUtils.drawRedLineFulcrum(theBlackLine.fulcrumForm, mapObjects);
            } else {
                hereMapUtils.drawRedLineNote(theBlackLine.note, mapObjects, false);
            }
            // After pushing, the title is registered with the name generator under the current
            // menu mode.
            addToEditingConfigStack(theBlackLine, mapObjects);
            RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().addRedLineObjectName(theBlackLine.getTitle(), llgFrag.getCurrentMenuMode());
        }
        // The zoom happens only after every line is drawn, so it covers all collected points.
        hereMapUtils.zoomToIncludePoints(interestingPoints);

    }

    private int getEditingPreviousGeometryType() {
        return mEditingPreviousGeometryType;
    }

    /**
     * Returns the bitmap's allocated byte count, which can be larger than the pixels in use after
     * the bitmap is reconfigured.
     */
    @SuppressLint("NewApi")
    public static int byteSizeOf(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    /**
     * Fallback save name using local time to the second, in year-month-day hour:minute:second
     * form.
     */
    public static String defaultRedlinesName() {
        return "Redlines " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Builds a timestamped .html path in the documents directory and turns every space and colon
     * into an underscore. This applies to the whole path, directory included. A template "Site
     * form" ends as Site_form_ followed by the date and time with underscores. requireNonNull
     * throws if there is no documents directory.
     */
    public static String htmlFormPath(String htmlTemplateName) {
        String fileName = htmlTemplateName + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".html";
        return (Objects.requireNonNull(FileUtilities.documentDirectory()).getAbsolutePath() + "/" + fileName).replaceAll(" ", "_").replaceAll(":", "_");
    }

    /**
     * True when at least one activity resolves the action with the default category.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Places a new note at the map centre for the current zoom. stopRecording uses this in
     * photo-editing mode.
     */
    private void loadAndDisplayRedLineNoteAtWorldCentre(String id) {
        if (currentRedLineNote == null) {
            currentRedLineNote = newRedLine(rlGeomType());
        }
        final LlgLocation view = hereMapUtils.getCentreOfWorldMapForZoom(hereMapUtils.getZoomLevel());
        // These coordinates survive the one-argument load, which passes a null name and so leaves
        // lat and lon untouched.
        currentRedLineNote.note.lat = view.lat;
        currentRedLineNote.note.lon = view.lon;

        this.loadandDisplayRedLineNote(id);
    }

    /**
     * Same as the world-centre variant, except the note is placed at the fragment's current
     * geolocation.
     */
    private void loadAndDisplayRedLineNoteCurrentLocation(String id) {
        if (currentRedLineNote == null) {
            currentRedLineNote = newRedLine(rlGeomType());
        }
        LlgLocation currentLocation = llgFrag.currentGeolocation();
        currentRedLineNote.note.lat = currentLocation.lat;
        currentRedLineNote.note.lon = currentLocation.lon;

        this.loadandDisplayRedLineNote(id);
    }

    private void messageBox(String title, String message) {
        this.llgFrag.messageBox(title, message);
    }

    /**
     * Maps the tool to a blackline geometry kind. Every tool other than polygon, polyline and
     * scribble, including text, photo, audio and relocate, yields a point.
     */
    private int rlGeomType() {
        int geomType = LlgBlackline.G_TYPE_POINT; // point
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) { // polygon
            geomType = LlgBlackline.G_TYPE_POLYGON;
        } else if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE) { // polyline
            geomType = LlgBlackline.G_TYPE_POLYLINE;
        } else if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE) { // scribble is stored as a polyline
            geomType = LlgBlackline.G_TYPE_POLYLINE;
        }
        return geomType;
    }

    private void setEditingPreviousGeometryType(int value) {
        mEditingPreviousGeometryType = value;
    }

    /**
     * Switches to select mode without remembering the old tool. It then passes the newest stack
     * entry, and only the last map object of its list, to the fragment's markup note view. The
     * chosen stack and that list must both be non-empty, or get throws.
     */
    private void showLatestRedlineObjectOnList() {
        LlgBlackline theNewBlackline;
        List<MapObject> view;
        mEditingGeometryType = EditingRepository.EDITING_GEOMETRY_TYPE_NONE; // select mode
        // get the item for the newest black & markup lines
        EditingRepository repository = EditingRepository.getInstance();
        boolean selectedConfigEdit = repository.getEditingModel().isSelectedConfigEdit();
        if (selectedConfigEdit) {
            BlackLineMenuProcessing processing = repository.getConfigProcessing();
            // just the last one in the stack
            theNewBlackline = processing.getBlackLineStack().get(processing.getBlackLineStack().size() - 1);
            view = processing.getMapObjectStack().get(processing.getMapObjectStack().size() - 1);
        } else {
            // just the last one in the stack
            theNewBlackline = getEditObjectStack().get(getEditObjectStack().size() - 1);
            view = mapObjectStack.get(mapObjectStack.size() - 1);
        }
        ArrayList<LlgBlackline> bls = new ArrayList<LlgBlackline>();
        bls.add(theNewBlackline);

        // get the corresponding map object
        MapObject mo = view.get(view.size() - 1);
        ArrayList<MapObject> mos = new ArrayList<MapObject>();
        mos.add(mo);

        ArrayList<ArrayList<MapObject>> mos1 = new ArrayList<ArrayList<MapObject>>();
        mos1.add(mos);

        this.llgFrag.showMarkupNotes(bls, mos1);
    }

    /**
     * Opens the name dialog prefilled with the session name. The result comes back through
     * onDoneSEFDialog under the tag redline_name_dlg.
     */
    private void showNameEditDialog() {
        FragmentManager fm = mainActivity.getFragmentManager();
        Resources res = mainActivity.getResources();
        SingleEditFieldDialog dlg = new SingleEditFieldDialog(res.getString(R.string.title_dlg_redline_name), mEditingSessionName, this);
        dlg.show(fm, "redline_name_dlg");
    }

    /**
     * The note dialog always opens empty, and in editing mode its title is the literal "Note:".
     * The entered text comes back through onDoneSEFDialog under the tag redline_note_dlg.
     */
    private void showRedlineNoteDialog() {
        FragmentManager fm = mainActivity.getFragmentManager();
        Resources res = mainActivity.getResources();
        String title = res.getString(R.string.title_dlg_redline_note);
        if (EditingRepository.getInstance().isEditingMode()) {
            title = "Note:";
        }
        String note = "";
        SingleEditFieldDialog dlg = new SingleEditFieldDialog(title, note, this);
        dlg.show(fm, "redline_note_dlg");
    }

    /**
     * Starts one MPEG-4/AAC microphone recording into audioFile and does nothing while a recorder
     * already exists. If prepare fails, the recorder is released and the method returns without
     * raising the recording flag. A one-shot timer stops the recording after 10000 ms (10 s) and
     * shows a toast.
     */
    private void startRecording() {
        this.llgFrag.displayEditingModeVisible(true);
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(audioFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                mRecorder.release();
                mRecorder = null;
                return;
            }
            if (timer_10Sec == null) {
                timer_10Sec = new Timer();
                timer_10Sec.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, and stopRecording drives the
                        // recorder and shows dialogs, so it is posted to the UI thread.
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopRecording();
                                llgFrag.ToastIt(llgFrag.getString(R.string.msg_recording_time_allowed_10_sec));
                            }
                        });
                    }
                }, 10000);
            }
            // The flag goes up before start, which freezes setEditingGeometryType for the whole
            // recording.
            setIsRecording(true);
            mRecorder.start();
        }
    }

    /**
     * Ends the recording, uploads the file as an SDM attachment and places an audio note for the
     * returned id. Every exit path restores the pre-audio tool through
     * reinstateEditingGeometryType. A file over MAX_AUDIO_FILE_SIZE, or one that cannot be read,
     * produces no note.
     */
    private void stopRecording() {
        if (mRecorder == null) {
            // start still pending
            messageBox(llgFrag.getString(R.string.msg_audio_recorder), llgFrag.getString(R.string.msg_please_press_start_first));
            reinstateEditingGeometryType();
            return;
        }
        // Cancelling here stops the auto-stop timer from firing a second stop after a manual one.
        if (timer_10Sec != null) {
            timer_10Sec.cancel();
            timer_10Sec = null;
        }
        // The flag is cleared before any reinstate call so that setEditingGeometryType accepts the
        // restored tool.
        setIsRecording(false);
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        File audio = new File(audioFile);
        if (audio.length() > MAX_AUDIO_FILE_SIZE) {
            messageBox("Audio File !", llgFrag.getString(R.string.msg_max_size_allowed));
            reinstateEditingGeometryType();
            return;
        }
        // At this point the length is at most MAX_AUDIO_FILE_SIZE, so it fits an int.
        byte[] bytearray = new byte[(int) audio.length()];
        try (FileInputStream inputStream = new FileInputStream(audio)) {
            // A single read call. Only an immediate end of file counts as failure.
            if (inputStream.read(bytearray) == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
        } catch (FileNotFoundException e) {
            reinstateEditingGeometryType();
            e.printStackTrace();
            return;
        } catch (IOException e) {
            reinstateEditingGeometryType();
            e.printStackTrace();
            return;
        }
        // A null id means no note is placed and the markup list is not shown.
        String id = SpatialData.getInstance().sdmAddAttachment(bytearray);
        if (hereMapUtils != null && id != null) {
            // Photo-editing mode places the note at the map centre; other modes use the device
            // position.
            if (llgFrag.getCurrentMenuMode() == LlgConstants.MODE_PHOTO_EDITING) {
                loadAndDisplayRedLineNoteAtWorldCentre(id);
            } else {
                loadAndDisplayRedLineNoteCurrentLocation(id);
            }
        }
        // The newest entry is shown on the list only while the fragment is not paused.
        if (!llgFrag.paused && hereMapUtils != null && id != null) {
            showLatestRedlineObjectOnList();
        }
        // The tool is restored before the check below, so the check sees the tool from before
        // audio was chosen.
        reinstateEditingGeometryType();
        this.llgFrag.stopPositioningManagerService();
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_TEXT || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_NONE) // -1: select mode
        {
            this.llgFrag.displayEditingModeVisible(true);
        }
    }

    /**
     * Removes the last polygon vertex by deleting the drawn polygon and replaying the remaining
     * vertices through onTapEvent, which redraws them. The replay takes its points from tmpLine,
     * built from the current line before that line's point list is replaced by an empty one. The
     * tool must still be polygon for the replay to draw anything.
     */
    private void undoLastSegmentOfPolygon() {
        if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0) {
            for (MapObject thisMO : currentlyDrawingMapObjects) {
                hereMapUtils.removeMapObject(thisMO);
            }
            // Setting this to null makes onTapEvent create a fresh drawing list during the replay.
            currentlyDrawingMapObjects = null;
        }
        // get new array of points
        currentRedLinePoints.points.remove(currentRedLinePoints.points.size() - 1);
        LlgBlackline tmpLine = new LlgBlackline(currentRedLinePoints, false);
        currentRedLinePoints.points = new ArrayList<LlgLocation>();
        for (int i = 0; i < tmpLine.points.size(); i++) {
            onTapEvent(tmpLine.points.get(i).lat, tmpLine.points.get(i).lon, hereMapUtils.getZoomLevel());
        }
    }

    /**
     * Drops the last point and the last map object, which is the newest segment. With no points
     * left, the line in progress is discarded; otherwise the spot marker moves to the new last
     * point. With A, B, C, one undo leaves A, B with the marker on B.
     */
    private void undoLastSegmentOfPolyline() {
        if (currentRedLinePoints.points.size() > 0) {
            currentRedLinePoints.points.remove(currentRedLinePoints.points.size() - 1);

            if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0) {
                int mapObjectIndex = currentlyDrawingMapObjects.size() - 1;
                hereMapUtils.removeMapObject(currentlyDrawingMapObjects.get(mapObjectIndex));
                currentlyDrawingMapObjects.remove(mapObjectIndex);
            }

            if (currentRedLinePoints.points.size() == 0) {
                currentRedLinePoints = null;
            } else {
                hereMapUtils.redlineSpotMarkerShow(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 1).lat,
                        currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 1).lon, false, false);
            }
        }
    }

    /**
     * Callback from precision placement. It routes the final position to tap handling, or to the
     * measurement processor while measuring.
     */
    @Override
    public void OnPlacementComplete(double lat, double lon, double zoom) {
        if (!isMeasurement) {
            onTapEvent(lat, lon, zoom);
        } else {
            this.llgFrag.getMeasurementProcessor().OnTapEvent(lat, lon, zoom);
        }
    }

    /**
     * Adds every stored edit's map objects back onto the map. It is the counterpart of
     * clearCurrentlyDisplayedEdits.
     */
    public void addCurrentlyDisplayedEdits() {
        if (mapObjectStack != null) {
            for (ArrayList<MapObject> myObjectList : mapObjectStack) {
                this.hereMapUtils.map.addMapObjects(myObjectList);
            }
        }
    }

    /**
     * Toggles recording. The tool is set to audio first; while a recording runs, that set is
     * ignored, so a second press stops the recording with the pre-audio tool still remembered.
     * Outside photo editing, positioning starts so the note can take the device location.
     */
    public void audioButtonResponse() {
        this.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO); // audio
        if (isRecording()) {
            stopRecording();
        } else {
            if (llgFrag.getCurrentMenuMode() != LlgConstants.MODE_PHOTO_EDITING) {
                this.llgFrag.startPositioningManagerService();
            }
            startRecording();
        }
    }

    /**
     * Leaves without saving, which still finishes any geometry in progress, then clears the map
     * and all session state.
     */
    public void cancelButtonResponse() {
        leaveWithSave(false, "", null, null);
        resetOnExitEditing();
    }

    /**
     * Removes the stored edits from the map but leaves the stacks as they are.
     */
    public void clearCurrentlyDisplayedEdits() {
        if (mapObjectStack != null) {
            for (ArrayList<MapObject> myObjectList : mapObjectStack) {
                this.hereMapUtils.removeMapObjects(myObjectList);
            }
        }
    }

    /**
     * Closes the geolocation scribble. A scribble with fewer than two points is dropped; otherwise
     * it is recoloured and pushed like a touch-drawn line. Nothing happens when that line is null
     * or has no points.
     */
    public void editingTerminateInGeolocate() {
        if (currentRedLinePointsInGeolocate != null && currentRedLinePointsInGeolocate.points != null && currentRedLinePointsInGeolocate.points.size() > 0) {
            this.hereMapUtils.removeRedLineSpotMarker();
            mPrevScribbleLocation = null;
            // a scribble with fewer than two points is discarded
            boolean ignoring = (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE && currentRedLinePointsInGeolocate.points.size() < 2);
            if (ignoring) {
                currentRedLinePointsInGeolocate = null;
                currentlyDrawingMapObjectsInGeolocate = null;
                return;
            }

            if (mEditObjectStack == null) {
                mEditObjectStack = new ArrayList<LlgBlackline>();
            }

            if (mapObjectStack == null) {
                mapObjectStack = new ArrayList<ArrayList<MapObject>>();
            }

            // Snap the polygon shut
            if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) {
                // Appends the first point so the ring ends where it starts. For A, B, C the stored
                // ring is A, B, C, A.
                currentRedLinePointsInGeolocate.points.add(currentRedLinePointsInGeolocate.points.get(0));
            }

            // Set coherent colour for ready to save style
            for (MapObject theMapObject : currentlyDrawingMapObjectsInGeolocate) {
                // Classes are compared exactly here, not with instanceof, so only plain
                // MapPolyline objects are recoloured.
                if (theMapObject.getClass().equals(MapPolyline.class)) {
                    ((MapPolyline) theMapObject).setLineColor(0xFFff0000);
                }
            }
            addToEditingConfigStack(currentRedLinePointsInGeolocate, currentlyDrawingMapObjectsInGeolocate);
            currentRedLinePointsInGeolocate = null;
            currentlyDrawingMapObjectsInGeolocate = null;
        }
    }

    /**
     * Gives the placement helper the line currently being drawn.
     */
    @Override
    public LlgBlackline getCurrentBlackLine() {
        return currentRedLinePoints;
    }

    /**
     * Creates the stack on first use, so callers get a list instead of null.
     */
    public ArrayList<LlgBlackline> getCurrentEditObjectsOnMap() {
        if (mEditObjectStack == null) {
            mEditObjectStack = new ArrayList<LlgBlackline>();
        }
        return mEditObjectStack;
    }

    /**
     * Returns an empty list when nothing is being drawn, unlike getCurrentRedlinePoints.
     */
    public ArrayList<LlgLocation> getCurrentEditingLinePoints() {
        if (currentRedLinePoints == null) {
            return new ArrayList<LlgLocation>();
        }
        return currentRedLinePoints.points;
    }

    /**
     * Returns null when nothing is being drawn. isMarkupGeometryInProgress depends on that null.
     */
    public ArrayList<LlgLocation> getCurrentRedlinePoints() {
        if (currentRedLinePoints == null) {
            return null;
        }
        return currentRedLinePoints.points;
    }

    public ArrayList<LlgBlackline> getEditObjectStack() {
        return mEditObjectStack;
    }

    public String getEditingFeatureCollectionOriginal() {
        return editingFeatureCollectionOriginal;
    }

    public int getEditingGeometryType() {
        return mEditingGeometryType;
    }

    public ArrayList<RedLineNameItem> getEditingNameItemsList() {
        return mEditingNameItemsList;
    }

    public String getEditingSessionName() {
        return mEditingSessionName;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    public ArrayList<ArrayList<MapObject>> getMapObjectStack() {
        return mapObjectStack;
    }

    /**
     * Maps lists of map objects back to their blacklines. It looks for equal lists (element by
     * element) in mapObjectStack and takes the entry at the same index in mEditObjectStack. An
     * input list equal to several stack lists yields each match. Returns null when either side is
     * null or empty.
     */
    public ArrayList<LlgBlackline> getMarkupMapObjects(ArrayList<ArrayList<MapObject>> mapObjects) {
        if (mapObjects != null && mapObjects.size() != 0 && mapObjectStack != null && mapObjectStack.size() != 0) {
            ArrayList<LlgBlackline> blackLines = new ArrayList<LlgBlackline>();
            for (ArrayList<MapObject> mapObjectList : mapObjects) {
                int blackLineIndex = 0;
                for (ArrayList<MapObject> markupMapObjectList : mapObjectStack) {
                    if (markupMapObjectList.equals(mapObjectList)) {
                        blackLines.add(mEditObjectStack.get(blackLineIndex));
                    }
                    blackLineIndex++;
                }
            }
            return blackLines;
        }
        return null;
    }

    /**
     * Checks for camera hardware, then for an activity that handles ACTION_IMAGE_CAPTURE, and only
     * then asks the fragment to take a picture. The (1) or (2) in the message shows which check
     * failed.
     */
    public void getPhotoFromCameraApp() {
        // Is any camera available at all?
        if (!mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            messageBox(mainActivity.getString(R.string.title_dlg_camera), "Not available (1) !");
            return;
        }
        // Are we able to execute Camera intents?
        if (!isIntentAvailable(mainActivity, MediaStore.ACTION_IMAGE_CAPTURE)) {
            messageBox(mainActivity.getString(R.string.title_dlg_camera), "Not available (2) !");
            return;
        }

        llgFrag.takeAPicture();
    }

    public String getSelectedRedLineLlgUniqueId() {
        return mSelectedRedLineLlgUniqueId;
    }

    public JSONObject getToBeSavedFeatureCollection() {
        return this.toBeSavedFeatureCollection;
    }

    /**
     * Switches to select mode, finishing any partial markup along the way.
     */
    public void handButtonResponse() {
        int oldValue = mEditingGeometryType;
        int newValue = EditingRepository.EDITING_GEOMETRY_TYPE_NONE;
        responseToChangeInGeometryType(oldValue, newValue);
    }

    /**
     * Needs at least two points for a polyline or scribble and three for a polygon. Other tools
     * need zero, and having no line in progress also passes. A polygon with two taps shows a
     * message and returns false.
     */
    public boolean haveEnoughPointsForGeometry() {
        String geometryTypeForErrorMessage = "";
        int corners = 0;
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE) {
            geometryTypeForErrorMessage = mainActivity.getString(R.string.lbl_polyline);
            corners = 2;
        }
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE) {
            geometryTypeForErrorMessage = mainActivity.getString(R.string.lbl_scribble);
            corners = 2;
        }
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) {
            geometryTypeForErrorMessage = mainActivity.getString(R.string.lbl_polygon);
            corners = 3;
        }
        if (currentRedLinePoints != null && currentRedLinePoints.points.size() < corners) {
            if (llgFrag.scribbleInGeoLocating()) {
                messageBox(mainActivity.getString(R.string.msg_not_enough_points), mainActivity.getString(R.string.msg_invalid_scribble_tracking));

            } else {
                messageBox(mainActivity.getString(R.string.msg_not_enough_points), mainActivity.getString(R.string.msg_add_points_to_object_or_choose_cancel, geometryTypeForErrorMessage));
            }
            return false;
        }
        return true;
    }

    /**
     * True if the top stack entry can be undone, a geometry is in progress, the geolocation
     * scribble has drawn objects, or the modified flag is up. A loaded, undo-inhibited entry on
     * top does not count on its own.
     */
    public boolean isChange() {
        boolean hasUndoableEdit = (mEditObjectStack != null && mEditObjectStack.size() > 0 && !mEditObjectStack.get(mEditObjectStack.size() - 1).inhibitUndo);
        return hasUndoableEdit || this.currentRedLinePoints != null
                || (this.currentlyDrawingMapObjectsInGeolocate != null && this.currentlyDrawingMapObjectsInGeolocate.size() > 0)
                || mIsModified;
    }

    /**
     * Only polylines and polygons count. A touch scribble in progress does not, so undo during a
     * scribble goes to the stack instead.
     */
    public boolean isMarkupGeometryInProgress() {
        return (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON)
                && this.getCurrentRedlinePoints() != null;
    }

    /**
     * True only when nothing is pending: no stacked edits, no line in progress and no geolocation
     * drawing.
     */
    public boolean isReadyToSave() {
        if (((mEditObjectStack == null || mEditObjectStack.size() <= 0) && (currentRedLinePoints == null) && (this.currentlyDrawingMapObjectsInGeolocate == null || this.currentlyDrawingMapObjectsInGeolocate.size() <= 0))) {
            return true;
        }
        return false;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Finishes partial polylines, polygons and geolocation scribbles, removes the spot marker and
     * stops a running recording. When bSave is set, it then converts the stack to GeoJSON and
     * stores it. A null stack resets everything and returns early. The name generator's list for
     * the current mode is cleared at the end, except after an early return.
     */
    public void leaveWithSave(boolean bSave, String red_line_name, HashMap<String, JSONObject> photo_redLine, EditingSaveModel editingSaveModel) {
        // Check if the line or polygon was incomplete and if so terminate it (cf. when user did not tap the first point again to close the polygon)
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) {
            redLineTerminate();
        }
        if (this.currentlyDrawingMapObjectsInGeolocate != null && this.currentlyDrawingMapObjectsInGeolocate.size() > 0) {
            editingTerminateInGeolocate();
        }
        hereMapUtils.removeRedLineSpotMarker();
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO && isRecording()) {
            stopRecording();
        }
        // Nothing is stacked (or everything was undone), so the session is reset and nothing is
        // written.
        if (mEditObjectStack == null) {
            this.resetOnExitEditing();
            return;
        }
        setEditingSessionName(red_line_name);
        if (bSave) {
            // convert the array of geometry objects into a GeoJSON FeatureCollection
            toBeSavedFeatureCollection = LlgBlackline.blackLinesToFeatureCollection(mEditObjectStack, companyConfig, photo_redLine, 0, editingSaveModel);
            // The storage needed is estimated as the new JSON length minus the original length, in
            // characters. An original of 5000 and a new text of 7000 ask for 2000; a smaller new
            // text gives a zero or negative need.
            long ediSize = (getEditingFeatureCollectionOriginal() != null) ? getEditingFeatureCollectionOriginal().length() : 0;
            long tobeSize = toBeSavedFeatureCollection != null ? toBeSavedFeatureCollection.toString().length() : 0;
            long aproxFullSaveSpaceRequired = tobeSize - ediSize;
            if (!FileUtil.canStore(mainActivity, aproxFullSaveSpaceRequired)) {
                AlertDialog.Builder notEnoughStorageAlert = new AlertDialog.Builder(mainActivity);
                notEnoughStorageAlert.setCancelable(false)
                        .setTitle(mainActivity.getString(R.string.out_of_memory_msg))
                        .setMessage(R.string.out_of_memory_redlines_cancel);
                // Set up the buttons
                notEnoughStorageAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK on the storage alert cancels the whole session and discards
                        // the unsaved edits.
                        EditingGeometriesProcessing.this.cancelButtonResponse();
                    }
                });
                AlertDialog dialog = notEnoughStorageAlert.create();
                dialog.show();
                return;
            }
            // Photo-editing mode writes nothing here and leaves the result in
            // toBeSavedFeatureCollection.
            if (llgFrag.getCurrentMenuMode() != LlgConstants.MODE_PHOTO_EDITING) {
                Trace.d(TAG, "Redline:- " + toBeSavedFeatureCollection.toString());
                String ediName = this.mEditingSessionName;
                // An empty name falls back to the markup edit name plus date and time, or to the
                // default Redlines name.
                if (ediName == null || ediName.equals("")) {
                    EditingModel editingModel = EditingRepository.getInstance().getEditingModel();
                    if (editingModel.isSelectedMarkupOnlyEdit()) {
                        ediName = EditingAndroidUtil.appendNameWithDateAndTime(editingModel.getMarkupEdit());
                    } else {
                        ediName = defaultRedlinesName();
                    }
                }

                // The approval status written into the collection follows the fragment's submit
                // flag.
                String apprStatus = llgFrag.getEditingConfigSubmit() ? "Completed" : "IN_PROGRESS";
                JSONObject jsonObject = Json.addApprovalStatusToCollection(toBeSavedFeatureCollection.toString(), apprStatus);

                AtomicBoolean isUpdated = new AtomicBoolean(false);
                String finalEdiName = ediName;
                // Asks SpatialData for the saved edit names and raises isUpdated when the final
                // name is among them. JSON errors in that list are logged and ignored.
                SpatialData.getInstance().getEditsList(fileData -> {
                    try {
                        JSONArray JSONarray = new JSONArray(fileData);
                        for (int i = 0; i < JSONarray.length(); i++) {
                            if (finalEdiName.equals(JSONarray.get(i).toString())) {
                                isUpdated.set(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });

                // An invalid collection is not written at all.
                if (LlgBlackline.isFeatureCollectionValid(jsonObject)) {
                    // With a bound of 1, the body runs once with the flag at 0, so the copy-suffix
                    // branch is not reached and the name is used unchanged.
                    for (int corruptionFixFlag = 0; corruptionFixFlag < 1; corruptionFixFlag++) {
                        if (corruptionFixFlag > 0) {
                            if (ediName.contains("_copy_" + String.format("%d", corruptionFixFlag - 1))) {
                                ediName = ediName.replace("_copy_" + String.format("%d", corruptionFixFlag - 1), "");
                            }
                            ediName = ediName + "_copy_" + String.format("%d", corruptionFixFlag);
                        }
                        // An existing name is updated in place and keeps the original creation
                        // time when one can be read. A new name is added, with its creation time
                        // set through setCreateTimeInFeatureCollection given null.
                        if (isUpdated.get()) {
                            String createTime = LlgBlackline.getCreateTimeFromFeatureCollection(getEditingFeatureCollectionOriginal());
                            if (createTime != null) {
                                if (!createTime.isEmpty())
                                    jsonObject = LlgBlackline.setCreateTimeInFeatureCollection(jsonObject, createTime);
                            }
                            String updateEdit = SpatialData.getInstance().updateEdits(ediName, jsonObject.toString());
                            Trace.d(TAG, "Update Markup : " + updateEdit);
                        } else {
                            jsonObject = LlgBlackline.setCreateTimeInFeatureCollection(jsonObject, null);
                            String addEdit = SpatialData.getInstance().addEdits(ediName, jsonObject.toString());
                            Trace.d(TAG, "Added Markup : " + addEdit);
                        }
                    }
                }
                toBeSavedFeatureCollection = null;
            }
        }
        RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().clearRedLineObjectNameList(llgFrag.getCurrentMenuMode());
    }

    /**
     * Places a note with a default name at whatever position currentRedLineNote already holds.
     */
    public void loadandDisplayRedLineNote(String id) {
        this.loadandDisplayRedLineNote(id, null, 0.0, 0.0, false);
    }

    /**
     * With a polyline or polygon tool, a long press shows the move marker at the touch point and
     * turns map panning off. Other tools only log it.
     */
    public void longPressResponse(double lat, double lon, double zoom) {
        Trace.d(TAG, "longPressResponse:" + String.format("lat %f, lon %f", lat, lon));
        boolean startForRedlines = (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON);
        if (startForRedlines) {
            this.hereMapUtils.redlineMoveSpotMarkerForTouchOriginShow(lat, lon);
            llgFrag.setPanningEnabled(false);
        }
    }

    /**
     * Label for the current tool. A scribble reads as tracking when app geolocation and device GPS
     * are both on. Tools without a case, such as point or photo, give an empty label.
     */
    public String modeDisplayText() {
        String modeLabel = "";
        switch (getEditingGeometryType()) {
            case EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE: // scribble
                if (GeoLocationManager.INSTANCE.isGeoLocationEnabled() && ThisDevice.isGPSEnabled(mainActivity)) {
                    modeLabel = mainActivity.getString(R.string.lbl_tracking);
                } else {
                    modeLabel = mainActivity.getString(R.string.lbl_scribble);
                }
                break;
            case EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE:
                modeLabel = mainActivity.getString(R.string.lbl_polyline);
                break;
            case EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON:
                modeLabel = mainActivity.getString(R.string.lbl_polygon);
                break;
            case EditingRepository.EDITING_GEOMETRY_TYPE_TEXT:
                modeLabel = mainActivity.getString(R.string.lbl_text);
                break;
            case EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO:
                modeLabel = mainActivity.getString(R.string.lbl_audio_recording_);
                break;
            case EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE:
                modeLabel = mainActivity.getString(R.string.lbl_relocate_feature);
                break;
            case EditingRepository.EDITING_GEOMETRY_TYPE_NONE:
                modeLabel = mainActivity.getString(R.string.lbl_select);
                break;
            default:
                modeLabel = "";
                break;
        }
        return modeLabel;
    }

    public void nameButtonResponse() {
        showNameEditDialog();
    }

    /**
     * Every new redline carries the current referencedFeature.
     */
    public LlgBlackline newRedLine(int geometryType) {
        LlgBlackline redLine = new LlgBlackline(true, geometryType);
        redLine.referencedFeature = this.referencedFeature;
        return redLine;
    }

    /**
     * On success, ImageUtil uploads the image at the Path extra, and a returned id places a photo
     * note at the current location. The tool then returns to the one before the photo button and
     * positioning stops. Upload errors only show a message. On cancel the same restore happens,
     * with the error or a cancelled message when data is present.
     */
    public void onCameraActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imagePath = data.getStringExtra("Path");
                ImageUtil imageUtil = new ImageUtil();
                imageUtil.imageFileTostring(imagePath, (String requestId) -> {
                    if (this.hereMapUtils != null) {
                        if (requestId != null) {
                            // Assigned directly rather than through setEditingGeometryType, so the
                            // remembered previous tool stays the one from before the photo.
                            mEditingGeometryType = EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO; // image
                            this.loadAndDisplayRedLineNoteCurrentLocation(requestId);
                            if (!llgFrag.mIsValidCoordinate) {
                                llgFrag.messageBoxForLocationFailCase(mainActivity.getString(R.string.title_dlg_geo_position), mainActivity.getString(R.string.msg_fallback_position));
                            }
                        }
                    }
                    // Runs even when the upload returned no id, so the tool is restored either
                    // way.
                    this.responseToChangeInGeometryType(mEditingGeometryType, getEditingPreviousGeometryType());
                    this.llgFrag.stopPositioningManagerService();
                }, (SDMErrorResponse sdmErrorResponse) -> {
                    // The error comes on the image task's thread; the message box needs the main one.
                    mainActivity.runOnUiThread(() -> messageBox(mainActivity.getString(R.string.title_dlg_camera), sdmErrorResponse.getErrorMessage()));
                });
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                if (data.hasExtra("ErrorMessage")) {
                    messageBox(mainActivity.getString(R.string.title_dlg_camera), data.getStringExtra("ErrorMessage"));
                } else {
                    messageBox(mainActivity.getString(R.string.title_dlg_camera), mainActivity.getString(R.string.msg_action_cancelled));
                }
            }
            responseToChangeInGeometryType(this.mEditingGeometryType, this.getEditingPreviousGeometryType());
            this.llgFrag.stopPositioningManagerService();
        }
    }

    /**
     * Handles both dialogs by tag. An accepted name becomes the session name. An accepted
     * non-empty note is placed, while a cancelled note dialog removes the spot marker and the
     * pending note. An accepted empty note keeps the pending note.
     */
    @Override
    public void onDoneSEFDialog(String tag, boolean okButtonTapped, String result) {
        if (tag.equals("redline_name_dlg") && okButtonTapped && result != null) {
            setEditingSessionName(result);
        }
        if (tag.equals("redline_note_dlg")) {
            if (okButtonTapped && result != null) {
                if (hereMapUtils != null) {
                    if (result.length() > 0) {
                        this.loadandDisplayRedLineNote(result);
                    }
                }
            } else {
                this.hereMapUtils.removeRedLineSpotMarker();
                currentRedLineNote = null;
            }
        }
    }

    /**
     * Adds the tapped point to the polyline or polygon in progress, creating the line and its
     * drawing list on the first tap. In text mode it starts a label note at the tap instead. Other
     * tools ignore taps. Each tap resets the title to the time of that tap.
     */
    public void onTapEvent(double lat, double lon, double zoom) {
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) {
            if (currentRedLinePoints == null) {
                currentRedLinePoints = newRedLine(rlGeomType());
                currentRedLinePoints.name = RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().getDefaultRedLineName(mEditingGeometryType, llgFrag.getCurrentMenuMode());
            }
            if (currentlyDrawingMapObjects == null) {
                currentlyDrawingMapObjects = new ArrayList<MapObject>();
            }
            LlgLocation aPoint = new LlgLocation(lat, lon);
            currentRedLinePoints.points.add(aPoint);
            String currentDateTime = new DateTimeUtil().getCurrentDateTime();
            if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE) {
                ArrayList<LlgLocation> segmentList = new ArrayList<LlgLocation>();
                if (currentRedLinePoints.points.size() > 1) {
                    segmentList.add(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 2));
                }
                segmentList.add(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 1));
                // A polyline draws only the new segment. With points A, B, C, the third tap draws
                // [B, C].
                hereMapUtils.drawLine(segmentList, currentlyDrawingMapObjects, lineColor, 8, dashEnabled, true, false);
                currentRedLinePoints.setTitle("Polyline-" + currentDateTime);
            }
            if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) {
                // A polygon is drawn again from all its points into the same drawing list on every
                // tap.
                hereMapUtils.drawPolygon(currentRedLinePoints.points, currentlyDrawingMapObjects, lineColor, lineWidth, 0x66FFFF00, dashEnabled, true);
                currentRedLinePoints.setTitle("Polygon-" + currentDateTime);
                currentRedLinePoints.isPolygon = true;
            }
        }

        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_TEXT) {
            // While a label is pending, further taps do nothing, so only one text note is built at
            // a time.
            if (currentRedLineNote == null) {
                currentRedLineNote = newRedLine(rlGeomType());
                currentRedLineNote.note.type = "label";
                currentRedLineNote.note.lat = lat;
                currentRedLineNote.note.lon = lon;
                hereMapUtils.drawText(lat, lon, currentRedLineNote.note.text, null, true);
                redlineTextTouchResponse(currentRedLineNote.note);
            }
        }
    }

    /**
     * Returns the top entry's inhibitUndo flag, or true when the stack is null or empty. A true
     * result means no undo should happen.
     */
    public boolean performRedLineUndoOrNot() {
        if ((mEditObjectStack != null) && (mEditObjectStack.size() > 0)) {
            return mEditObjectStack.get(mEditObjectStack.size() - 1).inhibitUndo;
        }
        return true;
    }

    /**
     * Switches to photo, starts positioning for the note's location and launches the camera. The
     * result arrives in onCameraActivityResult.
     */
    public void photoButtonResponse() {
        responseToChangeInGeometryType(this.mEditingGeometryType, EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO);
        this.llgFrag.startPositioningManagerService();
        this.getPhotoFromCameraApp();
    }

    /**
     * Tells the placement helper which shape a drag belongs to. Split lines are never placed
     * through this class.
     */
    @Override
    public boolean placingPrecisionPolyLine() {
        return (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE);
    }

    @Override
    public boolean placingPrecisionPolygonVertex() {
        return (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON);
    }

    @Override
    public boolean placingPrecisionSplitLine() {
        return false;
    }

    public void polygon_buttonResponse() {
        // responseToChangeInGeometryType already sets polygon. The second set keeps polygon and
        // also overwrites the remembered previous tool with polygon.
        responseToChangeInGeometryType(this.mEditingGeometryType, EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON);
        this.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON);
    }

    public void polyline_buttonResponse() {
        // Same two-step switch as for polygons, which leaves both the current and previous tool at
        // polyline.
        responseToChangeInGeometryType(this.mEditingGeometryType, EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE);
        this.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE);
    }

    public void processEditingFeatureCollection(JSONObject theFeatureCollectionJSON) {
        // A null collection passes through as null, which only records a null original.
        processEditingFeatureCollection(theFeatureCollectionJSON != null ? theFeatureCollectionJSON.toString() : null);
    }

    /**
     * Moves a drawn geometry from the in-progress fields onto the stacks. It closes polygons,
     * recolours the drawn objects and pushes both. A line with no points is just discarded.
     */
    public void redLineTerminate() {
        boolean ignoring = false;
        // i. There's a markup geometry complete...
        if (this.getCurrentRedlinePoints() != null && this.currentRedLinePoints.points.size() > 0) {
            this.hereMapUtils.removeRedLineSpotMarker();
            mPrevScribbleLocation = null;
            // a scribble that is too short is added and then undone straight away
            ignoring = (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE && currentRedLinePoints.points.size() < 2);

            if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE) {
                // In scribble mode this replaces the two-point test above, so the threshold
                // becomes 9 points: a scribble of 8 points is undone and one of 9 is kept.
                ignoring = currentRedLinePoints.points.size() < 9;
            }
            if (mEditObjectStack == null) {
                mEditObjectStack = new ArrayList<LlgBlackline>();
            }

            if (mapObjectStack == null) {
                mapObjectStack = new ArrayList<ArrayList<MapObject>>();
            }

            // Snap the polygon shut
            if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON) {
                currentRedLinePoints.points.add(currentRedLinePoints.points.get(0));
            }

            // Set coherent colour for ready to save style
            for (MapObject theMapObject : currentlyDrawingMapObjects) {
                if (theMapObject.getClass().equals(MapPolyline.class)) {
                    ((MapPolyline) theMapObject).setLineColor(0xFFff0000);
                }
                if (theMapObject.getClass().equals(MapPolygon.class)) {
                    ((MapPolygon) theMapObject).setLineColor(0xFFff0000);
                }
            }
            addToEditingConfigStack(currentRedLinePoints, currentlyDrawingMapObjects);
            currentRedLinePoints = null;
            currentlyDrawingMapObjects = null;
            // The line in progress is null by now, so undoLatestGeometry removes the entry just
            // pushed, together with its drawing and name entry.
            if (ignoring) {
                undoLatestGeometry();
            }
        }
        // ii. There's a markup without any points - so we should just discard it
        if (this.currentRedLinePoints != null && this.currentRedLinePoints.points.size() == 0) {
            currentRedLinePoints = null;
            currentlyDrawingMapObjects = null;
        }
    }

    /**
     * Finds the blacklines whose drawn objects include any of the given view objects. It compares
     * with equals across every list in mapObjectStack and uses the matching list's index in
     * mEditObjectStack. A blackline is added once per matching object, so duplicates can occur.
     * Returns null when either input or stack is empty.
     */
    public ArrayList<LlgBlackline> redLinesForMapObjects(List<ViewObject> mapObjectArray) {
        if (mapObjectArray != null && mapObjectArray.size() != 0 && mapObjectStack != null && mapObjectStack.size() != 0) {
            ArrayList<LlgBlackline> blackLines = new ArrayList<LlgBlackline>();
            for (ViewObject viewObject : mapObjectArray) {
                int blackLineIndex = 0;
                for (ArrayList<MapObject> mapObjectList : mapObjectStack) {
                    for (MapObject mapObject : mapObjectList) {
                        if (mapObject.equals(viewObject)) {
                            blackLines.add(mEditObjectStack.get(blackLineIndex));
                        }
                    }

                    blackLineIndex++;
                }
            }
            return blackLines;
        }
        return null;
    }

    /**
     * Drops all session state without touching the map.
     */
    public void redLinesReset() {
        setEditingSessionName("");
        mapObjectStack = null;
        currentlyDrawingMapObjects = null;
        currentRedLinePoints = null;
        mEditObjectStack = null;
        currentRedLineNote = null;
        referencedFeature = null;
    }

    /**
     * Opens the note dialog for a text note; the note itself is not changed here.
     */
    public void redlineTextTouchResponse(RedLineNote theRedlineNote) {
        double currentTextLongitude = theRedlineNote.lon;
        showRedlineNoteDialog();
    }

    /**
     * Restores through setEditingGeometryType, which does nothing while recording. Otherwise it
     * records the restored tool as the new previous one.
     */
    public void reinstateEditingGeometryType() {
        mEditingGeometryType = getEditingPreviousGeometryType();
        setEditingGeometryType(mEditingGeometryType);
    }

    public void relocateButtonResponse() {
        responseToChangeInGeometryType(this.mEditingGeometryType, EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE);
        this.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE);
    }

    public void resetIsModified() {
        mIsModified = false;
    }

    /**
     * Order matters here. Drawn objects are removed from the map while mapObjectStack still holds
     * them, and only then are the stacks cleared.
     */
    public void resetOnExitEditing() {
        this.llgFrag.clearCurrentlyDisplayedObjects();
        this.clearCurrentlyDisplayedEdits();
        this.redLinesReset();
    }

    /**
     * Leaving a line, polygon or scribble tool first commits or discards its partial markup, both
     * touch-drawn and geolocated. Then the tool changes, the allowed gestures are updated and the
     * fragment's temporary objects are cleared.
     */
    public void responseToChangeInGeometryType(int oldType, int newType) {
        // Clean up partial markup
        if (oldType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE || oldType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON || oldType == EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE) {
            this.redLineTerminate();
            this.editingTerminateInGeolocate();

        }
        this.setEditingGeometryType(newType);
        this.llgFrag.setAllowedGestures();
        this.llgFrag.clearCurrentlyDisplayedObjects();
    }

    /**
     * Saves without resetting the session, unlike the two-argument overload.
     */
    public void saveButtonResponse(String red_line_name, HashMap<String, JSONObject> photo_redLine, EditingSaveModel editingSaveModel) {
        leaveWithSave(true, red_line_name, photo_redLine, editingSaveModel);
    }

    /**
     * Builds a touch scribble. Each move event adds the first pointer's map position and draws a
     * segment from the previous point. Up or cancel terminates the scribble, and other actions are
     * ignored. It returns false on every path.
     */
    public boolean scribbleTouchResponse(MotionEvent mEvent) {
        final int actionCode = mEvent.getActionMasked();
        if (actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_UP) {
            redLineTerminate();
            return false;
        }
        if (actionCode != MotionEvent.ACTION_MOVE) {
            return false;
        }
        if (currentRedLinePoints == null) {
            currentRedLinePoints = newRedLine(rlGeomType());
            currentRedLinePoints.mIsScribble = true;
            String currentDateTime = new DateTimeUtil().getCurrentDateTime();
            currentRedLinePoints.name = RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().getDefaultRedLineName(mEditingGeometryType, llgFrag.getCurrentMenuMode());
            currentRedLinePoints.setTitle("Scribble-" + currentDateTime);
            // The title is registered when the scribble starts. Undo, including the short-scribble
            // removal, unregisters it.
            RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().addRedLineObjectName(currentRedLinePoints.getTitle(), llgFrag.getCurrentMenuMode());
        }
        if (currentlyDrawingMapObjects == null) {
            currentlyDrawingMapObjects = new ArrayList<MapObject>();
        }
        // only the first pointer is used
        final int pointerCount = 1;
        for (int i = 0; i < pointerCount; i++) {
            PointF touchPoint = new PointF(mEvent.getX(i), mEvent.getY(i));
            LlgLocation aPoint = this.hereMapUtils.pixelToLlgLocation(touchPoint);
            // the same point is never added twice in a row, which also skips useless redrawing
            if (mPrevScribbleLocation != null && mPrevScribbleLocation.isEqual(aPoint)) {
                // break leaves the single-pass loop, so a repeated position adds nothing.
                break;
            } else {
                mPrevScribbleLocation = aPoint;
            }
            // pixelToLlgLocation may return null. That null still becomes the previous location,
            // but no point is added.
            if (aPoint != null) {
                currentRedLinePoints.points.add(aPoint);

                ArrayList<LlgLocation> segmentList = new ArrayList<LlgLocation>();
                if (currentRedLinePoints.points.size() > 1) {
                    segmentList.add(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 2));
                }
                segmentList.add(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 1));

                hereMapUtils.drawLine(segmentList, currentlyDrawingMapObjects, lineColor, 8, dashEnabled, false, false);
            }

        }

        return false;
    }

    public void scribble_buttonResponse() {
        // Same two-step switch as the other line tools, which leaves both the current and previous
        // tool at scribble.
        responseToChangeInGeometryType(getEditingGeometryType(), EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE);
        this.setEditingGeometryType(EditingRepository.EDITING_GEOMETRY_TYPE_SCRIBBLE);
    }

    /**
     * Replaces the line in progress without touching its drawn objects.
     */
    public void setCurrentBlackLine(LlgBlackline aBlackline) {
        currentRedLinePoints = aBlackline;
    }

    public void setDashedLineEnabled(boolean dashed) {
        dashEnabled = dashed;
    }

    public void setEditingFeatureCollectionOriginal(String editingFeatureCollectionOriginal) {
        this.editingFeatureCollectionOriginal = editingFeatureCollectionOriginal;
    }

    /**
     * Ignored while recording, so the tool cannot change mid-recording. Otherwise the current tool
     * becomes the previous one before the new one is set; setting the same tool twice makes
     * previous equal current.
     */
    public void setEditingGeometryType(int editingGeometryType) {
        if (!this.isRecording()) {
            setEditingPreviousGeometryType(mEditingGeometryType);
            mEditingGeometryType = editingGeometryType;
        }
    }

    public void setEditingSessionName(String sessionName) {
        mEditingSessionName = sessionName;
    }

    /**
     * Replaces the map helper used here. editPrecisionPointPlacement keeps the helper given to the
     * constructor.
     */
    public void setHereMapsUtils(LlgHereMapUtils theUtils) {
        hereMapUtils = theUtils;
    }

    /**
     * Only raises the flag and ignores false. resetIsModified is what lowers it.
     */
    public void setIsModified(boolean val) {
        if (val) mIsModified = true;
    }

    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setReferencedFeature(String referenceFeatureFile) {
        this.referencedFeature = referenceFeatureFile;
    }

    public void setSelectedRedLineLlgUniqueId(String selectedRedLineLlgUniqueId) {
        mSelectedRedLineLlgUniqueId = selectedRedLineLlgUniqueId;
    }

    public void textButtonResponse() {
        // Unlike the other tool buttons, the tool is set only once, inside
        // responseToChangeInGeometryType.
        responseToChangeInGeometryType(this.mEditingGeometryType, EditingRepository.EDITING_GEOMETRY_TYPE_TEXT);
    }

    /**
     * Touches that drag a newly added point to reposition it.
     * While moving, a line is displayed from the drag origin; the end touch sets the new location.
     */
    public boolean touchResponseForPointerDragMotion(MotionEvent event, LlgLocation dragOriginPt, String dragRelOriginJSON, float touchAxisMajorLength) {
        // Point, polygon and polyline drags go to the precision placement helper and relocate
        // drags are handled here. Any other tool returns false.
        if (this.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_POINT || this.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_POLYGON || this.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE) {
            return editPrecisionPointPlacement.touchResponseForPointerDragMotion(event, dragOriginPt, touchAxisMajorLength);
        } else if (this.getEditingGeometryType() == EditingRepository.EDITING_GEOMETRY_TYPE_RELOCATE) {
            final int actionCode = MotionEventCompat.getActionMasked(event);
            // Releasing the finger commits the relocation. The drag line is pushed, a point marker
            // is drawn at the drop position, and the line's note becomes a move note holding the
            // drop position and dragRelOriginJSON. drawRedLines later reads that GeoJSON back for
            // zooming.
            if (actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_UP) {
                // The stack is created even when no drag took place.
                if (mEditObjectStack == null) {
                    mEditObjectStack = new ArrayList<LlgBlackline>();
                }

                if (currentRedLinePoints != null && currentRedLinePoints.points.size() > 0) {

                    if (mapObjectStack == null) {
                        mapObjectStack = new ArrayList<ArrayList<MapObject>>();
                    }

                    LlgLocation mostRecentDragPoint = currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 1);
                    this.currentRedLinePoints.name = RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().getDefaultRedLineName(mEditingGeometryType, llgFrag.getCurrentMenuMode());
                    // Final stack memorisation operation for the red line and its graphic object
                    addToEditingConfigStack(currentRedLinePoints, currentlyDrawingMapObjects);
                    // The pushed entry is kept here, so the note filled in below belongs to this
                    // relocation.
                    LlgBlackline shiftedLrgLineObject = currentRedLinePoints;
                    // The marker goes into the list that was just pushed, so it belongs to this
                    // stack entry and undo removes it with the line.
                    hereMapUtils.drawPoint(mostRecentDragPoint.lat, mostRecentDragPoint.lon, currentlyDrawingMapObjects);
                    // Stop graphical construction
                    currentRedLinePoints = null;
                    currentlyDrawingMapObjects = null;
                    this.llgFrag.setDragOrigin(null);
                    this.llgFrag.setAllowedGestures();

                    RedLineNote aNotePointMoveEncap = shiftedLrgLineObject.note;
                    aNotePointMoveEncap.type = "move";
                    aNotePointMoveEncap.lat = mostRecentDragPoint.lat;
                    aNotePointMoveEncap.lon = mostRecentDragPoint.lon;
                    aNotePointMoveEncap.text = dragRelOriginJSON;
                    this.llgFrag.clearCurrentlyDisplayedObjects();
                }
                this.hereMapUtils.removeRedLineSpotMarker();

                return false;
            } else if (actionCode == MotionEvent.ACTION_MOVE) {
                // The first move seeds the line with the drag origin, so the drawn segment runs
                // from the origin to the finger.
                if (currentRedLinePoints == null) {
                    currentRedLinePoints = newRedLine(rlGeomType());
                    currentRedLinePoints.points.add(dragOriginPt);
                }

                if (currentlyDrawingMapObjects == null) {
                    currentlyDrawingMapObjects = new ArrayList<MapObject>();
                }
                // We stop at the first pointer (i.e. touch)
                final int pointerCount = 1;

                for (int i = 0; i < pointerCount; i++) {
                    PointF touchPoint = new PointF(event.getX(i), event.getY(i));
                    touchPoint.y -= 175; // OFFSET HACK the hand/thumb is a bit too far away from the cursor most of the time - for now, this augmentation is for vertical position only
                    LlgLocation aPoint = this.hereMapUtils.pixelToLlgLocation(touchPoint);
                    if (aPoint != null) {
                        // replace the previous drag point and its segment
                        if (currentRedLinePoints != null && currentRedLinePoints.points.size() > 1) {
                            // --- remove stale from tmp earlier ---
                            currentRedLinePoints.points.remove(currentRedLinePoints.points.size() - 1);
                            // Only the latest drag point is kept. With origin O and moves to P1
                            // and then P2, the line goes from O-P1 to O-P2, and only one segment
                            // is on the map at a time.
                            if (currentlyDrawingMapObjects != null && currentlyDrawingMapObjects.size() > 0) {
                                int mapObjectIndex = currentlyDrawingMapObjects.size() - 1;
                                hereMapUtils.removeMapObject(currentlyDrawingMapObjects.get(mapObjectIndex));
                                currentlyDrawingMapObjects.remove(mapObjectIndex);
                            }
                        }
                        // --- add new point to tmp as well as paint it ---
                        if (currentRedLinePoints == null) {
                            currentRedLinePoints = newRedLine(rlGeomType());
                        }
                        currentRedLinePoints.points.add(aPoint);
                        ArrayList<LlgLocation> segmentList = new ArrayList<LlgLocation>();
                        if (currentRedLinePoints.points.size() > 1) {
                            segmentList.add(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 2));
                        }
                        segmentList.add(currentRedLinePoints.points.get(currentRedLinePoints.points.size() - 1));
                        hereMapUtils.drawLine(segmentList, currentlyDrawingMapObjects, lineColor, 8, true, true, true);
                    }
                }

                return false;
            }
        }
        return false;
    }

    @Override
    public void undoLastSegment() {
        // Polylines, and polygons with fewer than 3 points, drop their last point directly. Larger
        // polygons are rebuilt without their last vertex. currentRedLinePoints must not be null
        // when a polygon is undone.
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_POLYLINE) {
            undoLastSegmentOfPolyline();
        } else if (currentRedLinePoints.points.size() < 3) // undoing a 3rd point of a polygon should just remove the polygon
        {
            undoLastSegmentOfPolyline();
        } else {
            undoLastSegmentOfPolygon();
        }
    }

    /**
     * Undoes one step. With a polyline or polygon in progress it removes a segment; otherwise it
     * removes the newest stacked edit, unless that edit is marked inhibitUndo. Removing an edit
     * deletes its drawn objects, its attachments and its name entry, and sets each stack to null
     * once it empties.
     */
    public void undoLatestGeometry() {
        this.hereMapUtils.removeRedLineSpotMarker();

        if (isMarkupGeometryInProgress()) {
            this.undoLastSegment();
            return;
        }

        if (mEditObjectStack != null && mEditObjectStack.size() > 0) {
            if (mEditObjectStack.get(mEditObjectStack.size() - 1).inhibitUndo) {
                return;
            }
            // remove markup item and connecting lines on the map, if any exist
            if (mapObjectStack != null && mapObjectStack.size() > 0) {
                int mapIndex = mapObjectStack.size() - 1;
                for (MapObject mapObject : mapObjectStack.get(mapIndex)) {
                    hereMapUtils.removeMapObject(mapObject);
                }
                mapObjectStack.remove(mapIndex);
                if (mapObjectStack.size() == 0) {
                    mapObjectStack = null;
                }
            }
            int listRowDepth = mEditObjectStack.size() - 1;
            LlgBlackline removedBlackLine = mEditObjectStack.get(listRowDepth);

            llgFrag.deleteAttachments(removedBlackLine);

            RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().removeRedLineObjectName(removedBlackLine.getTitle(), llgFrag.getCurrentMenuMode());
            mEditObjectStack.remove(listRowDepth);

            if (mEditObjectStack.size() == 0) {
                mEditObjectStack = null;
            }
        }
    }

    /**
     * Completes the pending note with the attachment id or text, a name and a type, then draws and
     * pushes it and clears the pending note. existedRLN marks notes loaded from storage as not
     * undoable. With a null name the note keeps its position; otherwise lat and lon replace it.
     */
    public void loadandDisplayRedLineNote(String id, String name, double lat, double lon, boolean existedRLN) {
        if (currentRedLineNote == null) {
            currentRedLineNote = newRedLine(rlGeomType());
        }

        currentRedLineNote.inhibitUndo = existedRLN;
        currentRedLineNote.note.text = id;
        if (name == null) {
            currentRedLineNote.name = RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().getDefaultRedLineName(mEditingGeometryType, llgFrag.getCurrentMenuMode());
        } else {
            currentRedLineNote.name = name;
            currentRedLineNote.note.lat = lat;
            currentRedLineNote.note.lon = lon;
        }
        String currentDateTime = new DateTimeUtil().getCurrentDateTime();
        // Type and title follow the current tool: text makes a label, photo a picture and audio an
        // audio note. Other tools leave both unchanged.
        if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_TEXT) {
            currentRedLineNote.note.type = "label";
            currentRedLineNote.setTitle("Note-" + currentDateTime);
        } else if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_PHOTO) {
            currentRedLineNote.note.type = "picture";
            currentRedLineNote.setTitle("Photo-" + currentDateTime);
        } else if (mEditingGeometryType == EditingRepository.EDITING_GEOMETRY_TYPE_AUDIO) {
            currentRedLineNote.note.type = "audio";
            currentRedLineNote.setTitle("Audio-" + currentDateTime);
        }
        if (mEditObjectStack == null) {
            mEditObjectStack = new ArrayList<LlgBlackline>();
        }
        if (mapObjectStack == null) {
            mapObjectStack = new ArrayList<ArrayList<MapObject>>();
        }

        ArrayList<MapObject> mapObjects = new ArrayList<MapObject>();
        hereMapUtils.drawRedLineNote(currentRedLineNote.note, mapObjects, false);

        addToEditingConfigStack(currentRedLineNote, mapObjects);
        currentRedLineNote = null;
    }

    /**
     * high level routine to convert the persisted data format into the renderable
     * data objects
     */
    public void processEditingFeatureCollection(String theFeatureCollection) {
        // The original text is stored even when null, and save uses it for the size estimate and
        // the carried-over creation time.
        this.setEditingFeatureCollectionOriginal(theFeatureCollection);
        if (theFeatureCollection != null) {
            // The repository's photo redline map is passed into the conversion.
            ArrayList<LlgBlackline> blackLines = LlgBlackline.featureCollectionToBlackLines(theFeatureCollection, companyConfig, EditingRepository.getInstance().getGeometriesWrapper().getPhotoRedLineMap());
            drawRedLines(blackLines);
        }
    }

    public void saveButtonResponse(String redLineName, EditingSaveModel editingSaveModel) {
        leaveWithSave(true, redLineName, null, editingSaveModel);
        resetOnExitEditing();
    }

    /**
     * Adds a geolocated point to the scribble being tracked and draws the new segment.
     */
    public boolean scribbleTouchResponse(LlgLocation aPoint) {
        // the same point is never added twice in a row, which also skips useless redrawing
        if (mPrevScribbleLocation != null && mPrevScribbleLocation.isEqual(aPoint)) {
            return false;
        } else {
            mPrevScribbleLocation = aPoint;
        }

        // Fixes that arrive while geolocation scribbling is off still update mPrevScribbleLocation
        // but are not stored.
        if (this.llgFrag.scribbleInGeoLocating()) {

            if (currentRedLinePointsInGeolocate == null) {
                currentRedLinePointsInGeolocate = newRedLine(rlGeomType());
                currentRedLinePointsInGeolocate.mIsScribble = true;
                currentRedLinePointsInGeolocate.name = RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().getDefaultRedLineName(mEditingGeometryType, llgFrag.getCurrentMenuMode());
                String currentDateTime = new DateTimeUtil().getCurrentDateTime();
                currentRedLinePointsInGeolocate.setTitle("Scribble-" + currentDateTime);
            }
            if (currentlyDrawingMapObjectsInGeolocate == null) {
                currentlyDrawingMapObjectsInGeolocate = new ArrayList<MapObject>();
            }
            if (aPoint != null) {
                currentRedLinePointsInGeolocate.points.add(aPoint);
                ArrayList<LlgLocation> segmentList = new ArrayList<LlgLocation>();
                if (currentRedLinePointsInGeolocate.points.size() > 1) {
                    segmentList.add(currentRedLinePointsInGeolocate.points.get(currentRedLinePointsInGeolocate.points.size() - 2));
                }
                segmentList.add(currentRedLinePointsInGeolocate.points.get(currentRedLinePointsInGeolocate.points.size() - 1));

                hereMapUtils.drawLine(segmentList, currentlyDrawingMapObjectsInGeolocate, this.lineColor, 8, dashEnabled, true, false);

                // first entry is the start time, second the latest time
                String currentDateTime = DateTimeUtil.getISO8601CurrentDate();
                // The timestamp list holds at most two entries: the first fix time stays fixed and
                // each later fix overwrites the second. Fixes at t1, t2 and t3 leave [t1, t3].
                if (currentRedLinePointsInGeolocate.scribbleGeolocateTimeStamp.isEmpty() || currentRedLinePointsInGeolocate.scribbleGeolocateTimeStamp.size() == 1) {
                    currentRedLinePointsInGeolocate.scribbleGeolocateTimeStamp.add(currentDateTime);
                } else {
                    currentRedLinePointsInGeolocate.scribbleGeolocateTimeStamp.set(1, currentDateTime);
                }
            }
        }

        return false;
    }

    /**
     * Returns the point unchanged; no snapping happens here.
     */
    @Override
    public LlgLocation snappedToGeolocationWhenEnabled(LlgLocation thePoint) {
        return thePoint;
    }
}
