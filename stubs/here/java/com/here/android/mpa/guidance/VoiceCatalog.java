// Stand-in for the HERE Android SDK class com.here.android.mpa.guidance.VoiceCatalog: the voice
// catalogue of here_voice_catalog.json; downloads mark the catalogue and voices as local.
package com.here.android.mpa.guidance;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Catalogue and voices come only from here_voice_catalog.json: unlike the SDK, which fetches both
 * over the network, downloadCatalog parses that local file on the main looper and downloadVoice
 * fetches nothing, only marking a listed id as installed.
 */
public class VoiceCatalog {
    public enum Error {
        NONE, NOT_FOUND
    }

    public interface OnDownloadDoneListener {
        void onDownloadDone(Error error);
    }

    private static VoiceCatalog sInstance;
    private final List<VoicePackage> catalog = new ArrayList<>();
    private final Set<Long> localVoices = new HashSet<>();
    private boolean localCatalog;

    private VoiceCatalog() {
    }

    public static synchronized VoiceCatalog getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceCatalog();
        }
        return sInstance;
    }

    public boolean isLocalCatalogAvailable() {
        return localCatalog;
    }

    public boolean downloadCatalog(final OnDownloadDoneListener listener) {
        ServiceData.post(() -> {
            catalog.clear();
            JsonObject root = ServiceData.load("here_voice_catalog.json");
            if (root.has("packages")) {
                for (JsonElement e : root.getAsJsonArray("packages")) {
                    JsonObject p = e.getAsJsonObject();
                    catalog.add(new VoicePackage(p.get("id").getAsLong(), ServiceData.text(p, "marcCode"),
                            p.has("tts") && p.get("tts").getAsBoolean()));
                }
            }
            localCatalog = !catalog.isEmpty();
            listener.onDownloadDone(localCatalog ? Error.NONE : Error.NOT_FOUND);
        });
        return true;
    }

    /** The downloaded catalogue; empty until downloadCatalog has finished. */
    public List<VoicePackage> getCatalogList() {
        return new ArrayList<>(catalog);
    }

    public boolean downloadVoice(final long id, final OnDownloadDoneListener listener) {
        ServiceData.post(() -> {
            boolean known = false;
            for (VoicePackage p : catalog) {
                known |= p.getId() == id;
            }
            if (known) {
                localVoices.add(id);
            }
            listener.onDownloadDone(known ? Error.NONE : Error.NOT_FOUND);
        });
        return true;
    }

    public boolean isLocalVoiceSkin(long id) {
        return localVoices.contains(id);
    }

    public VoiceSkin getLocalVoiceSkin(long id) {
        return localVoices.contains(id) ? new VoiceSkin(id) : null;
    }
}
