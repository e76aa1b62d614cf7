package com.zalrobex.commons.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zalrobex.commons.llgmodel.Position;

import java.lang.reflect.Type;

/**
 * Writes a Position as a number array whose order matches PositionDeserializer's index reading.
 */
public class PositionSerializer implements JsonSerializer<Position> {

	@Override
	public JsonElement serialize(Position position, Type typeOfSrc, JsonSerializationContext context) {
		JsonArray array = null;
		// A null position serializes as null, and null members are left out, so the array holds 0
		// to 3 values. A null latitude is written as a JSON null when an elevation follows, so the
		// elevation keeps its slot.
		if(position != null) {
			array = new JsonArray();
			if(position.getLongitude() != null) {
				array.add(position.getLongitude());
			}
			if(position.getLatitude() != null) {
				array.add(position.getLatitude());
			} else if(position.getElevation() != null) {
				array.add(JsonNull.INSTANCE);
			}
			if(position.getElevation() != null) {
				array.add(position.getElevation());
			}
		}
		return array;
	}

}
