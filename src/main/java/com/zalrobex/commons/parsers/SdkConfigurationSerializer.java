/*
 * Gson serializer that writes a configuration as its concrete class. The class is found from the
 * client name of the configuration's SdkClient, using a static table with the same four entries as
 * the deserializer's table.
 */
package com.zalrobex.commons.parsers;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zalrobex.geojson.model.SdkClient;
import com.zalrobex.geojson.model.SdkConfiguration;
import com.zalrobex.latlongo.model.LlgSdkConfiguration;
import com.zalrobex.mwo.model.MwoSdkConfiguration;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * SdkConfiguration serializer instances will be able to handle any subclasses
 * 
 */
public class SdkConfigurationSerializer implements
		JsonSerializer<SdkConfiguration> {

	private static final String FIELD_NAME = "client";
	/**
	 * Used only as the fourth table key, so the demo client maps to LlgSdkConfiguration.
	 */
	private static final SdkClient DEFAULT_VALUE = SdkClient.DEMO;
	private static Map<String, Class> map = new TreeMap<String, Class>();

	static {
		map.put(SdkClient.LATLONGO.getClientName(), LlgSdkConfiguration.class);
		map.put(SdkClient.CABLESCOUT.getClientName(), LlgSdkConfiguration.class);
		map.put(SdkClient.MWO.getClientName(), MwoSdkConfiguration.class);
		map.put(DEFAULT_VALUE.getClientName(), LlgSdkConfiguration.class);
	}

	@Override
	public JsonElement serialize(SdkConfiguration config, Type type,
			JsonSerializationContext jsonSerializationContext) {
		// Throws if the configuration or its SdkClient is null. A client with no table entry
		// passes a null class to the context.
		return jsonSerializationContext.serialize(config,
				map.get(config.getSdkClient().getClientName()));
	}
}
