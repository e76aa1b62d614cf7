/*
 * Abstract base for geometry model objects that holds the GeometryType each subclass passes to the
 * constructor. The annotation makes Gson read JSON for this type through the named
 * GeometryDeserializer adapter.
 */
package com.zalrobex.commons.llgmodel;

import com.google.gson.annotations.JsonAdapter;
import com.zalrobex.commons.util.GeometryDeserializer;

import java.io.Serializable;

/**
 * Description of the Geometry object
 * 
 */
@JsonAdapter(GeometryDeserializer.class)
public abstract class Geometry implements Serializable {
	private static final long serialVersionUID = 1L;
	private GeometryType type;

	public Geometry(GeometryType type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public GeometryType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	void setType(GeometryType type) {
		// Package-private, so only classes in this package can change the type after construction.
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints only the type, e.g. "{ type: Point }" for a Point, because GeometryType.toString
		// returns its JSON name.
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		sb.append("type: ").append(type);
		sb.append(" }");
		return sb.toString();
	}

}
