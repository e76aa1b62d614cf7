// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapRoute:
// a calculated Route drawn on the map, along the coordinates of its manoeuvres.
package com.here.android.mpa.mapping;

import android.graphics.RectF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;

import java.util.ArrayList;
import java.util.List;

public class MapRoute extends MapObject {
    public enum RenderType { PRIMARY }

    private final Route route;
    private int color = 0xFF0000FF;
    private RenderType renderType = RenderType.PRIMARY;

    public MapRoute(Route route) {
        this.route = route;
    }

    @Override
    public Type getType() {
        return Type.ROUTE;
    }

    public Route getRoute() { return route; }

    public int getColor() { return color; }

    public MapRoute setColor(int color) {
        this.color = color;
        return this;
    }

    public MapRoute setRenderType(RenderType renderType) {
        this.renderType = renderType;
        return this;
    }

    /** The route's line, through the coordinates of its manoeuvres. */
    private List<GeoCoordinate> path() {
        List<GeoCoordinate> points = new ArrayList<>();
        if (route != null) {
            for (Maneuver m : route.getManeuvers()) points.add(m.getCoordinate());
        }
        return points;
    }

    @Override
    RectF pixelBounds(Map map) {
        return bounds(map, path(), Map.SELECT_TOLERANCE);
    }

    @Override
    boolean hit(Map map, float x, float y) {
        return nearLine(map, path(), x, y, Map.SELECT_TOLERANCE, false);
    }
}
