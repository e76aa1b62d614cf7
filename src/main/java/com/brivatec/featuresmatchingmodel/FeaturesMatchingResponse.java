/*
 * Gson model of a features matching reply, holding the parsed features list, which is read through
 * getFeatures and printed by toString.
 */
package com.brivatec.featuresmatchingmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * model class representing the features matching response
 */
public class FeaturesMatchingResponse
{

	public List<FeaturesItem> getFeatures()
	{
		return features;
	}

	@Override
 	public String toString()
	{
		return 
			"FeaturesMatchingResponse{" + ""
			+ "features = '" + features + '\'' + ""
			+ "}";
		}

	/**
	 * Gson leaves this null when the JSON has no features key.
	 */
	@SerializedName("features")
	private List<FeaturesItem> features;

}
