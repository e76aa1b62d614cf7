/*
 * Describes one layer's synchronize status as read from JSON, with HTTP and curl results;
 * SDMPollSynchronize and SDMSetupSynchronize both use it for their layer lists.
 */
package com.zalrobex.latlongo.plugin.model.synchronize

import com.google.gson.annotations.SerializedName

data class LayersItem(
    @SerializedName("httpresponse")
    val httpresponse: Int,
    @SerializedName("rate")
    val rate: Int,
    @SerializedName("percentage")
    val percentage: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("version")
    val version: String,
    @SerializedName("curlmessage")
    val curlmessage: String,
    @SerializedName("curlcode")
    val curlcode: Int
)
