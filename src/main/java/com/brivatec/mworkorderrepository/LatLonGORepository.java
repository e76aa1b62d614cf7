/*
 * Keeps one feature-link listener and one map-initialized listener in static fields, so a listener
 * registered through any instance is the one the static set methods later notify.
 */
package com.brivatec.mworkorderrepository;

import com.brivatec.ConstantsSDK;
import com.brivatec.mworkorderutil.FeatureLinkListener;
import com.brivatec.mworkorderutil.MapInitializedListener;
import com.zalrobex.mwo.model.MwoFeature;

/**
 * The repository to store the listeners
 */
public class LatLonGORepository
{
	/**
	 * Both getFeatureLink and getFeatureButton write this field, so the latest registration
	 * through either one replaces the other.
	 */
	private static FeatureLinkListener mFeatureLink;

	private static MapInitializedListener mMapInitialized;

	public void getFeatureLink(FeatureLinkListener featureLink)
	{
		mFeatureLink = featureLink;
	}

	public void getFeatureButton(FeatureLinkListener featureLink)
	{
		mFeatureLink = featureLink;
	}

	/**
	 * get the sdk version code
	 */
	public int getSdkVersionCode()
	{
		return ConstantsSDK.getSdkVersionCode();
	}

	/**
	 * get the sdk version name
	 */
	public String getSdkVersionName()
	{
		return ConstantsSDK.getSdkVersionName();
	}

	public void getMapInitialize(MapInitializedListener mapInitialized)
	{
		mMapInitialized = mapInitialized;
	}

	/**
	 * Does nothing until a listener has been registered through getMapInitialize.
	 */
	public static void setMapInitialized(boolean initialized)
	{
		if (mMapInitialized != null) {
			mMapInitialized.mapInitialized(initialized);
		}
	}

	/**
	 * Returns the URL that the host's listener gives back, or null.
	 */
	public static String setFeatureLink(String featureLink)
	{
		// With no registered listener the caller receives null instead of a URL.
		if (mFeatureLink != null) {
			return mFeatureLink.featureLink(featureLink);
		}
		return null;
	}

	public static void setFeatureButton(String featureLabel, String featureId, MwoFeature featureItem)
	{
		if (mFeatureLink != null) {
			mFeatureLink.featureButton(featureLabel, featureId, featureItem);
		}
	}

}
