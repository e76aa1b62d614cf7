// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapGesture:
// the map's gesture settings and the listeners that gestures are reported to.
// No touch handling here: nothing synthesises gestures.
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.List;

public class MapGesture {
    /** Receives the map's gestures; returning true consumes a gesture. */
    public interface OnGestureListener {
        void onPanStart();

        void onPanEnd();

        void onMultiFingerManipulationStart();

        void onMultiFingerManipulationEnd();

        boolean onMapObjectsSelected(List<ViewObject> objects);

        boolean onTapEvent(PointF point);

        boolean onDoubleTapEvent(PointF point);

        void onPinchLocked();

        boolean onPinchZoomEvent(float scaleFactor, PointF point);

        void onRotateLocked();

        boolean onRotateEvent(float rotateAngle);

        boolean onTiltEvent(float angle);

        boolean onLongPressEvent(PointF point);

        void onLongPressRelease();

        boolean onTwoFingerTapEvent(PointF point);
    }

    private static final class Entry {
        final OnGestureListener listener;
        final int priority;
        final boolean deliverMapObjects;

        Entry(OnGestureListener listener, int priority, boolean deliverMapObjects) {
            this.listener = listener;
            this.priority = priority;
            this.deliverMapObjects = deliverMapObjects;
        }
    }

    private final List<Entry> listeners = new ArrayList<>();
    private boolean panningEnabled = true;
    private boolean twoFingerPanningEnabled = true;
    private boolean kineticFlickEnabled = true;
    private boolean pinchEnabled = true;
    private boolean rotateEnabled = true;
    private boolean tiltEnabled = true;
    private boolean doubleTapEnabled = true;
    private boolean twoFingerTapEnabled = true;

    public MapGesture() {
    }

    /** Listeners are kept highest priority first; adding one again replaces its entry. */
    public void addOnGestureListener(OnGestureListener listener, int priority, boolean deliverMapObjects) {
        removeOnGestureListener(listener);
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority >= priority) i++;
        listeners.add(i, new Entry(listener, priority, deliverMapObjects));
    }

    public void removeOnGestureListener(OnGestureListener listener) {
        listeners.removeIf(e -> e.listener == listener);
    }

    public boolean isPanningEnabled() {
        return panningEnabled;
    }

    public MapGesture setPanningEnabled(boolean enabled) {
        panningEnabled = enabled;
        return this;
    }

    public MapGesture setTwoFingerPanningEnabled(boolean enabled) {
        twoFingerPanningEnabled = enabled;
        return this;
    }

    /**
     * The enabled flags are only stored, and only the panning flag can be read back; nothing here
     * acts on them, whereas the SDK's map stops responding to a gesture that is switched off.
     */
    public MapGesture setKineticFlickEnabled(boolean enabled) {
        kineticFlickEnabled = enabled;
        return this;
    }

    public MapGesture setPinchEnabled(boolean enabled) {
        pinchEnabled = enabled;
        return this;
    }

    public MapGesture setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        return this;
    }

    public MapGesture setTiltEnabled(boolean enabled) {
        tiltEnabled = enabled;
        return this;
    }

    public MapGesture setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
        return this;
    }

    public MapGesture setTwoFingerTapEnabled(boolean enabled) {
        twoFingerTapEnabled = enabled;
        return this;
    }
}
