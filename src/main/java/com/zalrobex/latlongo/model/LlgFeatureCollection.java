/*
 * Wraps a list of LlgFeature objects as a serializable feature collection, handing the list to the
 * inherited setter when constructed.
 */
package com.zalrobex.latlongo.model;

import com.zalrobex.geojson.model.FeatureCollection;

import java.io.Serializable;
import java.util.List;

public class LlgFeatureCollection  extends FeatureCollection<LlgFeature> implements Serializable {
  private static final long serialVersionUID = 1;

  public LlgFeatureCollection(List<LlgFeature> features) {
      super();
      setFeatures(features);
  }

}
