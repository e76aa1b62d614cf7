/*
 * Gson-mapped configuration entry whose features list is nullable, so it can be null when the key
 * is absent; the icon colour and resize-on-zoom setting stay strings.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

data class EditingSpecificationsItem(

	@field:SerializedName("features")
	val features: List<FeaturesItem>?,

	@field:SerializedName("name")
	val name: String,

	@field:SerializedName("id")
	val id: String,

	@field:SerializedName("type")
	val type: String,

	@field:SerializedName("iconMenuBkgndColor")
	val iconMenuBkgndColor: String,

	@field:SerializedName("iconsResizeOnZoom")
	val iconsResizeOnZoom: String
)
