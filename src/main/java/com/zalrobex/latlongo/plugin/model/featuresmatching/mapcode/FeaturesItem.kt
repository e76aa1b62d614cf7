/*
 * Holds one matched feature read from JSON by Gson, each property bound to the key named in its
 * SerializedName annotation.
 */
package com.zalrobex.latlongo.plugin.model.featuresmatching.mapcode

import com.google.gson.annotations.SerializedName
import com.zalrobex.geojson.model.Geometry

data class FeaturesItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("match")
    val match: String,
    @SerializedName("geometry")
    val geometry: Geometry,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
)
