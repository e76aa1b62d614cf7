/*
 * Gson deserializer that reads a JSON array of numbers into a Position. It fills longitude,
 * latitude and elevation from indices 0, 1 and 2, in that order.
 */
package com.zalrobex.commons.parsers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalrobex.geojson.model.Position;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Position deserializer
 * 
 */
public class PositionDeserializer implements JsonDeserializer<Position> {

	@Override
	public Position deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// Called only for its check: it throws if the element is not an array, before any
		// conversion.
		jsonElement.getAsJsonArray();
		List<Double> coordinates = jsonDeserializationContext.deserialize(
				jsonElement, new TypeToken<List<Double>>() {
				}.getType());
		Position pos = null;
		// An empty array returns null, and values after the third are ignored. For example, [10.5,
		// 47.2] sets longitude and latitude and leaves elevation unset.
		if (coordinates.size() > 0) {
			pos = new Position();
			pos.setLongitude(coordinates.get(0));
			if (coordinates.size() > 1) {
				pos.setLatitude(coordinates.get(1));
				if (coordinates.size() > 2) {
					pos.setElevation(coordinates.get(2));
				}
			}
		}
		return pos;
	}

}
