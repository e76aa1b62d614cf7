/*
 * Models a feature collection reply: a type string and its list of FeaturesItem entries.
 */
package com.zalrobex.latlongo.plugin.model.featuresmatching.mapcode

import com.google.gson.annotations.SerializedName

data class SDMFeaturesMatchingMapcode(
    @SerializedName("features")
    val features: List<FeaturesItem>,
    @SerializedName("type")
    val type: String
)
