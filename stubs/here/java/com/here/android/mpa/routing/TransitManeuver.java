// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.TransitManeuver: a maneuver of
// a public-transport route with its line and stops.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

public class TransitManeuver extends Maneuver {
    TransitManeuver(Action action, Turn turn, Icon icon, GeoCoordinate coordinate, float mapOrientation,
                    int distanceFromStart, int distanceToNextManeuver, GeoBoundingBox boundingBox) {
        super(action, turn, icon, coordinate, mapOrientation, distanceFromStart, distanceToNextManeuver, boundingBox,
                RouteOptions.TransportMode.PUBLIC_TRANSPORT);
    }

    /** Straight-line routes carry no timetable data, so line and stop names are empty. */
    public String getLineName() { return ""; }
    public String getTerminusStopName() { return ""; }
    public String getDepartureStopName() { return ""; }
    public String getArrivalStopName() { return ""; }
}
