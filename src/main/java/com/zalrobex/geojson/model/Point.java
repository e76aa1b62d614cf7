/*
 * A single-position geometry; both constructors run the no-argument one, so the type is POINT
 * unless setType changes it, and coordinates may stay null.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;

public class Point extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private Position coordinates;

	public Point() {
		super(GeometryType.POINT);
	}
	
	public Point(Position coordinates) {
		this();
		this.coordinates = coordinates;
	}

	public Position getCoordinates() {
		return this.coordinates;
	}

	public void setCoordinates(Position coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public String toString() {
		return "{ type: " + this.getType() + ", coordinates: " + this.coordinates + " }";
	}
	
	
}
