/*
 * Holds one tile's x, y and zoom values plus an encoded string for it.
 */
package com.zalrobex.llgsdk.heremaps.model;

//
// Minimal tile model
public class SdmTile {
    public int xVal;
    public int yVal;
    public int zoomVal;
    public String tileEncodedString;

    public SdmTile(int x, int y, int zoom, String file) {
        xVal = x;
        yVal = y;
        zoomVal = zoom;
        tileEncodedString = file;
    }

    /**
     * Copies field by field; the string is shared, which is safe because Java Strings are
     * immutable.
     */
    public SdmTile(SdmTile copyThisTile) {
        xVal = copyThisTile.xVal;
        yVal = copyThisTile.yVal;
        zoomVal = copyThisTile.zoomVal;
        tileEncodedString = copyThisTile.tileEncodedString;
    }
}
