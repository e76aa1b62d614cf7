/*
 * Storage locations, written by Gson as the strings "0", "1" and "2", each also carrying the same
 * number as an int.
 */
package com.zalrobex.geojson.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum AppStorage implements Serializable {

	@SerializedName("0")
	APP_INTERNAL(0),
	
	@SerializedName("1")
	DEVICE_INTERNAL(1),
	
	@SerializedName("2")
	DEVICE_EXTERNAL(2);
	
	private static final long serialVersionUID = 1L;

	private final int storageUsed;
	
	AppStorage(int value) {
		storageUsed = value;
	}
	
	public int getStorageUsed() {
		return storageUsed;
	}
	
}
