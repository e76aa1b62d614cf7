// Stand-in for the HERE Android SDK enum com.here.android.mpa.routing.RoutingError: outcome of a route calculation.
package com.here.android.mpa.routing;

public enum RoutingError {
    NONE,
    INVALID_PARAMETERS,
    ROUTING_CANCELLED
}
