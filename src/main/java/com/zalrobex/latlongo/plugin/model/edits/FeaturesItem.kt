/*
 * Describes one feature item parsed from JSON, grouping a Crs, an anchor list of doubles, names,
 * an LlgAdmin block, a type and untyped properties.
 */
package com.zalrobex.latlongo.plugin.model.edits

import com.google.gson.annotations.SerializedName

data class FeaturesItem(
    @SerializedName("crs") val crs: Crs,
    @SerializedName("anchor") val anchor: List<Double>,
    @SerializedName("name") val name: String,
    @SerializedName("LlgAdmin") val llgAdmin: LlgAdmin,
    @SerializedName("layername") val layername: String,
    @SerializedName("type") val type: String,
    @SerializedName("properties") val properties: Any
)
