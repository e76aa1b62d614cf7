package com.brivatec.mworkorderutil;

import com.zalrobex.mwo.model.MwoFeature;

/**
 * One implementation receives both link and button events.
 */
public interface FeatureLinkListener
{
	/**
	 * informs the alarms url and returns the custom url that has to be opened from sdk.
	 */
	String featureLink(String alamUrl);

	/**
	 * informs the button is clicked and user can listen the action
	 */
	void featureButton(String label, String id, MwoFeature featureItem);
}
