// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.VenueService: the venues of
// here_venues.json, loaded when the service is first asked for; a listener added learns the
// initialisation status on the main looper.
package com.here.android.mpa.venues3d;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class VenueService {
    public enum InitStatus {
        ONLINE_SUCCESS, OFFLINE_SUCCESS, ONLINE_FAILED, AUTH_FAILED
    }

    public interface VenueServiceListener {
        void onInitializationCompleted(InitStatus status);
    }

    private static VenueService sInstance;
    private final List<Venue> venues = new ArrayList<>();
    private final List<VenueServiceListener> listeners = new ArrayList<>();
    private final InitStatus initStatus;

    private VenueService() {
        JsonObject root = ServiceData.load("here_venues.json");
        if (root.has("venues")) {
            for (JsonElement e : root.getAsJsonArray("venues")) {
                venues.add(new Venue(e.getAsJsonObject()));
            }
        }
        initStatus = venues.isEmpty() ? InitStatus.ONLINE_FAILED : InitStatus.ONLINE_SUCCESS;
    }

    public static synchronized VenueService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VenueService();
        }
        return sInstance;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    /** The venue nearest to c whose footprint lies within radius metres of it, or null. */
    public Venue getVenueAt(GeoCoordinate c, float radius) {
        Venue best = null;
        for (Venue v : venues) {
            if (v.distanceTo(c) <= radius && (best == null || v.distanceTo(c) < best.distanceTo(c))) {
                best = v;
            }
        }
        return best;
    }

    /** The venue with the id, or null. */
    Venue getVenue(String id) {
        for (Venue v : venues) {
            if (v.getId().equals(id)) {
                return v;
            }
        }
        return null;
    }

    public void addListener(final VenueServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            ServiceData.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onInitializationCompleted(initStatus);
                }
            });
        }
    }

    public void removeListener(VenueServiceListener listener) {
        listeners.remove(listener);
    }
}
