/*
 * Holds a GeoJSON line geometry. The constructor fixes its type to LINE_STRING, getCoordinates
 * returns the held list as is (null until assigned), and toString prints the type and the
 * coordinates.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.List;

/**
 * coordinates is one line, a list of positions.
 */
public class LineString extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Position> coordinates;

	public LineString() {
		super(GeometryType.LINE_STRING);
	}

	public List<Position> getCoordinates() {
		return this.coordinates;
	}

	@Override
	public String toString() {
		return "{ type: " + this.getType() + ", coordinates: " + this.coordinates + " }";
	}


}
