/*
 * Carries the styling used to draw features as Gson parses it: an icon or external graphic with
 * its size, plus line, fill and stroke colors, widths, cap and opacities.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields without running this constructor, so a key missing from the JSON leaves a
 * String null and a number 0, and the Int fields reject fractional JSON numbers.
 */
data class Symbology(

	@field:SerializedName("icon")
	val icon: String,

	@field:SerializedName("color")
	val color: String,

	@field:SerializedName("width")
	val width: Int,

	@field:SerializedName("fillColor")
	val fillColor: String,

	@field:SerializedName("strokeWidth")
	val strokeWidth: Int,

	@field:SerializedName("squareRadius")
	val squareRadius: Int,

	@field:SerializedName("fillOpacity")
	val fillOpacity: Double,

	@field:SerializedName("strokeLinecap")
	val strokeLinecap: String,

	@field:SerializedName("strokeColor")
	val strokeColor: String,

	@field:SerializedName("strokeOpacity")
	val strokeOpacity: Double,

	@field:SerializedName("externalGraphic")
	val externalGraphic: String,

	@field:SerializedName("graphicHeight")
	val graphicHeight: Int,

	@field:SerializedName("graphicWidth")
	val graphicWidth: Int
)
