/*
 * Holds a JSON crs object as a type name plus properties of any JSON shape.
 */
package com.zalrobex.latlongo.plugin.model.edits

import com.google.gson.annotations.SerializedName

data class Crs(
    @SerializedName("type") val type: String,
    @SerializedName("properties") val properties: Any
)
