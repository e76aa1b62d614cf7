/*
 * A FeatureCollection used raw, so its feature type is unchecked.
 */
package com.zalrobex.geojson.model;

import java.io.Serializable;

public class LlgFeatureCollection extends FeatureCollection implements Serializable {

	public LlgFeatureCollection() {
		super();
	}

}
