// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.CombinedRoute: an indoor
// route between two locations: straight walks on each level, joined at the venue's lift/stair point
// when the levels differ.
package com.here.android.mpa.venues3d;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CombinedRoute {
    public enum VenueRoutingError {
        NO_ERROR, INVALID_PARAMETERS
    }

    /** One straight part of the route on one level (a level change has two equal points). */
    public static class RouteSection {
        final List<GeoCoordinate> points;
        final Level level;

        RouteSection(GeoCoordinate from, GeoCoordinate to, Level level) {
            this.points = Arrays.asList(from, to);
            this.level = level;
        }
    }

    private final VenueRoutingError error;
    private final List<RouteSection> sections = new ArrayList<>();

    CombinedRoute(BaseLocation start, BaseLocation end) {
        if (start == null || end == null) {
            error = VenueRoutingError.INVALID_PARAMETERS;
            return;
        }
        error = VenueRoutingError.NO_ERROR;
        Level from = start.level(), to = end.level();
        if (from != null && to != null && from.venue == to.venue && from != to) {
            GeoCoordinate lift = from.venue.connector;
            sections.add(new RouteSection(start.coordinate(), lift, from));
            sections.add(new RouteSection(lift, lift, to));
            sections.add(new RouteSection(lift, end.coordinate(), to));
        } else {
            sections.add(new RouteSection(start.coordinate(), end.coordinate(), from));
        }
    }

    public VenueRoutingError getError() {
        return error;
    }

    public List<RouteSection> getRouteSections() {
        return Collections.unmodifiableList(sections);
    }
}
