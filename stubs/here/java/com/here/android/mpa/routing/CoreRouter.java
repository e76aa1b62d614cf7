// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.CoreRouter: calculates a
// straight-line route through the plan's waypoints and reports it on the main looper.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter {
    public interface Listener {
        void onProgress(int percentage);

        void onCalculateRouteFinished(List<RouteResult> results, RoutingError error);
    }

    private DynamicPenalty dynamicPenalty = new DynamicPenalty();
    private Calculation pending;

    /**
     * The penalty is stored but never read by calculateRoute in this stub, so traffic never
     * changes a result, unlike the HERE SDK, where the penalty's traffic mode shapes the
     * calculation.
     */
    public void setDynamicPenalty(DynamicPenalty penalty) {
        this.dynamicPenalty = penalty;
    }

    /** A new calculation cancels the one still pending. */
    public void calculateRoute(RoutePlan plan, Listener listener) {
        List<GeoCoordinate> points = new ArrayList<>();
        for (RouteWaypoint w : plan.waypoints()) {
            if (w.coordinate() != null && w.coordinate().isValid()) {
                points.add(w.coordinate());
            }
        }
        RoutingError error = points.size() < 2 || points.size() != plan.waypoints().size()
                ? RoutingError.INVALID_PARAMETERS : RoutingError.NONE;
        List<RouteResult> results = error == RoutingError.NONE
                ? Collections.singletonList(new RouteResult(new Route(points, plan.options())))
                : new ArrayList<>();
        cancel();
        pending = new Calculation(listener, results, error);
        ServiceData.post(pending);
    }

    /** A calculation not yet reported ends with ROUTING_CANCELLED. */
    public void cancel() {
        if (pending != null) {
            pending.cancelled = true;
        }
    }

    private final class Calculation implements Runnable {
        private final Listener listener;
        private final List<RouteResult> results;
        private final RoutingError error;
        private boolean cancelled;

        Calculation(Listener listener, List<RouteResult> results, RoutingError error) {
            this.listener = listener;
            this.results = results;
            this.error = error;
        }

        @Override
        public void run() {
            if (pending == this) {
                pending = null;
            }
            if (cancelled) {
                listener.onCalculateRouteFinished(new ArrayList<>(), RoutingError.ROUTING_CANCELLED);
                return;
            }
            listener.onProgress(100);
            listener.onCalculateRouteFinished(results, error);
        }
    }
}
