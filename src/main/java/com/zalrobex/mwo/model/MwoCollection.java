/*
 * A feature collection of MwoFeature items that adds a MwoDescriptions object and a list of
 * searchable field names. Gson reads the list from the JSON key searchableFields, and callers read
 * and replace both values through the getters and setters.
 */
package com.zalrobex.mwo.model;

import com.google.gson.annotations.SerializedName;
import com.zalrobex.geojson.model.FeatureCollection;

import java.io.Serializable;
import java.util.List;

public class MwoCollection extends FeatureCollection<MwoFeature> implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	private MwoDescriptions descriptions;
	
	@SerializedName("searchableFields")
	private List<String> searchableFields;

	/**
	 * @return the descriptions
	 */
	public MwoDescriptions getDescriptions() {
		return descriptions;
	}

	/**
	 * @return the searchableFields
	 */
	public List<String> getSearchableFields() {
		return searchableFields;
	}

	/**
	 * @param descriptions the descriptions to set
	 */
	public void setDescriptions(MwoDescriptions descriptions) {
		this.descriptions = descriptions;
	}

	/**
	 * @param searchableFields the searchableFields to set
	 */
	public void setSearchableFields(List<String> searchableFields) {
		this.searchableFields = searchableFields;
	}

	@Override
	public String toString() {
		// The text shows descriptions and the inherited features but leaves searchableFields out.
		return "{ descriptions: " + this.descriptions + ", features: " + this.getFeatures() + " }";
	}

}
