package com.zalrobex.llgsdk.features.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to contain a Feature as a JSONString and JSONObject, it contains the
 * convenience object, when it is used.
 * It also holds information as to where the Feature came from, and describes the Feature.
 */

public class FeatureMemento {

    public enum SourceSystem {
        UNKNOWN,
        SMALLWORLD,
        ARCGIS,
        SNET,
        CAD,
        QGIS,
        TPI
    };

    private String featureJSONStr;
    public int mapMode;
    public int currentMenuMode;

    private JSONObject featureJSONObject;

    // Constructor
    public FeatureMemento(String FeatureInJson, int mapMode, int currNavMode) {
        // The string is stored only here and is private, so the cached JSONObject can never fall
        // out of step with it.
        this.featureJSONStr = FeatureInJson;
        this.mapMode = mapMode;
        this.currentMenuMode = currNavMode;
    }


    /**
     * getFeature() - get the FeatureInJson
     * @return
     */
    public String getFeature() {
        return this.featureJSONStr == null ? null : this.featureJSONStr;
    }

    /**
     * Return the Feature as a JSONObject, or null it could not create
     * @return
     */
    public JSONObject getFeatureJSONObject() {
        // If this feature has already been converted
        // use it, as conversion is expensive
        if (featureJSONObject != null ) {
            // Only a successful parse is cached, so a string that fails is parsed again on every
            // call.
            return featureJSONObject;
        }

        // Convert the jSON String to a JSOn Object
        try {
            // A null or malformed string ends up in the catch and yields null.
            JSONObject obj = new JSONObject(featureJSONStr);
            featureJSONObject = obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return featureJSONObject;
    }

    /**
     * Get the geometry information for this Feature as a String or Null
     * @return
     */
    public String getGeometry() {
        // If parsing failed, feat is null. The exception from feat.has is caught below and null is
        // returned.
        JSONObject feat = getFeatureJSONObject();
        try {
            if (feat.has("geometry")) {
                String strJSON = feat.getString("geometry");
                // The literal "null" check drops geometry that is JSON null.
                if (strJSON != null && !strJSON.equals("null") && !strJSON.isEmpty()) {
                    return strJSON;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gets the name of the layer this feature belongs to
     * @return
     */
    public String getLayer() {
        // A missing key or an unparsable feature string gives "".
        JSONObject feat = getFeatureJSONObject();
        try {
            if (feat != null && feat.has("layername")) {
                return feat.getString("layername");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Get name for this Feature
     * @return
     */
    public String getName() {
        JSONObject feat = getFeatureJSONObject();
        try {
            if (feat != null && feat.has("name")) {
                return feat.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Get the universe identifier for this Feature,
     * which could be 0 if not found
     * @return
     */
    public int getUniverse() {
        // 0 stands for a missing key, an unparsable feature or a non-integer value alike.
        JSONObject feat = getFeatureJSONObject();
        try {
            if (feat.has("universe")) {
                int iRet = feat.getInt("universe");
                return iRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Get the world identifier associated with the given Feature,
     * which could be 0 if not found
     * @return
     */
    public int getWorld() {
        JSONObject feat = getFeatureJSONObject();
        try {
            if (feat.has("world")) {
                int iRet = feat.getInt("world");
                return iRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns if this FeatureMemento contains a JSONString
     * @return
     */
    public boolean hasFeatureString() {
        if (featureJSONStr != null && !featureJSONStr.isEmpty())
            return true;
        else
            return false;
    }


    @Override
    public String toString() {
        // Adds a trailing newline after the raw string, so a null string prints as "null".
        return String.format("%s\n", this.featureJSONStr);
    }
}
