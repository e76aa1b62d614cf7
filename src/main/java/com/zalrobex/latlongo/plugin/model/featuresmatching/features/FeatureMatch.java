/*
 * An empty class: it holds no fields and defines no methods.
 */
package com.zalrobex.latlongo.plugin.model.featuresmatching.features;

public class FeatureMatch
{
}
