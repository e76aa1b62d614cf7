/*
 * Gson deserializer that chooses the concrete geometry class from the JSON "type" field, then has
 * the context deserialize the same element as that class. The static table maps each
 * GeometryType's JSON name to its model class; it is filled once when the class loads and is only
 * read after that.
 */
package com.zalrobex.commons.parsers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalrobex.geojson.model.GeometryType;
import com.zalrobex.geojson.model.LineString;
import com.zalrobex.geojson.model.MultiLineString;
import com.zalrobex.geojson.model.MultiPoint;
import com.zalrobex.geojson.model.MultiPolygon;
import com.zalrobex.geojson.model.Point;
import com.zalrobex.geojson.model.Polygon;
import com.zalrobex.geojson.model.Position;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * Geometry deserializer instances will be able to handle any subclasses
 * 
 */
public class GeometryDeserializer implements
		JsonDeserializer<com.zalrobex.geojson.model.Geometry> {

	private static final String FIELD_NAME = "type";
	/**
	 * Keys are exact, case-sensitive type strings; GEOMETRY_COLLECTION has no entry.
	 */
	private static Map<String, Class> map = new TreeMap<String, Class>();

	static {
		map.put(GeometryType.POSITION.getGeometryType(), Position.class);
		map.put(GeometryType.POINT.getGeometryType(), Point.class);
		map.put(GeometryType.MULTI_POINT.getGeometryType(), MultiPoint.class);
		map.put(GeometryType.LINE_STRING.getGeometryType(), LineString.class);
		map.put(GeometryType.MULTI_LINE_STRING.getGeometryType(),
				MultiLineString.class);
		map.put(GeometryType.POLYGON.getGeometryType(), Polygon.class);
		map.put(GeometryType.MULTI_POLYGON.getGeometryType(), MultiPolygon.class);
	}

	@Override
	public com.zalrobex.geojson.model.Geometry deserialize(
			JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// getAsJsonObject throws if the element is not a JSON object. With no "type" member,
		// labelJsonElement is null and the next line throws.
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		JsonElement labelJsonElement = jsonObject.get(FIELD_NAME);
		String sGeometryType = labelJsonElement.getAsString();
		// Example: {"type":"Point","coordinates":[1,2]} looks up Point.class and the context
		// builds a Point. A type string with no entry passes a null class to the context.
		return jsonDeserializationContext.deserialize(jsonElement,
				map.get(sGeometryType));
	}
}
