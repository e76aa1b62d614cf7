/*
 * Splits a JSON string's "features" array into one serialized string per element, so
 * {"features":[{"a":1},{}]} gives two strings. Unparsable input or a missing "features" key yields
 * null rather than an empty array.
 */
package com.zalrobex.llgsdk.features.controller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONFastParse {

    /**
     * Parses JSONArray into SMD Result Array
     * @param smd
     * @return - Array of SMD Results
     */
    public String[] ParseJSONSDMResults(String smd){
        String[] sdr;
        try {

            JSONObject jsonObject = new JSONObject(smd);
            JSONArray jsonArray = jsonObject.getJSONArray("features");
            sdr = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++){
                sdr[i] = jsonArray.get(i).toString();
            }
            return sdr;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
