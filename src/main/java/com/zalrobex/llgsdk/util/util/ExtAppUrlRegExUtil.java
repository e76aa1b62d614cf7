/*
 * Resolves a configured feature link into concrete values for an external app.
 * updatedFeatureLinkJsonWithProperties reads the link template for the input URL from
 * SDMConfigProcessor. It replaces each "{…}" placeholder using, in order: prefixed references
 * handled by isFeatureLinkAdvanced, the special names allProperties and cbll, the feature's own
 * properties, and finally the template's defaultProperties. It returns the key-to-value map as
 * JSON. changeFeatureLinkJsonToURL turns such a map into query parameters. getFeatureFromSDM looks
 * up a related feature at the last tapped location for "@" references.
 */
package com.zalrobex.llgsdk.util.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoCoordinate;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.advancefeaturelink.AdvanceFeatureLink;
import com.zalrobex.llgsdk.features.controller.FeatureLinkDataHolder;
import com.zalrobex.llgsdk.geojson.model.Position;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtAppUrlRegExUtil {

    private static final String TAG = ExtAppUrlRegExUtil.class.getSimpleName();
    /**
     * Shared static state, written only by setDescriptionValues in this class.
     */
    static public String moEQUNR;
    static public String moTPLNR;
    static public String moId;

    public static String changeFeatureLinkJsonToURL(String baseLinkUrl, LinkedHashMap<?, ?> jsonObject, String cbllLatitude, String cbllLongitude) {
        String updatedUrl= baseLinkUrl.split("&")[0];
        for (Map.Entry<?, ?> json : jsonObject.entrySet()) {
            updatedUrl = updatedUrl + "&" + json.getKey() + "=" + Uri.encode(String.valueOf(json.getValue()));
        }
        return updatedUrl;
    }

    /**
     * Returns true when the name carried a recognised prefix and a value was put under linkUrlKey.
     * It returns false for an empty name or an unknown prefix, so the caller falls back to a plain
     * property lookup.
     */
    private static boolean isFeatureLinkAdvanced(AdvanceFeatureLink advance_feature_link, LinkedHashMap<String, Object> dataFeatureLinkHashMap,
                                                  String linkUrlKey, String featureName, FeatureLinkDataHolder featureLinkDataHolder) {

        Trace.d(TAG, "isFeatureLinkAdvanced : " + featureName);
        if(TextUtils.isEmpty(featureName))
            return false;

        String prefix = String.valueOf(advance_feature_link.featureObjectStartWith(featureName));

        if (prefix.equalsIgnoreCase("+")) {
            String key = featureName.replace("+", "").trim();
            String featurePropertyValue = advance_feature_link.getFeaturePropertyValue(key, featureLinkDataHolder.getProperties());
            // A missing value is stored as the text "null", so the key still appears in the link.
            dataFeatureLinkHashMap.put(linkUrlKey, featurePropertyValue != null ? featurePropertyValue : "null");
            return true;

        } else if (prefix.equalsIgnoreCase("$")) {
            String key = featureName.replace("$", "").trim();
            String nonFeaturePropertyValue = advance_feature_link.getNonFeaturePropertyValue(key, featureLinkDataHolder);
            dataFeatureLinkHashMap.put(linkUrlKey, nonFeaturePropertyValue != null ? nonFeaturePropertyValue : "null");
            return true;

        } else if (prefix.equalsIgnoreCase("[")) {
            // A "[" with no closing "]" cannot be split, so the entry is marked "InvalidData" and
            // counts as handled.
            if (featureName.indexOf("]") == -1) {
                dataFeatureLinkHashMap.put(linkUrlKey,"InvalidData");
                return true;
            }

            // For "[@Notif.Orders]Count", modifiedKey is "@Notif.Orders" and featureObjectName is
            // "Count".
            String modifiedKey = featureName.substring(featureName.indexOf("[") + 1, featureName.indexOf("]"));
            String featureObjectName = featureName.substring(featureName.indexOf("]") + 1);
            String featureObjectType = null;
            Map dataProperties = null;
            if (modifiedKey.contains("+")) {
                featureObjectType = modifiedKey.replace("+", "").trim();
                dataProperties = featureLinkDataHolder.getProperties();
            }
            // This check runs after the "+" one, so when both markers appear the "@" source
            // replaces the "+" source. With neither marker, type and properties stay null.
            if (modifiedKey.contains("@")) {
                String featureKey = modifiedKey.replace("@", "").trim();
                String featureID = null;
                if (featureKey != null && featureKey.contains(".")) {
                    String[] featureKeyArray = featureKey.split("\\.");
                    // The key is only the part before the first dot, and the ID is everything
                    // after it. For example, "a.b.c" gives key "a" and ID "b.c". Without a dot,
                    // the ID stays null.
                    featureID = featureKey.substring(featureKey.indexOf(".") + 1);
                    featureKey = featureKeyArray[0];
                }
                dataProperties = getFeatureFromSDM(featureLinkDataHolder, featureKey);
                featureObjectType = featureID;
            }
            // A "?" in the object name asks whether a related-count value is available; otherwise
            // the count itself is stored.
            if (featureObjectName.contains("?")) {
                dataFeatureLinkHashMap.put(linkUrlKey, advance_feature_link.isFeaturePropertyRelationshipCountAvailable(featureObjectType, featureObjectName, dataProperties));
                Trace.d(TAG, "featureObjectStartWith : " + featureObjectType);
            } else {
                dataFeatureLinkHashMap.put(linkUrlKey, advance_feature_link.getFeaturePropertyRelationshipCount(featureObjectType, dataProperties));
                Trace.d(TAG, "featureObjectStartWith: " + featureObjectType + featureObjectName);
            }
            return true;

        } else if (prefix.equalsIgnoreCase("@")) {
            // "@Key.prop" finds the tapped feature whose top-level values include Key, then reads
            // prop from its properties.
            String modifiedKey = featureName.replace("@", "").trim();
            String featureID = null;
            if (modifiedKey != null && modifiedKey.contains(".")) {
                String[] modifiedKeyArray = modifiedKey.split("\\.");
                featureID = modifiedKey.substring(modifiedKey.indexOf(".") + 1);
                modifiedKey = modifiedKeyArray[0];
            }
            Map features = getFeatureFromSDM(featureLinkDataHolder, modifiedKey);
            String featurePropertyValueForFeatureObject = advance_feature_link.getFeaturePropertyValue(featureID, features);
            dataFeatureLinkHashMap.put(linkUrlKey, featurePropertyValueForFeatureObject != null ? featurePropertyValueForFeatureObject : "null");
            return true;
        }
        return false;
    }

    // Resolves the placeholders of the configured feature link against the feature's properties
    public static String updatedFeatureLinkJsonWithProperties(FeatureLinkDataHolder featureLinkDataHolder) {

        // A new AdvanceFeatureLink is created for each call. The result map keeps insertion order,
        // so the JSON follows the template's key order.
        AdvanceFeatureLink advance_feature_link = new AdvanceFeatureLink();
        LinkedHashMap<String, Object> dataFeatureLinkHashMap = new LinkedHashMap<>();

        LinkedHashMap<?, ?> jsonObjectLink = SDMConfigProcessor.getInstance().getFeatureLinkProperties(featureLinkDataHolder.getInputUrl());

        // Round-trips the properties through JSON into a LinkedHashMap. This map serves the
        // lookups below and the allProperties output.
        LinkedHashMap dataProperties = Json.jsonToLinkedHashMap(Json.hashMapToJson(featureLinkDataHolder.getProperties()));
        for (Map.Entry<?, ?> json : jsonObjectLink.entrySet()) {
            Trace.d(ExtAppUrlRegExUtil.class.getCanonicalName(), "ExtAppUrlRegExUtil :  " + json.getKey() + " = " + json.getValue());
            //todo to check if url has any invalid format
            String featureName = (String) json.getValue();
            if (featureName.equalsIgnoreCase("InvalidData"))
                dataFeatureLinkHashMap.put((String) json.getKey(), "InvalidData");

            // Only values that contain both braces are resolved, and text outside the braces is
            // dropped. Other values, apart from "InvalidData", never reach the result. For
            // example, "{+Status}" yields "+Status".
            if (featureName.contains("{") & true && featureName.indexOf("}") != -1) {
                String featureNameModified = featureName.substring(featureName.indexOf("{") + 1, featureName.indexOf("}"));

            if (!isFeatureLinkAdvanced(advance_feature_link, dataFeatureLinkHashMap, (String) json.getKey(), featureNameModified, featureLinkDataHolder)) {
                // The "Properties" placeholder deliberately produces no entry.
                if (!featureNameModified.equalsIgnoreCase("Properties")) {
                    if (featureNameModified.equalsIgnoreCase("allProperties")) {
                        dataFeatureLinkHashMap.put((String) json.getKey(), Json.linkedHashMapToJson(dataProperties));
                    } else if (featureNameModified.equalsIgnoreCase("cbll")) {

                        Position position = new Position();
                        // x holds latitude and y holds longitude of the geometry centre.
                        position.x = featureLinkDataHolder.getGeometryCenter().getLatitude();
                        position.y = featureLinkDataHolder.getGeometryCenter().getLongitude();
                        dataFeatureLinkHashMap.put((String) json.getKey(), Json.to_String(position));
                    } else {

                        Object keyValue = dataProperties.get(featureNameModified);
                        // A feature that has no "Equipment" property may store it as "Equipment
                        // No".
                        if (keyValue == null && featureNameModified.equalsIgnoreCase("Equipment")) {
                            keyValue = dataProperties.get("Equipment No");
                        }

                        if (keyValue != null) {
                            dataProperties.get(json.getValue());
                            dataFeatureLinkHashMap.put((String) json.getKey(), keyValue);
                        } else {
                            Gson gson = new Gson();
                            // When the property is missing, the template's "defaultProperties"
                            // object is checked for a value under the same placeholder name. If
                            // the object exists but has no such value, an empty string is stored,
                            // except for the "defaultProperties" key itself. If the object is
                            // empty, no entry is added at all. If there is no such object, an
                            // empty string is stored.
                            String defaultProperties = jsonObjectLink.get("defaultProperties") != null ? jsonObjectLink.get("defaultProperties").toString() : null;
                            String defaultPropertiesValue = null;
                            if(defaultProperties != null) {
                                JsonObject jsonObject = gson.fromJson(defaultProperties, JsonObject.class);

                                if (jsonObject.size() > 0) {
                                    LinkedHashMap<?, ?> featureLinkdefaultLinkedHashProperties = Json.jsonToLinkedHashMap(jsonObjectLink.get("defaultProperties").toString());
                                    // The cast requires default values to be strings.
                                    defaultPropertiesValue = (String) featureLinkdefaultLinkedHashProperties.get(featureNameModified);
                                    if (defaultPropertiesValue != null) {
                                        dataFeatureLinkHashMap.put((String) json.getKey(), defaultPropertiesValue);
                                    } else if (!((String) json.getKey()).equalsIgnoreCase("defaultProperties")) {
                                        dataFeatureLinkHashMap.put((String) json.getKey(), "");
                                    }
                                }
                            }else {
                                dataFeatureLinkHashMap.put((String) json.getKey(), "");
                            }

                        }
                    }
                }
            }
            }
        }

        Trace.d(TAG, "advanceFeatureLink :  " + Json.linkedHashMapToJson(dataFeatureLinkHashMap));
        return Json.linkedHashMapToJson(dataFeatureLinkHashMap);
    }

    /**
     * Queries features at the last tapped point, longitude first, using the holder's tolerance,
     * visible layers and zoom. It returns the properties of the first feature whose top-level map
     * holds key as a value. It returns null when there is no tapped location, no match, or a JSON
     * error. Properties nested inside a feature are not searched by containsValue.
     */
    private static Map<?, ?> getFeatureFromSDM(FeatureLinkDataHolder featureLinkDataHolder, String key) {

        Map<?, ?> notificationFeatureMap = null;
        GeoCoordinate lastTappedLocation = featureLinkDataHolder.getLastTappedLocation();
        if (lastTappedLocation != null) {
            String geoJsonData = SpatialData.getInstance().getFeaturesAtPoint(lastTappedLocation.getLongitude(), lastTappedLocation.getLatitude(), featureLinkDataHolder.getTolerance(), featureLinkDataHolder.getVisibleLayers(), featureLinkDataHolder.getZoomLevel());
            Map<?, ?> jsonObject = Json.jsonToHashMap(geoJsonData);

            ArrayList<?> geoFeatureList = (ArrayList<?>) jsonObject.get("features");

            JSONArray jsonArray = new JSONArray(geoFeatureList);

            try {

                for (int i = 0; i < jsonArray.length(); i++) {

                    Map<?, ?> featureJsonObject = Json.jsonToHashMap(jsonArray.get(i).toString());
                    if (featureJsonObject.containsValue(key)) {

                        // Re-reads the feature with ordered properties so the returned
                        // LinkedHashMap keeps that property order.
                        JSONObject orderingFeatureObject = Json.featureJSONWithOrderedProperties(Json.stringtoJson(jsonArray.get(i).toString()));
                        notificationFeatureMap = Json.jsonToLinkedHashMap(orderingFeatureObject.getString("properties"));

                        return notificationFeatureMap;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return notificationFeatureMap;

    }


    /**
     * Replaces all three shared values on every call.
     */
    public static void setDescriptionValues(String equnr, String tplnr, String id) {
        moEQUNR = equnr;
        moTPLNR = tplnr;
        moId = id;
    }
}
