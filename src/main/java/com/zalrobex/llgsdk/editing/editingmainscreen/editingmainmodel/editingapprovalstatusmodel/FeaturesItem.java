/*
 * Gson-mapped holder for one entry of the response's features list. It carries an anchor
 * coordinate list, a Crs, layer and feature names, a type, an LlgAdmin block and a Properties
 * block, so parsing one response fills all of these nested objects in a single pass.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel;

import com.google.gson.annotations.SerializedName;
import com.zalrobex.latlongo.plugin.model.edits.Crs;

import java.util.List;

public class FeaturesItem {

	/**
	 * Holds however many doubles the JSON array has, and no length is enforced.
	 */
	@SerializedName("anchor")
	private List<Double> anchor;

	@SerializedName("crs")
	private Crs crs;

	@SerializedName("layername")
	private String layername;

	/**
	 * The JSON key is capitalised while the field is not, so the annotation alone carries the
	 * mapping and renaming the key breaks it.
	 */
	@SerializedName("LlgAdmin")
	private LlgAdmin llgAdmin;

	@SerializedName("name")
	private String name;

	/**
	 * Properties here is this package's own class, not java.util.Properties.
	 */
	@SerializedName("properties")
	private Properties properties;

	@SerializedName("type")
	private String type;

	public List<Double> getAnchor(){
		return anchor;
	}

	public Crs getCrs(){
		return crs;
	}

	public String getLayername(){
		return layername;
	}

	public LlgAdmin getLlgAdmin(){
		return llgAdmin;
	}

	public String getName(){
		return name;
	}

	public Properties getProperties(){
		return properties;
	}

	public String getType(){
		return type;
	}

	public void setAnchor(List<Double> anchor){
		this.anchor = anchor;
	}

	public void setCrs(Crs crs){
		this.crs = crs;
	}

	public void setLayername(String layername){
		this.layername = layername;
	}

	public void setLlgAdmin(LlgAdmin llgAdmin){
		this.llgAdmin = llgAdmin;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setProperties(Properties properties){
		this.properties = properties;
	}

	public void setType(String type){
		this.type = type;
	}

	@Override
 	public String toString(){
		// This nests the toString output of Crs, LlgAdmin and Properties, and null members print
		// as "null".
		return 
			"FeaturesItem{" + 
			"crs = '" + crs + '\'' + 
			",anchor = '" + anchor + '\'' + 
			",name = '" + name + '\'' + 
			",llgAdmin = '" + llgAdmin + '\'' + 
			",layername = '" + layername + '\'' + 
			",type = '" + type + '\'' + 
			",properties = '" + properties + '\'' + 
			"}";
		}
}
