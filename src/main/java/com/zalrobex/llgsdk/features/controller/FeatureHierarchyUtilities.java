/*
 * Walks a feature hierarchy stored in SpatialData: it lists a feature's children or parents, and
 * climbs the first-parent chain to an ancestor that has geometry or is a geo feature. Child and
 * parent collections come back as JSON strings; the instance methods parse them with the processor
 * and read its result array right after each parse. geoAncestorForFeature fills the public
 * parallel lists and flags and records the ancestor it reached. isWorldMatch, used by
 * relationshipToAncestor, reads that recorded state, so it returns false until
 * geoAncestorForFeature has found a geo ancestor.
 */
package com.zalrobex.llgsdk.features.controller;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureHierarchyUtilities {
    private static final String TAG = "FeatureHierarchyUtilities";
    /**
     * Parser whose getJsonResultFeaturesStringArray is read straight after each
     * parseFeatureCollection call.
     */
    private FeatureActionProcessing processor;

    /**
     * Set only from the geo ancestor's own positive "internals" / "schematics" values; cleared at
     * the start of every geoAncestorForFeature walk.
     */
    public boolean geoAncestorHasInternals;
    public boolean geoAncestorHasSchematics;
    /**
     * JSON of each feature visited by geoAncestorForFeature, starting feature at index 0 and geo
     * ancestor last. The four lists below gain one entry per visited feature too, so index i
     * refers to the same feature in all five.
     */
    public ArrayList<String> internalsStack = null;
    /**
     * 1 or 0 per visited feature, with the same meaning for hasSchematics below.
     */
    public ArrayList<Integer> hasInternals = null;
    public ArrayList<Integer> hasSchematics = null;
    /**
     * Per visited feature, 0 when it lacks either the "universe" or the "world" key;
     * universeNumberStack follows the same rule.
     */
    public ArrayList<Integer> worldNumberStack = null;
    public ArrayList<Integer> universeNumberStack = null;

    public FeatureHierarchyUtilities(FeatureActionProcessing processor) {
        this.processor = processor;
    }

    /**
     * Reads layername and id from the feature, asks SpatialData for its children under the
     * relationship, parses the collection and returns the processor's result array.
     */
    private String[] findChildrenForFeature(String featureJSONStr, String relationship) {
        try {
            JSONObject feature = new JSONObject(featureJSONStr);
            String layername = feature.getString("layername");
            String id = feature.getString("id");
            String featureCollection = SpatialData.getInstance().getChildFeatures(layername, Long.parseLong(id), relationship);
            processor.parseFeatureCollection(featureCollection);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (processor.getJsonResultFeaturesStringArray() == null) return null;
        // Copies the results into a new array, so the caller's array is separate from the one the
        // processor holds.
        String[] children = new String[processor.getJsonResultFeaturesStringArray().length];
        System.arraycopy(processor.getJsonResultFeaturesStringArray(), 0, children, 0,
                processor.getJsonResultFeaturesStringArray().length);
        return children;
    }

    //Maps the ids of the parent feature's children (optionally only geo features) to their names,
    //skipping ids of -1. Returns null on a JSON error.
    public static LinkedHashMap<String, String> findChildrenIdsForParentId(long parentFeatureId, String childLayerName, String relationship, boolean geoOnly) {
        LinkedHashMap<String, String> childrenIdAndNameMap = null;
        String featureCollection;
        JSONArray features;
        JSONObject feature;
        String childId;
        String childName;
        try {
            featureCollection
                    = SpatialData.getInstance().getChildFeatures(childLayerName, parentFeatureId, relationship);
            feature = new JSONObject(featureCollection);
            // A missing "features" key throws JSONException, which leads to the null return below.
            features = feature.getJSONArray("features");

            if (features == null) {
                return null;
            }

            childrenIdAndNameMap = new LinkedHashMap<>();
            // LinkedHashMap keeps collection order; a repeated id overwrites the name but keeps
            // its first place. For example ids 7, -1, 9 give {7, 9}.
            for (int i = 0; i < features.length(); i++) {
                JSONObject featureObject = features.getJSONObject(i);
                if (geoOnly) {
                    if (!FeatureActionProcessing.jsonFeatureIsGeo(featureObject)) {
                        continue;
                    }
                }

                if (featureObject.has("id")) {
                    // toString turns numeric and string ids alike into keys; features with no id
                    // are skipped, and a missing name maps to "".
                    childId = featureObject.get("id").toString();
                    if (childId.equals("-1")) {
                        continue;
                    }
                    childName = "";
                    if (featureObject.has("name")) {
                        childName = featureObject.get("name").toString();
                    }
                    childrenIdAndNameMap.put(childId, childName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return childrenIdAndNameMap;
    }

    /**
     * Same filtering as findChildrenIdsForParentId, but over the child's parents from
     * getParentFeatures, which takes no relationship.
     */
    public static LinkedHashMap<String, String> findParentIdsForChildId(long childId, String layerName, boolean geoOnly) {
        LinkedHashMap<String, String> parentIdAndNameMap = null;
        String featureCollection;
        JSONArray features;
        JSONObject feature;
        String id;
        String name;
        try {
            featureCollection = SpatialData.getInstance().getParentFeatures(layerName, childId);
            feature = new JSONObject(featureCollection);
            features = feature.getJSONArray("features");

            if (features == null) {
                return null;
            }

            parentIdAndNameMap = new LinkedHashMap<>();
            for (int i = 0; i < features.length(); i++) {
                JSONObject featureObject = features.getJSONObject(i);
                if (geoOnly) {
                    if (!FeatureActionProcessing.jsonFeatureIsGeo(featureObject)) {
                        continue;
                    }
                }
                if (featureObject.has("id")) {
                    id = featureObject.get("id").toString();
                    if (id.equals("-1")) {
                        continue;
                    }
                    name = "";
                    if (featureObject.has("name")) {
                        name = featureObject.get("name").toString();
                    }
                    parentIdAndNameMap.put(id, name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return parentIdAndNameMap;
    }

    private boolean isWorldMatch(String relationshipType) {
        //Returns true if the first child (for the relationship) of any stacked ancestor after the first
        //has the same world and universe numbers as the first stacked feature.
        if (geoAncestorFeatureJSONStr == null || internalsStack == null || worldNumberStack == null || universeNumberStack == null)
            return false;

        // Needs the starting feature plus at least one ancestor. For the stack [A, B, G], the
        // first child of B and the first child of G are each compared with A's world and universe.
        if (internalsStack.size() < 2) return false;

        int myWorldNumber = worldNumberStack.get(0);
        int myUniverseNumber = universeNumberStack.get(0);
        for (int i = 1; i < internalsStack.size(); i++) {
            String[] children = findChildrenForFeature(internalsStack.get(i), relationshipType);
            if (children != null && children.length > 0) {
                try {
                    // Only the first child counts; a child lacking either key, or a JSON error,
                    // moves on to the next ancestor.
                    JSONObject child = new JSONObject(children[0]);
                    if (child.has("universe") && child.has("world")) {
                        int childUniverseNumber = child.getInt("universe");
                        int childWorldNumber = child.getInt("world");
                        if ((myWorldNumber == childWorldNumber) && (myUniverseNumber == childUniverseNumber)) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    public String ancestorWithGeomForFeature(String featureJSONString) {
        //Follows the first parent of each feature upwards until one with geometry is found.
        boolean found = false;
        String currentJSONStr = featureJSONString;
        while (!found) {
            try {
                JSONObject companion = new JSONObject(currentJSONStr);
                String layername = companion.getString("layername");
                String id = companion.getString("id");
                currentJSONStr = SpatialData.getInstance().getParentFeatures(layername, Long.parseLong(id));
                processor.parseFeatureCollection(currentJSONStr);
                String[] parents = processor.getJsonResultFeaturesStringArray();
                if (parents == null || parents.length == 0) return null;
                currentJSONStr = parents[0];
                // The walk follows only parents[0]. For A, parent P1 without geometry, then P2
                // with geometry, the result is P2. A parse error inside hasGeom counts as having
                // geometry and also ends the loop.
                found = hasGeom(currentJSONStr);
                // The starting feature's own geometry is never checked, so the result is always an
                // ancestor, or null on a JSON error or when a feature has no parents.
                if (found) featureJSONString = currentJSONStr;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return featureJSONString;
    }

    public String geoAncestorForFeature(String featureJSONString) {
        //Follows the first parent of each feature upwards until a geo feature is reached, stacking each
        //visited feature with its world/universe numbers and internals/schematics flags.
        boolean hasGeometry = false;
        String currentJSONStr = featureJSONString;
        String layername = null;
        String retVal = null;
        // All shared state is reset before the walk, so the lists and flags describe only this
        // call.
        geoAncestorHasInternals = false;
        geoAncestorHasSchematics = false;
        internalsStack = null;
        worldNumberStack = null;
        universeNumberStack = null;
        hasInternals = null;
        hasSchematics = null;

        try {
            while (!hasGeometry) {
                JSONObject companion = new JSONObject(currentJSONStr);
                layername = companion.getString("layername");
                String id = companion.getString("id");
                // "layername", "id" and "name" are all required; a missing one throws, and the
                // catch below leaves retVal null, which is then stored and returned.
                String name = companion.getString("name");
                boolean hasGeo;
                try {
                    hasGeo = FeatureActionProcessing.jsonFeatureIsGeo(companion);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A feature whose geo check fails to parse is treated as non-geo, so the walk
                    // keeps climbing.
                    hasGeo = false;
                }
                int worldNumber = 0;
                int universeNumber = 0;
                // Both keys must be present; otherwise the feature is recorded as world 0,
                // universe 0.
                if(companion.has("universe") && companion.has("world")){
                    universeNumber = companion.getInt("universe");
                    worldNumber = companion.getInt("world");
                }
                if (hasGeo) {
                    if (companion.has("schematics")) {
                        int schematics = companion.getInt("schematics");
                        if (schematics > 0) geoAncestorHasSchematics = true;
                    }
                    if (companion.has("internals")) {
                        int internals = companion.getInt("internals");
                        if (internals > 0) geoAncestorHasInternals = true;
                    }
                }
                if (internalsStack == null) {
                    internalsStack = new ArrayList<>();
                    worldNumberStack = new ArrayList<>();
                    universeNumberStack = new ArrayList<>();
                    hasInternals = new ArrayList<>();
                    hasSchematics = new ArrayList<>();
                }
                worldNumberStack.add(worldNumber);
                universeNumberStack.add(universeNumber);
                hasInternals.add(0);
                hasSchematics.add(0);

                // The geo feature is pushed last and marked from geoAncestorHasInternals and
                // geoAncestorHasSchematics; hasGeometry being true makes continue leave the loop.
                if (hasGeo) {
                    internalsStack.add(currentJSONStr);
                    if (geoAncestorHasInternals) {
                        hasInternals.set(hasInternals.size() - 1, 1);
                    }
                    if (geoAncestorHasSchematics) {
                        hasSchematics.set(hasSchematics.size() - 1, 1);
                    }
                    hasGeometry = true;
                    retVal = currentJSONStr;
                    continue;
                }

                // A non-geo feature is pushed with flags taken from its own "schematics" and
                // "internals" values, where any value above 0 counts as 1.
                internalsStack.add(currentJSONStr);
                Trace.d("Non Geo Feature",name);
                boolean schematics = false;
                if (companion.has("schematics")) {
                    int internals = companion.getInt("schematics");
                    schematics = (internals > 0);
                }
                boolean internals = false;
                if (companion.has("internals")) {
                    int schematic = companion.getInt("internals");
                    internals = (schematic > 0);
                }
                if (internals) {
                    hasInternals.set(hasInternals.size() - 1, 1);
                }
                if (schematics) {
                    hasSchematics.set(hasSchematics.size() - 1, 1);
                }
                // Climbs one level, following only the first parent; a null or empty collection,
                // or no parsed parents, ends the walk with null.
                currentJSONStr = SpatialData.getInstance().getParentFeatures(layername, Long.parseLong(id));

                if (currentJSONStr == null) return null;
                if(currentJSONStr.length() == 0)return null;

                processor.parseFeatureCollection(currentJSONStr);
                if(processor.getJsonResultFeaturesStringArray() == null || processor.getJsonResultFeaturesStringArray().length == 0)return null;
                currentJSONStr = processor.getJsonResultFeaturesStringArray()[0];
                Trace.d(TAG,"Ancestor: " + String.format("%s, hasInts:%b, hasSchems:%b, world:%d, uni:%d, parents:%d",name,internals,schematics,worldNumber,universeNumber,processor.getJsonResultFeaturesStringArray().length));

                // A parent with no id, an empty id or the id -1 ends the walk with null before it
                // is visited.
                JSONObject jsonObject = new JSONObject(currentJSONStr);
                if(!jsonObject.has("id")) return null;
                if(jsonObject.getString("id").isEmpty()) return null;
                if(jsonObject.getString("id").equals("-1")) return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recorded for isWorldMatch, which refuses to compare while this is null.
        geoAncestorFeatureJSONStr = retVal;
        return retVal;
    }

    /**
     * False when "geometry" is absent or reads as null, "null" or "" (org.json returns a JSON null
     * as the string "null"); true otherwise, including when the string fails to parse.
     */
    public boolean hasGeom(String featureJSONStr) {
        try {
            JSONObject companion = new JSONObject(featureJSONStr);
            if (!companion.has("geometry")) return false;
            String geom = companion.getString("geometry");
            if (geom == null || geom.equals("null") || geom.equals("")) return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Geo ancestor from the last geoAncestorForFeature run, or null if that run hit a JSON error.
     */
    private String geoAncestorFeatureJSONStr;

    /**
     * Tries "internals" first, then "schematic"; null when neither relationship gives a world and
     * universe match, or when no walk has been done.
     */
    public String relationshipToAncestor() {
        String retVal = null;
        if (isWorldMatch("internals")) retVal = "internals";
        else if (isWorldMatch("schematic")) retVal = "schematic";
        return retVal;
    }
}
