package com.zalrobex.llgsdk.geojson.controller;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed GeoJSON geometry. Only the fields matching geomType are filled; the others stay
 * null. Coordinates are read and written in GeoJSON [lon, lat] order.
 */
public class GeoJSONGeometry {
    
    /**
     * What type of geometry: "Point", "LineString", "MultiPoint" or "MultiLineString", "Polygon", "MultiPolygon".
     */
    public String geomType;
    
    /**
     * The parsed point if this geometry represents a Point, or else null.
     */
    public LlgLocation singlePoint;
    
    /**
     * The parsed line if this geometry is a LineString or MultiPoint, else null.
     */
    public ArrayList<LlgLocation> pointsArray;
    
    /**
     * The parsed lines array if this geometry is a MultiLineString or Polygon, else null.
     */
    public ArrayList<ArrayList<LlgLocation>> linesArray;
    
    /**
     * The parsed MultiPolygon represented as array of arrays of lines if the geomType is MultiPolygon, else null.
     */
    public ArrayList<ArrayList<ArrayList<LlgLocation>>> multiLinesArray;
    
    /**
     * Name of the layer containing this geometry.
     */
    public String layerName;
    
    /**
     * Anchor point of this geometry.
     */
    public LlgLocation anchorPoint;
    
    /**
     * A reference to our map adapter, if we're using one.
     */
    private WorldMapAdapter worldMapAdapter;


