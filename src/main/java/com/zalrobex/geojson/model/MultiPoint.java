/*
 * Holds a GeoJSON multi-point geometry. The constructor fixes its type to MULTI_POINT,
 * getCoordinates returns the held list as is (null until assigned), and toString prints the type
 * and the coordinates.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.List;

/**
 * coordinates is a list of positions, one per point.
 */
public class MultiPoint extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Position> coordinates;

	public MultiPoint() {
		super(GeometryType.MULTI_POINT);
	}

	public List<Position> getCoordinates() {
		return this.coordinates;
	}

	@Override
	public String toString() {
		return "{ type: " + this.getType() + ", coordinates: " + this.coordinates + " }";
	}


}
