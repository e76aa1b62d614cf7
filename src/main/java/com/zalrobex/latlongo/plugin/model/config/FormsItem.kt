package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Parsed by Gson, so a missing key leaves a non-null field null.
 */
data class FormsItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("featureType")
    val featureType: String,
    /** The form page, loaded in the forms web view. */
    @SerializedName("html")
    val html: String,
    /** Field id to its description (id, placeholder: a feature property, {latLon}). */
    @SerializedName("fields")
    val fields: JsonObject
)
