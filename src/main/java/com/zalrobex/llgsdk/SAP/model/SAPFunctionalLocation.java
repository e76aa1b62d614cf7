/*
 * Functional-location record that SAPAdapter fills from JSON, adding the install_multiple_equis
 * and install_single_equi values to the shared fields.
 */
package com.zalrobex.llgsdk.SAP.model;

public class SAPFunctionalLocation extends SAPTechnicalObject {
	public String installMultipleEquipment;
	public String installSingleEquipment;
}
