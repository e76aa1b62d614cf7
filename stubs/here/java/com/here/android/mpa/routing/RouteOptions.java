// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RouteOptions: transport mode,
// route type, count and truck dimensions of a route request.
package com.here.android.mpa.routing;

public class RouteOptions {
    public enum TransportMode {
        CAR(50), PEDESTRIAN(5), PUBLIC_TRANSPORT(25), TRUCK(40);

        /** Average speed used for travel times, in km/h. */
        final double kmh;

        TransportMode(double kmh) {
            this.kmh = kmh;
        }
    }

    public enum Type {
        FASTEST, SHORTEST
    }

    public enum TunnelCategory {
        B, C, D, E
    }

    private TransportMode transportMode = TransportMode.CAR;
    private Type routeType = Type.FASTEST;
    private int routeCount = 1;
    private TunnelCategory truckTunnelCategory;
    private float truckLength, truckHeight, truckWidth;

    public RouteOptions setTransportMode(TransportMode mode) {
        this.transportMode = mode;
        return this;
    }

    TransportMode getTransportMode() {
        return transportMode;
    }

    public RouteOptions setRouteType(Type type) {
        this.routeType = type;
        return this;
    }

    public RouteOptions setRouteCount(int count) {
        this.routeCount = count;
        return this;
    }

    public RouteOptions setTruckTunnelCategory(TunnelCategory category) {
        this.truckTunnelCategory = category;
        return this;
    }

    public RouteOptions setTruckLength(float metres) {
        this.truckLength = metres;
        return this;
    }

    public RouteOptions setTruckHeight(float metres) {
        this.truckHeight = metres;
        return this;
    }

    public RouteOptions setTruckWidth(float metres) {
        this.truckWidth = metres;
        return this;
    }

    /** Metres per second for the transport mode. */
    double speed() {
        return transportMode.kmh / 3.6;
    }
}
