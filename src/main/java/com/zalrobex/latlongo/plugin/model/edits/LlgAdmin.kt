/*
 * Models the admin block of an edit: identifiers plus flags marking it as scribble, survey or
 * deleted.
 */
package com.zalrobex.latlongo.plugin.model.edits

import com.google.gson.annotations.SerializedName

/**
 * The elements of connects and llgFeatureId are untyped, so they keep whatever shape Gson produces
 * for them.
 */
data class LlgAdmin(
	@SerializedName("propertyNameGUID") val propertyNameGUID: String,
	@SerializedName("connects") val connects: List<Any>,
	@SerializedName("isScribble ") val isScribble: Boolean,
	@SerializedName("isSurvey") val isSurvey: Boolean,
	@SerializedName("isDeleted") val isDeleted: Boolean,
	@SerializedName("LlgUniqueID") val llgUniqueID: String,
	@SerializedName("LlgFeatureId") val llgFeatureId: Any
)
