/*
 * Holds one button entry that Gson reads from configuration JSON, binding each field to its
 * snake_case key through SerializedName on the backing field. Besides a label and name, it carries
 * a separate target URL for each platform, in plain and sap_ variants, plus web GET/POST URLs and
 * POST body strings.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

data class ButtonsItem(

	@field:SerializedName("url_web_getpost")
	val urlWebGetpost: String,

	@field:SerializedName("url_web")
	val urlWeb: String,

	@field:SerializedName("url_sap_windows")
	val urlSapWindows: String,

	@field:SerializedName("url_sap_web_getpost")
	val urlSapWebGetpost: String,

	@field:SerializedName("label")
	val label: String,

	@field:SerializedName("url_windows")
	val urlWindows: String,

	@field:SerializedName("url_sap_web_post_body")
	val urlSapWebPostBody: String,

	@field:SerializedName("url_android")
	val urlAndroid: String,

	@field:SerializedName("url_sap_ios")
	val urlSapIos: String,

	@field:SerializedName("url_sap_android")
	val urlSapAndroid: String,

	@field:SerializedName("url_sap_web")
	val urlSapWeb: String,

	@field:SerializedName("name")
	val name: String,

	@field:SerializedName("url_web_post_body")
	val urlWebPostBody: String,

	@field:SerializedName("url_ios")
	val urlIos: String
)
