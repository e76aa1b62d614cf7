/*
 * Equipment record that SAPAdapter fills from JSON, adding construction and object type to the
 * shared technical-object fields.
 */
package com.zalrobex.llgsdk.SAP.model;

public class SAPEquipment extends SAPTechnicalObject {
	public String constructionType;
	public String objectType;
}
