package com.zalrobex.llgsdk.heremaps.controller;

/**
 * Tile addressing helpers for quadkey tile servers.
 */
public class MapTileSystemHelper {

    /**
     * The quadkey of a tile: one digit per zoom level, from the most significant bit of x and y down.
     */
    public static String tileXYToQuadKey(int tileX, int tileY, int levelOfDetail) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = levelOfDetail; i > 0; i--) {
            char digit = '0';
            int mask = 1 << (i - 1);
            if ((tileX & mask) != 0) {
                digit++;
            }
            if ((tileY & mask) != 0) {
                digit += 2;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}
