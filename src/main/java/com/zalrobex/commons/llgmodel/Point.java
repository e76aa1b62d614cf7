/*
 * Point geometry that holds one Position. Both constructors fix the type to POINT; the
 * Position-taking constructor calls the no-argument one first, so the type is set before the
 * coordinates.
 */
package com.zalrobex.commons.llgmodel;

import java.io.Serializable;

/**
 * Description of the Point object
 * 
 */
public class Point extends Geometry implements Serializable {
	private static final long serialVersionUID = 1L;
	private Position coordinates;

	public Point() {
		super(GeometryType.POINT);
	}

	/**
	 * @return the coordinates
	 */
	public Position getCoordinates() {
		return coordinates;
	}

	/**
	 * @param coordinates the coordinates to set
	 */
	public void setCoordinates(Position coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		sb.append("type: ").append(getType());
		// Uses Position's own toString, and StringBuilder writes "null" when no coordinates have
		// been set.
		sb.append(", coordinates: ").append(coordinates);
		sb.append(" }");
		return sb.toString();
	}

	public Point(Position coordinates) {
		this();
		this.coordinates = coordinates;
	}
}
