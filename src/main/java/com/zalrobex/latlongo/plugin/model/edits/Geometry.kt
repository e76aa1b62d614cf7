/*
 * Holds a JSON geometry as a type string and a flat list of double coordinates.
 */
package com.zalrobex.latlongo.plugin.model.edits

import com.google.gson.annotations.SerializedName

data class Geometry(
    @SerializedName("coordinates") val coordinates: List<Double>,
    @SerializedName("type") val type: String
)
