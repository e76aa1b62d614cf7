/*
 * Holds licence settings read by Gson.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * Because android is typed Any, Gson leaves that entry in generic form, such as a map, instead of
 * a typed object.
 */
data class HereLicenses(
    @SerializedName("android")
    val android: Any,
    @SerializedName("apikey")
    val apikey: String,
    @SerializedName("id")
    val id: String
)
