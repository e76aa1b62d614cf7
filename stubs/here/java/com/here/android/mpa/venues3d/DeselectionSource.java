// Stand-in for the HERE Android SDK enum com.here.android.mpa.venues3d.DeselectionSource: what
// closed a venue.
package com.here.android.mpa.venues3d;

public enum DeselectionSource {
    API
}
