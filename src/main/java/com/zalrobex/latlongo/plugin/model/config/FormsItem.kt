package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * Parsed by Gson, so a missing key leaves a non-null field null.
 */
data class FormsItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("featureType")
    val featureType: String
)
