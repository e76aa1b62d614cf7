/*
 * Gson deserializer that checks a configuration object, fills in missing optional fields with
 * defaults, and then chooses the concrete configuration class from the "sdkClient" field. The
 * context then deserializes into that class. The order matters: required fields are checked first,
 * defaults are added next, and only then is the client name read. As a result, a missing
 * "sdkClient" falls back to the demo client's name.
 */
package com.zalrobex.commons.parsers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalrobex.geojson.model.AppStorage;
import com.zalrobex.geojson.model.SdkClient;
import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.latlongo.model.LlgSdkConfiguration;
import com.zalrobex.mwo.model.MwoSdkConfiguration;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SdkConfiguration deserializer instances will be able to handle any subclasses
 * 
 */
public class SdkConfigurationDeserializer implements
		JsonDeserializer<SdkConfiguration> {
	
	/**
	 * Only presence is checked, so a field given as JSON null still passes.
	 */
	private static final List<String> REQUIRED_FIELD_NAMES = Arrays.asList(
			"applicationId",
			"server");

	private static final String FIELD_NAME = "sdkClient";
	/**
	 * LATLONGO, CABLESCOUT and DEMO map to LlgSdkConfiguration; only MWO maps to
	 * MwoSdkConfiguration.
	 */
	private static Map<String, Class> map = new TreeMap<String, Class>();

	static {
		map.put(SdkClient.LATLONGO.getClientName(), LlgSdkConfiguration.class);
		map.put(SdkClient.CABLESCOUT.getClientName(), LlgSdkConfiguration.class);
		map.put(SdkClient.MWO.getClientName(), MwoSdkConfiguration.class);
		map.put(SdkClient.DEMO.getClientName(), LlgSdkConfiguration.class);
	}

	private void checkRequiredFields(JsonObject jsonObject)
			throws JsonParseException {
		for (String fieldName : REQUIRED_FIELD_NAMES) {
			if (!jsonObject.has(fieldName)) {
				// Stops at the first missing name in list order, so only one missing field is
				// reported per parse.
				throw new JsonParseException(
						"Missing field in JSON: " + fieldName);
			}
		}
	}
	
	/**
	 * Changes the incoming JsonObject in place and adds only keys that are absent. Keys already
	 * present, even with null values, keep their values, and the caller's element carries the
	 * added defaults.
	 */
	private void pickDefaultValues(JsonObject jsonObject) {
		if (!jsonObject.has(FIELD_NAME)) {
			jsonObject.addProperty(FIELD_NAME, SdkClient.DEMO.getClientName());
		}
		if (!jsonObject.has("apiKey")) {
			jsonObject.addProperty("apiKey", "");
		}
		if (!jsonObject.has("appStorage")) {
			jsonObject.addProperty(
					"appStorage", AppStorage.APP_INTERNAL.getStorageUsed());
		}
		if (!jsonObject.has("referSdk")) {
			jsonObject.addProperty("referSdk", Boolean.TRUE);
		}
		if (!jsonObject.has("defaultLocationAtGeometry")) {
			jsonObject.addProperty("defaultLocationAtGeometry", Boolean.TRUE);
		}
		if (!jsonObject.has("errorMessageEnable")) {
			jsonObject.addProperty("errorMessageEnable", Boolean.FALSE);
		}
		if (!jsonObject.has("debugEnabled")) {
			jsonObject.addProperty("debugEnabled", Boolean.TRUE);
		}
		if (!jsonObject.has("defaultUI")) {
			jsonObject.addProperty("defaultUI", Boolean.FALSE);
		}
		if (!jsonObject.has("color")) {
			jsonObject.addProperty("color", "124091");
		}
		if (!jsonObject.has("markerSize")) {			
			jsonObject.addProperty("markerSize", 27);
		}
		
	}
	@Override
	public SdkConfiguration deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		checkRequiredFields(jsonObject);
		pickDefaultValues(jsonObject);
		JsonElement labelJsonElement = jsonObject.get(FIELD_NAME);
		// Throws if the "sdkClient" value is a JSON null, object or array, because none of these
		// yields a string.
		String sGeometryType = labelJsonElement.getAsString();
		Class configClass = map.get(sGeometryType);
		// A name missing from the table is rejected here with a JsonParseException that names the
		// value.
		if (configClass == null) {
			throw new JsonParseException(
					"Unknown " + FIELD_NAME + " in JSON: " + sGeometryType);
		}
		// The context deserializes the same element, which now includes every default added above.
		return jsonDeserializationContext.deserialize(jsonElement,
				configClass);
	}
}
