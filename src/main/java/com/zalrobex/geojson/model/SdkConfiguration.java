/*
 * Settings bag for an SDK client: connection fields (server, credentials, key, regions), feature
 * flags, display values and the here* keys, each with a getter and setter. The constructor fills
 * the client, storage and Boolean flags with defaults; everything else starts null or zero.
 * toString builds a one-line summary that masks the password, API key and access key secret.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;
import java.util.Arrays;

public abstract class SdkConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Must be non-null whenever toString runs, because toString calls getClientName on it.
	 */
	private SdkClient sdkClient;
	private String applicationId;
	private String server;
	private String username;
	private String password;
	private String apiKey;
	/**
	 * Stored by reference, like homeBoundingBox, so the caller's later edits to the array show
	 * through.
	 */
	private String[] regions;

	/**
	 * Wrapper Booleans, so each flag can also hold null if a setter is given null; unboxing a null
	 * flag throws NullPointerException.
	 */
	private Boolean referSdk;
	private Boolean defaultLocationAtGeometry;
	private Boolean errorMessageEnable;
	private Boolean debugEnabled;
	private Boolean defaultUI;

	private String color;
	/**
	 * A primitive, so it reads 0 until setMarkerSize is called; no range is enforced.
	 */
	private int markerSize;
	/**
	 * Defaults to APP_INTERNAL in the constructor.
	 */
	private AppStorage appStorage;
	private Boolean isLatLonGOAdvanced;
	
	private String hereAppId;
	private String hereAppCode;
	private String hereLicenseKey;
	private String hereAccessKeyId;
	private String hereAccessKeySecret;
	/**
	 * Kept as strings with no check on count or format.
	 */
	private String[] homeBoundingBox;
	

	/**
	 * Sets the default values
	 */
	public SdkConfiguration() {
		// Defaults: client LATLONGO, storage APP_INTERNAL, debug and the advanced flag false, the
		// other flags true; color, markerSize and all strings and arrays are left unset.
		this.setSdkClient(SdkClient.LATLONGO);
		this.setAppStorage(AppStorage.APP_INTERNAL);
		this.setReferSdk(true);
		this.setDefaultLocationAtGeometry(true);
		this.setErrorMessageEnable(true);
		this.setDebugEnabled(false);
		this.setDefaultUI(true);
		this.setIsLatLonGOAdvanced(false);
	}

	public String getApiKey() {
		return this.apiKey;
	}

	public AppStorage getAppStorage() {
		return this.appStorage;
	}

	public String getApplicationId() {
		return this.applicationId;
	}

	public String getColor() {
		return this.color;
	}

	public Boolean getDebugEnabled() {
		return this.debugEnabled;
	}

	public Boolean getDefaultLocationAtGeometry() {
		return this.defaultLocationAtGeometry;
	}

	public Boolean getDefaultUI() {
		return this.defaultUI;
	}

	public Boolean getErrorMessageEnable() {
		return this.errorMessageEnable;
	}

	public String getHereAccessKeyId() {
		return this.hereAccessKeyId;
	}

	public String getHereAccessKeySecret() {
		return this.hereAccessKeySecret;
	}

	public String getHereAppCode() {
		return this.hereAppCode;
	}

	public String getHereAppId() {
		return this.hereAppId;
	}

	public String getHereLicenseKey() {
		return this.hereLicenseKey;
	}

	public String[] getHomeBoundingBox() {
		return this.homeBoundingBox;
	}

	public int getMarkerSize() {
		return this.markerSize;
	}

	public String getPassword() {
		return this.password;
	}

	public Boolean getReferSdk() {
		return this.referSdk;
	}

	public String[] getRegions() {
		return this.regions;
	}

	public SdkClient getSdkClient() {
		return this.sdkClient;
	}

	public String getServer() {
		return this.server;
	}

	public String getUsername() {
		return this.username;
	}

	/**
	 * Returns the wrapper, which can be null if setIsLatLonGOAdvanced was given null.
	 */
	public Boolean isLatLonGOAdvanced() {
		return this.isLatLonGOAdvanced;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Any constant or null is accepted; a null here prints as null in toString.
	 */
	public void setAppStorage(AppStorage appStorage) {
		this.appStorage = appStorage;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDebugEnabled(Boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public void setDefaultLocationAtGeometry(Boolean defaultLocationAtGeometry) {
		this.defaultLocationAtGeometry = defaultLocationAtGeometry;
	}

	public void setDefaultUI(Boolean defaultUI) {
		this.defaultUI = defaultUI;
	}

	public void setErrorMessageEnable(Boolean errorMessageEnable) {
		this.errorMessageEnable = errorMessageEnable;
	}

	public void setHereAccessKeyId(String hereAccessKeyId) {
		this.hereAccessKeyId = hereAccessKeyId;
	}

	public void setHereAccessKeySecret(String hereAccessKeySecret) {
		this.hereAccessKeySecret = hereAccessKeySecret;
	}

	public void setHereAppCode(String hereAppCode) {
		this.hereAppCode = hereAppCode;
	}

	public void setHereAppId(String hereAppId) {
		this.hereAppId = hereAppId;
	}

	public void setHereLicenseKey(String hereLicenseKey) {
		this.hereLicenseKey = hereLicenseKey;
	}

	/**
	 * Keeps the caller's array itself; no length or content check is made.
	 */
	public void setHomeBoundingBox(String[] homeBoundingBox) {
		this.homeBoundingBox = homeBoundingBox;
	}

	public void setIsLatLonGOAdvanced(Boolean isLatLonGOAdvanced) {
		this.isLatLonGOAdvanced = isLatLonGOAdvanced;
	}

	/**
	 * Accepts any int, including zero or negative values.
	 */
	public void setMarkerSize(int markerSize) {
		this.markerSize = markerSize;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setReferSdk(Boolean referSdk) {
		this.referSdk = referSdk;
	}

	public void setRegions(String[] regions) {
		this.regions = regions;
	}

	public void setSdkClient(SdkClient sdkClient) {
		this.sdkClient = sdkClient;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The password, API key and access key secret are shown as "****" only when set and as null
	 * otherwise, so the output tells whether each was supplied without showing it; arrays go
	 * through Arrays.toString, which prints null for a null array.
	 */
	@Override
	public String toString() {
		// Masking checks only for null, so an empty password still prints as ****.
		return "{ sdkClient: " + this.sdkClient.getClientName() + ", applicationId: " + this.applicationId + ", server: "
				+ this.server + ", username: " + this.username + ", password: " + (this.password == null ? null : "****") + ", apiKey: "
				+ (this.apiKey == null ? null : "****") + ", regions: " + Arrays.toString(this.regions) + ", referSdm: " + this.referSdk
				+ ", defaultLocationAtGeometry: " + this.defaultLocationAtGeometry + ", errorMessageEnable: "
				+ this.errorMessageEnable + ", debugEnabled: " + this.debugEnabled + ", defaultUI: " + this.defaultUI
				+ ", color: " + this.color + ", markerSize: " + this.markerSize + ", appStorage: " + this.appStorage
				+ ", isLatLonGOAdvanced: " + this.isLatLonGOAdvanced + ", hereAppId: " + this.hereAppId
				+ ", hereAppCode: " + this.hereAppCode + ", hereLicenseKey: " + this.hereLicenseKey
				+ ", hereAccessKeyId: " + this.hereAccessKeyId + ", hereAccessKeySecret: " + (this.hereAccessKeySecret == null ? null : "****")
				+ ", homeBoundingBox: " + Arrays.toString(this.homeBoundingBox) + " }";
	}
	
	
}
