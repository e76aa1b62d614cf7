/*
 * A geometry of several polygons nested three deep, each polygon being a list of position lists;
 * the no-argument constructor sets the type to MULTI_POLYGON.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.List;

public class MultiPolygon extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until a constructor argument or setter supplies it.
	 */
	private List<List<List<Position>>> coordinates;
	
	public MultiPolygon() {
		super(GeometryType.MULTI_POLYGON);
	}
	
	public MultiPolygon(List<List<List<Position>>> coordinates) {
		this();
		this.coordinates = coordinates;
	}

	public List<List<List<Position>>> getCoordinates() {
		return this.coordinates;
	}

	public void setCoordinates(List<List<List<Position>>> coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public String toString() {
		return "{ type: " + this.getType() + ", coordinates: " + this.coordinates + " }";
	}
	
	
	
}
