// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.TrafficEventObject:
// the map's proxy object for a traffic event.
package com.here.android.mpa.mapping;

public class TrafficEventObject extends MapProxyObject {
    private final TrafficEvent trafficEvent;

    TrafficEventObject(TrafficEvent trafficEvent) {
        this.trafficEvent = trafficEvent;
    }

    @Override
    public Type getType() {
        return Type.TRAFFIC_EVENT;
    }

    public TrafficEvent getTrafficEvent() {
        return trafficEvent;
    }
}
