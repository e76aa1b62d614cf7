package com.zalrobex.commons.llgmodel;

import java.io.Serializable;

/**
 * Same position as com.zalrobex.geojson.model.Position, which holds the longitude, latitude and
 * elevation; this name is kept for the commons parsers, whose PositionSerializer and
 * PositionDeserializer read and write it as a [longitude, latitude, elevation] array.
 */
public class Position extends com.zalrobex.geojson.model.Position implements Serializable {
	private static final long serialVersionUID = 1L;

	public Position() {
		super();
	}
}
