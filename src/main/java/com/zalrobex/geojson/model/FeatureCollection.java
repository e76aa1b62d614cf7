/*
 * A generic holder for a list of features of one Feature subtype and a type string that defaults
 * to "FeatureCollection".
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.List;

public class FeatureCollection<T extends Feature> implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type = "FeatureCollection";
	private List<T> features;
	
	public FeatureCollection() {
		super();
	}
	
	public FeatureCollection(List<T> features) {
		this();
		// The list is stored as given, not copied, so later changes by the caller show up here.
		this.features = features;
	}

	public List<T> getFeatures() {
		return this.features;
	}

	public String getType() {
		return this.type;
	}

	public void setFeatures(List<T> features) {
		this.features = features;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "{ type: " + this.type + ", features: " + this.features + " }";
	}
	
	
}
