/*
 * Models one editable map feature (a point, line, polygon or note) and converts between these
 * objects and GeoJSON FeatureCollection text. blackLineFromGeoJSON reads one feature: it picks a
 * single editable point list out of its geometry, and reads IDs, the deleted flag, connections and
 * scribble timestamps from the feature's LlgAdmin object. featureCollectionToBlackLines runs it on
 * every feature and stamps the collection's referenced feature on each result.
 * blackLinesToFeatureCollection goes the other way: it rebuilds geometry from the edited points,
 * merges attributes or form data into properties, and adds collection-level publish status, config
 * name, timestamps and device details. Every instance reads the company data config from
 * Globals.fragmentPointer when it is created; that config supplies default names, styling,
 * approval codes and fill colours.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.editing.editingmvvm.editingmodel.EditingSaveModel;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.deprecated.FulcrumRecord;
import com.zalrobex.llgsdk.geojson.controller.GeoJSONGeometry;
import com.zalrobex.llgsdk.geojson.controller.GeometryObjectHelper;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is held in public mutable fields that the editing code changes directly. The points
 * list is the editable working copy, and geometries keeps what was loaded.
 */
public class LlgBlackline {
    private static final String TAG = "LlgBlackline";

    /**
     * constructingThisGeomType holds one of these codes. G_TYPE_UNSPECIFIED is what
     * blackLineFromGeoJSON has when it finds no geometry part, and it drops such features.
     */
    public static final int G_TYPE_UNSPECIFIED = -1;
    public static final int G_TYPE_POINT = 0;
    public static final int G_TYPE_POLYLINE = 1;
    public static final int G_TYPE_POLYGON = 2;
    public static final int G_TYPE_MULTIPOLYGON = 3;

    /**
     * editStatus holds one of these codes. In this class only EDIT_GRAPHICAL and EDIT_MOVE have an
     * effect: with either one, blackLinesToFeatureCollection refreshes the last-edited user, user
     * id and date attributes.
     */
    public static final int EDIT_NONE = 0;
    public static final int EDIT_COPY = 1;
    public static final int EDIT_SPLIT = 2;
    public static final int EDIT_MERGE = 3;
    public static final int EDIT_DELETE = 4;
    public static final int EDIT_MOVE = 5;
    public static final int EDIT_GRAPHICAL = 6;
    public static final int EDIT_ALREADY_MAPPED_TO_IN_PROGRESS = 7;

    /**
     * blackLineFromGeoJSON always sets CREATED_ELSEWHERE. When saving, only a deleted feature with
     * that origin is still written out, carrying its deleted flag.
     */
    public static final int CREATED_HERE_NEW = 0;
    public static final int CREATED_HERE_COPY = 1;
    public static final int CREATED_HERE_SPLIT = 2;
    public static final int CREATED_ELSEWHERE = 3;

    /**
     * The same -9999 sentinel that anchorLat and anchorLon start with. The anchor getters treat it
     * as unset and fall back to the first point.
     */
    public static final int LAT_NOT_SPECIFIED = -9999;
    public static final int LON_NOT_SPECIFIED = -9999;

    public static final String BL_LLG_ADMIN = "LlgAdmin";

    /**
     * These timestamp, config, assignee and priority keys sit on the FeatureCollection object
     * itself, not inside any feature. The static getters and setters below read and write them on
     * stored text.
     */
    private static final String BL_PROPERTY_NAME_CREATE_TIMESTAMP = "createdISO8601";
    private static final String BL_PROPERTY_NAME_LAST_EDIT_TIMESTAMP = "lastEditISO8601";
    private static final String BL_PROPERTY_NAME_CONFIG_NAME = "configName";
    private static final String BL_PROPERTY_NAME_CONFIG_ID = "configId";
    private static final String BL_PROPERTY_ASSIGNEE = "assignee";
    private static final String BL_PROPERTY_PRIORITY = "priority";
    /**
     * This key holds the blackline flag inside LlgAdmin. It is read as a boolean
     * and written from isBlackline, forced to false when FEATURE_IS_REDLINE is "true".
     */
    public static final String BL_PROPERTY_NAME_IS_SURVEY = "isSurvey";
    /**
     * Keys inside each feature's LlgAdmin object. The reader and the writer share these constants,
     * so renaming one changes the stored format on both sides at once.
     */
    private static final String BL_PROPERTY_NAME_DELETED = "isDeleted";
    private static final String BL_PROPERTY_NAME_CONNECTING_FEAT = "connects";
    private static final String RL_PROPERTY_NAME_REF_FEATURE = "referencedFeature";
    private static final String RL_PROPERTY_NAME_IS_SCRIBBLE = "isScribble ";
    private static final String RL_PROPERTY_NAME_SCRIBBLE_GEOLOCATE_TIMESTAMPS = "locationReceivedAt";
    /**
     * The three strings map one to one onto the three ints below. The upload-requested state is
     * stored as the string "complete" and the finished state as "synced".
     */
    private static final String BL_PROPERTY_NAME_PUBLISH_STATUS = "publishStatus";
    public static final String BL_STRVAL_PUBLISH_STATUS_NONE = "none";
    public static final String BL_STRVAL_PUBLISH_STATUS_UPLOADREQ= "complete";
    public static final String BL_STRVAL_PUBLISH_STATUS_UPLOAD_COMPLETE = "synced";
    public static final int BL_PUBLISH_STATUS_NONE = 0;
    public static final int BL_PUBLISH_STATUS_UPLOADREQ = 1;
    public static final int BL_PUBLISH_STATUS_UPLOAD_COMPLETE = 2;

    /**
     * These keys are written into LlgAdmin. When reading, the LlgAdmin database id takes
     * precedence over the feature's top-level "id".
     */
    public static final String BL_PROPERTY_NAME_LLG_UID = "LlgUniqueID";
    public static final String BL_PROPERTY_NAME_PROP_NAME_GUID = "propertyNameGUID";
    public static final String BL_PROPERTY_NAME_LLG_DBASE_FEATURE_ID = "LlgFeatureId";

    /**
     * For a note, its type string becomes the property key and its text the value.
     * blackLineFromGeoJSON checks label, picture, audio and move in that order.
     */
    public static final String RLNOTE_TYPE_NAME_LABEL = "label";
    public static final String RLNOTE_TYPE_NAME_FORM = "form";
    public static final String RLNOTE_TYPE_NAME_PICT = "picture";
    public static final String RLNOTE_TYPE_NAME_AUDIO = "audio";
    public static final String RLNOTE_TYPE_NAME_MOVE = "move";
    public static final String RLNOTE_TYPE_NAME_GEOMETRY_POLYGON = "polygon";
    public static final String RLNOTE_TYPE_NAME_GEOMETRY_POLYLINE = "polyline";
    public static final String RLNOTE_TYPE_NAME_GEOMETRY_SCRIBBLE = "scribble";

    public static final String RLNOTE_TYPE_TITLE_Note = "Note";
    public static final String RLNOTE_TYPE_TITLE_PICT = "Photo";
    public static final String RLNOTE_TYPE_TITLE_AUDIO = "Audio";

    /**
     * approvalStatus holds one of these codes. The company config converts codes to and from the
     * stored attribute string and also supplies the fill colour for each code.
     */
    public static final int STATUS_IN_PROGRESS = 0;
    public static final int STATUS_AWAIT_APPROVAL = 1;
    public static final int STATUS_APPROVED = 2;
    public static final int STATUS_NOT_STARTED_YET = 3;
    public static final int STATUS_ON_HOLD = 4;

    /**
     * Kept exactly as the strings read from properties. Boolean.parseBoolean gives true only for
     * "true" in any letter case, so null or any other text counts as false wherever these flags
     * are tested.
     */
    String FEATURE_IS_REDLINE;
    String LLG_APPR_STATUS;
    /**
     * Written to properties only when FEATURE_IS_REDLINE parses as true. Nothing here reads them
     * back from GeoJSON, so they get values only through their setters.
     */
    private String LLG_CREATED_USER;
    private String LLG_CREATED_USER_ID;
    private String LLG_CREATED_DATE;
    private String LLG_LAST_EDITED_USER;
    private String LLG_LAST_EDITED_USER_ID;
    private String LLG_LAST_EDITED_DATE;
    String isSurvey;
    private String title;

    /**
     * Assigned a fresh "LLG_" UUID by initialise, and replaced by copyAll, cloning or
     * setLlgUniqueID. Saving writes it as LlgUniqueID, and the photo-redline map is keyed by it.
     */
    private String llgUniqueID = null;

    /**
     * Read from the client unique-ID property when the feature name has a config entry. Otherwise
     * it may fall back to the database feature id; see blackLineFromGeoJSON.
     */
    public String clientsUniqueID = null;
    public String clientsAssociateID = null;
    public String layerName;
    public String name;
    /**
     * The editable vertex list: one ring for a polygon, all parts joined end to end for a
     * multiline, one entry for a point, and empty for a note. Saving rebuilds the edited geometry
     * from this list.
     */
    public ArrayList<LlgLocation> points = null;

    /**
     * Every geometry parsed from the feature. If there is more than one, all are written back as a
     * GeometryCollection, with the entry at indexToOriginalGeom rebuilt from points. copyAll
     * shares this list and does not copy it.
     */
    public ArrayList<GeoJSONGeometry> geometries = null;
    /**
     * Filled from LlgAdmin locationReceivedAt when loading. It is written back only when it is not
     * empty.
     */
    public List<String> scribbleGeolocateTimeStamp = new ArrayList<>();

    /**
     * Never null after initialise. blackLineFromGeoJSON replaces it only for point features;
     * isNote decides by whether its text is non-empty.
     */
    public RedLineNote note = null;

