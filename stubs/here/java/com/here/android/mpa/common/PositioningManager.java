// Stand-in for the HERE Android SDK class com.here.android.mpa.common.PositioningManager:
// reports the position held by Android's LocationManager (GPS provider).
package com.here.android.mpa.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PositioningManager {
    public enum LocationMethod { NONE, GPS_NETWORK_INDOOR }

    public enum LocationStatus { AVAILABLE, OUT_OF_SERVICE }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static PositioningManager sInstance;
    private final List<WeakReference<OnPositionChangedListener>> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener locationListener = this::onLocation;
    private LocationMethod method = LocationMethod.NONE;
    private boolean active;

    private PositioningManager() {
    }

    public static synchronized PositioningManager getInstance() {
        if (sInstance == null) sInstance = new PositioningManager();
        return sInstance;
    }

    public boolean start(LocationMethod method) {
        this.method = method;
        active = true;
        LocationManager lm = locationManager();
        Location last = null;
        if (lm != null) {
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
                last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                last = null;
            }
        }
        final LocationStatus status = last != null ? LocationStatus.AVAILABLE : LocationStatus.OUT_OF_SERVICE;
        final Location first = last;
        handler.post(() -> {
            for (OnPositionChangedListener l : liveListeners()) l.onPositionFixChanged(this.method, status);
            if (first != null) onLocation(first);
        });
        // Always reports success, even when no LocationManager is reachable or the GPS request is
        // refused; the HERE SDK returns false when positioning cannot be started.
        return true;
    }

    public void stop() {
        active = false;
        method = LocationMethod.NONE;
        LocationManager lm = locationManager();
        if (lm != null) lm.removeUpdates(locationListener);
    }

    public boolean isActive() {
        return active;
    }

    /** The last known GPS fix; a position with an invalid coordinate when there is none. */
    public GeoPosition getPosition() {
        Location location = null;
        LocationManager lm = locationManager();
        if (lm != null) {
            try {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
        }
        if (location == null) return new GeoPosition(new GeoCoordinate(GeoPosition.UNKNOWN, GeoPosition.UNKNOWN));
        return toGeoPosition(location);
    }

    public boolean hasValidPosition() {
        return getPosition().isValid();
    }

    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        listeners.add(listener);
    }

    public void removeListener(OnPositionChangedListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnPositionChangedListener l = listeners.get(i).get();
            if (l == null || l == listener) listeners.remove(i);
        }
    }

    private void onLocation(Location location) {
        if (!active) return;
        GeoPosition position = toGeoPosition(location);
        // isMapMatched is always false in this stub; the HERE SDK passes true for map-matched
        // positions.
        for (OnPositionChangedListener l : liveListeners()) l.onPositionUpdated(method, position, false);
    }

    private List<OnPositionChangedListener> liveListeners() {
        List<OnPositionChangedListener> live = new ArrayList<>();
        for (WeakReference<OnPositionChangedListener> ref : new ArrayList<>(listeners)) {
            if (ref.get() != null) live.add(ref.get());
        }
        return live;
    }

    private static GeoPosition toGeoPosition(Location l) {
        GeoCoordinate c = l.hasAltitude() ? new GeoCoordinate(l.getLatitude(), l.getLongitude(), l.getAltitude())
                : new GeoCoordinate(l.getLatitude(), l.getLongitude());
        return new GeoPosition(c, l.hasBearing() ? l.getBearing() : GeoPosition.UNKNOWN,
                l.hasSpeed() ? l.getSpeed() : GeoPosition.UNKNOWN,
                l.hasAccuracy() ? l.getAccuracy() : (float) GeoPosition.UNKNOWN);
    }

    private static LocationManager locationManager() {
        Context context = ApplicationContext.sAndroidContext;
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
