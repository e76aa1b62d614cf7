// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.TrafficEvent.
package com.here.android.mpa.mapping;

public class TrafficEvent {
    private final String eventText;

    TrafficEvent(String eventText) {
        this.eventText = eventText == null ? "" : eventText;
    }

    public String getEventText() {
        return eventText;
    }
}
