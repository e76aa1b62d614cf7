// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapPolygon:
// a GeoPolygon drawn with a fill colour and an outline.
package com.here.android.mpa.mapping;

import android.graphics.RectF;

import com.here.android.mpa.common.GeoPolygon;

public class MapPolygon extends MapObject {
    private final GeoPolygon polygon;
    private int fillColor = 0x80000000;
    private int lineColor = 0xFF000000;
    private int lineWidth = 1;

    public MapPolygon(GeoPolygon polygon) {
        this.polygon = polygon;
    }

    @Override
    public Type getType() {
        return Type.POLYGON;
    }

    /**
     * Colours are only stored and nothing is drawn; the line width only widens the bounds and the
     * band around the outline that counts as a hit.
     */
    public MapPolygon setFillColor(int color) {
        fillColor = color;
        return this;
    }

    public MapPolygon setLineColor(int color) {
        lineColor = color;
        return this;
    }

    public MapPolygon setLineWidth(int width) {
        lineWidth = width;
        return this;
    }

    @Override
    RectF pixelBounds(Map map) {
        return polygon == null ? null : bounds(map, polygon.getAllPoints(), lineWidth / 2f);
    }

    @Override
    boolean hit(Map map, float x, float y) {
        return polygon != null && (inside(map, polygon.getAllPoints(), x, y)
                || nearLine(map, polygon.getAllPoints(), x, y, Math.max(Map.SELECT_TOLERANCE, lineWidth / 2f), true));
    }
}
