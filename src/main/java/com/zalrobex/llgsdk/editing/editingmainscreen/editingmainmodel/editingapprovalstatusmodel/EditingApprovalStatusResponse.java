/*
 * Gson-mapped holder for one approval-status response: a config name, a creation timestamp, a
 * publish status, a type and a list of FeaturesItem entries. Each field is bound to its JSON key
 * by @SerializedName, and the getters and setters only read and write those fields.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditingApprovalStatusResponse{

	@SerializedName("configName")
	private String configName;

	/**
	 * The timestamp stays a raw string and is never parsed here.
	 */
	@SerializedName("createdISO8601")
	private String createdISO8601;

	/**
	 * Gson leaves this null when the key is absent, so callers must check it before iterating.
	 */
	@SerializedName("features")
	private List<FeaturesItem> features;

	@SerializedName("publishStatus")
	private String publishStatus;

	@SerializedName("type")
	private String type;

	public String getConfigName(){
		return configName;
	}

	public String getCreatedISO8601(){
		return createdISO8601;
	}

	public List<FeaturesItem> getFeatures(){
		return features;
	}

	public String getPublishStatus(){
		return publishStatus;
	}

	public String getType(){
		return type;
	}

	public void setConfigName(String configName){
		this.configName = configName;
	}

	public void setCreatedISO8601(String createdISO8601){
		this.createdISO8601 = createdISO8601;
	}

	public void setFeatures(List<FeaturesItem> features){
		this.features = features;
	}

	public void setPublishStatus(String publishStatus){
		this.publishStatus = publishStatus;
	}

	public void setType(String type){
		this.type = type;
	}

	@Override
 	public String toString(){
		// The features list prints through each FeaturesItem.toString, so one call dumps the whole
		// nested tree.
		return 
			"Response{" + 
			"configName = '" + configName + '\'' + 
			",features = '" + features + '\'' + 
			",createdISO8601 = '" + createdISO8601 + '\'' + 
			",type = '" + type + '\'' + 
			",publishStatus = '" + publishStatus + '\'' + 
			"}";
		}
}
