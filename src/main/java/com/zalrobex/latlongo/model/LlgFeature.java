/*
 * Adds only a fixed serialization version to the inherited Feature type.
 */
package com.zalrobex.latlongo.model;

import com.zalrobex.geojson.model.Feature;

import java.io.Serializable;

public class LlgFeature extends Feature implements Serializable {
  private static final long serialVersionUID = 1;
}