    public RedLineForm htmlForm = null;
    public FulcrumRecord fulcrumForm = null;
    public String referencedFeature;
    /**
     * Loading sets this to true. Cloning and setEditStatus set it back to false.
     */
    public boolean inhibitUndo = false;
    /**
     * Hidden features are left out when saving, unless they came from elsewhere and are marked
     * deleted.
     */
    public boolean isVisible = true;
    public boolean isBlackline = false;
    public boolean isPolygon = false;
    public boolean mIsScribble = false;
    private boolean isClonedFeature = false;
    /**
     * Compared with CREATED_ELSEWHERE when saving, to decide whether a deleted feature is still
     * written out.
     */
    public int createOrigin = CREATED_HERE_NEW;
    public int constructingThisGeomType;
    private int editStatus = EDIT_NONE;
    /**
     * A deleted feature that has no database id is skipped entirely when saving. A deleted feature
     * that came from elsewhere is written with isDeleted set to true.
     */
    public boolean isDeleted = false;
    /**
     * Change this only through setApprovalStatus, which also recomputes polyFillColor from the new
     * code.
     */
    private int approvalStatus = STATUS_IN_PROGRESS;
    /**
     * The value "null" and empty text count as absent. getLlgDbaseFeatureId and isLlgDbaseExisting
     * both filter them.
     */
    private String llgDbaseFeatureId;
    private String propertyNameGUID;

    private boolean isTraceable;

    /**
     * null means no connections. getConnectingFeatureIDs creates an empty list on demand, but
     * getConnections returns the raw field, which may be null.
     */
    private ArrayList<LlgConnection> connections = null;

    /**
     * Every property of the loaded feature, as strings. When saving, these entries overwrite the
     * standard properties of the same name. It is null when the feature had no properties.
     */
    public HashMap<String, String> featureAttributes;

    /**
     * initialise and setApprovalStatus replace this initial value with the colour for the approval
     * code; copyAll copies it as is.
     */
    public int polyFillColor = 0x66FFFF00;
    /**
     * -9999 marks unset. The lazy getters fill it from the first point, and saving writes the pair
     * as "anchor" in [lon, lat] order.
     */
    private double anchorLat = -9999, anchorLon = -9999;
    private int universe = 0, world = 0, internalUniverse = 0, internalWorld = 0, schematics = 0, traceable = 0;
    public Bitmap iconBitmap;
    private int minZoom = 1, maxZoom = 21;
    public String tinyName = "";       //abbreviated name for map display
    public int iconResource = -1;      //index of icon name resource in cache, if unavailable, -1
    public int lineWidth = 0;
    public int lineColor = 0;


    private String LLG_FEATURE_ID = "(null)23987245-8FAF-45CC-BD0A-F2882E1C4EEE";
    /**
     * Written only for note features, as the latitudeAccuracy, longitudeAccuracy and course
     * properties. Other features carry GPS accuracy per point through LlgLocation.
     */
    private int latitudeAccuracy, longitudeAccuracy;
    private int course;
    /**
     * Evaluated in every constructor before the constructor body runs, so Globals.fragmentPointer
     * must be set before any instance is created. initialise and the copy path both depend on it.
     */
    private CompanyDataConfigInterface companyConfig = Globals.fragmentPointer.getCompanyDataConfigInterface();

    /**
     * Index into {@link #geometries} of the geometry that is shown and edited on the map.
     */
    public int indexToOriginalGeom;

    /**
     * Creates a new feature with a fresh LLG unique ID. G_TYPE_POLYGON and G_TYPE_MULTIPOLYGON set
     * isPolygon; a multipolygon is edited as its first polygon's outer ring. A blackline also
     * takes the default name, abbreviation and, when configured, the icon and line style.
     */
    public LlgBlackline(boolean isBL, int constructGeomType) {
        // initialise must run first. It sets the ID, the empty points and note, and the fill
        // colour, which reads companyConfig, already assigned by the field initializer.
        initialise();

        isBlackline = isBL;
        constructingThisGeomType = constructGeomType;
        if (constructGeomType == G_TYPE_POLYGON || constructGeomType == G_TYPE_MULTIPOLYGON) {
            isPolygon = true;
        }
        layerName = companyConfig.getDefaultLayerName();

        // Redlines keep only the default layer; blacklines also take the default feature name and
        // its abbreviation. Icon and line style are copied only if the config has an entry for
        // that name.
        if (isBL) {
            name = companyConfig.getDefaultFeatureName();
            tinyName = companyConfig.getFeatureNameAbbreviated();
            if (companyConfig.hasConfigForFeatureName(name)) {
                iconResource = companyConfig.getGeomEditInfoForFeatureName(name).mapDisplayIconResource;
                iconBitmap = companyConfig.getGeomEditInfoForFeatureName(name).mapDisplayIconBM;
                lineColor = companyConfig.getGeomEditInfoForFeatureName(name).lineColor;
                lineWidth = companyConfig.getGeomEditInfoForFeatureName(name).lineWidth;
            }
        }
    }

    /**
     * When isClone is false, the copy keeps the source's identity (ID, deleted flag, edit status).
     * When it is true, it gets a fresh LLG ID and a clean edit state, but keeps llgDbaseFeatureId,
     * name, styling and approval status.
     */
    public LlgBlackline(LlgBlackline copyThis, boolean isClone) {
        copyAll(copyThis);
        if (isClone) {
            llgUniqueID = createLlgUniqueId();
            inhibitUndo = false;
            isDeleted = false;
            editStatus = EDIT_NONE;
            // The clone drops the associate ID but keeps clientsUniqueID, so the copy and the
            // source still share the client's unique ID.
            clientsAssociateID = null;
            setClonedFeature(true);
        }
    }

    /**
     * Copies geometry, identity, styling and attribute state. Title, isSurvey, FEATURE_IS_REDLINE,
     * the forms, scribble timestamps, indexToOriginalGeom and the accuracy fields are not copied
     * and keep their field defaults.
     */
    private void copyAll(LlgBlackline copyThis) {
        this.llgUniqueID = copyThis.llgUniqueID;
        this.inhibitUndo = copyThis.inhibitUndo;
        this.isDeleted = copyThis.isDeleted;
        this.editStatus = copyThis.editStatus;
        this.clientsAssociateID = copyThis.clientsAssociateID;
        this.referencedFeature = copyThis.referencedFeature;
        this.createOrigin = copyThis.createOrigin;
        this.clientsUniqueID = copyThis.clientsUniqueID;
        this.approvalStatus = copyThis.approvalStatus;
        this.polyFillColor = copyThis.polyFillColor;
        // copyThis.points must not be null. Each LlgLocation is copied, so moving a vertex in the
        // copy leaves the source unchanged.
        this.points = new ArrayList<>();
        for (int i = 0; i < copyThis.points.size(); i++) {
            this.points.add(new LlgLocation(copyThis.points.get(i)));
        }
        // The same geometries list object is shared, not copied, so changes to its entries show in
        // both features.
        this.geometries = copyThis.geometries;
        if (copyThis.featureAttributes != null) {
            this.featureAttributes = new HashMap<>();
            for (Map.Entry<String, String> entry : copyThis.featureAttributes.entrySet()) {
                this.featureAttributes.put(entry.getKey(), entry.getValue());
            }
        }
        if (copyThis.connections != null) {
            this.connections = new ArrayList<>();
            // The list is new but holds the same LlgConnection objects as the source.
            this.connections.addAll(copyThis.connections);
        }
        // The note is always rebuilt through the RedLineNote copy constructor, even when the
        // source note is empty.
        this.note = new RedLineNote(copyThis.note);
        this.isVisible = copyThis.isVisible;
        this.isBlackline = copyThis.isBlackline;
        this.isPolygon = copyThis.isPolygon;
        this.constructingThisGeomType = copyThis.constructingThisGeomType;
        this.mIsScribble = copyThis.mIsScribble;

        this.llgDbaseFeatureId = copyThis.llgDbaseFeatureId;
        this.propertyNameGUID = copyThis.propertyNameGUID;

        name = copyThis.name;
        tinyName = copyThis.tinyName;
        iconResource = copyThis.iconResource;
        iconBitmap = copyThis.iconBitmap;
        lineColor = copyThis.lineColor;
        lineWidth = copyThis.lineWidth;
        layerName = copyThis.layerName;
        isTraceable = copyThis.isTraceable;
        setAnchorLat(copyThis.getAnchorLat());
        setAnchorLon(copyThis.getAnchorLon());
        this.universe = copyThis.universe;
        this.world = copyThis.world;
        this.internalUniverse = copyThis.internalUniverse;
        this.internalWorld = copyThis.internalWorld;
        this.schematics = copyThis.schematics;
        this.traceable = copyThis.traceable;
        this.minZoom = copyThis.minZoom;
        this.maxZoom = copyThis.maxZoom;
    }

    /**
     * Returns false for null, the empty string, "null" and "NULL"; other spellings such as "Null"
     * count as a value.
     */
    private static boolean stringWithValue(String theStr) {
        return (theStr != null && !theStr.equals("null") && !theStr.equals("NULL") && !theStr.isEmpty()) ? true : false;
    }


    /**
     * The public entry point passes no photo-redline map, so picture notes are not recorded
     * anywhere.
     */
    public static LlgBlackline blackLineFromGeoJSON(JSONObject feature, CompanyDataConfigInterface companyConfig) {
        return blackLineFromGeoJSON(feature, companyConfig, null);
    }

