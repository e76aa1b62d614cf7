/*
 * Serializes the timestamps and accuracies to a properties JSON string and parses them back in the
 * same layout: accuracies sit at the top level and both timestamps sit inside a nested
 * "fulcrumData" object. title, status and location are neither written nor read by either method.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.deprecated;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.util.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Holds Fulcrum record timestamps and location accuracy, written to and parsed from a
 properties JSONObject.
 */
public class FulcrumRecord {

    public String title;
    public String timeStampStart;
    public String timeStampEnd;
    public String status;

    /**
     * A value of -1 means unknown; propertiesJSON writes the accuracies only when both are above
     * zero.
     */
    public double latitudeAccuracy = -1.0d;
    public double longitudeAccuracy = -1.0d;

    public LlgLocation location;

    public String propertiesJSON() {

        // Without both timestamps nothing is serialized and the empty string is returned, even
        // when the accuracies are set.
        if (this.timeStampStart != null && this.timeStampEnd != null) {

            JSONObject propertiesJSON = null;

            try {
                propertiesJSON = new JSONObject();

                // The accuracies are written only as a pair, so latitude 3.5 with longitude 0
                // writes neither key.
                if (this.latitudeAccuracy > 0 && this.longitudeAccuracy > 0) {
                    propertiesJSON.put("latitudeAccuracy", this.latitudeAccuracy)
                            .put("longitudeAccuracy", this.longitudeAccuracy);
                }

                JSONObject fulcrumJSON = new JSONObject();
                fulcrumJSON.put("startISO8601", this.timeStampStart);
                fulcrumJSON.put("endISO8601", this.timeStampEnd);
                propertiesJSON.put("fulcrumData", fulcrumJSON);

            } catch (JSONException e) {
                Trace.e("Error JSON:", "Fulcrum Data");
                e.printStackTrace();
            }

            // propertiesJSON is assigned before any put, so it is not null here even after a
            // logged JSONException.
            return propertiesJSON.toString();
        }

        return "";
    }

    /**
     * Each field changes only when its key is present, so absent keys keep earlier values; a
     * string that is not valid JSON is logged and changes nothing.
     */
    public void propertiesParseJSON(String propertiesJSON) {

        try {
            JSONObject jsonObject = new JSONObject(propertiesJSON);

            if (jsonObject.has("latitudeAccuracy")) {
                // Going through toString and parseDouble accepts the accuracy stored either as a
                // number or as a numeric string.
                String latAccuracyString = jsonObject.get("latitudeAccuracy").toString();
                this.latitudeAccuracy = Double.parseDouble(latAccuracyString);
            }
            if (jsonObject.has("longitudeAccuracy")) {
                String lonAccuracyString = jsonObject.get("longitudeAccuracy").toString();
                this.longitudeAccuracy = Double.parseDouble(lonAccuracyString);
            }

            if (jsonObject.has("fulcrumData")) {
                // jsonObject is replaced by the nested object, so the timestamps are looked up
                // only inside "fulcrumData", never at the top level.
                jsonObject = jsonObject.getJSONObject("fulcrumData");

                if (jsonObject.has("startISO8601")) {
                    this.timeStampStart = jsonObject.get("startISO8601").toString();
                }
                if (jsonObject.has("endISO8601")) {
                    this.timeStampEnd = jsonObject.get("endISO8601").toString();
                }
            }

        } catch (JSONException e) {
            Trace.e("Error parsing JSON:", "Fulcrum Data");
            e.printStackTrace();
        }
    }

}
