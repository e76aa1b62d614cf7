package com.zalrobex.commons.parsers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zalrobex.geojson.model.Position;

import java.lang.reflect.Type;

/**
 * Position serializer
 * 
 */
public class PositionSerializer implements JsonSerializer<Position> {
	@Override
	public JsonElement serialize(Position position, Type type,
			JsonSerializationContext jsonSerializationContext) {
		// A null position serializes as null, not as an empty array.
		JsonArray jsonArray = null;
		if (position != null) {
			jsonArray = new JsonArray();
			// Null components are left out, so the array holds only the set values, in longitude,
			// latitude, elevation order. A null latitude is written as a JSON null when an
			// elevation follows, so the elevation keeps its slot.
			if (position.getLongitude() != null) {
				jsonArray.add(position.getLongitude());
			}
			if (position.getLatitude() != null) {
				jsonArray.add(position.getLatitude());
			} else if (position.getElevation() != null) {
				jsonArray.add(JsonNull.INSTANCE);
			}
			if (position.getElevation() != null) {
				jsonArray.add(position.getElevation());
			}
		}
		return jsonArray;
	}
}
