/*
 * Describes one configurable property as Gson reads it from JSON, with its type, default value,
 * allowed picklist values, length limit and display name, each field matched by its SerializedName
 * key.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

data class PropertiesItem(

	@field:SerializedName("isEditable")
	val isEditable: String,

	@field:SerializedName("defaultValue")
	val defaultValue: String,

	@field:SerializedName("name")
	val name: String,

	@field:SerializedName("type")
	val type: String,

	@field:SerializedName("pickList")
	val pickList: List<String>,

	@field:SerializedName("maxLength")
	val maxLength: Int,

	@field:SerializedName("displayName")
	val displayName: String
)
