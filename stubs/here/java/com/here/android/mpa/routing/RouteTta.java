// Stand-in for the HERE Android SDK class com.here.android.mpa.routing.RouteTta: a travel time.
package com.here.android.mpa.routing;

public class RouteTta {
    private final int duration;

    public RouteTta(int durationSeconds) {
        this.duration = durationSeconds;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
