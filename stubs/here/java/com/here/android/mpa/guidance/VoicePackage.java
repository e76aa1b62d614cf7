// Stand-in for the HERE Android SDK class com.here.android.mpa.guidance.VoicePackage: an entry of the
// voice catalogue.
package com.here.android.mpa.guidance;

public class VoicePackage {
    private final long id;
    private final String marcCode;
    private final boolean tts;

    VoicePackage(long id, String marcCode, boolean tts) {
        this.id = id;
        this.marcCode = marcCode;
        this.tts = tts;
    }

    public long getId() {
        return id;
    }

    /** MARC language code, e.g. "eng". */
    public String getMarcCode() {
        return marcCode;
    }

    /** True for a text-to-speech voice, false for recorded prompts. */
    public boolean isTts() {
        return tts;
    }
}