    /**
     * Returns null for a feature whose geometry is "null" or missing, a feature whose geometry
     * gives no usable part, or any JSON error. Every other case builds a new instance marked
     * CREATED_ELSEWHERE with undo inhibited.
     */
    private static LlgBlackline blackLineFromGeoJSON(JSONObject feature, CompanyDataConfigInterface companyConfig, HashMap<String, JSONObject> photoRedlineFeatureCollectionJsonObjectMap) {
        String name = null;
        String title = null, layerName = null, propertyNameGUID = null, llgDbaseFeatureId = null;
        String isSurvey = null;
        String FEATURE_IS_REDLINE = null;
        String clientsUniqueID = null;
        int approvalStatus = STATUS_IN_PROGRESS;
        HashMap<String, String> attributeMap = new HashMap<>();

        JSONArray jsonArray;

        String s;
        double anchorLat = -9999, anchorLon = -9999;

        try {
            // getString throws when the key is missing, so a feature with no geometry key reaches
            // the catch block and also yields null.
            if (feature.getString("geometry").equals("null")) {
                return null;
            }

            s = "anchor";
            if (feature.has(s)) {
                // The anchor is used only when it has exactly two entries, read as [lon, lat].
                // Anything else leaves the -9999 sentinels, which are later replaced by the first
                // point.
                jsonArray = feature.getJSONArray(s);
                if (jsonArray != null && jsonArray.length() == 2) {
                    anchorLon = jsonArray.getDouble(0);
                    anchorLat = jsonArray.getDouble(1);
                }
            }

            boolean hasConfig = false;
            s = "name";
            if (feature.has(s)) {
                name = feature.getString(s);
                // hasConfig is false when there is no name. That blocks reading the client unique
                // ID further down.
                hasConfig = companyConfig.hasConfigForFeatureName(name);
            }

            s = "layername";
            if (feature.has(s)) {
                layerName = feature.getString(s);
            }

            s = "id";
            if (feature.has(s)) {
                // Kept only if it has a real value. A LlgAdmin object, if present, overrides this
                // id below.
                s = feature.getString(s);
                if (stringWithValue(s)) {
                    llgDbaseFeatureId = s;
                }
            }

            List<String> scribbleGeolocateTimeStamp = new ArrayList<>();
            // properties arrives as a JSON string; the text "null" in any letter case means the
            // feature has no properties at all.
            String featureStr = feature.getString("properties");

            JSONArray jsonNames = null;
            JSONObject props = null;
            if (!featureStr.equalsIgnoreCase("null")) {
                props = new JSONObject(featureStr);
                jsonNames = props.names();

                if (props.has("isSurvey")) {
                    // Both flags are read only when isSurvey exists, so a feature with
                    // FEATURE_IS_REDLINE alone keeps it null.
                    isSurvey = (String) props.get("isSurvey");
                    FEATURE_IS_REDLINE = (String) props.get("FEATURE_IS_REDLINE");
                    Trace.d(TAG, "isSurvey : " + isSurvey + "FEATURE_IS_REDLINE : " + FEATURE_IS_REDLINE);
                }
                if (props.has("title")) {
                    title = (String) props.get("title");
                }

            }

            int len = 0;
            if (jsonNames != null) {
                len = jsonNames.length();
            }

            // Key names are copied to a list first, and values are then read by name from props.
            ArrayList<String> keys = new ArrayList<String>(len);
            for (int i = 0; i < len; i++) {
                keys.add(jsonNames.getString(i));
            }

            String value;
            for (int i = 0; i < len; i++) {
                String key = keys.get(i);
                // getString turns numbers, booleans and nested objects into their text, so every
                // attribute is stored as a string. Empty values become "".
                value = props.getString(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                attributeMap.put(key, value);
            }

            boolean isScribble;
            boolean deleted;
            JSONObject obj;
            ArrayList<LlgConnection> connections = null;
            boolean isSurveyLlgAdmin = false;
            String llgUniqueId = null;
            // The LlgAdmin object holds this app's own bookkeeping. Without it the feature counts
            // as not deleted, not a scribble and not a blackline, and it gets a new ID.
            if (((obj = feature.optJSONObject(BL_LLG_ADMIN)) != null)) {
                llgUniqueId = obj.optString(BL_PROPERTY_NAME_LLG_UID, null);

                // The LlgAdmin value replaces the top-level id in every case, so a feature whose
                // LlgAdmin has no usable id ends up with no database id even if the top-level "id"
                // was set.
                s = obj.optString(BL_PROPERTY_NAME_LLG_DBASE_FEATURE_ID, null);
                if (stringWithValue(s)) {
                    llgDbaseFeatureId = s;
                } else {
                    llgDbaseFeatureId = null;
                }

                propertyNameGUID = obj.optString(BL_PROPERTY_NAME_PROP_NAME_GUID, null);
                // This LlgAdmin flag feeds both the blackline flag and the constructor's default
                // styling.
                isSurveyLlgAdmin = obj.optBoolean(BL_PROPERTY_NAME_IS_SURVEY, false);
                deleted = obj.optBoolean(BL_PROPERTY_NAME_DELETED, false);
                isScribble = obj.optBoolean(RL_PROPERTY_NAME_IS_SCRIBBLE, false);
                if (obj.has(BL_PROPERTY_NAME_CONNECTING_FEAT)) {
                    connections = new ArrayList<>();
                    JSONArray conn = obj.getJSONArray(BL_PROPERTY_NAME_CONNECTING_FEAT);

                    // Each entry needs both "ID" and "index"; if either is missing, the
                    // JSONException aborts the whole feature.
                    for (int i = 0; i < conn.length(); i++) {
                        JSONObject jsonItem = conn.getJSONObject(i);
                        String c = jsonItem.getString("ID");
                        int idx = jsonItem.getInt("index");
                        connections.add(new LlgConnection(c, idx));
                    }
                }

                if (obj.has(RL_PROPERTY_NAME_SCRIBBLE_GEOLOCATE_TIMESTAMPS)) {
                    JSONArray scribbleTimeStamp = obj.getJSONArray(RL_PROPERTY_NAME_SCRIBBLE_GEOLOCATE_TIMESTAMPS);
                    for (int i = 0; i < scribbleTimeStamp.length(); i++) {
                        scribbleGeolocateTimeStamp.add(scribbleTimeStamp.getString(i));
                    }
                }

            } else {
                deleted = false;
                isScribble = false;
            }

            if (props != null) {
                // A configured feature that already carries a client unique ID counts as a
                // blackline even if LlgAdmin says otherwise.
                if (hasConfig && props.has(companyConfig.keyNameClientUniqueId())) {
                    clientsUniqueID = props.getString(companyConfig.keyNameClientUniqueId());
                    isSurveyLlgAdmin = true;
                }
            }

            // Fallback for configs whose client key is "LLG_FEATURE_ID". For example, with no
            // client ID and a database id of "42", clientsUniqueID becomes "42".
            if (!stringWithValue(clientsUniqueID) && stringWithValue(llgDbaseFeatureId)) {
                if (Objects.equals(companyConfig.keyNameClientUniqueId(), "LLG_FEATURE_ID")) {
                    clientsUniqueID = llgDbaseFeatureId;
                }
            }

            // Any feature without the configured approval attribute, or without properties at all,
            // starts as STATUS_NOT_STARTED_YET rather than in progress.
            if (props != null) {
                if (props.has(companyConfig.getNameOfAttributeApprovalStatus())) {
                    approvalStatus = companyConfig.getBlacklineApprovalStatusForApprovalString(props.getString(companyConfig.getNameOfAttributeApprovalStatus()));
                } else {
                    approvalStatus = STATUS_NOT_STARTED_YET;
                }
            } else {
                approvalStatus = STATUS_NOT_STARTED_YET;
            }

            int geomType = G_TYPE_UNSPECIFIED;

            ArrayList<LlgLocation> points = new ArrayList<>();
            LlgLocation pt = null;
            int indexToOriginal = 0;
            // The helper parses the feature geometry. Its getters return null for kinds that are
            // absent, and indexToSelectedGeom tells which entry the returned part came from.
            GeometryObjectHelper helper = new GeometryObjectHelper(feature, null);
            ArrayList<GeoJSONGeometry> geometryArrayList = helper.geoJSONGeometryArray;

            if (geometryArrayList != null) {
                ArrayList<ArrayList<ArrayList<LlgLocation>>> multiPolygons = helper.getMultiPolygon();
                ArrayList<ArrayList<LlgLocation>> polygons = helper.getFirstPolygon();

                // Checked from most to least complex: multipolygon, polygon, multiline, line,
                // point. The first kind found decides the type; for polygons only the outer ring
                // becomes points.
                if (multiPolygons != null) {
                    indexToOriginal = helper.indexToSelectedGeom;
                    // Defaulting here to the first polygon
                    points = multiPolygons.get(0).get(0);
                    geomType = G_TYPE_MULTIPOLYGON;
                } else if (polygons != null) {
                    indexToOriginal = helper.indexToSelectedGeom;
                    points = polygons.get(0);
                    geomType = G_TYPE_POLYGON;
                } else {
                    ArrayList<ArrayList<LlgLocation>> multiLines = helper.getFirstMultiLineString();
                    if (multiLines != null) {
                        indexToOriginal = helper.indexToSelectedGeom;
                        // All parts are joined into one polyline. For example, parts of 3 and 2
                        // points give a single 5-point line, and the part boundary is lost in
                        // points.
                        for (int i = 0; i < multiLines.size(); i++) {
                            points.addAll(multiLines.get(i));
                        }
                        geomType = G_TYPE_POLYLINE;
                    } else {
                        ArrayList<LlgLocation> line = helper.getFirstLine();
                        if (line != null) {
                            indexToOriginal = helper.indexToSelectedGeom;
                            points = line;
                            geomType = G_TYPE_POLYLINE;
                        } else {
                            pt = helper.getFirstPoint();
                            if (pt != null) {
                                indexToOriginal = helper.indexToSelectedGeom;
                                geomType = G_TYPE_POINT;
                            }
                        }
                    }
                }
            }
            RedLineNote blacklineNote = null;
            boolean isNote = false;
            RedLineForm form = null;
            FulcrumRecord fulcrum = null;
            // Point features may carry a note; a feature of unknown type is dropped below. Only
            // the first of label, picture, audio and move found in the properties is used.
            if (geomType == G_TYPE_POINT || geomType < 0) {
                // Both point features and features with no usable part get a note object here, so
                // a typeless feature can still get past this block and be dropped below.
                blacklineNote = new RedLineNote();
                String noteText;
                if (props != null) {
                    if (props.has(RLNOTE_TYPE_NAME_LABEL)) {
                        if ((noteText = props.getString(RLNOTE_TYPE_NAME_LABEL)) != null) {
                            isNote = true;
                            blacklineNote.type = RLNOTE_TYPE_NAME_LABEL;
                            blacklineNote.text = noteText;
                        }
                    } else if (props.has(RLNOTE_TYPE_NAME_PICT)) {
                        if ((noteText = props.getString(RLNOTE_TYPE_NAME_PICT)) != null) {
                            isNote = true;
                            blacklineNote.type = RLNOTE_TYPE_NAME_PICT;
                            blacklineNote.text = noteText;
                            if (photoRedlineFeatureCollectionJsonObjectMap != null) {
                                photoRedlineFeatureCollectionJsonObjectMap.put(llgUniqueId, props.optJSONObject("photoredline"));
                            }
                        }
                    } else if (props.has(RLNOTE_TYPE_NAME_AUDIO)) {
                        if ((noteText = props.getString(RLNOTE_TYPE_NAME_AUDIO)) != null) {
                            isNote = true;
                            blacklineNote.type = RLNOTE_TYPE_NAME_AUDIO;
                            blacklineNote.text = noteText;
                        }
                    } else if (props.has(RLNOTE_TYPE_NAME_MOVE)) {
                        if ((noteText = props.getString(RLNOTE_TYPE_NAME_MOVE)) != null) {
                            isNote = true;
                            blacklineNote.type = RLNOTE_TYPE_NAME_MOVE;
                            blacklineNote.text = noteText;
                        }
                    }
                }

                // With no point available, including every G_TYPE_UNSPECIFIED case, the feature is
                // dropped.
                if (pt == null) {
                    return null;
                }

                // A note keeps its position on the note, and points stays empty. That empty list
                // is what makes isNote-based saving write it back as a note.
                if (isNote) {
                    blacklineNote.lat = pt.lat;
                    blacklineNote.lon = pt.lon;
                } else {
                    points.add(pt);
                }

                if (props != null) {
                    // The form builds from the whole properties text, and the feature name is
                    // replaced by its title. The note type becomes form, but without text isNote
                    // still reports false.
                    if (props.has("formData")) {
                        LlgLocation leadPoint = new LlgLocation(pt.lat, pt.lon);
                        String propStr = props.toString();
                        form = new RedLineForm(leadPoint, propStr);
                        name = props.getString("title");
                        blacklineNote.type = RLNOTE_TYPE_NAME_FORM;
                    }

                    // When both form kinds exist, both are built. While saving, the fulcrum
                    // properties are applied after the HTML form's, so they take precedence.
                    if (props.has("fulcrumData")) {
                        fulcrum = new FulcrumRecord();
                        fulcrum.location = new LlgLocation(pt.lat, pt.lon);

                        String propStr = props.toString();

                        fulcrum.propertiesParseJSON(propStr);

                        blacklineNote.type = RLNOTE_TYPE_NAME_FORM;
                    }
                }
            }

            // The constructor applies default layer, name and styling, and gives a fresh ID. The
            // lines below overwrite most of these with the parsed values.
            LlgBlackline blackLine = new LlgBlackline(isSurveyLlgAdmin, geomType);
            // A null ID from a feature without LlgAdmin is replaced with a freshly generated one,
            // so reloading such a feature gives a new ID each time.
            blackLine.setLlgUniqueID(llgUniqueId);
            blackLine.setTitle(title);
            blackLine.setIsBlackline(isSurveyLlgAdmin);
            blackLine.setIsSurvey(isSurvey);
            blackLine.setFEATURE_IS_REDLINE(FEATURE_IS_REDLINE);
            blackLine.isDeleted = deleted;
            blackLine.mIsScribble = isScribble;
            // Set through the setter so that polyFillColor follows the loaded approval code.
            blackLine.setApprovalStatus(approvalStatus);
            blackLine.clientsUniqueID = clientsUniqueID;
            blackLine.points = points;
            blackLine.geometries = geometryArrayList;
            blackLine.scribbleGeolocateTimeStamp.addAll(scribbleGeolocateTimeStamp);
            blackLine.indexToOriginalGeom = indexToOriginal;
            blackLine.inhibitUndo = true;
            blackLine.name = name;
            blackLine.setLlgDbaseFeatureId(llgDbaseFeatureId);
            blackLine.setPropertyNameGUID(propertyNameGUID);
            blackLine.isTraceable = false;
            blackLine.layerName = layerName;

            // If either anchor coordinate is missing, both are taken from the first point. For
            // example, an anchor given only as [lon] falls back entirely.
            if (points != null && points.size() > 0) {
                if (anchorLat == -9999 || anchorLon == -9999) {
                    anchorLat = points.get(0).lat;
                    anchorLon = points.get(0).lon;
                }
            }

            blackLine.setAnchorLat(anchorLat);
            blackLine.setAnchorLon(anchorLon);

            // An empty property map is stored as null, not as an empty map.
            blackLine.featureAttributes = null;
            if (attributeMap.size() > 0) {
                blackLine.featureAttributes = attributeMap;
            }

            blackLine.connections = connections;

            // For non-point features the constructor's empty note stays in place.
            if (blacklineNote != null) {
                blackLine.note = blacklineNote;
            }

            blackLine.htmlForm = form;
            blackLine.fulcrumForm = fulcrum;

            blackLine.createOrigin = CREATED_ELSEWHERE;

            // Styling is looked up again by the final name, which may have been replaced by a form
            // title.
            if (companyConfig.hasConfigForFeatureName(name)) {
                blackLine.tinyName = companyConfig.getFeatureNameAbbreviated();
                blackLine.iconResource = companyConfig.getGeomEditInfoForFeatureName(name).mapDisplayIconResource;
                Bitmap getIconBM = companyConfig.getGeomEditInfoForFeatureName(name).mapDisplayIconBM;

                // Icons larger than 80 px in either dimension are scaled to exactly 82 by 82
                // without filtering. For example, 120 by 60 becomes 82 by 82, and the aspect ratio
                // is not kept.
                if (getIconBM != null && (getIconBM.getWidth() > 80 || getIconBM.getHeight() > 80)) {
                    int dimen = 82;
                    blackLine.iconBitmap = Bitmap.createScaledBitmap(getIconBM, dimen, dimen, false);
                } else {
                    blackLine.iconBitmap = companyConfig.getGeomEditInfoForFeatureName(name).mapDisplayIconBM;
                }

                blackLine.lineColor = companyConfig.getGeomEditInfoForFeatureName(name).lineColor;
                blackLine.lineWidth = companyConfig.getGeomEditInfoForFeatureName(name).lineWidth;
            }

            return blackLine;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<LlgBlackline> featureCollectionToBlackLines(String featureCollection, CompanyDataConfigInterface companyConfig) {
        return featureCollectionToBlackLines(featureCollection, companyConfig, null);
    }

    public static ArrayList<LlgBlackline> featureCollectionToBlackLines(String featureCollection, CompanyDataConfigInterface companyConfig, HashMap<String, JSONObject> photoRedlineFeatureCollectionJsonObjectMap) {
        ArrayList<LlgBlackline> geom = new ArrayList<>();

        // The collection is parsed twice, once here for the referenced feature and once below. If
        // that lookup fails, only the reference ends up null.
        String collectionReferenceFeature = getReferenceFeatureFromFeatureCollection(featureCollection);

        try {
            JSONObject collection = new JSONObject(featureCollection);
            JSONArray features = collection.getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                // Features that yield null are skipped, so the result can be shorter than the
                // features array. A malformed collection returns null, not an empty list.
                LlgBlackline featureBlackline = LlgBlackline.blackLineFromGeoJSON(features.getJSONObject(i), companyConfig, photoRedlineFeatureCollectionJsonObjectMap);
                if (featureBlackline != null) {
                    featureBlackline.referencedFeature = collectionReferenceFeature;
                    geom.add(featureBlackline);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return geom;
    }

    /**
     * Returns "" for null or empty input, for unparsable text, or when the key is absent.
     */
    public static String getLastEditTimeFromFeatureCollection(String featureCollection) {
        if (featureCollection == null || featureCollection.length() == 0) {
            return "";
        }

        String lastEdit = "";
        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);
            if (collection.has(BL_PROPERTY_NAME_LAST_EDIT_TIMESTAMP)) {
                lastEdit = collection.getString(BL_PROPERTY_NAME_LAST_EDIT_TIMESTAMP);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lastEdit;
    }

    public static String getCreateTimeFromFeatureCollection(String featureCollection) {
        if (featureCollection == null || featureCollection.length() == 0) {
            return "";
        }

        String lastEdit = "";
        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);
            if (collection.has(BL_PROPERTY_NAME_CREATE_TIMESTAMP)) {
                lastEdit = collection.getString(BL_PROPERTY_NAME_CREATE_TIMESTAMP);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lastEdit;
    }

    /**
     * Reads the same configName key as getConfigNameFromFeatureCollection below, with the same
     * results.
     */
    public static String getConfigUsedFromFeatureCollection(String featureCollection) {
        if (featureCollection == null || featureCollection.length() == 0) {
            return "";
        }

        String lastEdit = "";
        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);
            if (collection.has(BL_PROPERTY_NAME_CONFIG_NAME)) {
                lastEdit = collection.getString(BL_PROPERTY_NAME_CONFIG_NAME);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lastEdit;
    }

    public static String getConfigNameFromFeatureCollection(String featureCollection) {
        String name = "";

        if (featureCollection == null || featureCollection.length() == 0) {
            return name;
        }

        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);
            if (collection.has(BL_PROPERTY_NAME_CONFIG_NAME)) {
                name = collection.getString(BL_PROPERTY_NAME_CONFIG_NAME);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Unlike the other getters, this returns null, not "", when there is no input or no key.
     */
    public static String getReferenceFeatureFromFeatureCollection(String featureCollection) {
        String name = null;

        if (featureCollection == null || featureCollection.length() == 0) {
            return null;
        }

        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);
            if (collection.has(RL_PROPERTY_NAME_REF_FEATURE)) {
                name = collection.getString(RL_PROPERTY_NAME_REF_FEATURE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * An unrecognised status string, as well as a missing key or bad JSON, gives
     * BL_PUBLISH_STATUS_NONE.
     */
    public static int getPublishStatusFromFeatureCollection(String featureCollection) {
        int publishStatus = BL_PUBLISH_STATUS_NONE;

        if (featureCollection == null || featureCollection.length() == 0) {
            return publishStatus;
        }

        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);

            if (collection.has(BL_PROPERTY_NAME_PUBLISH_STATUS)) {
                String s = collection.getString(BL_PROPERTY_NAME_PUBLISH_STATUS);

                if (s.equals(BL_STRVAL_PUBLISH_STATUS_NONE)) {
                    publishStatus = BL_PUBLISH_STATUS_NONE;
                } else if (s.equals(BL_STRVAL_PUBLISH_STATUS_UPLOADREQ)) {
                    publishStatus = BL_PUBLISH_STATUS_UPLOADREQ;
                } else if (s.equals(BL_STRVAL_PUBLISH_STATUS_UPLOAD_COMPLETE)) {
                    publishStatus = BL_PUBLISH_STATUS_UPLOAD_COMPLETE;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return publishStatus;
    }

    /**
     * No photo map and no save model, so no photo-redline properties and no priority key are
     * written.
     */
    public static JSONObject blackLinesToFeatureCollection(ArrayList<LlgBlackline> blacklines, CompanyDataConfigInterface companyConfig, int publishStatus) {
        return blackLinesToFeatureCollection(blacklines, companyConfig, null, publishStatus, null);
    }

    /**
     * Returns null when blacklines is null or on a JSON error. An empty list still gives a full
     * collection with an empty features array. SpatialData credentials and the editing model's
     * LatLonGO are used, so both must be available.
     */
    public static JSONObject blackLinesToFeatureCollection(ArrayList<LlgBlackline> blacklines, CompanyDataConfigInterface companyConfig, HashMap<String, JSONObject> photoRedlineFeatureCollectionJsonObjectMap, int publishStatus,
                                                           EditingSaveModel saveModel) {
        JSONArray jsonArray;
        JSONObject featureCollection;
        JSONObject tempProperties;
        JSONObject temp;
        JSONObject geometry;
        JSONObject crs;
        JSONObject llgAdmin;


        try {
            JSONArray features = new JSONArray();
            if (blacklines != null) {

                SDMCredentials sdmCredentialsData = SpatialData.getInstance().getSDMCredentials();
                String referenceFeature = null;
                boolean hasSurvey = false;

                for (int i = 0; i < blacklines.size(); i++) {
                    JSONObject properties;
                    boolean isLlgAdminBlackLine = false;
                    LlgBlackline blackline = blacklines.get(i);

                    // A feature created locally and then deleted has never been stored, so it is
                    // simply omitted.
                    if (!blackline.isLlgDbaseExisting() && blackline.isDeleted) {
                        // was created here but deleted not to be saved
                        continue;
                    }

                    // Visibility decides output, with one exception: a deleted feature that came
                    // from elsewhere is forced out so the deletion reaches the store. All other
                    // deleted flags are cleared before writing.
                    boolean writeThisFeature = blackline.isVisible;
                    // Any feature whose isSurvey string is "true" makes the collection use the
                    // company's configuration name and ID instead of MARKUPS_ONLY.
                    isLlgAdminBlackLine = Boolean.parseBoolean(blackline.getIsSurvey());
                    if (isLlgAdminBlackLine) {
                        hasSurvey = true;
                    }

                    int approvalStatusApp = blackline.getApprovalStatus();

                    int createdOrigin = blackline.createOrigin;
                    boolean deleted = blackline.isDeleted;
                    if (deleted && createdOrigin == CREATED_ELSEWHERE) {
                        // then show, but mark deleted
                        writeThisFeature = true;
                    } else {
                        deleted = false;
                    }

                    if (writeThisFeature) {
                        boolean isBlackLine = blackline.isBlackline;

                        // The last written feature with a non-null reference decides the
                        // collection's referencedFeature.
                        if (blackline.referencedFeature != null) {
                            referenceFeature = blackline.referencedFeature;
                        }

                        String approvalStatusStr = companyConfig.optionNameForBlackLineApprovalCode(approvalStatusApp);

                        JSONArray conn = new JSONArray();
                        ArrayList<LlgConnection> arrayList = blackline.connections;
                        if (arrayList != null) {
                            for (LlgConnection conData : arrayList) {
                                JSONObject jsonItem = new JSONObject();
                                jsonItem.put("ID", conData.uniqueID);
                                jsonItem.put("index", conData.index);
                                conn.put(jsonItem);
                            }
                        }
                        // Putting null into a JSONObject removes the key, so a deleted feature's
                        // LlgAdmin has no "connects" entry.
                        if (deleted) {
                            conn = null;
                        }

                        String feature = blackline.name;

                        JSONArray lineCoordinates;
                        JSONArray polygonCoordinates;
                        JSONArray polygonAccuracyCoordinates;
                        JSONArray accuracy;
                        JSONArray pointCoordinates;
                        JSONArray lineAccuracyCoordinates;
                        boolean hasLatLonAccuracies = false;
                        int numLatLonAccuraciesFound = 0;
                        // A note is written as a bare point with a reduced LlgAdmin and then skips
                        // the common code. All other features get geometry built from points.
                        if (!blackline.isNote()) {

                            lineCoordinates = new JSONArray();
                            lineAccuracyCoordinates = new JSONArray();
                            polygonCoordinates = new JSONArray();
                            polygonAccuracyCoordinates = new JSONArray();
                            pointCoordinates = new JSONArray();
                            accuracy = null;


                            // Each point is written in GeoJSON [lon, lat] order. After the loop,
                            // pointCoordinates and accuracy hold the last point's values, which
                            // the Point case relies on.
                            for (int l = 0; l < blackline.points.size(); l++) {
                                LlgLocation get = blackline.points.get(l);
                                pointCoordinates = new JSONArray();
                                pointCoordinates.put(get.lon);
                                pointCoordinates.put(get.lat);


                                lineCoordinates.put(pointCoordinates);
                                accuracy = new JSONArray();
                                // Points without GPS accuracy keep their place with [null, null],
                                // so accuracy entries stay aligned with coordinate entries.
                                if (get.hasGpsAccuracySet()) {
                                    accuracy.put(get.getGpsLatitudeAccuracy());
                                    accuracy.put(get.getGpsLongitudeAccuracy());
                                    numLatLonAccuraciesFound++;

                                } else {
                                    accuracy.put(JSONObject.NULL);
                                    accuracy.put(JSONObject.NULL);
                                }
                                lineAccuracyCoordinates.put(accuracy);

                            }


                            // The single ring is wrapped once to make Polygon coordinates. Nothing
                            // here closes the ring; closePolygon does that when it is called.
                            polygonCoordinates.put(lineCoordinates);
                            polygonAccuracyCoordinates.put(lineAccuracyCoordinates);
                            hasLatLonAccuracies = numLatLonAccuraciesFound > 0;

                            // Several geometries: write them all out as a GeometryCollection
                            if (blackline.geometries != null && blackline.geometries.size() > 1) {
                                JSONArray geoms = new JSONArray();
                                JSONObject polyGeomJsonObj = null;
                                for (int j = 0; j < blackline.geometries.size(); j++) {
                                    GeoJSONGeometry g = blackline.geometries.get(j);
                                    JSONObject geomJsonObject;
                                    // Only the edited geometry is rebuilt from points; every other
                                    // entry is written back from its stored form. No accuracy
                                    // arrays are written in this branch.
                                    if (j == blackline.indexToOriginalGeom) {
                                        if (blackline.isPolygon) {
                                            polyGeomJsonObj = new JSONObject()
                                                    .put("coordinates", polygonCoordinates)
                                                    .put("type", "Polygon");
                                            // A MultiPolygon keeps its other polygons; the edited
                                            // ring replaces the first polygon's outer ring.
                                            if (blackline.constructingThisGeomType == G_TYPE_MULTIPOLYGON) {
                                                polyGeomJsonObj = g.geoJSONGeomObject();
                                                polyGeomJsonObj.getJSONArray("coordinates").getJSONArray(0).put(0, lineCoordinates);
                                            }
                                        }
                                        // The checks run in order and the last match wins: isLine
                                        // excludes polygons, but isPoint takes any feature with
                                        // exactly one point.
                                        if (blackline.isLine()) {
                                            polyGeomJsonObj = new JSONObject()
                                                    .put("coordinates", lineCoordinates)
                                                    .put("type", "LineString");
                                        }
                                        if (blackline.isPoint()) {
                                            polyGeomJsonObj = new JSONObject()
                                                    .put("coordinates", pointCoordinates)
                                                    .put("type", "Point");
                                        }
                                        geomJsonObject = polyGeomJsonObj;
                                    } else {
                                        geomJsonObject = g.geoJSONGeomObject();
                                    }
                                    geoms.put(geomJsonObject);
                                }


                                geometry = new JSONObject()
                                        .put("type", "GeometryCollection")
                                        .put("geometries", geoms);


                            } else {

                                // Accuracy is written only if at least one point had GPS accuracy
                                // set.
                                hasLatLonAccuracies = hasLatLonAccuracies & polygonAccuracyCoordinates.length() > 0;


                                /** Now pack geometry GeoJSON object **/
                                if (blackline.isPolygon) {
                                    geometry = new JSONObject()
                                            .put("coordinates", polygonCoordinates)
                                            .put("type", "Polygon");

                                    if (hasLatLonAccuracies) {
                                        geometry.put("accuracy", polygonAccuracyCoordinates);
                                    }
                                    // A MultiPolygon keeps its other polygons; the edited ring
                                    // replaces the first polygon's outer ring.
                                    if (blackline.constructingThisGeomType == G_TYPE_MULTIPOLYGON) {
                                        geometry = blackline.geometries.get(blackline.indexToOriginalGeom).geoJSONGeomObject();
                                        geometry.getJSONArray("coordinates").getJSONArray(0).put(0, lineCoordinates);
                                    }
                                } else {
                                    // If the feature is none of polygon, line or point (for
                                    // example, a non-note with no points), geometry stays null and
                                    // the feature is written with no geometry key.
                                    geometry = null;
                                }

                                if (blackline.isLine()) {
                                    geometry = new JSONObject()
                                            .put("coordinates", lineCoordinates)
                                            .put("type", "LineString");

                                    if (hasLatLonAccuracies) {
                                        geometry.put("accuracy", lineAccuracyCoordinates);
                                    }
                                }

                                // For a single point, pointCoordinates and accuracy come from the
                                // only entry, so these are that point's values.
                                if (blackline.isPoint()) {
                                    geometry = new JSONObject()
                                            .put("coordinates", pointCoordinates)
                                            .put("type", "Point");

                                    if (hasLatLonAccuracies) {
                                        geometry.put("accuracy", accuracy)
                                                .put("type", "Point");

                                    }
                                }
                            }

                        } else {
                            // A note's position comes from the note's own lat and lon, not from
                            // points, which are empty for notes.
                            RedLineNote blacklineNote = blackline.note;


                            pointCoordinates = new JSONArray();
                            pointCoordinates.put(blacklineNote.lon);
                            pointCoordinates.put(blacklineNote.lat);



                            // A feature flagged as redline is never written with isSurvey true in
                            // LlgAdmin, whatever isBlackline says.
                            if (Boolean.parseBoolean(blacklines.get(i).getFEATURE_IS_REDLINE())) {
                                isBlackLine = false;
                            }


                            llgAdmin = new JSONObject()
                                    .put(BL_PROPERTY_NAME_LLG_UID, blackline.llgUniqueID)
                                    .put(BL_PROPERTY_NAME_IS_SURVEY, isBlackLine)
                                    .put(BL_PROPERTY_NAME_DELETED, deleted);


                            // The note's type is the key and its text the value; for example, a
                            // label note "Pole" gives "label": "Pole". Null values, such as a
                            // missing title, drop their key.
                            properties = new JSONObject()
                                    .put(blacklineNote.type, blacklineNote.text);
                            properties.put("FEATURE_IS_REDLINE", blacklines.get(i).getFEATURE_IS_REDLINE());
                            properties.put("isSurvey", blacklines.get(i).getIsSurvey());
                            properties.put("LLG_APPR_STATUS", blacklines.get(i).getLLG_APPR_STATUS());
                            properties.put("latitudeAccuracy", blacklines.get(i).getLatitudeAccuracy());
                            properties.put("longitudeAccuracy", blacklines.get(i).getLongitudeAccuracy());
                            properties.put("course", blacklines.get(i).getCourse());
                            properties.put("title", blacklines.get(i).getTitle());

                            // The photo data is attached only to picture notes whose ID is in the
                            // map, which is the same key the loader fills.
                            if (photoRedlineFeatureCollectionJsonObjectMap != null) {
                                if (blackline.note.type.equalsIgnoreCase(RLNOTE_TYPE_NAME_PICT) && photoRedlineFeatureCollectionJsonObjectMap.containsKey(blackline.llgUniqueID)) {
                                    properties.put("photoredline", photoRedlineFeatureCollectionJsonObjectMap.get(blackline.llgUniqueID));
                                }
                            }

                            geometry = new JSONObject()
                                    .put("coordinates", pointCoordinates)
                                    .put("type", "Point");

                            // CRS84 fixes the axis order as longitude then latitude, matching how
                            // coordinates and the anchor are written.
                            crs = new JSONObject()
                                    .put("type", "name")
                                    .put("properties",
                                            new JSONObject().put("name", "urn:ogc:def:crs:OGC:1.3:CRS84"));

                            temp = new JSONObject()
                                    .put("type", "Feature")
                                    .put("name", feature)
                                    .put("geometry", geometry)
                                    .put(BL_LLG_ADMIN, llgAdmin)
                                    .put("properties", properties)
                                    .put("crs", crs);


                            features.put(temp);

                            // Notes get no anchor, layername, connections or attributes; this
                            // skips the shared feature-building code below.
                            continue;
                        }


                        /** Now pack 'anchor' GeoJSON object **/
                        jsonArray = new JSONArray();
                        // Anchor written as [lon, lat]; the getters fill unset values from the
                        // first point first.
                        jsonArray.put(blackline.getAnchorLon());
                        jsonArray.put(blackline.getAnchorLat());

                        // layerName is written as "layername", which blackLineFromGeoJSON reads
                        // back into layerName.
                        String configName = "";
                        if (blackline.layerName != null) {
                            configName = blackline.layerName;
                        }

                        companyConfig.hasConfigForFeatureName(feature);
                        // propertyNameGUID is written from the config's client-ID key name, not
                        // from this feature's propertyNameGUID field.
                        String propertyNameGUIDIndex = companyConfig.keyNameClientUniqueId();

                        /** Now pack feature GeoJSON object **/
                        if (Boolean.parseBoolean(blacklines.get(i).getFEATURE_IS_REDLINE())) {
                            isBlackLine = false;
                        }

                        // RL_PROPERTY_NAME_IS_SCRIBBLE is the same constant the loader reads, so
                        // the scribble flag round-trips.
                        llgAdmin = new JSONObject().put(BL_PROPERTY_NAME_LLG_UID, blackline.llgUniqueID)
                                .put(BL_PROPERTY_NAME_IS_SURVEY, isBlackLine)
                                .put(BL_PROPERTY_NAME_PROP_NAME_GUID, propertyNameGUIDIndex)
                                .put(BL_PROPERTY_NAME_DELETED, deleted)
                                .put(BL_PROPERTY_NAME_CONNECTING_FEAT, conn).put(RL_PROPERTY_NAME_IS_SCRIBBLE, blackline.mIsScribble);

                        String llgDbaseFeatureId = blackline.getLlgDbaseFeatureId();

                        // Unlike connects, the database ID key is always present: JSONObject.NULL
                        // keeps it with a JSON null value.
                        if (llgDbaseFeatureId == null) {
                            llgAdmin.put(BL_PROPERTY_NAME_LLG_DBASE_FEATURE_ID, JSONObject.NULL);
                        } else {
                            llgAdmin.put(BL_PROPERTY_NAME_LLG_DBASE_FEATURE_ID, llgDbaseFeatureId);
                        }

                        // The timestamps key is omitted when the list is empty.
                        if (!blackline.scribbleGeolocateTimeStamp.isEmpty()) {
                            JSONArray timeStamp = new JSONArray();

                            for (String time : blackline.scribbleGeolocateTimeStamp) {
                                timeStamp.put(time);
                            }
                            llgAdmin.put(RL_PROPERTY_NAME_SCRIBBLE_GEOLOCATE_TIMESTAMPS, timeStamp);
                        }


                        // The approval code is stored under the attribute name the company config
                        // chooses, as that config's option string.
                        tempProperties = new JSONObject()
                                .put(companyConfig.getNameOfAttributeApprovalStatus(), approvalStatusStr);

                        tempProperties.put("title", blacklines.get(i).getTitle());
                        tempProperties.put("FEATURE_IS_REDLINE", blacklines.get(i).getFEATURE_IS_REDLINE());
                        tempProperties.put("isSurvey", blacklines.get(i).getIsSurvey());
                        tempProperties.put("LLG_APPR_STATUS", blacklines.get(i).getLLG_APPR_STATUS());

                        // Creator and editor fields go into properties only for features flagged
                        // as redline.
                        if (Boolean.parseBoolean(blacklines.get(i).getFEATURE_IS_REDLINE())) {
                            tempProperties.put("LLG_CREATED_USER", blacklines.get(i).getLLG_CREATED_USER());
                            tempProperties.put("LLG_CREATED_USER_ID", blacklines.get(i).getLLG_CREATED_USER_ID());
                            tempProperties.put("LLG_CREATED_DATE", blacklines.get(i).getLLG_CREATED_DATE());
                            tempProperties.put("LLG_LAST_EDITED_USER", blacklines.get(i).getLLG_LAST_EDITED_USER());
                            tempProperties.put("LLG_LAST_EDITED_USER_ID", blacklines.get(i).getLLG_LAST_EDITED_USER_ID());
                            tempProperties.put("LLG_LAST_EDITED_DATE", blacklines.get(i).getLLG_LAST_EDITED_DATE());

                        }

                        JSONObject formDataJson = new JSONObject();
                        if (blackline.featureAttributes != null) {
                            // This changes the feature's own attribute map in place, and only for
                            // keys it already has. For example, an attribute map without
                            // LLG_LAST_EDITED_DATE stays without it.
                            if (blackline.editStatus == EDIT_GRAPHICAL || blackline.editStatus == EDIT_MOVE) {
                                String createdDate = DateTimeUtil.getISO8601CurrentDate();
                                if (blackline.featureAttributes.containsKey("LLG_LAST_EDITED_USER")) {
                                    blackline.featureAttributes.put("LLG_LAST_EDITED_USER", sdmCredentialsData.getUsername());
                                }
                                if (blackline.featureAttributes.containsKey("LLG_LAST_EDITED_USER_ID")) {
                                    blackline.featureAttributes.put("LLG_LAST_EDITED_USER_ID", sdmCredentialsData.getUserId());
                                }
                                if (blackline.featureAttributes.containsKey("LLG_LAST_EDITED_DATE")) {
                                    blackline.featureAttributes.put("LLG_LAST_EDITED_DATE", createdDate);
                                }
                            }
                            // Attributes are written after the standard properties, so an
                            // attribute named title or LLG_APPR_STATUS replaces the value written
                            // above.
                            for (Map.Entry<String, String> entry : blackline.featureAttributes.entrySet()) {
                                formDataJson.put(entry.getKey(), entry.getValue());
                                tempProperties.put(entry.getKey(), entry.getValue());
                            }


                            // This runs only when attributes exist. It overrides LLG_APPR_STATUS
                            // with "Complete" or "IN_PROGRESS" from the editing model's submit
                            // flag, and restores title over any attribute of that name.
                            if (EditingRepository.getInstance().getEditingModel().getLatLonGO() != null) {
                                if (EditingRepository.getInstance().getEditingModel().getLatLonGO().getEditingConfigSubmit()) {
                                    tempProperties.put("LLG_APPR_STATUS", "Complete");
                                } else {
                                    tempProperties.put("LLG_APPR_STATUS", "IN_PROGRESS");
                                }
                                tempProperties.put("title", blacklines.get(i).getTitle());

                            }
                        }


                        // A non-empty form replaces all properties built so far, including
                        // approval status and attributes. Only the three flags are added back.
                        RedLineForm blacklineForm = blackline.htmlForm;
                        if (blacklineForm != null) {
                            String formString = blacklineForm.propertiesJSON();
                            if (formString != null && formString.length() > 0) {
                                Trace.d(TAG, "Form Properties - " + formString);
                                tempProperties = new JSONObject(formString);
                                tempProperties.put("FEATURE_IS_REDLINE", blacklines.get(i).getFEATURE_IS_REDLINE());
                                tempProperties.put("isSurvey", blacklines.get(i).getIsSurvey());
                                tempProperties.put("LLG_APPR_STATUS", blacklines.get(i).getLLG_APPR_STATUS());
                            }
                        }

                        // Applied after the HTML form, so when both exist the fulcrum properties
                        // are the ones written.
                        FulcrumRecord fulcrumRecord = blackline.fulcrumForm;
                        if (fulcrumRecord != null) {
                            String formString = fulcrumRecord.propertiesJSON();
                            if (formString != null && formString.length() > 0) {
                                Trace.d(TAG, "Fulcrum Properties - " + formString);
                                tempProperties = new JSONObject(formString);
                                tempProperties.put("FEATURE_IS_REDLINE", blacklines.get(i).getFEATURE_IS_REDLINE());
                                tempProperties.put("isSurvey", blacklines.get(i).getIsSurvey());
                                tempProperties.put("LLG_APPR_STATUS", blacklines.get(i).getLLG_APPR_STATUS());
                            }
                        }

                        crs = new JSONObject()
                                .put("type", "name")
                                .put("properties",
                                        new JSONObject().put("name", "urn:ogc:def:crs:OGC:1.3:CRS84"));

                        // The feature carries name, layername, anchor and crs at top level
                        // alongside the standard GeoJSON members; the loader reads name, layername
                        // and anchor from there.
                        temp = new JSONObject()
                                .put("type", "Feature")
                                .put("name", feature)
                                .put("layername", configName)
                                .put("geometry", geometry)
                                .put(BL_LLG_ADMIN, llgAdmin)
                                .put("properties", tempProperties)
                                .put("anchor", jsonArray)
                                .put("crs", crs);

                        features.put(temp);
                    }
                }

                // A publish status outside the three known codes leaves publishStatusStr null, so
                // the collection gets no publishStatus key.
                String publishStatusStr = null;

                if (publishStatus == BL_PUBLISH_STATUS_NONE) {
                    publishStatusStr = BL_STRVAL_PUBLISH_STATUS_NONE;
                }
                if (publishStatus == BL_PUBLISH_STATUS_UPLOADREQ) {
                    publishStatusStr = BL_STRVAL_PUBLISH_STATUS_UPLOADREQ;
                }
                if (publishStatus == BL_PUBLISH_STATUS_UPLOAD_COMPLETE) {
                    publishStatusStr = BL_STRVAL_PUBLISH_STATUS_UPLOAD_COMPLETE;
                }

                // referencedFeature is added only if some written feature had one;
                // featureCollectionToBlackLines copies it back onto every loaded feature.
                if (referenceFeature == null) {
                    featureCollection = new JSONObject()
                            .put("features", features)
                            .put("type", "FeatureCollection");
                } else {
                    featureCollection = new JSONObject()
                            .put("features", features)
                            .put(RL_PROPERTY_NAME_REF_FEATURE, referenceFeature)
                            .put("type", "FeatureCollection");
                }

                if (publishStatusStr != null) {
                    featureCollection.put(BL_PROPERTY_NAME_PUBLISH_STATUS, publishStatusStr);
                }

                if (saveModel != null) {
                    featureCollection.put(BL_PROPERTY_PRIORITY, saveModel.getPriority());
                }

                // Collections without any survey feature are labelled MARKUPS_ONLY with an empty
                // config ID.
                String configId = "";
                String configName = "MARKUPS_ONLY";
                if (hasSurvey) {
                    configName = companyConfig.getConfigurationName();
                    configId = companyConfig.getConfigurationId();
                }

                featureCollection.put(BL_PROPERTY_NAME_CONFIG_NAME, configName);
                featureCollection.put(BL_PROPERTY_NAME_CONFIG_ID, configId);

                // The last-edit time is refreshed on every save. The create time is set separately
                // through setCreateTimeInFeatureCollection.
                featureCollection.put(BL_PROPERTY_NAME_LAST_EDIT_TIMESTAMP, DateTimeUtil.getISO8601CurrentDate());
                featureCollection.put(BL_PROPERTY_ASSIGNEE, "user1");
                featureCollection.put("userId", sdmCredentialsData.getUserId());

                // The editing model holds the map from editingProcessInitialise on.
                AppCompatActivity mainActivity = EditingRepository.getInstance().getEditingModel().getLatLonGO().getMainActivity();
                // Device details are read from the main activity held by the editing model's
                // LatLonGO.
                CustomAndroidUtil customAndroidUtil = new CustomAndroidUtil();
                featureCollection.put("buildAndDeviceDetails", customAndroidUtil.getBuildAndDeviceDetails(mainActivity));

                return featureCollection;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when blacklines is null or a JSONException was caught.
        return null;
    }

    /**
     * False for null, for a missing or malformed features array, and for an empty one; true only
     * when there is at least one feature.
     */
    public static boolean isFeatureCollectionValid(JSONObject jsonFeatureCollection) {
        boolean result = true;

        if (jsonFeatureCollection == null) {
            return false;
        }

        int num = 0;

        try {
            JSONArray features = jsonFeatureCollection.getJSONArray("features");
            num = features.length();

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        if (num == 0) {
            result = false;
        }

        return result;
    }


    /**
     * Changes the given object and returns it. A non-empty timestamp always overwrites; otherwise
     * an existing create time is kept, and the current time is set only if none exists yet.
     */
    public static JSONObject setCreateTimeInFeatureCollection(JSONObject featureCollection, String ISO8601DatetimeStr) {
        if (featureCollection == null) {
            return null;
        }

        try {
            if (ISO8601DatetimeStr != null && !ISO8601DatetimeStr.isEmpty()) {
                featureCollection.put(BL_PROPERTY_NAME_CREATE_TIMESTAMP, ISO8601DatetimeStr);
            } else if (!featureCollection.has(BL_PROPERTY_NAME_CREATE_TIMESTAMP)) {
                featureCollection.put(BL_PROPERTY_NAME_CREATE_TIMESTAMP, DateTimeUtil.getISO8601CurrentDate());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return featureCollection;
    }

    /**
     * Returns the input text unchanged unless the status actually changes; only then is the
     * collection re-serialised. Asking for BL_PUBLISH_STATUS_NONE never changes anything.
     */
    public static String setPublishStatusInFeatureCollection(String featureCollection, int toThisStatus) {
        if (featureCollection == null || featureCollection.length() == 0) {
            return featureCollection;
        }
        JSONObject collection;
        try {
            collection = new JSONObject(featureCollection);
            String s = "";
            if (collection.has(BL_PROPERTY_NAME_PUBLISH_STATUS)) {
                s = collection.getString(BL_PROPERTY_NAME_PUBLISH_STATUS);
            } else if (toThisStatus == BL_PUBLISH_STATUS_UPLOAD_COMPLETE) {
                return featureCollection;
            }

            if (s.equals(BL_STRVAL_PUBLISH_STATUS_NONE) && toThisStatus == BL_PUBLISH_STATUS_UPLOAD_COMPLETE) {
                return featureCollection;
            }

            // Only "complete" moves to "synced". For example, {"publishStatus":"complete"} with
            // BL_PUBLISH_STATUS_UPLOAD_COMPLETE comes back with "synced".
            if (s.equals(BL_STRVAL_PUBLISH_STATUS_UPLOADREQ) && toThisStatus == BL_PUBLISH_STATUS_UPLOAD_COMPLETE) {
                collection.put(BL_PROPERTY_NAME_PUBLISH_STATUS, BL_STRVAL_PUBLISH_STATUS_UPLOAD_COMPLETE);
                return collection.toString();
            }
            // An upload request is set from any prior state, including "synced".
            if (toThisStatus == BL_PUBLISH_STATUS_UPLOADREQ) {
                collection.put(BL_PROPERTY_NAME_PUBLISH_STATUS, BL_STRVAL_PUBLISH_STATUS_UPLOADREQ);
                return collection.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return featureCollection;
    }

    public void setFEATURE_IS_REDLINE(String FEATURE_IS_REDLINE) {
        this.FEATURE_IS_REDLINE = FEATURE_IS_REDLINE;
    }

    public void setIsSurvey(String isSurvey) {
        this.isSurvey = isSurvey;
    }

    public String getFEATURE_IS_REDLINE() {
        return FEATURE_IS_REDLINE;
    }

    public String getIsSurvey() {
        return isSurvey;
    }

    public String getLlgUniqueID() {
        return llgUniqueID;
    }

    public String getLLG_APPR_STATUS() {
        return LLG_APPR_STATUS;
    }

    public void setLLG_APPR_STATUS(String LLG_APPR_STATUS) {
        this.LLG_APPR_STATUS = LLG_APPR_STATUS;
    }

    public String getLLG_CREATED_USER() {
        return LLG_CREATED_USER;
    }

    public String getLLG_CREATED_USER_ID() {
        return LLG_CREATED_USER_ID;
    }

    public String getLLG_CREATED_DATE() {
        return LLG_CREATED_DATE;
    }

    public String getLLG_LAST_EDITED_USER() {
        return LLG_LAST_EDITED_USER;
    }

    public String getLLG_LAST_EDITED_USER_ID() {
        return LLG_LAST_EDITED_USER_ID;
    }

    public String getLLG_LAST_EDITED_DATE() {
        return LLG_LAST_EDITED_DATE;
    }

    public void setLLG_CREATED_USER(String LLG_CREATED_USER) {
        this.LLG_CREATED_USER = LLG_CREATED_USER;
    }

    public void setLLG_CREATED_USER_ID(String LLG_CREATED_USER_ID) {
        this.LLG_CREATED_USER_ID = LLG_CREATED_USER_ID;
    }

    public void setLLG_CREATED_DATE(String LLG_CREATED_DATE) {
        this.LLG_CREATED_DATE = LLG_CREATED_DATE;
    }

    public void setLLG_LAST_EDITED_USER(String LLG_LAST_EDITED_USER) {
        this.LLG_LAST_EDITED_USER = LLG_LAST_EDITED_USER;
    }

    public void setLLG_LAST_EDITED_USER_ID(String LLG_LAST_EDITED_USER_ID) {
        this.LLG_LAST_EDITED_USER_ID = LLG_LAST_EDITED_USER_ID;
    }

    public void setLLG_LAST_EDITED_DATE(String LLG_LAST_EDITED_DATE) {
        this.LLG_LAST_EDITED_DATE = LLG_LAST_EDITED_DATE;
    }

    public String getLLG_FEATURE_ID() {
        return LLG_FEATURE_ID;
    }

    public void setLLG_FEATURE_ID(String LLG_FEATURE_ID) {
        this.LLG_FEATURE_ID = LLG_FEATURE_ID;
    }

    public boolean isClonedFeature() {
        return isClonedFeature;
    }

    public void setClonedFeature(boolean clonedFeature) {
        isClonedFeature = clonedFeature;
    }

    /**
     * A null ID is replaced by a freshly generated one, so after this call llgUniqueID is never
     * null.
     */
    public void setLlgUniqueID(String llgUniqueID) {
        if (llgUniqueID == null) {
            this.llgUniqueID = createLlgUniqueId();
        } else {
            this.llgUniqueID = llgUniqueID;
        }
    }

    public String getClientsUniqueID() {
        return clientsUniqueID;
    }

    /**
     * Also stores the ID in featureAttributes under the config's client-ID key, so it is saved as
     * a property. A null ID gets a temporary ID with no suffix.
     */
    public void setClientsUniqueID(String ID) {
        if (ID == null) {
            clientsUniqueID = createClientsTempUniqueID("");
        } else {
            clientsUniqueID = ID;
        }

        String keyName = companyConfig.keyNameClientUniqueId();
        // Missing attributes are first filled with the config's initial data for the current
        // surveyor, then the ID is added to them.
        if (featureAttributes == null) {
            featureAttributes = companyConfig.getDataInitialised(companyConfig.getCurrentSurveyor());
        }
        featureAttributes.put(keyName, clientsUniqueID);
    }

    public boolean getIsBlackline() {
        return isBlackline;
    }

    public void setIsBlackline(boolean isBlackline) {
        this.isBlackline = isBlackline;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getLatitudeAccuracy() {
        return latitudeAccuracy;
    }

    public void setLatitudeAccuracy(int latitudeAccuracy) {
        this.latitudeAccuracy = latitudeAccuracy;
    }

    public int getLongitudeAccuracy() {
        return longitudeAccuracy;
    }

    /**
     * Creates and stores an empty list on first use, so this never returns null and later calls
     * add to the same list.
     */
    public ArrayList<LlgConnection> getConnectingFeatureIDs() {
        if (connections == null) {
            connections = new ArrayList<>();
        }
        return connections;
    }

    /**
     * Any non-zero index counts as the end of the line. For example, index 0 is the start and
     * index 7 is the end.
     */
    public ArrayList<LlgConnection> getConnectionsEndOfLine() {
        ArrayList<LlgConnection> conAry = new ArrayList<>();
        for (LlgConnection con : getConnectingFeatureIDs()) {
            if (con.index != 0) {
                conAry.add(con);
            }
        }
        return conAry;
    }

    /**
     * Connections with index 0 are the start-of-line ones.
     */
    public ArrayList<LlgConnection> getConnectionsStartOfLine() {
        ArrayList<LlgConnection> conAry = new ArrayList<>();
        for (LlgConnection con : getConnectingFeatureIDs()) {
            if (con.index == 0) {
                conAry.add(con);
            }
        }
        return conAry;
    }

    public ArrayList<LlgConnection> getConnections() {
        return connections;
    }

    public void setConnections(ArrayList<LlgConnection> connections) {
        this.connections = connections;
    }

    public void resetConnections() {
        connections = null;
    }

    public void setLongitudeAccuracy(int longitudeAccuracy) {
        this.longitudeAccuracy = longitudeAccuracy;
    }

    /**
     * Runs only for polygons with more than three points; the list is replaced by the result of
     * the duplicate-point removal.
     */
    public void preProcessPolygon() {
        if (isPolygon && points != null && points.size() > 3) {
            ArrayList<LlgLocation> polygon;

            polygon = LlgHereMapUtils.removeDuplicatePointsInPolygon(points);

            points = polygon;
        }
    }

    /**
     * Works on any feature with at least three points. It appends the first point object itself,
     * not a copy, when the first and last points differ exactly, and returns true if the ring is
     * already closed.
     */
    public boolean closePolygon() {
        if (points.size() < 3)
            return false;
        if (points.get(0).lat != points.get(points.size() - 1).lat || points.get(0).lon != points.get(points.size() - 1).lon) {
            points.add(points.get(0));
        }
        return true;
    }

    /**
     * Returns the first connection with a matching ID, or null when there is no connection list or
     * no match.
     */
    public LlgConnection connectionAtLLGUID(String LlgUniqueID) {
        if (connections == null)
            return null;

        for (LlgConnection con : connections) {
            if (con.uniqueID.equals(LlgUniqueID)) {
                return con;
            }
        }

        return null;
    }

    public boolean isConnectedToLLGUID(String LlgUniqueID) {
        if (connections == null)
            return false;

        for (LlgConnection con : connections) {
            if (con.uniqueID.equals(LlgUniqueID)) {
                return true;
            }
        }

        return false;
    }

    public int getEditStatus() {
        return editStatus;
    }

    /**
     * Any change of edit status clears inhibitUndo.
     */
    public void setEditStatus(int status) {
        editStatus = status;
        inhibitUndo = false;
    }

    /**
     * Unlike isLlgDbaseExisting, this accepts the text "null" as a real ID.
     */
    public boolean isSourcedFromExisting() {
        return llgDbaseFeatureId != null && !llgDbaseFeatureId.isEmpty() ? true : false;
    }

    /**
     * Values that stringWithValue rejects, such as "null", "NULL" or "", come back as null.
     */
    public String getLlgDbaseFeatureId() {
        if (llgDbaseFeatureId != null && !stringWithValue(llgDbaseFeatureId))
            return null;
        else
            return llgDbaseFeatureId;
    }
    public void setLlgDbaseFeatureId(String idStr) {
        llgDbaseFeatureId = idStr;
    }

    public void setPropertyNameGUID(String name) {
        propertyNameGUID = name;
    }

    /**
     * Used when saving to tell stored features from local ones; "null" in any letter case counts
     * as absent.
     */
    public boolean isLlgDbaseExisting() {

        return llgDbaseFeatureId != null && !llgDbaseFeatureId.isEmpty() && !llgDbaseFeatureId.equalsIgnoreCase("null") ? true : false;
    }

    /**
     * Gives "LLG_" followed by a random 36-character UUID.
     */
    private String createLlgUniqueId() {
        return "LLG_" + UUID.randomUUID().toString();
    }

    /**
     * The prefix is "TEMP_" unless the config has an entry for this feature's name. For example,
     * suffix "A" gives "TEMP_A" followed by a random UUID.
     */
    public String createClientsTempUniqueID(String idSuffix) {
        UUID uuid = UUID.randomUUID();

        if (idSuffix == null)
            idSuffix = "";

        String prefix = "TEMP_";
        if (companyConfig != null) {
            if (companyConfig.hasConfigForFeatureName(name)) {
                prefix = companyConfig.tempClientUniqueIDPrefixForFeatureName(name);
            }
        }

        return prefix + idSuffix + uuid.toString();
    }

    /**
     * A note needs non-empty text. A note object with only a type set, as for forms, does not
     * count.
     */
    public boolean isNote() {
        return note != null && note.text != null && note.text.length() > 0;
    }

    public boolean isHtmlForm() {
        return htmlForm != null;
    }

    public boolean isFulcrum() {
        return fulcrumForm != null;
    }

    /**
     * Needs at least two points and no polygon flag.
     */
    public boolean isLine() {
        return !isPolygon && points != null && points.size() > 1;
    }

    /**
     * Any feature with exactly one point counts, whatever its polygon flag.
     */
    public boolean isPoint() {
        return points != null && points.size() == 1;
    }

    public HashMap<String, String> getFeatureAttributes() {
        return featureAttributes;
    }

    public void setFeatureAttributes(HashMap<String, String> attributes) {
        featureAttributes = attributes;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    private int polyFillColorForClient() {
        return companyConfig.colorForBlackLineApprovalCode(approvalStatus);
    }

    /**
     * The fill colour always follows the approval code; for example, changing the code here
     * recolours the polygon.
     */
    public void setApprovalStatus(int apprStatus) {
        approvalStatus = apprStatus;
        polyFillColor = polyFillColorForClient();
    }

    /**
     * Anything that is neither a polygon nor a line is reported as a point, including a feature
     * with no points.
     */
    public int getGeomType() {
        int type;
        if (isPolygon == true)
            type = G_TYPE_POLYGON;
        else if (isLine() == true)
            type = G_TYPE_POLYLINE;
        else
            type = G_TYPE_POINT;
        return type;
    }

    /**
     * Unlike the lazy getters, this overwrites an anchor that is already set with the first
     * point's position.
     */
    public void updateAnchorPoint() {
        if (points != null && !points.isEmpty()) {
            anchorLat = points.get(0).lat;
            anchorLon = points.get(0).lon;
        }
    }


    /**
     * Called only from the new-feature constructor. The copy constructor relies on copyAll
     * instead.
     */
    private void initialise() {
        llgUniqueID = createLlgUniqueId();
        polyFillColor = polyFillColorForClient();
        this.points = new ArrayList<>();
        note = new RedLineNote();
    }

    /**
     * Fills an unset latitude from the first point and stores it. Without points it returns -9999.
     */
    public double getAnchorLat() {
        if (anchorLat == -9999) {
            if (points != null && !points.isEmpty()) {
                anchorLat = points.get(0).lat;
            }
        }
        return anchorLat;
    }

    public void setAnchorLat(double theLat) {
        anchorLat = theLat;
    }

    /**
     * Same lazy fill as getAnchorLat, for longitude.
     */
    public double getAnchorLon() {
        if (anchorLon == -9999) {
            if (points != null && !points.isEmpty()) {
                anchorLon = points.get(0).lon;
            }
        }
        return anchorLon;
    }

    public void setAnchorLon(double theLon) {
        anchorLon = theLon;
    }

    /**
     * Averages the per-point GPS accuracy through LlgLocation over the current points.
     */
    public double getGeolocationAccuracyLatitude() {
        return LlgLocation.getGeolocationAccuracyLatitudeAverage(points);
    }

    public double getGeolocationAccuracyLongitude() {
        return LlgLocation.getGeolocationAccuracyLongitudeAverage(points);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
