/*
 * Order record built by SAPAdapter.parseOrder: the scalar fields come from the order's JSON, and
 * the three lists start empty and are filled from the expanded mobile_funcloc, mobile_equipment
 * and mobile_operation results.
 */
package com.zalrobex.llgsdk.SAP.model;

import com.zalrobex.llgsdk.SAP.view.SAPOperation;

import java.util.ArrayList;

public class SAPOrder {
	public String description;
	public ArrayList<SAPEquipment> equipments = new ArrayList<>();
	public ArrayList<SAPFunctionalLocation> functionalLocations = new ArrayList<>();
	public ArrayList<SAPOperation> operations = new ArrayList<>();
	public String orderId;
	public String personId;
	public String referenceEquipmentId;
	public String referenceFunctionalLocationId;
}
