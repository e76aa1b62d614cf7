/*
 * Holds a form's title, template name, accuracies and field values, parsed from a properties JSON
 * string in the constructor and written back by propertiesJSON in the same layout, with field
 * values nested under "formData". values is a LinkedHashMap, so fields keep the order in which
 * they were parsed or added. linkedHashMapsIdentical compares two such value maps key by key.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model;

import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RedLineForm {

    public String title;
    public String templateName;
    public LinkedHashMap<String, String> values;

    public LlgLocation location;

    /**
     * A value of -1 means unknown; propertiesJSON writes the accuracies only when both are above
     * zero.
     */
    public double latitudeAccuracy = -1.0d;
    public double longitudeAccuracy = -1.0d;

    public RedLineForm(LlgLocation llgLocation, String propertiesJSON) {
        // Parsing runs before location is set; if it fails early, title, templateName and values
        // may stay null.
        this.propertiesParseJSON(propertiesJSON);
        this.location = llgLocation;
    }

    /**
     * Only keys of valSet_1 are checked against valSet_2, and order is ignored: {a=1} against
     * {a=1, b=2} gives true, a key missing from valSet_2 gives false, and a null value in valSet_1
     * throws NullPointerException.
     */
    public static boolean linkedHashMapsIdentical(
            LinkedHashMap<String, String> valSet_1,
            LinkedHashMap<String, String> valSet_2) {

        for (String currentKey : valSet_1.keySet()) {

            String valuesAtKey_1 = valSet_1.get(currentKey);
            String valuesAtKey_2 = valSet_2.get(currentKey);

            // These values should exist. If not, set size mismatch:
            if (valuesAtKey_2 == null) return false;

            // Identical, not the same -- MUST be identical, so test every key:
            Objects.requireNonNull(valuesAtKey_1);
            if (!valuesAtKey_1.equals(valuesAtKey_2)) return false;
        }

        return true;
    }

    private void propertiesParseJSON(String propertiesJSON) {

        try {
            JSONObject jsonObject = new JSONObject(propertiesJSON);

            if (jsonObject.has("title")) {
                this.title = jsonObject.get("title").toString();
            }

            if (jsonObject.has("templateName")) {
                this.templateName = jsonObject.get("templateName").toString();
            }

            // The accuracies are read only when both keys exist; one key alone is ignored.
            if (jsonObject.has("latitudeAccuracy") &&
                    jsonObject.has("longitudeAccuracy")) {
                String latAccuracyString = jsonObject.get("latitudeAccuracy").toString();
                String lonAccuracyString = jsonObject.get("longitudeAccuracy").toString();
                this.latitudeAccuracy = Double.parseDouble(latAccuracyString);
                this.longitudeAccuracy = Double.parseDouble(lonAccuracyString);
            }

            // Once parsing reaches this point values is an empty map rather than null, even when
            // "formData" is absent.
            this.values = new LinkedHashMap<>();

            if (jsonObject.has("formData")) {

                JSONObject formDataObj = jsonObject.getJSONObject("formData");
                Iterator<String> iterator = formDataObj.keys();

                while (iterator.hasNext()) {
                    String currentKey = iterator.next();
                    this.values.put(currentKey, formDataObj.getString(currentKey));
                }
            }

        } catch (JSONException e) {
            Trace.e("Error parsing JSON:", "Form Data");
            e.printStackTrace();
        }
    }

    public String propertiesJSON() {

        JSONObject propertiesJSON = null;
        try {
            // With org.json, putting a null value removes the key, so a null title or templateName
            // is simply left out.
            propertiesJSON = new JSONObject()
                    .put("title", this.title)
                    .put("templateName", this.templateName);

            if (this.latitudeAccuracy > 0 && this.longitudeAccuracy > 0) {
                propertiesJSON
                        .put("latitudeAccuracy", this.latitudeAccuracy)
                        .put("longitudeAccuracy", this.longitudeAccuracy);
            }

            JSONObject formDataJSON = new JSONObject();

            // "formData" is written only when values is not null; an empty map produces an empty
            // object.
            if (this.values != null) {
                for (Map.Entry<String, String> entry : this.values.entrySet()) {

                    formDataJSON.put(entry.getKey(), entry.getValue());
                }

                propertiesJSON.put("formData", formDataJSON);
            }

        } catch (JSONException e) {
            Trace.e("Error JSON:", "Form Data");
            e.printStackTrace();
        }

        // Null is returned only when the exception came before propertiesJSON was assigned.
        return (propertiesJSON != null ? propertiesJSON.toString() : null);
    }
}