    /**
     * Instantiate a new instance by parsing the given geometry as an JSON string.
     */
    public GeoJSONGeometry(String jsonGeomString, WorldMapAdapter aWorldMapAdapter) {
        worldMapAdapter = aWorldMapAdapter;
        // A null string leaves every field null, including geomType. Parse errors are printed and
        // swallowed, so fields keep whatever was set before the failure, and geoJSONGeomObject
        // throws if geomType stays null.
        if (jsonGeomString != null) {
            try {
                parseGeometry(jsonGeomString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parse the given geometry as an JSON string.
     *
     * @param geometryForFeature The geometry in JSON string format.
     * @throws JSONException If the string is not a valid geometry object.
     */
    private void parseGeometry(String geometryForFeature) throws JSONException {
        JSONObject geometryJSONResult = new JSONObject(geometryForFeature);
        parseGeometry(geometryJSONResult);
    }

    /**
     * Parse a (possible multi-) point.
     *
     * @param jsonArray The coordinates array
     * @param accuracyArray The accuracy values per point, or null
     */
    private ArrayList<LlgLocation> parseLine(JSONArray jsonArray, JSONArray accuracyArray) throws JSONException {
        // This writes the pointsArray field as well as returning it. After parseMultiline or a
        // MultiPolygon, the field therefore holds the last line parsed.
        pointsArray = new ArrayList<LlgLocation>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONArray throws on a non-array entry, which aborts the whole geometry.
            // parseMultiline skips such entries instead.
            JSONArray myPointJSONArr = jsonArray.getJSONArray(i);
            JSONArray myAccuracy = null;
            if (accuracyArray != null)
                myAccuracy = accuracyArray.optJSONArray(i);
            if (myPointJSONArr != null) {
                LlgLocation myPoint = parsePoint(myPointJSONArr, myAccuracy);
                pointsArray.add(myPoint);
            }
        }
        return pointsArray;
    }

    /**
     * Parse a (possible multi-)line string.
     */
    private ArrayList<ArrayList<LlgLocation>> parseMultiline(JSONArray jsonArray, JSONArray accuracyArray) throws JSONException
    {
        ArrayList<ArrayList<LlgLocation>>lines = new ArrayList<ArrayList<LlgLocation>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Non-array entries are skipped, so the result can hold fewer lines than the input.
            JSONArray myPointJSONArr = jsonArray.optJSONArray(i);
            JSONArray myAccuracy = null;
            if (accuracyArray != null)
                myAccuracy = accuracyArray.optJSONArray(i);
            if (myPointJSONArr != null) {
                pointsArray = parseLine(myPointJSONArr, myAccuracy);
                lines.add(pointsArray);
            }
        }
        return lines;
    }

    /**
     * Parse a point and return the respective location object.
     */
    private LlgLocation parsePoint(JSONArray jsonArray, JSONArray myAccuracy) throws JSONException {
        LlgLocation loc;
        if (worldMapAdapter == null) {
            if (!validAccuracyValues (myAccuracy)) {
                // Positions are [lon, lat], so index 1 is passed first. For example, [13.4, 52.5]
                // gives lat 52.5 and lon 13.4. Accuracy pairs are read in the same order.
                loc = new LlgLocation(jsonArray.getDouble(1), jsonArray.getDouble(0));
            } else {
                loc = new LlgLocation(jsonArray.getDouble(1), jsonArray.getDouble(0),
                                   myAccuracy.getDouble(1), myAccuracy.getDouble(0));
            }
        } else {
            // With an adapter the coordinates are schematic and accuracy is ignored. A null result
            // from the adapter becomes (0, 0), so the point is never null.
            LlgLocation schematicsLoc = new LlgLocation(jsonArray.getDouble(1), jsonArray.getDouble(0));
            loc = worldMapAdapter.locationFromSchematicCords(schematicsLoc.lon, schematicsLoc.lat);
            if (loc == null)
                loc = new LlgLocation(0.0, 0.0);
        }
        return loc;
    }

    private boolean stringIsLiteralNull(String theString) {
        // The accuracy array may contain the String literal "null"
        // rather than the NULL object, so we also check for that here.
        if (theString == null)
            return true;
        return theString.equalsIgnoreCase("null");
    }

    private boolean validAccuracyValues (JSONArray accuracyArray) {
        if (accuracyArray == null)
            return false;

        try {
            // Both values of the pair are required; fewer than two entries means no accuracy.
            boolean valid = accuracyArray.length() > 1
                    && accuracyArray.get(0) != null && accuracyArray.get(1) != null;
            if (! valid)
                return false;
            
            // JSONObject.NULL is the org.json marker for a JSON null, which is distinct from Java
            // null.
            valid = (accuracyArray.get(0) != null && accuracyArray.get(1) != null
                        && accuracyArray.get(0) != JSONObject.NULL
                        && accuracyArray.get(1) != JSONObject.NULL);
            if (! valid)
                return false;
            
            // Text such as "null" or "NULL" also counts as missing.
            valid = !stringIsLiteralNull(accuracyArray.get(0).toString()) 
                    && !stringIsLiteralNull(accuracyArray.get(1).toString());
            return valid;
        } catch (JSONException e) {
            // Any read error means the point gets no accuracy, rather than failing the parse.
            return false;
        }
    }

    /**
     * Only coordinates and type are written; accuracy is never emitted, so a parse-then-write
     * round trip drops it. An unrecognised geomType leaves the coordinates null, and org.json's
     * put removes a key given null, so only "type" is written.
     */
    public JSONObject geoJSONGeomObject() throws JSONException {
        JSONArray jsonCoordArray = null;
        if (geomType.equals("Point")) {
            jsonCoordArray = llgLocationToJSONCoordArray(singlePoint);
        }
        if (geomType.equals("LineString") || geomType.equals("MultiPoint")) {
            jsonCoordArray = llgLocationPointsListToJSONCoordArray(pointsArray);
        }
        if (geomType.equals("MultiLineString")) {
            jsonCoordArray = llgLocationLinesListToJSONCoordArray(linesArray);
        }
        if (geomType.equals("Polygon")) {
            jsonCoordArray = llgLocationLinesListToJSONCoordArray(linesArray);
        }
        if (geomType.equals("MultiPolygon")) {
            jsonCoordArray = llgLocationMultLinesListToJSONCoordArray(multiLinesArray);
        }
        return new JSONObject().put("coordinates", jsonCoordArray).put("type",
                geomType);
    }

    public JSONArray llgLocationLinesListToJSONCoordArray(ArrayList<ArrayList<LlgLocation>> llgLocationsMatrx)
            throws JSONException {
        JSONArray multipliedCoordsArray = new JSONArray();
        for (int i = 0; i < llgLocationsMatrx.size(); i++) {
            JSONArray jsonCoordsArray = llgLocationPointsListToJSONCoordArray(llgLocationsMatrx.get(i));
            multipliedCoordsArray.put(jsonCoordsArray);
        }
        return multipliedCoordsArray;
    }

    public JSONArray llgLocationMultLinesListToJSONCoordArray(ArrayList<ArrayList<ArrayList<LlgLocation>>> llgLocationsMatrxArray)
                                                       throws JSONException {
        JSONArray multipliedCoordsArray = new JSONArray();
        for (int i = 0; i < llgLocationsMatrxArray.size(); i++) {
            JSONArray jsonCoordsArray = llgLocationLinesListToJSONCoordArray(llgLocationsMatrxArray.get(i));
            multipliedCoordsArray.put(jsonCoordsArray);
        }
        return multipliedCoordsArray;
    }

    public JSONArray llgLocationPointsListToJSONCoordArray(ArrayList<LlgLocation> llgLocationsArray) throws JSONException {
        JSONArray jsonCoordsArray = new JSONArray();
        for (int i = 0; i < llgLocationsArray.size(); i++) {
            JSONArray myCoordsArray = llgLocationToJSONCoordArray(llgLocationsArray.get(i));
            jsonCoordsArray.put(myCoordsArray);
        }
        return jsonCoordsArray;
    }

    /**
     * Output order is [lon, lat], the reverse of the argument order parsePoint uses.
     */
    public JSONArray llgLocationToJSONCoordArray(LlgLocation llgLocation) throws JSONException {
        JSONArray jsonCoordsArray = new JSONArray();
        jsonCoordsArray.put(llgLocation.lon);
        jsonCoordsArray.put(llgLocation.lat);
        return jsonCoordsArray;
    }

    private void parseGeometry(JSONObject geometryJSONResult) throws JSONException
    {
        // "type" is required, and "coordinates" is required for every known type. An unknown type,
        // including GeometryCollection, leaves all geometry fields null.
        geomType = geometryJSONResult.getString("type");
        
        // The accuracy tag may be absent, so it is read with optJSONArray.
        JSONArray coords = null;
        JSONArray accuracy = null;
        
        if (geomType.equals("Point")) {
            coords = geometryJSONResult.getJSONArray("coordinates");
            accuracy = geometryJSONResult.optJSONArray("accuracy");
            singlePoint = parsePoint(coords, accuracy);
        }

        if (geomType.equals("LineString") || geomType.equals("MultiPoint")) {
            coords = geometryJSONResult.getJSONArray("coordinates");
            accuracy = geometryJSONResult.optJSONArray("accuracy");
            pointsArray = parseLine(coords, accuracy);
        }

        if (geomType.equals("MultiLineString")) {
            linesArray = new ArrayList<ArrayList<LlgLocation>>();
            coords = geometryJSONResult.getJSONArray("coordinates");
            accuracy = geometryJSONResult.optJSONArray("accuracy");
            linesArray = parseMultiline(coords, accuracy);
        }
        
        if (geomType.equals("Polygon")) {
            linesArray = new ArrayList<ArrayList<LlgLocation>>();
            coords = geometryJSONResult.getJSONArray("coordinates");
            accuracy = geometryJSONResult.optJSONArray("accuracy");
            linesArray = parseMultiline(coords, accuracy);
        }
        
        if (geomType.equals("MultiPolygon")) {
            multiLinesArray = new ArrayList<ArrayList<ArrayList<LlgLocation>>>();
            coords = geometryJSONResult.getJSONArray("coordinates");
            // The accuracy array is shaped like the coordinates, so accuracy entry i holds the
            // rings of polygon i.
            accuracy = geometryJSONResult.optJSONArray("accuracy");
            if (coords != null)
            {
                for (int i = 0; i < coords.length(); i++) {
                    JSONArray polyCoord = coords.getJSONArray(i);
                    // linesArray is overwritten on each pass and ends up holding the rings of the
                    // last polygon.
                    linesArray = parseMultiline(polyCoord, accuracy != null ? accuracy.optJSONArray(i) : null);
                    
                    // Store the polygon
                    if (linesArray != null)
                        multiLinesArray.add(linesArray);
                }
            }
        }
    }

    /**
     * Create a new (polygon) geometry by manually giving a single outer location array
     * @param locationsArray The outer ring of the polygon.
     */
    public GeoJSONGeometry(ArrayList<LlgLocation> locationsArray) {
        // This stores the caller's list itself, so later changes to that list show in this
        // geometry.
        geomType = "Polygon";
        linesArray = new ArrayList<ArrayList<LlgLocation>>();
        linesArray.add(locationsArray);
    }

    /**
     * Create a new point geometry.
     * @param singlePoint The new point.
     */
    public GeoJSONGeometry(LlgLocation singlePoint) {
        geomType = "Point";
        this.singlePoint = singlePoint;
    }
}
