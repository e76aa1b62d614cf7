/*
 * Extends the shared SDK configuration with two nullable Boolean visibility switches, one for work
 * orders and one for notifications. The constructor sets the client to SdkClient.MWO. toString
 * builds a one-line summary of the inherited and own settings and masks the secret values.
 */
package com.zalrobex.mwo.model;

import com.zalrobex.geojson.model.SdkClient;
import com.zalrobex.geojson.model.SdkConfiguration;

import java.io.Serializable;
import java.util.Arrays;

public class MwoSdkConfiguration extends SdkConfiguration implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means not set. toString compares this with Boolean.TRUE, so null prints as false.
	 */
	private Boolean workOrderVisibility;
	
	private Boolean notificationVisibility;

	public MwoSdkConfiguration() {
		super();
		// Runs after super(), so SdkClient.MWO replaces any client the base constructor set.
		// toString relies on this being non-null.
		this.setSdkClient(SdkClient.MWO);
	}

	/**
	 * @return the notificationVisibility
	 */
	public Boolean getNotificationVisibility() {
		return notificationVisibility;
	}

	/**
	 * @return the workOrderVisibility
	 */
	public Boolean getWorkOrderVisibility() {
		return workOrderVisibility;
	}

	/**
	 * @param notificationVisibility the notificationVisibility to set
	 */
	public void setNotificationVisibility(Boolean notificationVisibility) {
		this.notificationVisibility = notificationVisibility;
	}

	/**
	 * @param workOrderVisibility the workOrderVisibility to set
	 */
	public void setWorkOrderVisibility(Boolean workOrderVisibility) {
		this.workOrderVisibility = workOrderVisibility;
	}

	@Override
	public String toString() {
		// getSdkClient() is dereferenced with no null check, so a client later set to null throws
		// a NullPointerException here. The password, API key and HERE access key secret print as
		// **** when present and as null when absent, which shows whether each is set without
		// revealing it.
		return "{ sdkClient: " + getSdkClient().getClientName() +
				", applicationId: " + getApplicationId() +
				", server: " + getServer() +
				", username: " + getUsername() +
				", password: " + (getPassword() == null ? null : "****") +
				", apiKey: " + (getApiKey() == null ? null : "****") +
				", regions: " + Arrays.asList(getRegions()) +
				", referSdm: " + getReferSdk() +
				", defaultLocationAtGeometry: " + getDefaultLocationAtGeometry() +
				", errorMessageEnable: " + getErrorMessageEnable() +
				", debugEnabled: " + getDebugEnabled() +
				", defaultUI: " + getDefaultUI() +
				", color: " + getColor() +
				", markerSize: " + getMarkerSize() +
				", appStorage: " + getAppStorage() +
				", workOrderVisibility: " + Boolean.TRUE.equals(this.workOrderVisibility) +
				", notificationVisibility: " + Boolean.TRUE.equals(this.notificationVisibility) +
				", isLatLonGOAdvanced: " + isLatLonGOAdvanced() +
				", hereAppId: " + getHereAppId() +
				", hereAppCode: " + getHereAppCode() +
				", hereLicenseKey: " + getHereLicenseKey() +
				", hereAccessKeyId: " + getHereAccessKeyId() +
				", hereAccessKeySecret: " + (getHereAccessKeySecret() == null ? null : "****") +
				", homeBoundingBox: " + Arrays.asList(getHomeBoundingBox()) +
				" }";
	}

}
