package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * The geometry type that an editing specification's feature is drawn as (EditingConfigFeature reads type).
 */
data class Geometry(
    @SerializedName("type") val type: String
)
