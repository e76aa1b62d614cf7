// Stand-in for the HERE Android SDK class com.here.android.mpa.guidance.VoiceSkin: an installed voice.
package com.here.android.mpa.guidance;

public class VoiceSkin {
    private final long id;

    VoiceSkin(long id) {
        this.id = id;
    }
}
