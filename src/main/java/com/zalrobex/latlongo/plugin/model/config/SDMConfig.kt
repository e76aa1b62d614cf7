/*
 * Gathers the top-level configuration that Gson reads from JSON into one object: highlight colors,
 * buttons, layers, forms, sync and licence settings, units and the device location update
 * frequency, with each nested section mapped to its own model class.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * Two properties differ from their JSON keys, blackline_specifications and home, so renaming a
 * property is harmless but each annotation string must keep matching the JSON.
 */
data class SDMConfig(

	@field:SerializedName("highlight_stroke_color")
	val highlightStrokeColor: String,

	@field:SerializedName("buttons")
	val buttons: List<ButtonsItem>,

	@field:SerializedName("device_location_update_frequency")
	val deviceLocationUpdateFrequency: Int,

	@field:SerializedName("here_licenses")
	val hereLicenses: HereLicenses,

	@field:SerializedName("layers")
	val layers: List<LayersItem>,

	@field:SerializedName("units")
	val units: String,

	@field:SerializedName("highlight_fill_color")
	val highlightFillColor: String,

	@field:SerializedName("blackline_specifications")
	val editingSpecifications: List<EditingSpecificationsItem>,

	@field:SerializedName("sync")
	val sync: Sync,

	@field:SerializedName("forms")
	val forms: List<FormsItem>,

	@field:SerializedName("home")
	val homeLayers: HomeLayers
)
