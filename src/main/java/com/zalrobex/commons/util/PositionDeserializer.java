/*
 * Reads a coordinate array such as [8.5, 47.3, 410.0] as a list of doubles and copies its entries
 * by index into a Position: longitude, latitude, then elevation.
 */
package com.zalrobex.commons.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalrobex.commons.llgmodel.Position;

import java.lang.reflect.Type;
import java.util.List;

public class PositionDeserializer implements JsonDeserializer<Position> {

	@SuppressWarnings("serial")
	@Override
	public Position deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		List<Double> list = context.deserialize(json, new TypeToken<List<Double>>(){}.getType());
		Position position = null;
		// An empty array yields null; with [8.5] only longitude is set, and entries past the third
		// are ignored.
		if(list.size() > 0) {
			position = new Position();
			position.setLongitude(list.get(0));
			if(list.size() > 1) {
				position.setLatitude(list.get(1));
				if(list.size() > 2) {
					position.setElevation(list.get(2));
				}
			}
		}
		return position;
	}
	
}
