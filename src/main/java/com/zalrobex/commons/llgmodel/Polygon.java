package com.zalrobex.commons.llgmodel;

import java.io.Serializable;
import java.util.List;

/**
 * Description of the Polygon object
 * 
 */
public class Polygon extends Geometry implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A list of rings, each a list of positions; the first ring is the outer one and any further
	 * rings are holes.
	 */
	private List<List<Position>> coordinates;

	/**
	 * The type is always POLYGON here; coordinates stay null until set.
	 */
	public Polygon() {
		super(GeometryType.POLYGON);
	}

	/**
	 * @return the coordinates
	 */
	public List<List<Position>> getCoordinates() {
		return coordinates;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		sb.append("type: ").append(getType());
		sb.append(", coordinates: ").append(coordinates);
		sb.append(" }");
		return sb.toString();
	}

}
