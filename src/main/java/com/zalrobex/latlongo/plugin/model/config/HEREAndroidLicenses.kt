/*
 * Holds licence settings read from JSON by Gson.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

/**
 * The snake_case keys app_id, license_key and app_code map onto camelCase properties, while
 * advanced and production stay booleans.
 */
data class HEREAndroidLicenses(
    @SerializedName("advanced")
    val advanced: Boolean,
    @SerializedName("production")
    val production: Boolean,
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("license_key")
    val licenseKey: String,
    @SerializedName("app_code")
    val appCode: String
)
