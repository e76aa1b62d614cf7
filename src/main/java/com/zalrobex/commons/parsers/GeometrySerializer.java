/*
 * Gson serializer that writes a geometry as its concrete model class. The class is found by
 * looking up the JSON name of the object's own GeometryType in a static table, which holds the
 * same entries as the deserializer's table.
 */
package com.zalrobex.commons.parsers;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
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
 * Geometry serializer instances will be able to handle any subclasses
 * 
 */
public class GeometrySerializer implements
		JsonSerializer<com.zalrobex.geojson.model.Geometry> {

	/**
	 * Same seven entries as in GeometryDeserializer; GEOMETRY_COLLECTION has no entry.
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
	public JsonElement serialize(
			com.zalrobex.geojson.model.Geometry geometry, Type type,
			JsonSerializationContext jsonSerializationContext) {
		// Passing the concrete class, not the declared type, makes the context write the
		// subclass's fields. For example, a geometry whose type is POLYGON is written as
		// Polygon.class. A null geometry or a null type throws here.
		return jsonSerializationContext.serialize(geometry,
				map.get(geometry.getType().getGeometryType()));
	}
}
