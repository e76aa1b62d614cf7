/*
 * Models a synchronize poll reply: paused and finished flags with one LayersItem per layer.
 */
package com.zalrobex.latlongo.plugin.model.synchronize

import com.google.gson.annotations.SerializedName

data class SDMPollSynchronize(
    @SerializedName("paused")
    val paused: Boolean,
    @SerializedName("layers")
    val layers: List<LayersItem>,
    @SerializedName("finished")
    val finished: Boolean
)
