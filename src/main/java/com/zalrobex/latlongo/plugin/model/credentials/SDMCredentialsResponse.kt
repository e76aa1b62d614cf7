/*
 * Mirrors a JSON reply to a credentials request: a success flag, an HTTP status, a curl code and
 * optional message texts.
 */
package com.zalrobex.latlongo.plugin.model.credentials

import com.google.gson.annotations.SerializedName

data class SDMCredentialsResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("httpresponse")
    val httpresponse: Int,

    @SerializedName("curlmessage")
    val curlmessage: String? = null,

    @SerializedName("curlcode")
    val curlcode: Int

)
