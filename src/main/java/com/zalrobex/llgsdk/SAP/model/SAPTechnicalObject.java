/*
 * Fields shared by equipment and functional locations; SAPAdapter sets parentId from
 * installed_at_funcloc or super_funcloc.
 */
package com.zalrobex.llgsdk.SAP.model;

public class SAPTechnicalObject {
	public String category;
	public String description;
	public String id;
	public String parentId;
}
