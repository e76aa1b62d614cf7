/*
 * Holds sync settings that Gson reads from JSON: a period, a cellular download limit and a network
 * name.
 */
package com.zalrobex.latlongo.plugin.model.config

import com.google.gson.annotations.SerializedName

data class Sync(
    @field:SerializedName("period")
    val period: Int,

    @field:SerializedName("cellularDownloadLimit")
    val cellularDownloadLimit: Int,

    @field:SerializedName("network")
    val network: String

)
