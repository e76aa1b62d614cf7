/*
 * Holds start settings for the home map, read by Gson.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * useGeoLocation is read as an Int rather than a Boolean, and region is kept as a plain list of
 * numbers.
 */
data class HomeLayers(
    @SerializedName("useGeoLocation")
    val useGeoLocation: Int,
    @SerializedName("layers")
    val layers: List<String>,
    @SerializedName("region")
    val region: List<Double>
)
