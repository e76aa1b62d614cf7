/*
 * Names the geometry kinds; each constant stores the same string Gson writes for it, and toString
 * returns that string, so Point.toString prints "Point" rather than "POINT".
 */
package com.zalrobex.geojson.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum GeometryType implements Serializable {

	@SerializedName("Position")
	POSITION("Position"),
	
	@SerializedName("Point")
	POINT("Point"),
	
	@SerializedName("MultiPoint")
	MULTI_POINT("MultiPoint"),
	
	@SerializedName("LineString")
	LINE_STRING("LineString"),
	
	@SerializedName("MultiLineString")
	MULTI_LINE_STRING("MultiLineString"),
	
	@SerializedName("Polygon")
	POLYGON("Polygon"),
	
	@SerializedName("MultiPolygon")
	MULTI_POLYGON("MultiPolygon");
	
	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor; nothing here changes it afterwards.
	 */
	private String geometryType;

	GeometryType(String value) {
		geometryType = value;
	}
	
	public String getGeometryType() {
		return geometryType;
	}
	
	@Override
	public String toString() {
		return this.geometryType;
	}
	
}
