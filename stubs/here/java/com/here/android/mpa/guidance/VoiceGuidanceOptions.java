// Stand-in for the HERE Android SDK class com.here.android.mpa.guidance.VoiceGuidanceOptions: the
// voice the navigation manager speaks with.
package com.here.android.mpa.guidance;

public class VoiceGuidanceOptions {
    private VoiceSkin voiceSkin;

    VoiceGuidanceOptions() {
    }

    public void setVoiceSkin(VoiceSkin voiceSkin) {
        this.voiceSkin = voiceSkin;
    }
}
