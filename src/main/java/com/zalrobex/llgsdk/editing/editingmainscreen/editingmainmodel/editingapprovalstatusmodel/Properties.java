/*
 * Gson-mapped holder for a feature's attribute bag, with every value kept as a String. Four fields
 * name their JSON keys by @SerializedName. The rest rely on Gson's field-name matching, so under
 * the default naming policy their JSON keys must be spelled exactly like the Java fields, for
 * example "lLGCREATEDDATE". toString prints twelve of the fourteen fields under its own labels,
 * such as "asset ID", and leaves out FEATURE_IS_REDLINE and isSurvey.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.editingapprovalstatusmodel;

import com.google.gson.annotations.SerializedName;

public class Properties{

	/**
	 * Kept as a string, not a boolean, so any value the server sends is stored as it is.
	 */
	@SerializedName("FEATURE_IS_REDLINE")
	private String FEATURE_IS_REDLINE;

	/**
	 * This field has no annotation, so it binds only to a JSON key spelled exactly "assetID" under
	 * the default policy.
	 */
	private String assetID;

	private String dateInstalled;

	private String id;

	/**
	 * Here the survey flag is a String, unlike the boolean of the same name in LlgAdmin.
	 */
	@SerializedName("isSurvey")
	private String isSurvey;

	/**
	 * The annotation maps the upper-case JSON key with underscores to this camel-cased field.
	 */
	@SerializedName("LLG_APPR_STATUS")
	private String lLGAPPRSTATUS;

	/**
	 * This field has no annotation, so only a JSON key spelled "lLGCREATEDDATE" fills it, and
	 * "LLG_CREATED_DATE" would leave it null.
	 */
	private String lLGCREATEDDATE;

	private String lLGCREATEDUSER;

	private String lLGGEOLOCACCURACYAV;

	private String lLGLASTEDITEDDATE;

	private String lLGLASTEDITEDUSER;

	private String name;

	private String pipeNumber;

	private String type;

	public String getAssetID(){
		return assetID;
	}

	public String getDateInstalled(){
		return dateInstalled;
	}

	public String getFEATURE_IS_REDLINE(){
		return FEATURE_IS_REDLINE;
	}

	public String getId(){
		return id;
	}

	public String getIsSurvey(){
		return isSurvey;
	}

	public String getLLGAPPRSTATUS(){
		return lLGAPPRSTATUS;
	}

	public String getLLGCREATEDDATE(){
		return lLGCREATEDDATE;
	}

	public String getLLGCREATEDUSER(){
		return lLGCREATEDUSER;
	}

	public String getLLGGEOLOCACCURACYAV(){
		return lLGGEOLOCACCURACYAV;
	}

	public String getLLGLASTEDITEDDATE(){
		return lLGLASTEDITEDDATE;
	}

	public String getLLGLASTEDITEDUSER(){
		return lLGLASTEDITEDUSER;
	}

	public String getName(){
		return name;
	}

	public String getPipeNumber(){
		return pipeNumber;
	}

	public String getType(){
		return type;
	}

	public void setAssetID(String assetID){
		this.assetID = assetID;
	}

	public void setDateInstalled(String dateInstalled){
		this.dateInstalled = dateInstalled;
	}

	public void setFEATURE_IS_REDLINE(String FEATURE_IS_REDLINE){
		this.FEATURE_IS_REDLINE = FEATURE_IS_REDLINE;
	}

	public void setId(String id){
		this.id = id;
	}

	public void setIsSurvey(String isSurvey){
		this.isSurvey = isSurvey;
	}

	public void setLLGAPPRSTATUS(String lLGAPPRSTATUS){
		this.lLGAPPRSTATUS = lLGAPPRSTATUS;
	}

	public void setLLGCREATEDDATE(String lLGCREATEDDATE){
		this.lLGCREATEDDATE = lLGCREATEDDATE;
	}

	public void setLLGCREATEDUSER(String lLGCREATEDUSER){
		this.lLGCREATEDUSER = lLGCREATEDUSER;
	}

	public void setLLGGEOLOCACCURACYAV(String lLGGEOLOCACCURACYAV){
		this.lLGGEOLOCACCURACYAV = lLGGEOLOCACCURACYAV;
	}

	public void setLLGLASTEDITEDDATE(String lLGLASTEDITEDDATE){
		this.lLGLASTEDITEDDATE = lLGLASTEDITEDDATE;
	}

	public void setLLGLASTEDITEDUSER(String lLGLASTEDITEDUSER){
		this.lLGLASTEDITEDUSER = lLGLASTEDITEDUSER;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setPipeNumber(String pipeNumber){
		this.pipeNumber = pipeNumber;
	}

	public void setType(String type){
		this.type = type;
	}

	@Override
 	public String toString(){
		// The labels here are for display only and do not match the JSON keys.
		return 
			"Properties{" + 
			"asset ID = '" + assetID + '\'' + 
			",lLG_CREATED_USER = '" + lLGCREATEDUSER + '\'' + 
			",type = '" + type + '\'' + 
			",lLG_GEOLOC_ACCURACY_AV = '" + lLGGEOLOCACCURACYAV + '\'' + 
			",lLG_LAST_EDITED_DATE = '" + lLGLASTEDITEDDATE + '\'' + 
			",pipe Number = '" + pipeNumber + '\'' + 
			",id = '" + id + '\'' + 
			",date Installed = '" + dateInstalled + '\'' + 
			",lLG_LAST_EDITED_USER = '" + lLGLASTEDITEDUSER + '\'' + 
			",lLG_CREATED_DATE = '" + lLGCREATEDDATE + '\'' + 
			",lLG_APPR_STATUS = '" + lLGAPPRSTATUS + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
