/*
 * Makes the inherited SDK configuration type serializable, adding only a fixed serialization
 * version.
 */
package com.zalrobex.latlongo.model;

import com.zalrobex.geojson.model.SdkConfiguration;

import java.io.Serializable;

public class LlgSdkConfiguration extends SdkConfiguration implements Serializable {
  private static final long serialVersionUID = 1;

}
