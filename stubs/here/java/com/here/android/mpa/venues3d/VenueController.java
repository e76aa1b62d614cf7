// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.VenueController: the state
// of an opened venue (selected level and space); changes are reported to the venue map fragment's
// listeners on the main looper.
package com.here.android.mpa.venues3d;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class VenueController {
    private final Venue venue;
    private final List<VenueMapFragment.VenueListener> listeners;
    private Level selectedLevel;
    private Space selectedSpace;

    /** listeners: the venue map fragment's listener list, read when an event fires. */
    VenueController(Venue venue, List<VenueMapFragment.VenueListener> listeners) {
        this.venue = venue;
        this.listeners = listeners;
        this.selectedLevel = venue.groundLevel();
    }

    public Venue getVenue() {
        return venue;
    }

    public Level getSelectedLevel() {
        return selectedLevel;
    }

    public void selectLevel(Level level) {
        if (level == null || level.venue != venue || level == selectedLevel) {
            return;
        }
        final Level old = selectedLevel;
        selectedLevel = level;
        fire(l -> l.onFloorChanged(venue, old, level));
    }

    public Space getSelectedSpace() {
        return selectedSpace;
    }

    /** Selects a space of this venue, showing its level. */
    void selectSpace(Space space) {
        if (space == null || space.level.venue != venue || space == selectedSpace) {
            return;
        }
        deselectSpace();
        selectLevel(space.level);
        selectedSpace = space;
        fire(l -> l.onSpaceSelected(venue, space));
    }

    public void deselectSpace() {
        final Space old = selectedSpace;
        if (old != null) {
            selectedSpace = null;
            fire(l -> l.onSpaceDeselected(venue, old));
        }
    }

    /** The space of the selected level that covers c (nearest first), or null. */
    Space getSpaceAt(GeoCoordinate c) {
        Space best = null;
        if (selectedLevel != null) {
            for (Space s : selectedLevel.spaces) {
                if (s.distanceTo(c) <= s.radius && (best == null || s.distanceTo(c) < best.distanceTo(c))) {
                    best = s;
                }
            }
        }
        return best;
    }

    private interface Event {
        void send(VenueMapFragment.VenueListener listener);
    }

    private void fire(final Event event) {
        final List<VenueMapFragment.VenueListener> targets = new ArrayList<>(listeners);
        ServiceData.post(() -> {
            for (VenueMapFragment.VenueListener l : targets) {
                event.send(l);
            }
        });
    }
}
