// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.RoutingController:
// calculates indoor routes (CombinedRoute) and shows one as a line on the map.
package com.here.android.mpa.venues3d;

import android.graphics.Color;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPolyline;
import com.here.android.mpa.internal.ServiceData;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapPolyline;

import java.util.ArrayList;
import java.util.List;

public class RoutingController {
    public interface RoutingControllerListener {
        void onCombinedRouteCompleted(CombinedRoute route);
    }

    private final Map map;
    private final List<RoutingControllerListener> listeners = new ArrayList<>();
    private MapPolyline shown;

    RoutingController(Map map) {
        this.map = map;
    }

    public void addListener(RoutingControllerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RoutingControllerListener listener) {
        listeners.remove(listener);
    }

    public void calculateCombinedRoute(BaseLocation start, BaseLocation end, VenueRouteOptions options) {
        final CombinedRoute route = new CombinedRoute(start, end);
        ServiceData.post(() -> {
            for (RoutingControllerListener l : new ArrayList<>(listeners)) {
                l.onCombinedRouteCompleted(route);
            }
        });
    }

    /** Draws the route's sections as one line, replacing a route already shown. */
    public void showRoute(CombinedRoute route) {
        hideRoute();
        List<GeoCoordinate> points = new ArrayList<>();
        for (CombinedRoute.RouteSection s : route.getRouteSections()) {
            for (GeoCoordinate c : s.points) {
                if (points.isEmpty() || !points.get(points.size() - 1).equals(c)) {
                    points.add(c);
                }
            }
        }
        if (map == null || points.size() < 2) {
            return;
        }
        shown = new MapPolyline(new GeoPolyline(points));
        shown.setLineColor(Color.BLUE);
        shown.setLineWidth(10);
        map.addMapObject(shown);
    }

    public void hideRoute() {
        if (shown != null && map != null) {
            map.removeMapObject(shown);
        }
        shown = null;
    }
}
