/*
 * Turns a JSON object into a concrete Geometry by reading its string "type" member and asking the
 * Gson context to deserialize the same element as the class that name maps to.
 */
package com.zalrobex.commons.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zalrobex.commons.llgmodel.Geometry;
import com.zalrobex.commons.llgmodel.Point;
import com.zalrobex.commons.llgmodel.Polygon;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class GeometryDeserializer implements JsonDeserializer<Geometry> {

		/**
		 * Keys are matched exactly and case-sensitively, so "point" finds no class.
		 */
		private static Map<String, Class> map;

		static{
			map = new TreeMap<String, Class>();
			map.put("Point", Point.class);
			map.put("Polygon", Polygon.class);
		}

		@Override
		public Geometry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			String jsonType = json.getAsJsonObject().get("type").getAsString();
			return context.deserialize(json, map.get(jsonType));
		}

}
