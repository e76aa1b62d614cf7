// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapMarker:
// an icon placed at a coordinate, with a title and a description.
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.graphics.RectF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {
    private final GeoCoordinate coordinate;
    private Image icon;
    private String title;
    private String description;

    public MapMarker(GeoCoordinate coordinate, Image icon) {
        this.coordinate = coordinate;
        this.icon = icon;
    }

    @Override
    public Type getType() {
        return Type.MARKER;
    }

    public Image getIcon() { return icon; }

    public MapMarker setIcon(Image icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() { return title; }

    public MapMarker setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() { return description; }

    public MapMarker setDescription(String description) {
        this.description = description;
        return this;
    }

    private float iconWidth() {
        return icon != null && icon.getBitmap() != null ? icon.getBitmap().getWidth() : 0;
    }

    private float iconHeight() {
        return icon != null && icon.getBitmap() != null ? icon.getBitmap().getHeight() : 0;
    }

    @Override
    RectF pixelBounds(Map map) {
        if (coordinate == null) return null;
        // The icon is centred on the coordinate.
        PointF p = map.toPixel(coordinate);
        RectF r = new RectF(p.x - iconWidth() / 2, p.y - iconHeight() / 2, p.x + iconWidth() / 2, p.y + iconHeight() / 2);
        if (r.width() == 0 && r.height() == 0) r.inset(-Map.SELECT_TOLERANCE, -Map.SELECT_TOLERANCE);
        return r;
    }

    @Override
    boolean hit(Map map, float x, float y) {
        RectF r = pixelBounds(map);
        return r != null && r.contains(x, y);
    }
}
