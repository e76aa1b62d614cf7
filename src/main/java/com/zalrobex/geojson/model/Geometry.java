/*
 * Base of the geometry model: each subclass hands its GeometryType to the constructor, and Gson
 * deserializes the type through the adapter named above.
 */
package com.zalrobex.geojson.model;

import com.google.gson.annotations.JsonAdapter;
import com.zalrobex.commons.parsers.GeometryDeserializer;

import java.io.Serializable;

@JsonAdapter(value = GeometryDeserializer.class)
public abstract class Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private GeometryType type;

	public Geometry(GeometryType type) {
		this.type = type;
	}
	
	public GeometryType getType() {
		return this.type;
	}
	
	/**
	 * Package-private, so only model classes can change it.
	 */
	void setType(GeometryType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "{ type: " + this.type + " }";
	}
	
	
}
