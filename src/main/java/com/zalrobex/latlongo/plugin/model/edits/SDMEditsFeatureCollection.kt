/*
 * Wraps a list of feature items with publishing metadata, read from JSON through Gson
 * SerializedName keys.
 */
package com.zalrobex.latlongo.plugin.model.edits

import com.google.gson.annotations.SerializedName

/**
 * createdISO8601 stays a raw string; nothing here parses the timestamp.
 */
data class SDMEditsFeatureCollection (
        @SerializedName("priority") val priority: String,
        @SerializedName("configName") val configName: String,
        @SerializedName("features") val features: List<FeaturesItem>,
        @SerializedName("type") val type: String,
        @SerializedName("publishStatus") val publishStatus: String,
        @SerializedName("createdISO8601") val createdISO8601: String
)
