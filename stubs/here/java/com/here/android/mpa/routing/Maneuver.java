// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.Maneuver: an instruction at a
// point of a route (start, stop-over or end of a leg).
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

public class Maneuver {
    public enum Action {
        UNDEFINED, NO_ACTION, END, STOPOVER, JUNCTION, ROUNDABOUT, UTURN, ENTER_HIGHWAY_FROM_RIGHT,
        ENTER_HIGHWAY_FROM_LEFT, ENTER_HIGHWAY, LEAVE_HIGHWAY, CHANGE_HIGHWAY, CONTINUE_HIGHWAY, FERRY,
        PASS_JUNCTION, HEAD_TO, PASS_STATION, CHANGE_LINE, INVALID
    }

    public enum Turn {
        UNDEFINED, NO_TURN, KEEP_MIDDLE, KEEP_RIGHT, LIGHT_RIGHT, QUITE_RIGHT, HEAVY_RIGHT, KEEP_LEFT,
        LIGHT_LEFT, QUITE_LEFT, HEAVY_LEFT, RETURN, ROUNDABOUT_1, ROUNDABOUT_2, ROUNDABOUT_3, ROUNDABOUT_4,
        ROUNDABOUT_5, ROUNDABOUT_6, ROUNDABOUT_7, ROUNDABOUT_8, ROUNDABOUT_9, ROUNDABOUT_10, ROUNDABOUT_11,
        ROUNDABOUT_12
    }

    public enum Icon {
        UNDEFINED, GO_STRAIGHT, UTURN_RIGHT, UTURN_LEFT, KEEP_RIGHT, LIGHT_RIGHT, QUITE_RIGHT, HEAVY_RIGHT,
        KEEP_MIDDLE, KEEP_LEFT, LIGHT_LEFT, QUITE_LEFT, HEAVY_LEFT, ENTER_HIGHWAY_RIGHT_LANE,
        ENTER_HIGHWAY_LEFT_LANE, LEAVE_HIGHWAY_RIGHT_LANE, LEAVE_HIGHWAY_LEFT_LANE, HIGHWAY_KEEP_RIGHT,
        HIGHWAY_KEEP_LEFT, ROUNDABOUT_1, ROUNDABOUT_2, ROUNDABOUT_3, ROUNDABOUT_4, ROUNDABOUT_5, ROUNDABOUT_6,
        ROUNDABOUT_7, ROUNDABOUT_8, ROUNDABOUT_9, ROUNDABOUT_10, ROUNDABOUT_11, ROUNDABOUT_12, ROUNDABOUT_1_LH,
        ROUNDABOUT_2_LH, ROUNDABOUT_3_LH, ROUNDABOUT_4_LH, ROUNDABOUT_5_LH, ROUNDABOUT_6_LH, ROUNDABOUT_7_LH,
        ROUNDABOUT_8_LH, ROUNDABOUT_9_LH, ROUNDABOUT_10_LH, ROUNDABOUT_11_LH, ROUNDABOUT_12_LH, START, END,
        FERRY, PASS_STATION, HEAD_TO, CHANGE_LINE
    }

    private final Action action;
    private final Turn turn;
    private final Icon icon;
    private final GeoCoordinate coordinate;
    private final float mapOrientation;
    private final int distanceFromStart;
    private final int distanceToNextManeuver;
    private final GeoBoundingBox boundingBox;
    private final RouteOptions.TransportMode transportMode;

    Maneuver(Action action, Turn turn, Icon icon, GeoCoordinate coordinate, float mapOrientation, int distanceFromStart,
             int distanceToNextManeuver, GeoBoundingBox boundingBox, RouteOptions.TransportMode transportMode) {
        this.action = action;
        this.turn = turn;
        this.icon = icon;
        this.coordinate = coordinate;
        this.mapOrientation = mapOrientation;
        this.distanceFromStart = distanceFromStart;
        this.distanceToNextManeuver = distanceToNextManeuver;
        this.boundingBox = boundingBox;
        this.transportMode = transportMode;
    }

    public Action getAction() { return action; }
    public Turn getTurn() { return turn; }
    public Icon getIcon() { return icon; }
    public GeoCoordinate getCoordinate() { return coordinate; }
    /** Heading of the leg that starts here, degrees clockwise from north. */
    public float getMapOrientation() { return mapOrientation; }
    /** Metres from the route start. */
    public int getDistanceFromStart() { return distanceFromStart; }
    public int getDistanceToNextManeuver() { return distanceToNextManeuver; }
    /** Extent of the leg that starts here, or null at the end. */
    public GeoBoundingBox getBoundingBox() { return boundingBox; }
    /** The road after the maneuver: straight-line routes have no named roads. */
    public String getNextRoadName() { return ""; }
    public RouteOptions.TransportMode getTransportMode() { return transportMode; }
}
