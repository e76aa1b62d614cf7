// Stand-in for the HERE Android SDK class com.here.android.mpa.guidance.NavigationManager: follows a
// route either by simulation (stepping along it once a second at the given speed) or by the
// positions PositioningManager reports, and fires its listeners on the main looper.
package com.here.android.mpa.guidance;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.internal.ServiceData;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RouteTta;
import com.here.android.mpa.routing.RoutingError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NavigationManager {
    private static final long TICK_MS = 1000;
    private static final double ARRIVAL_M = 20;

    public enum Error { NONE, INVALID_PARAMETERS, INVALID_OPERATION }

    public enum MapUpdateMode { NONE, ROADVIEW }

    public enum TrafficAvoidanceMode { DISABLE, DYNAMIC }

    public enum NaturalGuidanceMode { TRAFFIC_LIGHT, STOP_SIGN, JUNCTION }

    public enum NavigationState { IDLE, RUNNING, PAUSED }

    public enum NavigationMode { NONE, NAVIGATION, SIMULATION }

    public abstract static class PositionListener {
        public void onPositionUpdated(GeoPosition position) {
        }
    }

    public abstract static class NewInstructionEventListener {
        public void onNewInstructionEvent() {
        }
    }

    public abstract static class NavigationManagerEventListener {
        public void onEnded(NavigationMode mode) {
        }

        /**
         * Never called by this stub, which does not change the route while navigating; the HERE
         * SDK fires it when the route is updated, for example after a reroute.
         */
        public void onRouteUpdated(Route route) {
        }
    }

    public abstract static class RerouteListener {
        public void onRerouteBegin() {
        }

        public void onRerouteEnd(RouteResult result, RoutingError error) {
        }
    }

    private static NavigationManager sInstance;
    private final List<WeakReference<PositionListener>> positionListeners = new ArrayList<>();
    private final List<WeakReference<NewInstructionEventListener>> instructionListeners = new ArrayList<>();
    private final List<WeakReference<NavigationManagerEventListener>> eventListeners = new ArrayList<>();
    /**
     * Listeners kept here are never called: this stub does no rerouting, while the HERE SDK
     * recalculates the route when the position leaves it and reports through these listeners.
     */
    private final List<WeakReference<RerouteListener>> rerouteListeners = new ArrayList<>();
    private final VoiceGuidanceOptions voiceGuidanceOptions = new VoiceGuidanceOptions();
    private Map map;
    private MapUpdateMode mapUpdateMode = MapUpdateMode.NONE;
    /**
     * Stored and never read, so traffic avoidance has no effect in this stub, unlike the HERE SDK.
     */
    private TrafficAvoidanceMode trafficAvoidanceMode;
    /**
     * Also stored only; the HERE SDK uses it to mention landmarks such as traffic lights in its
     * instructions.
     */
    private EnumSet<NaturalGuidanceMode> naturalGuidanceMode = EnumSet.noneOf(NaturalGuidanceMode.class);
    private NavigationState state = NavigationState.IDLE;
    private NavigationMode mode = NavigationMode.NONE;
    private Handler handler;
    private Route route;
    private List<GeoCoordinate> geometry;
    private double[] cumulative;
    private double progress;
    private double speed;
    private Maneuver announced;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress = Math.min(progress + speed * TICK_MS / 1000.0, cumulative[cumulative.length - 1]);
            advance(new GeoPosition(pointAt(progress)));
            if (state == NavigationState.RUNNING) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private final PositioningManager.OnPositionChangedListener positionChanged = new PositioningManager.OnPositionChangedListener() {
        @Override
        public void onPositionUpdated(PositioningManager.LocationMethod method, GeoPosition position, boolean isMapMatched) {
            if (state == NavigationState.RUNNING && mode == NavigationMode.NAVIGATION && position != null && position.getCoordinate() != null) {
                progress = Math.max(progress, project(position.getCoordinate()));
                advance(position);
            }
        }

        @Override
        public void onPositionFixChanged(PositioningManager.LocationMethod method, PositioningManager.LocationStatus status) {
        }
    };

    private NavigationManager() {
    }

    public static synchronized NavigationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationManager();
        }
        return sInstance;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public void setMapUpdateMode(MapUpdateMode mode) {
        this.mapUpdateMode = mode;
    }

    public void setTrafficAvoidanceMode(TrafficAvoidanceMode mode) {
        this.trafficAvoidanceMode = mode;
    }

    public void setNaturalGuidanceMode(EnumSet<NaturalGuidanceMode> modes) {
        this.naturalGuidanceMode = EnumSet.copyOf(modes);
    }

    public VoiceGuidanceOptions getVoiceGuidanceOptions() {
        return voiceGuidanceOptions;
    }

    public NavigationState getRunningState() {
        return state;
    }

    /** Follows the route by the positions PositioningManager reports. */
    public Error startNavigation(Route route) {
        Error error = begin(route, NavigationMode.NAVIGATION);
        if (error == Error.NONE) {
            PositioningManager.getInstance().addListener(new WeakReference<>(positionChanged));
        }
        return error;
    }

    /** Steps along the route once a second at speed metres per second. */
    public Error simulate(Route route, long speed) {
        if (speed <= 0) {
            return Error.INVALID_PARAMETERS;
        }
        Error error = begin(route, NavigationMode.SIMULATION);
        if (error == Error.NONE) {
            this.speed = speed;
            handler.postDelayed(tick, TICK_MS);
        }
        return error;
    }

    private Error begin(Route route, NavigationMode mode) {
        if (route == null || route.getManeuvers().size() < 2) {
            return Error.INVALID_PARAMETERS;
        }
        if (state != NavigationState.IDLE) {
            return Error.INVALID_OPERATION;
        }
        this.route = route;
        this.mode = mode;
        geometry = new ArrayList<>();
        // The followed path is built from maneuver coordinates only, so positions move in straight
        // lines between maneuvers; the HERE SDK follows the route's full shape.
        for (Maneuver m : route.getManeuvers()) {
            geometry.add(m.getCoordinate());
        }
        cumulative = new double[geometry.size()];
        for (int i = 1; i < geometry.size(); i++) {
            GeoCoordinate a = geometry.get(i - 1), b = geometry.get(i);
            cumulative[i] = cumulative[i - 1] + ServiceData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        progress = 0;
        announced = null;
        state = NavigationState.RUNNING;
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> advance(new GeoPosition(geometry.get(0))));
        return Error.NONE;
    }

    /**
     * This stub has no pause method and never enters PAUSED, so resume always returns
     * INVALID_OPERATION; in the HERE SDK, pause and resume work as a pair.
     */
    public Error resume() {
        if (state != NavigationState.PAUSED) {
            return Error.INVALID_OPERATION;
        }
        state = NavigationState.RUNNING;
        if (mode == NavigationMode.SIMULATION) {
            handler.postDelayed(tick, TICK_MS);
        }
        return Error.NONE;
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        PositioningManager.getInstance().removeListener(positionChanged);
        state = NavigationState.IDLE;
        mode = NavigationMode.NONE;
    }

    /** The first maneuver not yet passed, or null when not navigating. */
    public Maneuver getNextManeuver() {
        if (state == NavigationState.IDLE || route == null) {
            return null;
        }
        List<Maneuver> maneuvers = route.getManeuvers();
        for (Maneuver m : maneuvers) {
            if (m.getDistanceFromStart() >= progress) {
                return m;
            }
        }
        return maneuvers.isEmpty() ? null : maneuvers.get(maneuvers.size() - 1);
    }

    /** Metres left to the destination. */
    public long getDestinationDistance() {
        return state == NavigationState.IDLE || cumulative == null ? 0 : Math.round(cumulative[cumulative.length - 1] - progress);
    }

    /** Time left to the destination (wholeRoute) or to the next maneuver, at the route's average speed. */
    public RouteTta getTta(Route.TrafficPenaltyMode trafficPenaltyMode, boolean wholeRoute) {
        if (state == NavigationState.IDLE || route == null || route.getLength() == 0) {
            return new RouteTta(0);
        }
        Maneuver next = getNextManeuver();
        double left = wholeRoute || next == null ? getDestinationDistance() : Math.max(0, next.getDistanceFromStart() - progress);
        // trafficPenaltyMode is ignored: the time is scaled from the route's traffic-free
        // duration, whereas the HERE SDK applies the chosen traffic penalty.
        double perMetre = route.getTtaExcludingTraffic(Route.WHOLE_ROUTE).getDuration() / (double) route.getLength();
        return new RouteTta((int) Math.round(left * perMetre));
    }

    private void advance(GeoPosition position) {
        if (state != NavigationState.RUNNING) {
            return;
        }
        GeoCoordinate at = position.getCoordinate();
        if (map != null && mapUpdateMode == MapUpdateMode.ROADVIEW) {
            map.setCenter(at, Map.Animation.NONE, map.getZoomLevel(), (float) headingAt(progress), map.getTilt());
        }
        for (PositionListener l : live(positionListeners)) {
            l.onPositionUpdated(position);
        }
        Maneuver next = getNextManeuver();
        if (next != announced) {
            announced = next;
            for (NewInstructionEventListener l : live(instructionListeners)) {
                l.onNewInstructionEvent();
            }
        }
        if (cumulative[cumulative.length - 1] - progress <= (mode == NavigationMode.SIMULATION ? 0 : ARRIVAL_M)) {
            NavigationMode ended = mode;
            stop();
            for (NavigationManagerEventListener l : live(eventListeners)) {
                l.onEnded(ended);
            }
        }
    }

    private GeoCoordinate pointAt(double distance) {
        for (int i = 1; i < geometry.size(); i++) {
            if (distance <= cumulative[i] || i == geometry.size() - 1) {
                GeoCoordinate a = geometry.get(i - 1), b = geometry.get(i);
                double len = cumulative[i] - cumulative[i - 1];
                double f = len <= 0 ? 1 : Math.max(0, Math.min(1, (distance - cumulative[i - 1]) / len));
                return new GeoCoordinate(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
            }
        }
        return geometry.get(0);
    }

    private double headingAt(double distance) {
        int i = 1;
        while (i < geometry.size() - 1 && distance > cumulative[i]) {
            i++;
        }
        GeoCoordinate a = geometry.get(i - 1), b = geometry.get(i);
        return ServiceData.bearing(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Distance along the route of the route point nearest to c (local flat projection per segment). */
    private double project(GeoCoordinate c) {
        double best = Double.MAX_VALUE, along = 0;
        for (int i = 1; i < geometry.size(); i++) {
            GeoCoordinate a = geometry.get(i - 1), b = geometry.get(i);
            double k = Math.cos(Math.toRadians(a.getLatitude()));
            double bx = (b.getLongitude() - a.getLongitude()) * k, by = b.getLatitude() - a.getLatitude();
            double cx = (c.getLongitude() - a.getLongitude()) * k, cy = c.getLatitude() - a.getLatitude();
            double len2 = bx * bx + by * by;
            double f = len2 == 0 ? 0 : Math.max(0, Math.min(1, (cx * bx + cy * by) / len2));
            GeoCoordinate p = new GeoCoordinate(a.getLatitude() + f * by, a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
            double d = ServiceData.distance(p.getLatitude(), p.getLongitude(), c.getLatitude(), c.getLongitude());
            if (d < best) {
                best = d;
                along = cumulative[i - 1] + f * (cumulative[i] - cumulative[i - 1]);
            }
        }
        return along;
    }

    private static <T> List<T> live(List<WeakReference<T>> refs) {
        List<T> out = new ArrayList<>();
        for (WeakReference<T> r : new ArrayList<>(refs)) {
            if (r.get() != null) {
                out.add(r.get());
            }
        }
        return out;
    }

    private static <T> void remove(List<WeakReference<T>> refs, T listener) {
        refs.removeIf(r -> r.get() == null || r.get() == listener);
    }

    public void addPositionListener(WeakReference<PositionListener> l) { positionListeners.add(l); }
    public void removePositionListener(PositionListener l) { remove(positionListeners, l); }
    public void addNewInstructionEventListener(WeakReference<NewInstructionEventListener> l) { instructionListeners.add(l); }
    public void removeNewInstructionEventListener(NewInstructionEventListener l) { remove(instructionListeners, l); }
    public void addNavigationManagerEventListener(WeakReference<NavigationManagerEventListener> l) { eventListeners.add(l); }
    public void removeNavigationManagerEventListener(NavigationManagerEventListener l) { remove(eventListeners, l); }
    public void addRerouteListener(WeakReference<RerouteListener> l) { rerouteListeners.add(l); }
    public void removeRerouteListener(RerouteListener l) { remove(rerouteListeners, l); }
}
