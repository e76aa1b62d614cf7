/*
 * Holds one feature type's settings as read from JSON by Gson, with each property bound to its key
 * through @SerializedName and nested Symbology, Geometry and PropertiesItem objects filled the
 * same way.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * The displayAll, mergeRequired and splitRequired flags are kept as String, so callers compare
 * text rather than booleans; Gson turns a JSON boolean read into a String field into "true" or
 * "false".
 */
data class FeaturesItem(
    @SerializedName("connects")
    val connects: List<String>,
    @SerializedName("propertyNameGUID")
    val propertyNameGUID: String,
    @SerializedName("symbology")
    val symbology: Symbology,
    @SerializedName("name")
    val name: String,
    @SerializedName("geometry")
    val geometry: Geometry,
    @SerializedName("properties")
    val properties: List<PropertiesItem>,
    @SerializedName("targetLayer")
    val targetLayer: String,
    @SerializedName("displayAll")
    val displayAll: String,
    @SerializedName("abbrevName")
    val abbrevName: String,
    @SerializedName("displayName")
    val displayName: String,
    @SerializedName("tempGUIDPrefix")
    val tempGUIDPrefix: String,
    @SerializedName("iconMenu")
    val iconMenu: String,
    @SerializedName("iconMap")
    val iconMap: String,
    @SerializedName("mergeRequired")
    val mergeRequired: String,
    @SerializedName("splitRequired")
    val splitRequired: String
)
