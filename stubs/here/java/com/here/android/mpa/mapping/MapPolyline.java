// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapPolyline:
// a GeoPolyline drawn with a colour, a width and an optional dash pattern.
package com.here.android.mpa.mapping;

import android.graphics.RectF;

import com.here.android.mpa.common.GeoPolyline;

public class MapPolyline extends MapObject {
    private final GeoPolyline polyline;
    private int lineColor = 0xFF000000;
    private int lineWidth = 1;
    private int dashPrimaryLength;
    private int dashSecondaryLength;

    public MapPolyline(GeoPolyline polyline) {
        this.polyline = polyline;
    }

    @Override
    public Type getType() {
        return Type.POLYLINE;
    }

    public MapPolyline setLineColor(int color) {
        lineColor = color;
        return this;
    }

    public MapPolyline setLineWidth(int width) {
        lineWidth = width;
        return this;
    }

    /**
     * Dash lengths and colour are only stored and no line is drawn; the width only widens the
     * bounds and the band that counts as a hit.
     */
    public MapPolyline setDashPrimaryLength(int length) {
        dashPrimaryLength = length;
        return this;
    }

    public MapPolyline setDashSecondaryLength(int length) {
        dashSecondaryLength = length;
        return this;
    }

    @Override
    RectF pixelBounds(Map map) {
        return polyline == null ? null : bounds(map, polyline.getAllPoints(), lineWidth / 2f);
    }

    @Override
    boolean hit(Map map, float x, float y) {
        return polyline != null
                && nearLine(map, polyline.getAllPoints(), x, y, Math.max(Map.SELECT_TOLERANCE, lineWidth / 2f), false);
    }
}
