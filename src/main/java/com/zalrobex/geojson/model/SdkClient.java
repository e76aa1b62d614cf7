/*
 * Client names for the SDK; the name Gson writes for each constant equals its stored clientName,
 * as in "cableScout", which SdkConfiguration.toString prints.
 */
package com.zalrobex.geojson.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum SdkClient implements Serializable {

	@SerializedName("LatLonGO")
	LATLONGO("LatLonGO"),
	
	@SerializedName("cableScout")
	CABLESCOUT("cableScout"),
	
	@SerializedName("MWO")
	MWO("MWO"),
	
	@SerializedName("Demo")
	DEMO("Demo");
	
	private static final long serialVersionUID = 1L;
	private String clientName;
	
	private SdkClient(String value) {
		this.clientName = value;
	}
	
	public String getClientName() {
		return this.clientName;
	}

}
