/*
 * Models the synchronize setup reply: an overall HTTP response, curl code and message, plus one
 * LayersItem per layer.
 */
package com.zalrobex.latlongo.plugin.model.synchronize

import com.google.gson.annotations.SerializedName

data class SDMSetupSynchronize(
    @SerializedName("httpresponse")
    val httpresponse: Int,
    @SerializedName("layers")
    val layers: List<LayersItem>,
    @SerializedName("curlmessage")
    val curlmessage: String,
    @SerializedName("curlcode")
    val curlcode: Int
)
