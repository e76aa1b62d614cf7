/*
 * Gson-mapped holder for a feature's administrative block. It holds deletion, scribble and survey
 * flags, a connections list, a feature id, a unique id and a property-name GUID. Flags that are
 * missing from the JSON stay false, and object members that are missing stay null.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LlgAdmin {

	/**
	 * Because the element type is Object, Gson fills the list with whatever it parses: numbers
	 * become Double, strings become String and objects become maps.
	 */
	@SerializedName("connects")
	private List<Object> connects;

	@SerializedName("isDeleted")
	private boolean isDeleted;

	/**
	 * The key includes a trailing space, so only a JSON key spelled "isScribble " with that space
	 * sets this flag; otherwise it stays false.
	 */
	@SerializedName("isScribble ")
	private boolean isScribble;

	@SerializedName("isSurvey")
	private boolean isSurvey;

	/**
	 * Declared as Object, so a numeric id arrives as a Double, for example 42 becomes 42.0, and a
	 * string id arrives as a String.
	 */
	@SerializedName("LlgFeatureId")
	private Object llgFeatureId;

	@SerializedName("LlgUniqueID")
	private String llgUniqueID;

	@SerializedName("propertyNameGUID")
	private String propertyNameGUID;

	public List<Object> getConnects(){
		return connects;
	}

	public Object getLlgFeatureId(){
		return llgFeatureId;
	}

	public String getLlgUniqueID(){
		return llgUniqueID;
	}

	public String getPropertyNameGUID(){
		return propertyNameGUID;
	}

	/**
	 * The getter names keep the field names, which gives the doubled "isIs" prefix.
	 */
	public boolean isIsDeleted(){
		return isDeleted;
	}

	public boolean isIsScribble(){
		return isScribble;
	}

	public boolean isIsSurvey(){
		return isSurvey;
	}

	public void setConnects(List<Object> connects){
		this.connects = connects;
	}

	public void setIsDeleted(boolean isDeleted){
		this.isDeleted = isDeleted;
	}

	public void setIsScribble(boolean isScribble){
		this.isScribble = isScribble;
	}

	public void setIsSurvey(boolean isSurvey){
		this.isSurvey = isSurvey;
	}

	public void setLlgFeatureId(Object llgFeatureId){
		this.llgFeatureId = llgFeatureId;
	}

	public void setLlgUniqueID(String llgUniqueID){
		this.llgUniqueID = llgUniqueID;
	}

	public void setPropertyNameGUID(String propertyNameGUID){
		this.propertyNameGUID = propertyNameGUID;
	}

	@Override
 	public String toString(){
		return 
			"LlgAdmin{" + 
			"propertyNameGUID = '" + propertyNameGUID + '\'' + 
			",connects = '" + connects + '\'' + 
			",isScribble  = '" + isScribble + '\'' + 
			",isSurvey = '" + isSurvey + '\'' + 
			",isDeleted = '" + isDeleted + '\'' + 
			",llgUniqueID = '" + llgUniqueID + '\'' + 
			",llgFeatureId = '" + llgFeatureId + '\'' + 
			"}";
		}
}
