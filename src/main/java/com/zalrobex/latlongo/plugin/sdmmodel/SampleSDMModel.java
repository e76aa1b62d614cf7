/*
 * An empty class with no fields or methods of its own.
 */
package com.zalrobex.latlongo.plugin.sdmmodel;

public class SampleSDMModel
{
}
