/*
 * Enumerates the geometry kinds, each carrying its JSON name. The @SerializedName annotations make
 * Gson read and write that same name instead of the constant name, so MULTI_POINT appears in JSON
 * as "MultiPoint".
 */
package com.zalrobex.commons.llgmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Geometry types
 * 
 */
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
	MULTI_POLYGON("MultiPolygon"),
	@SerializedName("GeometryCollection")
	GEOMETRY_COLLECTION("GeometryCollection");

	private static final long serialVersionUID = 1L;
	private String geometryType;

	private GeometryType(final String geometryType) {
		this.geometryType = geometryType;
	}

	/**
	 * @return the geometry type
	 */
	public String getGeometryType() {
		return geometryType;
	}

	/**
	 * Returns the JSON name, so string building shows "LineString" rather than LINE_STRING.
	 */
	@Override
	public String toString() {
		return geometryType;
	}

}
