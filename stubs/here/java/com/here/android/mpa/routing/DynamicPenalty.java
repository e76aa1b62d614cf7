// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.DynamicPenalty: how traffic
// affects a route calculation.
package com.here.android.mpa.routing;

public class DynamicPenalty {
    private Route.TrafficPenaltyMode trafficPenaltyMode = Route.TrafficPenaltyMode.DISABLED;

    public void setTrafficPenaltyMode(Route.TrafficPenaltyMode mode) {
        this.trafficPenaltyMode = mode;
    }

    Route.TrafficPenaltyMode trafficPenaltyMode() {
        return trafficPenaltyMode;
    }
}
