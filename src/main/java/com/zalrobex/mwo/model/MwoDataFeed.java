/*
 * Top-level holder for two MwoCollection values read from JSON. Gson maps the key mockWorkOrders
 * to workOrders and mockNotifications to notifications, so the JSON keys differ from the Java
 * field names.
 */
package com.zalrobex.mwo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MwoDataFeed implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("mockWorkOrders")
	private MwoCollection workOrders;
	
	@SerializedName("mockNotifications")
	private MwoCollection notifications;

	/**
	 * @return the notifications
	 */
	public MwoCollection getNotifications() {
		return this.notifications;
	}

	/**
	 * @return the workOrders
	 */
	public MwoCollection getWorkOrders() {
		return this.workOrders;
	}

	/**
	 * @param notifications the notifications to set
	 */
	public void setNotifications(MwoCollection notifications) {
		this.notifications = notifications;
	}

	/**
	 * @param workOrders the workOrders to set
	 */
	public void setWorkOrders(MwoCollection workOrders) {
		this.workOrders = workOrders;
	}

	@Override
	public String toString() {
		// Each collection is printed through its own toString, and a collection that was never set
		// prints as null.
		return "MwoDataFeed{" +
				"workOrders=" + this.workOrders +
				", notifications=" + this.notifications +
				'}';
	}
}
