package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.List;

/**
 * coordinates is a list of rings, each a list of positions; the first ring is the outer one and
 * any further rings are holes.
 */
public class Polygon extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<List<Position>> coordinates;

	public Polygon() {
		super(GeometryType.POLYGON);
	}

	public List<List<Position>> getCoordinates() {
		return this.coordinates;
	}

	@Override
	public String toString() {
		return "{ type: " + this.getType() + ", coordinates: " + this.coordinates + " }";
	}


}
