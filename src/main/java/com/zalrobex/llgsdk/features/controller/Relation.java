package com.zalrobex.llgsdk.features.controller;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Relation {
    public String iD;           // Relation ID in String Form
    public String precis;       // attribute data from the Relation ID
    public String jsonFeatureStr;
    private static String TAG = "Relation";

    /*
    * numRelationshipIds
    */
    public static int numRelationshipIds(String featureAttributeData){
        /* Get count of relationship IDs */
        ArrayList<Relation> r = Relation.relationsForFeatureAttribute(featureAttributeData, false, null);
        // relationsForFeatureAttribute returns an empty list for null, empty, non-JSON or
        // non-relationship input, so the count is 0 there.
        if(r != null)
            return r.size();
        else return 0;
    }

    /*
    * isRelation - test if attribute String is a String of the type join table!
    */
    public static boolean attribHasJoinFormat(String featureAttributeData){
        /*
        This method returns a Json Object from a String to check if its a Join Object or Not
         */
        if(featureAttributeData == null){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(featureAttributeData);
            JSONArray features;
            if(jsonObject.has("type")) {
                if (jsonObject.get("type").equals("relationship")) {
                    if(jsonObject.has("features")) {
                        features = jsonObject.getJSONArray("features");
                        if (features != null) {
                            // This is always true, so a relationship object with an empty features
                            // array still counts as join format, while numRelationshipIds reports
                            // 0 for it.
                            if (features.length() >= 0) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Malformed JSON, or a "features" value that is not an array, gives false.
            Trace.d(TAG, e.toString());
            e.printStackTrace();
        }

        return false;
    }

    /*
    Convert String to Long Integer
     */
    public static Long convertStringToLongInteger( String str){
        // An unparsable string gives 0, never null. str itself must not be null.
        Long lVal = 0L;
        try {
            lVal = Long.parseLong(str.trim());
        } catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return lVal;
    }

    /*
    Convert String Array to Long Array
     */
    public static ArrayList<Long> convertStringsToLongIntegers( String[] str){
        // Unparsable entries are skipped, so the list can be shorter than the input and its
        // indices may not match the input's. A null array gives an empty list.
        ArrayList<Long> list = new ArrayList<Long>();
        Long lVal;
        if(str != null){
            for(String s : str){
                try {
                    lVal = Long.parseLong(s.trim());
                    list.add(lVal);
                } catch(NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        return list;
    }

    /*
    * Create a join JSONObject from
    * @type
    * @ids
    * @precis
    */
    public static JSONObject createJoin(String type, String[] ids, String[] precis){
        /*
         * To use the data from UI, create a join object from the selected IDs
         */
        boolean valid = true;
        // ids must be non-empty. A precis array, when given, must match ids in length, or null is
        // returned.
        if(ids == null || ids.length <= 0){
            valid = false;
        }
        if (precis != null) {
            if (precis.length <= 0 || ids == null || ids.length != precis.length) {
                valid = false;
            }
        }
        if(!valid){
            return null;
        }
        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject();
            JSONArray features = new JSONArray();

            for(int i=0; i< ids.length; i++){
                JSONObject cObj = new JSONObject();
                // Without precis the position is stored instead, e.g. ids {"7","9"} get precis 0
                // and 1.
                if(precis != null)
                    cObj.put("id", ids[i]).put("precis", precis[i]);
                else
                    cObj.put("id", ids[i]).put("precis", i);
                features.put(cObj);
            }

            // This gives {"features":[{"id","precis"}...],"type":type}, the shape
            // relationsForFeatureAttribute reads back when type is "relationship".
            jsonObject.put("features", features).put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /*
    * getFeatureMatchingIdForLayer(layerName, id):
    * We have to do a function to get the feature being relates to
        First step: Pass the JsonString of all features against a fetureId to get the First available json string
     */
    public static String getFeatureMatchingIdForLayer(String layerName, Long id){
        // Only the first non-empty feature is returned. It is null when the lookup is empty or its
        // JSON does not parse.
        String jsonString = SpatialData.getInstance().getFeatureForId(layerName, id);
        ArrayList<String> arrayList = new ArrayList<>();
        JSONObject jsonObject;
        JSONArray jsonArray;

        if (jsonString != null && jsonString.length() != 0){
            /*
                There are matching results!
             */
            try {
                jsonObject = new JSONObject(jsonString);
                jsonArray = jsonObject.getJSONArray("features");
                if(jsonArray != null){
                    for(int i=0; i<jsonArray.length(); i++){
                        String obj = jsonArray.get(i).toString();
                        if(obj != null && obj.length() > 0)
                            arrayList.add(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String _jsonString = null;
        if(arrayList.size() > 0){
           _jsonString = arrayList.get(0);
        }
        return _jsonString;
    }

    /**
     * layerName is used only when getJSON is true, and then each relation makes one feature
     * lookup.
     */
    public static ArrayList<Relation> relationsForFeatureAttribute(String jsonParentFeatureAttr, boolean getJSON, String layerName) {
        // use the property to build an array of relation objects with iD + precis
        // (the culture config must encode the relation-precis details in such a way),
        // so that this class's code remain generic/re-usable.
        // each relation's precis might need further look-ups in LatLonGO, so store
        // the redundant LatLonGO attribute for further look-up when needed.
        ArrayList<Relation> arr = new ArrayList<Relation>();

        JSONArray features = null;
        JSONObject jsonObject = null;

        if ( jsonParentFeatureAttr == null ) return arr;
        if ( jsonParentFeatureAttr.length() == 0 ) return arr;

        // The brace check turns away plain text without building a JSONObject.
        if ( (jsonParentFeatureAttr.contains("{")) && (jsonParentFeatureAttr.contains("}")) )
            try {
                jsonObject = new JSONObject(jsonParentFeatureAttr);
                if (jsonObject.has("type"))
                    if (jsonObject.get("type").equals("relationship")) {
                        if (jsonObject.has("features")) {
                            features = jsonObject.getJSONArray("features");
                            if ( features != null ) {
                                if ( features.length() > 0 ) {
                                    String[] ids = new String[features.length()];
                                    for ( int i = 0; i < features.length(); i++ ) {
                                        Relation r = new Relation();
                                        // A missing id becomes "-1", which is then looked up as
                                        // -1.
                                        r.iD = features.getJSONObject(i).optString("id", "-1");
                                        // A missing precis throws and ends the loop. Relations
                                        // already added stay in the returned list.
                                        r.precis = features.getJSONObject(i).getString("precis");
                                        if(getJSON)
                                            r.jsonFeatureStr = Relation.getFeatureMatchingIdForLayer(layerName, Relation.convertStringToLongInteger(r.iD));
                                        arr.add(r);
                                        ids[i] = r.iD;
                                    }
                                }
                            }
                         }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return arr;
    }
}
