// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.Route: a straight-line route
// through the plan's waypoints: haversine length, travel time from the transport mode's speed, one
// maneuver at the start of each leg plus one at the end.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class Route {
    public static final int WHOLE_ROUTE = -1;

    public enum TrafficPenaltyMode {
        DISABLED, OPTIMAL
    }

    private final List<GeoCoordinate> points;
    private final double[] legLengths;
    private final RouteOptions options;
    private final List<Maneuver> maneuvers = new ArrayList<>();
    private final List<RouteElement> elements = new ArrayList<>();

    Route(List<GeoCoordinate> points, RouteOptions options) {
        this.points = points;
        this.options = options;
        int legs = points.size() - 1;
        legLengths = new double[legs];
        boolean transit = options.getTransportMode() == RouteOptions.TransportMode.PUBLIC_TRANSPORT;
        double fromStart = 0;
        double previousHeading = 0;
        for (int i = 0; i <= legs; i++) {
            GeoCoordinate p = points.get(i);
            double length = 0;
            double heading = previousHeading;
            GeoBoundingBox box = null;
            if (i < legs) {
                GeoCoordinate q = points.get(i + 1);
                length = legLengths[i] = ServiceData.distance(p.getLatitude(), p.getLongitude(), q.getLatitude(), q.getLongitude());
                heading = ServiceData.bearing(p.getLatitude(), p.getLongitude(), q.getLatitude(), q.getLongitude());
                box = new GeoBoundingBox(new GeoCoordinate(Math.max(p.getLatitude(), q.getLatitude()), Math.min(p.getLongitude(), q.getLongitude())),
                        new GeoCoordinate(Math.min(p.getLatitude(), q.getLatitude()), Math.max(p.getLongitude(), q.getLongitude())));
                List<GeoCoordinate> geometry = new ArrayList<>();
                geometry.add(p);
                geometry.add(q);
                // Each leg becomes one element holding only its two end points, and transit legs
                // get line colour 0, unlike the HERE SDK, whose elements follow the road or line
                // shape.
                elements.add(new RouteElement(geometry, transit ? new TransitRouteElement(0) : null));
            }
            Maneuver.Action action = i == 0 ? Maneuver.Action.HEAD_TO : i == legs ? Maneuver.Action.END : Maneuver.Action.STOPOVER;
            Maneuver.Turn turn = Maneuver.Turn.UNDEFINED;
            Maneuver.Icon icon = i == 0 ? Maneuver.Icon.START : Maneuver.Icon.END;
            if (action == Maneuver.Action.STOPOVER) {
                // The turn comes from the change of straight-line heading, folded into -180..180:
                // from 350 to 10 degrees gives (10 - 350 + 540) % 360 - 180 = 20, a light right.
                double delta = (heading - previousHeading + 540) % 360 - 180;
                turn = turn(delta);
                icon = icon(turn, delta);
            }
            GeoCoordinate at = new GeoCoordinate(p.getLatitude(), p.getLongitude());
            maneuvers.add(transit
                    ? new TransitManeuver(action, turn, icon, at, (float) heading, (int) Math.round(fromStart), (int) Math.round(length), box)
                    : new Maneuver(action, turn, icon, at, (float) heading, (int) Math.round(fromStart), (int) Math.round(length), box,
                    options.getTransportMode()));
            fromStart += length;
            previousHeading = heading;
        }
    }

    /** Turn for a change of heading in degrees (positive to the right). */
    private static Maneuver.Turn turn(double delta) {
        double a = Math.abs(delta);
        boolean right = delta > 0;
        if (a < 10) return Maneuver.Turn.NO_TURN;
        if (a < 45) return right ? Maneuver.Turn.LIGHT_RIGHT : Maneuver.Turn.LIGHT_LEFT;
        if (a < 120) return right ? Maneuver.Turn.QUITE_RIGHT : Maneuver.Turn.QUITE_LEFT;
        if (a < 170) return right ? Maneuver.Turn.HEAVY_RIGHT : Maneuver.Turn.HEAVY_LEFT;
        return Maneuver.Turn.RETURN;
    }

    private static Maneuver.Icon icon(Maneuver.Turn turn, double delta) {
        if (turn == Maneuver.Turn.NO_TURN) return Maneuver.Icon.GO_STRAIGHT;
        if (turn == Maneuver.Turn.RETURN) return delta > 0 ? Maneuver.Icon.UTURN_RIGHT : Maneuver.Icon.UTURN_LEFT;
        return Maneuver.Icon.valueOf(turn.name());
    }

    /** Metres. */
    public int getLength() {
        return (int) Math.round(length(WHOLE_ROUTE));
    }

    private double length(int subleg) {
        if (subleg >= 0 && subleg < legLengths.length) {
            return legLengths[subleg];
        }
        double sum = 0;
        for (double l : legLengths) {
            sum += l;
        }
        return sum;
    }

    /** Travel time of the whole route or of one leg; the data holds no traffic, so both times agree. */
    public RouteTta getTtaIncludingTraffic(int subleg) {
        return getTtaExcludingTraffic(subleg);
    }

    public RouteTta getTtaExcludingTraffic(int subleg) {
        // Time is the length over one fixed speed per transport mode, with no road speeds: 10000 m
        // by car at 50 km/h (13.89 m/s) gives 720 s.
        return new RouteTta((int) Math.round(length(subleg) / options.speed()));
    }

    public GeoBoundingBox getBoundingBox() {
        double n = -90, s = 90, w = 180, e = -180;
        for (GeoCoordinate c : points) {
            n = Math.max(n, c.getLatitude());
            s = Math.min(s, c.getLatitude());
            w = Math.min(w, c.getLongitude());
            e = Math.max(e, c.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(n, w), new GeoCoordinate(s, e));
    }

    /** A new list each call, so callers may change it. */
    public List<Maneuver> getManeuvers() {
        return new ArrayList<>(maneuvers);
    }

    public RouteElements getRouteElements() {
        return new RouteElements(elements);
    }
}
