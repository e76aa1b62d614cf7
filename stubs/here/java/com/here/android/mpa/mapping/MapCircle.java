// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapCircle:
// a circle of a radius in metres around a coordinate.
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.graphics.RectF;

import com.here.android.mpa.common.GeoCoordinate;

/**
 * Fill and line colours are only stored here and nothing is drawn; the line width only widens the
 * circle's selectable pixel radius.
 */
public class MapCircle extends MapObject {
    private final double radius;
    private final GeoCoordinate center;
    private int fillColor = 0x80000000;
    private int lineColor = 0xFF000000;
    private int lineWidth = 1;

    public MapCircle(double radius, GeoCoordinate center) {
        this.radius = radius;
        this.center = center;
    }

    @Override
    public Type getType() {
        return Type.CIRCLE;
    }

    public MapCircle setFillColor(int color) {
        fillColor = color;
        return this;
    }

    public MapCircle setLineColor(int color) {
        lineColor = color;
        return this;
    }

    public MapCircle setLineWidth(int width) {
        lineWidth = width;
        return this;
    }

    private float pixelRadius(Map map) {
        return (float) (radius / map.metresPerPixel(center.getLatitude())) + lineWidth / 2f;
    }

    @Override
    RectF pixelBounds(Map map) {
        PointF c = map.toPixel(center);
        float r = pixelRadius(map);
        return new RectF(c.x - r, c.y - r, c.x + r, c.y + r);
    }

    @Override
    boolean hit(Map map, float x, float y) {
        PointF c = map.toPixel(center);
        return Math.hypot(c.x - x, c.y - y) <= Math.max(Map.SELECT_TOLERANCE, pixelRadius(map));
    }
}
