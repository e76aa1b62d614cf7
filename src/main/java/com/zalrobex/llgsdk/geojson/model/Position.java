package com.zalrobex.llgsdk.geojson.model;

/**
 * A map position as an x, y pair of doubles, both 0 until set. The callers keep latitude in x and
 * longitude in y, and Json writes it as {"x":..,"y":..}.
 */
public class Position {

    public double x;
    public double y;

}
