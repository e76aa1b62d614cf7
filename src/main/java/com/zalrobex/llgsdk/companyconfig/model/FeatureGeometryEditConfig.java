/*
 * Holds how one feature geometry is selected and drawn: its type, its icons as resource ids or as
 * bitmaps decoded from base64, and its line colour and width. Each field starts at a sentinel
 * constant, -1 for type and icons and 0 for width and colour, and each constructor overwrites only
 * what it receives.
 */
package com.zalrobex.llgsdk.companyconfig.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Properties for a supported feature geometry (otherwise use constructor defaults);  We store both
 * an icon resource and a bitmap decoded from a base64 string.
 */
public class FeatureGeometryEditConfig {

    public static final int NO_GEOM_TYPE_AVAIL = -1;
    public static final int NO_WIDTH_AVAIL = 0;
    public static final int NO_COLOR_AVAIL = 0;
    public static final int NO_ICON_AVAIL = -1;

    public String name;
    public String displayName;

    public int geomType = NO_GEOM_TYPE_AVAIL;
    public int selectorIconResource = NO_ICON_AVAIL;            // geometry selector as an icon resource

    public int mapDisplayIconResource = NO_ICON_AVAIL;          // map display icon as an icon resource
    public Bitmap selectorIconBM = null;                        // geometry selector as a bitmap

    public Bitmap mapDisplayIconBM = null;                      // map display icon as a bitmap; may be null
    public int lineColor = NO_COLOR_AVAIL;                      // for lines
    public int lineWidth = NO_WIDTH_AVAIL;                      // for lines

    /**
     * Leaves type, icons, width and colour at their sentinel values.
     */
    public FeatureGeometryEditConfig(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Resource-only form: both bitmaps stay null.
     */
    public FeatureGeometryEditConfig(String name, String displayName, int geomType, int selectorIconResource, int mapDisplayIconResource, int lineWidth, int lineColor) {
        this.name = name;
        this.displayName = displayName;

        this.geomType = geomType;
        this.selectorIconResource = selectorIconResource;
        this.mapDisplayIconResource = mapDisplayIconResource;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
    }

    public FeatureGeometryEditConfig(String name, String displayName, int geomType, String selectorIconStr, String mapDisplayIconStr, int selectorIconResource, int mapDisplayIconResource, int lineWidth, int lineColor) {
        this.name = name;
        this.displayName = displayName;

        this.geomType = geomType;
        this.selectorIconResource = selectorIconResource;
        this.mapDisplayIconResource = mapDisplayIconResource;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;

        // Null or empty strings skip decoding, leaving that bitmap null.
        if (selectorIconStr != null && !selectorIconStr.isEmpty())
            this.selectorIconBM = base64StrToBitmap( selectorIconStr );
        if (mapDisplayIconStr != null && !mapDisplayIconStr.isEmpty())
            this.mapDisplayIconBM = base64StrToBitmap( mapDisplayIconStr );

        // When only the map icon decoded, the selector reuses the same Bitmap object, so both
        // fields point at one bitmap.
        if (this.selectorIconBM == null && this.mapDisplayIconBM != null)
            this.selectorIconBM = this.mapDisplayIconBM;
    }

    private Bitmap base64StrToBitmap(String base64String) {
        Bitmap bmp = null;
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image, so a decode that does not throw
        // can still yield null.
        if (! base64String.isEmpty()) {
            byte[] bytes = Base64.decode( base64String, Base64.DEFAULT );
            bmp =  BitmapFactory.decodeByteArray( bytes, 0, bytes.length );
        }
        return bmp;
    }
}
