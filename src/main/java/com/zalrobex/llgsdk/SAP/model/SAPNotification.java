/*
 * Builds an Atom XML entry from the public fields and posts it through
 * SAPAdapter.sendNotification, so callers fill the fields and then call send. Each value is
 * XML-escaped before it is placed into the template, and send returns true only when
 * sendNotification reports success.
 */
package com.zalrobex.llgsdk.SAP.model;

import com.zalrobex.llgsdk.SAP.util.SAPAdapter;

public class SAPNotification {
	public String description;
	public String descriptionType = "QMEL";
	public String equipment;
	public String functionalLocation;
	public String title;
	public String type;
	
	public boolean send() {
		String notificationTemplate = "<entry xml:base=\"http://erp-host.example:8000/sap/opu/odata/sap/Z_AJ_NOTIFICATION_A_SRV/\" xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">" +
				"<content type=\"application/xml\">" +
				"<m:properties>" +
				"<d:descript_type>%s</d:descript_type>" +
				"<d:description>%s</d:description>" +
				"<d:header_title>%s</d:header_title>" +
				"<d:func_loc>%s</d:func_loc>" +
				"<d:equipment>%s</d:equipment>" +
				"<d:notif_type>%s</d:notif_type>" +
				"<d:notif_no></d:notif_no>" +
				"</m:properties>" +
				"</content>" +
				"</entry>";
		// The arguments match the template's %s markers in order; a null field stays null through
		// escapeXml and String.format writes it as the text null, so an unset equipment becomes
		// <d:equipment>null</d:equipment>.
		return SAPAdapter.sharedInstance().sendNotification(String.format(notificationTemplate, escapeXml(descriptionType), escapeXml(description), escapeXml(title), escapeXml(functionalLocation), escapeXml(equipment), escapeXml(type)));
	}

	// Escapes text so it can be placed inside XML element content; null stays null.
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise "a<b" would become "a&amp;lt;b" instead
		// of "a&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
