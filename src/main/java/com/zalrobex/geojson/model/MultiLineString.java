/*
 * A geometry made of several line strings, each a list of positions; the no-argument constructor
 * fixes the type to MULTI_LINE_STRING and leaves coordinates null until set.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.List;

public class MultiLineString extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<List<Position>> coordinates;
	
	public MultiLineString() {
		super(GeometryType.MULTI_LINE_STRING);
	}
	
	public MultiLineString(List<List<Position>> coordinates) {
		this();
		// Keeps the caller's list itself rather than a copy.
		this.coordinates = coordinates;
	}

	public List<List<Position>> getCoordinates() {
		return this.coordinates;
	}

	public void setCoordinates(List<List<Position>> coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public String toString() {
		return "{ type: " + this.getType() + ", coordinates: " + this.coordinates + " }";
	}
	
	
}
