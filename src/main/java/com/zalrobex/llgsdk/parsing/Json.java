package com.zalrobex.llgsdk.parsing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.zalrobex.commons.parsers.GeometryDeserializer;
import com.zalrobex.commons.parsers.GeometrySerializer;
import com.zalrobex.commons.parsers.PositionDeserializer;
import com.zalrobex.commons.parsers.PositionSerializer;
import com.zalrobex.commons.parsers.SdkConfigurationDeserializer;
import com.zalrobex.commons.parsers.SdkConfigurationSerializer;
import com.zalrobex.geojson.model.Geometry;
import com.zalrobex.geojson.model.Position;
import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.util.util.Trace;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for Json to HashMap/Object/String /List and vice versa
 */

public class Json {


    /**
     * Returns null when jsonstr is not a JSON object. If any feature's LLG_APPR_STATUS equals
     * IN_PROGRESS (ignoring case), every feature gets IN_PROGRESS; otherwise the plain parse is
     * returned unchanged. A missing "features" array or "properties" object stops the scan, and
     * the parse is returned as is.
     */
    private static JSONObject updateApprovalStatus(String jsonstr) {
        JSONObject jsonObject2 = null;

        try {
            jsonObject2 = new JSONObject(jsonstr);
            JSONArray jsonArr = jsonObject2.getJSONArray("features");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                JSONObject propertiesObj = jsonObj.getJSONObject("properties");
                if (propertiesObj.has("LLG_APPR_STATUS")) {
                    if (propertiesObj.getString("LLG_APPR_STATUS").equalsIgnoreCase("IN_PROGRESS")) {
                        // This re-parses jsonstr, not jsonObject2, and rewrites the whole
                        // collection, so the features not yet scanned need no further check.
                        jsonObject2 = Json.addApprovalStatusToCollection(jsonstr, "IN_PROGRESS");
                        return jsonObject2;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject2;
    }


    /**
     * Update Approval Status for all features of the collection
     *
     * @param featureCollection_String -> featureCollection
     * @param status                   -> approval status text
     */
    public static JSONObject addApprovalStatusToCollection(String featureCollection_String, String status) {
        // Returns null when the string is not a JSON object. A feature without LLG_APPR_STATUS
        // still gets the new status, like every other feature.
        JSONObject jsonObject2 = null;
        try {
            //{"LLG_APPR_STATUS":"Completed","publishStatus":"none")
            if (status.equalsIgnoreCase("Completed")) {
                // Parsed as a JSONObject, so key order and number types are kept.
                JSONObject edit = new JSONObject(featureCollection_String);
                // publishStatus is overwritten with the upload_req value whatever it currently holds
                edit.put("publishStatus", EditingMainScreenRepository.getUploadReq());
                featureCollection_String = edit.toString();
            }
            jsonObject2 = new JSONObject(featureCollection_String);
            JSONArray jsonArr = jsonObject2.getJSONArray("features");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                JSONObject propertiesObj = jsonObj.getJSONObject("properties");
                // The old value is only logged; it does not affect what is written.
                String LLG_APPR_STATUS_value_from_edit = propertiesObj.optString("LLG_APPR_STATUS");
                Trace.d(Json.class.getSimpleName(), "mobile : " + LLG_APPR_STATUS_value_from_edit + "\n \n \n ");
                // Overwritten whatever it held, so every feature ends up with the same status.
                propertiesObj.put("LLG_APPR_STATUS", status);
                Trace.d(Json.class.getSimpleName(), "mobile : " + jsonObject2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject2;
    }


    /**
     * Check if jsonInString is valid or not
     *
     * @param jsonInString
     * @return - boolean is valid or not
     */
    public static boolean isJSONValid(String jsonInString) {

        // Only a JSON object passes; a top-level array such as "[1]" returns false, and so does
        // null.
        if (jsonInString != null) {
            try {
                new JSONObject(jsonInString);
            } catch (JSONException ex) {
                return false;
            }
            return true;
        } else
            return false;
    }

    /**
     * GSON - Convert Json String to LinkedHashMap
     *
     * @param json_String ->json string
     * @return ->LinkedHashMap
     */
    public static <K, V> LinkedHashMap<K, V> jsonToLinkedHashMap(String json_String) {
        // LinkedHashMap keeps the key order of the text. Gson returns null for null or empty
        // input.
        Gson gson = new Gson();
        return gson.fromJson(json_String, new TypeToken<LinkedHashMap<?, ?>>() {
        }.getType());
    }

    /**
     * GSON - Convert json String to HashMap
     *
     * @param json_string - json string
     * @return HashMap
     */
    public static <K, V> HashMap<K, V> jsonToHashMap(String json_string) {
        // Key order is not kept, and JSON numbers become Double.
        Gson gson = new Gson();
        return gson.fromJson(json_string, new TypeToken<HashMap<?, ?>>() {
        }.getType());
    }

    /**
     * GSON - HashMap to json String
     *
     * @param map - <Object, Object>
     * @return - json String
     */
    public static String hashMapToJson(Map<?, ?> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * GSON - LinkedHashMap to json String
     *
     * @param map - <Object, Object>
     * @return - json String
     */

    public static String linkedHashMapToJson(LinkedHashMap<?, ?> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * GSON - Convert Json String to List
     *
     * @param jsonString ->json string
     * @return ->List
     */
    public static List<String> jsonString_List(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
    }


    /**
     * Convert featureJSON to according to order
     *
     * @param featureObj ->feature in json
     * @return ->updated featureJSON
     * @throws JSONException
     */
    public static JSONObject featureJSONWithOrderedProperties(JSONObject featureObj) throws JSONException {
        // Without "properties", or without an "order" array, the feature comes back untouched.
        if (!featureObj.has("properties"))
            return featureObj;
        if (featureObj.has("properties") && featureObj.has("order")) {
            JSONObject properties = featureObj.getJSONObject("properties");
            JSONObject orderedProperties = new JSONObject();
            JSONArray orderArray = featureObj.getJSONArray("order");
            // Only names listed in "order" survive, added in array order; properties not listed
            // are dropped, and listed names absent from properties are skipped. getString stores
            // each value as a string, so 5 becomes "5".
            for (int j = 0; j < orderArray.length(); j++) {
                String col = orderArray.get(j).toString();
                if (properties.has(col))
                    orderedProperties.put(col, properties.getString(col));
            }
            // featureObj is modified in place, and the same instance is returned.
            featureObj.put("properties", orderedProperties);
        }
        return featureObj;
    }


    /**
     * Converts JSON string -> object
     *
     * @param response   ->JSON to convert
     * @param Classname -> class where object will be stored
     * @param <T>       - class type
     * @return - object of class T
     */
    @Nullable
    public static <T> T to_Model(String response, @NonNull Class<T> Classname) {
        // Primitives.wrap lets a primitive class such as int.class cast the boxed Integer that
        // Gson returns. Null or empty input yields null.
        Object value = new Gson().fromJson(response, (Type) Classname);
        return Primitives.wrap(Classname).cast(value);
    }

    /**
     * Migrate from Redline to Editing Json
     *
     * @param result - feature collection json
     */
    public static JSONObject migrateRedLineJsonTOEditingJson(String result) {
        // Returns null when the input is not a JSON object. Only features lacking
        // FEATURE_IS_REDLINE are marked; the flags are stored as the strings "true" and "false".
        JSONObject jsonObject2 = null;
        try {
            jsonObject2 = new JSONObject(result);

            JSONArray jsonArr = jsonObject2.getJSONArray("features");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                JSONObject propertiesObj = jsonObj.getJSONObject("properties");
                if (!propertiesObj.has("FEATURE_IS_REDLINE")) {
                    propertiesObj.put("FEATURE_IS_REDLINE", "true");
                    propertiesObj.put("LLG_APPR_STATUS", "IN_PROGRESS");
                    propertiesObj.put("isSurvey", "false");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject2;
    }

    /**
     * Migrate from Black Line to Editing Json
     *
     * @param result - feature collection json
     */
    public static JSONObject migrateBlackLineJsonTOEditingjson(String result) {
        JSONObject jsonObject = null;
        try {
            // This parse only rejects input that is not a JSON object; its result is replaced by
            // the second parse in updateApprovalStatus.
            jsonObject = new JSONObject(result);
            jsonObject = updateApprovalStatus(result);
            JSONArray jsonArr = jsonObject.getJSONArray("features");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                JSONObject propertiesObj = jsonObj.getJSONObject("properties");
                // Features already carrying FEATURE_IS_REDLINE are left alone; unlike the red-line
                // migration, LLG_APPR_STATUS is not set here.
                if (!propertiesObj.has("FEATURE_IS_REDLINE")) {
                    propertiesObj.put("FEATURE_IS_REDLINE", "false");
                    propertiesObj.put("isSurvey", "true");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * GSON to convert string to POJO and Vice-Versa
     */
    private static Gson getDeserializedGson() {
        // A new Gson is built on every call. Position and Geometry values, including nested ones,
        // are read and written through the commons parsers.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Position.class, new PositionDeserializer());
        builder.registerTypeAdapter(Position.class, new PositionSerializer());
        builder.registerTypeAdapter(Geometry.class, new GeometryDeserializer());
        builder.registerTypeAdapter(Geometry.class, new GeometrySerializer());
        return builder.create();
    }

    /**
     * Converts object(jsonString) -> Geometry/POJO model Class
     *
     * @param response   ->JSON to convert
     * @param Classname -> class where object will be stored
     * @param <T>       - class type
     * @return - object of class T
     */
    @Nullable
    public static <T> T to_FeatureModel(String response, @NonNull Class<T> Classname) {
        Object value = getDeserializedGson().fromJson(response, (Type) Classname);
        return Primitives.wrap(Classname).cast(value);
    }

    /**
     * Converts POJO Geometry Class ->  object(jsonString)
     *
     * @param response Geometry/POJO Class
     * @return String in Json format
     */
    @Nullable
    public static String to_FeatureString(Object response) {
        // A null argument gives the string "null".
        return getDeserializedGson().toJson(response);
    }

    /**
     * Converts JSON string -> POJO Class
     *
     * @param response   ->JSON to convert
     * @param Classname -> class where object will be stored
     * @param <T>       - class type
     * @return - object of class T
     */
    @Nullable
    public static <T> T to_SDKConfigModel(String response, @NonNull Class<T> Classname) {
        // The custom adapters only apply where SdkConfiguration appears in Classname's type; other
        // types use plain Gson handling.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(SdkConfiguration.class, new SdkConfigurationDeserializer());
        builder.registerTypeAdapter(SdkConfiguration.class, new SdkConfigurationSerializer());
        Gson sdkConfigGson = builder.create();
        Object value = sdkConfigGson.fromJson(response, (Type) Classname);
        return Primitives.wrap(Classname).cast(value);
    }

    /**
     * Converts an object to a json String
     *
     * @param response -> object to convert
     * @return -> String
     */
    public static String to_String(Object response) {
        Gson gson = new Gson();
        return gson.toJson(response);
    }

    /**
     * Returns null when response is not a JSON object; callers must check before use.
     */
    public static JSONObject stringtoJson(String response) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * Update publish status if feature completed
     *
     * @param fileName
     * @param edit     that contains \"LLG_APPR_STATUS\":\"Completed\"
     */
    public static void updatePublishStatusOfComplete(String fileName, String edit) {
        // Acts only when the top-level publishStatus is "none" (ignoring case). A missing
        // publishStatus key makes toString throw a NullPointerException.
        HashMap<?, ?> map_edit = Json.jsonToHashMap(edit);
        String turnoff_publishstatus = map_edit.get("publishStatus").toString();
        if (turnoff_publishstatus.equalsIgnoreCase("none")) {
            try {
                JSONArray feautues = Json.stringtoJson(edit).getJSONArray("features");
                boolean shouldupdate = false;
                // One Completed feature is enough to trigger the update. A feature without
                // LLG_APPR_STATUS is treated as not Completed.
                for (int i = 0; i < feautues.length(); i++) {
                    JSONObject feature = feautues.getJSONObject(i);
                    JSONObject properties = feature.getJSONObject("properties");
                    String value = properties.optString("LLG_APPR_STATUS");
                    if (value.equalsIgnoreCase("Completed")) {
                        shouldupdate = true;
                    }
                }
                if (shouldupdate) {
                    JSONObject details = new JSONObject(edit);
                    // Parsed as a JSONObject, as in addApprovalStatusToCollection, so key order
                    // and number types are kept.
                    details.put("publishStatus", EditingMainScreenRepository.getUploadReq());
                    String newData = details.toString();
                    SpatialData splData = SpatialData.getInstance();
                    // Delete then add under the same fileName, so the stored edit is replaced
                    // rather than duplicated.
                    splData.deleteEdits(fileName);
                    splData.addEdits(fileName, newData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
