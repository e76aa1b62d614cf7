/*
 * Turns a GeoJSON feature, given as a JSONObject or as text, into a list of GeoJSONGeometry parts
 * plus feature-level data: layer name, GeoRSS flag, anchor point and two availability flags. A
 * GeometryCollection yields one part per entry in "geometries"; any other geometry yields a single
 * part. Every part is parsed with the same WorldMapAdapter, and the anchor goes through that
 * adapter too when one is set. The lookup getters then scan the parts in order, and each
 * successful lookup records the index of the part it returned in indexToSelectedGeom.
 */
package com.zalrobex.llgsdk.geojson.controller;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.geojson.util.WorldMapAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeometryObjectHelper {
    public ArrayList<GeoJSONGeometry> geoJSONGeometryArray;
    public String layerName;
    public boolean isInternalAvailable;
    public boolean isSchematicsAvailable;
    public LlgLocation anchorPoint;
    private WorldMapAdapter worldMapAdapter;
    private boolean isGeoRSSFeature;
    /**
     * Set only by a successful lookup getter; a failed lookup leaves the previous value, which
     * starts at 0.
     */
    public int indexToSelectedGeom;

    public GeometryObjectHelper(JSONObject jsonFeatureObject, WorldMapAdapter aWorldMapAdapter) {
        worldMapAdapter = aWorldMapAdapter;
        if (jsonFeatureObject != null)
            parseFeatureObject(jsonFeatureObject);
    }

    public GeometryObjectHelper(String jsonFeatureString, WorldMapAdapter aWorldMapAdapter) {
        worldMapAdapter = aWorldMapAdapter;
        if (jsonFeatureString != null)
            parseFeatureString(jsonFeatureString);
    }

    /**
     * A JSONException stops parsing where it occurs and is only printed, so fields set earlier
     * keep their values and later ones keep their defaults; a malformed "anchor", for example,
     * leaves isInternalAvailable false even when "internals" is present.
     */
    private void parseFeatureObject(JSONObject featureObject)
    {
        try
        {
            if (featureObject.has("layername"))
                layerName = featureObject.getString("layername");
            
            // Reset first so that only a "properties" object whose "type" is exactly LLG_GEORSS
            // marks the feature.
            isGeoRSSFeature = false;
            if (featureObject.has("properties") && !featureObject.isNull("properties")) {
                JSONObject propsResult = new JSONObject(featureObject.getString("properties"));
                if (propsResult.has("type") && propsResult.getString("type").equals("LLG_GEORSS")) {
                    isGeoRSSFeature = true;
                }
            }

            // A missing geometry, or one whose text is "null", returns here and leaves
            // geoJSONGeometryArray and anchorPoint null, so every lookup getter returns null.
            if (!featureObject.has("geometry")) return;
            String geometry = featureObject.getString("geometry");
            if (geometry.equalsIgnoreCase("null"))
                return;

            JSONObject geomResult = new JSONObject(geometry);
            String geomType = geomResult.getString("type");
            // The list is created before the collection check, so a GeometryCollection without
            // "geometries" returns with an empty list and a null anchorPoint.
            geoJSONGeometryArray = new ArrayList<GeoJSONGeometry>();
            if (geomType.equals("GeometryCollection")) {
                if (!geomResult.has("geometries")) return;

                JSONArray jsonArray = geomResult.getJSONArray("geometries");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each member is handed to GeoJSONGeometry as text; a member that fails to
                    // parse is still added, holding whatever fields were set before the failure.
                    String jsonStringGeom = jsonArray.getString(i);
                    GeoJSONGeometry currentGeomPart = new GeoJSONGeometry(
                            jsonStringGeom, worldMapAdapter);
                    geoJSONGeometryArray.add(currentGeomPart);
                }
            } else {
                GeoJSONGeometry currentGeomPart = new GeoJSONGeometry(geometry, worldMapAdapter);
                geoJSONGeometryArray.add(currentGeomPart);
            }

            // Once a geometry has been parsed, anchorPoint is never null, even without an "anchor"
            // key, unless the adapter returns null.
            anchorPoint = new LlgLocation();
            if (featureObject.has("anchor"))
            {
                JSONArray anchorJSONArray = featureObject.getJSONArray("anchor");
                if (anchorJSONArray != null) {
                    // The anchor is read as [lon, lat], the GeoJSON coordinate order; with an
                    // adapter, the pair is treated as schematic coordinates and replaced by the
                    // adapter's location.
                    anchorPoint.lon = anchorJSONArray.getDouble(0);
                    anchorPoint.lat = anchorJSONArray.getDouble(1);
                    if (worldMapAdapter != null)
                        anchorPoint = worldMapAdapter.locationFromSchematicCords(anchorPoint.lon, anchorPoint.lat);
                }
            }
            
            if (featureObject.has("internals")) {
                // Any positive count sets the flag; zero or a negative count leaves it false, and
                // nothing here clears it.
                int internalsAvailable = featureObject.getInt("internals");
                if (internalsAvailable > 0)
                    isInternalAvailable = true;
            }

            if (featureObject.has("schematics")) {
                int schematicsAvailable = featureObject.getInt("schematics");
                if (schematicsAvailable > 0)
                    isSchematicsAvailable = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseFeatureString(String jsonFeatureString) {
        try {
            JSONObject featureObject = new JSONObject(jsonFeatureString);
            parseFeatureObject(featureObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first LineString or MultiPoint part with a non-null pointsArray; for parts
     * [Point, LineString] it returns part 1 and sets indexToSelectedGeom to 1. The list returned
     * is the part's own, so changing it changes the part.
     */
    public ArrayList<LlgLocation> getFirstLine() {
        if (geoJSONGeometryArray == null || geoJSONGeometryArray.size() == 0)
            return null;

        for (int i = 0; i < geoJSONGeometryArray.size(); i++) {
            GeoJSONGeometry tmpGeometry = geoJSONGeometryArray.get(i);
            String geomType = tmpGeometry.geomType;
            if (geomType.equals("LineString") || geomType.equals("MultiPoint")) {
                if (tmpGeometry.pointsArray != null) {
                    indexToSelectedGeom = i;
                    return tmpGeometry.pointsArray;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getFirstLine, for MultiLineString parts; the result holds one point list per
     * line.
     */
    public ArrayList<ArrayList<LlgLocation>> getFirstMultiLineString() {
        if (geoJSONGeometryArray == null || geoJSONGeometryArray.size() == 0)
            return null;

        for (int i = 0; i < geoJSONGeometryArray.size(); i++) {
            GeoJSONGeometry tmpGeometry = geoJSONGeometryArray.get(i);
            String geomType = tmpGeometry.geomType;
            if (geomType.equals("MultiLineString")) {
                if (tmpGeometry.linesArray != null) {
                    indexToSelectedGeom = i;
                    return tmpGeometry.linesArray;
                }
            }
        }
        return null;
    }

    /**
     * Same scan, for Point parts; the LlgLocation returned is the part's own object.
     */
    public LlgLocation getFirstPoint() {
        if (geoJSONGeometryArray == null || geoJSONGeometryArray.size() == 0)
            return null;

        for (int i = 0; i < geoJSONGeometryArray.size(); i++) {
            GeoJSONGeometry tmpGeometry = geoJSONGeometryArray.get(i);
            String geomType = tmpGeometry.geomType;
            if (geomType.equals("Point")) {
                if (tmpGeometry.singlePoint != null) {
                    indexToSelectedGeom = i;
                    return tmpGeometry.singlePoint;
                }
            }
        }
        return null;
    }

    /**
     * Same scan, for Polygon parts; the result holds one point list per ring.
     */
    public ArrayList<ArrayList<LlgLocation>> getFirstPolygon() {
        if (geoJSONGeometryArray == null || geoJSONGeometryArray.size() == 0)
            return null;

        for (int i = 0; i < geoJSONGeometryArray.size(); i++) {
            GeoJSONGeometry tmpGeometry = geoJSONGeometryArray.get(i);
            String geomType = tmpGeometry.geomType;
            if (geomType.equals("Polygon")) {
                if (tmpGeometry.linesArray != null) {
                    indexToSelectedGeom = i;
                    return tmpGeometry.linesArray;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match scan despite the name; the result holds one list of rings per polygon.
     */
    public ArrayList<ArrayList<ArrayList<LlgLocation>>> getMultiPolygon() {
        if (geoJSONGeometryArray == null || geoJSONGeometryArray.size() == 0)
            return null;

        for (int i = 0; i < geoJSONGeometryArray.size(); i++) {
            GeoJSONGeometry tmpGeometry = geoJSONGeometryArray.get(i);
            String geomType = tmpGeometry.geomType;
            if (geomType.equals("MultiPolygon")) {
                if (tmpGeometry.multiLinesArray != null) {
                    indexToSelectedGeom = i;
                    return tmpGeometry.multiLinesArray;
                }
            }
        }
        return null;
    }

    public boolean isGeoRSSFeature() {
        return isGeoRSSFeature;
    }
}
