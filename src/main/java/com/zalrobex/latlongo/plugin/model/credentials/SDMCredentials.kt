/*
 * Carries credential fields that Gson maps to and from JSON keys. Every field is nullable and
 * defaults to null.
 */
package com.zalrobex.latlongo.plugin.model.credentials

import com.google.gson.annotations.SerializedName

/**
 * A plain class, not a data class, so it gets no generated equals or toString; only the var fields
 * can be reassigned after construction.
 */
class SDMCredentials(
    @SerializedName("negotiate")
    val negotiate: Boolean? = null,

    @SerializedName("server")
    var server: String?=null,

    @SerializedName("apikey")
    var apikey: String?=null,
    @SerializedName("encryptionkey")
    var encryptionkey: String?=null,

    @SerializedName("deviceid")
    val deviceid: String? = null,

    @SerializedName("version")
    val version: String? = null,

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("password")
    var password: String? = null,
    @SerializedName("userId")
    var userId: String? = null

)
