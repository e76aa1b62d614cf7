/*
 * Holds the top-level features list and type string of a GeoJSON-style collection.
 */
package com.zalrobex.latlongo.plugin.model.featuresmatching.features

import com.google.gson.annotations.SerializedName

data class SDMFeaturesCollection(
        @SerializedName("features") val features: List<FeaturesItem>,
        @SerializedName("type") val type: String
)
