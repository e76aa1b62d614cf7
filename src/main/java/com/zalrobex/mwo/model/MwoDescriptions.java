package com.zalrobex.mwo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MwoDescriptions implements Serializable  {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	private String id;
	
	@SerializedName("type")
	private String type;
	
	/**
	 * The annotations map the uppercase JSON keys to lowercase fields. Without them Gson would
	 * look for keys such as "tplnr" and leave the field null.
	 */
	@SerializedName("TPLNR")
	private String tplnr;
	
	/**
	 * These are the same keys MwoFeature uses for its own fields.
	 */
	@SerializedName("IPHAS")
	private String iphas;
	
	@SerializedName("PRIOK")
	private String priok;
	
	@SerializedName("EQUNR")
	private String equnr;
	
	@SerializedName("PHASE")
	private String phase;

	/**
	 * @return the equnr
	 */
	public String getEqunr() {
		return equnr;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @return the iphas
	 */
	public String getIphas() {
		return iphas;
	}
	
	/**
	 * @return the phase
	 */
	public String getPhase() {
		return phase;
	}

	/**
	 * @return the priok
	 */
	public String getPriok() {
		return priok;
	}

	/**
	 * @return the tplnr
	 */
	public String getTplnr() {
		return tplnr;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param equnr the equnr to set
	 */
	public void setEqunr(String equnr) {
		this.equnr = equnr;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param iphas the iphas to set
	 */
	public void setIphas(String iphas) {
		this.iphas = iphas;
	}
	
	/**
	 * @param phase the phase to set
	 */
	public void setPhase(String phase) {
		this.phase = phase;
	}

	/**
	 * @param priok the priok to set
	 */
	public void setPriok(String priok) {
		this.priok = priok;
	}

	/**
	 * @param tplnr the tplnr to set
	 */
	public void setTplnr(String tplnr) {
		this.tplnr = tplnr;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// A field that is null prints as the text null.
		return "{ id" + this.id + "type" + this.type + "TPLNR" + this.tplnr +
			"IPHAS" + iphas +
			"PRIOK"+ this.priok +
			"EQUNR" + this.equnr +
			"PHASE" + phase+
			" }";
	}

}
