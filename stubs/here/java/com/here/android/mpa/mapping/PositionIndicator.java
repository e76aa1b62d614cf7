// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.PositionIndicator:
// the marker of the device position on the map.
package com.here.android.mpa.mapping;

public class PositionIndicator {
    private boolean visible;
    private boolean accuracyIndicatorVisible;

    public PositionIndicator() {
    }

    public PositionIndicator setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PositionIndicator setAccuracyIndicatorVisible(boolean visible) {
        accuracyIndicatorVisible = visible;
        return this;
    }
}
