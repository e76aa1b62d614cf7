/*
 * Describes one matched map feature: GeoJSON geometry plus naming, zoom range, anchor point and
 * integer flags, each bound to a JSON key by Gson.
 */
package com.zalrobex.latlongo.plugin.model.featuresmatching.features

import com.google.gson.annotations.SerializedName
import com.zalrobex.geojson.model.Geometry

/**
 * Nothing checks minzoom against maxzoom; properties is typed Any, so callers get Gson's untyped
 * map or primitive and must inspect it.
 */
data class FeaturesItem(
	@SerializedName("match") val match: String,
	@SerializedName("layername") val layername: String,
	@SerializedName("type") val type: String,
	@SerializedName("traceable") val traceable: Int,
	@SerializedName("internals") val internals: Int,
	@SerializedName("mapcode") val mapcode: String,
	@SerializedName("world") val world: Int,
	@SerializedName("maxzoom") val maxzoom: Int,
	@SerializedName("anchor") val anchor: List<Double>,
	@SerializedName("universe") val universe: Int,
	@SerializedName("schematics") val schematics: Int,
	@SerializedName("name") val name: String,
	@SerializedName("geometry") val geometry: Geometry,
	@SerializedName("id") val id: Long,
	@SerializedName("properties") val properties: Any,
	@SerializedName("minzoom") val minzoom: Int,
	@SerializedName("order") val order: List<String>,
	@SerializedName("precis") val precis: String
)
