package com.zalrobex.geojson.model;

import java.io.Serializable;

/**
 * One GeoJSON feature. type starts as "Feature"; subclasses such as MwoFeature set their own.
 * geometry is read through the Geometry adapter, which picks the concrete subclass.
 */
public class Feature implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type = "Feature";
	private String id;
	private Geometry geometry;

	public Feature() {
		super();
	}

	public Geometry getGeometry() {
		return this.geometry;
	}

	public String getId() {
		return this.id;
	}

	public String getType() {
		return this.type;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "{ type: " + this.type + ", id: " + this.id + ", geometry: " + this.geometry + " }";
	}


}
