// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapObject:
// the base of the objects an app adds to the map. Each kind tells the map where it is drawn,
// so that the map can answer which objects lie at a pixel.
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.graphics.RectF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;

import java.util.List;

public abstract class MapObject extends ViewObject {
    public enum Type { MARKER, POLYLINE, POLYGON, CIRCLE, CONTAINER, ROUTE, LOCAL_MODEL }

    private boolean visible = true;

    public abstract Type getType();

    @Override
    public ViewObject.Type getBaseType() {
        return ViewObject.Type.USER_OBJECT;
    }

    public MapObject setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    boolean isVisible() {
        return visible;
    }

    /** Whether the object as drawn on map covers pixel (x, y). */
    abstract boolean hit(Map map, float x, float y);

    /** The pixel rectangle the object covers on map, or null when it has no geometry. */
    abstract RectF pixelBounds(Map map);

    void collectVisible(List<MapObject> out) {
        if (visible) out.add(this);
    }

    static RectF bounds(Map map, List<GeoCoordinate> points, float margin) {
        if (points == null || points.isEmpty()) return null;
        RectF r = null;
        for (GeoCoordinate c : points) {
            PointF p = map.toPixel(c);
            if (r == null) r = new RectF(p.x, p.y, p.x, p.y);
            else r.union(p.x, p.y);
        }
        r.inset(-margin, -margin);
        return r;
    }

    /** Whether (x, y) lies within tolerance pixels of the line through points. */
    static boolean nearLine(Map map, List<GeoCoordinate> points, float x, float y, float tolerance, boolean closed) {
        int n = points == null ? 0 : points.size();
        for (int i = 0; i < n; i++) {
            if (i == n - 1 && !closed && n > 1) break;
            PointF a = map.toPixel(points.get(i)), b = map.toPixel(points.get((i + 1) % n));
            double dx = b.x - a.x, dy = b.y - a.y, len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
            if (Math.hypot(a.x + t * dx - x, a.y + t * dy - y) <= tolerance) return true;
        }
        return false;
    }

    /** Whether (x, y) lies inside the ring (even-odd rule, in pixels). */
    static boolean inside(Map map, List<GeoCoordinate> ring, float x, float y) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            PointF a = map.toPixel(ring.get(i)), b = map.toPixel(ring.get(j));
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) in = !in;
        }
        return in;
    }
}
