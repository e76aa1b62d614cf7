package com.zalrobex.mwo.model;

import com.google.gson.annotations.SerializedName;
import com.zalrobex.geojson.model.Feature;
import com.zalrobex.geojson.model.Position;

import java.io.Serializable;

public class MwoFeature extends Feature implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These are the same uppercase keys as in MwoDescriptions. Removing an annotation makes Gson
	 * look for the lowercase field name instead.
	 */
	@SerializedName("TPLNR")
	private String tplnr;
	
	@SerializedName("IPHAS")
	private String iphas;
	
	@SerializedName("PRIOK")
	private String priok;
	
	@SerializedName("EQUNR")
	private String equnr;
	
	@SerializedName("PHASE")
	private String phase;
	
	/**
	 * location and icon have no annotation, so under Gson's default naming they bind to the keys
	 * "location" and "icon".
	 */
	private Position location;
	
	private MwoIcon icon;

	/**
	 * Gson builds instances through this no-argument constructor. Every feature, whether parsed or
	 * created in code, therefore starts with type "Work Order" until something sets another type.
	 */
	public MwoFeature() {
		super();
		this.setType("Work Order");
	}

	/**
	 * @return the equnr
	 */
	public String getEqunr() {
		return equnr;
	}
	
	/**
	 * @return the icon
	 */
	public MwoIcon getIcon() {
		return icon;
	}

	/**
	 * @return the iphas
	 */
	public String getIphas() {
		return iphas;
	}

	/**
	 * @return the location
	 */
	public Position getLocation() {
		return location;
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
	 * @param equnr the equnr to set
	 */
	public void setEqunr(String equnr) {
		this.equnr = equnr;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(MwoIcon icon) {
		this.icon = icon;
	}

	/**
	 * @param iphas the iphas to set
	 */
	public void setIphas(String iphas) {
		this.iphas = iphas;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(Position location) {
		this.location = location;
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

	@Override
	public String toString() {
		// type and phase are not included in this output.
		return "{ equnr: " + this.equnr + ", iphas: "+ this.iphas + ", priok: "+ this.priok + ", tplnr: " + this.tplnr + ", location: " + this.location + ", icon: " + this.icon + " }";
	}

}
